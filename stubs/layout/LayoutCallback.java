// Stand-in for the window-layout callback's shape: the class its one argument must have.
package layout;

public final class LayoutCallback {
    public final Class<?> infoType;

    public LayoutCallback(Class<?> infoType) {
        this.infoType = infoType;
    }
}
