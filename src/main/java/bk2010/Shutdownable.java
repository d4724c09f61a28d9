package bk2010;

/**
 * Something that has to be finished (files written, images closed) when the program exits.
 */
public interface Shutdownable {
    void shutdown();
}
