/*
 * Reads a Bedrock geometry JSON into Bone records, then bakes them into ModelPart trees: one tree
 * for the bones outside the arm groups and four for the arm bones, one per slim/swap pair, with
 * each tree writing its baked parts back onto the Bone. The animation JSON becomes per-bone
 * keyframe Tracks, stored under a lowercased short name. pose samples those tracks, can blend two
 * animations, and writes the result over each bone's rest pose into every baked part of that bone.
 * Everything pose, translateToHand and the visibility setters read is filled in by the
 * constructor.
 */
package com.belsatro.studios.sillieh.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Builds Minecraft ModelPart trees from a Bedrock .geo.json and plays the
 * keyframes of its .animation.json on them.
 */
public final class BedrockRig {

    public static final class Animation {
        public final float length;
        public final boolean loop;
        private final Map<String, BoneAnim> tracks;

        private Animation(float length, boolean loop, Map<String, BoneAnim> tracks) {
            this.length = length; this.loop = loop; this.tracks = tracks;
        }

        public boolean uses(String bone) { return tracks.containsKey(bone); }

        /**
         * Looping wraps with a remainder and one-shot clamps. With length 2 and t 5, a loop gives
         * 1 and a one-shot gives 2. A negative t stays negative either way, and sample then holds
         * the first key.
         */
        public float wrap(float t) { return loop ? t % length : Math.min(t, length); }
    }

    private static final float DEG = (float) (Math.PI / 180.0);

    /**
     * Keyframes for one channel, sorted by time because they come out of a TreeMap. smooth marks
     * keys whose lerp_mode is catmullrom.
     */
    private static final class Track {
        final float[] times;
        final float[][] values;
        final boolean[] smooth;
        Track(float[] times, float[][] values, boolean[] smooth) {
            this.times = times; this.values = values; this.smooth = smooth;
        }
        float last() { return times[times.length - 1]; }
        // Linear between two keys, Catmull-Rom spline when either key is catmullrom
        float[] sample(float t) {
            int n = times.length;
            // Both end checks return the stored array itself, not a copy, so callers must not
            // modify it. A one-key track always ends here.
            if (t <= times[0]) return values[0];
            if (t >= times[n - 1]) return values[n - 1];
            // The end checks guarantee times[0] < t < times[n-1], so this scan stops at the last
            // key not after t and k + 1 is always a valid index.
            int k = 0;
            while (k + 1 < n && times[k + 1] <= t) k++;
            float span = times[k + 1] - times[k];
            // For keys at 0 and 1 holding 0 and 10, t = 0.25 gives a = 0.25 and a linear result of
            // 2.5.
            float a = span <= 0 ? 0 : (t - times[k]) / span;
            float[] result = new float[3];
            if (!smooth[k] && !smooth[k + 1]) {
                for (int i = 0; i < 3; i++) result[i] = values[k][i] + (values[k + 1][i] - values[k][i]) * a;
            } else {
                // The neighbour indices are clamped, so the first and last segments reuse their
                // end key as the missing outer control point.
                float[] p0 = values[Math.max(k - 1, 0)];
                float[] p1 = values[k];
                float[] p2 = values[k + 1];
                float[] p3 = values[Math.min(k + 2, n - 1)];
                for (int i = 0; i < 3; i++) {
                    result[i] = 0.5f * (2 * p1[i]
                            + (-p0[i] + p2[i]) * a
                            + (2 * p0[i] - 5 * p1[i] + 4 * p2[i] - p3[i]) * a * a
                            + (-p0[i] + 3 * p1[i] - 3 * p2[i] + p3[i]) * a * a * a);
                }
            }
            return result;
        }
    }

    private static final class BoneAnim {
        Track rotation, position, scale;
    }

