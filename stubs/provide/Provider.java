// Stand-in for a Dagger-style Provider (supplies a value on demand).
package provide;

public interface Provider {
    Object get();
}
