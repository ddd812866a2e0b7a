// Stand-in for javax.inject.Provider (supplies an instance on demand).
package inject;

public interface InstanceProvider {
    Object get();
}
