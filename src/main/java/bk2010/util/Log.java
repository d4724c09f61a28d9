package bk2010.util;

/**
 * The program's log on the console. Formats are String.format's; a trailing line feed is
 * optional, each call gives one line.
 */
public final class Log {
    /**
     * Verbose lines come on every mouse move, so they are shown only with -Dbk2010.verbose=true.
     */
    public static boolean verboseEnabled = Boolean.getBoolean("bk2010.verbose");

    private Log() {}

    static String line(String fmt, Object... args) {
        String text = (args.length == 0) ? fmt : String.format(fmt, args);
        return text.endsWith("\n") ? text.substring(0, text.length() - 1) : text;
    }

    public static void l(String fmt, Object... args) {
        System.out.println(line(fmt, args));
    }

    public static void warning(String text) {
        System.err.println("Warning: " + line(text));
    }

    public static void error(String fmt, Object... args) {
        System.err.println("Error: " + line(fmt, args));
    }

    public static void verbose(String fmt, Object... args) {
        if (verboseEnabled) {
            System.out.println(line(fmt, args));
        }
    }
}
