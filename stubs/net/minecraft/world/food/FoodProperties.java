// Stand-in for Minecraft's FoodProperties (not the real game): only what the sillieh mod calls.
package net.minecraft.world.food;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.effect.MobEffectInstance;

/**
 * Holds fixed food values built through Builder. The constructor copies the builder's fields and
 * takes an unmodifiable copy of its effect list, so later builder calls leave a built instance
 * unchanged.
 */
public class FoodProperties {
    private final int nutrition;
    private final float saturationModifier;
    private final boolean canAlwaysEat;
    private final List<Effect> effects;

    private FoodProperties(Builder builder) {
        this.nutrition = builder.nutrition;
        this.saturationModifier = builder.saturationModifier;
        this.canAlwaysEat = builder.canAlwaysEat;
        this.effects = List.copyOf(builder.effects);
    }

    /** getNutrition */
    public int m_38744_() {
        return nutrition;
    }

    /** getSaturationModifier */
    public float m_38745_() {
        return saturationModifier;
    }

    /** canAlwaysEat: may be eaten with a full food bar. */
    public boolean m_38747_() {
        return canAlwaysEat;
    }

    /** The effects applied when eaten, each with its chance. */
    public List<Effect> effects() {
        return effects;
    }

    public record Effect(Supplier<MobEffectInstance> effect, float chance) {
    }

    public static class Builder {
        private int nutrition;
        private float saturationModifier;
        private boolean canAlwaysEat;
        private final List<Effect> effects = new ArrayList<>();

        /** nutrition */
        public Builder m_38760_(int nutrition) {
            this.nutrition = nutrition;
            return this;
        }

        /** saturationMod */
        public Builder m_38758_(float saturationModifier) {
            this.saturationModifier = saturationModifier;
            return this;
        }

        /** alwaysEat */
        public Builder m_38765_() {
            this.canAlwaysEat = true;
            return this;
        }

        /** Forge's effect(supplier, probability). */
        public Builder effect(Supplier<MobEffectInstance> effect, float chance) {
            this.effects.add(new Effect(effect, chance));
            return this;
        }

        /** build */
        public FoodProperties m_38767_() {
            return new FoodProperties(this);
        }
    }
}
