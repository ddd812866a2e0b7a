// Stand-in for MethodChannel.Result under another name; the methods are z9.p_2's.
package results;

public interface ResultSink extends z9.p_2 {
}
