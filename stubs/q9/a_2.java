// Stand-in for Flutter's DartExecutor.DartEntrypoint: a bundle path and the Dart function to run.
package q9;

public final class a_2 {
    public final String a;
    public final String b;

    public a_2(String bundlePath, String function) {
        this.a = bundlePath;
        this.b = function;
    }
}
