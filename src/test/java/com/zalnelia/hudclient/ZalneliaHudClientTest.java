/*
 * Each test runs the mod through HostExample: start builds the layer map by posting the layer
 * event, loadWorld fills the shared Minecraft singleton from "key: value" lines, and render runs
 * every layer on a recording GuiGraphics whose texts, fills and blits the assertions read back.
 * The other tests call parseLines directly on raw sidebar lines and check the parsed record. The
 * calls must go in that order: start, then loadWorld, then render. loadWorld overwrites the
 * singleton's level, player and player-list key on every call, so a test sees only the world it
 * loaded itself.
 */
package com.zalnelia.hudclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalnelia.hudclient.example.HostExample;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

import org.junit.jupiter.api.Test;

class ZalneliaHudClientTest {
    /**
     * Sets the sidebar objective to the economy objective, the one case where the tests expect the
     * mod's panels.
     */
    private static final String ECONOMY = "objective: az_economy";

    /** Loads the mod as the host does, sets the world and returns the texts of one frame. */
    private static List<String> frame(List<String> world) {
        var layers = HostExample.start();
        HostExample.loadWorld(world);
        return texts(HostExample.render(layers));
    }

    private static List<String> texts(GuiGraphics g) {
        // Texts keep drawing order, so indexOf and subList positions in the tests follow the order
        // things were drawn.
        return g.texts.stream().map(GuiGraphics.Text::text).toList();
    }

    @Test
    void startPlacesEachLayerDirectlyAboveItsVanillaLayer() {
        // Expected bottom first: registerAbove inserts each mod id at its vanilla layer's index
        // plus one.
        List<String> order = HostExample.start().keySet().stream().map(Object::toString).toList();
        assertEquals(List.of(VanillaGuiLayers.SCOREBOARD_SIDEBAR.toString(), "azerionhudclient:medieval_glass_hud",
                VanillaGuiLayers.TAB_LIST.toString(), "azerionhudclient:medieval_glass_tab"), order);
    }

    @Test
    void sidebarSwapsOnlyForTheEconomyObjective() {
        List<String> economy = frame(List.of(ECONOMY, "line: 5"));
        assertFalse(economy.contains("[vanilla sidebar]"));
        assertTrue(economy.contains("FORTUNE LEDGER"));
        // The empty world has no objective at all, so getDisplayObjective returns null and the
        // vanilla sidebar is still expected.
        for (List<String> world : List.of(List.of("objective: kills", "line: 5"), List.<String>of())) {
            List<String> other = frame(world);
            assertTrue(other.contains("[vanilla sidebar]"));
            assertFalse(other.contains("FORTUNE LEDGER"));
        }
    }

    @Test
    void hudShowsTheSidebarValuesAndIcons() {
        var layers = HostExample.start();
        HostExample.loadWorld(List.of(ECONOMY, "line: WEALTH", "line: $12,450", "line: Standing #4 / 27",
                "line: 1. Aldric 98,200", "line: 2. Mira 45,000", "line: >3. Steve 31,050", "line: Online: 3/100",
                "day-time: 60000", "played: 270000", "player: Steve 45", "player: Mira 80"));
        GuiGraphics g = HostExample.render(layers);
        // The expectations fit 24000 ticks a day and 72000 an hour: 60000 / 24000 = 2.5 gives Day
        // 3, and 270000 / 72000 = 3.75 gives 3.8 h. "2 / 100" counts the two listed players
        // against the sidebar's maximum of 100, not its 3.
        assertTrue(texts(g).containsAll(List.of("₳12,450", "#4 / 27", "Day 3", "3.8 h", "Aldric", "₳98,200",
                "Mira", "₳45,000", "Steve", "₳31,050", "2 / 100")));
        List<String> icons = new ArrayList<>();
        for (GuiGraphics.Blit blit : g.blits) {
            assertTrue(blit.found(), blit.texture() + " is missing");
            // Strips a trailing "_digit.png", so for example "textures/gui/coin_2.png" compares as
            // "textures/gui/coin".
            icons.add(blit.texture().path().replaceAll("_\\d\\.png$", ""));
        }
        assertEquals(List.of("textures/gui/coin", "textures/gui/standing", "textures/gui/day", "textures/gui/hours"), icons);
        // The third fill is the panel's full-width frame; the title and all else stay inside it.
        float panelRight = g.fills.get(2).x2();
        assertTrue(g.fills.stream().allMatch(fill -> fill.x2() <= panelRight), "a fill passes the panel's right edge");
    }

