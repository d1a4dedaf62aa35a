// Stand-in for Forge's ViewportEvent (not the real game): only what the sillieh mod calls.
package net.minecraftforge.client.event;

public abstract class ViewportEvent extends net.minecraftforge.eventbus.api.Event {
    private final double partialTick;

    protected ViewportEvent(double partialTick) {
        this.partialTick = partialTick;
    }

    public double getPartialTick() {
        return partialTick;
    }

    /**
     * Forge's ComputeFov also carries the field of view, which handlers can read and replace, but
     * this one holds only the partial tick and the configured-FOV flag.
     */
    public static class ComputeFov extends ViewportEvent {
        private final boolean usedConfiguredFov;

        public ComputeFov(double partialTick, boolean usedConfiguredFov) {
            super(partialTick);
            this.usedConfiguredFov = usedConfiguredFov;
        }

        public boolean usedConfiguredFov() {
            return usedConfiguredFov;
        }
    }

    public static class ComputeCameraAngles extends ViewportEvent {
        private float yaw;
        private float pitch;

        public ComputeCameraAngles(double partialTick, float yaw, float pitch) {
            super(partialTick);
            this.yaw = yaw;
            this.pitch = pitch;
        }

        public void setYaw(float yaw) {
            this.yaw = yaw;
        }

        public void setPitch(float pitch) {
            this.pitch = pitch;
        }
    }
}
