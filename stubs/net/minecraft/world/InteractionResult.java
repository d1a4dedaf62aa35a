// Stand-in for Minecraft's InteractionResult (not the real game): only what the sillieh mod calls.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    CONSUME,
    PASS,
    FAIL;

    /** consumesAction: SUCCESS and CONSUME end the interaction (the host stops trying further handlers). */
    public boolean m_19077_() {
        return this == SUCCESS || this == CONSUME;
    }

    /** sidedSuccess: SUCCESS on the client, CONSUME on the server. */
    public static InteractionResult m_19078_(boolean clientSide) {
        return clientSide ? SUCCESS : CONSUME;
    }
}
