// Stand-in for the host (Minecraft 1.21.1): the local player, its connection and its statistics.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.stats.StatsCounter;

public class LocalPlayer {
    public ClientPacketListener connection;
    private final GameProfile profile;
    private final StatsCounter stats = new StatsCounter();

    public LocalPlayer(GameProfile profile, ClientPacketListener connection) {
        this.profile = profile;
        this.connection = connection;
    }

    public StatsCounter getStats() { return stats; }

    public GameProfile getGameProfile() { return profile; }
}
