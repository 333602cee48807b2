/*
 * Turns one value stored on a source node's start point into an integer field-function argument,
 * chosen by a kind code fixed at construction.
 */
package app.layout;

/**
 * Represents an argument source for the field result.
 */
public final class FunctionArgument extends SizedElement {

    public int kind;
    public LayoutNode11 source;

    /** Creates a new instance, using the specified argument identifier and source field. */
    public FunctionArgument(int which, LayoutNode11 sourceNode) {
        kind = which;
        source = sourceNode;
    }

    /**
     * Each kind 1 to 9 reads a fixed slot of the start point. Booleans become 1 or 0 and
     * IndexValue is unwrapped, so kind 3 with true in slot 3 gives 1. Any other kind throws.
     */
    @Override
    public int size2() {
        switch (kind) {
        case 1:
            return (Integer) source.getStartPoint().fetch(7);

        case 2:
            return (Integer) source.getStartPoint().fetch(6);

        case 3:
            return ((Boolean) source.getStartPoint().fetch(3)) ? 1 : 0;

        case 4:
            return ((IndexValue) source.getStartPoint().fetch(1)).getValue();

        case 5:
            return ((IndexValue) source.getStartPoint().fetch(2)).getValue();

        case 6:
            return (Integer) source.getStartPoint().fetch(4);

        case 7:
            return (Integer) source.getStartPoint().fetch(5);

        case 8:
            return ((Boolean) source.getStartPoint().fetch(0)) ? 1 : 0;

        case 9:
            return (Integer) source.getStartPoint().fetch(8);
        }
        throw new IllegalStateException("Unexpected function argument.");
    }
}
