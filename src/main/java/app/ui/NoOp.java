package app.ui;

/**
 * Abstract holder for a static method that does nothing, usable where a no-action callback is
 * needed.
 */
public abstract class NoOp {
	/** Does nothing */
	public static void noop() {
	}
}
