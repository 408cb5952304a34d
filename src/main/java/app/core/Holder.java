package app.core;

/**
 * Supplier here is app.core.Supplier; get returns an untyped Object.
 */
public interface Holder extends Source, Supplier {
    Object get();
}
