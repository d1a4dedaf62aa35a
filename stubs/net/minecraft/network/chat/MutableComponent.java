// Stand-in for Minecraft's MutableComponent (not the real game): only what the sillieh mod calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

/** A literal text or a translation key (with fallback and arguments), a style and siblings. */
public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");
    private final String text;
    private final String key;
    private final String fallback;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    MutableComponent(String text, String key, String fallback, Object[] args) {
        this.text = text;
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    /** append */
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** append(String) */
    public MutableComponent m_130946_(String literal) {
        return m_7220_(Component.m_237113_(literal));
    }

    /** setStyle */
    public MutableComponent m_6270_(Style style) {
        this.style = style;
        return this;
    }

    /** withStyle(ChatFormatting) */
    public MutableComponent m_130940_(ChatFormatting format) {
        return m_6270_(style.m_131157_(format));
    }

    /** withStyle(ChatFormatting...) */
    public MutableComponent m_130944_(ChatFormatting... formats) {
        for (ChatFormatting f : formats) m_130940_(f);
        return this;
    }

    @Override
    public Style m_7383_() {
        return style;
    }

    @Override
    public MutableComponent m_6881_() {
        MutableComponent copy = new MutableComponent(text, key, fallback, args);
        copy.style = style;
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override
    public String getString() {
        StringBuilder b = new StringBuilder(text != null ? text : translate());
        for (Component sibling : siblings) b.append(sibling.getString());
        return b.toString();
    }

    /** The language's text for the key (or the fallback, else the key) with %s / %n$s filled in. */
    private String translate() {
        String format = Language.m_128107_().m_118919_(key, fallback != null ? fallback : key);
        StringBuilder b = new StringBuilder();
        Matcher m = FORMAT.matcher(format);
        int next = 0, end = 0;
        while (m.find()) {
            b.append(format, end, m.start());
            end = m.end();
            String conv = m.group(2);
            if (conv.equals("%")) {
                b.append('%');
            } else if (conv.equals("s")) {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                if (index < 0 || index >= args.length) return format;
                Object arg = args[index];
                b.append(arg instanceof Component c ? c.getString() : String.valueOf(arg));
            } else {
                return format;
            }
        }
        return b.append(format.substring(end)).toString();
    }

    @Override
    public String toString() {
        // This returns the plain text, unlike the game's toString, which describes the contents,
        // siblings and style instead.
        return getString();
    }
}
