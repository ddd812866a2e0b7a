// Stand-in for Flutter's FlutterLoader: initialized once an engine exists; e holds the application info.
package d2;

public final class p_2 {
    public boolean b;
    public final Object e = new t3.b_2("flutter_assets");
}
