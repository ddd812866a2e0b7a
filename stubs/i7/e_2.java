// Stand-in for Firebase's ComponentFactory (creates a component from its container).
package i7;

public interface e_2 {
    Object h(a6.mb_2 container);
}
