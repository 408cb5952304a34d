/*
 * An empty interface: it declares no methods, so implementing it only adds a type.
 */
package app.core;

public interface Labeled {
}
