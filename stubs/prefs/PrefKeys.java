// Stand-in for a DataStore preferences key set (the saved search query).
package prefs;

public final class PrefKeys {
    public static final String searchQuery = "search_query";

    public static void writeQuery(p0.a_2 editor, String query) {
        editor.e(searchQuery, query);
    }
}
