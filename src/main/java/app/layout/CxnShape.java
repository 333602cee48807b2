package app.layout;

/**
 * Base of the DrawingML shapes that stand on their own (shapes, connectors, pictures), below the
 * styled shape element and above the concrete kinds.
 */
public abstract class CxnShape extends StyledObject {
}
