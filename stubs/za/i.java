// Stand-in for Kotlin's kotlin.io FilesKt (a skill's file in its dir, and writeText).
package za;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class i {
    /** The SKILL.md file a skill directory holds. */
    public static File b(File skillDir) {
        return new File(skillDir, "SKILL.md");
    }

    /** writeText: replaces the file's content with text in UTF-8. */
    public static void c(File file, String text) throws IOException {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
