// Stand-in for Forge's ForgeHooksClient (not the real game): only what the sillieh mod calls.
package net.minecraftforge.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class ForgeHooksClient {
    /** No item in the stand-in re-skins armor, so the default texture is the answer. */
    public static String getArmorTexture(Entity entity, ItemStack armor, String defaultTexture, EquipmentSlot slot, String type) {
        return defaultTexture;
    }
}
