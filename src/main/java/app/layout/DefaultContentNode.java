package app.layout;

/**
 * Declares no members; all behaviour comes from ContentNode2.
 */
public class DefaultContentNode extends ContentNode2 {
}
