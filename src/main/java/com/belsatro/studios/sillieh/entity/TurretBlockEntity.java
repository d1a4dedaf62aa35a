/*
 * Runs a block-mounted turret that, on the server, picks the nearest monster it can see within 24
 * blocks, turns toward it and launches items from its projectile slot, drawing fuel from slot 0
 * once per salvo or burst cycle. tickServer drives each tick: it counts down shared timers, may
 * start a timed special burst, then hands off to acquireTarget, aimAt and fire. Yaw, pitch, recoil
 * and special state go into the block's saved data and reach clients through block updates. On the
 * client, tickClient and the partial-tick getters smooth that state for rendering. The entity also
 * acts as the two-slot container behind its menu.
 */
package com.belsatro.studios.sillieh.entity;

import com.belsatro.studios.sillieh.gameplay.ThrownRock;
import com.belsatro.studios.sillieh.menu.TurretMenu;
import com.belsatro.studios.sillieh.registry.BlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerListener;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class TurretBlockEntity extends BlockEntity implements MenuProvider, Container, ContainerListener {
    /**
     * Ticks until the next roll for a free special burst; on expiry it resets to 240 and rolls a
     * 20% chance.
     */
    private int autoAbilityCooldown = 240;
    /**
     * Remaining ticks of the special burst, 80 when started; while positive the turret fires every
     * tick at higher speed.
     */
    private int specialTicks;
    /**
     * Shots fired in the current salvo or burst cycle; fuel is spent only by a shot that starts
     * while this is zero.
     */
    private int burstShots;
    private int shotCooldown;
    private float turretYaw;
    private float turretPitch;
    /**
     * Angles from the previous tick, kept so the renderer can blend between ticks.
     */
    private float previousTurretYaw;
    private float previousTurretPitch;
    private int recoilTicks;
    private boolean enabled = true;
    /**
     * Pre-paid special shots that fire without drawing fuel from slot 0.
     */
    private int overchargeShots;
    /**
     * Slot 0 holds fuel, slot 1 the projectile stack.
     */
    private final SimpleContainer inventory = new SimpleContainer(2);

    public TurretBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntities.TURRET.get(), pos, state);
        // Listening to its own inventory makes every slot change call m_5757_, which marks this
        // block entity as changed so it gets saved.
        this.inventory.m_19164_(this);
    }

    @Override
    public Component m_5446_() {
        return Component.m_237113_("Stone Turret");
    }

    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory playerInventory, Player player) {
        return new TurretMenu(id, playerInventory, this);
    }

    @Override
    public void m_5757_(Container container) {
        this.m_6596_();
    }

    public Container getInventory() {
        return this.inventory;
    }

    public boolean activateOvercharge() {
        // Needs a server level, the turret switched on, a full 64-item fuel stack and no special
        // burst already running.
        if (this.f_58857_ == null || this.f_58857_.f_46443_ || !this.enabled
                || this.inventory.m_8020_(0).m_41613_() < 64 || this.specialTicks > 0) {
            return false;
        }
        this.inventory.m_7407_(0, 64);
        this.overchargeShots = 64;
        return this.triggerSpecialBurst();
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void toggleEnabled() {
        if (this.f_58857_ == null || this.f_58857_.f_46443_) {
            return;
        }
        this.enabled = !this.enabled;
        // Flag 3 notifies neighbours and sends the change to clients.
        this.f_58857_.m_7260_(this.f_58858_, this.m_58900_(), this.m_58900_(), 3);
        this.m_6596_();
    }

    public boolean ejectProjectile(Player player) {
        if (this.f_58857_ == null || this.f_58857_.f_46443_ || this.inventory.m_8020_(1).m_41619_()) {
            return false;
        }
        // The whole slot 1 stack is taken out; whatever the player's inventory can't take is
        // dropped at the player.
        ItemStack projectile = this.inventory.m_8016_(1);
        if (!player.m_150109_().m_36054_(projectile)) {
            player.m_36176_(projectile, false);
        }
        this.m_6596_();
        return true;
    }

    @Override
    public int m_6643_() {
        return this.inventory.m_6643_();
    }

    @Override
    public boolean m_7983_() {
        return this.inventory.m_7983_();
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return this.inventory.m_8020_(slot);
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        return this.inventory.m_7407_(slot, amount);
    }

    @Override
    public ItemStack m_8016_(int slot) {
        return this.inventory.m_8016_(slot);
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        this.inventory.m_6836_(slot, stack);
    }

    @Override
    public void m_6211_() {
        this.inventory.m_6211_();
    }

    @Override
    public boolean m_7013_(int slot, ItemStack stack) {
        // Slot 0 accepts only one item type, slot 1 any item isProjectileItem allows, and any
        // other index nothing.
        if (slot == 0) {
            return stack.m_150930_(Items.f_42403_);
        }
        if (slot == 1) {
            return isProjectileItem(stack);
        }
        return false;
    }

    /**
     * Lists the ten item types fire can launch; anything else is refused by slot 1 and skipped by
     * fire.
     */
    public static boolean isProjectileItem(ItemStack stack) {
        return stack.m_150930_(Items.f_42412_)
                || stack.m_150930_(Items.f_42738_)
                || stack.m_150930_(Items.f_42584_)
                || stack.m_150930_(Items.f_42452_)
                || stack.m_150930_(Items.f_42521_)
                || stack.m_150930_(Items.f_42736_)
                || stack.m_150930_(Items.f_42739_)
                || stack.m_150930_(Items.f_42613_)
                || stack.m_150930_(com.belsatro.studios.sillieh.registry.Items.ROCK.get())
                || stack.m_150930_(com.belsatro.studios.sillieh.registry.Items.PEBBLE.get());
    }

    @Override
    public boolean m_6542_(Player player) {
        // Valid only while this exact entity is still at its position and the player is within 8
        // blocks of the block centre (squared distance 64).
        return this.f_58857_ != null && this.f_58857_.m_7702_(this.f_58858_) == this
                && player.m_20275_(this.f_58858_.m_123341_() + 0.5, this.f_58858_.m_123342_() + 0.5, this.f_58858_.m_123343_() + 0.5) <= 64;
    }

    public void tickServer() {
        if (!(this.f_58857_ instanceof ServerLevel server)) {
            return;
        }
        // Copying the angles before any change lets getTurretYaw and getTurretPitch blend last
        // tick into this one.
        this.previousTurretYaw = this.turretYaw;
        this.previousTurretPitch = this.turretPitch;
        // All timers run before the enabled check, so they keep counting down while the turret is
        // off.
        if (this.recoilTicks > 0) {
            this.recoilTicks--;
        }
        if (this.shotCooldown > 0) {
            this.shotCooldown--;
        }
        if (this.autoAbilityCooldown > 0) {
            this.autoAbilityCooldown--;
        }
        if (this.specialTicks > 0) {
            this.specialTicks--;
        }
        if (!this.enabled) {
            return;
        }

        // Every 240 ticks there is a 20% chance to start a special burst at no fuel cost.
        if (this.autoAbilityCooldown <= 0) {
            this.autoAbilityCooldown = 240;
            if (server.f_46441_.m_188501_() < 0.2F) {
                this.triggerSpecialBurst();
            }
        }

        LivingEntity target = this.acquireTarget(server);
        if (target == null) {
            // Idle sweep: slow spin with a gentle pitch wobble
            this.turretYaw += 1.8F;
            // Adding the packed block position to the phase keeps neighbouring turrets from
            // wobbling in step; the wobble is at most 2 degrees either way.
            this.turretPitch = (float) Math.sin(server.m_46467_() * 0.07 + this.f_58858_.m_121878_()) * 2.0F;
            // A block update on every 4th game tick keeps client rotation close without sending
            // one each tick.
            if (this.f_58857_.m_46467_() % 4L == 0L) {
                this.f_58857_.m_7260_(this.f_58858_, this.m_58900_(), this.m_58900_(), 3);
            }
            return;
        }
        // Nothing fires without a projectile. With slot 0 empty it still fires if stored
        // overcharge shots are live or a salvo is under way, since only the first shot of a salvo
        // needs fuel.
        if ((this.inventory.m_8020_(0).m_41619_() && (this.specialTicks <= 0 || this.overchargeShots <= 0) && this.burstShots == 0)
                || this.inventory.m_8020_(1).m_41619_()) {
            return;
        }
        this.aimAt(target);

        // A special burst has no shot cooldown, so one shot goes out each tick. Outside
        // overcharge, burstShots cycles 0, 1, 2, 3, 0, so one shot in four draws fuel, at most 20
        // fuel over the 80 ticks.
        if (this.specialTicks > 0) {
            boolean spentStoredOvercharge = this.overchargeShots > 0;
            this.fire(server, target);
            if (!spentStoredOvercharge) {
                this.burstShots = (this.burstShots + 1) % 4;
            }
        } else if (this.shotCooldown <= 0) {
            this.fire(server, target);
            this.burstShots++;
            ItemStack selectedProjectile = this.inventory.m_8020_(1);
            int salvoSize = this.getShotsPerSalvo(selectedProjectile);
            if (this.burstShots >= salvoSize) {
                this.burstShots = 0;
                this.inventory.m_6596_();
                this.shotCooldown = this.getSalvoCooldown(selectedProjectile);
            } else {
                this.shotCooldown = 3;
            }
        }
    }

    public void tickClient() {
        // Counts down on the client as the server does, so recoil and the special effect fade
        // between synced updates.
        if (this.specialTicks > 0) {
            this.specialTicks--;
        }
        if (this.recoilTicks > 0) {
            this.recoilTicks--;
        }
    }

    public float getTurretYaw(float partialTick) {
        // Wrapping the difference to -180..180 makes the blend take the short way. Previous 179
        // and current -179 give a step of 2, so partial 0.5 yields 180.
        return this.previousTurretYaw + Mth.m_14177_(this.turretYaw - this.previousTurretYaw) * partialTick;
    }

    public float getTurretPitch(float partialTick) {
        return this.previousTurretPitch + (this.turretPitch - this.previousTurretPitch) * partialTick;
    }

    public float getRecoil(float partialTick) {
        // recoilTicks is 4 right after a shot, giving 1.0. With 3 ticks left at partial 0.5 it
        // gives 2.5/4 = 0.625, and never less than 0.
        return Math.max(0.0F, this.recoilTicks - partialTick) / 4.0F;
    }

    public boolean isSpecialActive() {
        return this.specialTicks > 0;
    }

    private LivingEntity acquireTarget(ServerLevel server) {
        // The box is the block grown by 24 on every side, and the filter trims it to a 24-block
        // sphere from the centre. Only living Monster instances with a clear shot count; the
        // nearest wins, and null comes back when none qualify.
        AABB range = new AABB(this.f_58858_).m_82400_(24.0);
        Vec3 turretCenter = Vec3.m_82512_(this.f_58858_);
        return server.m_6443_(LivingEntity.class, range, entity -> entity.m_6084_() && entity instanceof Monster
                        && entity.m_20238_(turretCenter) <= 24.0 * 24.0 && this.hasShotPath(entity)).stream()
                .min((first, second) -> Double.compare(first.m_20238_(turretCenter), second.m_20238_(turretCenter)))
                .orElse(null);
    }

    private boolean hasShotPath(LivingEntity target) {
        // Uses the same pivot, target height (55% of the target's height) and 1.55-block muzzle
        // offset as fire, so a path found here matches the shot that follows.
        Vec3 pivot = Vec3.m_82512_(this.f_58858_).m_82520_(0.0, 0.38, 0.0);
        Vec3 targetPoint = new Vec3(target.m_20185_(), target.m_20227_(0.55), target.m_20189_());
        Vec3 direction = targetPoint.m_82546_(pivot).m_82541_();
        Vec3 muzzle = pivot.m_82549_(direction.m_82490_(1.55));
        // Starting the ray at the muzzle keeps the turret's own block out of the test; fluids are
        // ignored, and any colliding block in between rejects the target.
        return this.f_58857_.m_45547_(new ClipContext(muzzle, targetPoint, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, null)).m_6662_() == HitResult.Type.MISS;
    }

    private void fire(ServerLevel server, LivingEntity target) {
        ItemStack projectile = this.inventory.m_8020_(1);
        ItemStack gunpowder = this.inventory.m_8020_(0);
        // Overcharge shots carry their own fuel; otherwise only the first shot of a salvo draws
        // fuel.
        boolean usingOverchargeFuel = this.specialTicks > 0 && this.overchargeShots > 0;
        boolean startsSequence = !usingOverchargeFuel && this.burstShots == 0;
        if (projectile.m_41619_() || !isProjectileItem(projectile) || (startsSequence && gunpowder.m_41619_())) {
            return;
        }

        Vec3 pivot = Vec3.m_82512_(this.f_58858_).m_82520_(0.0, 0.38, 0.0);
        Vec3 aim = new Vec3(target.m_20185_(), target.m_20227_(0.55), target.m_20189_()).m_82546_(pivot).m_82541_();
        Vec3 muzzle = pivot.m_82549_(aim.m_82490_(1.55));
        // The direction is worked out again from the muzzle, so the projectile heads straight at
        // the target from where it actually spawns.
        aim = new Vec3(target.m_20185_(), target.m_20227_(0.55), target.m_20189_()).m_82546_(muzzle).m_82541_();

        // Only a one-item copy is launched; the slot 1 stack is not reduced here.
        ItemStack ammo = projectile.m_255036_(1);
        Entity projectileEntity;
        double speed = this.specialTicks > 0 ? 3.1 : 2.3;
        // Both arrow item types become turret arrows, and for the second the item itself is also
        // passed to the arrow.
        if (ammo.m_150930_(Items.f_42412_) || ammo.m_150930_(Items.f_42738_)) {
            TurretArrow arrow = new TurretArrow(server, muzzle);
            if (ammo.m_150930_(Items.f_42738_)) {
                arrow.m_36878_(ammo);
            }
            arrow.m_36781_(1.0);
            arrow.m_36762_(false);
            projectileEntity = arrow;
        } else if (ammo.m_150930_(Items.f_42584_)) {
            projectileEntity = new TurretAmmoProjectiles.Pearl(server, muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_);
        } else if (ammo.m_150930_(Items.f_42452_)) {
            projectileEntity = new TurretAmmoProjectiles.Snow(server, muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_);
        } else if (ammo.m_150930_(Items.f_42521_)) {
            projectileEntity = new TurretAmmoProjectiles.Egg(server, muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_);
        } else if (ammo.m_150930_(Items.f_42736_) || ammo.m_150930_(Items.f_42739_)) {
            TurretAmmoProjectiles.Potion potion = new TurretAmmoProjectiles.Potion(server, muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_);
            potion.m_37446_(ammo);
            projectileEntity = potion;
        } else if (ammo.m_150930_(Items.f_42613_)) {
            projectileEntity = new TurretAmmoProjectiles.Fireball(server, muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_, aim.f_82479_, aim.f_82480_, aim.f_82481_);
        } else {
            // Pebbles are size 0.5; other items read RockSize from the item tag, and a missing or
            // non-positive value falls back to 1.
            float rockSize = ammo.m_150930_(com.belsatro.studios.sillieh.registry.Items.PEBBLE.get()) ? 0.5F
                    : ammo.m_41784_().m_128457_("RockSize");
            if (rockSize <= 0.0F) {
                rockSize = 1.0F;
            }
            ThrownRock rock = new ThrownRock(server, rockSize, true);
            rock.m_6034_(muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_);
            rock.m_37446_(ammo);
            projectileEntity = rock;
        }
        projectileEntity.m_20256_(aim.m_82490_(speed));
        // With gravity off, the projectile travels in a straight line along aim at the chosen
        // speed.
        projectileEntity.m_20242_(true);
        // If the level refuses the entity, nothing is consumed and no effects play.
        if (!server.m_7967_(projectileEntity)) {
            return;
        }
        // Fuel and overcharge shots are taken only after a successful spawn.
        if (usingOverchargeFuel) {
            this.overchargeShots--;
        } else if (startsSequence) {
            gunpowder.m_41774_(1);
        }
        this.inventory.m_6596_();
        this.recoilTicks = 4;
        server.m_5594_(null, this.f_58858_, ammo.m_150930_(com.belsatro.studios.sillieh.registry.Items.ROCK.get())
                ? SoundEvents.f_12520_ : SoundEvents.f_11847_, SoundSource.BLOCKS, this.specialTicks > 0 ? 1.2F : 0.85F, this.specialTicks > 0 ? 1.9F : 1.35F + server.f_46441_.m_188501_() * 0.2F);
        server.m_5594_(null, this.f_58858_, SoundEvents.f_11874_, SoundSource.BLOCKS, this.specialTicks > 0 ? 0.8F : 0.35F, this.specialTicks > 0 ? 1.8F : 1.1F);
        server.m_8767_(ParticleTypes.f_123797_, muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_, this.specialTicks > 0 ? 8 : 3, 0.08, 0.08, 0.08, 0.06);
        server.m_8767_(ParticleTypes.f_123744_, muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_, this.specialTicks > 0 ? 5 : 2, 0.05, 0.05, 0.05, 0.015);
        server.m_8767_(ParticleTypes.f_175830_, muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_, this.specialTicks > 0 ? 9 : 3, 0.07, 0.07, 0.07, 0.08);
        server.m_8767_(ParticleTypes.f_123759_, pivot.f_82479_, pivot.f_82480_, pivot.f_82481_, 4, 0.08, 0.08, 0.08, 0.02);
        // The turret snaps to the muzzle-based aim: atan2 of the negated x and z gives the yaw,
        // and the pitch is the angle above the horizontal.
        this.turretYaw = (float) Math.toDegrees(Math.atan2(-aim.f_82479_, -aim.f_82481_));
        this.turretPitch = (float) Math.toDegrees(Math.atan2(aim.f_82480_, Math.sqrt(aim.f_82479_ * aim.f_82479_ + aim.f_82481_ * aim.f_82481_)));
        this.f_58857_.m_7260_(this.f_58858_, this.m_58900_(), this.m_58900_(), 3);
        this.m_6596_();
    }

    private int getShotsPerSalvo(ItemStack projectile) {
        float size = this.getSelectedRockSize(projectile);
        // Bigger rocks fire fewer shots per salvo: 9 or more gives 1, 8 or more gives 2, 7 or more
        // gives 3, and anything smaller 4.
        if (size >= 9.0F) return 1;
        if (size >= 8.0F) return 2;
        if (size >= 7.0F) return 3;
        return 4;
    }

    private int getSalvoCooldown(ItemStack projectile) {
        return this.getSelectedRockSize(projectile) >= 9.0F ? 40 : 20;
    }

    /**
     * Any item other than a rock or pebble counts as size 1, so it gets 4 shots per salvo and the
     * 20-tick cooldown.
     */
    private float getSelectedRockSize(ItemStack projectile) {
        if (projectile.m_150930_(com.belsatro.studios.sillieh.registry.Items.PEBBLE.get())) {
            return 0.5F;
        }
        if (!projectile.m_150930_(com.belsatro.studios.sillieh.registry.Items.ROCK.get())) {
            return 1.0F;
        }
        float size = projectile.m_41784_().m_128457_("RockSize");
        return size <= 0.0F ? 1.0F : size;
    }

    private void aimAt(LivingEntity target) {
        Vec3 pivot = Vec3.m_82512_(this.f_58858_).m_82520_(0.0, 0.38, 0.0);
        Vec3 direction = new Vec3(target.m_20185_(), target.m_20227_(0.55), target.m_20189_()).m_82546_(pivot).m_82541_();
        float nextYaw = (float) Math.toDegrees(Math.atan2(-direction.f_82479_, -direction.f_82481_));
        float nextPitch = (float) Math.toDegrees(Math.atan2(direction.f_82480_,
                Math.sqrt(direction.f_82479_ * direction.f_82479_ + direction.f_82481_ * direction.f_82481_)));
        // A change under a quarter degree on both axes is ignored, leaving the angles and the sync
        // untouched.
        if (Math.abs(Mth.m_14177_(nextYaw - this.turretYaw)) <= 0.25F
                && Math.abs(nextPitch - this.turretPitch) <= 0.25F) {
            return;
        }
        this.turretYaw = nextYaw;
        this.turretPitch = nextPitch;
        // Syncs to clients only on every 4th game tick, as the idle sweep does.
        if (this.f_58857_ != null && this.f_58857_.m_46467_() % 4L == 0L) {
            this.f_58857_.m_7260_(this.f_58858_, this.m_58900_(), this.m_58900_(), 3);
        }
    }

    public boolean triggerSpecialBurst() {
        if (this.f_58857_ == null || this.f_58857_.f_46443_ || !this.enabled || this.specialTicks > 0) {
            return false;
        }
        // Resetting burstShots makes the first special shot start a new cycle, which draws fuel
        // unless overcharge shots remain.
        this.specialTicks = 80;
        this.burstShots = 0;
        if (this.f_58857_ instanceof ServerLevel server) {
            Vec3 center = Vec3.m_82512_(this.f_58858_).m_82520_(0.0, 1.0, 0.0);
            server.m_5594_(null, this.f_58858_, SoundEvents.f_11736_, SoundSource.BLOCKS, 0.9F, 1.7F);
            server.m_8767_(ParticleTypes.f_123747_, center.f_82479_, center.f_82480_, center.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
            server.m_8767_(ParticleTypes.f_175830_, center.f_82479_, center.f_82480_, center.f_82481_, 45, 0.38, 0.28, 0.38, 0.14);
            server.m_8767_(ParticleTypes.f_123744_, center.f_82479_, center.f_82480_, center.f_82481_, 22, 0.3, 0.2, 0.3, 0.04);
        }
        // Flag 3 pushes the new specialTicks to clients so tickClient can count it down.
        this.f_58857_.m_7260_(this.f_58858_, this.m_58900_(), this.m_58900_(), 3);
        this.m_6596_();
        return true;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("AutoAbilityCooldown", this.autoAbilityCooldown);
        tag.m_128405_("SpecialTicks", this.specialTicks);
        tag.m_128405_("BurstShots", this.burstShots);
        tag.m_128405_("ShotCooldown", this.shotCooldown);
        tag.m_128350_("TurretYaw", this.turretYaw);
        tag.m_128350_("TurretPitch", this.turretPitch);
        tag.m_128405_("RecoilTicks", this.recoilTicks);
        tag.m_128379_("TurretEnabled", this.enabled);
        tag.m_128405_("OverchargeShots", this.overchargeShots);
        // One entry per slot, empty ones included, so each item loads back into its own slot.
        ListTag items = new ListTag();
        for (int i = 0; i < this.inventory.m_6643_(); i++) items.add(this.inventory.m_8020_(i).m_41739_(new CompoundTag()));
        tag.m_128365_("TurretInventory", items);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        this.autoAbilityCooldown = tag.m_128451_("AutoAbilityCooldown");
        this.specialTicks = tag.m_128451_("SpecialTicks");
        this.burstShots = tag.m_128451_("BurstShots");
        this.shotCooldown = tag.m_128451_("ShotCooldown");
        this.turretYaw = tag.m_128457_("TurretYaw");
        this.turretPitch = tag.m_128457_("TurretPitch");
        // Making the previous angles equal the loaded ones stops the first render from blending
        // from stale values.
        this.previousTurretYaw = this.turretYaw;
        this.previousTurretPitch = this.turretPitch;
        this.recoilTicks = tag.m_128451_("RecoilTicks");
        // A tag without the key loads as enabled, matching the field's default.
        this.enabled = !tag.m_128441_("TurretEnabled") || tag.m_128471_("TurretEnabled");
        this.overchargeShots = tag.m_128451_("OverchargeShots");
        // Entry i is slot i.
        ListTag items = tag.m_128437_("TurretInventory", Tag.TAG_COMPOUND);
        // Slots past the end of the list keep whatever they held before loading.
        for (int i = 0; i < items.size(); i++) this.inventory.m_6836_(i, ItemStack.m_41712_(items.m_128728_(i)));
    }

    @Override
    public CompoundTag m_5995_() {
        // Clients receive the full saved data, inventory included, as this entity's update data.
        return this.m_187482_();
    }

    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        // The packet carries the update data that m_5995_ returns.
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public Packet m_58483_() {
        return getUpdatePacket();
    }
}
