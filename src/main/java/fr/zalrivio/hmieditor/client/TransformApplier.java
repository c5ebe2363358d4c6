/*
 * Applies a stored per-item transform to the pose stack during first-person item rendering. It
 * checks the display context first, then sanitizes the transform. The transform is applied as a
 * translation, then rotations about X, Y and Z in that order, then a uniform scale.
 */
package fr.zalrivio.hmieditor.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public final class TransformApplier {
    private TransformApplier() {
    }

    public static void apply(ItemStack stack, ItemDisplayContext context, PoseStack poseStack) {
        // Third-person, GUI and all other contexts leave the pose untouched.
        if (context != ItemDisplayContext.FIRST_PERSON_RIGHT_HAND && context != ItemDisplayContext.FIRST_PERSON_LEFT_HAND) {
            return;
        }
        ItemTransformStore.get(stack).ifPresent(transform -> apply(transform, poseStack));
    }

    public static void apply(Transform transform, PoseStack poseStack) {
        // sanitized changes the passed transform itself, not a copy.
        Transform safe = transform.sanitized();
        poseStack.translate(safe.x, safe.y, safe.z);
        poseStack.mulPose(Axis.XP.rotationDegrees((float) safe.rotX));
        poseStack.mulPose(Axis.YP.rotationDegrees((float) safe.rotY));
        poseStack.mulPose(Axis.ZP.rotationDegrees((float) safe.rotZ));
        float scale = (float) safe.scale;
        poseStack.scale(scale, scale, scale);
    }
}
