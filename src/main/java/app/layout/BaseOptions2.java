package app.layout;

/**
 * Declares no members of its own; all behaviour comes from DocField.
 */
public class BaseOptions2 extends DocField {
}
