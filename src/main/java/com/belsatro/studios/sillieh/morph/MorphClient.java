/*
 * Renders players as other entities on the client and animates the change between forms. At the
 * END of each client tick, progress and swap timers for every entry of MorphState.MAP advance.
 * RenderPlayerEvent then cancels the vanilla draw and renders a dummy entity of the chosen type,
 * synced to the player every frame. While a morph is still changing, transition runs instead: it
 * splits both models into named units and moves, turns and rescales each source piece into a
 * matched target piece. In first person, onRenderHand sets the static handMode and handOff for
 * each hand, and onRenderArm reads them for that hand.
 */
package com.belsatro.studios.sillieh.morph;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderArmEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Every handler is static and subscribed on the client side for mod id "sillieh", so all of them
 * share the static fields and reflection caches below.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
@Mod.EventBusSubscriber(modid = "sillieh", value = Dist.CLIENT)
public final class MorphClient {
    // Filled with the non-static Map field of ModelPart, which is read as the part's named
    // children; it stays null when no such field exists, and every reader then falls back to an
    // empty map.
    private static final Field CHILDREN;
    // Filled with the non-static List field of ModelPart, which is read as the part's cube list
    // and is also written by renderModelArm; when it is null, bounds, cube-based sizing and arm
    // cube picking are all skipped.
    private static final Field CUBES;
    static {
        // When several fields match a kind, the one the loop meets last is kept; nothing here
        // throws when no field matches, so the class still loads.
        Field kids = null, boxes = null;
        for (Field field : ModelPart.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) continue;
            if (Map.class.isAssignableFrom(field.getType())) kids = field;
            else if (List.class.isAssignableFrom(field.getType())) boxes = field;
        }
        if (kids != null) kids.setAccessible(true);
        if (boxes != null) boxes.setAccessible(true);
        CHILDREN = kids;
        CUBES = boxes;
    }

    // Ticks during which the local player's hurt flash is suppressed; refreshed
    // while a morph is still animating.
    private static int calm = 0;
    // Set during RenderHandEvent: 1 = the real player arm, 2 = the morph model's
    // first-person arm. handOff animates the swing between them.
    private static int handMode = 0;
    private static float handOff = 0f;

    private MorphClient() {}

    // Runs only at END and only while a player and a level exist. Progress moves by 0.025 per tick
    // toward target, so a full morph in either direction takes 40 ticks. The swap timer runs at
    // the same pace.
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;

        float speed = 0.025f;
        for (var entry : MorphState.MAP.entrySet()) {
            MorphState.Info s = entry.getValue();
            // progressO keeps last tick's value so that renderers can interpolate between
            // progressO and progress with the partial tick.
            s.progressO = s.progress;
            // Rises when target is set and falls otherwise, held within 0..1; for example 0.5
            // becomes 0.525 with target set and 0.475 without it.
            s.progress = Mth.m_14036_(s.progress + (s.target ? speed : -speed), 0f, 1f);

            if (entry.getKey() == mc.f_91074_.m_19879_()) {
                // Only the viewing player's entry touches calm. It is held at 4 while progress
                // changed this tick or a swap is running. Once both stop, it counts down by one
                // per tick, so onRenderTick keeps acting for four ticks after the animation ends.
                // Progress equals progressO at either end.
                calm = (s.progress == s.progressO && s.from.isEmpty()) ? Math.max(0, calm - 1) : 4;
            }

            // Once the current morph has fully receded, morph straight into the
            // newly chosen forme instead of settling back to human first.
            if (s.progress <= 0f && !s.pending.isEmpty()) {
                s.type = s.pending;
                s.nbt = s.pendingNbt;
                s.pending = "";
                // The dummy is cleared so that onRenderPlayer or ensureDummy builds one of the new
                // type with the pending NBT, and setting target starts the rise again from 0.
                s.dummy = null;
                s.target = true;
            }

            // When swap reaches 1 after 40 ticks, the previous morph is dropped, both swap values
            // return to 0 for the next swap, and dirty requests the refresh below.
            s.swapO = s.swap;
            if (!s.from.isEmpty()) {
                s.swap = Math.min(1f, s.swap + speed);
                if (s.swap >= 1f) {
                    s.from = "";
                    s.fromDummy = null;
                    s.swap = 0f;
                    s.swapO = 0f;
                    s.dirty = true;
                }
            }

            // Entries whose entity is not in the current level still advance their timers but get
            // no refresh, particles or walk animation; a set dirty flag waits until the entity is
            // found.
            Entity entity = mc.f_91073_.m_6815_(entry.getKey());
            if (entity == null) continue;

            // dirty is cleared only here and only for players, so m_6210_ runs once for each
            // flagged change.
            if (entity instanceof Player morphing && s.dirty) {
                s.dirty = false;
                morphing.m_6210_();
            }

            // Because && binds tighter than ||, particles appear while progress is strictly
            // between 0 and 1, and also during any swap whatever the progress.
            if (s.progress > 0f && s.progress < 1f || !s.from.isEmpty()) {
                // Two particles per tick: the first is spread 0.6 horizontally at a random height
                // between 0.3 and 0.9 above m_20186_, and the second is spread 0.8 at a height
                // between 0.2 and 1.4.
                mc.f_91073_.m_7106_(
                        ParticleTypes.f_123759_,
                        entity.m_20208_(0.6d),
                        entity.m_20186_() + 0.3d + mc.f_91073_.f_46441_.m_188500_() * 0.6d,
                        entity.m_20262_(0.6d),
                        0d, 0.03d, 0d
                );
                mc.f_91073_.m_7106_(
                        ParticleTypes.f_123809_,
                        entity.m_20208_(0.8d),
                        entity.m_20186_() + 0.2d + mc.f_91073_.f_46441_.m_188500_() * 1.2d,
                        entity.m_20262_(0.8d),
                        0d, 0.1d, 0d
                );
            }

            // Drives the dummy's walk animation from the player's horizontal movement since the
            // previous tick. The distance is multiplied by 4 and capped at 1, so 0.1 blocks per
            // tick gives 0.4, and 0.25 or more gives 1.
            if (s.dummy != null && entity instanceof Player morphing) {
                double dx = morphing.m_20185_() - morphing.f_19854_;
                double dz = morphing.m_20189_() - morphing.f_19856_;
                float walkSpeed = Math.min((float) Math.sqrt(dx * dx + dz * dz) * 4f, 1f);
                s.dummy.f_267362_.m_267566_(walkSpeed, 0.4f);
            }
        }
    }

    // Acts at the START of every frame while calm is positive. It writes 0 into the viewing
    // player's f_20916_ each frame, so any value set between ticks never reaches rendering.
    @SubscribeEvent
    public static void onRenderTick(TickEvent.RenderTickEvent event) {
        if (event.phase != TickEvent.Phase.START || calm <= 0) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        mc.f_91074_.f_20916_ = 0;
    }

    // Sets handMode to 1 (the player's own arm), 2 (the morph model's arm) or 0 (no arm), and sets
    // how far the arm is lowered. Both statics are reset first, so an early return never carries
    // over values from a previous hand.
    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        handMode = 0;
        handOff = 0f;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        MorphState.Info info = MorphState.MAP.get(mc.f_91074_.m_19879_());
        if (info == null || info.type.isEmpty()) return;
        // With target off and progress already at 0, the morph has fully receded and the normal
        // hand is left alone.
        if (!info.target && info.progress <= 0f) return;

        boolean morphSide, playerSide;
        float raw;
        if (!info.from.isEmpty()) {
            // Swapping between two morphs: the arm stays lowered until halfway,
            // then the new morph's arm rises.
            float s = Mth.m_14179_(event.getPartialTick(), info.swapO, info.swap);
            morphSide = s >= 0.5f;
            playerSide = false;
            // During a swap, playerSide is false, so below s = 0.5 handMode stays 0 and the hand
            // is cancelled. From halfway on, raw falls from 1 to 0; for example, s = 0.75 gives
            // 0.5.
            raw = morphSide ? 1f - (s - 0.5f) * 2f : 1f;
        } else {
            float prog = Mth.m_14179_(event.getPartialTick(), info.progressO, info.progress);
            morphSide = prog >= 0.5f;
            playerSide = !morphSide;
            // raw is 1 at progress 0.5 and 0 at both ends; for example, progress 0.3 gives 1 - 2 *
            // 0.2 = 0.6. The change from player arm to morph arm happens at 0.5, where the arm is
            // fully lowered.
            raw = 1f - 2f * Math.abs(prog - 0.5f);
        }
        raw = Mth.m_14036_(raw, 0f, 1f);
        // Smoothstep of raw, so the lowering eases in and out: 0.6 becomes 0.36 * 1.8 = 0.648.
        handOff = raw * raw * (3f - 2f * raw);

        // On the morph side, a model without an arm-like part leaves handMode at 0, which cancels
        // the hand below.
        if (morphSide && hasFirstPersonArm(mc, info)) handMode = 2;
        else if (playerSide) handMode = 1;

        // Hide the hand when no arm is to be drawn, or when an item would be
        // drawn while the arm is lowered.
        if (handMode == 0 || (handOff > 0.001f && !event.getItemStack().m_41619_())) {
            event.setCanceled(true);
        }
    }

    // Morph state only lives for the current session.
    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        MorphState.MAP.clear();
        MorphState.UNLOCKED.clear();
    }

    // HIGH priority lets this run before listeners at normal or lower priority. Below 0.001 of
    // interpolated progress, the player is drawn normally. Otherwise the vanilla draw is replaced
    // by a blend between two morphs, a partial transition from the player, or a plain render of
    // the dummy.
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onRenderPlayer(RenderPlayerEvent.Pre event) {
        if (!(event.getEntity() instanceof AbstractClientPlayer player)) return;

        MorphState.Info info = MorphState.MAP.get(player.m_19879_());
        Minecraft mc = Minecraft.m_91087_();
        if (info == null || info.type.isEmpty() || mc.f_91073_ == null) return;
        // When m_20145_ or m_5833_ holds for the player, the event is left untouched.
        if (player.m_20145_() || player.m_5833_()) return;

        float partial = event.getPartialTick();
        float p = Mth.m_14179_(partial, info.progressO, info.progress);
        if (p <= 0.001f) return;

        // A type id that cannot be parsed or is not registered also leaves the player drawn
        // normally.
        ResourceLocation id = ResourceLocation.m_135820_(info.type);
        EntityType type = id == null ? null
            : BuiltInRegistries.f_256780_.m_6612_(id).orElse(null);
        if (type == null) return;

        // Recreate the dummy when it is missing, belongs to another level or is
        // of a different type.
        if (info.dummy == null || info.dummy.m_9236_() != mc.f_91073_ || info.dummy.m_6095_() != type) {
            Entity created = type.m_20615_(mc.f_91073_);
            // A non-living type returns before the event is cancelled, so the player still draws,
            // and the same type is tried again on the next frame.
            if (!(created instanceof LivingEntity dummy)) return;
            applyNbt(dummy, info.nbt);
            dummy.m_20331_(true);
            info.dummy = dummy;
        }

        LivingEntity dummy = info.dummy;
        // Copied every frame so that the dummy's renderer and model see the player's current
        // position, angles, timers and equipment.
        syncDummy(dummy, player);

        // From here on the vanilla draw is cancelled, and every branch below ends in a draw of the
        // morph.
        event.setCanceled(true);
        EntityRenderer renderer = mc.m_91290_().m_114382_(dummy);
        PoseStack pose = event.getPoseStack();
        MultiBufferSource buffer = event.getMultiBufferSource();
        int light = event.getPackedLight();

        // Fully morphed but still swapping from a previous morph: blend the old
        // dummy into the new one.
        if (p >= 0.999f && !info.from.isEmpty()) {
            ResourceLocation fromId = ResourceLocation.m_135820_(info.from);
            EntityType fromType = fromId == null ? null
                : BuiltInRegistries.f_256780_.m_6612_(fromId).orElse(null);
            if (fromType != null) {
                // The old morph's dummy is rebuilt under the same conditions as the main one,
                // using fromNbt; a non-living old type leaves it null and skips the blend.
                if (info.fromDummy == null || info.fromDummy.m_9236_() != mc.f_91073_
                        || info.fromDummy.m_6095_() != fromType) {
                    Entity created = fromType.m_20615_(mc.f_91073_);
                    if (created instanceof LivingEntity from) {
                        applyNbt(from, info.fromNbt);
                        from.m_20331_(true);
                        info.fromDummy = from;
                    } else {
                        info.fromDummy = null;
                    }
                }
                LivingEntity fromDummy = info.fromDummy;
                if (fromDummy != null) {
                    syncDummy(fromDummy, player);
                    EntityRenderer fromRenderer = mc.m_91290_().m_114382_(fromDummy);
                    if (fromRenderer instanceof LivingEntityRenderer fromLiving
                            && renderer instanceof LivingEntityRenderer toLiving) {
                        // The blend follows swap progress rather than p, which is already 1 at
                        // this point.
                        float swapP = Mth.m_14179_(partial, info.swapO, info.swap);
                        // When transition finds no usable units on either model, it returns false.
                        // Control then falls through to the plain render of the new dummy, because
                        // p >= 0.999 skips the partial branch.
                        if (transition(player, event.getRenderer().m_7200_(),
                                fromLiving.m_7200_(), fromDummy, fromLiving.m_5478_(fromDummy),
                                toLiving.m_7200_(), null, dummy, toLiving.m_5478_(dummy),
                                renderScale(fromLiving, fromDummy, partial),
                                renderScale(toLiving, dummy, partial), swapP, partial, pose, buffer, light)) {
                            return;
                        }
                    }
                }
            }
        }

        // The part-by-part morph from the player needs a LivingEntityRenderer for the dummy;
        // without one, the dummy is rendered whole at once.
        if (!(p >= 0.999f) && renderer instanceof LivingEntityRenderer livingRenderer) {
            transition(player, event.getRenderer().m_7200_(),
                livingRenderer.m_7200_(), null, dummy,
                livingRenderer.m_5478_(dummy),
                renderScale(livingRenderer, dummy, partial), p, partial, pose, buffer, light);
            return;
        }

        // Fully morphed: the dummy's own renderer draws it with the player's current yaw.
        renderer.m_7392_(dummy, player.m_146908_(), partial, pose, buffer, light);
    }

    // One source piece for transition. It is either one of the six player parts, with its overlay
    // in over and fixed size and centre, or a unit of the previous morph, with unit set, over
    // null, and size and centre read from its cubes.
    private static final class Slot {
        ModelPart part; ModelPart over; Unit unit; int role;
        String side = ""; float[] size; float[] center;
    }

    // A drawable piece of a model: a part that owns cubes, and its name, which inferRoles may
    // replace. orig is its local pose, restored after each draw; flat is its pose composed up to
    // the model root; hidden lists the children drawn as units of their own.
    private static final class Unit {
        ModelPart part; String name; float[] flat; float[] orig;
        List<ModelPart> hidden = new ArrayList<>();
    }

    // Returns the part's live child map by name; it is empty when CHILDREN is unknown or cannot be
    // read, and then every part is treated as a leaf.
    private static Map<String, ModelPart> childrenOf(ModelPart part) {
        try {
            return CHILDREN != null ? (Map<String, ModelPart>) CHILDREN.get(part) : Map.of();
        } catch (ReflectiveOperationException | RuntimeException ex) {
            return Map.of();
        }
    }

    // Whether target lies anywhere below root in the part tree.
    private static boolean contains(ModelPart root, ModelPart target) {
        // Depth-first search through childrenOf; a part whose children cannot be read yields
        // false.
        for (ModelPart child : childrenOf(root).values()) {
            if (child == target || contains(child, target)) return true;
        }
        return false;
    }

    // Bounding box of a part's own cubes in its local frame: minX, minY, minZ,
    // maxX, maxY, maxZ. Null when the part has no geometry or cannot be read.
    private static float[] bounds(ModelPart part) {
        // For example, cubes spanning (-4,-8,-4)..(4,0,4) and (-1,-10,-1)..(1,-8,1) give {-4, -10,
        // -4, 4, 0, 4}.
        if (CUBES == null) return null;
        try {
            float[] box = new float[]{ Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE,
                -Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE };
            boolean any = false;
            for (ModelPart.Cube cube : (List<ModelPart.Cube>) CUBES.get(part)) {
                any = true;
                box[0] = Math.min(box[0], cube.f_104335_);
                box[1] = Math.min(box[1], cube.f_104336_);
                box[2] = Math.min(box[2], cube.f_104337_);
                box[3] = Math.max(box[3], cube.f_104338_);
                box[4] = Math.max(box[4], cube.f_104339_);
                box[5] = Math.max(box[5], cube.f_104340_);
            }
            return any ? box : null;
        } catch (ReflectiveOperationException | RuntimeException ex) {
            return null;
        }
    }

    // Which unit plays "the arm": only units whose name reads as an arm count;
    // one on the requested side wins over a side-less one, which wins over the
    // other side.
    private static Unit pickArmUnit(List<Unit> units, HumanoidArm arm) {
        // Example: with RIGHT requested, "left_arm" scores 0 and "arm" scores 1, so "arm" wins. A
        // tie keeps the earlier unit because the score must be strictly greater; the result is
        // null when no unit has role 2.
        String wantedSide = arm == HumanoidArm.RIGHT ? "right" : "left";
        Unit best = null;
        int bestScore = -1;
        for (Unit u : units) {
            if (roleOf(u.name) != 2) continue;
            String side = sideOf(u.name);
            int score = side.equals(wantedSide) ? 2 : (side.isEmpty() ? 1 : 0);
            if (score > bestScore) {
                bestScore = score;
                best = u;
            }
        }
        return best;
    }

    // Uses the same lookup and rebuild rules as onRenderPlayer, for first-person callers. It
    // returns null without a level, for an unknown type id or for a non-living type, and callers
    // then draw nothing of the morph.
    private static LivingEntity ensureDummy(Minecraft mc, MorphState.Info info) {
        if (mc.f_91073_ == null) return null;
        ResourceLocation id = ResourceLocation.m_135820_(info.type);
        EntityType type = id == null ? null
            : BuiltInRegistries.f_256780_.m_6612_(id).orElse(null);
        if (type == null) return null;

        if (info.dummy == null || info.dummy.m_9236_() != mc.f_91073_ || info.dummy.m_6095_() != type) {
            Entity created = type.m_20615_(mc.f_91073_);
            if (!(created instanceof LivingEntity dummy)) return null;
            applyNbt(dummy, info.nbt);
            dummy.m_20331_(true);
            info.dummy = dummy;
        }
        return info.dummy;
    }

    // Keyed by the morph type string; it holds the answer of hasFirstPersonArm, so the model
    // probing there runs once per type.
    private static final Map<String, Boolean> ARM_CACHE = new HashMap<>();

    private static String sideOf(String name) {
        // The name is lowercased before matching. A plain "right" or "left" decides first;
        // otherwise a trailing limb word followed by l or r and optional digits decides, so
        // "leg_r1" gives right and "finl" gives left. The result is "" when nothing matches.
        String n = name.toLowerCase(Locale.ROOT);
        if (n.contains("right")) return "right";
        if (n.contains("left")) return "left";
        Matcher m = Pattern
            .compile("(leg|arm|paw|hand|wing|fin)_?([lr])\\d*$").matcher(n);
        if (m.find()) return m.group(2).equals("r") ? "right" : "left";
        return "";
    }

    // Filled on first use with the non-static float[] fields of WitherBoss, each made accessible;
    // it becomes an empty array when there are none.
    private static Field[] witherFields;

    // Every element of those arrays is set to one player angle: fields at even positions in the
    // found order get m_146909_, and odd ones get f_20885_. A field that fails to read is skipped.
    private static void syncWither(WitherBoss wither, AbstractClientPlayer player) {
        if (witherFields == null) {
            List<Field> found = new ArrayList<>();
            for (Field field : WitherBoss.class.getDeclaredFields()) {
                if (field.getType() == float[].class && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    found.add(field);
                }
            }
            witherFields = found.toArray(new Field[0]);
        }
        for (int k = 0; k < witherFields.length; k++) {
            try {
                float[] values = (float[]) witherFields[k].get(wither);
                float angle = (k % 2 == 0) ? player.m_146909_() : player.f_20885_;
                for (int i = 0; i < values.length; i++) values[i] = angle;
            } catch (ReflectiveOperationException | RuntimeException ignored) {}
        }
    }

    private static boolean hasFirstPersonArm(Minecraft mc, MorphState.Info info) {
        // ensureDummy runs before the cache check, so a type whose dummy cannot be built answers
        // false and is not cached. Humanoid models count as armed without any probing.
        LivingEntity dummy = ensureDummy(mc, info);
        if (dummy == null) return false;

        Boolean cached = ARM_CACHE.get(info.type);
        if (cached != null) return cached;

        boolean has = false;
        EntityRenderer renderer = mc.m_91290_().m_114382_(dummy);
        if (renderer instanceof LivingEntityRenderer living) {
            EntityModel model = living.m_7200_();
            if (model instanceof HumanoidModel) {
                has = true;
            } else {
                // Non-humanoid models count as armed when one of their units
                // reads as an arm.
                try {
                    // The model's two update calls run with zero inputs before the units are
                    // gathered, the same order renderModelArm and transition use.
                    model.m_6839_(dummy, 0f, 0f, 0f);
                    model.m_6973_(dummy, 0f, 0f, 0f, 0f, 0f);
                    List<Unit> units = gatherUnits(model, null);
                    // A generic part renamed "right_front_leg" by inferRoles counts here, because
                    // roleOf reads "front" as an arm.
                    has = pickArmUnit(units, HumanoidArm.RIGHT) != null;
                } catch (RuntimeException ignored) {
                    has = false;
                }
            }
        }
        ARM_CACHE.put(info.type, has);
        return has;
    }

    @SubscribeEvent
    public static void onRenderArm(RenderArmEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        AbstractClientPlayer player = event.getPlayer();
        MorphState.Info info = MorphState.MAP.get(player.m_19879_());
        if (info == null || info.type.isEmpty() || handMode == 0) return;

        // Animate the swing between the two arms instead of snapping: shrink and
        // swing this hand off-screen as the other one comes in.
        if (handOff > 0.001f) {
            float side = event.getArm() == HumanoidArm.RIGHT ? 1f : -1f;
            // drop is multiplied in front of the current matrix, so it acts in the frame the arm
            // is placed into. At handOff 1 the arm moves 0.15 outward and 0.95 down, turns 0.6
            // radians about z toward its side, and shrinks to 0.65.
            Matrix4f drop = new Matrix4f()
                .translate(0.15f * side * handOff, -0.95f * handOff, 0f)
                .rotateZ(0.6f * side * handOff)
                .scale(1f - 0.35f * handOff);
            drop.mul(event.getPoseStack().m_85850_().m_252922_());
            event.getPoseStack().m_85850_().m_252922_().set(drop);
        }

        // Mode 1 lets the vanilla player arm draw with the offset above applied.
        if (handMode == 1) return;

        LivingEntity dummy = ensureDummy(mc, info);
        if (dummy == null) return;

        EntityRenderer renderer = mc.m_91290_().m_114382_(dummy);
        if (!(renderer instanceof LivingEntityRenderer living)) return;

        EntityModel model = living.m_7200_();
        syncDummy(dummy, player);
        ResourceLocation texture = living.m_5478_(dummy);

        if (model instanceof HumanoidModel hm) {
            ModelPart arm = event.getArm() == HumanoidArm.RIGHT ? hm.f_102811_ : hm.f_102812_;
            if (arm == null) return;

            // These model fields are cleared and the two update calls run with zero inputs, for a
            // resting pose; the arm's f_104203_ is zeroed afterwards because the update calls may
            // set it.
            hm.f_102608_ = 0f;
            hm.f_102817_ = false;
            hm.f_102818_ = 0f;
            hm.m_6839_(dummy, 0f, 0f, 0f);
            hm.m_6973_(dummy, 0f, 0f, 0f, 0f, 0f);
            arm.f_104203_ = 0f;

            event.setCanceled(true);
            // The humanoid arm part is drawn directly with the dummy's texture, and the vanilla
            // arm is cancelled.
            arm.m_104301_(event.getPoseStack(),
                event.getMultiBufferSource().m_6299_(RenderType.m_110446_(texture)),
                event.getPackedLight(), OverlayTexture.f_118083_);
            return;
        }

        // Other models use their arm-like unit; if none is found, the event stays uncancelled and
        // the player's arm draws.
        renderModelArm(event, model, null, dummy, texture);
    }

    // Draws the model's arm-like unit as a first-person arm. When that unit has
    // no side and holds the arms of both sides as cubes of one part, only the
    // cube on the requested side is drawn.
    public static void renderModelArm(RenderArmEvent event, EntityModel model,
            ModelPart dummyRoot, LivingEntity dummy, ResourceLocation texture) {
        // The update calls run before gathering units, so the unit poses and the orig values
        // restored at the end come from this neutral pose.
        model.m_6839_(dummy, 0f, 0f, 0f);
        model.m_6973_(dummy, 0f, 0f, 0f, 0f, 0f);
        List<Unit> units = gatherUnits(model, dummyRoot);
        Unit source = pickArmUnit(units, event.getArm());
        if (source == null) return;

        float[] box = bounds(source.part);
        // The unit is scaled so that its height becomes 12, held between 1 and 3: height 6 gives
        // 2, height 2 would give 6 and is held at 3, and height 24 would give 0.5 and is held at
        // 1. Without readable cubes the height is taken as 12, giving scale 1.
        float height = box == null ? 12f : Math.max(box[4] - box[1], 0.01f);
        float scale = Mth.m_14036_(12f / height, 1f, 3f);
        ModelPart part = source.part;
        boolean right = event.getArm() == HumanoidArm.RIGHT;

        List<?> original = null;
        Object armCube = null;
        float offsetX = 0f;
        if (CUBES != null && sideOf(source.name).isEmpty()) {
            try {
                List<?> cubes = (List) CUBES.get(part);
                float bestX = 0f;
                // For the right arm, the cube with the most negative x centre wins, and for the
                // left arm the most positive; bestX starts at 0, so a cube centred at x = 0 is
                // never picked.
                for (Object cube : cubes) {
                    ModelPart.Cube c = (ModelPart.Cube) cube;
                    float centre = (c.f_104335_ + c.f_104338_) / 2f;
                    if (right ? centre < bestX : centre > bestX) {
                        bestX = centre;
                        armCube = cube;
                    }
                }
                boolean both = false;
                // both is set when some cube lies more than 2 units toward the other side, which
                // means the one part holds both arms.
                for (Object cube : cubes) {
                    ModelPart.Cube c = (ModelPart.Cube) cube;
                    float centre = (c.f_104335_ + c.f_104338_) / 2f;
                    if (right ? centre > 2f : centre < -2f) both = true;
                }
                // Only then is a single cube drawn, with the scale recomputed from that cube's
                // height alone; otherwise the whole unit is drawn as the arm.
                if (armCube != null && (both || Math.abs(bestX) > 2f)) {
                    original = cubes;
                    offsetX = bestX;
                    ModelPart.Cube c = (ModelPart.Cube) armCube;
                    scale = Mth.m_14036_(12f / Math.max(c.f_104339_ - c.f_104336_, 0.01f), 1f, 3f);
                } else {
                    armCube = null;
                }
            } catch (ReflectiveOperationException | RuntimeException ex) {
                armCube = null;
                original = null;
            }
        }

        // The pivot goes to x = ±5, shifted back by the chosen cube's scaled offset, so the cube's
        // centre lands at ±5. Example for the right arm with offsetX -6 and scale 2: x = -5 + 12 =
        // 7, and the cube centre ends at 7 - 12 = -5.
        part.f_104200_ = (right ? -5f : 5f) - offsetX * scale;
        part.f_104201_ = 2f;
        part.f_104202_ = 0f;
        part.f_104203_ = 0f;
        part.f_104204_ = 0f;
        part.f_104205_ = 0f;
        part.f_233553_ = scale;
        part.f_233554_ = scale;
        part.f_233555_ = scale;

        boolean swapped = false;
        if (original != null && armCube != null) {
            try {
                // The part's cube list is swapped for a one-cube list only for this draw; the
                // finally block puts the original back even if drawing throws.
                CUBES.set(part, List.of((ModelPart.Cube) armCube));
                swapped = true;
            } catch (ReflectiveOperationException | RuntimeException ex) {
                swapped = false;
            }
        }

        event.setCanceled(true);
        try {
            renderUnit(source, event.getPoseStack(),
                event.getMultiBufferSource().m_6299_(RenderType.m_110446_(texture)),
                event.getPackedLight(), OverlayTexture.f_118083_);
        } finally {
            if (swapped) {
                try {
                    CUBES.set(part, original);
                } catch (ReflectiveOperationException | RuntimeException ignored) {}
            }
        }

        // The local pose is restored from orig, since the model belongs to the dummy's renderer
        // and is drawn again in third person.
        part.f_104200_ = source.orig[0];
        part.f_104201_ = source.orig[1];
        part.f_104202_ = source.orig[2];
        part.f_104203_ = source.orig[3];
        part.f_104204_ = source.orig[4];
        part.f_104205_ = source.orig[5];
        part.f_233553_ = source.orig[6];
        part.f_233554_ = source.orig[7];
        part.f_233555_ = source.orig[8];
    }

    private static void copySlot(LivingEntity dummy, EquipmentSlot slot, ItemStack stack) {
        // Runs every frame for six slots; the dummy's stack is replaced by stack.m_41777_() only
        // when ItemStack.m_41728_ is false for the two stacks.
        if (!ItemStack.m_41728_(dummy.m_6844_(slot), stack)) {
            dummy.m_8061_(slot, stack.m_41777_());
        }
    }

    // Merges the stored tag over the entity's own saved data.
    private static void applyNbt(LivingEntity entity, CompoundTag tag) {
        // A null tag, or one for which m_128456_ holds, is skipped. The entity's own data is
        // written out first, so keys absent from tag keep their values. Any runtime failure is
        // ignored.
        if (tag == null || tag.m_128456_()) return;
        try {
            CompoundTag merged = entity.m_20240_(new CompoundTag());
            merged.m_128391_(tag);
            entity.m_20258_(merged);
        } catch (RuntimeException ignored) {}
    }

    // Set to the first non-static List field of LivingEntityRenderer; layersLooked stops the
    // search from repeating even when nothing was found.
    private static Field layersField;
    private static boolean layersLooked;

    // Draws the renderer's layers (armour, held items and the like), scaled by
    // amount around the model's middle.
    private static void renderLayers(LivingEntity entity, PoseStack pose, MultiBufferSource buffer, int light,
            float amount, float limbSwing, float limbAmount, float partial, float age, float netHeadYaw, float pitch) {
        // At 0.02 or below, the layers are skipped rather than drawn at a vanishing size.
        if (amount <= 0.02f) return;
        EntityRenderer renderer = Minecraft.m_91087_().m_91290_().m_114382_(entity);
        if (!(renderer instanceof LivingEntityRenderer)) return;

        if (!layersLooked) {
            layersLooked = true;
            for (Field field : LivingEntityRenderer.class.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && List.class.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    layersField = field;
                    break;
                }
            }
        }
        if (layersField == null) return;

        pose.m_85836_();
        try {
            List<?> layers = (List) layersField.get(renderer);
            // Scales about y = 1.5 in pose units, so a point moves to (y - 1.5) * amount + 1.5: at
            // amount 0.5, y 0.5 becomes 1.0.
            pose.m_252880_(0f, 1.5f, 0f);
            pose.m_85841_(amount, amount, amount);
            pose.m_252880_(0f, -1.5f, 0f);
            for (Object layer : layers) {
                ((RenderLayer) layer).m_6494_(pose, buffer, light, entity, limbSwing, limbAmount, partial, age,
                    netHeadYaw, pitch);
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
        } finally {
            // The pop in finally keeps the pose stack balanced even when a layer throws.
            pose.m_85849_();
        }
    }

    // Copies both current and previous angles and timers, so that interpolation inside the dummy's
    // renderer matches the player. It also copies six equipment slots, plus the extra angle arrays
    // for a WitherBoss dummy.
    private static void syncDummy(LivingEntity dummy, AbstractClientPlayer player) {
        dummy.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_());
        dummy.m_146922_(player.m_146908_());
        dummy.f_19859_ = player.f_19859_;
        dummy.f_20883_ = player.f_20883_;
        dummy.f_20884_ = player.f_20884_;
        dummy.f_20885_ = player.f_20885_;
        dummy.f_20886_ = player.f_20886_;
        dummy.m_146926_(player.m_146909_());
        dummy.f_19860_ = player.f_19860_;
        dummy.f_19797_ = player.f_19797_;
        dummy.m_6858_(player.m_20142_());
        dummy.f_20916_ = player.f_20916_;
        dummy.f_20917_ = player.f_20917_;
        dummy.f_20919_ = player.f_20919_;
        dummy.f_20911_ = player.f_20911_;
        dummy.f_20913_ = player.f_20913_;
        dummy.f_20912_ = player.f_20912_;
        dummy.f_20921_ = player.f_20921_;
        dummy.f_20920_ = player.f_20920_;
        copySlot(dummy, EquipmentSlot.MAINHAND, player.m_21205_());
        copySlot(dummy, EquipmentSlot.OFFHAND, player.m_21206_());
        copySlot(dummy, EquipmentSlot.HEAD, player.m_6844_(EquipmentSlot.HEAD));
        copySlot(dummy, EquipmentSlot.CHEST, player.m_6844_(EquipmentSlot.CHEST));
        copySlot(dummy, EquipmentSlot.LEGS, player.m_6844_(EquipmentSlot.LEGS));
        copySlot(dummy, EquipmentSlot.FEET, player.m_6844_(EquipmentSlot.FEET));
        if (dummy instanceof WitherBoss wither) {
            syncWither(wither, player);
        }
    }

    // A plain substring test: "arm" also matches inside "forearm".
    private static boolean hasAny(String name, String... words) {
        for (String word : words) {
            if (name.contains(word)) return true;
        }
        return false;
    }

    // Role guessed from a part name: 0 head, 1 body, 2 arm, 3 leg, 4 unknown.
    private static int roleOf(String raw) {
        // The name is lowercased and the groups are tried in order, with the first hit winning.
        // "right_front_leg" is an arm through "front", "right_hind_leg" a leg, "left_fin" an arm,
        // and "tail_fin" unknown.
        String name = raw.toLowerCase(Locale.ROOT);
        if (hasAny(name, "head", "skull", "face", "cranium", "neck")) return 0;
        if (hasAny(name, "body", "torso", "chest", "belly", "spine", "trunk", "abdomen", "thorax", "stomach", "hip",
                "pelvis", "waist", "shell", "rump", "ribcage")) return 1;
        if (hasAny(name, "arm", "wing", "front", "hand", "flipper", "shoulder", "claw", "pincer", "pectoral")
                || (name.contains("fin") && (name.contains("left") || name.contains("right")))) return 2;
        if (hasAny(name, "leg", "foot", "feet", "hind", "rear", "back", "paw", "hoof", "haunch", "thigh", "calf",
                "tentacle")) return 3;
        return 4;
    }

    // Role of a child part that may be split off its parent; -1 when it stays attached.
    private static int separableRole(String raw) {
        // Unlike roleOf, it has no body group and lacks "front" and "back", so children such as
        // "body" or "back_spikes" return -1 and stay with their parent.
        String name = raw.toLowerCase(Locale.ROOT);
        if (hasAny(name, "head", "skull", "face", "cranium", "neck")) return 0;
        if (hasAny(name, "arm", "wing", "hand", "flipper", "shoulder", "claw", "pincer", "pectoral")
                || (name.contains("fin") && (name.contains("left") || name.contains("right")))) return 2;
        if (hasAny(name, "leg", "foot", "feet", "hind", "rear", "paw", "hoof", "haunch", "thigh", "calf",
                "tentacle")) return 3;
        return -1;
    }

    // Uses exact comparisons: any nonzero offset or rotation, or any scale other than 1, counts as
    // a pose.
    private static boolean isIdentityPose(ModelPart part) {
        return part.f_104200_ == 0f && part.f_104201_ == 0f && part.f_104202_ == 0f && part.f_104203_ == 0f
            && part.f_104204_ == 0f && part.f_104205_ == 0f && part.f_233553_ == 1f && part.f_233554_ == 1f
            && part.f_233555_ == 1f;
    }

    // x, y, z, xRot, yRot, zRot, xScale, yScale, zScale
    private static float[] poseOf(ModelPart part) {
        // Serves both as the restore snapshot in Unit.orig and as the flat pose of parts whose
        // ancestors carry no pose.
        return new float[]{ part.f_104200_, part.f_104201_, part.f_104202_, part.f_104203_, part.f_104204_,
            part.f_104205_, part.f_233553_, part.f_233554_, part.f_233555_ };
    }

    // Decomposes a matrix into the same nine values as poseOf; the fallback is
    // used when a scale axis has collapsed.
    private static float[] flatten(Matrix4f m, float[] fallback) {
        // Each scale is the length of one basis column (JOML's m00..m02 is the first column), and
        // dividing it out leaves pure rotation entries. The angles undo a ZYX rotation with y =
        // asin(-r20). Near |r20| = 1, x and z describe the same turn, so z is fixed at 0.
        // Translation comes from the fourth column; a pure scale of 2 gives zero angles and scales
        // 2, 2, 2.
        float sx = (float) Math.sqrt(m.m00() * m.m00() + m.m01() * m.m01() + m.m02() * m.m02());
        float sy = (float) Math.sqrt(m.m10() * m.m10() + m.m11() * m.m11() + m.m12() * m.m12());
        float sz = (float) Math.sqrt(m.m20() * m.m20() + m.m21() * m.m21() + m.m22() * m.m22());
        if (sx < 1e-5f || sy < 1e-5f || sz < 1e-5f) return fallback.clone();
        float r00 = m.m00() / sx;
        float r10 = m.m01() / sx;
        float r20 = m.m02() / sx;
        float r11 = m.m11() / sy;
        float r21 = m.m12() / sy;
        float r12 = m.m21() / sz;
        float r22 = m.m22() / sz;
        float yAngle = (float) Math.asin(Mth.m_14036_(-r20, -1f, 1f));
        float xAngle, zAngle;
        if (Math.abs(r20) > 0.9999f) {
            zAngle = 0f;
            xAngle = (float) Math.atan2(-r12, r11);
        } else {
            xAngle = (float) Math.atan2(r21, r22);
            zAngle = (float) Math.atan2(r10, r00);
        }
        return new float[]{ m.m30(), m.m31(), m.m32(), xAngle, yAngle, zAngle, sx, sy, sz };
    }

    // Walks the part tree. A child whose name marks a different separable role
    // becomes its own unit and is hidden when its parent is drawn; other
    // children stay part of the parent unit.
    private static void collect(ModelPart part, String name, Matrix4f parent, boolean chained, boolean pivotRoot,
            List<Unit> out) {
        // The parent's matrix is followed by this part's translate, ZYX rotation and scale, the
        // order the part applies when drawn.
        Matrix4f world = pivotRoot ? new Matrix4f(parent)
            : new Matrix4f(parent).translate(part.f_104200_, part.f_104201_, part.f_104202_)
                .rotateZYX(part.f_104205_, part.f_104204_, part.f_104203_)
                .scale(part.f_233553_, part.f_233554_, part.f_233555_);
        Unit unit = null;
        if (!pivotRoot && bounds(part) != null) {
            unit = new Unit();
            unit.part = part;
            unit.name = name;
            unit.orig = poseOf(part);
            // Until an ancestor carries a non-identity pose, a part's local pose already is its
            // pose relative to the model root, so orig is copied. Below such an ancestor, the
            // composed matrix is decomposed. Units are drawn alone, outside their parent chain, so
            // flat is what places them.
            unit.flat = chained ? flatten(world, unit.orig) : unit.orig.clone();
            out.add(unit);
        }
        boolean childChained = chained || !pivotRoot && !isIdentityPose(part);
        int role = roleOf(name);
        for (Map.Entry<String, ModelPart> entry : childrenOf(part).entrySet()) {
            int sep = separableRole(entry.getKey());
            // Under a "body" unit, a child "head" becomes its own unit and joins hidden, while a
            // child "tail" is skipped here and drawn with the body. A part without cubes makes no
            // unit, so all of its children are walked.
            if (unit != null && (sep < 0 || sep == role)) continue;
            if (unit != null) unit.hidden.add(entry.getValue());
            collect(entry.getValue(), entry.getKey(), world, childChained, false, out);
        }
    }

    // x, y, z euler angles matching rotationZYX.
    private static float[] eulerOf(Quaternionf q) {
        // Reads the same entries as flatten (JOML m02 is column 0, row 2), turning a slerped
        // rotation back into the x, y, z angles a ModelPart stores.
        Matrix3f m = new Matrix3f();
        q.get(m);
        float r20 = m.m02();
        float r00 = m.m00();
        float r10 = m.m01();
        float r21 = m.m12();
        float r22 = m.m22();
        float r11 = m.m11();
        float r12 = m.m21();
        float y = (float) Math.asin(Mth.m_14036_(-r20, -1f, 1f));
        if (Math.abs(r20) > 0.9999f) {
            return new float[]{ (float) Math.atan2(-r12, r11), y, 0f };
        }
        return new float[]{ (float) Math.atan2(r21, r22), y, (float) Math.atan2(r10, r00) };
    }

    // Names units whose names say nothing by their geometry: the largest becomes
    // the body, the frontmost the head, the rest legs or wings by position.
    private static void inferRoles(List<Unit> units) {
        int n = units.size();
        // With fewer than two units the names stay as they are.
        if (n < 2) return;
        boolean allUnknown = true;
        for (Unit unit : units) {
            if (roleOf(unit.name) != 4) allUnknown = false;
        }
        List<Integer> generic = new ArrayList<>();
        boolean hasBody = false, hasHead = false;
        for (int i = 0; i < n; i++) {
            Unit unit = units.get(i);
            // A unit is generic when no unit has a known role, or when its name looks like
            // "part3", the label gatherUnits gives to fields whose names begin with f_ or field_.
            if (allUnknown || unit.name.matches("part\\d+")) {
                generic.add(i);
                continue;
            }
            int role = roleOf(unit.name);
            if (role == 1) hasBody = true;
            if (role == 0) hasHead = true;
        }
        if (generic.isEmpty()) return;

        float[] volume = new float[n];
        Vector3f[] centre = new Vector3f[n];
        float meanY = 0f, meanZ = 0f;
        for (int i : generic) {
            Unit unit = units.get(i);
            float[] box = bounds(unit.part);
            if (box == null) {
                volume[i] = 0f;
                // A unit without readable cubes uses its pivot as centre and volume 0; otherwise
                // the box centre is scaled, rotated and offset by flat into the model frame.
                centre[i] = new Vector3f(unit.flat[0], unit.flat[1], unit.flat[2]);
            } else {
                volume[i] = Math.abs((box[3] - box[0]) * (box[4] - box[1]) * (box[5] - box[2]));
                centre[i] = new Vector3f((box[0] + box[3]) / 2f * unit.flat[6],
                    (box[1] + box[4]) / 2f * unit.flat[7], (box[2] + box[5]) / 2f * unit.flat[8])
                    .rotate(new Quaternionf().rotationZYX(unit.flat[5], unit.flat[4], unit.flat[3]))
                    .add(unit.flat[0], unit.flat[1], unit.flat[2]);
            }
            meanY += centre[i].y / generic.size();
            meanZ += centre[i].z / generic.size();
        }

        int body = -1;
        if (!hasBody) {
            for (int i : generic) {
                // The largest generic box becomes the body only when no unit is already named as
                // one; ties keep the earlier unit.
                if (body < 0 || volume[i] > volume[body]) body = i;
            }
        }
        int head = -1;
        if (!hasHead) {
            for (int i : generic) {
                if (i == body) continue;
                // The head is the generic unit, other than the body, with the smallest model-frame
                // z.
                if (head < 0 || centre[i].z < centre[head].z) head = i;
            }
        }

        // Without a chosen body, the mean centre of the generic units serves as reference.
        float reference = body >= 0 ? centre[body].y : meanY;
        float referenceZ = body >= 0 ? centre[body].z : meanZ;
        for (int i : generic) {
            Unit unit = units.get(i);
            if (i == body) {
                unit.name = "body";
                continue;
            }
            if (i == head) {
                unit.name = "head";
                continue;
            }
            // Negative x is named right, otherwise left. A centre with larger y than the reference
            // becomes a leg, front when its z is smaller; the rest become wings. Example: body
            // centre at y 10, z 0, and a unit at x -3, y 20, z -6 gives "right_front_leg".
            String side = centre[i].x < 0f ? "right_" : "left_";
            unit.name = centre[i].y > reference ? side + (centre[i].z < referenceZ ? "front_leg" : "hind_leg")
                : side + "wing";
        }
    }

    // Draws a unit without the child parts that belong to other units.
    private static void renderUnit(Unit unit, PoseStack pose, VertexConsumer consumer, int light, int overlay) {
        // The visibility of each hidden child is saved, turned off for this draw, then restored,
        // so those children are drawn only through their own units.
        int count = unit.hidden.size();
        boolean[] visible = new boolean[count];
        for (int k = 0; k < count; k++) {
            visible[k] = unit.hidden.get(k).f_104207_;
            unit.hidden.get(k).f_104207_ = false;
        }
        unit.part.m_104306_(pose, consumer, light, overlay, 1f, 1f, 1f, 1f);
        for (int k = 0; k < count; k++) {
            unit.hidden.get(k).f_104207_ = visible[k];
        }
    }

    // Filled once with a LivingEntityRenderer method found by its parameter types; rotationsLooked
    // stops repeated searches when nothing matched.
    private static Method rotationsMethod;
    private static boolean rotationsLooked;

    // Applies the extra rotations the entity's renderer would add on top of the
    // body yaw, weighted by amount.
    private static void blendRotations(PoseStack pose, LivingEntity target, float age, float bodyYaw, float partial,
            float amount) {
        if (!rotationsLooked) {
            rotationsLooked = true;
            // The first declared void method taking a LivingEntity, a PoseStack and three floats
            // is taken and called on a scratch stack.
            for (Method method : LivingEntityRenderer.class.getDeclaredMethods()) {
                Class<?>[] types = method.getParameterTypes();
                if (method.getReturnType() == void.class && types.length == 5 && types[0] == LivingEntity.class
                        && types[1] == PoseStack.class && types[2] == float.class && types[3] == float.class
                        && types[4] == float.class) {
                    method.setAccessible(true);
                    rotationsMethod = method;
                    break;
                }
            }
        }
        if (rotationsMethod == null) return;
        EntityRenderer renderer = Minecraft.m_91087_().m_91290_().m_114382_(target);
        if (!(renderer instanceof LivingEntityRenderer)) return;
        try {
            PoseStack scratch = new PoseStack();
            rotationsMethod.invoke(renderer, target, scratch, age, bodyYaw, partial);
            // The yaw turn that transition already applies is divided out, leaving the renderer's
            // extra translation and rotation. Both are weighted by amount, the rotation by slerp
            // from identity, so 0 adds nothing and 1 adds all of it.
            Matrix4f base = new Matrix4f().rotateY((float) Math.toRadians(180f - bodyYaw));
            Matrix4f extra = new Matrix4f(base).invert().mul(scratch.m_85850_().m_252922_());
            Vector3f offset = extra.getTranslation(new Vector3f());
            Quaternionf rotation = extra.getUnnormalizedRotation(new Quaternionf()).normalize();
            pose.m_252880_(offset.x() * amount, offset.y() * amount, offset.z() * amount);
            pose.m_252781_(new Quaternionf().slerp(rotation, amount));
        } catch (ReflectiveOperationException | RuntimeException ignored) {}
    }

    // Filled once with the first void LivingEntityRenderer method taking a LivingEntity, a
    // PoseStack and a float.
    private static Method scaleMethod;
    private static boolean scaleLooked;

    // The vertical scale the renderer applies to the entity; 1 when unknown.
    private static float renderScale(LivingEntityRenderer<?, ?> renderer, LivingEntity entity, float partial) {
        if (!scaleLooked) {
            scaleLooked = true;
            for (Method method : LivingEntityRenderer.class.getDeclaredMethods()) {
                Class<?>[] types = method.getParameterTypes();
                if (method.getReturnType() == void.class && types.length == 3 && types[0] == LivingEntity.class
                        && types[1] == PoseStack.class && types[2] == float.class) {
                    method.setAccessible(true);
                    scaleMethod = method;
                    break;
                }
            }
        }
        if (scaleMethod == null) return 1f;
        try {
            PoseStack scratch = new PoseStack();
            scaleMethod.invoke(renderer, entity, scratch, partial);
            // Only the y scale of the scratch matrix is used; zero or negative gives 1, as does a
            // failed call.
            float value = scratch.m_85850_().m_252922_().getScale(new Vector3f()).y();
            return value > 0f ? value : 1f;
        } catch (ReflectiveOperationException | RuntimeException ex) {
            return 1f;
        }
    }

    // Splits a model into units: from the part tree when a root is known, from
    // the humanoid fields, or else from every ModelPart field found reflectively.
    private static List<Unit> gatherUnits(EntityModel tm, ModelPart root) {
        ModelPart treeRoot = root;
        // An explicit root wins; otherwise a HierarchicalModel's root from m_142109_ is walked as
        // a tree.
        if (treeRoot == null && tm instanceof HierarchicalModel hierarchical) {
            treeRoot = hierarchical.m_142109_();
        }
        List<Unit> units = new ArrayList<>();
        try {
            if (treeRoot != null && CHILDREN != null) {
                collect(treeRoot, "root", new Matrix4f(), false, false, units);
            } else if (tm instanceof HumanoidModel humanoid) {
                ModelPart[] humanoidParts = { humanoid.f_102808_, humanoid.f_102810_, humanoid.f_102811_,
                    humanoid.f_102812_, humanoid.f_102813_, humanoid.f_102814_ };
                String[] humanoidNames = { "head", "body", "right_arm", "left_arm", "right_leg", "left_leg" };
                // Each of the six humanoid fields is walked from an identity matrix under a fixed
                // name, so its children are judged by separableRole against those roles.
                for (int k = 0; k < 6; k++) {
                    collect(humanoidParts[k], humanoidNames[k], new Matrix4f(), false, false, units);
                }
            } else {
                List<ModelPart> found = new ArrayList<>();
                List<String> foundNames = new ArrayList<>();
                int index = 0;
                // Walks the model class and its superclasses, taking each distinct ModelPart held
                // in a field or array. The index runs across all fields, giving labels such as
                // "body0", "part1" and "part2".
                for (Class<?> type = tm.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
                    for (Field field : type.getDeclaredFields()) {
                        if (Modifier.isStatic(field.getModifiers())) continue;
                        field.setAccessible(true);
                        Object value = field.get(tm);
                        String fieldName = field.getName();
                        // Obfuscated field names carry no meaning, so they get a generic label.
                        String label = !fieldName.startsWith("f_") && !fieldName.startsWith("field_") ? fieldName
                            : "part";
                        if (value instanceof ModelPart single) {
                            if (!found.contains(single)) {
                                found.add(single);
                                foundNames.add(label + index++);
                            }
                        } else if (value instanceof ModelPart[] array) {
                            for (ModelPart item : array) {
                                if (item != null && !found.contains(item)) {
                                    found.add(item);
                                    foundNames.add(label + index++);
                                }
                            }
                        }
                    }
                }
                // Only parts not nested inside another found part start a tree.
                for (int k = 0; k < found.size(); k++) {
                    boolean nested = false;
                    for (int m = 0; m < found.size(); m++) {
                        // A part reachable from another found part is skipped here, because that
                        // part's collect already reaches it; this keeps it from becoming a unit
                        // twice.
                        if (m != k && contains(found.get(m), found.get(k))) nested = true;
                    }
                    if (!nested) {
                        collect(found.get(k), foundNames.get(k), new Matrix4f(), false, false, units);
                    }
                }
            }
            // Roles are inferred on every path once all units exist; any failure empties the list,
            // which callers read as a model with no usable parts.
            inferRoles(units);
        } catch (ReflectiveOperationException | RuntimeException ex) {
            units.clear();
        }
        return units;
    }

    // A morph from the plain player model, with the source scale fixed at 0.9375; the boolean
    // result is dropped.
    public static void transition(AbstractClientPlayer player, PlayerModel<AbstractClientPlayer> pm, EntityModel tm,
            ModelPart root, LivingEntity target, ResourceLocation texture, float targetScale, float p, float partial,
            PoseStack pose, MultiBufferSource buffer, int light) {
        transition(player, pm, null, null, null, tm, root, target, texture, 0.9375f, targetScale, p, partial, pose,
            buffer, light);
    }

    // Morphs the source (the player model when sm is null, otherwise another
    // morph's model) into the target model part by part. Returns false when
    // either side has no usable parts.
    public static boolean transition(AbstractClientPlayer player, PlayerModel<AbstractClientPlayer> pm, EntityModel sm,
            LivingEntity source, ResourceLocation srcTexture, EntityModel tm, ModelPart root, LivingEntity target,
            ResourceLocation texture, float srcScale, float targetScale, float p, float partial, PoseStack pose,
            MultiBufferSource buffer, int light) {
        // Smoothstep of p; p 0.25 gives 0.0625 * 2.5 = 0.156. It drives the overall scale, the
        // renderer rotation blend and the fade.
        float e = p * p * (3f - 2f * p);
        // The animation inputs always come from the player, so source and target models follow the
        // player's limbs, age and head angles.
        float age = player.f_19797_ + partial;
        float bodyYaw = Mth.m_14189_(partial, player.f_20884_, player.f_20883_);
        float netHeadYaw = Mth.m_14177_(Mth.m_14189_(partial, player.f_20886_, player.f_20885_) - bodyYaw);
        float pitch = Mth.m_14179_(partial, player.f_19860_, player.m_146909_());
        float limbSwing = player.f_267362_.m_267590_(partial);
        float limbAmount = Math.min(1f, player.f_267362_.m_267711_(partial));
        int overlay = LivingEntityRenderer.m_115338_(player, 0f);
        ResourceLocation skin = player.m_108560_();

        if (sm == null) {
            // pm's pose fields are set to fixed values, with both arm poses EMPTY, before its two
            // update calls, so states left by the vanilla renderer do not carry into the morph.
            pm.m_8009_(true);
            pm.f_102817_ = false;
            pm.f_102610_ = false;
            pm.f_102609_ = false;
            pm.f_102608_ = 0f;
            pm.f_102815_ = HumanoidModel.ArmPose.EMPTY;
            pm.f_102816_ = HumanoidModel.ArmPose.EMPTY;
            pm.m_6839_(player, limbSwing, limbAmount, partial);
            pm.m_6973_(player, limbSwing, limbAmount, age, netHeadYaw, pitch);
        } else {
            sm.m_6839_(source, limbSwing, limbAmount, partial);
            sm.m_6973_(source, limbSwing, limbAmount, age, netHeadYaw, pitch);
        }
        tm.m_6839_(target, limbSwing, limbAmount, partial);
        tm.m_6973_(target, limbSwing, limbAmount, age, netHeadYaw, pitch);

        // Units are gathered after the update calls, so their flat poses reflect this frame's
        // animation.
        List<Unit> units = gatherUnits(tm, root);
        List<ModelPart> parts = new ArrayList<>();
        List<String> partNames = new ArrayList<>();
        for (Unit u : units) { parts.add(u.part); partNames.add(u.name); }
        List<Unit> srcParts = sm == null ? null : gatherUnits(sm, null);

        // Only the morph-to-morph path gives up here; a player source with an empty target reaches
        // the fade below.
        if (sm != null && (srcParts.isEmpty() || units.isEmpty())) return false;

        // The whole model's scale moves from srcScale to targetScale along e.
        float base = Mth.m_14179_(e, srcScale, targetScale);
        // The player model's six parts and their overlay parts, pairwise and in the order of the
        // fixed tables below.
        ModelPart[] slots = { pm.f_102808_, pm.f_102810_, pm.f_102811_, pm.f_102812_, pm.f_102813_, pm.f_102814_ };
        ModelPart[] overs = { pm.f_102809_, pm.f_103378_, pm.f_103375_, pm.f_103374_, pm.f_103377_, pm.f_103376_ };

        if (parts.isEmpty()) {
            // No parts to match: fade the player model out as a whole.
            pose.m_85836_();
            pose.m_252781_(Axis.f_252436_.m_252977_(180f - bodyYaw));
            blendRotations(pose, target, age, bodyYaw, partial, e);
            pose.m_85841_(-1f, -1f, 1f);
            pose.m_85841_(base, base, base);
            pose.m_252880_(0f, -1.501f, 0f);
            // Alpha 1 - e fades the whole player model out.
            pm.m_7695_(pose, buffer.m_6299_(RenderType.m_110473_(skin)), light, overlay, 1f, 1f, 1f, 1f - e);
            pose.m_85849_();
            return true;
        }

        int unitCount = parts.size();
        float[][] dim = new float[unitCount][3];
        float[][] ctr = new float[unitCount][3];
        float[][] dstFlat = new float[unitCount][9];
        int[] unitRole = new int[unitCount];
        for (int k = 0; k < unitCount; k++) {
            ModelPart unitPart = parts.get(k);
            // dim and ctr hold each target unit's box size and local centre. They stay zero when
            // CUBES cannot be read, which turns the stretch factors below into 1.
            dstFlat[k] = units.get(k).flat.clone();

            if (CUBES != null) {
                try {
                    float lx = Float.MAX_VALUE, ly = Float.MAX_VALUE, lz = Float.MAX_VALUE;
                    float hx = -Float.MAX_VALUE, hy = -Float.MAX_VALUE, hz = -Float.MAX_VALUE;
                    boolean any = false;
                    for (ModelPart.Cube cube : (List<ModelPart.Cube>) CUBES.get(unitPart)) {
                        any = true;
                        lx = Math.min(lx, cube.f_104335_); ly = Math.min(ly, cube.f_104336_); lz = Math.min(lz, cube.f_104337_);
                        hx = Math.max(hx, cube.f_104338_); hy = Math.max(hy, cube.f_104339_); hz = Math.max(hz, cube.f_104340_);
                    }
                    if (any) {
                        dim[k][0] = hx - lx; dim[k][1] = hy - ly; dim[k][2] = hz - lz;
                        ctr[k][0] = (lx + hx) / 2f; ctr[k][1] = (ly + hy) / 2f; ctr[k][2] = (lz + hz) / 2f;
                    }
                } catch (ReflectiveOperationException | RuntimeException ignored) {
                }
            }
            unitRole[k] = roleOf(partNames.get(k));
        }

        List<Slot> slotList = new ArrayList<>();
        if (sm == null) {
            // Unmorphed player: the six humanoid parts with their vanilla box sizes.
            int[] role = { 0, 1, 2, 2, 3, 3 };
            String[] side = { "", "", "right", "left", "right", "left" };
            float[][] size = {
                { 8, 8, 8 }, { 8, 12, 4 }, { 4, 12, 4 }, { 4, 12, 4 }, { 4, 12, 4 }, { 4, 12, 4 }
            };
            float[][] center = {
                { 0, -4, 0 }, { 0, 6, 0 }, { -1, 4, 0 }, { 1, 4, 0 }, { 0, 6, 0 }, { 0, 6, 0 }
            };
            for (int s = 0; s < 6; s++) {
                Slot sl = new Slot();
                sl.part = slots[s]; sl.over = overs[s];
                sl.role = role[s]; sl.side = side[s];
                sl.size = size[s]; sl.center = center[s];
                slotList.add(sl);
            }
        } else {
            for (Unit u : srcParts) {
                // A source unit without readable cubes gets no slot and is not drawn during the
                // swap.
                float[] box = bounds(u.part);
                if (box == null) continue;
                Slot sl = new Slot();
                sl.part = u.part; sl.unit = u;
                sl.role = roleOf(u.name); sl.side = sideOf(u.name);
                sl.size = new float[] { box[3] - box[0], box[4] - box[1], box[5] - box[2] };
                sl.center = new float[] { (box[0] + box[3]) / 2f, (box[1] + box[4]) / 2f, (box[2] + box[5]) / 2f };
                slotList.add(sl);
            }
        }

        int slotCount = slotList.size();
        int[] assign = new int[slotCount];
        boolean[] dup = new boolean[slotCount];
        boolean[] taken = new boolean[unitCount];
        // The seed depends only on the player's UUID and the target type, so the random fallback
        // gives the same pairing on every frame.
        Random rng = new Random(player.m_20148_().hashCode() * 31L + target.m_6095_().hashCode());
        for (int s = 0; s < slotCount; s++) {
            Slot sl = slotList.get(s);
            int pick = -1;
            // Pass 0 pairs by role and side, pass 1 by role alone, pass 2 reuses
            // an already taken part of the same role.
            for (int pass = 0; pass < 3 && pick < 0; pass++) {
                for (int k = 0; k < unitCount; k++) {
                    if (unitRole[k] != sl.role) continue;
                    if (pass == 0 && taken[k]) continue;
                    if (pass == 0 && !sl.side.isEmpty() && !sideOf(partNames.get(k)).equals(sl.side)) continue;
                    // Pass 1 differs from pass 0 only by ignoring side; pass 2 has no taken check.
                    if (pass == 1 && taken[k]) continue;
                    pick = k;
                    break;
                }
            }
            if (pick < 0) {
                // No part of that role: take any free part, or a random one.
                List<Integer> free = new ArrayList<>();
                for (int k = 0; k < unitCount; k++) {
                    if (!taken[k]) free.add(k);
                }
                // When every target unit is already taken, a random one is shared.
                pick = free.isEmpty() ? rng.nextInt(unitCount) : free.get(rng.nextInt(free.size()));
            }
            // dup marks a slot whose target unit an earlier slot already took; such slots draw
            // only their source side, so no target unit is drawn twice.
            dup[s] = taken[pick];
            taken[pick] = true;
            assign[s] = pick;
        }

        pose.m_85836_();
        // Turns to the body yaw, fades the source renderer's extra rotations out and the target's
        // in, flips x and y, applies base and shifts down by 1.501.
        pose.m_252781_(Axis.f_252436_.m_252977_(180f - bodyYaw));
        if (sm != null) {
            blendRotations(pose, source, age, bodyYaw, partial, 1f - e);
        }
        blendRotations(pose, target, age, bodyYaw, partial, e);
        pose.m_85841_(-1f, -1f, 1f);
        pose.m_85841_(base, base, base);
        pose.m_252880_(0f, -1.501f, 0f);

        for (int s = 0; s < slotCount; s++) {
            Slot sl = slotList.get(s);
            ModelPart slotPart = sl.part;
            ModelPart slotOver = sl.over;
            float[] sFlat = sl.unit == null ? poseOf(slotPart) : sl.unit.flat;
            int k = assign[s];
            ModelPart part = parts.get(k);
            // Each slot starts a little later than the one before.
            float sr = Mth.m_14036_(p * 1.3f - 0.06f * s, 0f, 1f);
            sr = sr * sr * (3f - 2f * sr);
            // The source stays full until sr 0.45 and vanishes at 0.75, while the target appears
            // at 0.3 and is full at 0.6; between them both are drawn. At sr 0.545, sStart is 0.683
            // and eStart is 0.817.
            float sStart = Mth.m_14036_((0.75f - sr) / 0.3f, 0f, 1f);
            float eStart = Mth.m_14036_((sr - 0.3f) / 0.3f, 0f, 1f);
            if (dup[s]) eStart = 0f;

            // Ratio of target to source width in model units after each side's flat scale, held
            // within 0.2..5, and 1 when either size is missing. A target 8 wide over a source 4
            // wide gives 2.
            float fx = dim[k][0] > 0f && sl.size[0] * sFlat[6] > 0.01f
                ? Mth.m_14036_(dim[k][0] * dstFlat[k][6] / (sl.size[0] * sFlat[6]), 0.2f, 5f) : 1f;
            float fy = dim[k][1] > 0f && sl.size[1] * sFlat[7] > 0.01f
                ? Mth.m_14036_(dim[k][1] * dstFlat[k][7] / (sl.size[1] * sFlat[7]), 0.2f, 5f) : 1f;
            float fz = dim[k][2] > 0f && sl.size[2] * sFlat[8] > 0.01f
                ? Mth.m_14036_(dim[k][2] * dstFlat[k][8] / (sl.size[2] * sFlat[8]), 0.2f, 5f) : 1f;

            // Both box centres are carried into the model frame through their flat poses; the
            // piece travels between them along sr and turns by slerp between the two rotations.
            Vector3f srcWorld = new Vector3f(sl.center[0] * sFlat[6], sl.center[1] * sFlat[7], sl.center[2] * sFlat[8])
                .rotate(new Quaternionf().rotationZYX(sFlat[5], sFlat[4], sFlat[3])).add(sFlat[0], sFlat[1], sFlat[2]);
            Vector3f dstWorld = new Vector3f(ctr[k][0] * dstFlat[k][6], ctr[k][1] * dstFlat[k][7],
                ctr[k][2] * dstFlat[k][8])
                .rotate(new Quaternionf().rotationZYX(dstFlat[k][5], dstFlat[k][4], dstFlat[k][3]))
                .add(dstFlat[k][0], dstFlat[k][1], dstFlat[k][2]);
            Vector3f mid = srcWorld.lerp(dstWorld, sr, new Vector3f());
            Quaternionf rot = new Quaternionf().rotationZYX(sFlat[5], sFlat[4], sFlat[3])
                .slerp(new Quaternionf().rotationZYX(dstFlat[k][5], dstFlat[k][4], dstFlat[k][3]), sr);
            float[] ea = eulerOf(rot);
            float oax = ea[0], oay = ea[1], oaz = ea[2];

            if (sStart > 0.02f) {
                // The source scale grows toward the target size, reaching fx at sr 1, and is
                // multiplied by sStart as it fades.
                float osx = sFlat[6] * Mth.m_14179_(sr, 1f, fx) * sStart;
                float osy = sFlat[7] * Mth.m_14179_(sr, 1f, fy) * sStart;
                float osz = sFlat[8] * Mth.m_14179_(sr, 1f, fz) * sStart;
                // The pivot is placed at mid minus the rotated, scaled box centre, so the box
                // centre itself sits on mid at any scale.
                Vector3f osw = new Vector3f(sl.center[0] * osx, sl.center[1] * osy, sl.center[2] * osz).rotate(rot);
                slotPart.f_104200_ = mid.x - osw.x; slotPart.f_104201_ = mid.y - osw.y; slotPart.f_104202_ = mid.z - osw.z;
                slotPart.f_104203_ = oax; slotPart.f_104204_ = oay; slotPart.f_104205_ = oaz;
                slotPart.f_233553_ = osx; slotPart.f_233554_ = osy; slotPart.f_233555_ = osz;
                if (sl.unit == null) {
                    // The overlay takes slotPart's placement through m_104315_ and gets the same
                    // scales, so the outer skin layer follows the piece.
                    slotOver.m_104315_(slotPart);
                    slotOver.f_233553_ = osx; slotOver.f_233554_ = osy; slotOver.f_233555_ = osz;
                    slotPart.m_104306_(pose, buffer.m_6299_(RenderType.m_110458_(skin)), light, overlay,
                        1f, 1f, 1f, 1f);
                    slotOver.m_104306_(pose, buffer.m_6299_(RenderType.m_110458_(skin)), light, overlay,
                        1f, 1f, 1f, 1f);
                } else {
                    renderUnit(sl.unit, pose, buffer.m_6299_(RenderType.m_110458_(srcTexture)), light, overlay);
                    // The part belongs to the previous morph's model, so its local pose is
                    // restored right after it is drawn.
                    slotPart.f_104200_ = sl.unit.orig[0]; slotPart.f_104201_ = sl.unit.orig[1]; slotPart.f_104202_ = sl.unit.orig[2];
                    slotPart.f_104203_ = sl.unit.orig[3]; slotPart.f_104204_ = sl.unit.orig[4]; slotPart.f_104205_ = sl.unit.orig[5];
                    slotPart.f_233553_ = sl.unit.orig[6]; slotPart.f_233554_ = sl.unit.orig[7]; slotPart.f_233555_ = sl.unit.orig[8];
                }
            }
            if (eStart > 0.02f) {
                // Continue from the source part's stretched scale so the stretch
                // does not snap away at the handover.
                float osx = Mth.m_14179_(sr, 1f / fx, 1f) * dstFlat[k][6] * eStart;
                float osy = Mth.m_14179_(sr, 1f / fy, 1f) * dstFlat[k][7] * eStart;
                float osz = Mth.m_14179_(sr, 1f / fz, 1f) * dstFlat[k][8] * eStart;
                // Uses the same centring rule as the source side, so both pieces share mid and rot
                // at each moment.
                Vector3f osw = new Vector3f(ctr[k][0] * osx, ctr[k][1] * osy, ctr[k][2] * osz).rotate(rot);
                part.f_104200_ = mid.x - osw.x; part.f_104201_ = mid.y - osw.y; part.f_104202_ = mid.z - osw.z;
                part.f_104203_ = oax; part.f_104204_ = oay; part.f_104205_ = oaz;
                part.f_233553_ = osx; part.f_233554_ = osy; part.f_233555_ = osz;
                renderUnit(units.get(k), pose, buffer.m_6299_(RenderType.m_110458_(texture)), light, overlay);
                // Restores the target part's local pose so that later draws of this model start
                // from its own animation.
                part.f_104200_ = units.get(k).orig[0]; part.f_104201_ = units.get(k).orig[1]; part.f_104202_ = units.get(k).orig[2];
                part.f_104203_ = units.get(k).orig[3]; part.f_104204_ = units.get(k).orig[4]; part.f_104205_ = units.get(k).orig[5];
                part.f_233553_ = units.get(k).orig[6]; part.f_233554_ = units.get(k).orig[7]; part.f_233555_ = units.get(k).orig[8];
            }
        }

        // Target parts no slot was mapped to grow in place over the second half.
        float grow = Mth.m_14036_((p - 0.5f) / 0.5f, 0f, 1f);
        // Each unit left untaken grows about its own box centre, which stays fixed because the
        // pivot shifts by the centre's offset times (1 - grow); p 0.75 gives grow 0.5.
        grow = grow * grow * (3f - 2f * grow);
        if (grow > 0.02f) {
            for (int k = 0; k < unitCount; k++) {
                if (taken[k]) continue;
                ModelPart part = parts.get(k);
                Quaternionf own = new Quaternionf().rotationZYX(dstFlat[k][5], dstFlat[k][4], dstFlat[k][3]);
                Vector3f nw = new Vector3f(ctr[k][0] * dstFlat[k][6], ctr[k][1] * dstFlat[k][7],
                    ctr[k][2] * dstFlat[k][8]).rotate(own).add(dstFlat[k][0], dstFlat[k][1], dstFlat[k][2]);
                Vector3f ow = new Vector3f(ctr[k][0] * dstFlat[k][6] * grow, ctr[k][1] * dstFlat[k][7] * grow,
                    ctr[k][2] * dstFlat[k][8] * grow).rotate(own);
                part.f_104200_ = nw.x - ow.x; part.f_104201_ = nw.y - ow.y; part.f_104202_ = nw.z - ow.z;
                part.f_233553_ = dstFlat[k][6] * grow;
                part.f_233554_ = dstFlat[k][7] * grow;
                part.f_233555_ = dstFlat[k][8] * grow;
                renderUnit(units.get(k), pose, buffer.m_6299_(RenderType.m_110458_(texture)), light, overlay);
                // Only position and scale are restored, since the rotation of these parts is left
                // unchanged here.
                part.f_104200_ = units.get(k).orig[0]; part.f_104201_ = units.get(k).orig[1]; part.f_104202_ = units.get(k).orig[2];
                part.f_233553_ = units.get(k).orig[6]; part.f_233554_ = units.get(k).orig[7]; part.f_233555_ = units.get(k).orig[8];
            }
        }

        // Target layers fade in from p 0.55 to 1 and source layers fade out by p 0.45, so neither
        // set is drawn between 0.45 and 0.55.
        float targetLayer = Mth.m_14036_((p - 0.55f) / 0.45f, 0f, 1f);
        targetLayer = targetLayer * targetLayer * (3f - 2f * targetLayer);
        renderLayers(target, pose, buffer, light, targetLayer, limbSwing, limbAmount, partial, age, netHeadYaw, pitch);
        if (sm != null) {
            float sourceLayer = 1f - Mth.m_14036_(p / 0.45f, 0f, 1f);
            sourceLayer = sourceLayer * sourceLayer * (3f - 2f * sourceLayer);
            renderLayers(source, pose, buffer, light, sourceLayer, limbSwing, limbAmount, partial, age, netHeadYaw,
                pitch);
        }
        pose.m_85849_();

        // pm is the model of the event's player renderer, so its six parts and overlays are put
        // back through m_233569_ with unit scale for later draws.
        if (sm == null) {
            for (int i = 0; i < 6; i++) {
                slots[i].m_233569_();
                slots[i].f_233553_ = 1f;
                slots[i].f_233554_ = 1f;
                slots[i].f_233555_ = 1f;
                overs[i].m_233569_();
                overs[i].f_233553_ = 1f;
                overs[i].f_233554_ = 1f;
                overs[i].f_233555_ = 1f;
            }
        }
        return true;
    }
}
