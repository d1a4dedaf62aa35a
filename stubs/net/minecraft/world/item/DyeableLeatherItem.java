// Stand-in for Minecraft's DyeableLeatherItem (not the real game): only what the sillieh mod calls.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;

public interface DyeableLeatherItem {
    /** getColor: display.color of the stack, else the undyed leather colour. */
    default int m_41121_(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag != null && tag.m_128425_("display", 10)) {
            CompoundTag display = tag.m_128469_("display");
            if (display.m_128425_("color", 3)) return display.m_128451_("color");
        }
        return 0xA06540;
    }
}
