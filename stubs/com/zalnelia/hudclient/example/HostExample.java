// The example host, a stand-in for NeoForge and the game: it does their part for this mod and no
// more. It constructs the mod with a real event bus, posts RegisterGuiLayersEvent, sets the
// stand-in Minecraft from a world file and renders one frame through every layer.
package com.zalnelia.hudclient.example;

import com.mojang.authlib.GameProfile;
import com.zalnelia.hudclient.ZalneliaHudClient;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.stats.Stats;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

public final class HostExample {
    private static final int GUI_WIDTH = 427;
    private static final int GUI_HEIGHT = 240;

    private HostExample() {}

    /**
     * Constructs the mod with its mod bus and posts the layer event, as the loader does, starting
     * from the two vanilla layers. Returns the layers bottom first.
     */
    public static LinkedHashMap<ResourceLocation, LayeredDraw.Layer> start() {
        IEventBus bus = BusBuilder.builder().build();
        new ZalneliaHudClient(bus);
        LinkedHashMap<ResourceLocation, LayeredDraw.Layer> vanilla = new LinkedHashMap<>();
        vanilla.put(VanillaGuiLayers.SCOREBOARD_SIDEBAR, (g, t) -> g.drawString(Minecraft.getInstance().font, Component.literal("[vanilla sidebar]"), 0, 0, 0xFFFFFFFF, false));
        vanilla.put(VanillaGuiLayers.TAB_LIST, (g, t) -> g.drawString(Minecraft.getInstance().font, Component.literal("[vanilla tab list]"), 0, 10, 0xFFFFFFFF, false));
        return bus.post(new RegisterGuiLayersEvent(vanilla)).layers();
    }

    /**
     * Sets the stand-in Minecraft from the lines of a world file, one "key: value" a line.
     */
    public static void loadWorld(List<String> lines) {
        String objective = null;
        String self = "";
        long dayTime = 0;
        int played = 0;
        boolean tabHeld = false;
        List<String> sidebar = new ArrayList<>();
        List<PlayerInfo> players = new ArrayList<>();
        for (String line : lines) {
            int colon = line.indexOf(':');
            if (colon < 0) { continue; }
            String value = line.substring(colon + 1).trim();
            switch (line.substring(0, colon).trim()) {
                case "objective" -> objective = value;
                case "line" -> sidebar.add(value);
                case "day-time" -> dayTime = Long.parseLong(value);
                case "played" -> played = Integer.parseInt(value);
                case "self" -> self = value;
                case "player" -> {
                    String[] parts = value.split(" ", 3);
                    Component shown = parts.length > 2 ? Component.literal(parts[2]) : null;
                    players.add(new PlayerInfo(new GameProfile(parts[0]), Integer.parseInt(parts[1]), shown));
                }
                case "tab" -> tabHeld = "held".equals(value);
                default -> throw new IllegalArgumentException("Unknown world line: " + line);
            }
        }
        Scoreboard scoreboard = new Scoreboard();
        if (objective != null) {
            Objective shown = new Objective(objective);
            scoreboard.setDisplayObjective(DisplaySlot.SIDEBAR, shown);
            // The first line gets the highest score, so it is listed at the top.
            for (int index = 0; index < sidebar.size(); index++) {
                scoreboard.setScore(shown, sidebar.get(index), sidebar.size() - index);
            }
        }
        Minecraft mc = Minecraft.getInstance();
        mc.level = new ClientLevel(scoreboard, dayTime);
        mc.player = new LocalPlayer(new GameProfile(self), new ClientPacketListener(players));
        mc.player.getStats().setValue(Stats.CUSTOM.get(Stats.PLAY_TIME), played);
        mc.options.keyPlayerList.setDown(tabHeld);
    }

    /**
     * Renders one frame through every layer, bottom first.
     */
    public static GuiGraphics render(LinkedHashMap<ResourceLocation, LayeredDraw.Layer> layers) {
        GuiGraphics g = new GuiGraphics(GUI_WIDTH, GUI_HEIGHT);
        DeltaTracker delta = new DeltaTracker() {};
        layers.values().forEach(layer -> layer.render(g, delta));
        return g;
    }

    public static void main(String[] args) throws IOException {
        var layers = start();
        loadWorld(Files.readAllLines(Path.of(args[0])));
        GuiGraphics g = render(layers);
        System.out.println("layers: " + layers.keySet());
        for (GuiGraphics.Text text : g.texts) {
            System.out.printf(Locale.ROOT, "text (%.1f, %.1f) #%08X %s%n", text.x(), text.y(), text.color(), text.text());
        }
        for (GuiGraphics.Blit blit : g.blits) {
            System.out.println("blit " + blit.texture() + (blit.found() ? "" : " (missing)"));
        }
        System.out.println("fills: " + g.fills.size());
    }
}
