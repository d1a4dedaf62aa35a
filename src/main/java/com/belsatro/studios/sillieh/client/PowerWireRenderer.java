/*
 * Draws power wires in the world once per frame. It gathers endpoint pairs from power plugs held
 * or carried by players, from dropped plug items, and from powered outlets linked to a cable, all
 * tied to a cable block in the current level. Each pair is routed around solid blocks by an A*
 * search when the straight line is blocked, and routes are cached per endpoint pair for 20 ticks.
 * The route is then resampled with a parabolic sag, lifted out of solid blocks and drawn as
 * crossed quads. The static cache and its owning level are shared across frames and reset when the
 * level changes.
 */
package com.belsatro.studios.sillieh.client;

import com.belsatro.studios.sillieh.block.OutletBlock;
import com.belsatro.studios.sillieh.block.PowerCableBlock;
import com.belsatro.studios.sillieh.entity.OutletBlockEntity;
import com.belsatro.studios.sillieh.gameplay.PowerCableEvents;
import com.belsatro.studios.sillieh.registry.Items;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Registered for the client side only, so the static handler receives render events without an
 * instance.
 */
@Mod.EventBusSubscriber(modid = "sillieh", value = Dist.CLIENT)
public final class PowerWireRenderer {
    private PowerWireRenderer() {
    }

    /**
     * Packed block positions of both endpoints, so endpoints that move within the same blocks
     * share one cached route; (a, b) and (b, a) are separate keys.
     */
    private record Key(long from, long to) {
    }

    /**
     * A cached route: built is the tick it was searched (expires after 20 ticks), and used is the
     * last tick it was read (evicted after 100 idle ticks).
     */
    private static final class Route {
        final List<Vec3> points;
        final long built;
        long used;

        Route(List<Vec3> points, long built) {
            this.points = points;
            this.built = built;
            this.used = built;
        }
    }

    /**
     * An A* node: g is the step count from the start, f is g plus the Manhattan distance to the
     * goal, and parent links back for path rebuilding.
     */
    private static final class Node {
        final BlockPos pos;
        final double g;
        final double f;
        final Node parent;

        Node(BlockPos pos, double g, double f, Node parent) {
            this.pos = pos;
            this.g = g;
            this.f = f;
            this.parent = parent;
        }
    }

    /**
     * Read and written only by route(); cleared whenever a different level is seen.
     */
    private static final Map<Key, Route> CACHE = new HashMap<>();
    /**
     * The level the cache entries belong to, compared by reference.
     */
    private static ClientLevel cachedLevel;

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The event fires for each render stage; wires are drawn only once per frame, at this
        // stage.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;

        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        // The local player is needed both to choose the full inventory scan and as the entity in
        // clip checks.
        if (level == null || mc.f_91074_ == null) return;

        float partial = event.getPartialTick();
        // Compared with each plug's CableDim tag so that plugs linked in another dimension draw
        // nothing here.
        String dim = level.m_46472_().m_135782_().toString();
        List<Vec3[]> wires = new ArrayList<>();

        for (Player player : level.m_6907_()) {
            List<ItemStack> plugs = new ArrayList<>();
            // For the local player every inventory slot is scanned; for other players only the two
            // stacks read directly off the player are checked.
            if (player == mc.f_91074_) {
                for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                    ItemStack candidate = player.m_150109_().m_8020_(i);
                    if (candidate.m_150930_(Items.POWER_PLUG.get())) plugs.add(candidate);
                }
            } else {
                if (player.m_21205_().m_150930_(Items.POWER_PLUG.get())) plugs.add(player.m_21205_());
                if (player.m_21206_().m_150930_(Items.POWER_PLUG.get())) plugs.add(player.m_21206_());
            }

