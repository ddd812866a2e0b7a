// Stand-in for a multi-kind lambda Runnable; kind 14 releases one user of a model and completes the close task.
package a6;

public final class xg implements Runnable {
    public final int kind;
    public final i8.e_2 interpreter;
    public final g6.i source;

    public xg(int kind, i8.e_2 interpreter, g6.i source) {
        this.kind = kind;
        this.interpreter = interpreter;
        this.source = source;
    }

    @Override
    public void run() {
        this.interpreter.b.decrementAndGet();
        this.source.d(null);
    }
}
