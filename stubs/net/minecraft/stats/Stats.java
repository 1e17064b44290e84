// Stand-in for the host (Minecraft 1.21.1): the statistics the mod reads.
package net.minecraft.stats;

import net.minecraft.resources.ResourceLocation;

public class Stats {
    public static final StatType<ResourceLocation> CUSTOM = new StatType<>();
    public static final ResourceLocation PLAY_TIME = ResourceLocation.fromNamespaceAndPath("minecraft", "play_time");
}
