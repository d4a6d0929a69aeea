/*
 * Two-method logging interface with two implementations: one prints to standard output with the
 * level in square brackets, the other forwards to android.util.Log under a fixed tag. The Android
 * variant drops Level.OFF and maps java.util.logging levels onto Android priorities. A static
 * check records whether android.util.Log can be loaded, and isAvailable reports it.
 */
package unnamed;

import android.util.Log;

import java.util.logging.Level;

public interface Logger2 {
    void log(Level level, String message, Throwable throwable);
    void log(Level level, String message);

    class SystemOutLogger implements Logger2 {
        @Override
        public void log(Level level, String message, Throwable throwable) {
            System.out.println("[" + level + "] " + message);
            // A null throwable makes this line throw NullPointerException after the message has
            // already been printed.
            throwable.printStackTrace(System.out);
        }

        @Override
        public void log(Level level, String message) {
            System.out.println("[" + level + "] " + message);
        }
    }

    class AndroidLogger implements Logger2 {
        public static final boolean logAvailable;
        public final String tag;

        static {
            boolean available = false;
            try {
                Class.forName("android.util.Log");
                available = true;
            } catch (ClassNotFoundException ignored) {
                // android.util.Log is not on the classpath
            }
            logAvailable = available;
        }

        public AndroidLogger(String tag) {
            this.tag = tag;
        }

        @Override
        public void log(Level level, String message, Throwable throwable) {
            if (level == Level.OFF) {
                return;
            }

            // The stack trace is appended after a newline so message and trace go out in one Log
            // call.
            Log.println(toAndroidPriority(level), tag, message + '\n' + Log.getStackTraceString(throwable));
        }

        @Override
        public void log(Level level, String message) {
            if (level == Level.OFF) {
                return;
            }

            Log.println(toAndroidPriority(level), tag, message);
        }

        public static boolean isAvailable() {
            return logAvailable;
        }

        /**
         * Thresholds match the standard level values: FINEST (300) and FINER (400) give VERBOSE,
         * FINE (500) and CONFIG (700) give DEBUG, INFO (800) gives INFO, WARNING (900) gives WARN,
         * and SEVERE (1000) or higher gives ERROR.
         */
        public int toAndroidPriority(Level level) {
            int intValue = level.intValue();
            if (intValue < 800) {
                if (intValue < 500) {
                    return Log.VERBOSE;
                } else {
                    return Log.DEBUG;
                }
            } else if (intValue < 900) {
                return Log.INFO;
            } else if (intValue < 1000) {
                return Log.WARN;
            } else {
                return Log.ERROR;
            }
        }

    }
}
