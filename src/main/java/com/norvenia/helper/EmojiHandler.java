/*
 * Reversibly escapes text so that it holds only characters within the Basic Multilingual Plane.
 * encodeJava walks the string one code point at a time and writes an escape for each supplementary
 * or lone surrogate code point, and for any backslash that would be read as the start of one.
 * decodeJava scans for the prefix and turns each well-formed escape back into its code point,
 * copying everything else one char at a time. Null input gives "" in both directions.
 */
package com.norvenia.helper;

/**
 * Makes emoji safe for the server's text fields. Every code point outside the BMP (and any
 * lone surrogate) becomes "\\u{HEX}", e.g. U+1F600 becomes "\\u{1F600}". A literal backslash
 * that starts "\\u{" is escaped as "\\u{5C}", so decodeJava(encodeJava(s)) always equals s.
 * Other text passes unchanged.
 */
public class EmojiHandler {

    private static final String PREFIX = "\\u{";

    public static String encodeJava(String text) {
        if (text == null) return "";
        StringBuilder out = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            int cp = text.codePointAt(i);
            boolean escape = cp > 0xFFFF || Character.isSurrogate((char) cp)
                    || (cp == '\\' && text.startsWith("u{", i + 1));
            if (escape) {
                // %X writes upper-case hex with no padding, so U+1F600 becomes "1F600" and a
                // backslash becomes "5C".
                out.append(PREFIX).append(String.format("%X", cp)).append('}');
            } else {
                out.appendCodePoint(cp);
            }
            // Advances two chars past a surrogate pair and one otherwise, keeping i on a code
            // point boundary.
            i += Character.charCount(cp);
        }
        return out.toString();
    }

    public static String decodeJava(String text) {
        if (text == null) return "";
        StringBuilder out = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            if (text.startsWith(PREFIX, i)) {
                int end = text.indexOf('}', i + PREFIX.length());
                if (end > i + PREFIX.length() && end - i - PREFIX.length() <= 6) {
                    try {
                        int cp = Integer.parseInt(text.substring(i + PREFIX.length(), end), 16);
                        if (Character.isValidCodePoint(cp)) {
                            out.appendCodePoint(cp);
                            i = end + 1;
                            continue;
                        }
                    } catch (NumberFormatException ignored) {
                        // not an escape: copied as it is
                    }
                }
            }
            // On any failed escape only the first char is copied, so scanning resumes right after
            // it and a later escape in the same text is still found.
            out.append(text.charAt(i));
            i++;
        }
        return out.toString();
    }
}
