/*
 * Combines StreamSource and TypeProvider without adding members of its own.
 */
package app.core;

public interface Renderable extends StreamSource, TypeProvider {
}
