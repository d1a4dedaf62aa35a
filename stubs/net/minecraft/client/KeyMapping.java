// Stand-in for Minecraft's KeyMapping (not the real game): only what the sillieh mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.LinkedHashMap;
import java.util.Map;

/** The host drives it: press/release by key code (all mappings on that key), or per mapping. */
public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();

    private final InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.key = new InputConstants.Key(type, keyCode);
        ALL.put(name, this);
    }

    public static KeyMapping get(String name) {
        return ALL.get(name);
    }

    /** A key goes down: every mapping on it is down and counts one click. */
    public static void press(int keyCode) {
        for (KeyMapping m : ALL.values()) {
            if (m.key.getValue() == keyCode) {
                m.press();
            }
        }
    }

    public static void release(int keyCode) {
        for (KeyMapping m : ALL.values()) {
            if (m.key.getValue() == keyCode) {
                m.release();
            }
        }
    }

    /** All keys let go, clicks not yet consumed dropped (as when a screen opens). */
    public static void m_90847_() {
        for (KeyMapping m : ALL.values()) {
            m.isDown = false;
            m.clickCount = 0;
        }
    }

    public void press() {
        isDown = true;
        clickCount++;
    }

    public void release() {
        isDown = false;
    }

    public boolean m_90857_() {
        return isDown;
    }

    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public boolean m_90832_(int keyCode, int scanCode) {
        return key.getType() == InputConstants.Type.KEYSYM ? key.getValue() == keyCode
                : key.getValue() == scanCode;
    }
}
