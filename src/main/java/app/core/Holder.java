package app.core;

import q3.Supplier;

/**
 * Supplier here is q3.Supplier; get returns an untyped Object.
 */
public interface Holder extends Source, Supplier {
    Object get();
}
