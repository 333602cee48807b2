package app.layout;

/**
 * A pair of positions used by the layout engine.
 */
public interface Bounds5 {

    /**
 * Returns the start position.
 *
 * @return the start position
 */
float getStart();
    /**
 * Returns the end position.
 *
 * @return the end position
 */
float getEnd();
}
