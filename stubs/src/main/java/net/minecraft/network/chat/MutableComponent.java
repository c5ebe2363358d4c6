// Stand-in for Minecraft's MutableComponent: literal or translated text.
package net.minecraft.network.chat;

import java.util.Locale;

import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text;
    private final Object[] args;

    MutableComponent(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    @Override
    public String getString() {
        // String.format here; Minecraft itself parses only %s forms.
        return args == null ? text : String.format(Locale.ROOT, Language.getInstance().getOrDefault(text), args);
    }
}