            for (ItemStack plug : plugs) {
                CompoundTag tag = plug.m_41783_();
                // Plugs without CableX or linked in another dimension are skipped.
                if (tag == null || !tag.m_128441_("CableX") || !dim.equals(tag.m_128461_("CableDim"))) continue;
                BlockPos cable = new BlockPos(tag.m_128451_("CableX"), tag.m_128451_("CableY"), tag.m_128451_("CableZ"));
                BlockState cableState = level.m_8055_(cable);
                // If the linked cable block is gone or replaced, no wire is drawn.
                if (!(cableState.m_60734_() instanceof PowerCableBlock)) continue;
                Direction facing = cableState.m_61143_(PowerCableBlock.FACING);
                // The wire starts 0.53 blocks out along the cable's horizontal facing, with no
                // vertical change.
                Vec3 front = Vec3.m_82512_(cable).m_82520_(facing.m_122429_() * 0.53, 0.0, facing.m_122431_() * 0.53);
                // With (fx, fz) as the unit forward vector, the hand point sits 0.4 forward plus
                // 0.4 sideways at 55% of body height; at yaw 0, fx is 0 and fz is 1, giving an
                // offset of x −0.4, z +0.4.
                double yaw = Math.toRadians(player.m_5675_(partial));
                double fx = -Math.sin(yaw);
                double fz = Math.cos(yaw);
                Vec3 hand = player.m_20318_(partial).m_82520_(-fz * 0.40 + fx * 0.40,
                        player.m_20206_() * 0.55, fx * 0.40 + fz * 0.40);
                // Each wire stores the cable end first and the free end second.
                wires.add(new Vec3[]{front, hand});
            }
        }

        // Dropped plug items hang the wire 0.12 above the item's interpolated position.
        for (Entity entity : level.m_104735_()) {
            if (entity instanceof ItemEntity item && item.m_32055_().m_150930_(Items.POWER_PLUG.get())) {
                CompoundTag tag = item.m_32055_().m_41783_();
                if (tag == null || !tag.m_128441_("CableX") || !dim.equals(tag.m_128461_("CableDim"))) continue;
                BlockPos cable = new BlockPos(tag.m_128451_("CableX"), tag.m_128451_("CableY"), tag.m_128451_("CableZ"));
                BlockState cableState = level.m_8055_(cable);
                if (!(cableState.m_60734_() instanceof PowerCableBlock)) continue;
                Direction facing = cableState.m_61143_(PowerCableBlock.FACING);
                Vec3 front = Vec3.m_82512_(cable).m_82520_(facing.m_122429_() * 0.53, 0.0, facing.m_122431_() * 0.53);
                wires.add(new Vec3[]{front, item.m_20318_(partial).m_82520_(0.0, 0.12, 0.0)});
            }
        }

        // Skips outlets that fail the m_58901_ check, have no linked cable, or belong to another
        // level.
        for (OutletBlockEntity outlet : PowerCableEvents.CLIENT_OUTLETS) {
            if (outlet.m_58901_() || outlet.cable == null || outlet.m_58904_() != level) continue;
            BlockState cableState = level.m_8055_(outlet.cable);
            BlockState outletState = level.m_8055_(outlet.m_58899_());
            // Drawn only while the cable block still exists, the outlet block still exists, and
            // the outlet's POWERED property is true.
            if (cableState.m_60734_() instanceof PowerCableBlock
                    && outletState.m_60734_() instanceof OutletBlock
                    && outletState.m_61143_(OutletBlock.POWERED)) {
                Direction cableFacing = cableState.m_61143_(PowerCableBlock.FACING);
                Direction outletFacing = outletState.m_61143_(OutletBlock.FACING);
                Vec3 cableFront = Vec3.m_82512_(outlet.cable).m_82520_(cableFacing.m_122429_() * 0.53, 0.0,
                        cableFacing.m_122431_() * 0.53);
                Vec3 outletFront = Vec3.m_82512_(outlet.m_58899_()).m_82520_(outletFacing.m_122429_() * 0.53, 0.0,
                        outletFacing.m_122431_() * 0.53);
                wires.add(new Vec3[]{cableFront, outletFront});
            }
        }

        // With nothing to draw, buffers are neither fetched nor flushed.
        if (wires.isEmpty()) return;

        // Every vertex subtracts the camera position, so coordinates are relative to the camera.
        Vec3 cam = event.getCamera().m_90583_();
        PoseStack pose = event.getPoseStack();
        MultiBufferSource.BufferSource buffer = mc.m_91269_().m_110104_();
        Matrix4f matrix = pose.m_85850_().m_252922_();

        for (Vec3[] wire : wires) {
            Vec3 a = wire[0];
            Vec3 b = wire[1];
            // Shaping runs every frame, while the costly route search behind it is cached.
            List<Vec3> pts = shape(level, mc, a, b);
            Vec3 previous = null;
            for (int k = 0; k < pts.size(); k++) {
                double x = pts.get(k).f_82479_;
                double y = pts.get(k).f_82480_;
                double z = pts.get(k).f_82481_;
                BlockPos at = BlockPos.m_274561_(x, y, z);
                BlockState atState = level.m_8055_(at);
                // Lift points that sag into a solid block onto its top surface
                if (!atState.m_60812_(level, at).m_83281_()) {
                    // Only raises y, to the block's Y plus the top of its collision shape plus
                    // 0.04; for a block at Y 63 whose shape reaches 1.0, y becomes at least 64.04.
                    y = Math.max(y, at.m_123342_() + atState.m_60812_(level, at).m_83297_(Direction.Axis.Y) + 0.04);
                }
                // The lifted point becomes the next segment's start, so segments stay joined.
                Vec3 current = new Vec3(x, y, z);
                if (previous != null) {
                    Vec3 d = current.m_82546_(previous);
                    // h is the horizontal perpendicular (−dz, 0, dx); for a vertical segment it is
                    // zero, so the X axis is used instead.
                    Vec3 h = new Vec3(-d.f_82481_, 0.0, d.f_82479_);
                    h = h.m_82556_() < 1.0E-6 ? new Vec3(1.0, 0.0, 0.0) : h.m_82541_();
                    // v is perpendicular to both the segment and h; if it degenerates, the up axis
                    // is used.
                    Vec3 v = d.m_82537_(h);
                    v = v.m_82556_() < 1.0E-8 ? new Vec3(0.0, 1.0, 0.0) : v.m_82541_();
                    // Half-width of each ribbon, which makes it 0.056 blocks wide.
                    double w = 0.028;
                    // Light is sampled at the point's block, combining block light and sky light.
                    int light = LightTexture.m_109885_(level.m_45517_(LightLayer.BLOCK, at),
                            level.m_45517_(LightLayer.SKY, at));
                    // Even points are darker (0.07) and odd points lighter (0.16), and every sixth
                    // point gets red 0.45; k = 6 gives the colour (0.45, 0.07, 0.09).
                    float shade = (k & 1) == 0 ? 0.07F : 0.16F;
                    float red = (k % 6 == 0) ? 0.45F : shade;
                    // Two crossed quads per segment so the wire is visible from any angle
                    for (int axis = 0; axis < 2; axis++) {
                        Vec3 o = axis == 0 ? h.m_82490_(w) : v.m_82490_(w);
                        // The leash type draws a triangle strip, so each quad is a strip of its
                        // own: asked for anew, its corners in strip order.
                        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110475_());
                        // Corners run previous−o, previous+o, current−o, current+o, spanning the
                        // segment at width 2w.
                        consumer.m_252986_(matrix, (float) (previous.f_82479_ - o.f_82479_ - cam.f_82479_),
                                (float) (previous.f_82480_ - o.f_82480_ - cam.f_82480_),
                                (float) (previous.f_82481_ - o.f_82481_ - cam.f_82481_))
                                .m_85950_(red, shade, shade + 0.02F, 1.0F).m_85969_(light).m_5752_();
                        consumer.m_252986_(matrix, (float) (previous.f_82479_ + o.f_82479_ - cam.f_82479_),
                                (float) (previous.f_82480_ + o.f_82480_ - cam.f_82480_),
                                (float) (previous.f_82481_ + o.f_82481_ - cam.f_82481_))
                                .m_85950_(red, shade, shade + 0.02F, 1.0F).m_85969_(light).m_5752_();
                        consumer.m_252986_(matrix, (float) (current.f_82479_ - o.f_82479_ - cam.f_82479_),
                                (float) (current.f_82480_ - o.f_82480_ - cam.f_82480_),
                                (float) (current.f_82481_ - o.f_82481_ - cam.f_82481_))
                                .m_85950_(red, shade, shade + 0.02F, 1.0F).m_85969_(light).m_5752_();
                        consumer.m_252986_(matrix, (float) (current.f_82479_ + o.f_82479_ - cam.f_82479_),
                                (float) (current.f_82480_ + o.f_82480_ - cam.f_82480_),
                                (float) (current.f_82481_ + o.f_82481_ - cam.f_82481_))
                                .m_85950_(red, shade, shade + 0.02F, 1.0F).m_85969_(light).m_5752_();
                    }
                }
                // Set after the first point too, so drawing starts with the segment from point 0
                // to point 1.
                previous = current;
            }
        }

        // Flushes the leash batch once, after every wire, so all quads are submitted this frame.
        buffer.m_109912_(RenderType.m_110475_());
    }

    /**
     * Casts a ray against block collision shapes, ignoring fluids; true only when nothing is hit.
     */
    private static boolean clear(ClientLevel level, Minecraft mc, Vec3 p, Vec3 q) {
        return level.m_45547_(new ClipContext(p, q, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mc.f_91074_))
                .m_6662_() == HitResult.Type.MISS;
    }

    /**
     * Passable means the block's collision shape is empty.
     */
    private static boolean passable(ClientLevel level, BlockPos pos) {
        return level.m_8055_(pos).m_60812_(level, pos).m_83281_();
    }

    /** A* search through passable blocks, then drops nodes that have line of sight past them. */
    private static List<Vec3> search(ClientLevel level, Minecraft mc, Vec3 a, Vec3 b) {
        BlockPos s = BlockPos.m_274446_(a);
        BlockPos g = BlockPos.m_274446_(b);
        // The search box is the endpoints' bounding box padded by 8 blocks on each axis.
        int minX = Math.min(s.m_123341_(), g.m_123341_()) - 8;
        int maxX = Math.max(s.m_123341_(), g.m_123341_()) + 8;
        int minY = Math.min(s.m_123342_(), g.m_123342_()) - 8;
        int maxY = Math.max(s.m_123342_(), g.m_123342_()) + 8;
        int minZ = Math.min(s.m_123343_(), g.m_123343_()) - 8;
        int maxZ = Math.max(s.m_123343_(), g.m_123343_()) + 8;

        // Open nodes are ordered by f, and best holds the lowest g found for each packed position.
        PriorityQueue<Node> open = new PriorityQueue<>(Comparator.comparingDouble(node -> node.f));
        Map<Long, Double> best = new HashMap<>();
        open.add(new Node(s, 0.0, 0.0, null));
        best.put(s.m_121878_(), 0.0);
        Node end = null;
        int expanded = 0;
        // Expansion stops at 6000 nodes; if the goal is not reached, null is returned.
        while (!open.isEmpty() && expanded < 6000) {
            Node n = open.poll();
            // A node whose cost has since been improved is a stale entry and is skipped.
            if (n.g > best.getOrDefault(n.pos.m_121878_(), Double.MAX_VALUE)) continue;
            if (n.pos.equals(g)) {
                end = n;
                break;
            }
            expanded++;
            for (Direction d : Direction.values()) {
                BlockPos np = n.pos.m_121945_(d);
                if (np.m_123341_() < minX || np.m_123341_() > maxX || np.m_123342_() < minY || np.m_123342_() > maxY ||
                        np.m_123343_() < minZ || np.m_123343_() > maxZ) continue;
                // The goal block is accepted even when solid, since the wire ends at or inside
                // blocks such as the cable itself.
                if (!np.equals(g) && !passable(level, np)) continue;
                // Every six-way step costs 1, so the Manhattan heuristic never overestimates.
                double ng = n.g + 1.0;
                Double old = best.get(np.m_121878_());
                if (old != null && old <= ng) continue;
                best.put(np.m_121878_(), ng);
                double h = Math.abs(np.m_123341_() - g.m_123341_()) + Math.abs(np.m_123342_() - g.m_123342_())
                        + Math.abs(np.m_123343_() - g.m_123343_());
                open.add(new Node(np, ng, ng + h, n));
            }
        }
        if (end == null) return null;

        List<Vec3> nodes = new ArrayList<>();
        // Rebuilds the path as block centres from start to goal, then wraps it with the exact
        // endpoints a and b.
        for (Node n = end; n != null; n = n.parent) nodes.add(0, Vec3.m_82512_(n.pos));
        nodes.add(0, a);
        nodes.add(b);

        List<Vec3> out = new ArrayList<>();
        out.add(a);
        int last = nodes.size() - 1;
        int cur = 0;
        while (cur < last) {
            int next = last;
            while (next > cur + 1 && !clear(level, mc, nodes.get(cur), nodes.get(next))) next--;
            out.add(nodes.get(next));
            cur = next;
        }
        return out;
    }

    private static List<Vec3> route(ClientLevel level, Minecraft mc, Vec3 a, Vec3 b) {
        List<Vec3> direct = List.of(a, b);
        // A straight wire is used when the ends are less than 0.5 blocks apart (squared 0.25) or
        // the line between them is clear.
        if (a.m_82557_(b) < 0.25 || clear(level, mc, a, b)) return direct;

        // Positions from another level must not reuse cached routes.
        if (cachedLevel != level) {
            CACHE.clear();
            cachedLevel = level;
        }
        long now = level.m_46467_();
        Key key = new Key(BlockPos.m_274446_(a).m_121878_(), BlockPos.m_274446_(b).m_121878_());
        Route route = CACHE.get(key);
        // Searches again when the route is missing, older than 20 ticks, or the game time went
        // backwards.
        if (route == null || now - route.built > 20 || now < route.built) {
            List<Vec3> found = search(level, mc, a, b);
            // A failed search caches the straight line, so it is not retried for 20 ticks.
            route = new Route(found == null ? direct : found, now);
            CACHE.put(key, route);
            // Past 64 entries, routes unused for over 100 ticks are dropped; the cache can stay
            // above 64 if every route is recent.
            if (CACHE.size() > 64) {
                long cutoff = now - 100;
                CACHE.values().removeIf(r -> r.used < cutoff);
            }
        }
        route.used = now;
        // Guards the later indexing, which needs at least two points.
        if (route.points.size() < 2) return direct;

        // The cached route may have been built from other points in the same blocks, so its ends
        // are replaced with the current a and b.
        List<Vec3> out = new ArrayList<>(route.points);
        out.set(0, a);
        out.set(out.size() - 1, b);
        return out;
    }

    /** Resamples the route evenly and lets it hang in a parabolic sag. */
    private static List<Vec3> shape(ClientLevel level, Minecraft mc, Vec3 a, Vec3 b) {
        List<Vec3> path = route(level, mc, a, b);
        double total = 0.0;
        for (int i = 1; i < path.size(); i++) total += path.get(i - 1).m_82554_(path.get(i));

        // A routed wire has at least three points and sags at most 0.40; a straight one sags at
        // most 0.80.
        boolean routed = path.size() > 2;
        // For a straight wire of length 6, min(0.8, 0.34) times max(0.2, 1 − 6/14) gives a sag of
        // about 0.194.
        double sag = Math.min(routed ? 0.40 : 0.80, 0.04 + total * 0.05) * Math.max(0.2, 1.0 - total / 14.0);
        // Four samples per block, clamped to 8–96; length 6 gives 24 segments and 25 points.
        int segments = Mth.m_14045_((int) (total * 4.0), 8, 96);
        List<Vec3> out = new ArrayList<>();
        int seg = 1;
        double passed = 0.0;
        // route() always returns at least two points, so path.get(1) exists.
        double segLen = path.get(0).m_82554_(path.get(1));
        for (int k = 0; k <= segments; k++) {
            double t = (double) k / segments;
            double target = total * t;
            // Moves to the path segment that contains the target distance along the wire.
            while (seg < path.size() - 1 && passed + segLen < target) {
                passed += segLen;
                seg++;
                segLen = path.get(seg - 1).m_82554_(path.get(seg));
            }
            // Clamped fraction along the current segment; a zero-length segment yields 0.
            double local = segLen < 1.0E-6 ? 0.0 : Mth.m_14008_((target - passed) / segLen, 0.0, 1.0);
            Vec3 p = path.get(seg - 1).m_165921_(path.get(seg), local);
            // 4t(1−t) is 0 at both ends and 1 at t = 0.5, so the middle hangs lowest by the full
            // sag.
            out.add(new Vec3(p.f_82479_, p.f_82480_ - sag * 4.0 * t * (1.0 - t), p.f_82481_));
        }
        return out;
    }
}
