package app.layout;

/**
 * Adds no members and behaves exactly as DocField.
 */
public class Placeholder extends DocField {
}
