// Stand-in for Minecraft's Cat (not the real game): only what the sillieh mod calls.
package net.minecraft.world.entity.animal;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/** A cat with its variant and collar colour, saved as "variant" and "CollarColor". */
public class Cat extends TamableAnimal {
    /**
     * Variant and collar colour are plain fields here, not the entity data that Minecraft syncs to
     * clients.
     */
    private CatVariant variant = CatVariant.VANILLA.get("tabby");
    private DyeColor collarColor = DyeColor.RED;

    public Cat(EntityType<? extends Cat> type, Level level) {
        super(type, level);
    }

    /** isFood: the game's cat food, raw cod and raw salmon. */
    @Override
    public boolean m_6898_(ItemStack stack) {
        return stack.m_150930_(Items.f_42526_) || stack.m_150930_(Items.f_42527_);
    }

    public static AttributeSupplier.Builder m_28168_() {
        return Mob.m_21552_().m_22268_(Attributes.f_22276_, 10.0).m_22268_(Attributes.f_22279_, 0.3)
                .m_22268_(Attributes.f_22281_, 3.0);
    }

    public void m_28464_(CatVariant variant) {
        this.variant = variant;
    }

    public ResourceLocation m_28162_() {
        return variant.f_218151_();
    }

    public void m_28131_(DyeColor color) {
        this.collarColor = color;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        ResourceLocation key = BuiltInRegistries.f_256754_.m_7981_(variant);
        if (key != null) {
            tag.m_128359_("variant", key.toString());
        }
        tag.m_128344_("CollarColor", (byte) collarColor.m_41060_());
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("variant"));
        CatVariant loaded = id == null ? null : BuiltInRegistries.f_256754_.m_7745_(id);
        if (loaded != null) {
            variant = loaded;
        }
        if (tag.m_128441_("CollarColor")) {
            collarColor = DyeColor.m_41053_(tag.m_128451_("CollarColor"));
        }
    }
}
