/*
 * Shows a timed banner at the top of the screen when a random event starts. show stores the
 * event's translation key and the level's game time, and plays a sound: a different one and a
 * different second argument for keys containing "werecat". The overlay, registered on the mod bus,
 * measures the banner's age from that stored time each frame. Over 120 ticks it slides the panel
 * in, flashes it, shrinks a countdown bar and fades out. Its colour and optional subtitle come
 * from the same key.
 */
package com.belsatro.studios.sillieh.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sillieh", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class RandomEventHud {
    /**
     * All timings are in game ticks, measured against level game time plus partialTick.
     */
    private static final float DURATION = 120F;
    private static final float SLIDE = 10F;
    private static final float FADE = 16F;
    private static final float FLASH = 8F;
    private static final float TITLE_SCALE = 1.50F;
    private static final float SUB_SCALE = 0.80F;

    /**
     * Null until the first show. There is one banner at a time, and a new show replaces it and
     * restarts the timer.
     */
    private static String currentTitleKey;
    private static long startTick;

    private RandomEventHud() {}

    public static void show(String titleKey) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        currentTitleKey = titleKey;
        startTick = mc.f_91073_.m_46467_();

        boolean werecat = titleKey.contains("werecat");
        mc.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(
                werecat ? SoundEvents.f_11789_ : SoundEvents.f_12496_,
                werecat ? 0.60F : 1.0F));
    }

    /**
     * The first match wins, so a key containing both "werecat" and "rain" gets the purple accent.
     */
    private static int accent(String titleKey) {
        if (titleKey.contains("werecat")) return 0xB06BFF;
        if (titleKey.contains("egg")) return 0xFFD34D;
        if (titleKey.contains("rock")) return 0xFF8A3D;
        if (titleKey.contains("rain")) return 0x5CB8FF;
        return 0x65E5DA;
    }

    private static int argb(float alpha, int rgb) {
        // Alpha is clamped to 0..1 and put in the top byte over the low 24 colour bits: 0.5 gives
        // 127, or 0x7F.
        return ((int) (Mth.m_14036_(alpha, 0F, 1F) * 255F) << 24) | (rgb & 0x00FFFFFF);
    }

    private static String subtitleKey(String titleKey) {
        if (!titleKey.endsWith(".title")) return null;
        // Swaps the 6-character ".title" suffix, e.g. "event.rain.title" becomes
        // "event.rain.subtitle". The new key is returned only if the language check on it passes.
        String key = titleKey.substring(0, titleKey.length() - 6) + ".subtitle";
        return I18n.m_118936_(key) ? key : null;
    }

    @SubscribeEvent
    public static void registerOverlay(final RegisterGuiOverlaysEvent event) {
        event.registerAboveAll("random_event_banner",
                (gui, graphics, partialTick, width, height) -> render(graphics, partialTick, width));
    }

    private static void render(GuiGraphics graphics, float partialTick, int width) {
        Minecraft mc = Minecraft.m_91087_();
        if (currentTitleKey == null || mc.f_91073_ == null) return;
        // Partial ticks make the motion smooth between ticks. A negative age, seen when game time
        // is below startTick, hides the banner.
        float age = (mc.f_91073_.m_46467_() - startTick) + partialTick;
        if (age < 0F || age > DURATION) return;

        float in = Mth.m_14036_(age / SLIDE, 0F, 1F);
        // Cubic ease-out: at age 5, in is 0.5 and slide is 1 - 0.125 = 0.875.
        float slide = 1F - (1F - in) * (1F - in) * (1F - in);
        // Fades over the last 16 ticks: at age 112, out is 8/16 = 0.5.
        float out = Mth.m_14036_((DURATION - age) / FADE, 0F, 1F);
        float alpha = Math.min(in, out);
        // Frames that would be almost invisible are skipped.
        if (alpha <= 0.03F) return;

        Font font = mc.f_91062_;
        Component title = Component.m_237115_(currentTitleKey);
        String subKey = subtitleKey(currentTitleKey);
        Component subtitle = subKey == null ? null : Component.m_237115_(subKey);
        int accent = accent(currentTitleKey);

        int titleW = (int) (font.m_92852_(title) * TITLE_SCALE);
        int subW = subtitle == null ? 0 : (int) (font.m_92852_(subtitle) * SUB_SCALE);
        // 72 pixels of padding beyond the wider of the two scaled texts.
        int panelW = Math.max(titleW, subW) + 72;
        int panelH = subtitle == null ? 32 : 44;
        int x = (width - panelW) / 2;
        // At slide 0 a 32-high panel sits at y = 6 - 42 = -36, fully off screen, and it eases down
        // to y = 6.
        int y = 6 + (int) ((1F - slide) * -(panelH + 10));

        int x2 = x + panelW;
        int y2 = y + panelH;
        int cx = width / 2;

        // Body: dark glass with a soft vertical lift.
        graphics.m_280024_(x, y, x2, y2,
                argb(alpha * 0.88F, 0x0A101C), argb(alpha * 0.88F, 0x16213A));
        // Accent frame: thin hairlines all around, thicker end caps.
        graphics.m_280509_(x, y, x2, y + 1, argb(alpha * 0.8F, accent));
        graphics.m_280509_(x, y2 - 1, x2, y2, argb(alpha * 0.8F, accent));
        graphics.m_280509_(x, y, x + 3, y2, argb(alpha, accent));
        graphics.m_280509_(x2 - 3, y, x2, y2, argb(alpha, accent));
        // Faint inner rails inside the end caps.
        graphics.m_280509_(x + 8, y + 4, x + 10, y2 - 4, argb(alpha * 0.45F, accent));
        graphics.m_280509_(x2 - 10, y + 4, x2 - 8, y2 - 4, argb(alpha * 0.45F, accent));

        // Arrival flash: a brief white overlay that fades out.
        if (age < FLASH) {
            // The white overlay starts at 0.35 of alpha at age 0 and is 0.175 by age 4.
            float flash = (1F - age / FLASH) * 0.35F;
            graphics.m_280509_(x, y, x2, y2, argb(alpha * flash, 0xFFFFFF));
        }

        // Push and pop keep the title's translate and scale from affecting later drawing. Text
        // drawn at 0,0 lands at the panel's centre x, 8 pixels below its top.
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(cx, y + 8, 0F);
        graphics.m_280168_().m_85841_(TITLE_SCALE, TITLE_SCALE, 1F);
        graphics.m_280653_(font, title, 0, 0, argb(alpha, 0xFFFFFF));
        graphics.m_280168_().m_85849_();

        if (subtitle != null) {
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(cx, y + 26, 0F);
            graphics.m_280168_().m_85841_(SUB_SCALE, SUB_SCALE, 1F);
            graphics.m_280653_(font, subtitle, 0, 0, argb(alpha * 0.85F, 0xB8C4DA));
            graphics.m_280168_().m_85849_();
        }

        // Countdown: a thin bar draining across the bottom rail.
        float remain = 1F - (age / DURATION);
        // A 200-wide panel at age 60 has remain 0.5, giving a bar 92 pixels wide.
        int barW = (int) ((panelW - 16) * Mth.m_14036_(remain, 0F, 1F));
        // A faint full-width track is drawn first, so the accent bar shows how much time is left
        // against it.
        graphics.m_280509_(x + 8, y2 - 4, x2 - 8, y2 - 3, argb(alpha * 0.20F, 0xFFFFFF));
        graphics.m_280509_(x + 8, y2 - 4, x + 8 + barW, y2 - 3, argb(alpha, accent));
    }
}
