/*
 * Joins three strings into one, presizing the builder; a null argument throws.
 */
package strings;

public final class StringUtils {
    public static String concat(String a, String b, String c) {
        return new StringBuilder(a.length() + b.length() + c.length()).append(a).append(b).append(c).toString();
    }
}
