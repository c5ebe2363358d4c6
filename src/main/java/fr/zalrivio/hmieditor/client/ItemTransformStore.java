/*
 * Keeps per-item transform settings in one JSON file in the game's config directory, read once on
 * first access and written back only when save is called. All access goes through synchronized
 * static methods sharing one ConfigFile, which is sanitized on each use so that a null map or null
 * entries never reach callers. If the file is missing, load creates it; if the file cannot be
 * parsed or read, load copies it aside with a timestamp and starts empty. save writes to a
 * temporary sibling and then moves it over the real file.
 */
package fr.zalrivio.hmieditor.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import fr.zalrivio.hmieditor.HmiEditor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.FMLPaths;

public final class ItemTransformStore {
    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .create();

    private static final Path CONFIG_PATH = FMLPaths.CONFIGDIR.get().resolve("holdmyitems_editor.json");
    /**
     * Second resolution, so backups of broken files made within the same second share a name.
     */
    private static final DateTimeFormatter BACKUP_STAMP = DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss");

    private static ConfigFile config = new ConfigFile();
    /**
     * Set even when loading fails, so a broken file is not re-read on every access.
     */
    private static boolean loaded;

    private ItemTransformStore() {
    }

    public static synchronized void load() {
        // Marked first so the save below and any later ensureLoaded call skip loading again.
        loaded = true;
        if (!Files.exists(CONFIG_PATH)) {
            // The in-memory config is still empty here, so this writes a default file.
            save();
            return;
        }

        try (BufferedReader reader = Files.newBufferedReader(CONFIG_PATH, StandardCharsets.UTF_8)) {
            ConfigFile fromDisk = GSON.fromJson(reader, ConfigFile.class);
            // Gson yields null for an empty file; sanitized repairs a missing map or null entries.
            config = fromDisk == null ? new ConfigFile() : fromDisk.sanitized();
        } catch (JsonSyntaxException | IOException exception) {
            HmiEditor.LOGGER.error("Could not load {}", CONFIG_PATH, exception);
            // The broken file stays in place until the next save overwrites it, so the backup
            // keeps the only copy of its contents.
            backupBrokenConfig();
            config = new ConfigFile();
        }
    }

    public static synchronized boolean save() {
        ensureLoadedForSave();
        // Same directory as the target, so the move can stay on one filesystem and be atomic.
        Path temporary = CONFIG_PATH.resolveSibling(CONFIG_PATH.getFileName() + ".tmp");
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            try (BufferedWriter writer = Files.newBufferedWriter(temporary, StandardCharsets.UTF_8)) {
                // sanitized changes the shared config in place before writing it.
                GSON.toJson(config.sanitized(), writer);
            }
            // Prefer an atomic move, falling back to a plain move where it is not supported.
            try {
                Files.move(temporary, CONFIG_PATH, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException ignored) {
                Files.move(temporary, CONFIG_PATH, StandardCopyOption.REPLACE_EXISTING);
            }
            return true;
        } catch (IOException exception) {
            HmiEditor.LOGGER.error("Could not save {}", CONFIG_PATH, exception);
            return false;
        }
    }

    public static synchronized Optional<Transform> get(ItemStack stack) {
        String itemId = itemId(stack);
        // An empty or null stack gives an empty result without touching the file.
        return itemId == null ? Optional.empty() : get(itemId);
    }

    public static synchronized Optional<Transform> get(String itemId) {
        ensureLoaded();
        return Optional.ofNullable(config.sanitized().items.get(itemId));
    }

    public static synchronized boolean contains(String itemId) {
        ensureLoaded();
        return config.sanitized().items.containsKey(itemId);
    }

    public static synchronized void put(String itemId, Transform transform) {
        ensureLoaded();
        // Only changes memory; the change is persisted by a later save.
        config.sanitized().items.put(itemId, transform.sanitized());
    }

    public static synchronized void remove(String itemId) {
        ensureLoaded();
        config.sanitized().items.remove(itemId);
    }

    /**
     * Does not use store state, so it needs no lock.
     */
    public static String itemId(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return null;
        }
        // The key prints as namespace:path, the same form used as map keys.
        return BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
    }

    public static Path configPath() {
        return CONFIG_PATH;
    }

    private static void ensureLoaded() {
        if (!loaded) {
            load();
        }
    }

    private static void ensureLoadedForSave() {
        if (!loaded) {
            // A save does not load from disk; it simply marks the store as ready.
            loaded = true;
        }
    }

    private static void backupBrokenConfig() {
        // Reached when the read failed because the file vanished after the exists check.
        if (!Files.exists(CONFIG_PATH)) {
            return;
        }
        String stamp = LocalDateTime.now().format(BACKUP_STAMP);
        Path backup = CONFIG_PATH.resolveSibling(CONFIG_PATH.getFileName() + ".broken-" + stamp);
        try {
            Files.copy(CONFIG_PATH, backup, StandardCopyOption.COPY_ATTRIBUTES);
            HmiEditor.LOGGER.warn("Backed up invalid HMI Editor config to {}", backup);
        } catch (IOException exception) {
            HmiEditor.LOGGER.error("Could not back up invalid config {}", CONFIG_PATH, exception);
        }
    }

    private static final class ConfigFile {
        private Map<String, Transform> items = new LinkedHashMap<>();

        private ConfigFile sanitized() {
            if (items == null) {
                items = new LinkedHashMap<>();
            }
            // Null entries become defaults and the rest are sanitized; replaceAll keeps insertion
            // order.
            items.replaceAll((id, transform) -> transform == null ? Transform.defaults() : transform.sanitized());
            return this;
        }
    }
}
