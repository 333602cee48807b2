package app.layout;

public class ShapeGroupRecord extends ContainerRecord
{
    public ShapeGroupRecord()
    {
        super(61440);
    }

    /**
     * Adds the group header first, then the container list.
     */
    public static ShapeGroupRecord create()
    {
        ShapeGroupRecord shapeGroup = new ShapeGroupRecord();
        shapeGroup.getChildren().add(new ShapeIdTable());
        shapeGroup.getChildren().add(new ArtContainerList());
        return shapeGroup;
    }

    public final ArtContainerList getChildRecord()
    {
        return (ArtContainerList)this.findChild(ArtContainerList.class);
    }
}
