// Stand-in for Forge's LivingHurtEvent (not the real game): only what the sillieh mod calls.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

@net.minecraftforge.eventbus.api.Cancelable
public class LivingHurtEvent extends LivingEvent {
    private final DamageSource source;
    private final float amount;

    public LivingHurtEvent(LivingEntity entity, DamageSource source, float amount) {
        super(entity);
        this.source = source;
        this.amount = amount;
    }

    public DamageSource getSource() {
        return source;
    }

    public float getAmount() {
        return amount;
    }
}
