package com.belsatro.studios.sillieh.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.CatModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.DyeableLeatherItem;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.ForgeHooksClient;

/**
 * Renders worn armor and the held item on a real {@link Cat}.
 *
 * Vanilla's cat model is not the {@code HumanoidModel} armor is authored for, so this layer binds each
 * armor part to the cat part it stands in for, scaled by the ratio of the two boxes' sizes. Dyeable
 * armor is drawn tinted, then its overlay texture is drawn untinted on top.
 */
public class CatEquipmentLayer<T extends Cat> extends RenderLayer<T, CatModel<T>> {

    // Boxes as {x, y, z, width, height, depth} in model units: the armor parts first, then the
    // cat parts they are fitted onto.
    private static final float[] ARMOR_HEAD      = {0, -4, 0, 8, 8, 8};
    /**
     * Each armor size is divided into the matching cat size to get the fit scale used in bind.
     */
    private static final float[] ARMOR_BODY      = {0, 6, 0, 8, 12, 4};
    private static final float[] ARMOR_RIGHT_ARM = {-1, 4, 0, 4, 12, 4};
    private static final float[] ARMOR_LEFT_ARM  = {1, 4, 0, 4, 12, 4};
    private static final float[] ARMOR_LEG       = {0, 6, 0, 4, 12, 4};

    private static final float[] CAT_HEAD      = {0, 0, -0.5f, 5, 4, 5};
    private static final float[] CAT_BODY      = {0, 11, -5, 4, 16, 6};
    private static final float[] CAT_FRONT_LEG = {0, 5, 1, 2, 10, 2};
    private static final float[] CAT_HIND_LEG  = {0, 3, 2, 2, 6, 2};

    private final HumanoidModel<LivingEntity> inner;
    private final HumanoidModel<LivingEntity> outer;
    private final CatModel<T> model;
    private final ModelPart root;

    public CatEquipmentLayer(RenderLayerParent<T, CatModel<T>> parent, EntityModelSet models) {
        super(parent);
        this.inner = new HumanoidModel<>(models.m_171103_(ModelLayers.f_171164_));
        this.outer = new HumanoidModel<>(models.m_171103_(ModelLayers.f_171165_));
        this.root = models.m_171103_(ModelLayers.f_171272_);
        // This model is separate from the parent's and is posed from the entity on each render, so
        // fitting armor never disturbs the cat's own model.
        this.model = new CatModel<>(this.root);
    }

    /**
     * Returns null for a part the root does not have. bind then skips that piece instead of
     * failing.
     */
    private ModelPart part(String name) {
        try {
            return this.root.m_171324_(name);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Grows a box's size by {@code grow} on every side, keeping its position. */
    private static float[] inflate(float[] box, float grow) {
        // With grow 1, the head box {0,-4,0,8,8,8} becomes {0,-4,0,10,10,10}.
        return new float[] {
                box[0], box[1], box[2],
                box[3] + grow * 2, box[4] + grow * 2, box[5] + grow * 2,
        };
    }

    /**
     * Bind one armor piece to the cat part it stands in for. The armor box is scaled by the ratio of
     * the two boxes' sizes times {@code pad}, positioned so it lands on the matching cat box, and
     * turned by {@code turn} around Y.
     */
    private static void bind(List<ModelPart[]> pairs, ModelPart target, ModelPart armor,
                             float[] armorBox, float[] catBox, float pad, float turn) {
        if (target == null) return;
        // For a helmet (inflated head 10×10×10, cat head 5×4×5, pad 1.2): sx = sz = 0.6, sy =
        // 0.48, and the offset comes out as (0, 1.92, -0.5).
        float sx = catBox[3] / armorBox[3] * pad;
        float sy = catBox[4] / armorBox[4] * pad;
        float sz = catBox[5] / armorBox[5] * pad;
        armor.m_104227_(catBox[0] - armorBox[0] * sx,
                catBox[1] - armorBox[1] * sy,
                catBox[2] - armorBox[2] * sz);
        // The armor parts belong to shared models, so every bind overwrites all of their rotation
        // and scale fields.
        armor.f_104203_ = 0.0f;
        armor.f_104204_ = turn;
        armor.f_104205_ = 0.0f;
        armor.f_233553_ = sx;
        armor.f_233554_ = sy;
        armor.f_233555_ = sz;
        pairs.add(new ModelPart[] {target, armor});
    }

    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, T entity,
                       float limbSwing, float limbSwingAmount, float partialTick,
                       float ageInTicks, float netHeadYaw, float headPitch) {
        if (entity.m_20145_()) return;

        this.model.m_6839_(entity, limbSwing, limbSwingAmount, partialTick);
        this.model.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);

        int overlay = LivingEntityRenderer.m_115338_(entity, 0.0f);

        // Boots, then leggings, then chest, then helmet over it.
        EquipmentSlot[] order = {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD};
        for (EquipmentSlot slot : order) {
            ItemStack stack = entity.m_6844_(slot);
            // A piece is drawn only when its armor slot matches the slot it is worn in.
            if (stack.m_41720_() instanceof ArmorItem armor && armor.m_40402_() == slot) {
                this.renderSlot(pose, buffers, light, overlay, entity, slot, stack, armor);
            }
        }
        this.renderHeld(pose, buffers, light, entity);
    }

