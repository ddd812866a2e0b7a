// Stand-in for the wake-word model runtime: scores a microphone frame by its loudness instead of a trained model.
package wake;

public final class Detector {
    public final String model;

    public Detector(String model) {
        this.model = model;
    }

    /** True when the frame's RMS level, as a share of full scale, reaches 1 - sensitivity. */
    public boolean detect(short[] frame, int count, float sensitivity) {
        double sum = 0;
        for (int i = 0; i < count; i++) {
            sum += (double) frame[i] * frame[i];
        }
        double level = Math.sqrt(sum / Math.max(1, count)) / 32768.0;
        return level > 0 && level >= 1.0 - sensitivity;
    }
}
