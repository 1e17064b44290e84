// Stand-in for the host (Minecraft 1.21.1): one statistic, equal to another of the same type and value.
package net.minecraft.stats;

public record Stat<T>(StatType<T> type, T value) {}
