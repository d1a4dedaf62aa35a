// Stand-in for Minecraft's EntitySelector (not the real game): only what the sillieh mod calls.
package net.minecraft.commands.arguments.selector;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

/** A parsed target: a player name, a UUID, or one of @s @p @a @e (no selector options). */
public class EntitySelector {
    private static final AABB EVERYWHERE = new AABB(-3.0E7, -2.0E4, -3.0E7, 3.0E7, 2.0E4, 3.0E7);
    private final char kind;
    private final String name;
    private final UUID uuid;

    /** kind is 's', 'p', 'a' or 'e' for a selector, 0 for a name or UUID. */
    public EntitySelector(char kind, String name, UUID uuid) {
        this.kind = kind;
        this.name = name;
        this.uuid = uuid;
    }

    /** Whether this can select non-player entities (only @e). */
    public boolean includesEntities() {
        return kind == 'e';
    }

    /** findEntities: the matching entities, empty when none */
    public List<? extends Entity> m_121160_(CommandSourceStack source) {
        List<ServerPlayer> players = source.m_81377_().m_6846_().m_11314_();
        List<Entity> out = new ArrayList<>();
        switch (kind) {
            case 's' -> {
                if (source.m_81373_() != null) out.add(source.m_81373_());
            }
            case 'a' -> out.addAll(players);
            case 'p' -> {
                Entity self = source.m_81373_();
                double x = self == null ? 0 : self.m_20185_(), y = self == null ? 0 : self.m_20186_(), z = self == null ? 0 : self.m_20189_();
                players.stream().min(Comparator.comparingDouble(p -> p.m_20275_(x, y, z))).ifPresent(out::add);
            }
            case 'e' -> {
                for (ServerLevel level : source.m_81377_().m_129785_()) {
                    for (Entity e : level.m_45976_(Entity.class, EVERYWHERE)) if (e.m_6084_()) out.add(e);
                }
            }
            default -> {
                if (name != null) {
                    ServerPlayer player = source.m_81377_().m_6846_().m_11255_(name);
                    if (player != null) out.add(player);
                } else {
                    Entity found = source.m_81377_().m_6846_().m_11259_(uuid);
                    for (ServerLevel level : source.m_81377_().m_129785_()) if (found == null) found = level.m_8791_(uuid);
                    if (found != null) out.add(found);
                }
            }
        }
        return out;
    }

    /** findPlayers: the matching players, empty when none */
    public List<ServerPlayer> m_121166_(CommandSourceStack source) {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : m_121160_(source)) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }
}
