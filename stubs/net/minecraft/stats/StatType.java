// Stand-in for the host (Minecraft 1.21.1): a kind of statistic, one stat per value.
package net.minecraft.stats;

public class StatType<T> {
    public Stat<T> get(T value) { return new Stat<>(this, value); }
}
