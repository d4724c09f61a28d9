/*
 * Keeps log lines in memory and hands each new line to every registered observer. size, getLine
 * and the append share the buffer's lock, so a reader never sees the list half-changed.
 */
package bk2010.util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Lines of a log kept in memory; each new line is handed to every observer.
 */
public class LogBuffer {
    private final List<String> lines = new ArrayList<>();
    private final List<LogObserver> observers = new CopyOnWriteArrayList<>();

    public synchronized int size() {
        return lines.size();
    }

    public synchronized String getLine(int index) {
        return lines.get(index);
    }

    public void addObserver(LogObserver observer) {
        observers.add(observer);
    }

    public void add(String line) {
        synchronized (this) {
            lines.add(line);
        }
        // Observers are called after the lock is released, so a slow observer does not hold up
        // readers. The copy-on-write list lets observers be added while a notification loop is
        // running.
        for (LogObserver observer : observers) {
            observer.logUpdateNotification(this, line);
        }
    }
}
