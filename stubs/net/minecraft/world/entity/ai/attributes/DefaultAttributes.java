// Stand-in for Minecraft's DefaultAttributes (not the real game): only what the sillieh mod calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Parrot;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;

/** The attribute sets by entity type: the vanilla ones, plus those the host adds from EntityAttributeCreationEvent. */
public class DefaultAttributes {
    /**
     * Mutable here, so put can also replace a vanilla entry, while the game's vanilla table is
     * immutable.
     */
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    static {
        put(EntityType.f_20529_, LivingEntity.m_21183_().m_22265_());
        put(EntityType.f_20532_, Player.m_36340_().m_22265_());
        put(EntityType.f_20553_, Cat.m_28168_().m_22265_());
        put(EntityType.f_20558_, Creeper.m_32318_().m_22265_());
        put(EntityType.f_20508_, Parrot.m_29438_().m_22265_());
        mob(EntityType.f_20549_, Mob.m_21552_(), 6.0, 0.7);
        mob(EntityType.f_20550_, Mob.m_21552_().m_22268_(Attributes.f_22280_, 0.6).m_22268_(Attributes.f_22281_, 2.0), 10.0, 0.3);
        mob(EntityType.f_20551_, Monster.m_33035_().m_22268_(Attributes.f_22281_, 6.0), 20.0, 0.23);
        mob(EntityType.f_20555_, Mob.m_21552_(), 4.0, 0.25);
        mob(EntityType.f_20557_, Mob.m_21552_(), 10.0, 0.2);
        mob(EntityType.f_20565_, Mob.m_21552_(), 200.0, 0.7);
        mob(EntityType.f_20452_, Mob.m_21552_().m_22268_(Attributes.f_22281_, 2.0), 10.0, 0.3);
        mob(EntityType.f_20460_, Mob.m_21552_().m_22268_(Attributes.f_22281_, 15.0), 100.0, 0.25);
        mob(EntityType.f_20507_, Mob.m_21552_().m_22268_(Attributes.f_22281_, 6.0), 20.0, 0.15);
        mob(EntityType.f_20510_, Mob.m_21552_(), 10.0, 0.25);
        mob(EntityType.f_20517_, Mob.m_21552_(), 3.0, 0.3);
        mob(EntityType.f_20520_, Mob.m_21552_(), 8.0, 0.23);
        mob(EntityType.f_20490_, Mob.m_21552_(), 30.0, 0.25);
        mob(EntityType.f_20491_, Monster.m_33035_().m_22268_(Attributes.f_22281_, 4.0), 14.0, 0.7);
        mob(EntityType.f_20492_, Mob.m_21552_(), 20.0, 0.5);
        mob(EntityType.f_20495_, Monster.m_33035_(), 26.0, 0.25);
        mob(EntityType.f_20496_, Monster.m_33035_().m_22268_(Attributes.f_22280_, 0.6), 300.0, 0.6);
        mob(EntityType.f_20499_, Mob.m_21552_().m_22268_(Attributes.f_22281_, 2.0), 8.0, 0.3);
        mob(EntityType.f_20501_, Monster.m_33035_().m_22268_(Attributes.f_22281_, 3.0), 20.0, 0.23);
    }

    private static void mob(EntityType<?> type, AttributeSupplier.Builder builder, double health, double speed) {
        SUPPLIERS.put(type, builder.m_22268_(Attributes.f_22276_, health).m_22268_(Attributes.f_22279_, speed).m_22265_());
    }

    /** Stand-in: the host stores each EntityAttributeCreationEvent entry here. */
    public static void put(EntityType<?> type, AttributeSupplier supplier) {
        SUPPLIERS.put(type, supplier);
    }

    public static AttributeSupplier m_22297_(EntityType<? extends LivingEntity> type) {
        return SUPPLIERS.get(type);
    }

    public static boolean m_22301_(EntityType<?> type) {
        return SUPPLIERS.containsKey(type);
    }
}
