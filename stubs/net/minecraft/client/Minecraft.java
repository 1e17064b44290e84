// Stand-in for the host (Minecraft 1.21.1): the client singleton, whose fields the host sets.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public ClientLevel level;
    public LocalPlayer player;
    public Font font = new Font();
    public Options options = new Options();

    public static Minecraft getInstance() { return INSTANCE; }
}
