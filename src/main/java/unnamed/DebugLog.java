/*
 * Wraps Android's Log so each level writes only while App's debugActive flag is set, and appends
 * the caller's class and source line to the message. Each public method passes its own name to
 * withCallerInfo, which finds that name on the current stack and reads the frame below it, the
 * code that called the logger.
 */
package unnamed;

import android.util.Log;

import com.brisaro.offlineblackjack.App;

public final class DebugLog {

    /**
     * Always true as shown; if it were false, withCallerInfo would return the bare text without
     * the class and line suffix.
     */
    private static boolean enabled = true;

    public static void logError(String tag, String text) {
        if (App.getInstance().debugActive) {
            Log.e(tag, withCallerInfo(text, "logError"));
        }
    }

    public static void logDebug(String tag, String text) {
        if (App.getInstance().debugActive) {
            Log.d(tag, withCallerInfo(text, "logDebug"));
        }
    }

    public static void logInfo(String tag, String text) {
        if (App.getInstance().debugActive) {
            Log.i(tag, withCallerInfo(text, "logInfo"));
        }
    }

    public static void logWarning(String tag, String text) {
        if (App.getInstance().debugActive) {
            Log.w(tag, withCallerInfo(text, "logWarning"));
        }
    }

    private static String withCallerInfo(Object text, String methodName) {
        String logText;
        try {
            if(enabled) {
                StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
                int pos = -1;
                for(int i = 0; i < stackTrace.length; i++) {
                    if (stackTrace[i].getMethodName().compareTo(methodName) == 0) {
                        pos = i+1;
                        break;
                    }
                }
                // If no frame matched, pos stays -1, this index throws, and the catch returns the
                // plain text. Both getStackTrace calls run at the same depth, so pos points at the
                // same frame in each.
                StackTraceElement e = Thread.currentThread().getStackTrace()[pos];
                String className = e.getClassName();
                className = className.substring(className.lastIndexOf(".")+1);
                if(className.contains("$")) {
                    className = className.split("\\$")[0];
                }
                e.getMethodName();
                int lineNumber = e.getLineNumber();
                logText = (text == null ? null : text.toString()) + " | (" + className + ".java:"+ lineNumber + ")";
            }
            else {
                logText = text == null ? "" : text.toString();
            }
            return logText;
        } catch (Exception e) {
            return text == null ? "" : text.toString();
        }
    }
}
