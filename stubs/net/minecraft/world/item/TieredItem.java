// Stand-in for Minecraft's TieredItem (not the real game): only what the sillieh mod calls.
package net.minecraft.world.item;

public class TieredItem extends Item {
    /** The tier's uses become the durability. */
    public TieredItem(Tier tier, Item.Properties properties) {
        super(properties.m_41503_(tier.m_6609_()));
    }
}
