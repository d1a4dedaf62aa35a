// Stand-in for Minecraft's ArmorItem (not the real game): only what the sillieh mod calls.
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

public class ArmorItem extends Item {
    private final ArmorMaterial material;
    private final EquipmentSlot slot;

    public ArmorItem(ArmorMaterial material, EquipmentSlot slot, Item.Properties properties) {
        super(properties);
        this.material = material;
        this.slot = slot;
    }

    /** getMaterial */
    public ArmorMaterial m_40401_() {
        return material;
    }

    /** getEquipmentSlot */
    public EquipmentSlot m_40402_() {
        return slot;
    }
}
