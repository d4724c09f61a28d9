package bk2010;

import java.util.ArrayList;
import java.util.List;

/**
 * Calls shutdown() of everything added here once, when the program exits.
 */
public final class ShutdownMonitor {
    private static final List<Shutdownable> clients = new ArrayList<>();

    static {
        Runtime.getRuntime().addShutdownHook(new Thread(ShutdownMonitor::shutdownAll, "shutdown"));
    }

    private ShutdownMonitor() {}

    public static synchronized void add(Shutdownable client) {
        clients.add(client);
    }

    /**
     * Each client is taken off the list before it is called, so a second call does nothing.
     */
    public static void shutdownAll() {
        List<Shutdownable> pending;
        synchronized (ShutdownMonitor.class) {
            pending = new ArrayList<>(clients);
            clients.clear();
        }
        for (Shutdownable client : pending) {
            client.shutdown();
        }
    }
}
