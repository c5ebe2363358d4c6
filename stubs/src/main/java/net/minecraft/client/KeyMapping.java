// Stand-in for Minecraft's KeyMapping: counts presses until consumed.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private final int keyCode;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        // Name and category are dropped; Minecraft's KeyMapping keeps them.
        this.keyCode = keyCode;
    }

    public void press(int pressedKey) {
        if (pressedKey == keyCode) {
            clickCount++;
        }
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }
}
