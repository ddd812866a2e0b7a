package app.audio2;

/**
 * Receives each chunk of audio data as it is produced.
 */
public interface AudioDataConsumer {
    void accept(byte[] data);
}
