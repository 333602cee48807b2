/*
 * Container record of type 61440. create builds one pre-filled with a ShapeIdTable followed by an
 * ArtContainerList, which getChildRecord later finds by class. Records made with the plain
 * constructor lack both children.
 */
package app.layout;

public class ShapeGroupRecord extends ContainerRecord
{
    public ShapeGroupRecord()
    {
        super(61440);
    }

    public static ShapeGroupRecord create()
    {
        ShapeGroupRecord shapeGroup = new ShapeGroupRecord();
        shapeGroup.getChildren().addRecord(new ShapeIdTable());
        shapeGroup.getChildren().addRecord(new ArtContainerList());
        return shapeGroup;
    }

    public final ArtContainerList getChildRecord()
    {
        return (ArtContainerList)this.findChild(ArtContainerList.class);
    }
}
