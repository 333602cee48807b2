/*
 * A shape element made of a list of Bounds3 points, created empty on first access. write turns the
 * points into a pen's dash pattern. Copying, equality and hashing are all based on those points.
 */
package app.layout;

import app.core.CollectionUtils;
import app.core.ListUtils;
import app.core.ObjectUtils;
import app.core.ArgChecks;
import app.core.StrokeStyle;
import java.util.ArrayList;

public final class PointPath extends ShapeElement2 
{

	public ArrayList<Bounds3> points;




	@Override
	public int getLength()
	{
		return 0;
	}

	public final ArrayList<Bounds3> getPoints() 
	{
		
		if (this.points == null)
		{
			this.points = new ArrayList<Bounds3>();
		}
		
		return this.points;

	}
	@Override
	public final void write(StrokeStyle pen)
	{
		// Each point contributes its left and then its top value. For example, points (left 3, top
		// 1) and (left 2, top 4) give [3, 1, 2, 4].
		float[] dashPattern = new float[getPoints().size() * 2];

		
		for (int i=0; i < getPoints().size(); i++)
		{

			Bounds3 point =  getPoints().get(i);
			
			dashPattern[i* 2] = (float) point.getLeft();
			dashPattern[(i* 2) + 1] = (float) point.getTop();
			
		}		
		
		// Dash style 5 is set before the active dashes are assigned.
		pen.setDashStyle(5);
		pen.setActiveDashes(dashPattern);	
		
	}

	@Override
	public final ShapeElement2 copy() 
	{
		PointPath clone = new PointPath();

		// Each point's top and left are copied into a fresh Bounds3, so the clone does not share
		// point objects with this path.
		clone.points = new ArrayList<Bounds3>(getPoints().size());

		for (Bounds3 point : getPoints())
		{
			Bounds3 clonePoint  = new Bounds3();

			clonePoint.setTop( point.getTop());
			clonePoint.setLeft( point.getLeft());
			
			ListUtils.addAndGetIndex(clone.getPoints(),clonePoint); 
			
		}

		return clone;
	}

	@Override
	public final boolean equals(Object obj) 
	{
		if (obj == this)
		{
			return true;
		}

		// The class and hash check runs before the cast, so an object of another type returns
		// false instead of failing the cast.
		if (!ArgChecks.haveSameClassAndHash(this, obj))
		{
			return false;
		}

		PointPath dissector = (PointPath)obj;

		if (CollectionUtils.listEquals(dissector.getPoints(), this.getPoints()))
		{
			return true;
		}

		return false;
	}

	@Override
	public final int hashCode() 
	{
		int hashCode = 0;

		for (Bounds3 point : getPoints())
		{
			// XOR-combining the point hashes makes the result independent of point order.
			hashCode ^= point.hashCode();
			
		}

		return hashCode;
	}

}
