/*
 * Each public factory passes a pair of parallel arrays to make. make picks a random index,
 * resolves the matching sillieh damage type and wraps it in a Source whose death message uses that
 * same index.
 */
package com.belsatro.studios.sillieh.gameplay;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Helper class for creating sillieh-namespaced damage sources for outlet shocks and bell blasts,
 * each with a randomly chosen fallback death message.
 */
public final class SillyDamage {

    /**
     * Keys and texts are parallel: SHOCK[i] belongs to SHOCK_TEXT[i], and BELL to BELL_TEXT
     * likewise. make draws its index from the key array's length, so each text array must be at
     * least as long as its key array.
     */
    private static final String[] SHOCK = {
        "outlet_shock_1",
        "outlet_shock_2",
        "outlet_shock_3",
    };

    private static final String[] SHOCK_TEXT = {
        "%1$s tried to fork the outlet and lost",
        "%1$s was warned not to put a fork in the outlet",
        "%1$s turned into a pile of ash after a very bad lunch idea",
    };

    private static final String[] BELL = {
        "bell_blast_1",
        "bell_blast_2",
    };

    private static final String[] BELL_TEXT = {
        "%1$s should have run away from the bell",
        "%1$s heard the bell toll for them",
    };

    private SillyDamage() {}

    private static final class Source extends DamageSource {
        private final String key;
        private final String text;

        Source(Holder<DamageType> type, String key, String text) {
            super(type);
            this.key = key;
            this.text = text;
        }

        /**
         * Builds a translatable message keyed death.attack.sillieh.<key>, with text as the
         * fallback and the dying entity's name filling %1$s. For index 1 of the shock arrays the
         * key is death.attack.sillieh.outlet_shock_2.
         */
        @Override
        public Component m_6157_(LivingEntity entity) {
            return Component.m_264642_("death.attack.sillieh." + key, text, entity.m_5446_());
        }
    }

    private static DamageSource make(Level level, String[] keys, String[] texts) {
        int index = level.f_46441_.m_188503_(keys.length);
        Registry<DamageType> registry = level.m_9598_().m_175515_(Registries.f_268580_);
        // Falls back to generic damage when the datapack type is missing
        Holder<DamageType> type = registry
            .m_203636_(ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("sillieh", keys[index])))
            .orElseGet(() -> registry.m_246971_(DamageTypes.f_268433_));
        // The sillieh key is passed on even when the type fell back to generic damage, so the
        // custom death message survives the fallback.
        return new Source(type, keys[index], texts[index]);
    }

    public static DamageSource outletShock(Level level) {
        return make(level, SHOCK, SHOCK_TEXT);
    }

    public static DamageSource bellBlast(Level level) {
        return make(level, BELL, BELL_TEXT);
    }
}
