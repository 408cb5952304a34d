package app.core;

import app.core.Supplier;

/**
 * Supplier here is q3.Supplier; get returns an untyped Object.
 */
public interface Holder extends Source, Supplier {
    Object get();
}
