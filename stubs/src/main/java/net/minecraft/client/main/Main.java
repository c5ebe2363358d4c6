// Stand-in for the game's launcher and client: loads the mod inside Mixin's weaving class loader as NeoForge does,
// then plays the player's actions, one a line, with a client tick after each.
package net.minecraft.client.main;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.glfw.GLFW;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;

import standin.MixinLauncher;

public final class Main {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static final Map<String, Integer> KEYS = Map.of("F8", GLFW.GLFW_KEY_F8, "ESCAPE", GLFW.GLFW_KEY_ESCAPE,
            "BACKSPACE", GLFW.GLFW_KEY_BACKSPACE);

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        run(args, System.in, System.out);
    }

    public static void run(String[] args, InputStream in, PrintStream out) throws Exception {
        final String toml = new String(Main.class.getClassLoader().getResourceAsStream(MODS_TOML).readAllBytes(),
                StandardCharsets.UTF_8);
        final ClassLoader game = MixinLauncher.gameClassLoader(tomlValue(toml, "config"));
        game.loadClass(Main.class.getName())
                .getMethod("play", String[].class, String.class, InputStream.class, PrintStream.class)
                .invoke(null, args, toml, in, out);
    }

    public static void play(String[] args, String toml, InputStream in, PrintStream out) throws Exception {
        final List<String> options = Arrays.asList(args);
        final Path gameDir = Path.of(option(options, "--gameDir", "."));
        final int width = Integer.parseInt(option(options, "--width", "854"));
        final int height = Integer.parseInt(option(options, "--height", "480"));
        FMLPaths.loadAbsolutePaths(gameDir);
        final String modId = tomlValue(toml, "modId");
        try (Reader lang = new InputStreamReader(Main.class.getClassLoader()
                .getResourceAsStream("assets/" + modId + "/lang/en_us.json"), StandardCharsets.UTF_8)) {
            Language.getInstance().load(lang);
        }

        final Minecraft minecraft = new Minecraft(width, height);
        final Map<EventBusSubscriber.Bus, List<Method>> buses =
                loadMod(Path.of(Main.class.getClassLoader().getResource(MODS_TOML).toURI()).getParent().getParent());
        final List<KeyMapping> keyMappings = new ArrayList<>();
        post(buses, EventBusSubscriber.Bus.MOD, new RegisterKeyMappingsEvent(keyMappings));
        minecraft.player = new LocalPlayer();
        final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
        post(buses, EventBusSubscriber.Bus.GAME, new RegisterClientCommandsEvent(commands));

        final BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        Object shown = null;
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            final String[] words = line.trim().split(" ", 2);
            final String rest = words.length > 1 ? words[1].trim() : "";
            switch (words[0]) {
                case "hold" -> minecraft.player.setItemInHand(InteractionHand.MAIN_HAND, stack(rest));
                case "offhand" -> minecraft.player.setItemInHand(InteractionHand.OFF_HAND, stack(rest));
                case "key" -> {
                    final int key = KEYS.getOrDefault(rest.toUpperCase(Locale.ROOT), GLFW.GLFW_KEY_UNKNOWN);
                    if (minecraft.screen != null) {
                        minecraft.screen.keyPressed(key, 0, 0);
                    } else {
                        keyMappings.forEach(mapping -> mapping.press(key));
                    }
                }
                case "click" -> {
                    final String[] point = rest.split(" +");
                    if (minecraft.screen != null) {
                        minecraft.screen.mouseClicked(Double.parseDouble(point[0]), Double.parseDouble(point[1]), 0);
                    }
                }
                case "type" -> {
                    for (int index = 0; minecraft.screen != null && index < rest.length(); index++) {
                        minecraft.screen.charTyped(rest.charAt(index), 0);
                    }
                }
                // Any chat line goes straight to the client commands, slash or not; in the game
                // only lines starting with a slash are treated as commands.
                case "chat" -> commands.execute(rest.replaceFirst("^/", ""), new CommandSourceStack());
                case "render" -> render(minecraft.player, rest, out);
                case "screenshot" -> {
                    final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
                    final GuiGraphics graphics = new GuiGraphics(image);
                    graphics.fill(0, 0, width, height, 0xFF7BA4D9);
                    if (minecraft.screen != null) {
                        // Only a flat fill stands in for the world and HUD that the game draws
                        // under a screen.
                        minecraft.screen.render(graphics, -1, -1, 0.0F);
                    }
                    final Path file = gameDir.resolve(rest);
                    ImageIO.write(image, "png", file.toFile());
                    out.println("screenshot " + file);
                }
                default -> out.println("unknown action: " + line);
            }
            minecraft.runAllTasks();
            // Only the Post tick event fires; NeoForge also posts ClientTickEvent.Pre before each
            // tick.
            post(buses, EventBusSubscriber.Bus.GAME, new ClientTickEvent.Post());
            if (minecraft.screen != shown) {
                shown = minecraft.screen;
                out.println("screen: " + (shown == null ? "none" : minecraft.screen.getTitle().getString()));
            }
        }
    }

    private static Map<EventBusSubscriber.Bus, List<Method>> loadMod(Path root) throws Exception {
        final Map<EventBusSubscriber.Bus, List<Method>> buses = new EnumMap<>(EventBusSubscriber.Bus.class);
        try (Stream<Path> files = Files.walk(root)) {
            for (Iterator<Path> it = files.filter(file -> file.toString().endsWith(".class")).iterator(); it.hasNext(); ) {
                final ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(it.next())).accept(node, ClassReader.SKIP_CODE);
                if (node.visibleAnnotations == null || node.visibleAnnotations.stream()
                        .noneMatch(annotation -> annotation.desc.startsWith("Lnet/neoforged/fml/common/"))) {
                    continue;
                }
                final Class<?> type = Class.forName(node.name.replace('/', '.'));
                if (type.isAnnotationPresent(Mod.class)) {
                    // Only a no-argument constructor is used; NeoForge can also pass the mod's
                    // event bus and container to the constructor.
                    type.getDeclaredConstructor().newInstance();
                }
                final EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                if (subscriber != null && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                    for (Method method : type.getMethods()) {
                        if (method.isAnnotationPresent(SubscribeEvent.class)) {
                            buses.computeIfAbsent(subscriber.bus(), bus -> new ArrayList<>()).add(method);
                        }
                    }
                }
            }
        }
        return buses;
    }

    private static void post(Map<EventBusSubscriber.Bus, List<Method>> buses, EventBusSubscriber.Bus bus, Object event)
            throws ReflectiveOperationException {
        for (Method method : buses.getOrDefault(bus, List.of())) {
            if (method.getParameterTypes()[0].isInstance(event)) {
                // Listeners are not sorted by priority, unlike on NeoForge's event bus, which
                // orders them by EventPriority.
                method.invoke(null, event);
            }
        }
    }

    private static void render(LocalPlayer player, String contextName, PrintStream out) {
        final ItemDisplayContext context = contextName.isEmpty() ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                : ItemDisplayContext.valueOf(contextName.toUpperCase(Locale.ROOT));
        final boolean leftHand = context.name().contains("LEFT");
        final ItemStack stack = leftHand ? player.getOffhandItem() : player.getMainHandItem();
        final PoseStack poseStack = new PoseStack();
        new ItemInHandRenderer().renderItem(player, stack, context, leftHand, poseStack, null, 0xF000F0);
        final Matrix4f pose = poseStack.last().pose();
        final Vector3f translation = pose.getTranslation(new Vector3f());
        final Vector3f rotation = new Matrix4f(pose).normalize3x3().getEulerAnglesXYZ(new Vector3f());
        final Vector3f scale = pose.getScale(new Vector3f());
        out.printf(Locale.ROOT, "render %s %s translate %.3f %.3f %.3f rotate %.1f %.1f %.1f scale %.3f %.3f %.3f%n",
                stack.isEmpty() ? "empty" : BuiltInRegistries.ITEM.getKey(stack.getItem()),
                context.name().toLowerCase(Locale.ROOT), translation.x, translation.y, translation.z,
                Math.toDegrees(rotation.x) + 0.0, Math.toDegrees(rotation.y) + 0.0, Math.toDegrees(rotation.z) + 0.0,
                scale.x, scale.y, scale.z);
    }

    private static ItemStack stack(String id) {
        return id.isEmpty() ? ItemStack.EMPTY : new ItemStack(BuiltInRegistries.item(id));
    }

    private static String option(List<String> options, String name, String defaultValue) {
        final int index = options.indexOf(name);
        return index >= 0 && index + 1 < options.size() ? options.get(index + 1) : defaultValue;
    }

    private static String tomlValue(String toml, String key) {
        final Matcher matcher = Pattern.compile("(?m)^\\s*" + key + "\\s*=\\s*\"([^\"]*)\"").matcher(toml);
        matcher.find();
        return matcher.group(1);
    }
}
