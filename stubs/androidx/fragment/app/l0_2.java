// Stand-in for FragmentManager.LaunchedFragmentInfo (who launched a request, and its request code).
package androidx.fragment.app;

public final class l0_2 {
    public final String l;
    public final int m;

    public l0_2(String who, int requestCode) {
        this.l = who;
        this.m = requestCode;
    }
}
