/*
 * Builds the turret's container screen: two turret slots, one taking a single item kind and one
 * taking what TurretBlockEntity counts as a projectile, above the 27 inventory slots and the 9
 * hotbar slots. The server opens it with a real turret, while the client reads a BlockPos from the
 * packet buffer and looks the turret up in its own level. Every public constructor feeds one
 * private constructor whose fixed slot order (turret at indices 0-1, player from 2) is what the
 * shift-click logic relies on. Button ids 0, 1 and 2 run overcharge, eject and the enable toggle.
 */
package com.belsatro.studios.sillieh.menu;

import com.belsatro.studios.sillieh.entity.TurretBlockEntity;
import com.belsatro.studios.sillieh.registry.Menus;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class TurretMenu extends AbstractContainerMenu {
    private final TurretBlockEntity turret;
    private final BlockPos position;

    /**
     * The turret serves as both the block entity and the slot container, and its own position is
     * recorded.
     */
    public TurretMenu(int id, Inventory playerInventory, TurretBlockEntity turret) {
        this(id, playerInventory, turret, turret.m_58899_(), turret);
    }

    /**
     * The buffer must begin with the turret's BlockPos.
     */
    public TurretMenu(int id, Inventory playerInventory, FriendlyByteBuf buffer) {
        this(id, playerInventory, readClientContext(playerInventory, buffer));
    }

    private TurretMenu(int id, Inventory playerInventory, ClientContext context) {
        this(id, playerInventory, context.turret, context.position, context.container);
    }

    /**
     * Player slots follow the turret slots, so menu index 2 is inventory index 9; for example row
     * 1, column 4 maps to inventory index 4 + 9 + 9 = 22, drawn at x 80, y 102.
     */
    private TurretMenu(int id, Inventory playerInventory, TurretBlockEntity turret, BlockPos position, Container container) {
        super(Menus.TURRET.get(), id);
        this.turret = turret;
        this.position = position;
        this.m_38869_(container, 2);
        this.m_38897_(new Slot(container, 0, 80, 26) {
            public boolean m_5857_(ItemStack stack) {
                return stack.m_150930_(Items.f_42403_);
            }
        });
        this.m_38897_(new Slot(container, 1, 80, 44) {
            public boolean m_5857_(ItemStack stack) {
                return TurretBlockEntity.isProjectileItem(stack);
            }
        });
        for (int row = 0; row < 3; ++row) {
            for (int column = 0; column < 9; ++column) {
                this.m_38897_(new Slot(playerInventory, column + row * 9 + 9, 8 + column * 18, 84 + row * 18));
            }
        }
        for (int column = 0; column < 9; ++column) {
            this.m_38897_(new Slot(playerInventory, column, 8 + column * 18, 142));
        }
    }

    /**
     * When no turret is found, the menu still gets a blank two-slot container so its layout
     * matches, but the null turret makes it invalid and makes it ignore buttons.
     */
    private static ClientContext readClientContext(Inventory inventory, FriendlyByteBuf buffer) {
        BlockPos pos = buffer.m_130135_();
        TurretBlockEntity turret = inventory.f_35978_.m_9236_().m_7702_(pos) instanceof TurretBlockEntity entity
                ? entity
                : null;
        return new ClientContext(pos, turret, turret != null ? turret : new SimpleContainer(2));
    }

    /**
     * Valid only while a turret exists, its position still equals the one recorded at opening, and
     * the turret's own player check passes.
     */
    public boolean m_6875_(Player player) {
        return this.turret != null && this.turret.m_58899_().equals(this.position) && this.turret.m_6542_(player);
    }

    /**
     * Failed overcharge or eject still return true and only message the player; unknown ids return
     * false.
     */
    public boolean m_6366_(Player player, int id) {
        if (this.turret == null || !this.m_6875_(player)) {
            return false;
        }
        if (id == 0) {
            if (!this.turret.activateOvercharge()) {
                player.m_5661_(Component.m_237113_("Overcharge needs 64 gunpowder and a loaded turret."), true);
            }
        } else if (id == 1) {
            if (!this.turret.ejectProjectile(player)) {
                player.m_5661_(Component.m_237113_("There is no projectile loaded to eject."), true);
            }
        } else {
            if (id != 2) {
                return false;
            }
            this.turret.toggleEnabled();
        }
        return true;
    }

    public boolean isTurretEnabled() {
        return this.turret != null && this.turret.isEnabled();
    }

    /**
     * Turret slots empty into the whole player range, filled from its end because of the true
     * flag, and player slots go only into the two turret slots; an empty stack is returned when
     * nothing could move.
     */
    public ItemStack m_7648_(Player player, int slotIndex) {
        ItemStack moved = ItemStack.f_41583_;
        Slot slot = f_38839_.get(slotIndex);
        if (!slot.m_6657_()) {
            return moved;
        }
        ItemStack stack = slot.m_7993_();
        moved = stack.m_41777_();
        if (slotIndex < 2) {
            if (!this.m_38903_(stack, 2, f_38839_.size(), true)) {
                return ItemStack.f_41583_;
            }
        } else if (!this.m_38903_(stack, 0, 2, false)) {
            return ItemStack.f_41583_;
        }
        // A fully moved stack leaves the slot empty; otherwise the slot is told its remaining
        // stack changed.
        if (stack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        return moved;
    }

    /**
     * Carries the client lookup result so the chained constructor can receive position, turret and
     * container together.
     */
    private record ClientContext(BlockPos position, TurretBlockEntity turret, Container container) {
    }
}
