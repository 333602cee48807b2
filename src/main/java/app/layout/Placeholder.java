package app.layout;

/**
 * Adds no members and behaves exactly as ContentNode2.
 */
public class Placeholder extends ContentNode2 {
}
