// Stand-in for the host (Minecraft 1.21.1): a scoreboard objective, reduced to its name.
package net.minecraft.world.scores;

public class Objective {
    private final String name;

    public Objective(String name) { this.name = name; }

    public String getName() { return name; }
}
