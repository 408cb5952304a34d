package app.core;

import app.core.Supplier;

/**
 * Supplier here is app.core.Supplier; get returns an untyped Object.
 */
public interface Holder extends Source, Supplier {
    Object get();
}
