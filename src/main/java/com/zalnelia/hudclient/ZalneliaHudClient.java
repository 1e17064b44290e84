/*
 * Replaces the vanilla scoreboard sidebar and player list with a custom scaled panel, but only
 * while the sidebar shows an objective named "az_economy". registerLayers wraps both vanilla
 * layers so they render only when that objective is absent, and adds two layers above them. Each
 * frame, renderHud calls readHudData, which collects and cleans the sidebar lines and passes them
 * to parseLines; parseLines fills a HudData record with wealth, standing, online counts and the
 * top three leaders, and renderHud draws the panel from it inside a translated and scaled pose.
 * renderTab draws a roster of listed players while the player-list key is held. Instance fields
 * carry state across frames: when the panel appeared, for the slide-in, and the last shown values
 * with their change times, for the highlight flash.
 */
package com.zalnelia.hudclient;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.stats.Stats;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.PlayerScoreEntry;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

@Mod(value = ZalneliaHudClient.MOD_ID, dist = Dist.CLIENT)
public final class ZalneliaHudClient {
    /**
     * Also the namespace of the two layer ids and of every icon texture built by id().
     */
    public static final String MOD_ID = "azerionhudclient";
    public static final String VERSION = "4.0.0-preview3";

    // The artwork is tuned around a 154x220 logical glass panel.
    private static final float BASE_W = 154;
    private static final float BASE_H = 220;

    private static final ResourceLocation HUD_LAYER = id("medieval_glass_hud");
    private static final ResourceLocation TAB_LAYER = id("medieval_glass_tab");

    /**
     * Colours are packed ARGB ints with alpha in the top byte, so a top byte below 0xFF gives a
     * translucent fill.
     */
    private static final int PANEL = 0x78101813;
    private static final int PANEL_INNER = 0x30131F18;
    private static final int PANEL_DEEP = 0x8E07110B;
    private static final int FRAME_DARK = 0xD20A160E;
    private static final int FRAME = 0xC47B9082;
    private static final int FRAME_FAINT = 0x5E93A89A;
    private static final int PARCHMENT = 0xFFF2F5F1;
    private static final int PARCHMENT_SOFT = 0xFFD8E0DA;
    private static final int MUTED = 0xFFA2AEA5;
    private static final int MUTED_DARK = 0xFF68756C;
    private static final int GOLD = 0xFFD7AA46;
    private static final int GOLD_BRIGHT = 0xFFF4D67A;
    private static final int SILVER = 0xFFCDD7CF;
    private static final int SILVER_BRIGHT = 0xFFF4F8F5;
    private static final int BRONZE = 0xFFB57949;
    private static final int TEAL = 0xFF2F7650;
    private static final int TEAL_BRIGHT = 0xFF69C28A;
    private static final int TEAL_DEEP = 0xFF123D29;
    private static final int SELF_BG = 0x34446C50;

    /**
     * Each icon has four frames, loaded from textures/gui/<name>_0.png to _3.png in the mod
     * namespace.
     */
    private static final ResourceLocation[] ICON_COIN = iconFrames("coin");
    private static final ResourceLocation[] ICON_STANDING = iconFrames("standing");
    private static final ResourceLocation[] ICON_DAY = iconFrames("day");
    private static final ResourceLocation[] ICON_HOURS = iconFrames("hours");
    /**
     * drawIcon steps through this list once every 120 ms: frames 0 to 3, then back through 2 and
     * 1, six steps in all.
     */
    private static final int[] ICON_GLINT_SEQUENCE = {0, 1, 2, 3, 2, 1};

    /**
     * Finds "#rank / total" anywhere in a line; for example "Standing #12 / 340" gives group 1 =
     * 12 and group 2 = 340.
     */
    private static final Pattern RANK = Pattern.compile("#\\s*(\\d+)\\s*/\\s*(\\d+)");
    /**
     * An optional prefix, then any non-digits, then the first "a / b" pair; for example "Online:
     * 5/40" gives 5 and 40.
     */
    private static final Pattern ONLINE = Pattern.compile("(?:ACTIVE\\s+REALM|ONLINE)?[^0-9]*(\\d+)\\s*/\\s*(\\d+)", Pattern.CASE_INSENSITIVE);
    /**
     * The groups are an optional ">" self marker, the place number before a dot, the first word as
     * the name, and the trailing amount; for example ">2. Alex ₳1.5K" gives ">", 2, "Alex" and
     * "₳1.5K".
     */
    private static final Pattern LEADER = Pattern.compile("^\\s*(>?)(\\d+)\\.\\s*([^\\s]+).*?([₳$]?[-0-9.,]+[KMB]?)\\s*$", Pattern.CASE_INSENSITIVE);
    /**
     * The first number-like token, with optional currency sign, commas, decimals and a K/M/B
     * suffix; it can match a lone "-", which parseLines rejects.
     */
    private static final Pattern MONEY = Pattern.compile("([₳$]?[-0-9][0-9,]*(?:\\.[0-9]+)?(?:[KMB])?)", Pattern.CASE_INSENSITIVE);

    /**
     * Cleared on any frame that draws nothing, so the next drawn frame restarts the 300 ms
     * slide-in from showStartedMs.
     */
    private boolean shownLastFrame;
    private long showStartedMs;
    /**
     * An empty lastWealth means the last* values have not yet been seeded. A *ChangedMs value of
     * zero means the value has never changed, and recent() treats that as not recent.
     */
    private String lastWealth = "";
    private String lastStanding = "";
    private String lastDay = "";
    private String lastHours = "";
    private long wealthChangedMs;
    private long standingChangedMs;
    private long dayChangedMs;
    private long hoursChangedMs;

