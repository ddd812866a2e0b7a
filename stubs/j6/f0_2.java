// Stand-in for Guava's ImmutableList (a fixed list of elements, made through its builder).
package j6;

public class f0_2 extends u0_2 {
    private final Object[] items;

    f0_2(Object[] items) {
        this.items = items;
    }

    public static c0_2 k() {
        return new c0_2();
    }

    @Override
    public Object get(int index) {
        return items[index];
    }

    @Override
    public int size() {
        return items.length;
    }
}
