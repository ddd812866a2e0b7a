// Stand-in for androidx.lifecycle.LifecycleOwner (a type only).
package androidx.lifecycle;

public interface t_2 {
}
