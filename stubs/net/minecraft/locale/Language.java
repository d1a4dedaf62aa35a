// Stand-in for Minecraft's Language (not the real game): only what the sillieh mod calls.
package net.minecraft.locale;

import java.util.Map;

/** The translations: one settable instance, empty until the host injects one (e.g. from the mod's
 *  en_us.json through {@link #fromMap}). */
public abstract class Language {
    private static volatile Language instance = fromMap(Map.of());

    /** getInstance */
    public static Language m_128107_() {
        return instance;
    }

    /** inject */
    public static void m_128114_(Language language) {
        instance = language;
    }

    /** A language over a key to text map. */
    public static Language fromMap(Map<String, String> entries) {
        Map<String, String> copy = Map.copyOf(entries);
        return new Language() {
            @Override
            public String m_118919_(String key, String fallback) {
                return copy.getOrDefault(key, fallback);
            }

            @Override
            public boolean m_6722_(String key) {
                return copy.containsKey(key);
            }
        };
    }

    /** getOrDefault(key, fallback) */
    public abstract String m_118919_(String key, String fallback);

    /** has */
    public abstract boolean m_6722_(String key);

    /** getOrDefault: the key itself when missing */
    public String m_6834_(String key) {
        return m_118919_(key, key);
    }
}
