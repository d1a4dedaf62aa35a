// Stand-in for Minecraft's Language (not the real game): only what the sillieh mod calls.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

/** The translations: one settable instance, empty until the host injects one (e.g. from the mod's
 *  en_us.json through {@link #fromMap}). */
public abstract class Language {
    /** The game's own English names of the vanilla mobs the stand-in has (its en_us.json is not here). */
    private static final Map<String, String> VANILLA_MOBS = Map.ofEntries(
            Map.entry("entity.minecraft.bat", "Bat"), Map.entry("entity.minecraft.bee", "Bee"),
            Map.entry("entity.minecraft.blaze", "Blaze"), Map.entry("entity.minecraft.cat", "Cat"),
            Map.entry("entity.minecraft.chicken", "Chicken"), Map.entry("entity.minecraft.cow", "Cow"),
            Map.entry("entity.minecraft.creeper", "Creeper"), Map.entry("entity.minecraft.ender_dragon", "Ender Dragon"),
            Map.entry("entity.minecraft.fox", "Fox"), Map.entry("entity.minecraft.iron_golem", "Iron Golem"),
            Map.entry("entity.minecraft.panda", "Panda"), Map.entry("entity.minecraft.parrot", "Parrot"),
            Map.entry("entity.minecraft.pig", "Pig"), Map.entry("entity.minecraft.rabbit", "Rabbit"),
            Map.entry("entity.minecraft.sheep", "Sheep"), Map.entry("entity.minecraft.turtle", "Turtle"),
            Map.entry("entity.minecraft.vex", "Vex"), Map.entry("entity.minecraft.villager", "Villager"),
            Map.entry("entity.minecraft.witch", "Witch"), Map.entry("entity.minecraft.wither", "Wither"),
            Map.entry("entity.minecraft.wolf", "Wolf"), Map.entry("entity.minecraft.zombie", "Zombie"));
    private static volatile Language instance = fromMap(Map.of());

    /** getInstance */
    public static Language m_128107_() {
        return instance;
    }

    /** inject */
    public static void m_128114_(Language language) {
        instance = language;
    }

    /** A language over a key to text map, on top of the vanilla mob names. */
    public static Language fromMap(Map<String, String> entries) {
        Map<String, String> all = new HashMap<>(VANILLA_MOBS);
        all.putAll(entries);
        Map<String, String> copy = Map.copyOf(all);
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
