// Stand-in for the host (Minecraft 1.21.1): the client options, reduced to the player-list key.
package net.minecraft.client;

public class Options {
    public final KeyMapping keyPlayerList = new KeyMapping();
}
