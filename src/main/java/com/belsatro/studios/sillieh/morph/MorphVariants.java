package com.belsatro.studios.sillieh.morph;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.DyeColor;

/**
 * Extracts the per-mob "variant" NBT from a living entity, so a morph can keep its
 * look - a villager's profession and biome (VillagerData), a sheep's color, a
 * rabbit's type, baby-ness, and so on. Only a small whitelist of those keys is
 * copied rather than the whole entity save.
 */
public final class MorphVariants {
    /** The NBT keys worth carrying over. */
    private static final String[] KEYS = {
            "Age", "IsBaby",                          // baby / adult
            "Variant", "variant", "Type",             // mob variant ids
            "VillagerData",                           // villager profession + biome type
            "Color",                                  // sheep, shulker
            "Size",                                   // slime / magma cube size
            "powered",                                // creeper
            "RabbitType",                             // rabbit marking
            "MainGene", "HiddenGene",                 // panda genes
            "IsScreamingGoat",                        // screaming goat
            "Sheared"                                 // sheared sheep
    };

    /** Boolean variant keys that should be written <em>true-or-removed</em>. */
    private static final String[] FLAGS = {"IsBaby", "powered", "IsScreamingGoat", "Sheared"};

    private MorphVariants() {
    }

    /**
     * Pulls the variant fields off a living entity. Returns an empty tag if saving
     * the entity fails.
     */
    public static CompoundTag of(LivingEntity entity) {
        // Any RuntimeException from saving the entity is swallowed, so callers get an empty tag,
        // which label() shows as "Default".
        CompoundTag whole;
        try {
            whole = entity.m_20240_(new CompoundTag());
        } catch (RuntimeException ignored) {
            return new CompoundTag();
        }

        // Only keys listed in KEYS reach the result; everything else in the entity save is left
        // behind.
        CompoundTag out = new CompoundTag();
        for (String key : KEYS) {
            Tag value = whole.m_128423_(key);
            if (value != null) {
                out.m_128365_(key, value.m_6426_());
            }
        }

        // After this block a baby always carries Age -24000 and an adult carries no Age. For
        // example, -1200 becomes -24000, and 0 or 6000 is removed. Two variants then differ only
        // in baby vs adult, not in how far the baby has grown.
        if (out.m_128441_("Age")) {
            // Keep only the maturity: any baby age becomes a fixed baby age.
            if (out.m_128451_("Age") < 0) {
                out.m_128405_("Age", -24000);
            } else {
                out.m_128473_("Age");   // adults need no Age
            }
        }
        // Flags are kept only when true; a stray `false` is dropped.
        for (String flag : FLAGS) {
            // Only flags that are present and read false are removed, so a flag left in the tag
            // always means true.
            if (out.m_128441_(flag) && !out.m_128471_(flag)) {
                out.m_128473_(flag);
            }
        }
        return out;
    }

    /**
     * A short, human label for an identity's variant - e.g. "Baby, Charged" or
     * "Farmer, Savanna". Returns "Default" for a null or empty tag, and "Variant"
     * when none of the known keys yields a part.
     */
    public static String label(CompoundTag nbt) {
        // A null tag and a tag with no keys both give "Default". A non-empty tag whose keys yield
        // nothing gives "Variant" at the end.
        if (nbt == null || nbt.m_128456_()) {
            return "Default";
        }
        List<String> parts = new ArrayList<>();

        // Either a negative Age or the IsBaby flag is enough. "Baby" is always the first part when
        // present.
        if (nbt.m_128451_("Age") < 0 || nbt.m_128471_("IsBaby")) {
            parts.add("Baby");
        }

        // Villager: profession + biome (e.g. "Farmer", "Savanna").
        if (nbt.m_128425_("VillagerData", Tag.TAG_COMPOUND)) {
            CompoundTag vd = nbt.m_128469_("VillagerData");
            String profession = pretty(vd.m_128461_("profession"));
            String biome = pretty(vd.m_128461_("type"));
            // A "None" profession is left out, so a villager without a job shows only its biome.
            if (!profession.isEmpty() && !profession.equals("None")) parts.add(profession);
            if (!biome.isEmpty()) parts.add(biome);
        }

        // Variant keys hold either string ids or plain int indices; ints are shown
        // as a one-based variant number.
        for (String key : new String[]{"variant", "Variant", "Type", "RabbitType"}) {
            Tag t = nbt.m_128423_(key);
            if (t == null) continue;
            if (t instanceof StringTag) {
                parts.add(pretty(t.m_7916_()));
            } else {
                parts.add("Variant " + (nbt.m_128451_(key) + 1));
            }
        }
        if (nbt.m_128441_("Color")) {
            // The stored int is mapped through DyeColor, and its name is passed through pretty()
            // for capitals.
            parts.add(pretty(DyeColor.m_41053_(nbt.m_128451_("Color")).m_41065_()));
        }
        if (nbt.m_128441_("Size")) {
            // Shown one-based: a stored Size of 0 gives "Size 1".
            parts.add("Size " + (nbt.m_128451_("Size") + 1));
        }
        if (nbt.m_128471_("powered")) {
            parts.add("Charged");
        }
        if (nbt.m_128471_("IsScreamingGoat")) {
            parts.add("Screaming");
        }
        if (nbt.m_128471_("Sheared")) {
            parts.add("Sheared");
        }
        if (nbt.m_128441_("MainGene")) {
            parts.add(pretty(nbt.m_128461_("MainGene")));
        }
        // The hidden gene is only shown when it differs from the main gene, so a panda with
        // matching genes gets a single part.
        if (nbt.m_128441_("HiddenGene") && !nbt.m_128461_("HiddenGene").equals(nbt.m_128461_("MainGene"))) {
            parts.add(pretty(nbt.m_128461_("HiddenGene")));
        }

        return parts.isEmpty() ? "Variant" : String.join(", ", parts);
    }

    /** {@code "minecraft:warm"} &rarr; {@code "Warm"}, {@code "frog_type"} &rarr; {@code "Frog Type"}. */
    private static String pretty(String name) {
        // Null or empty gives "", which the villager branch checks with isEmpty before adding a
        // part.
        if (name == null || name.isEmpty()) {
            return "";
        }
        // Everything up to and including the first colon is dropped, so "minecraft:light_blue"
        // gives "Light Blue". "minecraft:" alone gives "".
        int colon = name.indexOf(':');
        if (colon >= 0) {
            name = name.substring(colon + 1);
        }
        name = name.replace('_', ' ').trim();
        StringBuilder out = new StringBuilder();
        for (String word : name.split("\\s+")) {
            if (word.isEmpty()) continue;
            if (out.length() > 0) out.append(' ');
            // Only the first letter of each word is raised; the rest is kept as written.
            out.append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
        }
        return out.toString();
    }
}
