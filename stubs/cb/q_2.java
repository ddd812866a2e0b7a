// Stand-in for Kotlin's Ref.BooleanRef (a mutable boolean box).
package cb;

public final class q_2 {
    public boolean l;
}
