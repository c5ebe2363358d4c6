/*
 * Declares the key mapping that opens the editor and registers it on the mod bus, where NeoForge
 * collects key mappings. ClientEvents polls this same instance every client tick.
 */
package fr.zalrivio.hmieditor.client;

import com.mojang.blaze3d.platform.InputConstants;

import fr.zalrivio.hmieditor.HmiEditor;

import net.minecraft.client.KeyMapping;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

import org.lwjgl.glfw.GLFW;

@EventBusSubscriber(modid = HmiEditor.MOD_ID, value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class ClientModEvents {
    /**
     * Defaults to F8. The two strings are translation keys for the binding and its controls
     * category.
     */
    public static final KeyMapping OPEN_EDITOR = new KeyMapping(
            "key.hmieditor.open",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_F8,
            "key.categories.hmieditor"
    );

    private ClientModEvents() {
    }

    @SubscribeEvent
    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(OPEN_EDITOR);
    }
}
