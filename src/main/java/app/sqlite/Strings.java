/*
 * Static helpers that assemble strings from text and int pieces, mostly through StringBuilder.
 */
package app.sqlite;

public abstract class Strings {

    /**
     * Adds index to the length of String.valueOf(str): (3, "ab") gives 5, and a null str counts as
     * "null", so (3, null) gives 7.
     */
    public static int stringFieldSize(int index, String str) {
        return index + String.valueOf(str).length();
    }

    /**
     * The prefix comes first, then x, separator and y: (3, 4, "p", "x") gives "p3x4".
     */
    public static String joinMixed(int x, int y, String prefix, String separator) {
        return new StringBuilder(prefix).append(x).append(separator).append(y).toString();
    }

    /**
     * The prefix is written before the number: (7, "n=") gives "n=7".
     */
    public static String appendInt(int n, String prefix) {
        return new StringBuilder(prefix).append(n).toString();
    }

    public static String joinWithInt(String a, int b, String c) {
        return new StringBuilder(a).append(b).append(c).toString();
    }

    // The int argument is the builder's initial capacity.
    public static String buildString4(String a, int b, String c, String d) {
        // A negative b throws NegativeArraySizeException before anything is appended.
        return new StringBuilder(b).append(a).append(c).append(d).toString();
    }

    public static String join3(String a, String b, String c) {
        return a + b + c;
    }

    /**
     * Appends to the caller's builder and returns all of its content, including any text it held
     * before.
     */
    public static String appendTwo(StringBuilder builder, String a, String b) {
        builder.append(a);
        builder.append(b);
        return builder.toString();
    }

    /**
     * Returns the builder itself, not a String, so callers can keep appending.
     */
    public static StringBuilder buildNumbered(String start, int number, String textA, int number2, String textB) {
        return new StringBuilder(start).append(number).append(textA).append(number2).append(textB);
    }

    public static void checkNull(Object o){
        if(o!=null){
            throw new ClassCastException();
        }
    }

    public static boolean isNotNull(Object o) {
        return o != null;
    }

    /**
     * A null a throws NullPointerException in the StringBuilder constructor, while a null b or c
     * is appended as "null".
     */
    public static String concatStrings3(String a, String b, String c) {
        return new StringBuilder(a).append(b).append(c).toString();
    }
}
