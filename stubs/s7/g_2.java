// Stand-in for a DataStore preferences key holder (the key of a stored timestamp).
package s7;

public final class g_2 {
    public static final String b = "timestamp";
}
