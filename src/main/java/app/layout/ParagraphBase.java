/*
 * Subclass of ContentNode2 that adds no fields or methods.
 */
package app.layout;

public class ParagraphBase extends ContentNode2 {
}
