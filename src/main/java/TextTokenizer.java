import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Splits a String into tokens at any single-character delimiter. It also serves as an Enumeration
 * of those tokens.
 */
public class TextTokenizer implements Enumeration {

    /**
     * Current position within the string being tokenized.
     */
    private int position = 0;
    /**
     * The end of the String being tokenized.
     */
    private int textLength;
    /**
     * The current delimiter characters.
     */
    private String delimiters;
    /**
     * The string being tokenized.
     */
    private String text;
    /**
     * Flag for whether to return delimiters or not.
     */
    private boolean returnDelimiters;
    /**
     * Current maximum delimiter character
     */
    private char maxDelimiter;
    /**
     * Token start cached by hasMoreTokens; -1 means nothing is cached. delimitersChanged forces a
     * rescan after nextTokenWithDelimiters.
     */
    private int tokenEnd = -1;
    private boolean delimitersChanged = false;

    /**
     * Characters above the largest delimiter can skip the indexOf search.
     */
    private void updateMaxDelimiter() {
        if (delimiters == null) {
            maxDelimiter = 0;
            return;
        }
        char m = 0;

        for (int i = 0; i < delimiters.length(); i++) {
            char c = delimiters.charAt(i);

            if (m < c) {
                m = c;
            }
        }

        maxDelimiter = m;
    }

    /**
     * Returns the index just past the token that starts at startPos.
     * When delimiters are returned as tokens, a single delimiter at
     * startPos counts as a token.
     *
     * @param startPos index of the first character of the token
     * @return index just past the token
     */
    private int scanToken(int startPos) {
        int position = startPos;
        while (position < textLength) {
            char c = text.charAt(position);
            if ((c <= maxDelimiter) && delimiters.indexOf(c) >= 0) {
                break;
            }
            position++;
        }
        // Callers only reach this with startPos below textLength, so charAt cannot go past the
        // end.
        if (returnDelimiters && (startPos == position)) {
            char c = text.charAt(position);
            if (c <= maxDelimiter && delimiters.indexOf(c) >= 0) {
                position++;
            }
        }

        return position;
    }

    /**
     * Skips delimiters starting from the specified position. If delimiters
     * are not returned, returns the index of the first non-delimiter
     * character at or after startPos; otherwise startPos is returned.
     *
     * @param startPos index to start skipping from
     * @return index of the next token start
     */
    private int skipDelimiters(int startPos) {
        if (delimiters == null) {
            throw new NullPointerException();
        }

        int position = startPos;

        while (!returnDelimiters && position < textLength) {
            char c = text.charAt(position);
            if (c > maxDelimiter || delimiters.indexOf(c)
                    < 0) {
                break;
            }
            position++;
        }

        return position;
    }

    public TextTokenizer(String s, String delim, boolean returnDelims) {
        text = s;
        textLength = s.length();
        delimiters = delim;
        returnDelimiters = returnDelims;
        updateMaxDelimiter();
    }

    public TextTokenizer(String s, String delim) {
        this(s, delim, false);
    }

    public TextTokenizer(String s) {
        this(s, " \t\n\r\f", false);
    }

    public boolean hasMoreTokens() {
        tokenEnd = skipDelimiters(position);
        return tokenEnd < textLength;
    }

    public String nextToken() {
        // The cached start is reused only if the delimiters have not changed since hasMoreTokens.
        position = (tokenEnd >= 0 && !delimitersChanged) ? tokenEnd : skipDelimiters(position);
        delimitersChanged = false;
        tokenEnd = -1;

        if (position >= textLength) {
            throw new NoSuchElementException();
        }

        int oldPosition = position;
        position = scanToken(position);
        char[] cArray = text.substring(oldPosition, position).toCharArray();
        String s = "";
        // Drop trailing line-break characters from the token
        if (cArray[cArray.length - 1] == '\n') {
            // Example: "abc\r\n" and "abc\n" both give "abc".
            s = new String(cArray, 0, cArray.length > 1 && cArray[cArray.length - 2] == '\r' ? cArray.length - 2 : cArray.length - 1);
        } else {
            if (delimiters == "\n") {
                s = new String(cArray, 0, cArray.length - 1);
            } else {
                s = new String(cArray);
            }
        }
        return s;
    }

    /**
     * The new delimiters stay in effect for all later calls.
     */
    public String nextTokenWithDelimiters(String delims) {
        delimiters = delims;
        delimitersChanged = true;
        updateMaxDelimiter();
        return nextToken();
    }

    public boolean hasMoreElements() {
        return hasMoreTokens();
    }

    public Object nextElement() {
        return nextToken();
    }

    /**
     * Counts from the current position without moving it.
     */
    public int countTokens() {
        int count = 0;
        int currpos = position;

        while (currpos < textLength) {
            currpos = skipDelimiters(currpos);
            if (currpos >= textLength) {
                break;
            }
            currpos = scanToken(currpos);

            count++;
        }
        return count;
    }
}
