/*
 * Visits a node tree to find one shape by index or by name, or a frame whose width equals the
 * target index. A match is stored in foundShape or foundFrame, and the visit method returns 2
 * instead of 0. The static helpers build a finder, run node.accept and return foundShape, so they
 * always search shapes. Frame search needs the first constructor with isShapeSearch false.
 */
package app.layout;

import app.core.Text2;

public final class ShapeFinder
  extends DocumentVisitor
{
  public ShapeFinder(int shapeId, boolean isShapeSearch)
  {
    targetIndex = shapeId;
    searchShapes = isShapeSearch;
    targetName = "";
    matchByName = false;
    nameMatchMode = 1;
  }
  
  public ShapeFinder(String name, int nameMatchMode)
  {
    // An index of -1 means only name matching applies.
    targetIndex = -1;
    searchShapes = true;
    targetName = name;
    matchByName = true;
    this.nameMatchMode = nameMatchMode;
  }
  
  public static ShapeBase findShapeByIndex(Node5 node, int shapeId) throws Exception
  {
    ShapeFinder visitor = new ShapeFinder(shapeId, true);
    node.accept(visitor);
    return visitor.foundShape;
  }
  
  public static ShapeBase findShapeByName(Node5 node, String name, int nameMatchMode) throws Exception
  {
    ShapeFinder visitor = new ShapeFinder(name, nameMatchMode);
    node.accept(visitor);
    return visitor.foundShape;
  }
  
  @Override
  public final int visitShapeBaseStart(ShapeBase shape)
  {
    if (searchShapes) {
      // Index matches can happen at either the start or the end visit. Name matching uses mode 1
      // here and mode 0 in visitShapeBaseEnd, compared null-safely, so any other mode never
      // matches.
      if (((!matchByName) && (targetIndex == shape.getIndex())) || ((matchByName) && (nameMatchMode == 1) && (Text2.equalsNullSafe(targetName, shape.getName()))))
      {

        foundShape = shape;
        return 2;
      }
    }
    return 0;
  }
  
  @Override
  public final int visitShapeBaseEnd(ShapeBase shape)
  {
    if (searchShapes) {
      if (((!matchByName) && (targetIndex == shape.getIndex())) || ((matchByName) && (nameMatchMode == 0) && (Text2.equalsNullSafe(targetName, shape.getName()))))
      {

        foundShape = shape;
        return 2;
      }
    }
    return 0;
  }
  
  @Override
  public final int visitDimensionedRecordStart(DimensionedRecord framePr)
  {
    if (!searchShapes) {
      if (targetIndex == framePr.getWidth())
      {
        foundFrame = framePr;
        return 2;
      }
    }
    
    return 0;
  }
  
  @Override
  public final int visitDimensionedRecordEnd(DimensionedRecord framePr)
  {
    if (!searchShapes) {
      if (targetIndex == framePr.getWidth())
      {
        foundFrame = framePr;
        return 2;
      }
    }
    
    return 0;
  }
  
  public boolean matchByName;
  public String targetName;
  public int targetIndex;
  public boolean searchShapes;
  public int nameMatchMode;
  public ShapeBase foundShape;
  public DimensionedRecord foundFrame;
}
