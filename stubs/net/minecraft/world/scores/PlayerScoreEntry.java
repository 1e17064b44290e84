// Stand-in for the host (Minecraft 1.21.1): one score of an objective. An owner starting with "#"
// is hidden, as in the game.
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;

public record PlayerScoreEntry(String owner, int value, Component display) {
    public Component ownerName() { return Component.literal(owner); }

    public boolean isHidden() { return owner.startsWith("#"); }
}
