// Stand-in for media3's Util: ceilDivide (g) and constrainValue (k).
package d1;

public final class l0_2 {
    public static int g(int numerator, int denominator) {
        return (numerator + denominator - 1) / denominator;
    }

    public static long k(long value, long min, long max) {
        return Math.max(min, Math.min(value, max));
    }
}
