// Stand-in for the host (Minecraft 1.21.1): the scoreboard display slot the mod reads.
package net.minecraft.world.scores;

public enum DisplaySlot {
    SIDEBAR
}
