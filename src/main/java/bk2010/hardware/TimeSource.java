package bk2010.hardware;

/**
 * A clock that the machine runs by: the clock cycles elapsed so far.
 */
public interface TimeSource {
	long getCycles();
}
