// Stand-in for ML Kit's Text.Line (one line: text, box, corners, language, confidence, angle and elements).
package recognition;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.List;

public class TextLine {
    private final String text;
    public final Rect bounds;
    public final Point[] corners;
    public final String language;
    public final Float confidence;
    public final Float angle;
    public final List<TextElement> elements;

    public TextLine(String text, Rect bounds, Point[] corners, String language, Float confidence, Float angle, List<TextElement> elements) {
        this.text = text;
        this.bounds = bounds;
        this.corners = corners;
        this.language = language;
        this.confidence = confidence;
        this.angle = angle;
        this.elements = elements;
    }

    public String getText() {
        return this.text;
    }
}
