package app.overlay;

import java.util.Comparator;

import org.json.JSONObject;

/**
 * Kind 0 sorts by "at" ascending, and every other kind sorts by "last" descending. optLong yields
 * 0 for a missing field, so such entries sort as time 0.
 */
public final class JsonFieldComparator implements Comparator {
    public final int kind;

    public JsonFieldComparator(int kind) {
        this.kind = kind;
    }

    @Override // java.util.Comparator
    public final int compare(Object o, Object o2) {
        int i = this.kind;
        if (i == 0) {
            Long lOptLong = ((JSONObject) o).optLong("at");
            Long lOptLong2 = ((JSONObject) o2).optLong("at");
            return lOptLong == lOptLong2 ? 0 : lOptLong.compareTo(lOptLong2);
        }
        if (i != 1) {
            Long lOptLong3 = ((JSONObject) o2).optLong("last");
            Long lOptLong4 = ((JSONObject) o).optLong("last");
            return lOptLong3 == lOptLong4 ? 0 : lOptLong3.compareTo(lOptLong4);
        }
        Long lOptLong5 = ((JSONObject) o2).optLong("last");
        Long lOptLong6 = ((JSONObject) o).optLong("last");
        return lOptLong5 == lOptLong6 ? 0 : lOptLong5.compareTo(lOptLong6);
    }
}
