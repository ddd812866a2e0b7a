// Stand-in for ML Kit's text-recognizer client: the MobileVisionBase that holds the recognition model.
package recognition;

import java.util.concurrent.Executor;

import vision.model.MobileVisionBase;

public final class TextRecognizer extends MobileVisionBase {
    public TextRecognizer(o8.a_2 model, Executor executor) {
        super(model, executor);
    }
}
