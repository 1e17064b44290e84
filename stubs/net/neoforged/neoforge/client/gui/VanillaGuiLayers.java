// Stand-in for the host (NeoForge 21.1): the ids of the vanilla GUI layers the mod wraps.
package net.neoforged.neoforge.client.gui;

import net.minecraft.resources.ResourceLocation;

public final class VanillaGuiLayers {
    public static final ResourceLocation SCOREBOARD_SIDEBAR = ResourceLocation.fromNamespaceAndPath("minecraft", "scoreboard_sidebar");
    public static final ResourceLocation TAB_LIST = ResourceLocation.fromNamespaceAndPath("minecraft", "tab_list");
}
