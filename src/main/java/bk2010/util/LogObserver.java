package bk2010.util;

/**
 * Told of each line added to a LogBuffer.
 */
public interface LogObserver {
    void logUpdateNotification(LogBuffer buffer, String line);
}
