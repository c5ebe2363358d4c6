// Stand-in for Minecraft's Language: the lines of the en_us.json it is handed.
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

public class Language {
    private static final Language INSTANCE = new Language();

    private final Map<String, String> lines = new HashMap<>();

    public static Language getInstance() {
        return INSTANCE;
    }

    public void load(Reader json) {
        lines.putAll(new Gson().fromJson(json, new TypeToken<Map<String, String>>() { }.getType()));
    }

    public String getOrDefault(String key) {
        return lines.getOrDefault(key, key);
    }
}
