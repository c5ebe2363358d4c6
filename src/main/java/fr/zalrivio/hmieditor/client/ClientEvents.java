/*
 * Opens the transform editor screen on the client in two ways. The hmi_editor and hmieditor
 * commands defer the screen change through minecraft.execute and keep the current screen as its
 * parent. The tick handler polls the key from ClientModEvents and opens the editor with no parent.
 */
package fr.zalrivio.hmieditor.client;

import com.mojang.brigadier.CommandDispatcher;

import fr.zalrivio.hmieditor.HmiEditor;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;

@EventBusSubscriber(modid = HmiEditor.MOD_ID, value = Dist.CLIENT)
public final class ClientEvents {
    private ClientEvents() {
    }

    @SubscribeEvent
    public static void registerCommands(RegisterClientCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        // Both spellings run the same handler.
        dispatcher.register(Commands.literal("hmi_editor").executes(context -> openEditor()));
        dispatcher.register(Commands.literal("hmieditor").executes(context -> openEditor()));
    }

    @SubscribeEvent
    public static void clientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        // The loop consumes every queued press, so none is left over for a later tick.
        while (ClientModEvents.OPEN_EDITOR.consumeClick()) {
            // The key only works in a world with no screen open, so it never stacks the editor
            // over another menu.
            if (minecraft.player != null && minecraft.screen == null) {
                minecraft.setScreen(new TransformEditorScreen(null));
            }
        }
    }

    private static int openEditor() {
        Minecraft minecraft = Minecraft.getInstance();
        // Defer until the client command finishes, preventing re-entrant UI work.
        minecraft.execute(() -> minecraft.setScreen(new TransformEditorScreen(minecraft.screen)));
        // Returns 1, the success count Brigadier expects from a command.
        return 1;
    }
}
