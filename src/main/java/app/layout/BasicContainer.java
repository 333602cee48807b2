package app.layout;

/**
 * This is non-final and adds no state of its own, so subclasses extend CopyableNode2 behaviour
 * directly.
 */
public class BasicContainer extends CopyableNode2 {
    // Inherits everything from CopyableNode2
}
