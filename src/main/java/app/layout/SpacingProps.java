package app.layout;

public abstract class SpacingProps {
    /**
     * Base for spacing property sets that can produce a duplicate of themselves.
     */
    public abstract SpacingProps duplicate();

    /**
     * The spacing amount: points for an exact spacing (PropertyHolder), the line multiple for a
     * percentage spacing (ScaleFactor).
     */
    public abstract double getAmount();
}
