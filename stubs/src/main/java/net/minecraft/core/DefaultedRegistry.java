// Stand-in for Minecraft's DefaultedRegistry.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

@FunctionalInterface
public interface DefaultedRegistry<T> {
    ResourceLocation getKey(T value);
}
