package app.util;

/**
 * Names derived from the package name.
 */
public final class Paths {
    private Paths() {
    }

    /** The FileProvider authority declared in the manifest: the package name plus its suffix. */
    public static String authority(String packageName, String suffix) {
        return packageName + suffix;
    }
}
