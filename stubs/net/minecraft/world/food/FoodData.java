// Stand-in for Minecraft's FoodData (not the real game): only what the sillieh mod calls.
package net.minecraft.world.food;

/** A player's food bar: level 0..20 and saturation (no exhaustion: hunger does not tick down). */
public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;

    /** eat(nutrition, saturationModifier) */
    public void m_38707_(int nutrition, float saturationModifier) {
        foodLevel = Math.min(nutrition + foodLevel, 20);
        saturationLevel = Math.min(saturationLevel + nutrition * saturationModifier * 2.0F, foodLevel);
    }

    /** needsFood */
    public boolean m_38721_() {
        return foodLevel < 20;
    }

    /** getFoodLevel */
    public int m_38702_() {
        return foodLevel;
    }

    /** setFoodLevel */
    public void m_38705_(int foodLevel) {
        this.foodLevel = foodLevel;
    }

    /** getSaturationLevel */
    public float m_38722_() {
        return saturationLevel;
    }
}