    /**
     * Registration runs on the mod event bus; all drawing happens later through the registered
     * layers.
     */
    public ZalneliaHudClient(IEventBus bus) { bus.addListener(this::registerLayers); }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }

    private static ResourceLocation[] iconFrames(String name) {
        ResourceLocation[] frames = new ResourceLocation[4];
        for (int index = 0; index < frames.length; index++) {
            frames[index] = id("textures/gui/" + name + "_" + index + ".png");
        }
        return frames;
    }

    /**
     * Each vanilla layer is skipped while the economy objective is on the sidebar. The added
     * layers check this themselves: renderHud through readHudData returning null, and renderTab
     * through isZalneliaSidebar.
     */
    private void registerLayers(RegisterGuiLayersEvent e) {
        e.wrapLayer(VanillaGuiLayers.SCOREBOARD_SIDEBAR, layer -> (g, t) -> {
            if (!isZalneliaSidebar()) { layer.render(g, t); }
        });
        e.registerAbove(VanillaGuiLayers.SCOREBOARD_SIDEBAR, HUD_LAYER, this::renderHud);
        e.wrapLayer(VanillaGuiLayers.TAB_LIST, layer -> (g, t) -> {
            if (!isZalneliaSidebar()) { layer.render(g, t); }
        });
        e.registerAbove(VanillaGuiLayers.TAB_LIST, TAB_LAYER, this::renderTab);
    }

    /**
     * Returns true only when a level is loaded and its sidebar shows the objective named
     * "az_economy". This is the same test readHudData uses to decide whether to return null.
     */
    private static boolean isZalneliaSidebar() {
        var level = Minecraft.getInstance().level;
        if (level == null) return false;
        var obj = level.getScoreboard().getDisplayObjective(DisplaySlot.SIDEBAR);
        return obj != null && "az_economy".equals(obj.getName());
    }

    private void renderHud(GuiGraphics g, DeltaTracker delta) {
        var data = readHudData();
        Minecraft mc = Minecraft.getInstance();
        // Clearing the flag here makes the panel slide in again the next time data appears.
        if (data == null || mc.level == null || mc.player == null) {
            shownLastFrame = false;
            return;
        }

        long now = System.currentTimeMillis();
        if (!shownLastFrame) {
            shownLastFrame = true;
            showStartedMs = now;
        }
        // A day is 24000 ticks and counting starts at Day 1; for example a day time of 50000 gives
        // 50000 / 24000 + 1 = Day 3.
        long day = Math.max(1, mc.level.getDayTime() / 24000L + 1);
        // The play-time statistic is counted in ticks, which formatHours converts to hours.
        int playedTicks = mc.player.getStats().getValue(Stats.CUSTOM.get(Stats.PLAY_TIME));
        String dayStr = "Day " + day;
        String hoursStr = formatHours(playedTicks);
        String standingStr = "#" + data.rank + " / " + data.population;

        // Runs once, on the first drawn frame. It seeds every last* value without setting a
        // timestamp, so the opening frame does not flash. parseLines never returns an empty
        // wealth, so the check does not pass again.
        if (lastWealth.isEmpty()) {
            lastWealth = data.wealth;
            lastStanding = standingStr;
            lastDay = dayStr;
            lastHours = hoursStr;
        }
        // Each change stores its timestamp; recent(now, ..., 700) then brightens that value for
        // 700 ms.
        if (!data.wealth.equals(lastWealth)) { lastWealth = data.wealth; wealthChangedMs = now; }
        if (!standingStr.equals(lastStanding)) { lastStanding = standingStr; standingChangedMs = now; }
        if (!dayStr.equals(lastDay)) { lastDay = dayStr; dayChangedMs = now; }
        if (!hoursStr.equals(lastHours)) { lastHours = hoursStr; hoursChangedMs = now; }

        // Prefer the client's listed player count; fall back to the scoreboard value without a connection.
        int online = mc.player.connection == null ? data.online : mc.player.connection.getListedOnlinePlayers().size();
        // The scoreboard maximum is used only if it is larger than the population; otherwise the
        // denominator is 100. For example, maxOnline 40 with population 340 shows "/ 100".
        int denominator = data.maxOnline > data.population ? data.maxOnline : 100;

        int screenW = g.guiWidth();
        int screenH = g.guiHeight();
        // Clamp the panel scale and snap it to eighths.
        float raw = screenH * 0.36f / BASE_H;
        if (raw < 0.52f) raw = 0.52f;
        if (raw > 1.22f) raw = 1.22f;
        float scale = Math.round(raw * 8f) / 8f;
        float panelW = BASE_W * scale;
        // Cubic ease-out over 300 ms; at 150 ms, reveal = 1 - 0.5^3 = 0.875.
        float reveal = 1f - (float) Math.pow(1f - clamp01((now - showStartedMs) / 300f), 3.0);
        // At rest, the panel's right edge sits 7 pixels from the screen edge and the panel is
        // centred vertically but no higher than 6. While revealing, it starts 10 to the right and
        // 4 higher.
        float x = screenW - panelW - 7f + (1f - reveal) * 10f;
        float y = Math.max(6f, (screenH - BASE_H * scale) * 0.5f + (1f - reveal) * -4f);
        // Rounding puts the translated origin on a whole GUI pixel before scaling.
        x = Math.round(x); y = Math.round(y);

        PoseStack ps = g.pose();
        ps.pushPose();
        ps.translate(x, y, 0);
        // From here on, every coordinate is in the 154x220 base space of the panel.
        ps.scale(scale, scale, 1f);
        Font font = mc.font;

        drawRegalPanel(g, 0, 0, (int) BASE_W, (int) BASE_H, now);
        drawHeader(g, font, now);

        // Major stats receive large jewel icons; realm-wide values use compact badges.
        regalStatRow(g, font, Icon.COIN, "WEALTH", data.wealth, 57, GOLD, recent(now, wealthChangedMs, 700) ? GOLD_BRIGHT : PARCHMENT, now, 0);
        // The phases 0, 820, 1640 and 2460 shift each icon's 4300 ms glint cycle, so the four
        // icons glint one after another.
        regalStatRow(g, font, Icon.SHIELD, "STANDING", standingStr, 80, TEAL_BRIGHT, recent(now, standingChangedMs, 700) ? SILVER_BRIGHT : PARCHMENT, now, 820);
        miniRealmMetric(g, font, Icon.SUN, "DAYS", dayStr, 12, 104, SILVER, recent(now, dayChangedMs, 700) ? SILVER_BRIGHT : SILVER, now, 1640);
        miniRealmMetric(g, font, Icon.HOURGLASS, "PLAYED", hoursStr, 81, 104, TEAL_BRIGHT, recent(now, hoursChangedMs, 700) ? SILVER_BRIGHT : SILVER, now, 2460);

        regalDivider(g, 9, 126, 145, now, 0);
        drawCentered(g, font, "HALL OF FORTUNE", 77, 131, 0.70f, GOLD_BRIGHT);
        int[] accents = {GOLD, SILVER, BRONZE};
        int[] rowYs = {144, 158, 172};
        // parseLines always pads and trims leaders to exactly three entries, so indices 0 to 2 are
        // always present.
        for (int index = 0; index < 3; index++) {
            drawLeaderRow(g, font, data.leaders.get(index), index + 1, rowYs[index], accents[index]);
        }

        regalDivider(g, 9, 190, 145, now, 1700);
        drawActiveRealm(g, font, online, denominator, 194, now);
        drawFooter(g, font, now);
        ps.popPose();
    }

    /**
     * Each glyph is 11 rows of 9 columns, and a '1' marks a filled cell.
     */
    private static final String[] GLYPH_A = {"000111000", "001000100", "010000010", "100000001", "100000001", "111111111", "100000001", "100000001", "100000001", "100000001", "100000001"};
    private static final String[] GLYPH_Z = {"111111111", "000000001", "000000010", "000000100", "000001000", "000010000", "000100000", "001000000", "010000000", "100000000", "111111111"};
    private static final String[] GLYPH_E = {"111111111", "100000000", "100000000", "100000000", "100000000", "111111100", "100000000", "100000000", "100000000", "100000000", "111111111"};
    private static final String[] GLYPH_R = {"111111100", "100000010", "100000001", "100000001", "100000010", "111111100", "100100000", "100010000", "100001000", "100000100", "100000010"};
    private static final String[] GLYPH_I = {"111111111", "000010000", "000010000", "000010000", "000010000", "000010000", "000010000", "000010000", "000010000", "000010000", "111111111"};
    private static final String[] GLYPH_O = {"001111100", "010000010", "100000001", "100000001", "100000001", "100000001", "100000001", "100000001", "100000001", "010000010", "001111100"};
    private static final String[] GLYPH_N = {"100000001", "110000001", "101000001", "100100001", "100010001", "100001001", "100000101", "100000011", "100000001", "100000001", "100000001"};
    private static final String[] GLYPH_L = {"100000000", "100000000", "100000000", "100000000", "100000000", "100000000", "100000000", "100000000", "100000000", "100000000", "111111111"};

    private static void drawHeader(GuiGraphics g, Font font, long now) {
        drawRealmSeal(g, font, 77, 3, now);
        drawPixelZalnelia(g, 8, 17, now);
        drawCentered(g, font, "FORTUNE LEDGER", 77, 42, 0.61f, PARCHMENT_SOFT);
        regalDivider(g, 10, 52, 144, now, 500);
    }

    private static void drawRealmSeal(GuiGraphics g, Font font, int cx, int y, long now) {
        // The seal's glow swings between 15% and 45% of the way from silver to teal, on a sine
        // with a period of about 8.2 seconds.
        int glow = mix(SILVER, TEAL_BRIGHT, 0.30f + 0.15f * (float) Math.sin(now / 1300.0));
        g.fill(cx - 6, y, cx + 7, y + 1, FRAME_DARK);
        g.fill(cx - 8, y + 2, cx + 9, y + 10, FRAME_DARK);
        g.fill(cx - 6, y + 1, cx + 7, y + 11, TEAL_DEEP);
        g.fill(cx - 5, y + 2, cx + 6, y + 10, 0xB7182B20);
        g.fill(cx - 6, y + 1, cx + 7, y + 2, glow);
        g.fill(cx - 7, y + 3, cx - 6, y + 9, glow);
        g.fill(cx + 6, y + 3, cx + 7, y + 9, glow);
        g.fill(cx - 4, y + 10, cx + 5, y + 11, glow);
        drawCentered(g, font, "A", cx, y + 2, 0.73f, SILVER_BRIGHT);
    }

    /**
     * At scale 2 each glyph is 18 units wide plus a 2-unit gap. "ZALNELIA" is therefore 8*18 + 7*2
     * = 158 wide, more than the 154-wide panel, so it is shrunk to end as far from the panel's
     * right edge as it starts from the left.
     */
    private static void drawPixelZalnelia(GuiGraphics g, int x, int y, long now) {
        String text = "ZALNELIA";
        int scale = 2;
        int width = pixelTitleWidth(text, scale);
        // With x = 8, fit = (154 - 16) / 158 ≈ 0.873.
        float fit = (BASE_W - 2 * x) / width;
        PoseStack ps = g.pose();
        ps.pushPose();
        // Translating, scaling, then translating back scales around (x, y), so the glyph
        // coordinates below stay in panel units.
        ps.translate(x, y, 0);
        ps.scale(fit, fit, 1f);
        ps.translate(-x, -y, 0);
        // Every 7.6 seconds, a highlight sweeps across during the first 1.35 seconds. It moves
        // from 8 units before the title to 8 units past its end.
        long cycle = now % 7600L;
        boolean sweep = cycle < 1350L;
        int sweepX = Integer.MIN_VALUE;
        if (sweep) {
            float progress = cycle / 1350f;
            sweepX = x - 8 + Math.round((width + 16) * progress);
        }
        int cursor = x;
        for (int index = 0; index < text.length(); index++) {
            String[] glyph = pixelGlyph(text.charAt(index));
            // A letter's glow peaks when the sweep reaches the letter's centre (cursor + 9) and
            // fades to zero 22 units away. Above 0.7 the letter rises one unit.
            float glow = sweep ? clamp01(1.0f - Math.abs(cursor + 9 - sweepX) / 22f) : 0.0f;
            int lift = glow > 0.7f ? -1 : 0;
            int stem = mix(TEAL, TEAL_BRIGHT, glow * 0.85f);
            int face = mix(PARCHMENT_SOFT, SILVER_BRIGHT, glow);
            // Later fills cover earlier ones, so the order is the dark shadow at +2, then the teal
            // stem at +1, then the face on top.
            drawPixelGlyph(g, glyph, cursor + 2, y + 2 + lift, scale, 0xE306100A);
            drawPixelGlyph(g, glyph, cursor + 1, y + 1 + lift, scale, stem);
            drawPixelGlyph(g, glyph, cursor, y + lift, scale, face);
            // The step of 20 is 9 columns times scale 2 plus a gap of 2, which matches
            // pixelTitleWidth only while scale is 2.
            cursor += 20;
        }
        ps.popPose();
    }

    /**
     * The glyph needs 11 rows of at least 9 characters; each '1' becomes a square of scale by
     * scale.
     */
    private static void drawPixelGlyph(GuiGraphics g, String[] glyph, int x, int y, int scale, int color) {
        for (int row = 0; row < 11; row++) {
            String bits = glyph[row];
            for (int col = 0; col < 9; col++) {
                if (bits.charAt(col) != '1') { continue; }
                int px = x + col * scale;
                int py = y + row * scale;
                g.fill(px, py, px + scale, py + scale, color);
            }
        }
    }

    private static int pixelTitleWidth(String text, int scale) {
        // An empty string returns 0 rather than the -2 the gap term would give.
        return text.isEmpty() ? 0 : text.length() * 9 * scale + (text.length() - 1) * 2;
    }

    private static String[] pixelGlyph(char c) {
        return switch (c) {
            case 'A' -> GLYPH_A;
            case 'Z' -> GLYPH_Z;
            case 'E' -> GLYPH_E;
            case 'R' -> GLYPH_R;
            case 'I' -> GLYPH_I;
            case 'O' -> GLYPH_O;
            case 'N' -> GLYPH_N;
            case 'L' -> GLYPH_L;
            default -> GLYPH_I;
        };
    }

    private enum Icon { COIN, SHIELD, SUN, HOURGLASS }

    /**
     * The badge sits at x 11, the label starts at x 34, the value is right-aligned to x 143, and a
     * faint rule is drawn at cy + 16.
     */
    private static void regalStatRow(GuiGraphics g, Font font, Icon icon, String label, String value, int cy,
                                     int accent, int valueColor, long now, long phase) {
        drawIconBadge(g, icon, 11, cy, accent, now, phase);

        draw(g, label, 34, cy + 2, 0.66f, PARCHMENT_SOFT, false);
        drawRight(g, font, value, 143, cy + 3, 0.69f, valueColor);
        g.fill(34, cy + 16, 143, cy + 17, 0x304F6856);
    }

    /**
     * The box is 62x17, with a 12x12 icon, a small label at the top and the value right-aligned
     * near the bottom. A translucent accent stripe runs down the left edge.
     */
    private static void miniRealmMetric(GuiGraphics g, Font font, Icon icon, String label, String value,
                                        int x, int y, int accent, int valueColor, long now, long phase) {
        g.fill(x, y, x + 62, y + 17, 0x37132118);
        g.fill(x, y, x + 62, y + 1, 0x557B9082);
        drawIcon(g, icon, x + 3, y + 2, now, phase);
        draw(g, label, x + 17, y + 2, 0.49f, MUTED, false);
        drawRight(g, font, value, x + 59, y + 9, 0.53f, valueColor);
        g.fill(x + 1, y + 2, x + 2, y + 15, withAlpha(accent, 105));
    }

    private static void drawIconBadge(GuiGraphics g, Icon icon, int x, int y, int accent, long now, long phase) {
        g.fill(x + 4, y, x + 16, y + 1, withAlpha(accent, 210));
        g.fill(x + 2, y + 1, x + 18, y + 2, FRAME_DARK);
        g.fill(x + 1, y + 3, x + 19, y + 17, FRAME_DARK);
        g.fill(x + 3, y + 2, x + 17, y + 18, 0xB5142119);
        g.fill(x + 4, y + 3, x + 16, y + 17, 0x6822382A);
        g.fill(x + 2, y + 5, x + 3, y + 15, withAlpha(accent, 175));
        g.fill(x + 17, y + 5, x + 18, y + 15, withAlpha(SILVER, 105));
        drawIcon(g, icon, x + 4, y + 4, now, phase);
    }

    /**
     * The current player's row, marked by ">" in the scoreboard line, gets a lighter background
     * and a brighter name. The name is trimmed to fit 67 panel units at scale 0.61.
     */
    private static void drawLeaderRow(GuiGraphics g, Font font, LeaderEntry entry, int place, int y, int accent) {
        g.fill(10, y, 144, y + 12, entry.self ? 0x57415F49 : 0x35131E18);
        g.fill(10, y, 11, y + 12, withAlpha(accent, 170));
        drawRankMedal(g, font, 18, y + 1, place, accent);
        draw(g, fitText(font, entry.name, 67, 0.61f), 31, y + 2, 0.61f, entry.self ? SILVER_BRIGHT : PARCHMENT_SOFT, false);
        drawRight(g, font, entry.amount, 141, y + 2, 0.59f, accent);
    }

    private static void drawRankMedal(GuiGraphics g, Font font, int x, int y, int place, int accent) {
        g.fill(x + 2, y, x + 8, y + 1, accent);
        g.fill(x, y + 2, x + 10, y + 8, withAlpha(accent, 180));
        g.fill(x + 1, y + 1, x + 9, y + 9, withAlpha(FRAME_DARK, 230));
        g.fill(x + 2, y + 2, x + 8, y + 8, withAlpha(accent, 95));
        drawCentered(g, font, Integer.toString(place), x + 5, y + 1, 0.52f, accent == SILVER ? SILVER_BRIGHT : PARCHMENT);
    }

    /**
     * The count turns muted grey when nobody is listed online.
     */
    private static void drawActiveRealm(GuiGraphics g, Font font, int online, int max, int y, long now) {
        g.fill(10, y, 144, y + 17, 0x3B102017);
        drawRealmPeopleIcon(g, 13, y + 2, mix(TEAL, TEAL_BRIGHT, 0.4f + 0.2f * (float) Math.sin(now / 850.0)));
        draw(g, "ACTIVE REALM", 31, y + 2, 0.58f, PARCHMENT_SOFT, false);
        drawRight(g, font, online + " / " + max, 141, y + 5, 0.68f, online > 0 ? TEAL_BRIGHT : MUTED);
    }

    private static void drawRealmPeopleIcon(GuiGraphics g, int x, int y, int color) {
        g.fill(x + 2, y, x + 4, y + 2, color);
        g.fill(x + 8, y, x + 10, y + 2, color);
        g.fill(x + 5, y + 2, x + 7, y + 4, SILVER);
        g.fill(x + 1, y + 3, x + 5, y + 7, withAlpha(color, 175));
        g.fill(x + 7, y + 3, x + 11, y + 7, withAlpha(color, 175));
        g.fill(x + 4, y + 5, x + 8, y + 10, withAlpha(SILVER, 175));
    }

    /**
     * Within each 4300 ms cycle, the first 720 ms steps through ICON_GLINT_SEQUENCE every 120 ms,
     * and the rest shows frame 0. For example, pulse 300 gives index 2 and frame 2. The whole
     * 12x12 texture is drawn unscaled.
     */
    private static void drawIcon(GuiGraphics g, Icon icon, int x, int y, long now, long phase) {
        ResourceLocation[] frames = switch (icon) {
            case COIN -> ICON_COIN;
            case SHIELD -> ICON_STANDING;
            case SUN -> ICON_DAY;
            case HOURGLASS -> ICON_HOURS;
        };
        long pulse = (now + phase) % 4300L;
        int frame = 0;
        if (pulse < 720L) {
            frame = ICON_GLINT_SEQUENCE[Math.min(ICON_GLINT_SEQUENCE.length - 1, (int) (pulse / 120L))];
        }
        g.blit(frames[frame], x, y, 0.0f, 0.0f, 12, 12, 12, 12);
    }

    private static void drawRegalPanel(GuiGraphics g, int x, int y, int w, int h, long now) {
        // These three overlapping dark fills form a frame whose corners are cut back by a few
        // pixels.
        g.fill(x + 4, y, x + w - 4, y + h, FRAME_DARK);
        g.fill(x + 2, y + 2, x + w - 2, y + h - 2, FRAME_DARK);
        g.fill(x, y + 5, x + w, y + h - 5, FRAME_DARK);
        g.fill(x + 3, y + 3, x + w - 3, y + h - 3, PANEL);
        g.fill(x + 5, y + 5, x + w - 5, y + h - 5, PANEL_INNER);
        g.fill(x + 2, y + 8, x + 3, y + h - 8, 0xB92F7650);
        g.fill(x + 4, y + 7, x + 5, y + h - 7, 0x7CCDD7CF);
        g.fill(x + w - 3, y + 8, x + w - 2, y + h - 8, 0x7D2F7650);
        g.fill(x + 7, y + 2, x + w - 7, y + 3, 0x867B9082);
        g.fill(x + 7, y + h - 3, x + w - 7, y + h - 2, 0x624E735E);
        regalCorner(g, x + 5, y + 5, 1, 1);
        regalCorner(g, x + w - 6, y + 5, -1, 1);
        regalCorner(g, x + 5, y + h - 6, 1, -1);
        regalCorner(g, x + w - 6, y + h - 6, -1, -1);
        // A faint diagonal hatch is drawn in three bands starting at x 20, 66 and 112. It places a
        // line every 9 units from y 60, shifting one unit right for every 3 down, and draws only
        // where x lies between 9 and w - 17.
        for (int column = 0; column < 3; column++) {
            int diagonalX = 20 + column * 46;
            for (int lineY = 60; lineY < h - 20; lineY += 9) {
                int lineX = diagonalX + (lineY - 60) / 3;
                if (lineX > 8 && lineX < w - 16) {
                    g.fill(lineX, lineY, Math.min(w - 7, lineX + 10), lineY + 1, 0x0D93A89A);
                }
            }
        }
        // Every 7.2 seconds, a bright bar runs down the left edge during the first 0.9 seconds. It
        // travels from y 12 towards h - 18 and is clipped at h - 8.
        long sweep = now % 7200L;
        if (sweep < 900L) {
            float progress = sweep / 900f;
            int sweepY = 12 + (int) ((h - 30) * progress);
            g.fill(x + 2, sweepY, x + 3, Math.min(h - 8, sweepY + 13), 0xB869C28A);
            g.fill(x + 4, sweepY + 2, x + 5, Math.min(h - 8, sweepY + 11), 0x88F4F8F5);
        }
    }

    /**
     * dx and dy give the directions of the two 7-pixel silver arms, and the corner pixel itself is
     * teal.
     */
    private static void regalCorner(GuiGraphics g, int x, int y, int dx, int dy) {
        if (dx > 0) { g.fill(x, y, x + 7, y + 1, SILVER); } else { g.fill(x - 6, y, x + 1, y + 1, SILVER); }
        if (dy > 0) { g.fill(x, y, x + 1, y + 7, SILVER); } else { g.fill(x, y - 6, x + 1, y + 1, SILVER); }
        g.fill(x, y, x + 1, y + 1, TEAL_BRIGHT);
    }

    /**
     * The line is broken around the centre to leave room for the pulsing diamond, with short green
     * ticks on each side; phase offsets the pulse between dividers.
     */
    private static void regalDivider(GuiGraphics g, int x1, int y, int x2, long now, long phase) {
        int center = (x1 + x2) / 2;
        g.fill(x1, y, center - 5, y + 1, 0x5C789082);
        g.fill(center + 6, y, x2, y + 1, 0x5C789082);
        drawDiamond(g, center, y - 2, mix(SILVER, TEAL_BRIGHT, 0.36f + 0.12f * (float) Math.sin((now + phase) / 1050.0)));
        g.fill(center - 10, y, center - 6, y + 1, 0x78568E63);
        g.fill(center + 7, y, center + 11, y + 1, 0x78568E63);
    }

    private static void drawDiamond(GuiGraphics g, int x, int y, int color) {
        g.fill(x, y, x + 1, y + 5, color);
        g.fill(x - 2, y + 2, x + 3, y + 3, color);
    }

    /**
     * To centre the row, totalW adds two 6-wide crosses, two 3-unit gaps and the scaled text
     * width, and then half the remainder of 154 is used as the start.
     */
    private static void drawFooter(GuiGraphics g, Font font, long now) {
        String text = "Together We Ascend";
        float textScale = 0.48f;
        float textW = font.width(Component.literal(text)) * textScale;
        float crossW = 6f;
        float gap = 3f;
        float totalW = crossW + gap + textW + gap + crossW;
        float startX = (BASE_W - totalW) / 2f;
        int crossColor = mix(MUTED_DARK, SILVER, 0.32f + 0.1f * (float) Math.sin(now / 1250.0));
        drawOrthodoxCross(g, (int) startX, 211, crossColor);
        draw(g, text, startX + crossW + gap, 211, textScale, MUTED_DARK, false);
        drawOrthodoxCross(g, (int) (startX + crossW + gap + textW + gap), 211, crossColor);
    }

    // Pixel-aligned Orthodox cross.
    private static void drawOrthodoxCross(GuiGraphics g, int x, int y, int color) {
        g.fill(x + 3, y, x + 4, y + 9, color);
        g.fill(x + 2, y + 1, x + 5, y + 2, color);
        g.fill(x, y + 3, x + 7, y + 4, color);
        g.fill(x + 1, y + 6, x + 3, y + 7, color);
        g.fill(x + 2, y + 7, x + 5, y + 8, color);
        g.fill(x + 4, y + 8, x + 6, y + 9, color);
    }

    private void renderTab(GuiGraphics g, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        // Draws only while the player-list key is held and the economy objective is on the
        // sidebar. In that case the wrapper has already hidden the vanilla list.
        if (!isZalneliaSidebar() || mc.player == null || mc.options == null || mc.options.keyPlayerList == null || !mc.options.keyPlayerList.isDown()) {
            return;
        }

        Collection<PlayerInfo> online = mc.player.connection.getListedOnlinePlayers();
        if (online == null) return;
        List<PlayerInfo> entries = new ArrayList<>(online);
        // Sorted case-insensitively by the name that will be displayed.
        entries.sort(Comparator.comparing(info -> playerName(info).toLowerCase(Locale.ROOT)));
        var data = readHudData();
        // Without HUD data, the total is the entry count, at least 1. With data, it is the larger
        // of the entry count and the scoreboard maximum.
        int max = data == null ? Math.max(1, entries.size()) : Math.max(entries.size(), data.maxOnline);

        // At most 80 players are shown, in columns of 20. For example, 45 players give 3 columns,
        // panelW = max(140, 20 + 3 * 86) = 278, columnW = 86, and panelH = 46 + 200 = 246.
        int visible = Math.min(entries.size(), 80);
        int rowsPerColumn = Math.min(20, Math.max(1, visible));
        int columns = Math.max(1, (visible + 19) / 20);
        float panelW = Math.max(140f, 20f + columns * 86f);
        float columnW = (panelW - 20f) / columns;
        float panelH = 46f + rowsPerColumn * 10f;
        int screenW = g.guiWidth();
        int screenH = g.guiHeight();

        // Scale the roster to at most 55% of the screen height, clamped and snapped to eighths.
        float raw = Math.min(screenH * 0.55f, panelH * 1.12f) / panelH;
        if (raw < 0.62f) raw = 0.62f;
        if (raw > 1.12f) raw = 1.12f;
        float scale = Math.round(raw * 8f) / 8f;
        // The panel is centred horizontally, with its top at 5.5% of the screen height but no less
        // than 7.
        float x = Math.round((screenW - panelW * scale) / 2f);
        float y = Math.round(Math.max(7f, screenH * 0.055f));

        PoseStack ps = g.pose();
        ps.pushPose();
        ps.translate(x, y, 0);
        ps.scale(scale, scale, 1f);
        Font font = mc.font;
        long now = System.currentTimeMillis();

        drawTabPanel(g, 0, 0, (int) panelW, (int) panelH, now);
        draw(g, "ZALNELIA", 10, 8, 1f, SILVER_BRIGHT, false);
        draw(g, "REALM ROSTER", 10, 20, 0.55f, MUTED_DARK, false);
        drawRight(g, font, entries.size() + " / " + max, panelW - 10, 9, 0.60f, PARCHMENT);
        regalDivider(g, 10, 34, (int) panelW - 10, now, 800);
        // The player's own row is found by comparing the displayed name, which may be a custom tab
        // display name, with the profile name, ignoring case.
        String selfName = mc.player.getGameProfile() == null ? "" : mc.player.getGameProfile().getName();
        for (int shown = 0; shown < visible; shown++) {
            PlayerInfo info = entries.get(shown);
            // Entries fill a column top to bottom before moving to the next; index 23, for
            // example, goes to column 1, row 3.
            int column = shown / 20;
            int row = shown % 20;
            float rowX = 10f + column * columnW;
            float rowY = 39f + row * 10f;
            String name = playerName(info);
            boolean self = name.equalsIgnoreCase(selfName);
            if (self) {
                g.fill((int) rowX - 2, (int) rowY - 1, (int) (rowX + columnW - 4f), (int) rowY + 8, SELF_BG);
                g.fill((int) rowX - 2, (int) rowY - 1, (int) rowX - 1, (int) rowY + 8, FRAME);
            }
            int ping = info.getLatency();
            int pingColor = pingColor(ping);
            drawConnectionMark(g, (int) rowX, (int) rowY + 2, pingColor);
            draw(g, fitText(font, name, 58, 0.60f), rowX + 6f, rowY, 0.60f, self ? PARCHMENT : SILVER, false);
            // A negative latency is shown as "?", in the muted colour that pingColor returns for
            // it.
            drawRight(g, font, ping < 0 ? "?" : ping + "ms", rowX + columnW - 7f, rowY, 0.52f, pingColor);
        }
        // Players beyond the first 80 are only counted, in the bottom-right corner.
        if (entries.size() > visible) {
            drawRight(g, font, "+" + (entries.size() - visible) + " more", panelW - 10, panelH - 10, 0.50f, MUTED_DARK);
        }
        ps.popPose();
    }

    /**
     * Every 8 seconds, a short light streak crosses the top edge during the first 650 ms.
     */
    private static void drawTabPanel(GuiGraphics g, int x, int y, int w, int h, long now) {
        g.fill(x + 1, y, x + w - 1, y + h, FRAME_DARK);
        g.fill(x, y + 1, x + w, y + h - 1, FRAME_DARK);
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, 0xA8101411);
        g.fill(x + 3, y + 3, x + w - 3, y + h - 3, 0x24232A24);
        regalCorner(g, x + 3, y + 3, 1, 1);
        regalCorner(g, x + w - 4, y + 3, -1, 1);
        regalCorner(g, x + 3, y + h - 4, 1, -1);
        regalCorner(g, x + w - 4, y + h - 4, -1, -1);
        long sweep = now % 8000L;
        if (sweep < 650L) {
            float progress = sweep / 650f;
            int sweepX = 10 + (int) ((w - 28) * progress);
            g.fill(sweepX, 2, Math.min(w - 10, sweepX + 8), 3, 0x788CC79A);
        }
    }

    /**
     * Draws a 5x5 plus shape whose outer arms are more transparent than the centre bar.
     */
    private static void drawConnectionMark(GuiGraphics g, int x, int y, int color) {
        g.fill(x + 2, y, x + 3, y + 5, withAlpha(color, 120));
        g.fill(x + 1, y + 1, x + 4, y + 4, withAlpha(color, 160));
        g.fill(x, y + 2, x + 5, y + 3, color);
    }

    /**
     * Uses a non-blank tab display name if there is one, otherwise the profile name, or "Unknown"
     * when there is no profile.
     */
    private static String playerName(PlayerInfo info) {
        if (info.getTabListDisplayName() != null && !info.getTabListDisplayName().getString().isBlank()) {
            return info.getTabListDisplayName().getString();
        }
        var profile = info.getProfile();
        return profile == null ? "Unknown" : profile.getName();
    }

    /**
     * Below 80 ms is bright teal, below 160 teal, below 280 gold, and anything higher bronze; for
     * example, 120 ms gives TEAL.
     */
    private static int pingColor(int ping) {
        if (ping < 0) return MUTED_DARK;
        if (ping < 80) return TEAL_BRIGHT;
        if (ping < 160) return TEAL;
        if (ping < 280) return GOLD;
        return BRONZE;
    }

    /**
     * At 20 ticks per second, an hour is 72000 ticks, and negative counts are treated as 0. Below
     * 100 hours one decimal is shown: 180000 ticks gives "2.5 h" and 7560000 gives "105 h".
     */
    private static String formatHours(int ticks) {
        double hours = Math.max(0, ticks) / 72000.0;
        if (hours < 100) {
            return String.format(Locale.ROOT, "%.1f h", hours);
        }
        return String.format(Locale.ROOT, "%.0f h", hours);
    }

    /**
     * A changedMs of zero means the value never changed since seeding, so it is never recent.
     */
    private static boolean recent(long now, long changedMs, long duration) {
        return changedMs > 0 && now - changedMs < duration;
    }

    /**
     * Replaces the top byte with the alpha clamped to 0 to 255; for example, withAlpha(GOLD, 210)
     * gives 0xD2D7AA46.
     */
    private static int withAlpha(int color, int alpha) {
        return (Math.max(0, Math.min(255, alpha)) << 24) | (color & 0xFFFFFF);
    }

    /**
     * Null or empty text draws nothing. The text is moved to z 3, above the fills drawn at z 0,
     * and scaled around its top-left corner.
     */
    private static void draw(GuiGraphics g, String text, float x, float y, float scale, int color, boolean shadow) {
        if (text == null || text.isEmpty()) return;
        PoseStack ps = g.pose();
        ps.pushPose();
        ps.translate(x, y, 3);
        ps.scale(scale, scale, 1f);
        g.drawString(Minecraft.getInstance().font, Component.literal(text), 0, 0, color, shadow);
        ps.popPose();
    }

    private static void drawCentered(GuiGraphics g, Font font, String text, float centerX, float y, float scale, int color) {
        // The text's width is multiplied by scale before halving, because draw applies the same
        // scale.
        draw(g, text, centerX - font.width(Component.literal(text)) * scale / 2f, y, scale, color, false);
    }

    private static void drawRight(GuiGraphics g, Font font, String text, float rightX, float y, float scale, int color) {
        if (text == null || text.isEmpty()) return;
        Component component = Component.literal(text);
        PoseStack ps = g.pose();
        ps.pushPose();
        ps.translate(rightX, y, 3);
        ps.scale(scale, scale, 1f);
        // Drawing at minus the unscaled width inside the scaled pose puts the text's right edge
        // exactly at rightX.
        g.drawString(font, component, -font.width(component), 0, color, false);
        ps.popPose();
    }

    /**
     * maxWidth is in scaled units, so it is converted to font units first; 67 at scale 0.61 allows
     * 109. Characters are removed one at a time until the text plus "..." fits, and at least one
     * character is kept.
     */
    private static String fitText(Font font, String text, int maxWidth, float scale) {
        if (text == null) return "";
        int allowed = Math.max(1, (int) (maxWidth / Math.max(0.01f, scale)));
        if (font.width(Component.literal(text)) <= allowed) return text;
        String suffix = "...";
        String result = text;
        while (result.length() > 1 && font.width(Component.literal(result + suffix)) > allowed) {
            result = result.substring(0, result.length() - 1);
        }
        return result + suffix;
    }

    /**
     * Interpolates each channel, alpha included, with the amount clamped to 0 to 1 and the result
     * truncated. For example, halfway from 0xFF000000 to 0xFF0000FF gives a blue of 127.
     */
    private static int mix(int a, int b, float amount) {
        float t = clamp01(amount);
        int aa = a >>> 24 & 255, ar = a >>> 16 & 255, ag = a >>> 8 & 255, ab = a & 255;
        int ba = b >>> 24 & 255, br = b >>> 16 & 255, bg = b >>> 8 & 255, bb = b & 255;
        return ((int) (aa + (ba - aa) * t) << 24)
                | ((int) (ar + (br - ar) * t) << 16)
                | ((int) (ag + (bg - ag) * t) << 8)
                | (int) (ab + (bb - ab) * t);
    }

    private static float clamp01(float value) {
        return value < 0f ? 0f : value > 1f ? 1f : value;
    }

    /**
     * Returns null unless the sidebar shows "az_economy". Hidden scores are dropped and the rest
     * are sorted highest first. Each entry's display text, or else its owner name, is cleaned and
     * passed on as one line.
     */
    private static HudData readHudData() {
        var level = Minecraft.getInstance().level;
        if (level == null) return null;
        Scoreboard scoreboard = level.getScoreboard();
        Objective objective = scoreboard.getDisplayObjective(DisplaySlot.SIDEBAR);
        if (objective == null || !"az_economy".equals(objective.getName())) return null;

        List<PlayerScoreEntry> scores = new ArrayList<>(scoreboard.listPlayerScores(objective));
        scores.removeIf(PlayerScoreEntry::isHidden);
        scores.sort(Comparator.comparingInt(PlayerScoreEntry::value).reversed());

        List<String> lines = new ArrayList<>();
        for (PlayerScoreEntry score : scores) {
            Component line = score.display();
            if (line == null) { line = score.ownerName(); }
            if (line != null) { lines.add(clean(line.getString())); }
        }
        return parseLines(lines);
    }

    /**
     * For each line, the first matching rule wins: standing, then online count, then a leader in
     * places 1 to 3, then a money value for wealth. A later wealth line overwrites an earlier one,
     * and lines that match nothing keep the defaults.
     */
    static HudData parseLines(List<String> lines) {
        String wealth = "₳0";
        int rank = 1;
        int population = 1;
        int online = 0;
        int max = 0;
        List<LeaderEntry> leaders = new ArrayList<>();
        for (String line : lines) {
            String upper = line.toUpperCase(Locale.ROOT);
            Matcher rankMatcher = RANK.matcher(line);
            if ((upper.contains("STANDING") || upper.contains("RANK")) && rankMatcher.find()) {
                rank = parseInt(rankMatcher.group(1), rank);
                population = parseInt(rankMatcher.group(2), population);
                continue;
            }

            Matcher onlineMatcher = ONLINE.matcher(line);
            if ((upper.contains("ACTIVE") || upper.contains("ONLINE")) && onlineMatcher.find()) {
                online = parseInt(onlineMatcher.group(1), online);
                max = parseInt(onlineMatcher.group(2), max);
                continue;
            }

            Matcher leader = LEADER.matcher(line);
            if (leader.find()) {
                // A leader line with a place outside 1 to 3 falls through to the wealth check.
                int place = parseInt(leader.group(2), 99);
                if (place >= 1 && place <= 3) {
                    leaders.add(new LeaderEntry(place, leader.group(3), normalizeMoney(leader.group(4)), ">".equals(leader.group(1))));
                    continue;
                }
            }

            // Headings and any line containing "/" are never read as wealth.
            if (upper.contains("WEALTH") || upper.contains("HALL") || upper.contains("FORTUNE") || line.contains("/")) continue;
            Matcher money = MONEY.matcher(line);
            if (money.find()) {
                String value = money.group(1);
                // Requires at least one digit, which rejects a lone "-" matched by MONEY.
                if (value.replaceAll("[^0-9]", "").length() > 0) {
                    wealth = normalizeMoney(value);
                }
            }
        }
        // Sorted by place, padded with "-" / ₳0 placeholders, and cut to the first three by
        // subList.
        leaders.sort(Comparator.comparingInt(LeaderEntry::place));
        while (leaders.size() < 3) { leaders.add(new LeaderEntry(leaders.size() + 1, "-", "₳0", false)); }
        // Without an online maximum from the scoreboard, the larger of population and online is
        // used.
        if (max <= 0) { max = Math.max(population, online); }
        return new HudData(wealth, rank, population, leaders.subList(0, 3), online, max);
    }

    /**
     * Every result starts with ₳: a leading $ is replaced, a bare number gets the prefix, and null
     * or empty input becomes "₳0".
     */
    private static String normalizeMoney(String value) {
        if (value == null || value.isEmpty()) return "₳0";
        if (value.startsWith("₳")) return value;
        if (value.startsWith("$")) return "₳" + value.substring(1);
        return "₳" + value;
    }

    private static int parseInt(String value, int fallback) {
        // Any failure, such as a digit run too long for an int, returns the fallback.
        try { return Integer.parseInt(value); } catch (Exception e) { return fallback; }
    }

    /**
     * Removes characters in the Unicode private-use range U+E000 to U+F8FF, and each § code
     * together with the character after it. A trailing lone § is kept. Whitespace runs are then
     * collapsed and the ends trimmed.
     */
    private static String clean(String value) {
        StringBuilder out = new StringBuilder(value.length());
        for (int index = 0; index < value.length(); index++) {
            char c = value.charAt(index);
            if (c >= 0xE000 && c <= 0xF8FF) continue;
            if (c == '§' && index + 1 < value.length()) { index++; continue; }
            out.append(c);
        }
        return out.toString().replaceAll("\\s+", " ").trim();
    }

    /**
     * leaders holds exactly three entries in place order, as built by parseLines.
     */
    record HudData(String wealth, int rank, int population, List<LeaderEntry> leaders, int online, int maxOnline) {}
    record LeaderEntry(int place, String name, String amount, boolean self) {}
}
