// Stand-in for Kotlin's Pair as a map entry (key to value).
package tuples;

public final class KeyValue {
    public final String key;
    public final Object value;

    public KeyValue(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
