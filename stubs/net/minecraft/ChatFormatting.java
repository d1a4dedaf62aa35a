// Stand-in for Minecraft's ChatFormatting (not the real game): only what the sillieh mod calls.
package net.minecraft;

/** The formats the mod uses, with their colours (null for ITALIC). */
public enum ChatFormatting {
    DARK_AQUA(0x00AAAA),
    DARK_RED(0xAA0000),
    DARK_PURPLE(0xAA00AA),
    GOLD(0xFFAA00),
    GRAY(0xAAAAAA),
    DARK_GRAY(0x555555),
    GREEN(0x55FF55),
    AQUA(0x55FFFF),
    RED(0xFF5555),
    LIGHT_PURPLE(0xFF55FF),
    YELLOW(0xFFFF55),
    WHITE(0xFFFFFF),
    ITALIC(null);

    private final Integer color;

    ChatFormatting(Integer color) {
        this.color = color;
    }

    /** isColor */
    public boolean m_126664_() {
        return color != null;
    }

    /** getColor */
    public Integer m_126665_() {
        return color;
    }
}
