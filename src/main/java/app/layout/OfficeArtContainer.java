/*
 * Container record constructed with 61444 that returns its ShapeRecord child through findChild.
 */
package app.layout;

public final class OfficeArtContainer extends ContainerRecord {
    public final ShapeRecord getChildRecord() {
        return (ShapeRecord) super.findChild(ShapeRecord.class);
    }

    public OfficeArtContainer() {
        super(61444);
    }
}
