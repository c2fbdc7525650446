package unnamed;

import java.util.Locale;

/** Stand-in for the attribution SDK's formatter: String.format in a fixed locale, so logs read the same everywhere. */
public final class StringFormatter {

    private StringFormatter() {
    }

    public static String format(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }
}
