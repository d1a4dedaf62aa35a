// Stand-in for Minecraft's Component (not the real game): only what the sillieh mod calls.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

public interface Component extends Message {
    /** literal */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null, null, new Object[0]);
    }

    /** translatable */
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(null, key, null, new Object[0]);
    }

    /** translatable with arguments */
    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(null, key, null, args);
    }

    /** translatableWithFallback: the fallback text is used when the language has no such key */
    static MutableComponent m_264642_(String key, String fallback, Object... args) {
        return new MutableComponent(null, key, fallback, args);
    }

    /** empty */
    static MutableComponent m_237119_() {
        return m_237113_("");
    }

    /** getStyle */
    Style m_7383_();

    /** copy */
    MutableComponent m_6881_();

    /** The plain text: this component's own text followed by its siblings'. */
    @Override
    String getString();
}
