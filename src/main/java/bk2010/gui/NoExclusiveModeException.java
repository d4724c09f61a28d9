/*
 * Checked exception thrown when full-screen exclusive mode cannot be used; its constructors mirror
 * Exception's and supply a default message when none is given.
 */
package bk2010.gui;

public class NoExclusiveModeException extends Exception {
    public NoExclusiveModeException() {
        super("Fullscreen display mode is not available");
    }

    public NoExclusiveModeException(String string) {
        super(string);
    }

    public NoExclusiveModeException(Throwable cause) {
        super("Fullscreen display mode is not available",cause);
    }

    public NoExclusiveModeException(String msg, Throwable cause) {
        super(msg,cause);
    }

    public NoExclusiveModeException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
