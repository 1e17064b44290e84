// Stand-in for the host (Minecraft 1.21.1): chat text, reduced to plain strings.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    static Component literal(String text) { return () -> text; }
}
