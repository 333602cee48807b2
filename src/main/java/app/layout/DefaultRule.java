package app.layout;

/**
 * Declares no members of its own; all behaviour comes from DocField.
 */
public class DefaultRule extends DocField {
}
