// Stand-in for Minecraft's ParticleEngine (not the real game): only what the sillieh mod calls.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

/**
 * The client's live particles and the providers by particle type. The host registers each
 * provider from RegisterParticleProvidersEvent, sets the level, adds particles for
 * ClientLevel.addParticle, and ticks and renders them with the client. Types without a
 * provider (the vanilla ones) spawn nothing.
 */
public class ParticleEngine {
    private static final VertexConsumer NOTHING = new VertexConsumer() {
    };
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    private final List<Particle> added = new ArrayList<>();
    private ClientLevel level;

    /**
     * Makes the type's provider from its sprite set (as RegisterParticleProvidersEvent.getSpriteSets
     * holds them). Every sprite set is one sprite covering its whole texture.
     */
    public void register(ParticleType<?> type, Function<SpriteSet, ? extends ParticleProvider<?>> registration) {
        TextureAtlasSprite sprite = new TextureAtlasSprite(0.0F, 1.0F, 0.0F, 1.0F);
        providers.put(type, registration.apply((age, lifetime) -> sprite));
    }

    public void setLevel(ClientLevel level) {
        this.level = level;
        particles.clear();
        added.clear();
    }

    /** Makes and keeps a particle; null when the type has no provider or there is no level. */
    @SuppressWarnings("unchecked")
    public Particle createParticle(ParticleOptions options, double x, double y, double z,
                                   double xSpeed, double ySpeed, double zSpeed) {
        ParticleProvider<ParticleOptions> provider = options instanceof ParticleType<?> type
                ? (ParticleProvider<ParticleOptions>) providers.get(type) : null;
        if (provider == null || level == null) {
            return null;
        }
        Particle particle = provider.m_6966_(options, level, x, y, z, xSpeed, ySpeed, zSpeed);
        if (particle != null) {
            added.add(particle);
        }
        return particle;
    }

    /** Ticks every particle and drops the removed ones; particles made during the tick join after it. */
    public void tick() {
        particles.addAll(added);
        added.clear();
        for (Particle particle : particles) {
            particle.m_5989_();
        }
        particles.removeIf(particle -> !particle.m_107276_());
        particles.addAll(added);
        added.clear();
    }

    /** Lets each particle build its quad into a consumer that draws nothing. */
    public void render(Camera camera, float partialTick) {
        for (Particle particle : particles) {
            particle.m_5744_(NOTHING, camera, partialTick);
        }
    }

    public List<Particle> getParticles() {
        return Collections.unmodifiableList(particles);
    }
}
