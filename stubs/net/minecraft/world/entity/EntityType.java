// Stand-in for Minecraft's EntityType (not the real game): only what the sillieh mod calls.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.animal.Bee;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Fox;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.Panda;
import net.minecraft.world.entity.animal.Parrot;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.animal.Turtle;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.entity.projectile.ThrownEgg;
import net.minecraft.world.entity.projectile.ThrownEnderpearl;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    /** Stand-in: the vanilla types by path, for the host to put in the entity type registry. */
    public static final Map<String, EntityType<?>> VANILLA = new LinkedHashMap<>();
    public static final EntityType<ArmorStand> f_20529_ = vanilla("armor_stand", ArmorStand::new, MobCategory.MISC, 0.5F, 1.975F, false);
    public static final EntityType<Arrow> f_20548_ = vanilla("arrow", Arrow::new, MobCategory.MISC, 0.5F, 0.5F, false);
    public static final EntityType<Bat> f_20549_ = vanilla("bat", Bat::new, MobCategory.AMBIENT, 0.5F, 0.9F, false);
    public static final EntityType<Bee> f_20550_ = vanilla("bee", Bee::new, MobCategory.CREATURE, 0.7F, 0.6F, false);
    public static final EntityType<Blaze> f_20551_ = vanilla("blaze", Blaze::new, MobCategory.MONSTER, 0.6F, 1.8F, true);
    public static final EntityType<Display.BlockDisplay> f_268573_ = vanilla("block_display", Display.BlockDisplay::new, MobCategory.MISC, 0.0F, 0.0F, false);
    public static final EntityType<Cat> f_20553_ = vanilla("cat", Cat::new, MobCategory.CREATURE, 0.6F, 0.7F, false);
    public static final EntityType<Chicken> f_20555_ = vanilla("chicken", Chicken::new, MobCategory.CREATURE, 0.4F, 0.7F, false);
    public static final EntityType<Cow> f_20557_ = vanilla("cow", Cow::new, MobCategory.CREATURE, 0.9F, 1.4F, false);
    public static final EntityType<Creeper> f_20558_ = vanilla("creeper", Creeper::new, MobCategory.MONSTER, 0.6F, 1.7F, false);
    public static final EntityType<ThrownEgg> f_20483_ = vanilla("egg", ThrownEgg::new, MobCategory.MISC, 0.25F, 0.25F, false);
    public static final EntityType<EnderDragon> f_20565_ = vanilla("ender_dragon", EnderDragon::new, MobCategory.MONSTER, 16.0F, 8.0F, true);
    public static final EntityType<ThrownEnderpearl> f_20484_ = vanilla("ender_pearl", ThrownEnderpearl::new, MobCategory.MISC, 0.25F, 0.25F, false);
    public static final EntityType<Fox> f_20452_ = vanilla("fox", Fox::new, MobCategory.CREATURE, 0.6F, 0.7F, false);
    public static final EntityType<IronGolem> f_20460_ = vanilla("iron_golem", IronGolem::new, MobCategory.MISC, 1.4F, 2.7F, false);
    public static final EntityType<ItemEntity> f_20461_ = vanilla("item", ItemEntity::new, MobCategory.MISC, 0.25F, 0.25F, false);
    public static final EntityType<Display.ItemDisplay> f_268643_ = vanilla("item_display", Display.ItemDisplay::new, MobCategory.MISC, 0.0F, 0.0F, false);
    public static final EntityType<LightningBolt> f_20465_ = vanilla("lightning_bolt", LightningBolt::new, MobCategory.MISC, 0.0F, 0.0F, false);
    public static final EntityType<Panda> f_20507_ = vanilla("panda", Panda::new, MobCategory.CREATURE, 1.3F, 1.25F, false);
    public static final EntityType<Parrot> f_20508_ = vanilla("parrot", Parrot::new, MobCategory.CREATURE, 0.5F, 0.9F, false);
    public static final EntityType<Pig> f_20510_ = vanilla("pig", Pig::new, MobCategory.CREATURE, 0.9F, 0.9F, false);
    public static final EntityType<ThrownPotion> f_20486_ = vanilla("potion", ThrownPotion::new, MobCategory.MISC, 0.25F, 0.25F, false);
    public static final EntityType<Rabbit> f_20517_ = vanilla("rabbit", Rabbit::new, MobCategory.CREATURE, 0.4F, 0.5F, false);
    public static final EntityType<Sheep> f_20520_ = vanilla("sheep", Sheep::new, MobCategory.CREATURE, 0.9F, 1.3F, false);
    public static final EntityType<SmallFireball> f_20527_ = vanilla("small_fireball", SmallFireball::new, MobCategory.MISC, 0.3125F, 0.3125F, false);
    public static final EntityType<Snowball> f_20477_ = vanilla("snowball", Snowball::new, MobCategory.MISC, 0.25F, 0.25F, false);
    public static final EntityType<Turtle> f_20490_ = vanilla("turtle", Turtle::new, MobCategory.CREATURE, 1.2F, 0.4F, false);
    public static final EntityType<Vex> f_20491_ = vanilla("vex", Vex::new, MobCategory.MONSTER, 0.4F, 0.8F, true);
    public static final EntityType<Villager> f_20492_ = vanilla("villager", Villager::new, MobCategory.MISC, 0.6F, 1.95F, false);
    public static final EntityType<Witch> f_20495_ = vanilla("witch", Witch::new, MobCategory.MONSTER, 0.6F, 1.95F, false);
    public static final EntityType<WitherBoss> f_20496_ = vanilla("wither", WitherBoss::new, MobCategory.MONSTER, 0.9F, 3.5F, true);
    public static final EntityType<Wolf> f_20499_ = vanilla("wolf", Wolf::new, MobCategory.CREATURE, 0.6F, 0.85F, false);
    public static final EntityType<Zombie> f_20501_ = vanilla("zombie", Zombie::new, MobCategory.MONSTER, 0.6F, 1.95F, false);
    public static final EntityType<Player> f_20532_ = vanilla("player", null, MobCategory.MISC, 0.6F, 1.8F, false);

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final boolean fireImmune;
    private String descriptionId;

    private EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions, boolean fireImmune) {
        this.factory = factory;
        this.category = category;
        this.dimensions = dimensions;
        this.fireImmune = fireImmune;
    }

    private static <T extends Entity> EntityType<T> vanilla(String id, EntityFactory<T> factory, MobCategory category,
            float width, float height, boolean fireImmune) {
        EntityType<T> type = new EntityType<>(factory, category, EntityDimensions.m_20395_(width, height), fireImmune);
        type.descriptionId = "entity.minecraft." + id;
        VANILLA.put(id, type);
        return type;
    }

    public static ResourceLocation m_20613_(EntityType<?> type) {
        return BuiltInRegistries.f_256780_.m_7981_(type);
    }

    /** Creates the entity named by the tag's "id" and loads the tag into it. */
    public static Optional<Entity> m_20642_(CompoundTag tag, Level level) {
        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("id"));
        if (id == null) {
            return Optional.empty();
        }
        return BuiltInRegistries.f_256780_.m_6612_(id).map(type -> {
            Entity entity = type.m_20615_(level);
            if (entity != null) {
                entity.m_20258_(tag);
            }
            return entity;
        });
    }

    public T m_20615_(Level level) {
        return factory == null ? null : factory.m_20721_(this, level);
    }

    public EntityDimensions m_20680_() {
        return dimensions;
    }

    public MobCategory m_20674_() {
        return category;
    }

    public boolean m_20672_() {
        return fireImmune;
    }

    public String m_20675_() {
        if (descriptionId == null) {
            ResourceLocation key = m_20613_(this);
            if (key == null) {
                return "entity.unregistered_sadface";
            }
            descriptionId = "entity." + key.m_135827_() + "." + key.m_135815_();
        }
        return descriptionId;
    }

    public Component m_20676_() {
        return Component.m_237115_(m_20675_());
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.m_20395_(0.6F, 1.8F);

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> m_20699_(float width, float height) {
            this.dimensions = EntityDimensions.m_20395_(width, height);
            return this;
        }

        /**
         * The tracking range is ignored in this stub, unlike Minecraft, where it sets how far away
         * clients are sent the entity.
         */
        public Builder<T> m_20702_(int range) {
            return this;
        }

        /**
         * The update interval is ignored in this stub, unlike Minecraft, where it sets how many
         * ticks pass between updates sent to clients.
         */
        public Builder<T> m_20717_(int interval) {
            return this;
        }

        public EntityType<T> m_20712_(String id) {
            return new EntityType<>(factory, category, dimensions, false);
        }
    }

    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level);
    }
}
