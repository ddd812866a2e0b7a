// Stand-in for FirebaseInstallations (owns the persisted installation-id file).
package v7;

import java.io.File;

public class c_2 implements d_2 {
    public final Persisted c;

    public c_2(File dataFile) {
        this.c = new Persisted(dataFile);
    }

    /** Stand-in for PersistedInstallation: B() gives the file the cached id lives in. */
    public static final class Persisted {
        private final File file;

        Persisted(File file) {
            this.file = file;
        }

        public File B() {
            return file;
        }
    }
}
