// Stand-in for Minecraft's MobEffect (not the real game): only what the sillieh mod calls.
package net.minecraft.world.effect;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.ItemStack;

public class MobEffect {
    public MobEffect(MobEffectCategory category, int color) {
    }

    public List<ItemStack> getCurativeItems() {
        return new ArrayList<>();
    }
}
