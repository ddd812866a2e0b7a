// Stand-in for ML Kit's Text.TextBlock (a paragraph: text, box, corners, language and lines).
package recognition;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.List;

public class TextBlock {
    private final String text;
    public final Rect bounds;
    public final Point[] corners;
    public final String language;
    public final List<TextLine> lines;

    public TextBlock(String text, Rect bounds, Point[] corners, String language, List<TextLine> lines) {
        this.text = text;
        this.bounds = bounds;
        this.corners = corners;
        this.language = language;
        this.lines = lines;
    }

    public String getText() {
        return this.text;
    }
}
