// Stand-in for Minecraft's OptionInstance (not the real game): only what the sillieh mod calls.
package net.minecraft.client;

public final class OptionInstance<T> {
    private final T value;

    public OptionInstance(T value) {
        this.value = value;
    }

    public T m_231551_() {
        return value;
    }
}
