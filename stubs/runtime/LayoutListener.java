// Stand-in for a window-layout listener (receives each window layout info).
package runtime;

public interface LayoutListener {
    void onLayoutChanged(Object info);
}
