// Stand-in for Minecraft's ResourceLocation.
package net.minecraft.resources;

public final class ResourceLocation {
    private final String location;

    private ResourceLocation(String location) {
        this.location = location;
    }

    public static ResourceLocation parse(String location) {
        // Unlike Minecraft, accepts any characters unchecked.
        return new ResourceLocation(location.contains(":") ? location : "minecraft:" + location);
    }

    @Override
    public String toString() {
        return location;
    }
}
