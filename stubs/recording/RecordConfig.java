// Stand-in for the record plugin's RecordConfig (what a started recording was set up with).
package recording;

public class RecordConfig {
    public final String path;
    public final String encoder;
    public final int bitRate;
    public final int sampleRate;
    public final int numChannels;

    public RecordConfig(String path, String encoder, int bitRate, int sampleRate, int numChannels) {
        this.path = path;
        this.encoder = encoder;
        this.bitRate = bitRate;
        this.sampleRate = sampleRate;
        this.numChannels = numChannels;
    }
}
