// Stand-in for the host (Minecraft 1.21.1): the client's level, reduced to its scoreboard and day time.
package net.minecraft.client.multiplayer;

import net.minecraft.world.scores.Scoreboard;

public class ClientLevel {
    private final Scoreboard scoreboard;
    private final long dayTime;

    public ClientLevel(Scoreboard scoreboard, long dayTime) {
        this.scoreboard = scoreboard;
        this.dayTime = dayTime;
    }

    public Scoreboard getScoreboard() { return scoreboard; }

    public long getDayTime() { return dayTime; }
}
