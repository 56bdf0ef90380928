/*
 * Concatenates two strings into a fresh StringBuilder that callers can keep extending.
 */
package app.json;

public final class TextJoiner {

    public static StringBuilder join(String a, String b) {
        return new StringBuilder(a).append(b);
    }
}
