// Stand-in for ML Kit's Text (the full recognized text and its blocks).
package recognition;

import java.util.List;

public class RecognizedText {
    public final String text;
    public final List<TextBlock> blocks;

    public RecognizedText(String text, List<TextBlock> blocks) {
        this.text = text;
        this.blocks = blocks;
    }
}