    /** One worn piece, as a {@code {catPart, armorPart}} pair for each part it covers. */
    private void renderSlot(PoseStack pose, MultiBufferSource buffers, int light, int overlay, T entity,
                            EquipmentSlot slot, ItemStack stack, ArmorItem armor) {
        boolean legs = slot == EquipmentSlot.LEGS;
        // Leggings use the inner armor model and fit a little tighter.
        HumanoidModel<LivingEntity> worn = legs ? this.inner : this.outer;
        // Leggings grow by 0.5 and pad by 1.1, against 1.0 and 1.2 for other pieces.
        float grow = legs ? 0.5f : 1.0f;
        float pad = legs ? 1.1f : 1.2f;

        List<ModelPart[]> pairs = new ArrayList<>();

        ModelPart head = part("head");
        ModelPart body = part("body");
        ModelPart rightFrontLeg = part("right_front_leg");
        ModelPart leftFrontLeg = part("left_front_leg");
        ModelPart rightHindLeg = part("right_hind_leg");
        ModelPart leftHindLeg = part("left_hind_leg");

        float pi = (float) Math.PI;
        switch (slot) {
            // A helmet rides the head.
            case HEAD:
                bind(pairs, head, worn.f_102808_, inflate(ARMOR_HEAD, grow), CAT_HEAD, pad, 0.0f);
                break;
            // The body piece is turned half a circle; the arm pieces go on the front legs.
            case CHEST:
                bind(pairs, body, worn.f_102810_, inflate(ARMOR_BODY, grow), CAT_BODY, pad, pi);
                bind(pairs, rightFrontLeg, worn.f_102811_, inflate(ARMOR_RIGHT_ARM, grow), CAT_FRONT_LEG, pad, 0.0f);
                bind(pairs, leftFrontLeg, worn.f_102812_, inflate(ARMOR_LEFT_ARM, grow), CAT_FRONT_LEG, pad, 0.0f);
                break;
            case LEGS:
                bind(pairs, body, worn.f_102810_, inflate(ARMOR_BODY, grow), CAT_BODY, pad, pi);
                bind(pairs, rightHindLeg, worn.f_102813_, inflate(ARMOR_LEG, grow), CAT_HIND_LEG, pad, 0.0f);
                bind(pairs, leftHindLeg, worn.f_102814_, inflate(ARMOR_LEG, grow), CAT_HIND_LEG, pad, 0.0f);
                break;
            // Boots on all four legs. The front legs take the inner model's leg parts (grown by
            // 0.5): they carry the boot's leg texture, and the outer legs are already bound.
            case FEET:
            default:
                bind(pairs, rightHindLeg, worn.f_102813_, inflate(ARMOR_LEG, grow), CAT_HIND_LEG, pad, 0.0f);
                bind(pairs, leftHindLeg, worn.f_102814_, inflate(ARMOR_LEG, grow), CAT_HIND_LEG, pad, 0.0f);
                bind(pairs, rightFrontLeg, this.inner.f_102813_, inflate(ARMOR_LEG, 0.5f), CAT_FRONT_LEG, pad, 0.0f);
                bind(pairs, leftFrontLeg, this.inner.f_102814_, inflate(ARMOR_LEG, 0.5f), CAT_FRONT_LEG, pad, 0.0f);
                break;
        }
        // When none of the needed cat parts exist, nothing is drawn and no texture is resolved.
        if (pairs.isEmpty()) return;

        // Dyeable armor is tinted with its color; everything else is drawn untinted.
        float r = 1.0f;
        float g = 1.0f;
        float b = 1.0f;
        if (armor instanceof DyeableLeatherItem dyeable) {
            int color = dyeable.m_41121_(stack);
            // For example 0x336699 gives r 0.2, g 0.4, b 0.6. The top byte is ignored.
            r = ((color >> 16) & 0xFF) / 255.0f;
            g = ((color >> 8) & 0xFF) / 255.0f;
            b = (color & 0xFF) / 255.0f;
        }
        this.drawPass(pose, buffers, light, overlay, entity, slot, stack, armor, null, pairs, r, g, b);
        // The untinted overlay goes second so it lands on top of the tinted base.
        if (armor instanceof DyeableLeatherItem) {
            this.drawPass(pose, buffers, light, overlay, entity, slot, stack, armor, "overlay", pairs, 1.0f, 1.0f, 1.0f);
        }
    }

