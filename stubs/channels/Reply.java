// Stand-in for MethodChannel.Result under another name; the methods are z9.p_2's.
package channels;

public interface Reply extends z9.p_2 {
}
