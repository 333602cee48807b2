package app.layout;

/**
 * Declares no members; all behaviour comes from DocField.
 */
public class DefaultContentNode extends DocField {
}
