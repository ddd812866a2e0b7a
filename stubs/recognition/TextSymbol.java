// Stand-in for ML Kit's Text.Symbol (one character: text, box, corners, language, confidence and angle).
package recognition;

import android.graphics.Point;
import android.graphics.Rect;

public class TextSymbol {
    private final String text;
    public final Rect bounds;
    public final Point[] corners;
    public final String language;
    public final Float confidence;
    public final Float angle;

    public TextSymbol(String text, Rect bounds, Point[] corners, String language, Float confidence, Float angle) {
        this.text = text;
        this.bounds = bounds;
        this.corners = corners;
        this.language = language;
        this.confidence = confidence;
        this.angle = angle;
    }

    public String getText() {
        return this.text;
    }
}
