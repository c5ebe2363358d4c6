// Stand-in for Minecraft's PoseStack, on JOML's matrix.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    /**
     * One pose only, where Minecraft's PoseStack keeps a pushable stack.
     */
    private final Pose pose = new Pose();

    public void translate(double x, double y, double z) {
        pose.pose.translate((float) x, (float) y, (float) z);
    }

    public void mulPose(Quaternionf rotation) {
        pose.pose.rotate(rotation);
    }

    public void scale(float x, float y, float z) {
        pose.pose.scale(x, y, z);
    }

    public Pose last() {
        return pose;
    }

    public static final class Pose {
        private final Matrix4f pose = new Matrix4f();

        public Matrix4f pose() {
            return pose;
        }
    }
}
