/*
 * Empty abstract base whose type parameter must extend PdfBase.
 */
package app.core;

public abstract class BoundedHolder<T extends PdfBase> {
}
