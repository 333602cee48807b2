/*
 * An interface with no members; it declares nothing an implementer must provide.
 */
package app.core;

public interface HtmlRenderContext {
}
