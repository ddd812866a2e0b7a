// Stand-in for media3's VideoSize (width and height of the decoded video).
package a1;

public final class i0_2 {
    public final int a;
    public final int b;

    public i0_2(int width, int height) {
        this.a = width;
        this.b = height;
    }
}
