// Stand-in for the cursor-name to system pointer-icon id table (a HashMap).
package ui;

import java.util.HashMap;

public class CursorTable extends HashMap<String, Integer> {
    public CursorTable(int initialCapacity) {
        super(initialCapacity);
    }
}