    @Test
    void rosterReplacesTheTabListWhileTheKeyIsHeld() {
        // "-1" is Mira's latency, and "Lady Mira" is her tab-list display name.
        List<String> players = List.of("player: Steve 45", "player: zed 300", "player: Mira -1 Lady Mira", "player: aldric 120");
        List<String> held = new ArrayList<>(players);
        held.addAll(List.of(ECONOMY, "tab: held"));
        List<String> shown = frame(held);
        assertFalse(shown.contains("[vanilla tab list]"));
        // Expected case-insensitive order, with "aldric" first and "zed" last; the negative
        // latency shows as "?".
        assertEquals(List.of("aldric", "120ms", "Lady Mira", "?", "Steve", "45ms", "zed", "300ms"),
                shown.subList(shown.indexOf("aldric"), shown.size()));
        players = new ArrayList<>(players);
        players.add(ECONOMY);
        // Without "tab: held", loadWorld leaves the key up, so no roster is expected.
        assertFalse(frame(players).contains("REALM ROSTER"));
    }

    @Test
    void parseLinesTriesStandingOnlineAndPodiumBeforeWealth() {
        // The last line holds both keywords: standing is tried first, so it never sets online.
        var data = ZalneliaHudClient.parseLines(List.of("Online: 5/40", "2. Alex 1,200", "Online rank #4 / 27"));
        assertEquals("₳0", data.wealth());
        // The last line sets rank 4 and population 27, and the first line sets online 5 of 40.
        assertEquals(List.of(4, 27, 5, 40), List.of(data.rank(), data.population(), data.online(), data.maxOnline()));
        assertEquals(new ZalneliaHudClient.LeaderEntry(2, "Alex", "₳1,200", false), data.leaders().get(0));
        for (String heading : List.of("WEALTH 500", "Hall 7", "FORTUNE 9", "Coins 12/20")) {
            assertEquals("₳0", ZalneliaHudClient.parseLines(List.of(heading)).wealth(), heading);
        }
        var fallthrough = ZalneliaHudClient.parseLines(List.of("4. Bob 900"));
        // A rank of 4 is expected not to count as a podium line, so the line falls through to
        // wealth, which takes its first number, 4, and the leaders stay padded with "-".
        assertEquals("₳4", fallthrough.wealth());
        assertEquals("-", fallthrough.leaders().get(0).name());
    }

    @Test
    void parseLinesNormalizesMoneyAndKeepsValuesOnBadNumbers() {
        assertEquals("₳1,500", ZalneliaHudClient.parseLines(List.of("$1,500")).wealth());
        assertEquals("₳2.5K", ZalneliaHudClient.parseLines(List.of("Purse 2.5K")).wealth());
        // A bare "-" is expected to leave the earlier ₳50 in place.
        assertEquals("₳50", ZalneliaHudClient.parseLines(List.of("₳50", "-")).wealth());
        var overflow = ZalneliaHudClient.parseLines(List.of("Rank #3 / 10", "Rank #99999999999 / 20"));
        // 99999999999 is beyond the int range, so rank keeps the earlier 3, while population still
        // takes the later line's 20.
        assertEquals(List.of(3, 20), List.of(overflow.rank(), overflow.population()));
    }

    @Test
    void parseLinesSortsPadsAndCutsLeaders() {
        var padded = ZalneliaHudClient.parseLines(List.of("3. Cleo 30", ">1. Ana $10"));
        assertEquals(List.of(new ZalneliaHudClient.LeaderEntry(1, "Ana", "₳10", true),
                new ZalneliaHudClient.LeaderEntry(3, "Cleo", "₳30", false),
                new ZalneliaHudClient.LeaderEntry(3, "-", "₳0", false)), padded.leaders());
        // Ranks may tie: both rank-1 lines are kept in input order, and the list is cut at three,
        // which drops C.
        var cut = ZalneliaHudClient.parseLines(List.of("3. C 3", "2. B 2", "1. A 1", "1. D 4"));
        assertEquals(List.of("A", "D", "B"), cut.leaders().stream().map(ZalneliaHudClient.LeaderEntry::name).toList());
    }

