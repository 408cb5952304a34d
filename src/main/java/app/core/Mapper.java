/*
 * Source-transformer contract exposing a nested converter and combining two untyped values.
 */
package app.core;

public interface Mapper extends Source, Transformer {
    Mapper.Converter getNext();

    Object combine(Object first, Object second);

    public interface Converter extends Marker, Transformer {
    }
}
