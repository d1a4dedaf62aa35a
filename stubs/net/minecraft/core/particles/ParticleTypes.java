// Stand-in for Minecraft's ParticleTypes (not the real game): only what the sillieh mod calls.
package net.minecraft.core.particles;

/** The vanilla particle types the mod uses, as plain constants. */
public class ParticleTypes {
    /** BLOCK */
    public static final ParticleType<BlockParticleOption> f_123794_ = new ParticleType<>(false) { };
    /** FALLING_DUST */
    public static final ParticleType<BlockParticleOption> f_123814_ = new ParticleType<>(false) { };
    /** ITEM */
    public static final ParticleType<ItemParticleOption> f_123752_ = new ParticleType<>(false) { };
    /** DUST */
    public static final ParticleType<DustParticleOptions> f_123811_ = new ParticleType<>(false) { };
    /**
     * Unlike the game's ParticleTypes, which registers each of these in the built-in particle
     * registry under its name, these are plain objects that no registry holds, so they carry no
     * name or id.
     */
    public static final SimpleParticleType f_123744_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123745_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123746_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123747_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123748_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123750_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123755_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123758_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123759_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123762_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123766_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123767_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123769_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123783_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123789_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123790_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123792_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123796_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123797_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123803_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123809_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123810_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123812_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123813_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123815_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_175827_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_175828_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_175830_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_235898_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_235902_ = new SimpleParticleType(false);
}
