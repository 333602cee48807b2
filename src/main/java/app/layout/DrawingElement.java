/*
 * Abstract base for document shapes that keeps each shape's property values in a keyed attribute
 * store (attributes). Reads fall back first to the defaults for the shape's type and then to
 * global defaults. Geometry such as coordinate origin, coordinate size, names and flags goes
 * through a LayoutProperties object, which is either the DrawingML container handed to
 * setContainer or a lazily built ShapeFormat2. Sizes and positions are kept in points, while
 * insets and margins are stored in EMUs and divided by 12700 when read. applyAnimationOffsets
 * recomputes position and size from page layout, and transformPoint maps points through ancestor
 * coordinate spaces. refreshStateHash must be called before isStateChanged can report edits.
 */
package app.layout;

import app.core.BoundsEncoder;
import app.core.ComponentLocator;
import app.core.DoubleHash;
import app.core.FloatBits;
import app.core.ImageFormats;
import app.core.LayoutRect;
import app.core.LongBits;
import app.core.LongPacker;
import app.core.MathUtil;
import app.core.PathUtils;
import app.core.PointPacker;
import app.core.ArgChecks;
import app.core.Rect2;
import app.core.StringUtils;
import app.core.Text2;
import app.core.UnitConverter2;
import java.util.Iterator;

/**
 * Base class for all drawing elements in the DOM tree.
 * This abstract class provides the foundation for all shape-like objects
 * in the document model, handling properties, layout, and rendering coordination.
 */
