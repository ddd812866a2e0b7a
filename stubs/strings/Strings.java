// Stand-in for Kotlin's CharSequence.trim(); the trimming is the stdlib's.
package strings;

import kotlin.text.StringsKt;

public final class Strings {
    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }
}
