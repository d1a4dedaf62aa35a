// Stand-in for Minecraft's EditBox (not the real game): only what the sillieh mod calls.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/** A one-line text field; the cursor stays at the end of the text. */
public class EditBox extends AbstractWidget {
    private String value = "";
    /**
     * Fixed at 32 in this stub; Minecraft's EditBox also starts at 32 but lets callers change the
     * limit.
     */
    private final int maxLength = 32;
    private boolean bordered = true;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        changed();
    }

    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    public void m_94182_(boolean bordered) {
        this.bordered = bordered;
    }

    public void m_257771_(Component hint) {
        this.hint = hint;
    }

    private void changed() {
        if (responder != null) {
            responder.accept(value);
        }
    }

    private boolean editable() {
        return f_93624_ && f_93623_ && m_93696_();
    }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        if (!editable() || c < ' ' || c == 127 || c == '\u00a7' || value.length() >= maxLength) {
            return false;
        }
        value = value + c;
        changed();
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Only backspace is handled; Minecraft's EditBox also moves the cursor, deletes forward,
        // selects, copies and pastes.
        if (editable() && keyCode == GLFW.GLFW_KEY_BACKSPACE) {
            if (!value.isEmpty()) {
                value = value.substring(0, value.length() - 1);
                changed();
            }
            return true;
        }
        return false;
    }
}
