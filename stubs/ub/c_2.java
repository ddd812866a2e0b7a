// Stand-in for Kotlin's FunctionReferenceImpl (a bound reference such as recorder::onCaptureEvent).
package ub;

public class c_2 {
    public final int arity;
    public final Object receiver;
    public final Class<?> owner;
    public final String name;
    public final String signature;
    public final int flags;
    public final int kind;

    public c_2(int arity, Object receiver, Class<?> owner, String name, String signature, int unused, int flags, int kind) {
        this.arity = arity;
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.flags = flags;
        this.kind = kind;
    }
}
