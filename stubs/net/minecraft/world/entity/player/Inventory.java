// Stand-in for Minecraft's Inventory (not the real game): only what the sillieh mod calls.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** 36 item slots (0..8 the hotbar), then 4 armor slots and the offhand slot. */
public class Inventory implements Container {
    public final List<ItemStack> f_35974_ = slots(36);
    public final List<ItemStack> f_35975_ = slots(4);
    public final List<ItemStack> f_35976_ = slots(1);
    public int f_35977_;
    public final Player f_35978_;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    private static List<ItemStack> slots(int size) {
        return new ArrayList<>(Collections.nCopies(size, ItemStack.f_41583_));
    }

    private List<ItemStack> part(int slot) {
        return slot < 36 ? f_35974_ : slot < 40 ? f_35975_ : f_35976_;
    }

    private int index(int slot) {
        return slot < 36 ? slot : slot < 40 ? slot - 36 : 0;
    }

    /** tick: each held stack's inventoryTick; only the selected hotbar slot counts as selected. */
    public void m_36068_() {
        for (int i = 0; i < f_35974_.size(); i++) {
            if (!f_35974_.get(i).m_41619_()) f_35974_.get(i).m_41666_(f_35978_.m_9236_(), f_35978_, i, i == f_35977_);
        }
        // Armor and offhand stacks always get selected false here; the game passes selected == i
        // for every compartment.
        for (List<ItemStack> part : List.of(f_35975_, f_35976_)) {
            for (int i = 0; i < part.size(); i++) {
                if (!part.get(i).m_41619_()) part.get(i).m_41666_(f_35978_.m_9236_(), f_35978_, i, false);
            }
        }
    }

    public ItemStack m_36056_() {
        // Any selected index is read straight from the 36 slots; the game returns an empty stack
        // when the selected slot is not a hotbar slot.
        return f_35974_.get(f_35977_);
    }

    /** Merges into matching stacks, then fills the first empty slot; the stack given is used up. */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        for (ItemStack held : f_35974_) {
            if (!held.m_41619_() && ItemStack.m_41728_(held, stack) && held.m_41613_() < held.m_41741_()) {
                int moved = Math.min(stack.m_41613_(), held.m_41741_() - held.m_41613_());
                held.m_41769_(moved);
                stack.m_41774_(moved);
                if (stack.m_41619_()) {
                    return true;
                }
            }
        }
        for (int i = 0; i < f_35974_.size(); i++) {
            if (f_35974_.get(i).m_41619_()) {
                f_35974_.set(i, stack.m_41777_());
                stack.m_41764_(0);
                return true;
            }
        }
        return false;
    }

    @Override
    public int m_6643_() {
        return 41;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return slot < 0 || slot >= 41 ? ItemStack.f_41583_ : part(slot).get(index(slot));
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        if (slot >= 0 && slot < 41) {
            part(slot).set(index(slot), stack);
        }
    }
}
