/*
 * Spawns rain streaks around the player on each client tick while the effect is on. setActive sets
 * the shared state (on/off flag, countdown, age). Each tick reads that state to derive a slowly
 * turning wind and scatter a budget of streaks above the player.
 */
package com.belsatro.studios.sillieh.client;

import com.belsatro.studios.sillieh.registry.Particles;

import net.minecraft.client.Minecraft;
import net.minecraft.client.ParticleStatus;
import net.minecraft.core.BlockPos;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sillieh", value = Dist.CLIENT)
public final class RainVisuals {
    /**
     * Shared by setActive and onClientTick: a ticksLeft of 0 means no countdown, and age drives
     * the wind.
     */
    private static boolean active;
    private static int ticksLeft;
    private static int age;

    private RainVisuals() {}

    /**
     * A duration of 0 or less leaves ticksLeft at 0, which onClientTick never counts down, so the
     * effect stays on until it is switched off. Age restarts only on activation, so the wind
     * pattern starts over.
     */
    public static void setActive(boolean value, int duration) {
        active = value;
        ticksLeft = Math.max(0, duration);
        if (value) age = 0;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase runs, so spawning happens once per tick.
        if (event.phase != TickEvent.Phase.END || !active) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;

        age++;
        // With duration 3, streaks spawn on three ticks: the third one brings ticksLeft to 0 and
        // switches the effect off, but still spawns.
        if (ticksLeft > 0 && --ticksLeft == 0) active = false;

        // Strength swings between 0.02 and 0.07 over about 349 ticks, while its direction turns
        // fully every 1047 ticks or so.
        double wind = 0.045D + 0.025D * Math.sin(age * 0.018D);
        double windX = wind * Math.cos(age * 0.006D);
        double windZ = wind * Math.sin(age * 0.006D);
        // 5 tries per tick when particle status is MINIMAL, otherwise 15.
        int budget = mc.f_91066_.m_231929_().m_231551_() == ParticleStatus.MINIMAL ? 5 : 15;
        for (int i = 0; i < budget; i++) {
            // Within ±14 blocks horizontally and 5 to 18 blocks above the player.
            double x = mc.f_91074_.m_20185_() + (mc.f_91073_.f_46441_.m_188500_() - 0.5D) * 28.0D;
            double z = mc.f_91074_.m_20189_() + (mc.f_91073_.f_46441_.m_188500_() - 0.5D) * 28.0D;
            double y = mc.f_91074_.m_20186_() + 5.0D + mc.f_91073_.f_46441_.m_188500_() * 13.0D;
            BlockPos pos = BlockPos.m_274561_(x, y, z);
            // Tries that fail either level check are skipped, so fewer streaks than the budget may
            // appear.
            if (mc.f_91073_.m_46805_(pos) && mc.f_91073_.m_45527_(pos)) {
                float brightness = 0.65F + mc.f_91073_.f_46441_.m_188501_() * 0.35F;
                mc.f_91073_.m_7106_(Particles.RAIN_STREAK.get(), x, y, z,
                        windX + (mc.f_91073_.f_46441_.m_188500_() - 0.5D) * 0.025D,
                        windZ + (mc.f_91073_.f_46441_.m_188500_() - 0.5D) * 0.025D,
                        brightness);
            }
        }
    }
}
