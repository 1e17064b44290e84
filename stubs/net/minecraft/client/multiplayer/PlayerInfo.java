// Stand-in for the host (Minecraft 1.21.1): one entry of the server's player list.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;

public class PlayerInfo {
    private final GameProfile profile;
    /**
     * Fixed here. In the game, server latency updates change it.
     */
    private final int latency;
    private final Component tabListDisplayName;

    public PlayerInfo(GameProfile profile, int latency, Component tabListDisplayName) {
        this.profile = profile;
        this.latency = latency;
        this.tabListDisplayName = tabListDisplayName;
    }

    public GameProfile getProfile() { return profile; }

    public int getLatency() { return latency; }

    public Component getTabListDisplayName() { return tabListDisplayName; }
}
