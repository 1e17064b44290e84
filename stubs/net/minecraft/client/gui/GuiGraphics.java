// Stand-in for the host (Minecraft 1.21.1): the renderer. It draws nothing on a screen; it records
// each text, fill and blit at its screen position after the pose, for the example and the tests.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    public record Text(String text, float x, float y, float scale, int color) {}
    public record Fill(float x1, float y1, float x2, float y2, int color) {}
    public record Blit(ResourceLocation texture, boolean found) {}

    public final List<Text> texts = new ArrayList<>();
    public final List<Fill> fills = new ArrayList<>();
    public final List<Blit> blits = new ArrayList<>();
    private final PoseStack pose = new PoseStack();
    private final int width;
    private final int height;

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public PoseStack pose() { return pose; }

    public int guiWidth() { return width; }

    public int guiHeight() { return height; }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        fills.add(new Fill(pose.screenX(x1), pose.screenY(y1), pose.screenX(x2), pose.screenY(y2), color));
    }

    public void drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        texts.add(new Text(text.getString(), pose.screenX(x), pose.screenY(y), pose.scaleX(), color));
    }

    /**
     * Looks the texture up on the classpath as assets/namespace/path, as the game does.
     */
    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        String file = "assets/" + texture.namespace() + "/" + texture.path();
        blits.add(new Blit(texture, GuiGraphics.class.getClassLoader().getResource(file) != null));
    }
}
