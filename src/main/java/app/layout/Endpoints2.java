/*
 * Declares getters for a start and an end AxisOptions value.
 */
package app.layout;

public interface Endpoints2
{

    public abstract AxisOptions getStart();

    public abstract AxisOptions getEnd();
}
