// Stand-in for the host (Minecraft 1.21.1): the frame's timing, which the mod does not read.
package net.minecraft.client;

public interface DeltaTracker {
}
