/*
 * Container of type 61443 whose shape record comes from its first child, which must be an
 * OfficeArtContainer.
 */
package app.layout;

public class ContentRoot extends ContainerRecord {
    public ContentRoot() {
        super(61443);
    }

    public final ShapeRecord getShapeRecord() {
        return ((OfficeArtContainer) getChildren().getRecord(0)).getChildRecord();
    }
}