    private void drawPass(PoseStack pose, MultiBufferSource buffers, int light, int overlay, T entity,
                          EquipmentSlot slot, ItemStack stack, ArmorItem armor, String type,
                          List<ModelPart[]> pairs, float r, float g, float b) {
        ResourceLocation layer = textureOf(entity, stack, armor, slot, type);
        // One buffer serves every pair in this pass.
        VertexConsumer enchant = ItemRenderer.m_115184_(buffers, RenderType.m_110431_(layer), false, stack.m_41790_());

        for (ModelPart[] pair : pairs) {
            pose.m_85836_();
            // The cat part's transform is applied first, then the armor part is drawn inside it.
            pair[0].m_104299_(pose);
            pair[1].m_104306_(pose, enchant, light, overlay, r, g, b, 1.0f);
            pose.m_85849_();
        }
    }

    /** Vanilla's armor texture path, routed through Forge so mods that re-skin armor apply here too. */
    private static ResourceLocation textureOf(Cat entity, ItemStack stack, ArmorItem armor, EquipmentSlot slot, String type) {
        String material = armor.m_40401_().m_6082_();
        String domain = "minecraft";
        // "mymod:steel" splits into domain mymod and material steel. Without a colon the domain is
        // minecraft.
        int sep = material.indexOf(':');
        if (sep != -1) {
            domain = material.substring(0, sep);
            material = material.substring(sep + 1);
        }
        String suffix = type == null ? "" : "_" + type;
        // For LEGS with type "overlay" the path is
        // "<domain>:textures/models/armor/<material>_layer_2_overlay.png". Every other slot uses
        // layer_1. Locale.ROOT keeps the digit format independent of the user's locale.
        String path = String.format(Locale.ROOT, "%s:textures/models/armor/%s_layer_%d%s.png",
                domain, material, slot == EquipmentSlot.LEGS ? 2 : 1, suffix);
        return new ResourceLocation(ForgeHooksClient.getArmorTexture(entity, stack, path, slot, type));
    }

    /**
     * The main-hand item, drawn at the cat's head: moved in front of the muzzle, rotated about X and Z,
     * then scaled down.
     */
    private void renderHeld(PoseStack pose, MultiBufferSource buffers, int light, T entity) {
        ItemStack stack = entity.m_21205_();
        ModelPart head = part("head");
        // Nothing is drawn for an empty stack or a model without a head part.
        if (stack.m_41619_() || head == null) return;

        pose.m_85836_();
        head.m_104299_(pose);
        pose.m_252880_(0.0f, 0.06f, -0.26f);
        pose.m_252781_(Axis.f_252529_.m_252977_(90.0f));
        pose.m_252781_(Axis.f_252403_.m_252977_(180.0f));
        pose.m_85841_(0.6f, 0.6f, 0.6f);
        Minecraft.m_91087_().m_91291_().m_269491_(entity, stack, ItemDisplayContext.GROUND, false,
                pose, buffers, entity.m_9236_(), light, OverlayTexture.f_118083_, entity.m_19879_());
        pose.m_85849_();
    }
}
