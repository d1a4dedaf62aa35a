/*
 * Registers Werecat attributes on the mod bus and runs two periodic mechanics on the Forge bus in
 * the Level.f_46428_ dimension: howls by unowned werecats, and turning a villager near the woods
 * into a werecat. ForgeEvents.onLevelTick tries a howl on every 600th value of m_46467_ at full
 * moon, and a conversion on every 1200th, with conversion odds set by moon phase and m_46462_. A
 * conversion picks one random player and stops if any werecat is near. Otherwise it converts one
 * random villager that passes m_6084_, fails m_6162_, and has a probe point in a tagged biome.
 */
package com.belsatro.studios.sillieh.feline;

import com.belsatro.studios.sillieh.registry.Entities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registers the {@link Werecat} attributes and owns the two world mechanics driven by ticks: feral howls during the
 * full moon and the conversion of villagers living near the woods.
 */
public final class WerecatSetup {

    private WerecatSetup() {
    }

    @Mod.EventBusSubscriber(modid = "sillieh", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class ModEvents {

        private ModEvents() {
        }

        @SubscribeEvent
        public static void onAttributes(final EntityAttributeCreationEvent event) {
            event.put(Entities.WERECAT.get(), Werecat.createWerecatAttributes().m_22265_());
        }
    }

    @Mod.EventBusSubscriber(modid = "sillieh")
    public static final class ForgeEvents {

        private ForgeEvents() {
        }

        @SubscribeEvent
        public static void onLevelTick(final TickEvent.LevelTickEvent event) {
            if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) {
                return;
            }
            if (level.m_46472_() != Level.f_46428_) {
                return;
            }

            final long time = level.m_46467_();
            // fullMoon needs m_46462_ to be true and the moon phase to be 0; the same flag gates
            // howls and raises the conversion odds.
            final boolean fullMoon = level.m_46462_() && level.m_46941_() == 0;

            // Every multiple of 1200 is also a multiple of 600, so on those ticks both a howl and
            // a conversion attempt can happen.
            if (time % 600L == 0L && fullMoon && level.f_46441_.m_188501_() < 0.5F) {
                howl(level);
            }

            if (time % 1200L != 0L) {
                return;
            }

            // Conversion odds per check are 0.6 at full moon, 0.3 when only m_46462_ holds, and
            // 0.1 otherwise.
            final float chance = fullMoon ? 0.6F : level.m_46462_() ? 0.3F : 0.1F;
            if (level.f_46441_.m_188501_() >= chance) {
                return;
            }

            final List<ServerPlayer> players = level.m_6907_();
            if (players.isEmpty()) {
                return;
            }
            // Only one random player is checked each time, so more players online don't raise the
            // conversion rate.
            final ServerPlayer player = players.get(level.f_46441_.m_188503_(players.size()));
            final AABB area = player.m_20191_().m_82400_(48.0D);

            // Any werecat, owned or wild, within 80 blocks of the player's box (48 + 32) blocks
            // the conversion; villagers themselves are searched only within 48 blocks.
            if (!level.m_45976_(Werecat.class, area.m_82400_(32.0D)).isEmpty()) {
                return;
            }

            final List<Villager> candidates = level.m_6443_(Villager.class, area,
                    villager -> villager.m_6084_() && !villager.m_6162_() && nearWoods(level, villager.m_20183_()));
            if (candidates.isEmpty()) {
                return;
            }

            final Villager victim = candidates.get(level.f_46441_.m_188503_(candidates.size()));
            Werecat.convert(victim, null);
        }

        private static void howl(final ServerLevel level) {
            // Collects every Werecat in the level that passes m_6084_ and has no owner id, then
            // one random pick howls, so owned werecats never howl here.
            final List<? extends Werecat> wild = level.m_143280_(
                    EntityTypeTest.m_156916_(Werecat.class),
                    werecat -> werecat.m_6084_() && werecat.getOwnerId() == null);
            if (wild.isEmpty()) {
                return;
            }
            wild.get(level.f_46441_.m_188503_(wild.size())).howl();
        }

        private static boolean nearWoods(final ServerLevel level, final BlockPos pos) {
            // Probes the villager's own block and the four points 24 blocks away along m_122030_,
            // m_122025_, m_122013_ and m_122020_, and returns true at the first one in either
            // biome tag; it returns false if none match.
            for (final BlockPos probe : new BlockPos[]{pos, pos.m_122030_(24), pos.m_122025_(24), pos.m_122013_(24), pos.m_122020_(24)}) {
                final Holder<Biome> biome = level.m_204166_(probe);
                if (biome.m_203656_(BiomeTags.f_207611_) || biome.m_203656_(BiomeTags.f_207609_)) {
                    return true;
                }
            }
            return false;
        }
    }
}