public abstract class DrawingElement extends ParentNode<Node5> implements RangeEndpoints, SlotStore, IndexedObjectStore,
        FieldNode2, ValueSource {

    /**
     * Size in points used for both width and height by getAspectPacked when neither the stored
     * size nor image data gives one. It is a mutable static, so changing it affects every element.
     */
    public static double DEFAULT_SIZE = 216.0;
    /**
     * Element kind passed to the constructor. Kind 0 switches several branches: style lookup
     * through the parent group, inset handling in applyAnimationOffsets, and the container check
     * there.
     */
    public byte kind;
    /**
     * Lazily created by getProperties, or replaced by setContainer with the container itself. Set
     * to null on clones so that it is rebuilt against the clone.
     */
    public LayoutProperties props;
    /**
     * Separate property store used only by the deprecated run, field and target accessors; the
     * keyed get and set methods never touch it.
     */
    public TextProperties2 contentHolder;
    public int depth;
    public int bottomOffset;
    public int offsetColumn;
    public int offsetRow;
    /**
     * Last value of computeStateHash, stored by refreshStateHash and compared by isStateChanged.
     */
    public long stateHash;
    public ShapeElement container;
    /**
     * Created on first use by getLayoutHelper and dropped on clones, because it is constructed
     * with a reference to this element.
     */
    public CharacterFormat2 layoutHelper;
    public boolean updated;
    /**
     * Main keyed property store: set, remove, getRawValue and resetProperty all operate on it.
     */
    public StyleDefaults attributes = new StyleDefaults();
    public long cacheKeyA = 0;
    public long cacheKeyB = 0;
    /**
     * Cache for getParentGroup. It is filled only when the container casts to DmlNode, so a null
     * result is looked up again on every call.
     */
    public DmlNode parentGroup;
    /**
     * The shape type of a shape with no DrawingML container (75 picture, 202 text box, -1 group,
     * -2 OLE object, 201 control), set by setOrder.
     */
    public int shapeType;
    /**
     * The DrawingML text box id (wps:txbx), and the id and sequence of the text box chain a shape
     * without its own text continues (wps:linkedTxbx); 0 when absent.
     */
    public int textBoxId;
    public int linkedTextBoxId;
    public int linkedTextBoxSequence;
    /**
     * Cache for getPackedExtent, filled from the path bounds when the stored coordinate size is
     * missing. Once it is non-zero it is never recomputed.
     */
    public long packedExtent = LongPacker.packLongs(0, 0);

    // Constructor and initialization methods
    public DrawingElement(Document3 document, byte kind) {
        // The text store starts empty. When a document is given, key 4124 is seeded with the
        // document's background color; with a null document the key keeps its default.
        super(document);
        this.contentHolder = new TextProperties2();
        this.kind = kind;
        if (document != null) {
            int bgColor = document.getBackgroundColor();
            setIndentValue(bgColor);
        }
    }

    /**
     * Prefixes the description with the title when the title has text: title "A" with description
     * "B" gives "Title: A - Description: B", and with an empty description gives "Title: A".
     * Without title text the description is returned unchanged, even if it is null.
     */
    public static String formatTitleDescription(String title, String description) {
        if (StringUtils.hasText(title)) {
            String titleText = Text2.format("Title: {0}", title);
            if (StringUtils.hasText(description)) {
                description = Text2.format("{0} - Description: {1}", titleText, description);
            } else {
                description = titleText;
            }
        }
        return description;
    }

    // Shape behavior queries and state methods
    public int getCharCount() {
        return getProperties().getOrientation();
    }

    public void setAnchorMode(int mode) {
        set(914, mode);
    }

    public final int getBorderStyle() {
        // Reads key 128, the same key setHeightMode writes. The cast fails if the resolved value
        // is not an Integer.
        return (Integer) get(128);
    }

    public final void fitToBounds(double width, double height) throws Exception {
        // BoundsCalculator3 works out the final size from the requested width and height. Both
        // dimensions are then stored without the optimization flag.
        PlanarPoint computedSize = BoundsCalculator3.computeFinalSize(this, width, height);
        setWidthValue(computedSize.getX(), false);
        setHeightValue(computedSize.getY(), false);
    }

    public CharacterFormat2 getLayoutHelper() {
        if (this.layoutHelper == null) {
            this.layoutHelper = new CharacterFormat2(this, getDocument2());
        }
        return this.layoutHelper;
    }

    public void setInsetLeft(double inset) {
        this.getProperties().setBottomMargin(inset);
    }

    public final String getQuotedName() {
        return PathUtils.getFragment(getLabel());
    }

    public final ParentNode getParentElement() {
        // The target of the text store's shape field acts as the parent container. The result is
        // null when either the field or its target is missing.
        FieldProperties fieldProps = this.contentHolder.getShape();
        if (fieldProps != null && fieldProps.getTarget() != null) {
            return fieldProps.getTarget();
        }
        return null;
    }

    // The reader wraps the mc:Fallback shape in the container set as the Choice's target.
    public final DrawingElement getFallback() {
        ParentNode container = getParentElement();
        return container != null ? (DrawingElement) container.getFirstChild() : null;
    }

    public String getLabel() {
        return (String) this.get(898);
    }

    public void setLinkTarget(String target) {
        ArgChecks.checkNotNull(target, "value");
        set(909, target);
    }

    public final String getTrimmedLabel() {
        return PathUtils.removeFragment(getLabel());
    }

    public final void setDepth(int depth) {
        this.depth = depth;
    }

    public double getHeight() {
        return (Double) this.get(4132);
    }

    public void setDescription(String description) {
        ArgChecks.checkNotNull(description, "value");
        set(4120, description);
    }

    public final boolean isVisibleWithText() {
        // True only for layout kind 0 shapes with label text whose shape type is 75 or -2.
        return this.isKindZero() && StringUtils.hasText(getLabel()) && (this.isEmptyKind() || this.isTerminal());
    }

    public final void setBottomOffset(int offset) {
        this.bottomOffset = offset;
    }

    public final boolean getLayoutFlag() {
        return getProperties().isLocked();
    }

    public void setTop(double top) {
        this.set(4130, top);
    }

    public final boolean isBlank() {
        return StringUtils.hasText(getLabel());
    }

    public final void setOffsetRow(int row) {
        this.offsetRow = row;
    }

    @Override
    @Deprecated
    public void setRun(TextProperties2 textProperties) {
        this.contentHolder = textProperties;
    }

    public int getAlignMode() {
        return (Integer) this.get(911);
    }

    public void setTextAlign(int align) {
        set(913, align);
    }

    // Sums the values of this element and of its chain of parents of node type 17
    public final double sumChildWeights() {
        double totalWeight = 0.0;
        Node5 current = this;
        do {
            DrawingElement element = (DrawingElement) current;
            totalWeight += element.getSpanWeight();
            current = current.getParent();
        } while (current != null && current.getNodeType() == 17);
        return totalWeight;
    }

    public final void setOffsetColumn(int column) {
        this.offsetColumn = column;
    }

    public final int getIndentValue() {
        return (Integer) this.get(4124);
    }

    public void setWidthScaled(double newWidth) throws Exception {
        // When the aspect ratio is locked, the height follows the width. With a packed aspect of
        // 100 wide by 50 high and a new width of 200, the ratio is 2, so the height becomes 100.
        // Both values pass the same validation before they are stored.
        double validatedWidth = BoundsCalculator3.validateShape(this, newWidth, true, "width");
        if (this.isAspectLocked()) {
            long aspectRatio = this.getAspectPacked();
            double widthRatio = validatedWidth / Float.intBitsToFloat((int) aspectRatio);
            double newHeight = FloatBits.unpackHighFloat(aspectRatio) * widthRatio;
            this.setHeightValue(BoundsCalculator3.validateShape(this, newHeight, true, "height"), true);
        }
        this.setWidthValue(validatedWidth, true);
        // Zeroes a locally stored relative width (key 1984), so that applyAnimationOffsets, which
        // skips factors at or below zero, no longer overrides this explicit width.
        this.resetProperty(1984);
    }

    public final boolean isOrdinaryShape() {
        // Excludes shape types 75, -2, 201 and 100, auto-sized shapes and shapes whose properties
        // report a border.
        return !this.isEmptyKind() && !this.isSpecial() && !this.isAutoSize() && !this.hasBorder()
                && this.getState() != 100;
    }

    public final void setTextRotation(int rotation) {
        this.set(138, rotation);
    }

    public final int getResolvedStyleValue() {
        // Kind 0 elements take their style index from the parent group, or 0 when there is none.
        // Other kinds read key 136 directly from the attribute store's default lookup, bypassing
        // the shape-type fallback in get.
        if (getKind() == 0) {
            if (getParentGroup() != null) {
                return getParentGroup().getStyleIndex();
            }
            return 0;
        }
        return (Integer) this.attributes.getOrDefault(136);
    }

    public void setStyleType(int type) {
        set(4098, type);
    }

    public final boolean isLocked() {
        return (Boolean) this.get(946);
    }

    // Reads an inset stored in EMUs and returns it in points; tiny insets collapse to zero
    public final float readInsetFloat(int propertyId) {
        // For example, a stored value of 12700 gives 1.0 and 600 gives about 0.047. The second is
        // below the 0.05 threshold and becomes 0. Layout kind 0 skips both the special case and
        // the threshold.
        float inset = (float) (((Integer) this.get(propertyId)).intValue() / 12700.0);
        if (this.isKindZero()) {
            return inset;
        }
        // The bottom inset (4146) is zeroed only when three things hold: a compatibility level is
        // set and is below 15, the layout kind is not 1, and the parent adapter's parent has node
        // type 7.
        if (propertyId == 4146) {
            boolean parentTypeMatches = getParentAdapter() != null && getParentAdapter().getParent() != null
                    && getParentAdapter().getParent().getNodeType() == 7;
            boolean isLayoutKindOne = getLayoutKind() == 1;
            boolean olderVersion = getDocument2().getLists().compatSettings.getCompatibilityLevel() != 0
                    && getDocument2().getLists().compatSettings.getCompatibilityLevel() < 15;
            if (olderVersion && !isLayoutKindOne && parentTypeMatches) {
                inset = 0.0F;
            }
        }
        if (inset < 0.05) {
            return 0.0F;
        }
        return inset;
    }

    public double getLeft() {
        return (Double) this.get(4129);
    }

    public void setLayoutKind(int layoutKind) {
        set(4097, layoutKind);
    }

    public final boolean isRotatedRight() {
        return this.getState() == 201;
    }

    public final void resetProperty(int propertyId) {
        // Only a locally stored value is overwritten, and it is set to 0 rather than removed, so
        // an inherited default stays untouched when nothing is stored locally.
        if (this.attributes.getLocal(propertyId) != null) {
            set(propertyId, 0);
        }
    }

    public byte getKind() {
        return kind;
    }

    public void setSubType(int subType) {
        set(4154, subType);
    }

    public final boolean isTerminal() {
        return getState() == -2;
    }

    public DocumentElement getParentAdapter() {
        return ComponentLocator.tryCast(getParent(), DocumentElement.class);
    }

    public final int getPaddingTop() {
        return getProperties().getRowCount();
    }

    public final long getExtentValue() {
        // Coordinate size packed with the properties' depth in the low half and the span count in
        // the high half. getPackedExtent and transformPoint read it in that layout.
        return LongPacker.packLongs(getProperties().getDepth(), getProperties().getSpanCount());
    }

    public int getRowIndex() {
        return (Integer) this.get(912);
    }

    public final int getPaddingBottom() {
        return getProperties().getLineCount();
    }

    public final boolean isPortraitAngle() {
        // Rotation normalized to degrees. The shape counts as turned a quarter when the angle lies
        // in [45, 135) or [225, 315): 90 and 300 give true, while 180 and 30 give false.
        double angle = MathUtil.normalizeDegrees(getSpanWeight());
        return angle >= 45.0 && angle < 135.0 || angle >= 225.0 && angle < 315.0;
    }

    public int getAnchorMode() {
        return (Integer) this.get(914);
    }

    public final int getPaddingRight() {
        return getProperties().getSpanCount();
    }

    public final boolean isDrawable() {
        // Excludes shape types 75, 100, 0, -2 and 201.
        return this.getState() != 75 && this.getState() != 100 && this.getState() != 0 && !this.isSpecial();
    }

    public double getRightEdge() {
        return this.getLeft() + this.getWidth();
    }

    public final int getPaddingLeft() {
        return getProperties().getDepth();
    }

    public final DmlNode getParentGroup() {
        // The cast result of the container is stored on first success, so later container changes
        // are not reflected here.
        DmlNode group = this.parentGroup;
        if (group != null) {
            return group;
        }
        return this.parentGroup = ComponentLocator.tryCast(container, DmlNode.class);
    }

    @Override
    @Deprecated
    public Object getElement(int propertyId) {
        // Resolves through StyleResolver3 rather than through the attribute store used by get.
        return StyleResolver3.resolveFinalValue(this, propertyId);
    }

    public double getSpanWeight() {
        return getProperties().getOpacity();
    }

    public final void setDisplayOrder(int order) {
        // The order is validated only for kind 1 elements; every kind stores it under key 4155.
        if (getKind() == 1) {
            ValueValidator.validate(order);
        }
        set(4155, order);
    }

    public final int getSizeHeight() {
        // High 32 bits of the packed extent, which is the coordinate height.
        return (int) (this.getPackedExtent() >>> 32);
    }

    @Override
    @Deprecated
    public void setTop(PropertyValue2 value) {
        contentHolder.put(14, value);
    }

    public String getLinkTarget() {
        return (String) this.get(909);
    }

    public final void setHeightMode(int mode) {
        this.set(128, mode);
    }

    public final int getSizeWidth() {
        // Low 32 bits of the packed extent, which is the coordinate width.
        return (int) this.getPackedExtent();
    }

    public ChartShape createRenderer() throws Exception {
        return new ChartShape(this);
    }

    public final void setPaddingTop(int value) {
        getProperties().setDepth(value);
    }

    // Uses the stored coordinate size, else falls back to the path bounds
    public final long getPackedExtent() {
        // Both stored dimensions must be positive to be used directly; otherwise the cached value
        // is built. A dimension that is positive is still kept, and only a missing one is taken
        // from the path bounds.
        if (getProperties().getDepth() > 0 && getProperties().getSpanCount() > 0) {
            return this.getExtentValue();
        }
        if (LongPacker.isZero(this.packedExtent)) {
            Rect2 bounds = this.getChildBounds();
            if (bounds.isEmpty()) {
                // With no path points, a 1 by 1 box stands in, so the cache never holds a zero
                // size and callers dividing by it have a non-zero divisor.
                bounds = new Rect2(0.0f, 0.0f, 1.0f, 1.0f);
            }
            this.packedExtent = LongPacker.packLongs(getProperties().getDepth() <= 0 ? (int) bounds.getWidth() : getProperties().getDepth(), getProperties().getSpanCount() <= 0 ? (int) bounds.getHeight() : getProperties().getSpanCount());
        }
        return this.packedExtent;
    }

    @Override
    @Deprecated
    public void setElement(int propertyId, Object value) {
        contentHolder.put(propertyId, value);
    }

    /**
     * The shape type. A DrawingML container works it out from its geometry; any other shape
     * keeps the one setOrder stored.
     */
    public int getState() {
        ShapeElement shapeModel = this.container;
        // For a container-less shape the stored shape type is returned, which is 0 until setOrder
        // is called.
        return shapeModel != null ? shapeModel.getShapeType() : this.shapeType;
    }

    public final void setOrder(int type) {
        this.shapeType = type;
    }

    public final int getTextBoxId() {
        return this.textBoxId;
    }

    public final void setTextBoxId(int id) {
        this.textBoxId = id;
    }

    public final int getLinkedTextBoxId() {
        return this.linkedTextBoxId;
    }

    public final void setLinkedTextBoxId(int id) {
        this.linkedTextBoxId = id;
    }

    public final int getLinkedTextBoxSeq() {
        return this.linkedTextBoxSequence;
    }

    public final void setLinkedTextBoxSequence(int sequence) {
        this.linkedTextBoxSequence = sequence;
    }

    public final void setPaddingLeft(int value) {
        getProperties().setLineCount(value);
    }

    public final void markUpdated() {
        this.updated = true;
    }

    public final long getAspectRatio() {
        // Packs the current width and height as floats (width low, height high) without the image
        // or default fallback that getAspectPacked applies.
        return FloatBits.packFloats((float) this.getWidth(), (float) this.getHeight());
    }

    public final void setPaddingRight(int value) {
        getProperties().setColorIndex(value);
    }

    public final boolean isUpdated() {
        return this.updated;
    }

    public String getDescription() {
        return (String) this.get(4120);
    }

    public final void setPaddingBottom(int value) {
        getProperties().setDashIndex(value);
    }

    public final LayoutProperties getProperties() {
        if (this.props == null) {
            // Built against this element on first use. setContainer can replace it with the
            // container.
            this.props = new ShapeFormat2(this);
        }
        return this.props;
    }

    public String getNameOrEmpty() {
        String name = getProperties().getTitle();
        return StringUtils.hasText(name) ? name : "";
    }

    public final void setContent(TextProperties2 textLevel) {
        this.contentHolder = textLevel;
    }

    public final long getPackedLocal() {
        return LongBits.pack(getProperties().getLineCount(), getProperties().getRowCount());
    }

    @Override
    @Deprecated
    public Object get(int propertyId) {
        // Lookup order: the locally stored value first, then the defaults for the current shape
        // type, then global defaults. A local value therefore hides a type default even when it
        // equals it.
        Object value = this.getRawValue(propertyId);
        if (value != null) {
            return value;
        }
        return this.getFallbackValue(propertyId);
    }

    public double getTop2() {
        return (Double) this.get(4130);
    }

    public final void setVisible(boolean visible) {
        this.set(945, visible);
    }

    public final boolean hasNoPadding() {
        // True only when all four inset keys (left 4143, top 4144, right 4145, bottom 4146)
        // resolve to zero.
        return (Integer) this.get(4143) == 0 && (Integer) this.get(4145) == 0 && (Integer) this.get(4144) == 0 && (Integer) this.get(4146) == 0;
    }

    public int getTextAlign() {
        return (Integer) this.get(913);
    }

    public final void setHeightValue(double height, boolean attemptOptimization) {
        getProperties().setHeightValue(height, attemptOptimization);
    }

    public final Rect2 getBoundsRect() {
        // The rectangle starts at minus the left and top insets, so the content box sits at the
        // origin. Its size is the snapped getWidth and getHeight plus the insets on both sides.
        float leftMargin = this.readInsetFloat(4143);
        float rightMargin = this.readInsetFloat(4145);
        float topMargin = this.readInsetFloat(4144);
        float bottomMargin = this.readInsetFloat(4146);
        // The height and width are snapped separately before the insets are added, so the box size
        // is a whole multiple of the snap step plus the insets.
        float snappedHeight = this.snapToGrid((float) this.getHeight());
        float snappedHeight2 = this.snapToGrid((float) this.getWidth());
        float width = snappedHeight2 + (rightMargin + leftMargin);
        float height = snappedHeight + (bottomMargin + topMargin);
        return new Rect2(-leftMargin, -topMargin, width, height);
    }

    public double getWidth() {
        return (Double) this.get(4131);
    }

    public final void setWidthValue(double width, boolean attemptOptimization) {
        getProperties().setWidthValue(width, attemptOptimization);
    }

    public final Rect2 getRawBounds() {
        // Position and size exactly as stored, without insets, snapping or any ancestor transform.
        return new Rect2((float) this.getLeft(), (float) this.getTop2(), (float) this.getWidth(), (float) this.getHeight());
    }

    public int getStyleType2() {
        return (Integer) this.get(4098);
    }

    // Wrap type 0 places the shape in the text line.
    public boolean isInline() {
        return this.getStyleType2() == 0;
    }

    public final void setContainer(ShapeElement adapter) {
        // The adapter also becomes the properties object, so getProperties returns it from now on.
        // Passing null clears both, and the next getProperties call builds a fresh ShapeFormat2.
        if (adapter != null) {
            adapter.setHost(this);
        }
        this.container = adapter;
        this.props = adapter;
    }

    public final Rect2 getChildBounds() {
        long[] packedPoints = null;
        // Path points (key 325) are packed as float pairs and merged into one bounding box. When
        // the key is absent or empty, Rect2.EMPTY is returned.
        Point[] pathPoints = (Point[]) this.attributes.getLocal(325);
        if (pathPoints != null && pathPoints.length > 0) {
            packedPoints = new long[pathPoints.length];
            for (int i = 0; i < pathPoints.length; ++i) {
                Point point = pathPoints[i];
                packedPoints[i] = PointPacker.packFloats(point.getX().getValue(), point.getY().getValue());
            }
        }
        if (packedPoints == null) {
            return Rect2.EMPTY;
        }
        return BoundsEncoder.union(packedPoints);
    }

    public int getLayoutKind() {
        return (Integer) this.get(4097);
    }

    public final void setAttributes(StyleDefaults attributes) {
        this.attributes = attributes;
    }

    // FNV-style hash over the properties that identify the element's state
    public final long computeStateHash() throws Exception {
        // Each step multiplies by the 32-bit FNV prime and XORs in one property, so a change in
        // any listed property almost surely changes the result. The arithmetic is int and the
        // value is widened to long when returned. getLabel, getDescription and getLinkTarget are
        // dereferenced directly, so each must resolve to a non-null string.
        int hash = this.exportToFormat(70).hashCode() ^ 0x50c5d1f;
        hash = hash * 16777619 ^ this.getName().hashCode();
        hash = hash * 16777619 ^ this.getLabel().hashCode();
        hash = hash * 16777619 ^ this.getDescription().hashCode();
        hash = hash * 16777619 ^ this.getLinkTarget().hashCode();
        hash = hash * 16777619 ^ this.getTextValue().hashCode();
        hash = hash * 16777619 ^ this.getSubType();
        hash = hash * 16777619 ^ DoubleHash.hashDouble(this.getWidth());
        hash = hash * 16777619 ^ DoubleHash.hashDouble(this.getHeight());
        hash = hash * 16777619 ^ DoubleHash.hashBoolean(this.isFlipped2());
        hash = hash * 16777619 ^ DoubleHash.hashBoolean(this.isBorderVisible());
        hash = hash * 16777619 ^ DoubleHash.hashBoolean(this.isWrapText());
        hash = hash * 16777619 ^ DoubleHash.hashDouble(this.getLeft());
        hash = hash * 16777619 ^ DoubleHash.hashDouble(this.getTop2());
        hash = hash * 16777619 ^ DoubleHash.hashDouble(this.getRightEdge());
        hash = hash * 16777619 ^ DoubleHash.hashDouble(this.getBottom2());
        hash = hash * 16777619 ^ DoubleHash.hashDouble(this.getTopMargin());
        hash = hash * 16777619 ^ DoubleHash.hashDouble(this.getRotationDegrees());
        hash = hash * 16777619 ^ DoubleHash.hashDouble(this.getLeftMargin());
        hash = hash * 16777619 ^ DoubleHash.hashDouble(this.getBottomMargin());
        hash = hash * 16777619 ^ this.getLayoutKind();
        return hash;
    }

    @Override
    @Deprecated
    public TextProperties2 getRun(int propertyId) {
        return StyleResolver3.buildProperties(this, propertyId);
    }

    public int getSubType() {
        return (Integer) this.get(4154);
    }

    /**
     * The shape's z-order (4154, written as draw:z-index): shapes are laid out and converted in
     * this order (IndexedComparator.sortByIndex, LayoutNode5.nextInt).
     */
    public final int nextInt() {
        // Delegates to getSubType, so the z-order and the value of key 4154 are the same number.
        return this.getSubType();
    }

    public final void setHeightNoRefresh(double height) {
        this.setHeightValue(height, false);
    }

    // Falls back to the image size, or to the default size when no image data is available
    public final long getAspectPacked() throws Exception {
        double width = this.getWidth();
        double height = this.getHeight();
        // If only one dimension is zero, or there is no image, both become DEFAULT_SIZE. For
        // example, width 0 and height 50 give 216 by 216. Image data is used only when both
        // dimensions are zero, and then the image's own width and height are packed.
        if (MathUtil.isZero(width) || MathUtil.isZero(height)) {
            LayoutRect imageSize = this.findImageData();
            if (imageSize != null && MathUtil.isZero(width) && MathUtil.isZero(height)) {
                width = imageSize.getWidth();
                height = imageSize.getHeight();
            } else {
                width = DEFAULT_SIZE;
                height = width;
            }
        }
        return FloatBits.packFloats((float) width, (float) height);
    }

    public boolean isSpecialMinus1() {
        return this.getState() == -1;
    }

    public final void setWidthNoRefresh(double width) {
        this.setWidthValue(width, false);
    }

    public final LayoutRect findImageData() throws Exception {
        // Only DrawingShape elements with text body content have image data. Raw bytes are read
        // when the text flows, converted bytes otherwise, and null is returned when neither yields
        // data.
        DrawingShape nodeShape = ComponentLocator.tryCast(this, DrawingShape.class);
        if (nodeShape != null && nodeShape.hasTextBodyContent()) {
            PictureHolder pictureHolder = nodeShape.getTextBody();
            byte[] imageData;
            if (nodeShape.isTextFlowing()) {
                imageData = pictureHolder.getBytes();
            } else {
                imageData = pictureHolder.getConvertedBytes();
            }
            if (imageData != null) {
                return ImageFormats.readInfo(imageData);
            }
        }
        return null;
    }

    public boolean isAutoSize() {
        return getProperties().isSelected();
    }

    public final void setCacheKeyB(long cacheKeyB) {
        this.cacheKeyB = cacheKeyB;
    }

    public final void syncParentLayer() {
        // The parent container is moved to this element's document when the two differ, keeping
        // the pair in one document after a move.
        if (this.getParentElement() != null && this.getParentElement().getDocument2() != this.getDocument2()) {
            this.getParentElement().setDocument(this.getDocument2());
        }
    }

    @Override
    @Deprecated
    public Object peek(int propertyId) {
        return contentHolder.getValue(propertyId);
    }

    @Override
    public Node5 cloneNodeWithCallback(boolean deep, PairVisitor2 visitor) {
        DrawingElement clonedElement = (DrawingElement) super.cloneNodeWithCallback(deep, visitor);
        // Detached copies of both stores keep later set or remove calls on the clone from changing
        // the original.
        clonedElement.attributes = (StyleDefaults) this.attributes.cloneDetached();
        clonedElement.contentHolder = (TextProperties2) this.contentHolder.cloneDetached();
        // Both helpers were built with the original as their host, so they are cleared and rebuilt
        // lazily for the clone.
        clonedElement.layoutHelper = null;
        clonedElement.props = null;
        ShapeElement containerElement = this.container;
        if (containerElement != null) {
            // The copied container is attached through setContainer, which also makes it the
            // clone's properties object.
            ShapeElement clonedContainer = containerElement.copyWith(deep, visitor);
            clonedElement.setContainer(clonedContainer);
            clonedElement.container.setHost(clonedElement);
        }
        return clonedElement;
    }

    public boolean isEmptyKind() {
        return getState() == 75;
    }

    public final void setCacheKeyA(long cacheKeyA) {
        this.cacheKeyA = cacheKeyA;
    }

    public final void refreshStateHash() throws Exception {
        this.stateHash = this.computeStateHash();
    }

    public boolean isKindZero() {
        return this.getLayoutKind() == 0;
    }

    public final void setLocalSize(long adjustedWidth) {
        // Each 32-bit half is checked as a signed int. A width of 100 in the low half and -1 in
        // the high half is rejected, while any pair of non-negative halves is passed to
        // setPackedLocal.
        if ((int) adjustedWidth < 0 || (int) (adjustedWidth >>> 32) < 0) {
            throw new IllegalArgumentException("Local coordinate space size cannot be less than zero.\r\nParameter name: value");
        }
        this.setPackedLocal(adjustedWidth);
    }

    public final boolean isStateChanged() throws Exception {
        // The hash is recomputed on every call and compared with the value saved by
        // refreshStateHash. Before the first refresh the saved value is 0.
        return this.stateHash != this.computeStateHash();
    }

    @Override
    @Deprecated
    public void set(int propertyId, Object value) {
        attributes.put(propertyId, value);
    }

    public void setAutoFit(boolean fit) {
        set(944, fit);
    }

    public final void setPackedOffset(long packed) {
        // The low half goes to setPaddingLeft and the high half to setPaddingTop. The high half
        // uses a signed shift, but the int cast keeps exactly its 32 bits.
        setPaddingLeft((int) packed);
        setPaddingTop((int) (packed >> 32));
    }

    // Applies position and size values stored as thousandths of a page layout dimension
    public final void applyAnimationOffsets() {
        // Only top-level elements are adjusted. Kind 0 elements are also skipped when their
        // container is not in its default state, and every element is skipped when it has no
        // ancestor of node type 2 to supply page layout.
        if (!this.isTopLevel()) {
            return;
        }
        if (this.getKind() == 0 && !this.container.isDefaultState()) {
            return;
        }
        DocumentNode layoutNode = (DocumentNode) this.getAncestorByType(2);
        if (layoutNode == null) {
            return;
        }
        GlyphPoints pageLayout = layoutNode.getLayoutContext();
        Object scaleValue = this.attributes.getLocal(1986);
        if (scaleValue != null) {
            Integer scaleInt = (Integer) scaleValue;
            // -10001 marks a value that is not set
            if (scaleInt.intValue() != -10001) {
                // For example, a stored 250 with row index 1 and a page top margin of 72 sets left
                // to 0.25 × 72 = 18. Row indices without a case leave left unchanged.
                double scaleRatio = scaleInt.intValue() / 1000.0;
                switch (this.getRowIndex()) {
                    case 0:
                        this.setLeft(pageLayout.getContentHeight() * scaleRatio);
                        break;
                    case 1:
                        this.setLeft(scaleRatio * pageLayout.getTopMargin());
                        break;
                    case 4:
                        this.setLeft(scaleRatio * pageLayout.getHeaderMargin());
                        break;
                    case 5:
                    case 6:
                        this.setLeft(scaleRatio * pageLayout.getBottomMargin());
                        break;
                    case 7:
                        this.setLeft(scaleRatio * pageLayout.getHeaderMargin());
                        break;
                    default:
                        break;
                }
                if (this.getKind() == 0) {
                    // For kind 0 the left inset is stored in EMUs, so 114300 adds 9 points to the
                    // computed position.
                    double leftMargin = (Integer) this.get(4143) / 12700.0;
                    if (!MathUtil.isZero(leftMargin)) {
                        this.setLeft(this.getLeft() + leftMargin);
                    }
                }
            }
        }
        // The vertical position is recomputed only outside any ancestor of node type 5. The anchor
        // mode (key 914) selects which page dimension the factor from key 1987 scales.
        if (this.getAncestorByType(5) == null) {
            Object scaleValueY = this.attributes.getLocal(1987);
            if (scaleValueY != null) {
                Integer scaleIntY = (Integer) scaleValueY;
                if (scaleIntY.intValue() != -10001) {
                    double scaleRatioY = scaleIntY.intValue() / 1000.0;
                    switch (this.getAnchorMode()) {
                        case 0:
                            this.setTop(pageLayout.getContentWidth() * scaleRatioY);
                            break;
                        case 1:
                            this.setTop(pageLayout.getLeftMargin() * scaleRatioY);
                            break;
                        case 4:
                            this.setTop(pageLayout.getRightMargin() * scaleRatioY);
                            break;
                        case 5:
                            this.setTop(pageLayout.getGutter() * scaleRatioY);
                            break;
                        case 6:
                        case 7:
                            this.setTop(pageLayout.getRightMargin() * scaleRatioY);
                            break;
                        default:
                            break;
                    }
                    if (this.getKind() == 0) {
                        double topMargin = (Integer) this.get(4144) / 12700.0;
                        if (!MathUtil.isZero(topMargin)) {
                            this.setTop(this.getTop2() + topMargin);
                        }
                    }
                }
            }
        }
        // The relative width (key 1984) applies only when the subclass reports isEnabledFor false,
        // and only for a positive factor. Key 1988 chooses the page dimension.
        if (!this.isEnabledFor()) {
            Object widthValue = this.getRawValue(1984);
            if (widthValue != null) {
                double scaleFactorX = ((Integer) widthValue).intValue() / 1000.0;
                if (!(scaleFactorX <= 0.0)) {
                    double resultWidth = this.getWidth();
                    switch ((Integer) this.get(1988)) {
                        case 0:
                            resultWidth = pageLayout.getContentHeight() * scaleFactorX;
                            break;
                        case 1:
                            resultWidth = pageLayout.getTopMargin() * scaleFactorX;
                            break;
                        case 2:
                            resultWidth = pageLayout.getHeaderMargin() * scaleFactorX;
                            break;
                        case 3:
                        case 4:
                            resultWidth = pageLayout.getBottomMargin() * scaleFactorX;
                            break;
                        case 5:
                            resultWidth = pageLayout.getHeaderMargin() * scaleFactorX;
                            break;
                        default:
                            break;
                    }
                    if (this.getKind() == 0) {
                        double leftMargin = (Integer) this.get(4143) / 12700.0;
                        double rightMargin = (Integer) this.get(4145) / 12700.0;
                        if (!MathUtil.isZero(leftMargin) || !MathUtil.isZero(rightMargin)) {
                            // For kind 0 the insets are subtracted and the result clamped to at
                            // least 0.75. A factor of 500 on a dimension of 468 gives 234, and
                            // 9-point insets on both sides leave 216.
                            resultWidth = Math.max(0.75, resultWidth - leftMargin - rightMargin);
                        }
                    }
                    double resolvedWidth = Math.abs(resultWidth);
                    // When the shape is turned a quarter, its visible width is its stored height,
                    // so the value goes to the other dimension.
                    if (this.isPortraitAngle()) {
                        this.setHeightValue(resolvedWidth, false);
                    } else {
                        this.setWidthValue(resolvedWidth, false);
                    }
                }
            }
        }
        // Same steps for the relative height: key 1985 holds the factor and key 1989 chooses the
        // page dimension. Kind 0 subtracts the top and bottom insets with the same 0.75 floor.
        Object heightValue = this.getRawValue(1985);
        if (heightValue != null) {
            double scaleFactorY = ((Integer) heightValue).intValue() / 1000.0;
            if (!(scaleFactorY <= 0.0)) {
                double resultHeight = this.getHeight();
                switch ((Integer) this.get(1989)) {
                    case 0:
                        resultHeight = pageLayout.getContentWidth() * scaleFactorY;
                        break;
                    case 1:
                        resultHeight = pageLayout.getLeftMargin() * scaleFactorY;
                        break;
                    case 2:
                        resultHeight = pageLayout.getRightMargin() * scaleFactorY;
                        break;
                    case 3:
                        resultHeight = pageLayout.getGutter() * scaleFactorY;
                        break;
                    case 4:
                    case 5:
                        resultHeight = pageLayout.getRightMargin() * scaleFactorY;
                        break;
                    default:
                        break;
                }
                if (this.getKind() == 0) {
                    double topMargin = (Integer) this.get(4144) / 12700.0;
                    double bottomMargin = (Integer) this.get(4146) / 12700.0;
                    if (!MathUtil.isZero(topMargin) || !MathUtil.isZero(bottomMargin)) {
                        resultHeight = Math.max(0.75, resultHeight - topMargin - bottomMargin);
                    }
                }
                double resolvedHeight = Math.abs(resultHeight);
                // The early return keeps a quarter-turned shape from also having its stored height
                // overwritten.
                if (this.isPortraitAngle()) {
                    this.setWidthValue(resolvedHeight, false);
                    return;
                }
                this.setHeightValue(resolvedHeight, false);
            }
        }
    }

    public boolean isAutoFit() {
        return (Boolean) this.get(944);
    }

    public final void setPackedLocal(long packed) {
        LayoutProperties properties = this.getProperties();
        // The low 32 bits are the coordinate width (key 4127) and the high bits its height (4128).
        properties.setDashIndex((int) packed);
        properties.setColorIndex((int) (packed >>> 32));
    }

    public final void applyPendingHeight() {
        // Applies a height held under key 917 only to auto-sized shapes, dividing it by 20 (2880
        // gives 144.0). The key is then removed, so it is applied at most once.
        if (this.isAutoSize() && this.attributes.hasKey(917)) {
            int pendingHeight = (Integer) this.getRawValue(917);
            this.setHeightValue(pendingHeight / 20.0, false);
            this.remove(917);
        }
    }

    public String getName() {
        String name = getProperties().getName();
        // A name without text is returned as an empty string, never null.
        return StringUtils.hasText(name) ? name : "";
    }

    public void setName(String name) {
        ArgChecks.checkNotNull(name, "value");
        getProperties().setName(name);
    }

    public boolean hasOverride() {
        return (Boolean) this.get(1983);
    }

    public final long transformOffsetToRoot(long offset) {
        // Starts at the parent, so the offset is taken to be in this element's own position space.
        // Each DrawingElement ancestor then maps it into its own parent's space, and the walk
        // stops at the first ancestor that is not a DrawingElement.
        for (Node5 current = getParent(); current instanceof DrawingElement; current = current.getParent()) {
            offset = ((DrawingElement) current).transformPoint(offset);
        }
        return offset;
    }

    public final void resetLayoutToBounds() {
        Rect2 bounds = this.getChildBounds();
        // Nothing changes when the path bounds have zero size.
        if (FloatBits.isZero(bounds.getSizeBits())) {
            return;
        }
        // Bounds are divided by 20 to give the size and position. The path points are then shifted
        // by the bounds origin, so the first point of a path whose bounds start at (200, 400)
        // moves left 200 and up 400.
        double offsetX = bounds.getWidth() / 20.0;
        double offsetY = bounds.getHeight() / 20.0;
        this.setWidthValue(offsetX, false);
        this.setHeightValue(offsetY, false);
        this.setLeft(bounds.getX() / 20.0);
        this.setTop(bounds.getY() / 20.0);
        Point[] pathPoints = (Point[]) this.attributes.getLocal(325);
        for (int i = 0; i < pathPoints.length; ++i) {
            pathPoints[i] = new Point(pathPoints[i].getX().getValue() - (int) bounds.getX(), pathPoints[i].getY().getValue() - (int) bounds.getY());
        }
        this.set(325, pathPoints);
    }

    @Override
    @Deprecated
    public void removeAt2(int propertyId) {
        contentHolder.removeKey(propertyId);
    }

    public boolean isTopLevel() {
        if (this.getParent() == null) {
            return true;
        }
        // Any parent of node type 17 or 18 makes the element nested; an element with no parent
        // counts as top-level.
        return this.getParent().getNodeType() != 17 && this.getParent().getNodeType() != 18;
    }

    // Maps a point from this element's local coordinate space into its parent's space
    public final long transformPoint(long offset) {
        float x = Float.intBitsToFloat((int) offset);
        float y = PointPacker.unpackY(offset);
        // The coordinate origin comes from getPackedLocal and the coordinate size from
        // getExtentValue. For example, with origin (0, 0), extent 1000 by 1000, size 100 by 50 and
        // position (10, 20), the point (500, 500) maps to (60, 45).
        float localX = x - (float) ((int) this.getPackedLocal());
        float localY = y - (float) ((int) (this.getPackedLocal() >> 32));
        // Scaling is skipped when a coordinate dimension is zero, which avoids a division by zero;
        // the offset then passes through unscaled on that axis.
        if (!MathUtil.areEqual((int) this.getExtentValue(), 0.0)) {
            localX = (float) ((double) localX * (this.getWidth() / (double) ((int) this.getExtentValue())));
        }
        if (!MathUtil.areEqual((int) (this.getExtentValue() >>> 32), 0.0)) {
            localY = (float) ((double) localY * (this.getHeight() / (double) ((int) (this.getExtentValue() >>> 32))));
        }
        return PointPacker.packFloats(localX + (float) this.getLeft(), localY + (float) this.getTop2());
    }

    public final boolean isHasMultiPath() {
        Point[] pathPoints = (Point[]) this.attributes.getLocal(325);
        // True only for shape type 0 with zero width and height that still has path points under
        // key 325.
        return this.getState() == 0 && MathUtil.isZero(this.getWidth()) && MathUtil.isZero(this.getHeight()) && pathPoints != null && pathPoints.length > 0;
    }

    public boolean hasBorder() {
        return getProperties().isEnabled();
    }

    public final DrawingElement findRootAncestor() {
        // Walks up while ancestors are DrawingElements and returns the first top-level one. Null
        // is returned only when the walk runs out of DrawingElement ancestors first.
        for (DrawingElement current = this; current != null; current = ComponentLocator.tryCast(current.getParent(), DrawingElement.class)) {
            if (!current.isTopLevel()) continue;
            return current;
        }
        return null;
    }

    @Override
    @Deprecated
    public void clear2() {
        contentHolder.commit();
    }

    public void setBorderVisible(boolean visible) {
        set(950, visible);
    }

    // Rounds down to a multiple of 635 EMUs; top-level elements with a container are converted from and back to points
    public final float snapToGrid(float dimension) {
        boolean gridEnabled = false;
        // Only top-level elements with a container work in points and need converting to EMUs;
        // nested values are already in local units and are snapped as they are.
        if (this.isTopLevel() && this.container != null) {
            gridEnabled = true;
        }
        // Rounds down to a multiple of 635, which is a twentieth of 12700. For example, 127381
        // EMUs gives floor(200.6) × 635 = 127000, which is 10.0 points. A nested value of 1000
        // becomes 635.
        double snappedValue = Math.floor((gridEnabled ? UnitConverter2.toEmu(dimension) : dimension) / 635.0) * 635.0;
        return (float) (gridEnabled ? snappedValue / 12700.0 : snappedValue);
    }

    public final void resetToDefaults() throws Exception {
        // A zero-size shape takes the image's size in points. The current width and height are
        // then written back through the setters without optimization, even when no image was
        // found.
        if (MathUtil.isZero(this.getWidth()) && MathUtil.isZero(this.getHeight())) {
            LayoutRect imageSize = this.findImageData();
            if (imageSize != null) {
                this.setWidthValue(imageSize.getWidthInPoints(), false);
                this.setHeightValue(imageSize.getHeightInPoints(), false);
            }
        }
        this.setWidthValue(this.getWidth(), false);
        this.setHeightValue(this.getHeight(), false);
    }

    @Override
    @Deprecated
    public void setSource(TypedCopy source) {
        contentHolder.put(15, source);
    }

    public void setTag(String tag) {
        ArgChecks.checkNotNull(tag, "value");
        getProperties().setTitle(tag);
    }

    public final ShapeElement getContainer() {
        return container;
    }

    public final boolean isInContainer11() {
        ShapeElement ownContainer = this.container;
        // True when this element's own container has kind 11, or when any descendant of node type
        // 18 has such a container. Every such descendant is cast to DrawingShape.
        if (ownContainer != null && ownContainer.getKind() == 11) {
            return true;
        }
        Node5[] allNodes = this.createIterator(18, true).toArray2();
        for (Node5 node : allNodes) {
            ShapeElement shapeContainer = ((DrawingShape) node).container;
            if (shapeContainer != null && shapeContainer.getKind() == 11) {
                return true;
            }
        }
        return false;
    }

    @Override
    @Deprecated
    public void setBottom(PropertyValue2 altValue) {
        contentHolder.put(12, altValue);
    }

    public void setFlipped(boolean flipped) {
        set(4099, flipped);
    }

    public final long getCacheKeyB2() {
        return this.cacheKeyB;
    }

    public final boolean hasChildren() {
        // Counts descendants of node type 22, searching deep.
        return createIterator(22, true).getCount() > 0;
    }

    /** True when the shape holds its own text box content, i.e. paragraphs (node type 8) as direct children. */
    public final boolean hasTextBox() {
        return createIterator(8, false).getCount() > 0;
    }

    @Override
    @Deprecated
    public void remove(int propertyId) {
        attributes.removeKey(propertyId);
    }

    @Deprecated
    public int getTypeCode() {
        return getSubType();
    }

    public boolean hasValidState() {
        return this.getState() != -1;
    }

    public void setAutoSize(boolean autoSize) {
        getProperties().setFixed(autoSize);
    }

    public final long getCacheKeyA() {
        return this.cacheKeyA;
    }

    public final boolean hasMatchingChild() {
        // A node of type 18 answers for itself. Otherwise any type-18 descendant that is a last
        // child makes the result true.
        if (getNodeType() == 18) {
            return isLastChild();
        }
        Iterator iterator = this.createIterator(18, true).iterator();
        while (iterator.hasNext()) {
            if (((DrawingShape) iterator.next()).isLastChild()) {
                return true;
            }
        }
        return false;
    }

    @Override
    @Deprecated
    public TextProperties2 getRunProperties() {
        return contentHolder;
    }

    @Deprecated
    public Object getFallbackValue(int propertyId) {
        // Defaults for the current shape type take precedence; the global defaults apply only when
        // the cache has no entry for that type.
        LayeredAttributes typeProps = ShapeTypeCache.getShapeType(this.getState());
        if (typeProps != null) {
            return typeProps.getOrDefault(propertyId);
        }
        return StyleDefaults.getProperty(propertyId);
    }

    public void setWrapText(boolean wrapText) {
        set(954, wrapText);
    }

    public final int getDepth2() {
        return depth;
    }

    public int getRenderMode() {
        return (Integer) this.get(771);
    }

    public boolean isBorderVisible() {
        return (Boolean) this.get(950);
    }

    public void setRightMargin(double margin) {
        // Converted to EMUs and stored under key 903, the same key getRotationDegrees reads back
        // as points.
        this.set(903, UnitConverter2.toEmu(margin));
    }

    public final DrawingElement getParentShape() {
        if (this.getParentElement() != null) {
            // First child of the parent container, cast to DrawingElement; null when there is no
            // container or the child is of another type.
            return ComponentLocator.tryCast(this.getParentElement().getFirstChild(), DrawingElement.class);
        }
        return null;
    }

    @Override
    @Deprecated
    public DocumentElement getFieldRange() {
        return getParentAdapter();
    }

    public String getTextValue() {
        String textContent = getProperties().getDescription();
        return StringUtils.hasText(textContent) ? textContent : "";
    }

    public void setLeftMargin(double margin) {
        set(900, UnitConverter2.toEmu(margin));
    }

    public final boolean isRootLike() {
        // Any positive column or row offset makes the element root-like. With neither, it is
        // root-like only when its first child has node level 3.
        if (this.offsetColumn <= 0 && this.offsetRow <= 0) {
            Node5 firstChild = this.getFirstElement();
            return firstChild != null && firstChild.getNodeLevel() == 3;
        }
        return true;
    }

    public final TextProperties2 getContentHolder() {
        return this.contentHolder;
    }

    @Override
    @Deprecated
    public TypedCopy getTarget() {
        return contentHolder.getFieldNode();
    }

    public boolean isFlipped2() {
        return (Boolean) this.get(4099);
    }

    public void setBottomMargin(double margin) {
        set(902, UnitConverter2.toEmu(margin));
    }

    public final int getBottomOffset2() {
        return bottomOffset;
    }

    public final Rect2 computeInsetBounds(Rect2 rect) {
        // Each inset is stored in EMUs and moves its edge outward. For example, a left inset of
        // 12700 moves the left edge 1 point further left, and the rectangle is rebuilt from the
        // four corners.
        int leftInset = (Integer) get(4143);
        int topInset = (Integer) get(4144);
        int rightInset = (Integer) get(4145);
        int bottomInset = (Integer) get(4146);
        float left = rect.getLeft() - (float) ((double) leftInset / 12700.0);
        float top = rect.getTop() - (float) ((double) topInset / 12700.0);
        float right = rect.getRight() + (float) ((double) rightInset / 12700.0);
        float bottom = rect.getBottom() + (float) ((double) bottomInset / 12700.0);
        return Rect2.fromCorners(left, top, right, bottom);
    }

    @Override
    @Deprecated
    public void setTarget(TypedCopy source) {
        contentHolder.put(13, source);
    }

    public boolean isAspectLocked() {
        return getProperties().isFixed();
    }

    public void setTopMargin(double margin) {
        set(901, UnitConverter2.toEmu(margin));
    }

    public final int getOffsetRow() {
        return offsetRow;
    }

    public final Rect2 transformBounds(Rect2 localBounds) {
        long globalTopLeft = transformOffsetToRoot(localBounds.getPositionBits());
        // Both corners are mapped through the ancestors independently. The result is the
        // axis-aligned box between them, built from the mapped offsets and scales only.
        long globalBottomRight = transformOffsetToRoot(PointPacker.packFloats(localBounds.getRight(), localBounds.getBottom()));
        return new Rect2(Float.intBitsToFloat((int) globalTopLeft), PointPacker.unpackY(globalTopLeft), Float.intBitsToFloat((int) globalBottomRight) - Float.intBitsToFloat((int) globalTopLeft), PointPacker.unpackY(globalBottomRight) - PointPacker.unpackY(globalTopLeft));
    }

    @Override
    @Deprecated
    public Document3 getOwner() {
        return this.getDocument2();
    }

    @Override
    @Deprecated
    public PropertyValue2 getTop() {
        return contentHolder.getTableNode();
    }

    public boolean isWrapText() {
        return (Boolean) this.get(954);
    }

    public void setLineSpacing(int spacing) {
        getProperties().setLineCount(spacing);
    }

    public int getLineSpacing() {
        return getProperties().getLineCount();
    }

    /**
     * Key 721, the 3-D skew amount (default 50), which pairs with the skew angle (720) that
     * DrawingShape.getFrameWidth reads.
     */
    public int getFrameHeight() {
        return ((Integer) get(721)).intValue();
    }

    /**
     * The horizontal-rule flag (0x3B4), which the legacy properties read as isVisible; the
     * rule's width, height and alignment are read through getProperties().getTextFlow().
     */
    public final boolean isHorizontalRule() {
        return getProperties().isVisible();
    }

    public final int getOffsetColumn() {
        return offsetColumn;
    }

    public final boolean isSpecial() {
        return this.isTerminal() || this.isRotatedRight();
    }

    @Override
    @Deprecated
    public PropertyValue2 getBottom() {
        return contentHolder.getShapeNode();
    }

    public double getBottom2() {
        return this.getTop2() + this.getHeight();
    }

    public void setLabel(String label) {
        ArgChecks.checkNotNull(label, "value");
        // A label without text removes key 898 instead of storing it, so getLabel falls back to
        // the defaults.
        if (StringUtils.hasText(label)) {
            set(898, label);
            return;
        }
        remove(898);
    }

    public final boolean isConnectorKind() {
        // True only for shape types 32 to 40, 120 and 177.
        switch (getState()) {
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 120:
            case 177:
                return true;
            default:
                return false;
        }
    }

    public final byte[] getImageBytes() {
        // Only a locally stored value is returned; there is no fallback to type or global
        // defaults.
        return (byte[]) this.getRawValue(1792);
    }

    @Deprecated
    public Object getRawValue(int propertyId) {
        return attributes.getLocal(propertyId);
    }

    public void setHeightScaled(double newHeight) throws Exception {
        // Mirror of setWidthScaled: with a locked 100 by 50 aspect, a new height of 100 gives a
        // ratio of 2 and a width of 200. Key 1985 is then zeroed so applyAnimationOffsets keeps
        // this height.
        double validatedHeight = BoundsCalculator3.validateShape(this, newHeight, true, "height");
        if (this.isAspectLocked()) {
            long aspectRatio = this.getAspectPacked();
            double heightRatio = validatedHeight / FloatBits.unpackHighFloat(aspectRatio);
            int aspectRatioWidth = (int) aspectRatio;
            double newWidth = (double) Float.intBitsToFloat(aspectRatioWidth) * heightRatio;
            newWidth = BoundsCalculator3.validateShape(this, newWidth, true, "width");
            this.setWidthValue(newWidth, true);
        }
        this.setHeightValue(validatedHeight, true);
        this.resetProperty(1985);
    }

    public final boolean isBlockArrowKind() {
        // True only for the listed shape types: 41 to 52, 61 to 63, 77 to 83, 106 and 178 to 181.
        switch (getState()) {
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 61:
            case 62:
            case 63:
            case 77:
            case 78:
            case 79:
            case 80:
            case 81:
            case 82:
            case 83:
            case 106:
            case 178:
            case 179:
            case 180:
            case 181:
                return true;
            default:
                return false;
        }
    }

    public final boolean isVisible() {
        return (Boolean) this.get(945);
    }

    public double getRotationDegrees() {
        // Key 903 holds EMUs, so 1270000 reads back as 100.0.
        return (double) ((Integer) this.get(903)) / 12700.0;
    }

    public void setAlignMode(int mode) {
        set(911, mode);
    }

    public final long[] getPathPoints() {
        Point[] pathData = (Point[]) this.get(899);
        // The path data under key 899 goes through the normal fallback lookup before
        // ShapeGeometry2 resolves it into packed points.
        return ShapeGeometry2.resolvePathPoints(pathData, null);
    }

    public final StyleDefaults getAttributes() {
        return this.attributes;
    }

    public double getLeftMargin() {
        // Key 900 is stored in EMUs by setLeftMargin and divided back to points here.
        return (double) ((Integer) this.get(900)) / 12700.0;
    }

    public final void setIndentValue(int indent) {
        set(4124, indent);
    }

    public final boolean isPlainGroup() {
        // True for layout kind 0 shapes that also pass isOrdinaryShape.
        return this.isKindZero() && this.isOrdinaryShape();
    }

    public final Rect2 getBoundsInParent() {
        Rect2 rawBounds = this.getRawBounds();
        return this.transformBounds(rawBounds);
    }

    public double getBottomMargin() {
        return (double) ((Integer) this.get(902)) / 12700.0;
    }

    public void setLeft(double leftPosition) {
        set(4129, leftPosition);
    }

    public final boolean isDecorative() {
        return (Boolean) this.get(1855);
    }

    public final long getBoundingWidth() {
        Rect2 boundsInParent = this.getBoundsInParent();
        // Returns the packed width and height of the bounds mapped into the root space, not the
        // width alone.
        return boundsInParent.getSizeBits();
    }

    @Override
    @Deprecated
    public TypedCopy getSource() {
        return contentHolder.getRunNode();
    }

    public double getTopMargin() {
        return (double) ((Integer) this.get(901)) / 12700.0;
    }

    public void setRowIndex(int rowIndex) {
        set(912, rowIndex);
    }

    public final int getTextRotation() {
        return (Integer) this.get(138);
    }

    public final boolean isNotType3() {
        return this.getRenderMode() != 3;
    }

    public static boolean isSpecialKindValue(int value) {
        // True for every value except -2, 0, 100 and 201.
        return value != -2 && value != 0 && value != 100 && value != 201;
    }

    /**
     * Whether the shape type has a preset geometry the writers can name (ShapeTypeCache holds a
     * preset name for it); a type without one can only be written as a plain rectangle.
     */
    public final boolean isGeometrySupported() {
        try {
            // Any exception from the cache lookup is rethrown unchecked as an
            // IllegalStateException.
            return ShapeTypeCache.getShapeTypeName(getState()) != null;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returning true skips the relative-width step in applyAnimationOffsets.
     */
    public abstract boolean isEnabledFor();
}
