/*
 * An empty class, used as the type LineBlock.getSource returns; LineContainer always returns null
 * for it.
 */
package app.core;

public class LineSource {
}
