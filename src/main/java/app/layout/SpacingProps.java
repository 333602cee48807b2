package app.layout;

public abstract class SpacingProps {
    /**
     * Base for spacing property sets that can produce a duplicate of themselves.
     */
    public abstract SpacingProps duplicate();
}
