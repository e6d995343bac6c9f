/*
 * Text helpers built on one small system font. They load delimited text files into arrays through
 * TextTokenizer, wrap strings into lines by pixel width, and draw text inside a box near screen
 * centre. charWidth is measured on a single wide character and serves as the per-character
 * estimate for line breaks and banner sizing.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

class TextUtil {

    public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static int lineHeight = font.getHeight();
    public static int charWidth = font.charWidth('是');

    public static String[] splitText(String fileName, String delim) {
        String s = Util.readText(fileName);
        TextTokenizer tokenizer = new TextTokenizer(s, delim);
        // Counting tokens first sizes the array exactly for the loop below.
        String[] strArray = new String[tokenizer.countTokens()];
        int i = 0;
        while (tokenizer.hasMoreTokens()) {
            strArray[i] = tokenizer.nextToken();
            i++;
        }
        return strArray;
    }

    /**
     * '$' starts a new line. A line also breaks once x plus one wide character reaches 98 px. Text
     * starts 50 px left of and 50 px above centre.
     */
    public static void drawText(Graphics g, String str) {
        g.setColor(0xFFFFFF);
        char[] cArray = str.toCharArray();
        int x = 0;
        int y = 0;
        for (int i = 0; i < cArray.length; i++) {
            if (cArray[i] == '$') {
                y++;
                x = 0;
                continue;
            }
            g.drawChar(cArray[i], GameCanvas.centerX - 50 + x, GameCanvas.centerY - 45 - 5 + y * lineHeight, Graphics.TOP | Graphics.LEFT);
            x += font.charWidth(cArray[i]);
            if (x + charWidth >= 98) {
                y++;
                x = 0;
            }
        }
    }

    /**
     * '\n' and '\\' force a break. A soft break comes when the width plus 5 reaches the limit and
     * the character is not a space. The last character is appended without a width check. An empty
     * string returns one empty line.
     */
    public static String[] wrapText(String s, int width) {
        Vector v = new Vector();
        StringBuffer sb = new StringBuffer();
        int lines = 0;
        int w = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\n' || c == '\\') {
                v.addElement(sb.toString());
                sb = new StringBuffer();
                w = 0;
                continue;
            }
            if ((w + 5 >= width) && c != ' ') {
                v.addElement(sb.toString());
                sb = new StringBuffer();
                w = 0;
            }
            if (i == s.length() - 1) {
                sb.append(c);
                v.addElement(sb.toString());
            } else {
                w += font.charWidth(c);
                sb.append(c);
            }
        }
        if (v.size() == 0) {
            v.addElement(s);
        }
        String[] out = new String[v.size()];
        v.copyInto(out);
        return out;
    }

    public static String[][] splitWrappedText(String fileName, String delim, int width) {
        String s = Util.readText(fileName);
        TextTokenizer tokenizer = new TextTokenizer(s, delim);
        String[][] strArray = new String[tokenizer.countTokens()][];
        int i = 0;
        while (tokenizer.hasMoreTokens()) {
            strArray[i] = wrapText(tokenizer.nextToken().trim(), width);
            i++;
        }
        return strArray;
    }

    /**
     * Returns the token at the zero-based index among the file's '/'-separated parts. nextToken
     * throws NoSuchElementException if there are too few.
     */
    public static String pathSegment(String fileName, int index) {
        String path = Util.readText(fileName);
        TextTokenizer tokenizer = new TextTokenizer(path, "/");
        for (int k = 0; k < index; k++) {
            tokenizer.nextToken();
        }
        return tokenizer.nextToken();
    }
}
