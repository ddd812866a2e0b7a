// Stand-in for a Flutter text-editing callback interface (no member is called through it).
package io.flutter.plugin.editing;

public interface a_2 {
}
