/*
 * Draws the turret menu's screen and sends button clicks to the server as numeric actions. Burst
 * sends 0, Eject sends 1 and the power button sends 2, and the menu has to read the same ids. The
 * background is built from three pieces: the header strip of the generic chest texture, a
 * hand-drawn panel, and that texture's player-inventory slice. Frames are drawn for the menu's
 * first two slots. Each frame the power label is refreshed from the menu's state, and hovering an
 * empty turret slot shows a hint in place of the normal tooltip.
 */
package com.belsatro.studios.sillieh.client;

import com.belsatro.studios.sillieh.menu.TurretMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public class TurretScreen extends AbstractContainerScreen<TurretMenu> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("textures/gui/container/generic_54.png");
    /**
     * Rows copied from the top of the texture before the drawn panel begins.
     */
    private static final int HEADER = 17;
    /**
     * The inventory slice starts here and is 96 tall, so 70 + 96 = 166, which is the screen height
     * set in the constructor.
     */
    private static final int BODY_END = 70;
    /**
     * Kept so the render method can relabel the button each frame.
     */
    private net.minecraft.client.gui.components.Button powerButton;

    public TurretScreen(TurretMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        f_97726_ = 176;
        f_97727_ = 166;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Positions are offsets from leftPos and topPos, which are only set once super.init has
        // run.
        powerButton = m_142416_(Button.m_253074_(
            powerLabel(), button -> sendAction(2))
            .m_252987_(f_97735_ + 12, f_97736_ + 22, 56, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Burst"), button -> sendAction(0))
            .m_257505_(Tooltip.m_257550_(Component.m_237113_("Overcharge: consumes 64 gunpowder")))
            .m_252987_(f_97735_ + 12, f_97736_ + 46, 56, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Eject"), button -> sendAction(1))
            .m_257505_(Tooltip.m_257550_(Component.m_237113_("Remove the selected projectile")))
            .m_252987_(f_97735_ + 108, f_97736_ + 34, 56, 20).m_253136_());
    }

    private void sendAction(int action) {
        // Clicks are dropped when the client or its game mode is absent. Otherwise they go out
        // with the menu's container id.
        if (f_96541_ != null && f_96541_.f_91072_ != null) {
            f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, action);
        }
    }

    private Component powerLabel() {
        return Component.m_237113_(f_97732_.isTurretEnabled() ? "ON" : "OFF");
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = f_97735_;
        int y = f_97736_;
        graphics.m_280218_(TEXTURE, x, y, 0, 0, f_97726_, HEADER);
        // Hand-drawn panel between the header strip and the inventory slice.
        int faceTop = y + HEADER;
        int faceBottom = y + BODY_END;
        graphics.m_280509_(x, faceTop, x + 1, faceBottom, 0xFF000000);
        graphics.m_280509_(x + 1, faceTop, x + 2, faceBottom, 0xFFFFFFFF);
        // Across 176 pixels this gives a 1-pixel black border, a white highlight, grey fill from
        // x+2 to x+174, a dark shade and another black border, which makes a raised bevel.
        graphics.m_280509_(x + 2, faceTop, x + f_97726_ - 2, faceBottom, 0xFFC6C6C6);
        graphics.m_280509_(x + f_97726_ - 2, faceTop, x + f_97726_ - 1, faceBottom, 0xFF555555);
        graphics.m_280509_(x + f_97726_ - 1, faceTop, x + f_97726_, faceBottom, 0xFF000000);
        // Use the player-inventory slice from the vanilla generic-54 texture.
        graphics.m_280218_(TEXTURE, x, y + BODY_END, 0, 126, f_97726_, 96);

        // Assumes the turret's two slots are menu indices 0 and 1.
        for (int i = 0; i < 2; ++i) {
            // The minus 1 turns the slot's item position into the top-left of its 18-pixel frame.
            drawSlot(graphics, x + f_97732_.m_38853_(i).f_40220_ - 1,
                    y + f_97732_.m_38853_(i).f_40221_ - 1);
        }
    }

    private void drawSlot(GuiGraphics graphics, int x, int y) {
        // Each layer overdraws the one before it. The white 18x18 stays visible only on the bottom
        // and right edges, the dark layer only on the top and left edges, and the two grey corner
        // pixels soften the bevel.
        graphics.m_280509_(x, y, x + 18, y + 18, 0xFFFFFFFF);
        graphics.m_280509_(x, y, x + 17, y + 17, 0xFF373737);
        graphics.m_280509_(x + 1, y + 1, x + 17, y + 17, 0xFF8B8B8B);
        graphics.m_280509_(x + 17, y, x + 18, y + 1, 0xFFC6C6C6);
        graphics.m_280509_(x, y + 17, x + 1, y + 18, 0xFFC6C6C6);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (powerButton != null) {
            // Relabelled every frame so the button follows the enabled state after the server
            // changes it.
            powerButton.m_93666_(powerLabel());
        }

        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        // The custom hints appear only while the hovered slot is empty. A filled slot falls
        // through to the normal item tooltip.
        if (f_97734_ != null && !f_97734_.m_6657_() && f_97734_ == f_97732_.m_38853_(0)) {
            graphics.m_280557_(f_96547_, Component.m_237113_("One gunpowder fuels one four-shot salvo"),
                    mouseX, mouseY);
        } else if (f_97734_ != null && !f_97734_.m_6657_() && f_97734_ == f_97732_.m_38853_(1)) {
            graphics.m_280557_(f_96547_, Component.m_237113_("Reusable projectile selector - use Eject to change it"),
                    mouseX, mouseY);
        } else {
            m_280072_(graphics, mouseX, mouseY);
        }
    }

}
