/*
 * Converts integers to and from base-36 text with a digit table starting 0-9 then A-Z, and
 * capitalises the words of a string.
 */
package app.support;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RadixConverter {

    public static String formatBase36(int i) {
        return toRadix(36, i);
    }

    private static String toRadix(int radix, int num) {
        int v = num;
        String ret = "";

        boolean skip = v != 0;
        if (!skip) {
            ret = "0";
        }

        int i;
        // Digits are produced least significant first and prepended. For example, 100 gives
        // remainder 28 ('S'), then 2, producing "2S". Zero skips the loop and returns the preset
        // "0".
        for (v = num; v != 0; v /= radix) {
            i = v % radix;
            ret = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".substring(i, i + 1) + ret;
        }

        return ret;
    }

    public static int parseBase36(String s) {
        return parseRadix(36, s);
    }

    private static int parseRadix(int radix, String s) {
        int p = 1;
        int j = 0;

        // Reads right to left, multiplying the place value by the radix after each digit; for
        // example, "2S" gives 28*1 + 2*36 = 100.
        for (int k = s.length(); k > 0; p *= radix) {
            j += p * "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".indexOf(s.substring(k - 1, k));
            --k;
        }

        return j;
    }

    public static String toCamelCase(String str) {
        // Lowercases everything, then uppercases each letter that starts the string or follows a
        // non-word character, so "hello WORLD" becomes "Hello World".
        Pattern p = Pattern.compile("(^|\\W)([a-z])");
        Matcher m = p.matcher(str.toLowerCase());
        StringBuffer sb = new StringBuffer(str.length());


        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement(m.group(1) + m.group(2).toUpperCase()));

        }

        m.appendTail(sb);
        return sb.toString();
    }
}
