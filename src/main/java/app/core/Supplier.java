package app.core;

/**
 * Not java.util.function.Supplier: get gives an untyped Object.
 */
public interface Supplier {
    /**
     * There is no type parameter, so callers must cast the result themselves.
     */
    Object get();
}
