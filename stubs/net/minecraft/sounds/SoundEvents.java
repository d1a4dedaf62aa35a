// Stand-in for Minecraft's SoundEvents (not the real game): only what the sillieh mod calls.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

/** The vanilla sounds the mod plays, as plain constants; each id is minecraft:<its field name>. */
public class SoundEvents {
    public static final SoundEvent f_11668_ = of("f_11668_");
    public static final SoundEvent f_11699_ = of("f_11699_");
    public static final SoundEvent f_11700_ = of("f_11700_");
    public static final SoundEvent f_11705_ = of("f_11705_");
    public static final SoundEvent f_11713_ = of("f_11713_");
    public static final SoundEvent f_11736_ = of("f_11736_");
    public static final SoundEvent f_11738_ = of("f_11738_");
    public static final SoundEvent f_11739_ = of("f_11739_");
    public static final SoundEvent f_11744_ = of("f_11744_");
    public static final SoundEvent f_11745_ = of("f_11745_");
    public static final SoundEvent f_11785_ = of("f_11785_");
    public static final SoundEvent f_11786_ = of("f_11786_");
    public static final SoundEvent f_11788_ = of("f_11788_");
    public static final SoundEvent f_11789_ = of("f_11789_");
    public static final SoundEvent f_11792_ = of("f_11792_");
    public static final SoundEvent f_11793_ = of("f_11793_");
    public static final SoundEvent f_11794_ = of("f_11794_");
    public static final SoundEvent f_11836_ = of("f_11836_");
    public static final SoundEvent f_11837_ = of("f_11837_");
    public static final SoundEvent f_11847_ = of("f_11847_");
    public static final SoundEvent f_11852_ = of("f_11852_");
    public static final SoundEvent f_11871_ = of("f_11871_");
    public static final SoundEvent f_11874_ = of("f_11874_");
    public static final SoundEvent f_11887_ = of("f_11887_");
    public static final SoundEvent f_11911_ = of("f_11911_");
    public static final SoundEvent f_11913_ = of("f_11913_");
    public static final SoundEvent f_11937_ = of("f_11937_");
    public static final SoundEvent f_12011_ = of("f_12011_");
    public static final SoundEvent f_12012_ = of("f_12012_");
    public static final SoundEvent f_12018_ = of("f_12018_");
    public static final SoundEvent f_12057_ = of("f_12057_");
    public static final SoundEvent f_12089_ = of("f_12089_");
    public static final SoundEvent f_12090_ = of("f_12090_");
    public static final SoundEvent f_12275_ = of("f_12275_");
    public static final SoundEvent f_12313_ = of("f_12313_");
    public static final SoundEvent f_12314_ = of("f_12314_");
    public static final SoundEvent f_12317_ = of("f_12317_");
    public static final SoundEvent f_12344_ = of("f_12344_");
    public static final SoundEvent f_12404_ = of("f_12404_");
    public static final SoundEvent f_12442_ = of("f_12442_");
    public static final SoundEvent f_12446_ = of("f_12446_");
    public static final SoundEvent f_12473_ = of("f_12473_");
    public static final SoundEvent f_12496_ = of("f_12496_");
    public static final SoundEvent f_12513_ = of("f_12513_");
    public static final SoundEvent f_12520_ = of("f_12520_");
    public static final SoundEvent f_12563_ = of("f_12563_");
    public static final SoundEvent f_12630_ = of("f_12630_");
    public static final SoundEvent f_144050_ = of("f_144050_");
    public static final SoundEvent f_144053_ = of("f_144053_");
    public static final SoundEvent f_144108_ = of("f_144108_");
    public static final SoundEvent f_144242_ = of("f_144242_");
    public static final SoundEvent f_144243_ = of("f_144243_");
    public static final SoundEvent f_215762_ = of("f_215762_");
    public static final SoundEvent f_215771_ = of("f_215771_");
    public static final SoundEvent f_276532_ = of("f_276532_");
    public static final Holder<SoundEvent> f_12210_ = holder("f_12210_");
    public static final Holder<SoundEvent> f_12211_ = holder("f_12211_");
    public static final Holder<SoundEvent> f_12215_ = holder("f_12215_");

    /**
     * Unlike the game, which registers each sound in its sound event registry, this only builds an
     * event around the id and registers nothing.
     */
    private static SoundEvent of(String name) {
        return SoundEvent.m_262824_(new ResourceLocation("minecraft", name));
    }

    private static Holder<SoundEvent> holder(String name) {
        return Holder.m_205709_(of(name));
    }
}
