package vision.model;

import k5.e_2;

/**
 * Holds a shared instance and a logger tagged "MLKitImageUtils".
 */
public final class MlKitImageUtils {
    public static final MlKitImageUtils INSTANCE = new MlKitImageUtils();
    public static final e_2 logger = new e_2("MLKitImageUtils");
}
