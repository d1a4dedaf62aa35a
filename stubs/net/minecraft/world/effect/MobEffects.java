// Stand-in for Minecraft's MobEffects (not the real game): only what the sillieh mod calls.
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.Map;

public class MobEffects {
    /** Stand-in: the vanilla effects by path, for the host to put in the effect registry. */
    public static final Map<String, MobEffect> VANILLA = new LinkedHashMap<>();
    public static final MobEffect f_19596_ = vanilla("speed", MobEffectCategory.BENEFICIAL, 8171462);
    public static final MobEffect f_19597_ = vanilla("slowness", MobEffectCategory.HARMFUL, 5926017);
    public static final MobEffect f_19600_ = vanilla("strength", MobEffectCategory.BENEFICIAL, 9643043);
    public static final MobEffect f_19603_ = vanilla("jump_boost", MobEffectCategory.BENEFICIAL, 2293580);
    public static final MobEffect f_19604_ = vanilla("nausea", MobEffectCategory.HARMFUL, 5578058);
    public static final MobEffect f_19605_ = vanilla("regeneration", MobEffectCategory.BENEFICIAL, 13458603);
    public static final MobEffect f_19606_ = vanilla("resistance", MobEffectCategory.BENEFICIAL, 10044730);
    public static final MobEffect f_19607_ = vanilla("fire_resistance", MobEffectCategory.BENEFICIAL, 14981690);
    public static final MobEffect f_19610_ = vanilla("blindness", MobEffectCategory.HARMFUL, 2039587);
    public static final MobEffect f_19611_ = vanilla("night_vision", MobEffectCategory.BENEFICIAL, 2039713);
    public static final MobEffect f_19613_ = vanilla("weakness", MobEffectCategory.HARMFUL, 4738376);
    public static final MobEffect f_19614_ = vanilla("poison", MobEffectCategory.HARMFUL, 5149489);
    public static final MobEffect f_19617_ = vanilla("absorption", MobEffectCategory.BENEFICIAL, 2445989);
    public static final MobEffect f_19619_ = vanilla("glowing", MobEffectCategory.NEUTRAL, 9740385);
    public static final MobEffect f_19591_ = vanilla("slow_falling", MobEffectCategory.BENEFICIAL, 16773073);
    public static final MobEffect f_216964_ = vanilla("darkness", MobEffectCategory.HARMFUL, 2235688);

    /**
     * Each effect is a bare MobEffect with no attribute modifiers or per-tick action, unlike
     * Minecraft, where speed, strength and others change attributes and poison or regeneration act
     * every few ticks.
     */
    private static MobEffect vanilla(String id, MobEffectCategory category, int color) {
        MobEffect effect = new MobEffect(category, color);
        VANILLA.put(id, effect);
        return effect;
    }
}
