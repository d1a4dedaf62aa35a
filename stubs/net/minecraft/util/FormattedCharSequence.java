// Stand-in for Minecraft's FormattedCharSequence (not the real game): only what the sillieh mod calls.
package net.minecraft.util;

/** A line of styled text as Font.split gives it; the stand-in Font supplies the implementation. */
public interface FormattedCharSequence {
}
