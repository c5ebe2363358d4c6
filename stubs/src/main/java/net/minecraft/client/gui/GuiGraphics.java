// Stand-in for Minecraft's GuiGraphics: draws into an image, with no window.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final Graphics2D graphics;

    public GuiGraphics(BufferedImage image) {
        graphics = image.createGraphics();
        // Text uses AWT's monospaced font, not Minecraft's own glyphs.
        graphics.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 9));
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        graphics.setColor(new Color(color, true));
        graphics.fillRect(Math.min(minX, maxX), Math.min(minY, maxY), Math.abs(maxX - minX), Math.abs(maxY - minY));
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(text.getString(), x, y, color, dropShadow);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    public void drawCenteredString(Font font, FormattedCharSequence text, int x, int y, int color) {
        drawCenteredString(font, text.text(), x, y, color);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(text, x - font.width(text) / 2, y, color, true);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        // Draws a plain gray square, or a transparent one for an empty stack, where Minecraft
        // draws the item's model.
        fill(x, y, x + 16, y + 16, stack.isEmpty() ? 0 : 0xFF8B8B8B);
    }

    private int drawString(String text, int x, int y, int color, boolean dropShadow) {
        if (dropShadow) {
            drawString(text, x + 1, y + 1, (color & 0xFCFCFC) >> 2 | color & 0xFF000000, false);
        }
        graphics.setColor(new Color(color, true));
        for (int index = 0; index < text.length(); index++) {
            graphics.drawString(String.valueOf(text.charAt(index)), x + index * Font.CHAR_WIDTH, y + 8);
        }
        return x + text.length() * Font.CHAR_WIDTH;
    }
}
