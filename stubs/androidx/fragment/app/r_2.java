// Stand-in for DialogFragment; i0 is mShowsDialog.
package androidx.fragment.app;

public class r_2 extends v_2 {
    public boolean i0 = true;
}
