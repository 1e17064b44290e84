// Stand-in for the host (Minecraft 1.21.1): a 2D stack of translations and scales; z is ignored.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<float[]> saved = new ArrayDeque<>();
    // Offset x, offset y, scale x, scale y.
    private float[] pose = {0f, 0f, 1f, 1f};

    public void pushPose() { saved.push(pose.clone()); }

    public void popPose() { pose = saved.pop(); }

    public void translate(float x, float y, float z) {
        pose[0] += x * pose[2];
        pose[1] += y * pose[3];
    }

    public void scale(float x, float y, float z) {
        pose[2] *= x;
        pose[3] *= y;
    }

    /**
     * Where a point given in the current pose's units lands on the screen.
     */
    public float screenX(float x) { return pose[0] + x * pose[2]; }

    public float screenY(float y) { return pose[1] + y * pose[3]; }

    public float scaleX() { return pose[2]; }
}
