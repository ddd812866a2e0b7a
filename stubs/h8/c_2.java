// Stand-in for play-services CancellationToken (a = cancellation requested).
package h8;

public final class c_2 {
    public volatile boolean a;
}
