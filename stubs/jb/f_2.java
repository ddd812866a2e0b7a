// Stand-in for Kotlin's StringsKt (trim, indexOf, contains and a tail helper).
package jb;

public final class f_2 {
    /** Longest text z keeps. */
    public static final int TAIL = 4000;

    /** trim: drops leading and trailing whitespace. */
    public static CharSequence A(CharSequence s) {
        int start = 0;
        int end = s.length();
        while (start < end && isWhitespace(s.charAt(start))) start++;
        while (end > start && isWhitespace(s.charAt(end - 1))) end--;
        return s.subSequence(start, end);
    }

    /** indexOf$default(char, startIndex): bit 2 of mask leaves startIndex at 0; case is matched. */
    public static int n(CharSequence s, char c, int startIndex, int mask) {
        if ((mask & 2) != 0) startIndex = 0;
        return s.toString().indexOf(c, startIndex);
    }

    /** contains: whether other occurs in s. */
    public static boolean h(CharSequence s, CharSequence other) {
        return s.toString().contains(other);
    }

    /** takeLast(TAIL): the end of s. */
    public static String z(String s) {
        return s.length() <= TAIL ? s : s.substring(s.length() - TAIL);
    }

    private static boolean isWhitespace(char c) {
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }
}
