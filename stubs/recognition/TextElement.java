// Stand-in for ML Kit's Text.Element (one word: text, box, corners, language, confidence, angle and symbols).
package recognition;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.List;

public class TextElement {
    private final String text;
    public final Rect bounds;
    public final Point[] corners;
    public final String language;
    public final Float confidence;
    public final Float angle;
    public final List<TextSymbol> symbols;

    public TextElement(String text, Rect bounds, Point[] corners, String language, Float confidence, Float angle, List<TextSymbol> symbols) {
        this.text = text;
        this.bounds = bounds;
        this.corners = corners;
        this.language = language;
        this.confidence = confidence;
        this.angle = angle;
        this.symbols = symbols;
    }

    public String getText() {
        return this.text;
    }
}
