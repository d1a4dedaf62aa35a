// Stand-in for Minecraft's Style (not the real game): only what the sillieh mod calls.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/** Plain: a colour and the italic flag, the only parts the mod sets. */
public class Style {
    /** EMPTY */
    public static final Style f_131099_ = new Style(null, false);
    private final TextColor color;
    private final boolean italic;

    private Style(TextColor color, boolean italic) {
        this.color = color;
        this.italic = italic;
    }

    /** getColor */
    public TextColor m_131135_() {
        return color;
    }

    /** isItalic */
    public boolean m_131161_() {
        return italic;
    }

    /** withColor */
    public Style m_131148_(TextColor color) {
        return new Style(color, italic);
    }

    /** applyFormat: a colour replaces the colour, ITALIC sets italic, others are kept plain */
    public Style m_131157_(ChatFormatting format) {
        if (format.m_126664_()) return new Style(TextColor.m_131266_(format.m_126665_()), italic);
        return format == ChatFormatting.ITALIC ? new Style(color, true) : this;
    }
}
