// Stand-in for Forge's PacketDistributor (not the real game): only what the sillieh mod calls.
package net.minecraftforge.network;

import java.util.function.BiPredicate;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/** Which server players a packet reaches. Plain tracking: every player in the entity's level tracks it. */
public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>((player, viewer) -> player == viewer);
    public static final PacketDistributor<Entity> TRACKING_ENTITY =
            new PacketDistributor<>((entity, viewer) -> entity != viewer && entity.m_9236_() == viewer.m_9236_());
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF =
            new PacketDistributor<>((entity, viewer) -> entity == viewer || entity.m_9236_() == viewer.m_9236_());

    private final BiPredicate<T, ServerPlayer> reaches;

    private PacketDistributor(BiPredicate<T, ServerPlayer> reaches) {
        this.reaches = reaches;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(viewer -> reaches.test(input.get(), viewer));
    }

    public static class PacketTarget {
        private final Predicate<ServerPlayer> reaches;

        private PacketTarget(Predicate<ServerPlayer> reaches) {
            this.reaches = reaches;
        }

        public boolean reaches(ServerPlayer player) {
            return reaches.test(player);
        }
    }
}
