// Stand-in for Minecraft's FormattedCharSequence: one line cut to a width.
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    String text();
}
