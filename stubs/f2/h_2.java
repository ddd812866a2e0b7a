// Stand-in for a time-to-frame mapping callback (e = frame index for a time in microseconds).
package f2;

public interface h_2 {
    long e(long timeUs);
}
