// Stand-in for Minecraft's Mth (not the real game): only what the sillieh mod calls.
package net.minecraft.util;

public class Mth {
    /** sin */
    public static float m_14031_(float radians) {
        // This returns the exact Math.sin, while the game reads sine from a precomputed lookup
        // table, so results can differ slightly from the game's.
        return (float) Math.sin(radians);
    }

    /** floor */
    public static int m_14107_(double value) {
        return (int) Math.floor(value);
    }

    /** clamp(int) */
    public static int m_14045_(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    /** clamp(float) */
    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    /** clamp(double) */
    public static double m_14008_(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    /** wrapDegrees: into [-180, 180) */
    public static float m_14177_(float degrees) {
        float d = degrees % 360.0F;
        if (d >= 180.0F) d -= 360.0F;
        if (d < -180.0F) d += 360.0F;
        return d;
    }

    /** atan2 */
    public static double m_14136_(double y, double x) {
        return Math.atan2(y, x);
    }

    /** lerp(float) */
    public static float m_14179_(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    /** lerp(double) */
    public static double m_14139_(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    /** rotLerp: the short way round */
    public static float m_14189_(float delta, float start, float end) {
        return start + delta * m_14177_(end - start);
    }
}
