// Stand-in for Minecraft's OwnableEntity (not the real game): only what the sillieh mod calls.
package net.minecraft.world.entity;

import java.util.UUID;

public interface OwnableEntity {
    UUID m_21805_();

    LivingEntity m_269323_();
}
