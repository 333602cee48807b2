/*
 * An Endpoints2 that also exposes an AxisOptions target.
 */
package app.layout;

public interface TargetHolder extends Endpoints2
{
    AxisOptions getTarget();
}
