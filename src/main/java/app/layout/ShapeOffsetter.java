/*
 * Turns each input shape into two-point line segments, one per source point, each joining a copy
 * of the point to a copy whose z is set to minus the scale. The output keeps the input's order and
 * length, and each result shape reuses its source's index, style and painter.
 */
package app.layout;

import app.core.ChartElement;
import app.core.Contour;
import app.core.ItemList;
import app.core.ListUtils;
import app.core.Point3D;
import app.core.Vector3;
import java.util.ArrayList;

public final class ShapeOffsetter implements GeometryTransform
{

	@Override
	public final ChartElement[] transform(
					final ChartElement[] shapes,
					final float scale)
	{
		ArrayList                                shadowGroup ;
		int                                     shapeId ;

		ChartElement                             sourceShape ;
		ChartElement                             resultShape ;

		int                                     pathId ;
		int                                     pointId ;
		app.core.ChartElement[]                        aggregateResult ;

		Contour                  srcPoints ;
		app.core.Contour                  trgPoints ;

		Point3D                                  srcPoint ;
		Point3D                                  tgtPoint ;

		shadowGroup = new ArrayList() ;
		aggregateResult = new app.core.ChartElement[shapes.length] ;


		for ( shapeId = 0 ; shapeId < shapes.length ; shapeId++ )
			{
			sourceShape = shapes[shapeId] ;
			resultShape = new ChartElement(new Vector3(),8,
				                sourceShape.getIndex(),sourceShape.getStyle(),sourceShape.getPainter()) ;

			for ( pathId = 0 ; pathId < sourceShape.size4() ; pathId++ )
				{
				srcPoints = sourceShape.get3(pathId) ;
				for ( pointId = 0 ; pointId <
						srcPoints.size4() ; pointId++ )
					{
					// ****
					// create the shadow/model
					// ****
					srcPoint = (Point3D)(srcPoints
										.get3(pointId).copy()) ;
					tgtPoint = (Point3D)srcPoint.copy() ;
					// Z is replaced, not offset: a point at z 5 with scale 2 is joined to the same
					// x and y at z -2.
					tgtPoint.setZ(- scale) ;

					// ****
					// create a line from the model to it srcpoints
					// ****
					trgPoints = new Contour() ;
					trgPoints.add(srcPoint) ;
					trgPoints.add(tgtPoint) ;
					// A shape whose two contours hold 3 and 4 points gets 7 segments, all in one
					// result shape.
					resultShape.add(trgPoints) ;
					}
				}
			aggregateResult[shapeId] = resultShape ;
			}
		ListUtils.addAllObjects(shadowGroup, aggregateResult) ;
		return (ChartElement[]) shadowGroup.toArray(new ChartElement[0]) ;
	}

}