    @Test
    void parseLinesFallsBackForTheMaxAndDefaults() {
        // With no online line, the maximum falls back to the population of 9.
        assertEquals(9, ZalneliaHudClient.parseLines(List.of("Standing #2 / 9")).maxOnline());
        // A maximum of 0 falls back to the online count of 12.
        assertEquals(12, ZalneliaHudClient.parseLines(List.of("Online 12/0")).maxOnline());
        var none = ZalneliaHudClient.parseLines(List.of("nothing here"));
        assertEquals(List.of(1, 1, 0, 1), List.of(none.rank(), none.population(), none.online(), none.maxOnline()));
        assertEquals("₳0", none.wealth());
        assertEquals(List.of("-", "-", "-"), none.leaders().stream().map(ZalneliaHudClient.LeaderEntry::name).toList());
    }

    @Test
    void readHudDataSkipsHiddenScoresTakesHighestFirstAndCleansLines() {
        // The colour code "§a" and the private-use character are expected to be stripped, which
        // leaves "123". The owner "#999" is hidden, so it is expected to be skipped.
        List<String> shown = frame(List.of(ECONOMY, "line: 1§a2\uE0013", "line: #999"));
        assertTrue(shown.contains("₳123"));
        assertFalse(shown.contains("₳999"));

        var layers = HostExample.start();
        HostExample.loadWorld(List.of(ECONOMY));
        Scoreboard scoreboard = Minecraft.getInstance().level.getScoreboard();
        // "60" has the higher score, so it is read first, and the later "70" overwrites it. Read
        // in insertion order, the result would end with ₳60.
        scoreboard.setScore(scoreboard.getDisplayObjective(DisplaySlot.SIDEBAR), "70", 1);
        scoreboard.setScore(scoreboard.getDisplayObjective(DisplaySlot.SIDEBAR), "60", 2);
        assertTrue(texts(HostExample.render(layers)).contains("₳70"));
    }

    @Test
    void hudComputesDayHoursDenominatorAndOnline() {
        List<String> first = frame(List.of(ECONOMY, "line: Standing #4 / 27", "line: Online: 5/40", "played: 7560000", "player: Ana 5"));
        // day-time 0 gives Day 1, 7560000 / 72000 gives 105 h, and the one listed player gives "1
        // / 40".
        assertTrue(first.containsAll(List.of("Day 1", "105 h", "1 / 40")), first.toString());
        // A maximum of 20, below the standing's population of 27, is expected to show 100 instead.
        assertTrue(frame(List.of(ECONOMY, "line: Standing #4 / 27", "line: Online: 5/20")).contains("0 / 100"));

        var layers = HostExample.start();
        HostExample.loadWorld(List.of(ECONOMY, "line: Online: 5/40"));
        // With no connection there is no player list, so the online count falls back to the
        // sidebar's 5.
        Minecraft.getInstance().player.connection = null;
        assertTrue(texts(HostExample.render(layers)).contains("5 / 40"));
    }

    @Test
    void rosterCountsOverflowAndTakesTheLargerHeaderCount() {
        List<String> world = new ArrayList<>(List.of(ECONOMY, "line: Online: 3/50", "tab: held"));
        for (int index = 0; index < 85; index++) { world.add("player: p" + index + " 20"); }
        List<String> many = frame(world);
        // 85 listed players beat the header's 3 of 50 for both numbers, and "+5 more" reports the
        // players beyond the 80 rows shown.
        assertTrue(many.containsAll(List.of("85 / 85", "+5 more")));
        // The first six lines keep three players, which gives "3 / 50".
        assertTrue(frame(world.subList(0, 6)).contains("3 / 50"));
    }
}
