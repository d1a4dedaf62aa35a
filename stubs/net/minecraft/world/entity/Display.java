// Stand-in for Minecraft's Display (not the real game): only what the sillieh mod calls.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.Level;

/** Display entities keep their display settings as the saved tag gives them; they draw nothing. */
public abstract class Display extends Entity {
    /**
     * Only these keys are carried through a load and save here, unlike Minecraft, which also keeps
     * keys such as shadow_radius, shadow_strength, width, height and glow_color_override.
     */
    private static final String[] KEYS = {"transformation", "interpolation_duration", "start_interpolation",
            "view_range", "brightness", "billboard", "item", "item_display", "block_state"};
    private final CompoundTag settings = new CompoundTag();

    protected Display(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        for (String key : KEYS) {
            Tag value = settings.m_128423_(key);
            if (value != null) {
                tag.m_128365_(key, value.m_6426_());
            }
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        for (String key : KEYS) {
            Tag value = tag.m_128423_(key);
            if (value != null) {
                settings.m_128365_(key, value.m_6426_());
            }
        }
    }

    public static class BlockDisplay extends Display {
        public BlockDisplay(EntityType<?> type, Level level) {
            super(type, level);
        }
    }

    public static class ItemDisplay extends Display {
        public ItemDisplay(EntityType<?> type, Level level) {
            super(type, level);
        }
    }
}
