// Stand-in for Minecraft's Font (not the real game): only what the sillieh mod calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import org.joml.Matrix4f;

/** Every character is CHAR_WIDTH pixels wide; drawing draws nothing. */
public class Font {
    public static final int CHAR_WIDTH = 6;

    public enum DisplayMode {
        NORMAL,
        SEE_THROUGH,
        POLYGON_OFFSET
    }

    /** One wrapped line of plain text. */
    public static final class Line implements FormattedCharSequence {
        public final String text;

        public Line(String text) {
            this.text = text;
        }
    }

    public int m_92895_(String text) {
        return text == null ? 0 : text.length() * CHAR_WIDTH;
    }

    public int m_92852_(Component text) {
        return m_92895_(text.getString());
    }

    public int m_92724_(FormattedCharSequence text) {
        return text instanceof Line line ? m_92895_(line.text) : 0;
    }

    /** The longest start of text no wider than width. */
    public String m_92834_(String text, int width) {
        int chars = Math.max(0, width / CHAR_WIDTH);
        return text.length() <= chars ? text : text.substring(0, chars);
    }

    /** Greedy word wrap to lines no wider than width (a longer word is cut). */
    public List<FormattedCharSequence> m_92923_(Component text, int width) {
        int max = Math.max(1, width / CHAR_WIDTH);
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String para : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : para.split(" ")) {
                while (word.length() > max) {
                    if (line.length() > 0) {
                        lines.add(new Line(line.toString()));
                        line.setLength(0);
                    }
                    lines.add(new Line(word.substring(0, max)));
                    word = word.substring(max);
                }
                if (line.length() > 0 && line.length() + 1 + word.length() > max) {
                    lines.add(new Line(line.toString()));
                    line.setLength(0);
                }
                if (line.length() > 0) {
                    line.append(' ');
                }
                line.append(word);
            }
            lines.add(new Line(line.toString()));
        }
        return lines;
    }

    public int m_272077_(Component text, float x, float y, int color, boolean shadow, Matrix4f matrix,
            MultiBufferSource buffers, DisplayMode mode, int background, int light) {
        return (int) x + m_92852_(text);
    }
}
