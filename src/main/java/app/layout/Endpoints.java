/*
 * Holds a CloneableDouble source and a ShapeFormat destination as public mutable fields with plain
 * getters and setters.
 */
package app.layout;

public final class Endpoints
{
	public CloneableDouble source;
	public ShapeFormat destination;

	public final CloneableDouble getSource()
	{
		return source;
	}
	public final ShapeFormat getDestination()
	{
		return destination;
	}
	public final void setDestination(ShapeFormat value)
	{
		destination = value;
	}
	public final void setSource(CloneableDouble value)
	{
		source = value;
	}


}
