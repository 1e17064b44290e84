// Stand-in for the host (Minecraft 1.21.1): a font with a fixed advance of 6 units a character.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    public int width(Component text) { return text.getString().length() * 6; }
}
