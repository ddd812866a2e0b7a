// Stand-in for Kotlin's coerceIn for int and float; the logic is a6.vb_2's.
package util;

public final class MathUtils {
    public static int clampInt(int value, int min, int max) {
        return a6.vb_2.c(value, min, max);
    }

    public static float clampFloat(float value, float min, float max) {
        return a6.vb_2.b(value, min, max);
    }
}
