/*
 * Hooks held-item rendering so TransformApplier.apply sees each item stack, display context and
 * pose stack before ItemInHandRenderer.renderItem draws it.
 */
package fr.zalrivio.hmieditor.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import fr.zalrivio.hmieditor.client.TransformApplier;

import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemInHandRenderer.class)
public final class ItemInHandRendererMixin {

    /**
     * Injecting at HEAD runs the hook before any of renderItem's own pose changes; the parameters
     * must match renderItem's in order, with CallbackInfo last.
     */
    @Inject(method = "renderItem", at = @At("HEAD"))
    private void hmieditor$applyTransform(
            LivingEntity holder,
            ItemStack stack,
            ItemDisplayContext transformType,
            boolean leftHand,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            int packedLight,
            CallbackInfo ci
    ) {
        // The same poseStack is then used by the rest of renderItem, so changes made here shape
        // the drawn item.
        TransformApplier.apply(stack, transformType, poseStack);
    }
}
