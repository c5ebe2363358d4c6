// Stand-in for Minecraft's Font: fixed-width, 6 pixels a character.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public static final int CHAR_WIDTH = 6;

    public int width(String text) {
        return text.length() * CHAR_WIDTH;
    }

    public int width(FormattedText text) {
        return width(text.getString());
    }

    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        final List<FormattedCharSequence> lines = new ArrayList<>();
        // Wraps only at spaces by counting characters; Minecraft's Font wraps by measured glyph
        // widths.
        final Matcher line = Pattern.compile(".{1," + maxWidth / CHAR_WIDTH + "}(?= |$)").matcher(text.getString());
        while (line.find()) {
            final String found = line.group().trim();
            lines.add(() -> found);
        }
        return lines;
    }
}
