// Stand-in for Minecraft's InputConstants (not the real game): only what the sillieh mod calls.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

public class InputConstants {
    public static final int KEY_V = GLFW.GLFW_KEY_V;
    public static final int KEY_Y = GLFW.GLFW_KEY_Y;

    public enum Type {
        KEYSYM,
        SCANCODE,
        MOUSE
    }

    public static class Key {
        private final Type type;
        private final int value;

        public Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        public Type getType() {
            return type;
        }

        public int getValue() {
            return value;
        }
    }
}
