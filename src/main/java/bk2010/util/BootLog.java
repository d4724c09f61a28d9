package bk2010.util;

/**
 * What happens while the machine is built: each line goes to the log and into the history that
 * the display shows over the screen until the first frames have run.
 */
public final class BootLog {
    private static final LogBuffer history = new LogBuffer();

    private BootLog() {}

    public static void l(String fmt, Object... args) {
        String line = Log.line(fmt, args);
        Log.l("%s", line);
        history.add(line);
    }

    public static LogBuffer getHistory() {
        return history;
    }
}
