// Stand-in for Minecraft's CreativeModeTab (not the real game): only what the sillieh mod calls.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ItemLike;

/** A creative tab: title, icon and the items its generator lists (run by m_269498_). */
public class CreativeModeTab {
    private final Component displayName;
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator displayItemsGenerator;
    private final List<ItemStack> displayItems = new ArrayList<>();

    private CreativeModeTab(Builder builder) {
        this.displayName = builder.displayName;
        this.iconGenerator = builder.iconGenerator;
        this.displayItemsGenerator = builder.displayItemsGenerator;
    }

    /** Forge's builder() */
    public static Builder builder() {
        return new Builder();
    }

    /** getDisplayName */
    public Component m_40788_() {
        return displayName;
    }

    /** getIconItem */
    public ItemStack m_40786_() {
        return iconGenerator.get();
    }

    /** buildContents: runs the generator into the display items. */
    public void m_269498_(ItemDisplayParameters parameters) {
        displayItems.clear();
        displayItemsGenerator.m_257865_(parameters, item -> displayItems.add(new ItemStack(item)));
    }

    /** getDisplayItems */
    public Collection<ItemStack> m_260957_() {
        return displayItems;
    }

    /** What the generator is given besides the output (nothing the stand-in needs). */
    public static class ItemDisplayParameters {
    }

    @FunctionalInterface
    public interface Output {
        /** accept */
        void m_246326_(ItemLike item);
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        /** accept */
        void m_257865_(ItemDisplayParameters parameters, Output output);
    }

    public static class Builder {
        private Component displayName;
        private Supplier<ItemStack> iconGenerator = () -> ItemStack.f_41583_;
        private DisplayItemsGenerator displayItemsGenerator = (parameters, output) -> { };

        /** title */
        public Builder m_257941_(Component title) {
            this.displayName = title;
            return this;
        }

        /** icon */
        public Builder m_257737_(Supplier<ItemStack> icon) {
            this.iconGenerator = icon;
            return this;
        }

        /** displayItems */
        public Builder m_257501_(DisplayItemsGenerator generator) {
            this.displayItemsGenerator = generator;
            return this;
        }

        /** Forge's withTabsBefore (tab order stays plain: not kept). */
        @SafeVarargs
        public final Builder withTabsBefore(ResourceKey<CreativeModeTab>... tabs) {
            return this;
        }

        /** build */
        public CreativeModeTab m_257652_() {
            return new CreativeModeTab(this);
        }
    }
}
