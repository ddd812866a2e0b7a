// Stand-in for Flutter's FlutterApplicationInfo (n = assets path) and EventChannel (a named event channel on a messenger).
package t3;

public final class b_2 {
    public final Object n;
    public final z9.f_2 messenger;
    public final Object codec;

    public b_2(String flutterAssetsDir) {
        this.n = flutterAssetsDir;
        this.messenger = null;
        this.codec = null;
    }

    public b_2(z9.f_2 messenger, String name, Object codec, int kind) {
        this.n = name;
        this.messenger = messenger;
        this.codec = codec;
    }
}
