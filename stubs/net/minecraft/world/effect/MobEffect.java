// Stand-in for Minecraft's MobEffect (not the real game): only what the sillieh mod calls.
package net.minecraft.world.effect;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.ItemStack;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;

    public MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public List<ItemStack> getCurativeItems() {
        return new ArrayList<>();
    }
}
