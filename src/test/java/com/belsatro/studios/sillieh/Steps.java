package com.belsatro.studios.sillieh;

import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import standin.Host;

/** What several test classes do the same way on the host. */
final class Steps {
    private Steps() {
    }

    /** The last message the player received, or null. */
    static String last(Host host, Player player) {
        List<String> said = host.messages(player);
        return said.isEmpty() ? null : said.get(said.size() - 1);
    }

    /** The level's entities of that type. */
    static <T> List<T> all(Level level, Class<T> type) {
        return level.allEntities().stream().filter(type::isInstance).map(type::cast).toList();
    }

    /** The player places the item's block at pos, clicking the top of the block under it. */
    static void place(Host host, ServerPlayer player, ItemLike item, BlockPos pos) {
        host.give(player, InteractionHand.MAIN_HAND, new ItemStack(item));
        host.useOnBlock(player, pos.m_7495_(), Direction.UP, InteractionHand.MAIN_HAND);
    }

    /** A cat at (x, 64, z) tamed by the owner, as vanilla's own taming would leave it (that taming is not the mod's). */
    static Cat tamedCat(Host host, ServerLevel level, double x, double z, UUID owner) {
        Cat cat = host.spawn(EntityType.f_20553_, level, x, 64, z);
        cat.m_7105_(true);
        cat.m_21816_(owner);
        return cat;
    }
}
