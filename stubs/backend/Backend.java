// Stand-in for a pluggable backend implementation (a type only).
package backend;

public interface Backend {
}