    private static final class Bone {
        String name, parent;
        float[] pivot, rotation;
        JsonArray cubes;
        boolean mirror, arm, main;
        List<String> path;      // child names from the root down to this bone
        float[] baseOffset;
        float[] baseRot;
        /**
         * A variant index is built as slim | swap << 1. Bones of the other group only ever fill
         * slot 0, because their tree is built with both flags false.
         */
        ModelPart[] parts = new ModelPart[4];    // [slim bit 0] + [swap bit 1]
        ModelPart[] sleeves = new ModelPart[4];
    }

    /**
     * Bones with no parent in their group are offset against this point, so a pivot of [2, 22, -1]
     * gives an offset of [-2, 2, -1].
     */
    private static final float[] ROOT_PIVOT = {0, 24, 0};
    private static final float[] ZERO = {0, 0, 0};
    private static final float[] ONE = {1, 1, 1};

    private final Map<String, Animation> animations = new HashMap<>();
    private final List<Bone> bones = new ArrayList<>();
    private final Map<String, Bone> byName = new HashMap<>();
    private final ModelPart catRoot;
    private final ModelPart[] armRoots = new ModelPart[4];   // slim + 2x swap
    /**
     * Set through setArm2Offset and added by pose only to the bone named arm2.
     */
    private float armOffX, armOffY, armOffZ;

    public static BedrockRig load(ResourceManager manager, ResourceLocation geo, ResourceLocation anim) throws IOException {
        JsonObject geoJson = read(manager, geo);
        JsonObject animJson;
        try {
            animJson = read(manager, anim);
        } catch (FileNotFoundException e) {
            animJson = new JsonObject();
        }
        return new BedrockRig(geoJson, animJson);
    }

