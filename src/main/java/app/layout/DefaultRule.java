package app.layout;

/**
 * Declares no members of its own; all behaviour comes from ContentNode2.
 */
public class DefaultRule extends ContentNode2 {
}
