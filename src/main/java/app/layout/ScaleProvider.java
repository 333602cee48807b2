/*
 * Supplies a single float ratio through getRatio.
 */
package app.layout;

public abstract interface ScaleProvider
{
	public abstract float getRatio();
}