    private static JsonObject read(ResourceManager manager, ResourceLocation location) throws IOException {
        try (BufferedReader reader = manager.m_215597_(location)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /**
     * Takes the first entry of the minecraft:geometry array if there is one. Otherwise it takes
     * the first object under a key starting with geometry., in the JSON object's iteration order.
     */
    private static JsonObject findGeometry(JsonObject json) {
        if (json.has("minecraft:geometry"))
            return json.getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject();
        for (var entry : json.entrySet())
            if (entry.getKey().startsWith("geometry.") && entry.getValue().isJsonObject())
                return entry.getValue().getAsJsonObject();
        throw new IllegalArgumentException("No geometry found");
    }

    private BedrockRig(JsonObject geoJson, JsonObject animJson) {
        JsonObject geometry = findGeometry(geoJson);
        // If two bones share a name, byName and the built definitions keep the later one.
        for (JsonElement element : geometry.getAsJsonArray("bones")) {
            JsonObject obj = element.getAsJsonObject();
            Bone bone = new Bone();
            bone.name = obj.get("name").getAsString();
            bone.parent = obj.has("parent") ? obj.get("parent").getAsString() : null;
            bone.pivot = vec(obj, "pivot", ZERO);
            bone.rotation = vec(obj, "rotation", ZERO);
            bone.cubes = obj.has("cubes") ? obj.getAsJsonArray("cubes") : new JsonArray();
            bone.mirror = obj.has("mirror") && obj.get("mirror").getAsBoolean();
            bones.add(bone);
            byName.put(bone.name, bone);
        }
        for (Bone bone : bones) {
            bone.arm = isArm(bone);
            // main can only be true for arm bones that have arm2 as themselves or an ancestor.
            bone.main = bone.arm && isRightArm(bone);
        }
        // Non-arm bones form the cat model; arm bones get one model per slim/swap variant
        catRoot = build(false, false, false, 64, 32);
        // Index i carries slim in bit 0 and swap in bit 1, which matches armRoot and the
        // Bone.parts slots.
        for (int i = 0; i < 4; i++)
            armRoots[i] = build(true, (i & 1) != 0, (i & 2) != 0, 64, 64);

        if (animJson.has("animations")) {
            for (var entry : animJson.getAsJsonObject("animations").entrySet()) {
                String key = entry.getKey();
                // The key animation.cat.walk is stored as walk. Keys that reduce to the same name
                // overwrite each other.
                String name = key.substring(key.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
                animations.put(name, parseAnimation(entry.getValue().getAsJsonObject()));
            }
        }
    }

    // True when the bone or one of its ancestors is named arm or arm2;
    // the depth cap guards against parent cycles
    private boolean isArm(Bone bone) {
        int depth = 0;
        for (Bone b = bone; b != null && depth < 32; b = b.parent == null ? null : byName.get(b.parent), depth++) {
            if (b.name.equals("arm") || b.name.equals("arm2"))
                return true;
        }
        return false;
    }

    private boolean isRightArm(Bone bone) {
        int depth = 0;
        for (Bone b = bone; b != null && depth < 32; b = b.parent == null ? null : byName.get(b.parent), depth++) {
            if (b.name.equals("arm2")) return true;
        }
        return false;
    }

    /**
     * Each call rewrites baseOffset, baseRot and path for its group. The four arm builds give the
     * same values every time and differ only in the parts they store.
     */
    private ModelPart build(boolean armTexture, boolean slim, boolean swap, int texW, int texH) {
        MeshDefinition mesh = new MeshDefinition();
        Map<String, PartDefinition> defs = new HashMap<>();
        List<Bone> pending = new ArrayList<>();
        for (Bone b : bones) {
            if (b.arm == armTexture) pending.add(b);
        }
        boolean changed = true;
        // Each pass places every bone whose parent definition already exists, so parents come
        // before children whatever order the bones were listed in. Bones caught in a parent cycle
        // never resolve and keep a null path, so the loops below and pose skip them.
        while (!pending.isEmpty() && changed) {
            changed = false;
            Iterator<Bone> it = pending.iterator();
            while (it.hasNext()) {
                Bone bone = it.next();
                Bone parent = bone.parent == null ? null : byName.get(bone.parent);
                // Bones without a parent in this group hang off the mesh root,
                // positioned relative to the root pivot
                boolean isRoot = parent == null || parent.arm != armTexture;
                // An unknown parent name looks up as null and therefore counts as a root here.
                PartDefinition parentDef = isRoot ? mesh.m_171576_() : defs.get(parent.name);
                if (parentDef == null) continue;
                float[] anchor = isRoot ? ROOT_PIVOT : parent.pivot;
                // X is mirrored and Y is flipped relative to the anchor, while Z is kept.
                bone.baseOffset = new float[]{-(bone.pivot[0] - anchor[0]), anchor[1] - bone.pivot[1], bone.pivot[2] - anchor[2]};
                // Bedrock degrees become radians, with the Y and Z signs flipped to match the
                // mirrored axes.
                bone.baseRot = new float[]{bone.rotation[0] * DEG, -bone.rotation[1] * DEG, -bone.rotation[2] * DEG};
                bone.path = new ArrayList<>();
                // The parent was placed in an earlier step, so its path is already set.
                if (!isRoot) bone.path.addAll(parent.path);
                bone.path.add(bone.name);
                CubeListBuilder cubes = CubeListBuilder.m_171558_();
                List<JsonObject> tilted = new ArrayList<>();
                for (JsonElement cubeEl : bone.cubes) {
                    JsonObject cube = cubeEl.getAsJsonObject();
                    // Each rotated cube needs its own pivot and rotation, so it is held back and
                    // given a child part of its own.
                    if (cube.has("rotation")) tilted.add(cube);
                    else addCube(cubes, cube, bone, bone.pivot, slim, swap, false, false);
                }
                PartDefinition def = parentDef.m_171599_(bone.name, cubes,
                        PartPose.m_171423_(bone.baseOffset[0], bone.baseOffset[1], bone.baseOffset[2], bone.baseRot[0], bone.baseRot[1], bone.baseRot[2]));
                int n = 0;
                for (JsonObject cube : tilted) {
                    float[] pivot = vec(cube, "pivot", bone.pivot);
                    float[] rotation = vec(cube, "rotation", ZERO);
                    CubeListBuilder single = CubeListBuilder.m_171558_();
                    addCube(single, cube, bone, pivot, slim, swap, false, armTexture);
                    // Child names are the bone name plus a counter, counted in cube order.
                    // translateToHand relies on the first of these, bone#0.
                    def.m_171599_(bone.name + "#" + n++, single, PartPose.m_171423_(
                            -(pivot[0] - bone.pivot[0]), bone.pivot[1] - pivot[1], pivot[2] - bone.pivot[2],
                            rotation[0] * DEG + (armTexture ? (float) Math.PI : 0f), -rotation[1] * DEG, -rotation[2] * DEG));
                }
                if (armTexture) {
                    CubeListBuilder sleeve = CubeListBuilder.m_171558_();
                    for (JsonElement cubeEl : bone.cubes) {
                        JsonObject cube = cubeEl.getAsJsonObject();
                        if (!cube.has("rotation"))
                            addCube(sleeve, cube, bone, bone.pivot, slim, swap, true, false);
                    }
                    // The sleeve child has a zero pose, so it follows the bone exactly, and its
                    // cubes are built 0.25 larger from the sleeve UV region.
                    PartDefinition sleeveDef = def.m_171599_(bone.name + "#sleeve", sleeve, PartPose.f_171404_);
                    int m = 0;
                    for (JsonObject cube : tilted) {
                        float[] pivot = vec(cube, "pivot", bone.pivot);
                        float[] rotation = vec(cube, "rotation", ZERO);
                        CubeListBuilder single = CubeListBuilder.m_171558_();
                        addCube(single, cube, bone, pivot, slim, swap, true, armTexture);
                        sleeveDef.m_171599_(bone.name + "#sleeve#" + m++, single, PartPose.m_171423_(
                                -(pivot[0] - bone.pivot[0]), bone.pivot[1] - pivot[1], pivot[2] - bone.pivot[2],
                                rotation[0] * DEG + (armTexture ? (float) Math.PI : 0f), -rotation[1] * DEG, -rotation[2] * DEG));
                    }
                }
                defs.put(bone.name, def);
                it.remove();
                changed = true;
            }
        }
        // The cat tree uses a 64x32 texture and the arm trees use 64x64, as passed in by the
        // constructor.
        ModelPart root = LayerDefinition.m_171565_(mesh, texW, texH).m_171564_();
        for (Bone bone : bones) {
            if (bone.arm != armTexture || bone.path == null) continue;
            ModelPart part = root;
            // Walks the baked tree by child name along the path recorded during building.
            for (String name : bone.path) part = part.m_171324_(name);
            int variant = (slim ? 1 : 0) | (swap ? 2 : 0);
            bone.parts[variant] = part;
            if (armTexture) bone.sleeves[variant] = part.m_171324_(bone.name + "#sleeve");
        }
        return root;
    }

    private void addCube(CubeListBuilder cubes, JsonObject cube, Bone owner, float[] pivot, boolean slim, boolean swap, boolean sleeve, boolean flip) {
        float[] origin = vec(cube, "origin", ZERO);
        float[] size = vec(cube, "size", ONE);
        // Sleeves add 0.25 to any inflate the cube already declares.
        float inflate = (cube.has("inflate") ? cube.get("inflate").getAsFloat() : 0f) + (sleeve ? 0.25f : 0f);
        // A mirror flag on the cube overrides the bone's own flag.
        boolean mirror = cube.has("mirror") ? cube.get("mirror").getAsBoolean() : owner.mirror;
        int u = 0, v = 0;
        if (cube.has("uv") && cube.get("uv").isJsonArray()) {
            JsonArray uv = cube.getAsJsonArray("uv");
            u = uv.get(0).getAsInt();
            v = uv.get(1).getAsInt();
        }
        float width = size[0];
        float xShift = 0;
        if (owner.arm) {
            // Arm cubes use the player skin's arm UVs; slim arms are 1px
            // narrower and shifted by half a pixel
            if (owner.main != swap) {
                u = 40;
                v = sleeve ? 32 : 16;
            } else {
                u = sleeve ? 48 : 32;
                v = 48;
            }
            if (slim) {
                // A 4-wide arm cube becomes 3 wide and starts half a pixel further along X.
                width -= 1;
                xShift = 0.5f;
            }
        }
        // Bedrock to model space; flipped cubes compensate for the extra half turn about x
        float y = pivot[1] - origin[1] - size[1];
        float z = origin[2] - pivot[2];
        // With pivot y 10, origin y 4 and size y 3, y is 3, so the box spans 3 to 6. After the
        // flip it spans -6 to -3, which the half turn about X carries back to 3 to 6.
        if (flip) {
            y = -(y + size[1]);
            z = -(z + size[2]);
        }
        // X is mirrored about the pivot the same way the bone offsets are.
        cubes.m_171514_(u, v).m_171555_(mirror)
                .m_171488_(pivot[0] - origin[0] - size[0] + xShift, y, z, width, size[1], size[2], new CubeDeformation(inflate));
    }

    private static Animation parseAnimation(JsonObject json) {
        Map<String, BoneAnim> tracks = new HashMap<>();
        float computed = 0f;
        if (json.has("bones")) {
            for (var entry : json.getAsJsonObject("bones").entrySet()) {
                JsonObject boneObj = entry.getValue().getAsJsonObject();
                BoneAnim anim = new BoneAnim();
                anim.rotation = track(boneObj.get("rotation"), ZERO);
                anim.position = track(boneObj.get("position"), ZERO);
                anim.scale = track(boneObj.get("scale"), ONE);
                if (anim.rotation != null) computed = Math.max(computed, anim.rotation.last());
                if (anim.position != null) computed = Math.max(computed, anim.position.last());
                if (anim.scale != null) computed = Math.max(computed, anim.scale.last());
                tracks.put(entry.getKey(), anim);
            }
        }
        // With no animation_length, the length is the latest key time found on any channel.
        float length = json.has("animation_length") ? json.get("animation_length").getAsFloat() : computed;
        // A non-positive length becomes the latest key time, or 0.05 if there are no keys, so wrap
        // never takes a remainder by zero.
        if (length <= 0) length = Math.max(computed, 0.05f);
        boolean loop = false;
        if (json.has("loop")) {
            JsonElement loopEl = json.get("loop");
            // only a boolean true loops
            loop = loopEl.isJsonPrimitive() && loopEl.getAsJsonPrimitive().isBoolean()
                    ? loopEl.getAsBoolean() : false;
        }
        return new Animation(length, loop, tracks);
    }

    private static Track track(JsonElement element, float[] fallback) {
        if (element == null || element.isJsonNull()) return null;
        if (!element.isJsonObject()) {
            // A bare array or number is treated as a constant track holding one key at time 0.
            return new Track(new float[]{0}, new float[][]{vec(element, fallback)}, new boolean[]{false});
        }
        TreeMap<Float, JsonElement> kfs = new TreeMap<>();
        for (var entry : element.getAsJsonObject().entrySet()) {
            try {
                // The TreeMap sorts the keys numerically, so the keys 0.5 and 0.0 come out in the
                // order 0.0, 0.5.
                kfs.put(Float.parseFloat(entry.getKey()), entry.getValue());
            } catch (NumberFormatException e) {
                // keys that are not times are skipped
            }
        }
        if (kfs.isEmpty()) return null;
        int count = kfs.size();
        float[] times = new float[count];
        float[][] values = new float[count][];
        boolean[] smooth = new boolean[count];
        int i = 0;
        for (var entry : kfs.entrySet()) {
            JsonElement post = entry.getValue();
            boolean catmull = false;
            if (post.isJsonObject()) {
                JsonObject kfObj = post.getAsJsonObject();
                catmull = kfObj.has("lerp_mode") && "catmullrom".equals(kfObj.get("lerp_mode").getAsString());
                // Keyframe objects use post before pre. If a key has neither, the empty array
                // makes vec return the fallback.
                JsonElement value = kfObj.has("post") ? kfObj.get("post") : kfObj.get("pre");
                post = value != null ? value : new JsonArray();
            }
            times[i] = entry.getKey();
            values[i] = vec(post, fallback);
            smooth[i] = catmull;
            i++;
        }
        return new Track(times, values, smooth);
    }

    private static float[] vec(JsonObject obj, String key, float[] fallback) {
        return obj.has(key) ? vec(obj.get(key), fallback) : fallback;
    }

    private static float[] vec(JsonElement element, float[] fallback) {
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            // Arrays shorter than three fall back as a whole. The fallback may be the shared ZERO
            // or ONE array, so results must never be written to.
            if (array.size() < 3) return fallback;
            return new float[]{num(array.get(0)), num(array.get(1)), num(array.get(2))};
        }
        if (element.isJsonPrimitive()) {
            // A single number is applied to all three axes, so a scale of 2 becomes [2, 2, 2].
            float v = num(element);
            return new float[]{v, v, v};
        }
        return fallback;
    }

    private static float num(JsonElement element) {
        if (!element.isJsonPrimitive()) return 0f;
        try {
            return element.getAsFloat();
        } catch (NumberFormatException expressionsAreIgnored) {
            return 0f;
        }
    }

    public ModelPart catRoot() { return catRoot; }

    public ModelPart armRoot(boolean slim, boolean swap) {
        // Uses the same slim | swap << 1 index that build stored the arm trees under.
        return armRoots[(slim ? 1 : 0) | (swap ? 2 : 0)];
    }

    public void setArm2Offset(float x, float y, float z) {
        this.armOffX = x;
        this.armOffY = y;
        this.armOffZ = z;
    }

    /**
     * Moves the stack into the first rotated cube of the arm2 bone for the given
     * arm variant; does nothing if there is no such bone or variant.
     */
    public void translateToHand(PoseStack stack, boolean slim, boolean swap) {
        Bone armBone = byName.get("arm2");
        if (armBone == null) return;
        ModelPart part = armBone.parts[(slim ? 1 : 0) | (swap ? 2 : 0)];
        if (part == null) return;
        // Applies the arm2 bone's own transform first, then the one of its first tilted child, and
        // then the offset to that cube's centre.
        part.m_104299_(stack);
        for (JsonElement cubeEl : armBone.cubes) {
            JsonObject cube = cubeEl.getAsJsonObject();
            if (!cube.has("rotation")) continue;
            float[] origin = vec(cube, "origin", ZERO);
            float[] size = vec(cube, "size", ONE);
            float[] pivot = vec(cube, "pivot", armBone.pivot);
            // Always takes child #0, which matches the first rotated cube in the same cube order
            // that build numbered.
            ModelPart cubePart = part.m_171324_(armBone.name + "#0");
            cubePart.m_104299_(stack);
            // Offset inside the flipped cube in pixels, converted to blocks
            float mcX = pivot[0] - origin[0] - size[0] + size[0] * 0.5f;
            float mcY = -(pivot[1] - origin[1] - size[1]);
            float mcZ = -(origin[2] - pivot[2] + size[2] * 0.5f);
            // Model units are pixels, and dividing by 16 converts them to blocks.
            stack.m_252880_(mcX / 16f, mcY / 16f, mcZ / 16f);
            return;
        }
    }

    public Animation animation(String name) {
        return animations.get(name);
    }

    public void showRightArm(boolean visible) {
        Bone armBone = byName.get("arm2");
        if (armBone == null) return;
        for (ModelPart part : armBone.parts) {
            // Every built variant of arm2 gets the same flag, whichever variant is drawn.
            if (part != null) part.f_104207_ = visible;
        }
    }

    // Shows or hides the sleeve layers of the main and the off arm bones
    public void showSleeves(boolean main, boolean off) {
        for (Bone bone : bones) {
            if (!bone.arm) continue;
            for (ModelPart sleeve : bone.sleeves) {
                // A bone under arm2 gets the main flag, and every other arm bone gets off.
                if (sleeve != null) sleeve.f_104207_ = bone.main ? main : off;
            }
        }
    }

    /**
     * Uses the same sign convention as baseOffset and baseRot: X and Y positions are subtracted, Z
     * is added, X rotation is added, and Y and Z rotations are subtracted. The extra offsets are
     * added unchanged.
     */
    private static void apply(ModelPart part, Bone bone, float[] pos, float[] rot, float[] scale, float ox, float oy, float oz) {
        if (part == null) return;
        part.f_104200_ = bone.baseOffset[0] - pos[0] + ox;
        part.f_104201_ = bone.baseOffset[1] - pos[1] + oy;
        part.f_104202_ = bone.baseOffset[2] + pos[2] + oz;
        part.f_104203_ = bone.baseRot[0] + rot[0] * DEG;
        part.f_104204_ = bone.baseRot[1] - rot[1] * DEG;
        part.f_104205_ = bone.baseRot[2] - rot[2] * DEG;
        part.f_233553_ = scale[0];
        part.f_233554_ = scale[1];
        part.f_233555_ = scale[2];
    }

    /**
     * t and fromT are sampled exactly as given, and times outside a track's keys hold its end
     * values. blend 0 shows only fromAnim, while blend 1 or more ignores it.
     */
    public void pose(Animation anim, float t, Animation fromAnim, float fromT, float blend) {
        for (Bone bone : bones) {
            if (bone.path == null) continue;
            // A bone with no track, or no animation at all, is reset to its rest pose each call
            // instead of keeping an earlier pose.
            float[] rot = ZERO, pos = ZERO, scale = ONE;
            BoneAnim track = anim == null ? null : anim.tracks.get(bone.name);
            if (track != null) {
                if (track.rotation != null) rot = track.rotation.sample(t);
                if (track.position != null) pos = track.position.sample(t);
                if (track.scale != null) scale = track.scale.sample(t);
            }
            if (fromAnim != null && blend < 1f) {
                float[] rotA = ZERO, posA = ZERO, scaleA = ONE;
                BoneAnim trackA = fromAnim.tracks.get(bone.name);
                if (trackA != null) {
                    if (trackA.rotation != null) rotA = trackA.rotation.sample(fromT);
                    if (trackA.position != null) posA = trackA.position.sample(fromT);
                    if (trackA.scale != null) scaleA = trackA.scale.sample(fromT);
                }
                float[] rotB = new float[3], posB = new float[3], scaleB = new float[3];
                for (int i = 0; i < 3; i++) {
                    // A rotation of 10 in fromAnim and 30 in anim with blend 0.25 gives 15.
                    rotB[i] = rotA[i] + (rot[i] - rotA[i]) * blend;
                    posB[i] = posA[i] + (pos[i] - posA[i]) * blend;
                    scaleB[i] = scaleA[i] + (scale[i] - scaleA[i]) * blend;
                }
                rot = rotB;
                pos = posB;
                scale = scaleB;
            }
            boolean pointed = bone.name.equals("arm2");
            float ox = pointed ? armOffX : 0, oy = pointed ? armOffY : 0, oz = pointed ? armOffZ : 0;
            // Writes to every built variant. Null slots, such as slots 1 to 3 of non-arm bones,
            // are skipped inside apply.
            for (ModelPart part : bone.parts) {
                apply(part, bone, pos, rot, scale, ox, oy, oz);
            }
        }
    }
}
