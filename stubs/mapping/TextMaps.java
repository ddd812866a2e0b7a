// Stand-in for the text-recognition plugin's map builder for one block, line, element or symbol.
package mapping;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TextMaps {
    public static void fill(Map<String, Object> map, String text, Rect rect, Point[] corners, String language, Float confidence, Float angle) {
        map.put("text", text);
        Map<String, Integer> bounds = null;
        if (rect != null) {
            bounds = new HashMap<>();
            bounds.put("left", rect.left);
            bounds.put("right", rect.right);
            bounds.put("top", rect.top);
            bounds.put("bottom", rect.bottom);
        }
        map.put("rect", bounds);
        List<Map<String, Integer>> points = new ArrayList<>();
        if (corners != null) {
            for (Point corner : corners) {
                Map<String, Integer> point = new HashMap<>();
                point.put("x", corner.x);
                point.put("y", corner.y);
                points.add(point);
            }
        }
        map.put("points", points);
        map.put("recognizedLanguages", Collections.singletonList(language));
        map.put("confidence", confidence);
        map.put("angle", angle);
    }
}
