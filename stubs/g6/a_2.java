// Stand-in for play-services Continuation (i = then: the next result or task from a finished task).
package g6;

public interface a_2 {
    Object i(h_2 task);
}
