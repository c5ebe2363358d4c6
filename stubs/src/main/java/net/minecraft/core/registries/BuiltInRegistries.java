// Stand-in for Minecraft's BuiltInRegistries: an item for each id held.
package net.minecraft.core.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
    private static final Map<String, Item> ITEMS = new LinkedHashMap<>();
    public static final DefaultedRegistry<Item> ITEM = item -> ITEMS.entrySet().stream()
            .filter(entry -> entry.getValue() == item)
            .map(entry -> ResourceLocation.parse(entry.getKey()))
            .findFirst()
            .orElse(null);

    private BuiltInRegistries() {
    }

    public static Item item(String id) {
        return ITEMS.computeIfAbsent(ResourceLocation.parse(id).toString(), key -> new Item());
    }
}
