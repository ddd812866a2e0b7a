// Stand-in for a closeable resource a connection opens.
package conn;

public interface Resource {
    void close();
}
