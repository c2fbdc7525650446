/*
 * Turns counts into short display strings. formatCount picks a precision and a K, M, B, T or Q
 * suffix by range, showing at most four significant digits, then trimTrailingZeros drops zero
 * decimals. formatWithSeparators writes the full number with a comma every three digits.
 */
package unnamed;

import java.util.Locale;

public class NumberFormatter {

    /**
     * Fixed to US so String.format always writes '.' as the decimal point, which trimTrailingZeros
     * looks for.
     */
    private static final Locale locale = Locale.US;

    /**
     * Negative amounts fall into the first branch and print as plain numbers. For example, 12,000
     * formats as "12.00" and is trimmed to "12K", and 1,500,000 gives "1.500" and then "1.5M".
     */
    public static String formatCount(long amount) {

        String unit;

        //Less than 1K:  i.e. 999
        if (amount < 1000) {
            return String.valueOf(amount);
        }
        //i.e. 1,234
        else if (amount < 10000) {
            // Inserts a comma after the first digit, so 1234 becomes "1,234".
            String amountString = String.valueOf(amount);
            String newString = amountString.substring(0, 1) + "," + amountString.substring(1);
            return newString;
        }
        //i.e. 12.34K
        else if (amount < 100000) {
            unit = "K";
            return trimTrailingZeros(String.format(locale, "%.2f", amount / 1000.0)) + unit;
        }
        //i.e. 123.4K. Each "%.1f" branch ends where its value would round up to 1000.0, so
        // 999,950 reads "1M", not "1000K"; the same holds for M, B and T.
        else if (amount < 999950) {
            unit = "K";
            return trimTrailingZeros(String.format(locale, "%.1f", amount / 1000.0)) + unit;
        }
        //i.e. 1.234M
        else if (amount < 10000000) {
            unit = "M";
            return trimTrailingZeros(String.format(locale, "%.3f", amount / 1000000.0)) + unit;
        }
        //i.e 12.34M
        else if (amount < 100000000) {
            unit = "M";
            return trimTrailingZeros(String.format(locale, "%.2f", amount / 1000000.0)) + unit;
        }
        //i.e. 123.4M
        else if (amount < 999950000) {
            unit = "M";
            return trimTrailingZeros(String.format(locale, "%.1f", amount / 1000000.0)) + unit;
        }
        //i.e. 1.234B
        else if (amount < 10000000000L) {
            unit = "B";
            return trimTrailingZeros(String.format(locale, "%.3f", amount / 1000000000.0)) + unit;
        }
        //i.e. 12.34B
        else if (amount < 100000000000L) {
            unit = "B";
            return trimTrailingZeros(String.format(locale, "%.2f", amount / 1000000000.0)) + unit;
        }
        //i.e. 123.4B
        else if (amount < 999950000000L) {
            unit = "B";
            return trimTrailingZeros(String.format(locale, "%.1f", amount / 1000000000.0)) + unit;
        }
        //i.e. 1.234T
        else if (amount < 10000000000000L) {
            unit = "T";
            return trimTrailingZeros(String.format(locale, "%.3f", amount / 1000000000000.0)) + unit;
        }
        //i.e. 12.34T
        else if (amount < 100000000000000L) {
            unit = "T";
            return trimTrailingZeros(String.format(locale, "%.2f", amount / 1000000000000.0)) + unit;
        }
        //i.e. 123.4T
        else if (amount < 999950000000000L) {
            unit = "T";
            return trimTrailingZeros(String.format(locale, "%.1f", amount / 1000000000000.0)) + unit;
        }
        //i.e. 1.234Q
        else if (amount < 10000000000000000L) {
            unit = "Q";
            return trimTrailingZeros(String.format(locale, "%.3f", amount / 1000000000000000.0)) + unit;
        }
        //i.e. 12.34Q
        else if (amount < 100000000000000000L) {
            unit = "Q";
            return trimTrailingZeros(String.format(locale, "%.2f", amount / 1000000000000000.0)) + unit;
        }
        //i.e. 123.4Q
        else if (amount < 1000000000000000000L) {
            unit = "Q";
            return trimTrailingZeros(String.format(locale, "%.1f", amount / 1000000000000000.0)) + unit;
        }
        //too large for a suffix
        else {
            return String.valueOf(amount);
        }
    }

    /**
     * Removes up to three trailing zeros, and the decimal point too if only zeros followed it.
     * "12.30" gives "12.3", "1.000" gives "1", and "100.0" gives "100". It expects a '.' within
     * the last four characters, as the %.1f to %.3f formats produce.
     */
    private static String trimTrailingZeros(String format) {
        int length = format.length();
        if(!(format.charAt(length - 1) == '0')) {
            return format;
        }
        if(!(format.charAt(length - 2) == '0')) {
            if(format.charAt(length - 2) == '.') {
                return format.substring(0, length - 2);
            }
            return format.substring(0, length - 1);
        }
        if(!(format.charAt(length - 3) == '0')) {
            if(format.charAt(length - 3) == '.') {
                return format.substring(0, length - 3);
            }
            return format.substring(0, length - 2);
        }
        if(format.charAt(length - 4) == '.') {
            return format.substring(0, length - 4);
        }
        return format;
    }

    /**
     * Walks the digits from the right, adding a comma before every third one, then reverses the
     * result; 1234567 gives "1,234,567".
     */
    public static String formatWithSeparators(long amount) {
        StringBuilder builder = new StringBuilder();
        String originalString = String.valueOf(amount);
        int length = originalString.length();
        for(int i = 0; i < originalString.length(); i++) {
            if(i > 0 && i % 3 == 0) {
                builder.append(",");
            }
            builder.append(originalString.charAt(length - i - 1));
        }
        return builder.reverse().toString();
    }
}
