/*
 * Wraps a SlotStore and reads and writes its values under fixed numeric ids: name, title,
 * description, width, height, index, the locked, hidden and behind-text flags, and a shape value.
 * That shape is inspected through ComponentLocator as an OleEmbedding or a TextField2. Two lazily
 * built caches, the embedded format and the packaged object header, depend on it; setShape clears
 * both and re-reads the behind-text flag from the embedding. getTitle falls back to the header's
 * label, so title checks can build that header.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.ByteBuffer2;
import app.core.ClassId;
import app.core.ComponentLocator;
import app.core.ArgChecks;
import app.core.StringEncoder;
import app.core.StringUtils;
import app.core.Text2;
import java.util.Objects;

public class ShapeWrapper2 {
    public SlotStore shape;

    public ShapeWrapper2(SlotStore shape) {
        this.shape = shape;
    }

    public final ClassId getPageRect() {
        if (getShapeNode() != null) {
            return getShapeNode().getContainer().getEncoding();
        } else if (getShapeGroup() != null) {
            return getShapeGroup().getFormat();
        } else {
            return ClassId.DEFAULT;
        }
    }

    public final boolean needsLayout() throws Exception {
        // True when there is no title or when header data exists; computing it can build that
        // header.
        return !hasTitle() || getImageData() != null;
    }

    public final boolean isEmptyShape() throws Exception {
        return this.hasTitle() && this.getShape() == null;
    }

    public boolean isLocked() {
        // Boolean getters unbox the stored value, so a null slot throws NullPointerException.
        return (Boolean) getProperty(4116);
    }

    public NamedTarget2 cachedFormat;

    public NamedTarget2 getFormat() throws Exception {
        if (getShapeNode() == null) {
            return null;
        }
        // Built on the first call that finds an embedding; setShape clears it.
        if (cachedFormat == null) {
            cachedFormat = EmbeddedObjectFactory.createEmbedded(getShapeNode().getContainer());
        }
        return cachedFormat;
    }

    public boolean isBehindText() {
        return (Boolean) getProperty(826);
    }

    public ObjectHeader cachedLayout;

    public ObjectHeader getImageData() throws Exception {
        // Built only when the name equals the packager's progId and the shape is an OleEmbedding;
        // otherwise it stays null and the test runs again on the next call. Once built, the header
        // is kept even if no native data was found to read into it.
        if (cachedLayout == null && Text2.equalsNullSafe(getName(), OfficeFormat.getPackager().progId)
                && getShape() instanceof OleEmbedding) {
            OleEmbedding oleField = (OleEmbedding) getShape();
            cachedLayout = new ObjectHeader(oleField);
            var node10Native = Ole10NativeObject.readFromStorage(oleField.getContainer());
            if (node10Native != null) {
                var reader = new BinaryReader(new ByteBuffer2(node10Native.getData()), StringEncoder.getDefault());
                cachedLayout.read(reader);
            }
        }
        return cachedLayout;
    }

    public String getName() {
        return (String) getProperty(4113);
    }

    public String getTitle() throws Exception {
        String title = (String) getProperty(4114);
        // An empty title is replaced by the header's label only when the header exists and holds
        // no data.
        return !StringUtils.hasText(title) && this.getImageData() != null && this.getImageData().data == null
                ? this.getImageData().getLabel()
                : title;
    }

    public String getDescription() {
        return (String) getProperty(4115);
    }

    public boolean hasTitle() throws Exception {
        return StringUtils.hasText(getTitle());
    }

    public void setHidden(boolean value) {

        setProperty(4117, value);
    }

    public boolean isHidden() {
        return (Boolean) getProperty(4117);
    }

    public void setLocked(boolean value) {

        setProperty(4116, value);
    }

    public void setName(String value) {
        ArgChecks.checkNotNull(value, "value");

        setProperty(4113, value);
    }

    public void setTitle(String value) {
        ArgChecks.checkNotNull(value, "value");

        setProperty(4114, value);
    }

    public void setDescription(String value) {
        ArgChecks.checkNotNull(value, "value");

        setProperty(4115, value);
    }

    public final void setHeight(int value) {
        setProperty(4119, value);
    }

    public final void setWidth(int value) {
        setProperty(4118, value);
    }

    public final void setIndex(int index) {
        setProperty(267, index);
    }

    public final void setProperty(int id, Object value) {
        shape.set(id, value);
    }

    public final Object getProperty(int id) {
        return shape.get(id);
    }

    public final void setBehindText(boolean value) {
        setProperty(826, value);
    }

    public final void setShape(NamedIndex2 value) {
        Objects.requireNonNull(value, "value");
        setProperty(4112, value);
        // Both caches were built from the old shape, so they are dropped before the behind-text
        // flag is re-read from the new embedding; checked exceptions from that read are wrapped in
        // RuntimeException.
        cachedLayout = null;
        cachedFormat = null;
        try {
            if (getShapeNode() != null) {
                var shapeInfo = ObjectInfo.read(getShapeNode().getContainer());
                if (shapeInfo != null) {
                    setBehindText(shapeInfo.hasFlag64());
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public final NamedIndex2 getShape() {
        return (NamedIndex2) getProperty(4112);
    }

    public final OleEmbedding getShapeNode() {
        return ComponentLocator.find(getShape(), OleEmbedding.class);
    }

    public final int getWidth() {
        return (Integer) getProperty(4118);
    }

    public final int getHeight() {
        return (Integer) getProperty(4119);
    }

    public final TextField2 getShapeGroup() {
        return ComponentLocator.find(getShape(), TextField2.class);
    }
}
