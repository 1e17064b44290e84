// Stand-in for the host (Minecraft 1.21.1): the scoreboard, its displayed objectives and their scores.
package net.minecraft.world.scores;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Scoreboard {
    private final Map<DisplaySlot, Objective> displayed = new EnumMap<>(DisplaySlot.class);
    private final Map<Objective, List<PlayerScoreEntry>> scores = new HashMap<>();

    public Objective getDisplayObjective(DisplaySlot slot) { return displayed.get(slot); }

    public void setDisplayObjective(DisplaySlot slot, Objective objective) { displayed.put(slot, objective); }

    public Collection<PlayerScoreEntry> listPlayerScores(Objective objective) {
        return scores.getOrDefault(objective, List.of());
    }

    /**
     * Appends a second entry for an owner who already has one. In the game, each owner holds one
     * score per objective.
     */
    public void setScore(Objective objective, String owner, int value) {
        scores.computeIfAbsent(objective, key -> new ArrayList<>()).add(new PlayerScoreEntry(owner, value, null));
    }
}
