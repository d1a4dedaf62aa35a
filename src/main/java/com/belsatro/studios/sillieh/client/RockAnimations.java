/*
 * Plays a timed rock-crush arm animation on the client, both on the local player's first-person
 * hands and on any player model being drawn. A start value per entity id is recorded when a
 * matching right-click happens, or when playForPlayer is called, and is pruned each client tick.
 * isAnimating and animationSeconds read that value to turn elapsed ticks plus the partial tick
 * into seconds. First-person drawing samples keyframes from a JSON animation resource and applies
 * them to the pose stack relative to each bone's first keyframe. Third-person drawing samples the
 * baked Frame tables through the CRUSH arm pose, and renderPlayerPre saves arm values that
 * renderPlayerPost restores, so the two run as a pair on the same model instance.
 */
package com.belsatro.studios.sillieh.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.belsatro.studios.sillieh.registry.Items;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sillieh", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class RockAnimations {
    /**
     * Third-person length in seconds, which animationSeconds clamps to; at 20 ticks per second it
     * lasts 30 ticks, so the last frame holds for the rest of isAnimating's 31-tick window.
     */
    private static final float OUTSIDE_LENGTH = 1.5f;
    /**
     * First-person clamp, equal to the 1.2917 keyframe time in the baked tables; past it the hands
     * hold their final pose.
     */
    private static final float FIRST_PERSON_LENGTH = 1.2917f;
    /**
     * Start value of m_46467_ per entity id; put overwrites, so a repeated click restarts the
     * animation from zero.
     */
    private static final Map<Integer, Long> START_TICKS = new HashMap<>();
    /**
     * Keyed by identity so each model instance keeps its own saved arms; an entry lives only from
     * renderPlayerPre to the matching renderPlayerPost.
     */
    private static final Map<PlayerModel<?>, ArmPose> PREVIOUS_POSES = new IdentityHashMap<>();
    // First-person crush animation, loaded lazily from the mod's resources.
    private static JsonObject firstPersonAnimation;
    /**
     * Right-arm rotation keys in degrees, four floats per Frame: time, then x, y, z. Pairs of keys
     * 0.001 s apart (0.0407/0.0417, 0.5407/0.5417, 1.2907/1.2917) make near-instant jumps.
     */
    private static final Frame[] RIGHT_ROT = frames(
        0, -87.0719f, 3.9423f, -62.6324f, 0.0407f, -87.0719f, 3.9423f, -62.6324f,
        0.0417f, -87.6944f, -12.6308f, -83.3479f, 0.5f, -87.3731f, 1.9308f, -72.7527f,
        0.5407f, -87.3731f, 1.9308f, -72.7527f, 0.5417f, -94.4184f, -12.0636f, -52.6256f,
        0.7083f, -93.5005f, -12.7991f, -50.4661f, 1.0f, -89.7604f, 3.0815f, -49.5287f,
        1.25f, -86.8716f, 0.9164f, -52.772f, 1.2907f, -86.8716f, 0.9164f, -52.772f,
        1.2917f, -87.6944f, -12.6308f, -83.3479f, 1.5f, -87.0779f, 1.4456f, -62.7601f
    );
    /**
     * Right-arm position deltas in the same layout; only y changes.
     */
    private static final Frame[] RIGHT_POS = frames(
        0, 0, -2.5f, 0, 0.0407f, 0, -2.5f, 0,
        0.0417f, 0, -5.5f, 0, 0.5f, 0, -1.5f, 0,
        0.5407f, 0, -1.5f, 0, 0.5417f, 0, -4, 0,
        0.7083f, 0, -3.36f, 0, 1.0f, 0, -1.25f, 0,
        1.25f, 0, -2.5f, 0, 1.2907f, 0, -2.5f, 0,
        1.2917f, 0, -4, 0, 1.5f, 0, -2.5f, 0
    );
    /**
     * Left-arm rotation keys in degrees, same layout as RIGHT_ROT.
     */
    private static final Frame[] LEFT_ROT = frames(
        0, -110.0107f, 50.7637f, -15.7524f, 0.0407f, -110.0107f, 50.7637f, -15.7524f,
        0.0417f, -67.284f, 46.7085f, 14.1671f, 0.25f, -112.8716f, 41.0949f, -41.1591f,
        0.375f, -99.2928f, 47.4863f, -16.3513f, 0.5f, -115.0223f, 45.181f, -32.5221f,
        0.5407f, -115.0223f, 45.181f, -32.5221f, 0.5417f, -67.284f, 46.7085f, 14.1671f,
        0.7917f, -87.364f, 48.1397f, 3.6073f, 1.0f, -106.0797f, 46.1973f, -23.2462f,
        1.25f, -95.0107f, 50.7637f, -15.7524f, 1.2907f, -95.0107f, 50.7637f, -15.7524f,
        1.2917f, -67.284f, 46.7085f, 14.1671f, 1.5f, -110.0107f, 50.7637f, -15.7524f
    );
    /**
     * Left-arm position deltas; only x moves, from -2 to -3 between 0.5417 and 1.25, then back to
     * -2 at 1.2917.
     */
    private static final Frame[] LEFT_POS = frames(
        0, -2, -2, -3.5f, 0.0407f, -2, -2, -3.5f,
        0.0417f, -2, -2, -3.5f, 0.5f, -2, -2, -3.5f,
        0.5407f, -2, -2, -3.5f, 0.5417f, -2, -2, -3.5f,
        1.25f, -3, -2, -3.5f, 1.2907f, -3, -2, -3.5f,
        1.2917f, -2, -2, -3.5f, 1.5f, -2, -2, -3.5f
    );
    /** Third-person timeline time of the player being drawn, set in renderPlayerPre for CRUSH. */
    private static float crushSeconds;
    /**
     * Forge arm pose run by the model's setupAnim after it has posed the arms, so the offsets show.
     * Easing is on, so every segment follows a smoothstep curve instead of a straight line.
     */
    private static final HumanoidModel.ArmPose CRUSH = HumanoidModel.ArmPose.create("SILLIEH_CRUSH", false,
            (model, entity, arm) -> {
                // The arm argument selects the table pair; apply adds onto the angles setupAnim
                // has already set, so the tables are deltas from that pose, not absolute angles.
                if (arm == HumanoidArm.RIGHT) {
                    apply(model.f_102811_, sample(RIGHT_ROT, crushSeconds, true), sample(RIGHT_POS, crushSeconds, true));
                } else {
                    apply(model.f_102812_, sample(LEFT_ROT, crushSeconds, true), sample(LEFT_POS, crushSeconds, true));
                }
            });
    private RockAnimations() {}

    // Records the tick at which the given player's crush animation starts.
    public static void playForPlayer(int playerId) {
        Minecraft mc = Minecraft.m_91087_();
        // Without a loaded f_91073_ nothing is recorded, so no animation can start then.
        if (mc.f_91073_ != null) START_TICKS.put(playerId, mc.f_91073_.m_46467_());
    }

    /**
     * receiveCanceled lets this fire even after another handler cancels the click, so the
     * animation starts locally at the moment of the click rather than waiting for anything else.
     */
    @SubscribeEvent(receiveCanceled = true)
    public static void predictCrush(PlayerInteractEvent.RightClickItem event) {
        if (event.getLevel().f_46443_ && event.getEntity().m_6047_()
            && event.getHand() == InteractionHand.MAIN_HAND && event.getItemStack().m_150930_(Items.ROCK.get())) {
            playForPlayer(event.getEntity().m_19879_());
        }
    }

    /**
     * Same gate as predictCrush, plus a list of clicked blocks that start no animation.
     */
    @SubscribeEvent(receiveCanceled = true)
    public static void predictCrushOnBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event.getLevel().f_46443_ && event.getEntity().m_6047_()
            && event.getHand() == InteractionHand.MAIN_HAND && event.getItemStack().m_150930_(Items.ROCK.get())) {
            net.minecraft.world.level.block.state.BlockState state = event.getLevel().m_8055_(event.getPos());
            // No crush animation is predicted when clicking one of these blocks.
            if (state.m_60713_(net.minecraft.world.level.block.Blocks.f_50069_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_50652_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_50334_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_50122_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_50228_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_152550_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_152551_)
                || state.m_60713_(com.belsatro.studios.sillieh.registry.Blocks.CHIPPED_STONE.get())) return;
            playForPlayer(event.getEntity().m_19879_());
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase prunes, so the work runs once per tick instead of twice.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            // Leaving the level drops every start, so a stale id can't resume animating later.
            START_TICKS.clear();
            return;
        }
        long now = mc.f_91073_.m_46467_();
        // Drop expired entries so the map doesn't accumulate forever.
        START_TICKS.entrySet().removeIf(e -> now - e.getValue() > 32);
    }

    @SubscribeEvent
    public static void renderHand(RenderHandEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        // Only the local player is handled here; the check on held below applies to both hands'
        // events, so the off hand animates only while m_21205_ holds the rock.
        if (mc.f_91074_ == null || !isAnimating(mc.f_91074_.m_19879_(), mc)) return;
        ItemStack held = mc.f_91074_.m_21205_();
        if (!held.m_150930_(Items.ROCK.get())) return;
        // Example: 10 elapsed ticks with partial 0.5 give 10.5 / 20 = 0.525 s, clamped to
        // 0..1.2917.
        float seconds = animationSeconds(mc.f_91074_.m_19879_(), mc, FIRST_PERSON_LENGTH, event.getPartialTick());
        // Each hand reads its own JSON bone, so a missing "arm2" leaves only the off hand still.
        String bone = event.getHand() == InteractionHand.MAIN_HAND ? "arm" : "arm2";
        JsonObject animation = getFirstPersonAnimation(mc);
        // A failed resource load or a file without bones leaves the hand pose unchanged.
        if (animation == null || !animation.has("bones")) return;
        JsonObject bones = animation.getAsJsonObject("bones");
        if (!bones.has(bone)) return;
        JsonObject tracks = bones.getAsJsonObject(bone);
        PoseStack pose = event.getPoseStack();
        // Missing tracks fall back to zero vectors, which, with the zero base from
        // firstJsonVector, give no motion.
        float[] rotation = sampleJsonTrack(tracks, "rotation", seconds, new float[3]);
        float[] position = sampleJsonTrack(tracks, "position", seconds, new float[3]);
        // Motion relative to the bone's first keyframe, applied as a held-item offset.
        float[] baseRotation = firstJsonVector(tracks, "rotation");
        float[] basePosition = firstJsonVector(tracks, "position");
        // The off hand keeps 82% of the rotation delta, the main hand only 42%.
        float motionScale = event.getHand() == InteractionHand.OFF_HAND ? 0.82f : 0.42f;

        float rx = (rotation[0] - baseRotation[0]) * motionScale;

        float ry = (rotation[1] - baseRotation[1]) * motionScale;
        float rz = (rotation[2] - baseRotation[2]) * motionScale;
        // Position deltas are divided by 16 and scaled to 45%: a delta of 4 becomes 4 / 16 * 0.45
        // = 0.1125.
        float px = (position[0] - basePosition[0]) / 16f * 0.45f;
        float py = (position[1] - basePosition[1]) / 16f * 0.45f;
        float pz = (position[2] - basePosition[2]) / 16f * 0.45f;

        float side = event.getHand() == InteractionHand.MAIN_HAND ? 1f : -1f;

        // X is mirrored for the off hand and Y is flipped.
        pose.m_252880_(side * px, -py, pz);
        if (event.getHand() == InteractionHand.OFF_HAND) {
            // The off hand additionally reaches inward toward the held rock.
            float gather = pulse(seconds / FIRST_PERSON_LENGTH, 0.08f, 0.84f);
            // The sign follows m_5737_, mirroring the inward shift and the twist below.
            float inward = mc.f_91074_.m_5737_() == HumanoidArm.RIGHT ? 1f : -1f;
            pose.m_252880_(inward * 0.30f * gather, -0.18f * gather, -0.12f * gather);
            pose.m_252781_(Axis.f_252403_.m_252977_(-inward * 14f * gather));
        }
        // Rotations come after the translations and in x, y, z order; pose-stack operations
        // compose, so reordering changes the final placement.
        pose.m_252781_(Axis.f_252529_.m_252977_(rx));
        pose.m_252781_(Axis.f_252436_.m_252977_(-ry));
        pose.m_252781_(Axis.f_252403_.m_252977_(-rz));

        if (event.getHand() == InteractionHand.MAIN_HAND) {
            // RockSize comes from the stack's tag; a value of zero or less counts as 1.
            float size = held.m_41784_().m_128457_("RockSize");
            if (size <= 0f) size = 1f;
            // Each size step above 1 adds 16% scale: size 3 gives 1 + 2 * 0.16 = 1.32.
            float s = 1f + (size - 1f) * 0.16f;
            // Briefly squash the rock during the crush, then restore its size.
            float crush = smooth(seconds / FIRST_PERSON_LENGTH);
            // compression bottoms out at 0.65 when the eased time reaches 66%, having started to
            // fall at 43%, and is back to 1 at the end.
            float compression = 1f - 0.35f * pulse(crush, 0.43f, 0.66f);
            pose.m_85841_(s * compression, s * compression, s * compression);
        }
    }

    @SubscribeEvent
    public static void renderPlayerPre(RenderPlayerEvent.Pre event) {
        Minecraft mc = Minecraft.m_91087_();
        int id = event.getEntity().m_19879_();
        // Applies to any player drawn while its id has a live start value, not only the local
        // player.
        if (!isAnimating(id, mc)) return;
        // Apply the third-person timeline, then restore the previous posing in Post.
        float t = animationSeconds(id, mc, OUTSIDE_LENGTH, event.getPartialTick());
        PlayerModel<?> model = event.getRenderer().m_7200_();
        ModelPart right = model.f_102811_;
        ModelPart left = model.f_102812_;
        // Captures all twelve arm values before the model poses itself, so Post can put them back
        // exactly.
        PREVIOUS_POSES.put(model, new ArmPose(
            right.f_104203_, right.f_104204_, right.f_104205_, right.f_104200_, right.f_104201_, right.f_104202_,
            left.f_104203_, left.f_104204_, left.f_104205_, left.f_104200_, left.f_104201_, left.f_104202_));
        // The CRUSH arm pose adds the offsets inside the model's setupAnim, which would reset any
        // added here.
        crushSeconds = t;
        // Both fields receive CRUSH; its callback picks the table pair by the arm it is given.
        model.f_102815_ = CRUSH;
        model.f_102816_ = CRUSH;
    }

    @SubscribeEvent
    public static void renderPlayerPost(RenderPlayerEvent.Post event) {
        PlayerModel<?> model = event.getRenderer().m_7200_();
        // remove pairs each Pre with one Post; a null result means Pre skipped this draw.
        ArmPose previous = PREVIOUS_POSES.remove(model);
        if (previous == null) return;
        model.f_102811_.f_104203_ = previous.rx; model.f_102811_.f_104204_ = previous.ry; model.f_102811_.f_104205_ = previous.rz;
        model.f_102811_.f_104200_ = previous.x; model.f_102811_.f_104201_ = previous.y; model.f_102811_.f_104202_ = previous.z;
        model.f_102812_.f_104203_ = previous.lrx; model.f_102812_.f_104204_ = previous.lry; model.f_102812_.f_104205_ = previous.lrz;
        model.f_102812_.f_104200_ = previous.lx; model.f_102812_.f_104201_ = previous.ly; model.f_102812_.f_104202_ = previous.lz;
    }

    private static void apply(ModelPart part, float[] rotation, float[] position) {
        // Tables hold degrees, converted to radians before adding; positions are added unchanged.
        part.f_104203_ += (float) Math.toRadians(rotation[0]);
        part.f_104204_ += (float) Math.toRadians(rotation[1]);
        part.f_104205_ += (float) Math.toRadians(rotation[2]);
        part.f_104200_ += position[0];
        part.f_104201_ += position[1];
        part.f_104202_ += position[2];
    }

    private static boolean isAnimating(int id, Minecraft mc) {
        if (mc.f_91073_ == null) return false;
        Long start = START_TICKS.get(id);
        // True for differences 0 through 31 inclusive, which is 32 ticks in all.
        return start != null && mc.f_91073_.m_46467_() - start <= 31L;
    }

    // Elapsed animation time in seconds, clamped to the given length.
    private static float animationSeconds(int id, Minecraft mc, float length, float partial) {
        // A missing entry defaults to the current value and gives 0 s; callers check isAnimating
        // first, which also ensures f_91073_ is not null.
        long start = START_TICKS.getOrDefault(id, mc.f_91073_.m_46467_());
        // Example: 25 ticks with partial 0.4 give 25.4 / 20 = 1.27 s; 31 ticks would give 1.55 and
        // clamp to 1.5 for the third-person length.
        return Math.min(length, Math.max(0f, (mc.f_91073_.m_46467_() - start + partial) / 20.0f));
    }

    private static JsonObject getFirstPersonAnimation(Minecraft mc) {
        // Cached after the first successful load; a failed load returns null, caches nothing, and
        // is tried again on the next call.
        if (firstPersonAnimation != null) return firstPersonAnimation;
        ResourceLocation path = new ResourceLocation("sillieh", "animations/crush_rock.animation.json");
        // orElseThrow turns a missing resource into an exception, which the catch below handles by
        // returning null.
        try (var input = mc.m_91098_().m_213713_(path).orElseThrow().m_215507_();
             var reader = new java.io.InputStreamReader(input, java.nio.charset.StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            firstPersonAnimation = root.getAsJsonObject("animations").getAsJsonObject("crush_rock");
            return firstPersonAnimation;
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * The JSON keys are time strings; they are parsed into a TreeMap rebuilt on every call, then
     * sampled linearly with no easing.
     */
    private static float[] sampleJsonTrack(JsonObject bone, String trackName, float time, float[] fallback) {
        if (!bone.has(trackName) || !bone.get(trackName).isJsonObject()) return fallback;
        TreeMap<Float, float[]> keys = new TreeMap<>();
        for (Map.Entry<String, JsonElement> entry : bone.getAsJsonObject(trackName).entrySet()) {
            try {
                JsonArray array = entry.getValue().getAsJsonArray();
                if (array.size() >= 3) {
                    // Keys that parse to the same float, such as "0" and "0.0", collapse into one,
                    // and the later entry wins.
                    keys.put(Float.parseFloat(entry.getKey()), new float[] {
                        array.get(0).getAsFloat(), array.get(1).getAsFloat(), array.get(2).getAsFloat()
                    });
                }
            } catch (RuntimeException ignored) {
                // Entries that aren't vector keyframes are skipped.
            }
        }
        return sample(keys, time, fallback);
    }

    /**
     * Returns the vector at the earliest time key, or zeros when the track is missing or has no
     * usable keys.
     */
    private static float[] firstJsonVector(JsonObject bone, String trackName) {
        if (!bone.has(trackName) || !bone.get(trackName).isJsonObject()) return new float[3];
        TreeMap<Float, float[]> keys = new TreeMap<>();
        for (Map.Entry<String, JsonElement> entry : bone.getAsJsonObject(trackName).entrySet()) {
            try {
                JsonArray array = entry.getValue().getAsJsonArray();
                if (array.size() >= 3) keys.put(Float.parseFloat(entry.getKey()), new float[] {
                    array.get(0).getAsFloat(), array.get(1).getAsFloat(), array.get(2).getAsFloat()
                });
            } catch (RuntimeException ignored) {
                // Entries that aren't vector keyframes are skipped.
            }
        }
        // The returned array is the one stored in the map, so callers only read it.
        return keys.isEmpty() ? new float[3] : keys.firstEntry().getValue();
    }

    private static Frame[] frames(float... data) {
        // Integer division drops trailing floats that don't fill a whole Frame.
        Frame[] result = new Frame[data.length / 4];
        for (int i = 0; i < result.length; i++)
            result[i] = new Frame(data[i * 4], data[i * 4 + 1], data[i * 4 + 2], data[i * 4 + 3]);
        return result;
    }

    // Sample keys by their baked animation time and smooth between neighbors when requested.
    private static float[] sample(Frame[] frames, float time, boolean ease) {
        TreeMap<Float, float[]> keys = new TreeMap<>();
        for (Frame frame : frames) keys.put(frame.time, new float[] { frame.x, frame.y, frame.z });
        return sample(keys, time, new float[3], ease);
    }

    private static float[] sample(TreeMap<Float, float[]> keys, float time, float[] fallback) {
        return sample(keys, time, fallback, false);
    }

    /**
     * Before the first key the first value is held, after the last key the last value, and at an
     * exact key that key's value. Example: time 0.25 on RIGHT_POS lies between 0.0417 (y = -5.5)
     * and 0.5 (y = -1.5); amount is 0.4545, eased to 0.432, so y is -3.77 (linear would give
     * -3.68). Edge cases return a stored array or the fallback itself, so callers must not write
     * into the result.
     */
    private static float[] sample(TreeMap<Float, float[]> keys, float time, float[] fallback, boolean ease) {
        if (keys.isEmpty()) return fallback;
        Map.Entry<Float, float[]> low = keys.floorEntry(time);
        Map.Entry<Float, float[]> high = keys.ceilingEntry(time);
        if (low == null) return keys.firstEntry().getValue();
        if (high == null || low.getKey().equals(high.getKey())) return low.getValue();
        float amount = (time - low.getKey()) / (high.getKey() - low.getKey());
        if (ease) amount = amount * amount * (3f - 2f * amount);
        float[] a = low.getValue();
        float[] b = high.getValue();
        return new float[] {
            a[0] + (b[0] - a[0]) * amount, a[1] + (b[1] - a[1]) * amount, a[2] + (b[2] - a[2]) * amount
        };
    }

    private static float smooth(float x) {
        // Input is clamped to 0..1 before the smoothstep curve, so values outside the range give 0
        // or 1.
        x = Math.max(0f, Math.min(1f, x));
        return x * x * (3f - 2f * x);
    }

    private static float pulse(float x, float start, float end) {
        // Gives 0 at or before start, rises to 1 at end, then falls to 0 at x = 1; end must be
        // below 1, or the second division is by zero.
        return smooth((x - start) / (end - start)) * (1f - smooth((x - end) / (1f - end)));
    }

    /**
     * time is in seconds on the same timeline as OUTSIDE_LENGTH.
     */
    private record Frame(float time, float x, float y, float z) {}
    /**
     * Holds the six right-arm values first, then the six left-arm ones, in the order
     * renderPlayerPre reads them.
     */
    private record ArmPose(float rx, float ry, float rz, float x, float y, float z,
                           float lrx, float lry, float lrz, float lx, float ly, float lz) {}
}
