// Stand-in for Firebase's Qualified (a component key naming a class without a qualifier).
package i7;

public final class r_2 {
    public final Class<?> b;

    public r_2(Class<?> type) {
        this.b = type;
    }

    public static r_2 a(Class<?> type) {
        return new r_2(type);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof r_2 && ((r_2) o).b == b;
    }

    @Override
    public int hashCode() {
        return b.hashCode();
    }
}
