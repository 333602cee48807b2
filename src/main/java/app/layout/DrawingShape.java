/*
 * Represents a drawing shape node, node type 18, whose settings live in a keyed property store:
 * most accessors read or write one numeric key through get, getRawValue or set and cast the
 * result. Fill, line, geometry, shadow and picture views are wrapper objects built on first use
 * and cached in fields. Cloning and clearLayoutCache drop them, so they are rebuilt for the
 * current shape and properties. canContain decides nesting from the anchor kinds of the parent's
 * and the child's containers. The static factories build a default shape or one carrying a
 * rendered JPEG picture.
 */
package app.layout;

import app.core.ArrayUtils;
import app.core.BitmapImage;
import app.core.ByteBuffer2;
import app.core.CloneableContent;
import app.core.Color2;
import app.core.ComponentLocator;
import app.core.FloatBits;
import app.core.MathUtil;

public final class DrawingShape extends DrawingElement implements GridSpec {
    /**
     * Wrapper caches, each null until its accessor first builds it around this shape.
     */
    public LayoutProxy geometry;
    public ShapeColorWrapper fillFormat;
    public LineStyleAdapter lineFormat;
    public DocumentSettings shadow;
    public PictureHolder textBody;

    /**
     * Checks run in order: a shape for which isRotatedRight holds gives 3 even if it is terminal;
     * a non-terminal shape gives 0; a terminal one gives 2 when its text model has a title, else
     * 1.
     */
    public final int getLayoutType() throws Exception {
        if (isRotatedRight()) {
            return 3;
        }
        if (!isTerminal()) {
            return 0;
        }
        return getTextModel().hasTitle() ? 2 : 1;
    }

    @Override
    @Deprecated
    public final float getScale() {
        // Floating shapes report 0; the others take the spacing of a PageSize2 built for this
        // shape.
        if (isFloating()) {
            return 0.0f;
        }
        return (float) new PageSize2(this).getSpacing();
    }

    public final float getWidthPoints() {
        // Key 459 holds English Metric Units, 12700 to a point. Example: 25400 gives 2.0.
        return (float) (((Integer) get(459)).intValue() / 12700.0);
    }

    @Override
    public final boolean isEnabledFor() {
        // Kind zero is enabled in every case; otherwise the shape must be root-like and have a
        // geometry count of 1, 2, 3 or 5, the same counts isFloating accepts.
        if (isKindZero()) {
            return true;
        }
        if (!isRootLike()) {
            return false;
        }
        int flags = getGeometry().getCount();
        return flags == 5 || flags == 2 || flags == 3 || flags == 1;
    }

    public final boolean isFloating() {
        // Counts 0, 4 and any others outside this set mean not floating.
        int index = getGeometry().getCount();
        return index == 1 || index == 2 || index == 3 || index == 5;
    }

    public final Color2 getTextColor() {
        return (Color2) get(647);
    }

    public final ShapeColorWrapper getFillFormat() {
        // Built on the first call and reused until a clone or clearLayoutCache resets the field.
        if (this.fillFormat == null) {
            this.fillFormat = new ShapeColorWrapper(this);
        }
        return this.fillFormat;
    }

    public final LineStyleAdapter getLineFormat() {
        if (this.lineFormat == null) {
            this.lineFormat = new LineStyleAdapter(this);
        }
        return this.lineFormat;
    }

    public final void setFillType(int value) {
        getFillFormat().setColorValue(value);
    }

    public final void setLineWidth(double value) {
        getLineFormat().setScale(value);
    }

    public final void setFillVisible(boolean value) {
        getFillFormat().setEnabled(value);
    }

    /**
     * Line visibility is carried by the line wrapper's dashed flag, which isLineVisible reads
     * back.
     */
    public final void setLineVisible(boolean value) {
        getLineFormat().setDashed(value);
    }

    public final double getLineWidth() {
        return getLineFormat().getWeight2();
    }

    /**
     * The flip bits of key 4096: 1 horizontal, 2 vertical, 3 both.
     */
    public final int getFlip() {
        return ((Integer) get(4096)).intValue();
    }

    public final boolean isFlipped2() {
        return ((Boolean) get(442)).booleanValue();
    }

    public final boolean isFillVisible() {
        return getFillFormat().isEnabled();
    }

    public final boolean isLineVisible() {
        return getLineFormat().isDashed();
    }

    public final int getFillType() {
        return getFillFormat().getColorIndex();
    }

    public final boolean hasTextContent() {
        return getProperties().isGrouped();
    }

    public final CharacterProperties getFormFieldType() {
        return getProperties().getFrame();
    }

    public final boolean isTextRotated() {
        return getProperties().isDashed();
    }

    public final boolean isRenderable() throws Exception {
        // Needs a drawable shape and the fill format's raw data to pass ArrayUtils.hasBytes.
        return isDrawable() && ArrayUtils.hasBytes(getFillFormat().getRawData());
    }

    @Override
    public final boolean canContain(Node5 child) {
        // Kind 1 shapes accept only span-like children. Otherwise span-like children are allowed
        // under a container of anchor kind 8, and only node types 17 and 18 reach the remaining
        // checks, which require the parent container to be a ChildContainer or of kind 6 or 13 and
        // then pair parent and child anchor kinds. Example: parent kind 12 with child kind 7 is
        // accepted; parent kind 12 with child kind 0 is not.
        if (getKind() == 1) {
            return NodeUtils2.isSpanLike(child);
        }
        int parentAnchorKind = getContainer().getKind();
        if (parentAnchorKind == 8 && NodeUtils2.isSpanLike(child)) {
            return true;
        }
        if (child.getNodeType() != 18 && child.getNodeType() != 17) {
            return false;
        }
        if (!(getContainer() instanceof ChildContainer) && parentAnchorKind != 6 && parentAnchorKind != 13) {
            return false;
        }
        int childAnchorKind = ((DrawingElement) child).getContainer().getKind();
        if ((parentAnchorKind == 10 || parentAnchorKind == 9) && (childAnchorKind == 9 || childAnchorKind == 8 || isIndentType(childAnchorKind))) {
            return true;
        }
        if ((parentAnchorKind == 5 || parentAnchorKind == 3) && (childAnchorKind == 0 || childAnchorKind == 1 || childAnchorKind == 8 || isIndentType(childAnchorKind))) {
            return true;
        }
        if ((parentAnchorKind == 6 || parentAnchorKind == 13) && (childAnchorKind == 0 || childAnchorKind == 12 || childAnchorKind == 1 || isIndentType(childAnchorKind))) {
            return true;
        }
        if (parentAnchorKind == 12 && (childAnchorKind == 6 || childAnchorKind == 13 || childAnchorKind == 7)) {
            return true;
        }
        return (parentAnchorKind == 3 || parentAnchorKind == 9) && childAnchorKind == 12;
    }

    /**
     * Anchor kinds 2 and 3, which several parent kinds accept as children.
     */
    public static boolean isIndentType(int kind) {
        return kind == 3 || kind == 2;
    }

    public final boolean hasTextBodyContent() throws Exception {
        // hasValidState is tested first, so getTextBody is non-null when needsConversion is
        // called.
        return hasValidState() && getTextBody().needsConversion();
    }

    public final int getLevel() {
        return ((Integer) get(645)).intValue();
    }

    public final int getSubLevel() {
        return ((Integer) get(644)).intValue();
    }

    public final String getAltText() {
        return (String) get(910);
    }

    public final int getMarginRight() {
        return ((Integer) get(723)).intValue();
    }

    public final int getMarginLeft() {
        return ((Integer) get(724)).intValue();
    }

    public final HandleInfo[] getBorderList() {
        return (HandleInfo[]) get(341);
    }

    public final int getInsetLeft() {
        return ((Integer) get(640)).intValue();
    }

    public final int getInsetRight() {
        return ((Integer) get(722)).intValue();
    }

    public final CodeTables[] getTextBounds() {
        // Falls back to one rectangle built from the padding when key 343 is missing or empty.
        // Example: paddings bottom 10, top 20, left 100 and right 200 give -10, -20, 90 and 180,
        // each with a false flag.
        CodeTables[] rects = (CodeTables[]) get(343);
        if (rects != null && rects.length > 0) {
            return rects;
        }
        CodeTables rect = new CodeTables();
        rect.firstTable = new IntBoolPair(-getPaddingBottom(), false);
        rect.secondTable = new IntBoolPair(-getPaddingTop(), false);
        rect.thirdTable = new IntBoolPair(getPaddingLeft() - getPaddingBottom(), false);
        rect.fourthTable = new IntBoolPair(getPaddingRight() - getPaddingTop(), false);
        return new CodeTables[]{rect};
    }

    public final boolean isTextVertical() {
        return ((Boolean) get(701)).booleanValue();
    }

    public final Formula2[] getGroupItems() {
        return (Formula2[]) get(342);
    }

    public final Point[] getTextBoxes() {
        return (Point[]) get(325);
    }

    public final Color2 getBackgroundColor() {
        // A missing value or -1 means no color and gives Color2.DEFAULT. Otherwise the top eight
        // bits are set, and the color is rebuilt with its blue, green and red channels passed in
        // that order.
        Integer keyVal = (Integer) getRawValue(282);
        if (keyVal == null || keyVal.intValue() == -1) {
            return Color2.DEFAULT;
        }
        Color2 color = new Color2(keyVal.intValue() | 0xff000000);
        return new Color2(color.blue(), color.green(), color.red());
    }

    public final int getRowCount() {
        return ((Integer) get(339)).intValue();
    }

    public final int getColumnCount() {
        return ((Integer) get(340)).intValue();
    }

    public final int getBorderWidth() {
        return ((Integer) get(704)).intValue();
    }

    public final int getBorderStyle2() {
        return ((Integer) get(705)).intValue();
    }

    /**
     * Shadow (isTextRotated reads the shadow flag) or 3-D (hasTextContent reads the 3-D flag), the
     * two effects ShapeLayout3 warns it cannot render in full. Such shapes are rendered again
     * rather than taken from cached or stored image bytes.
     */
    public final boolean hasEffects() {
        return isTextRotated() || hasTextContent();
    }

    /**
     * Key 945 (o:bullet), set on a shape used as a picture bullet.
     */
    public final void setBullet(boolean value) {
        set(945, value);
    }

    /**
     * Key 950 (o:allowoverlap): whether the floating shape may overlap other floating objects.
     */
    public final void setAllowOverlap(boolean value) {
        set(950, value);
    }

    /**
     * An embedded OLE object (state -2) whose prog id names an equation editor, such as
     * "Equation.3" or "Equation.DSMT4".
     */
    public final boolean isEquationObject() {
        // Non-terminal shapes and shapes without a text model never qualify. The name test
        // lowercases first, so any capitalisation of the equation prefix matches, and a null name
        // gives false.
        if (!isTerminal() || getTextModel() == null) {
            return false;
        }
        String progId = getTextModel().getName();
        return progId != null && progId.toLowerCase().startsWith("equation");
    }

    public final boolean hasTextLink() {
        // Requires isRotatedRight before the text model's shape group is read.
        return isRotatedRight() && getTextModel().getShapeGroup() != null;
    }

    /**
     * Key 190 (fit shape to text), the flag LayoutProxy.isEnabled reads through the properties.
     */
    public final boolean isFitShapeToText() {
        return ((Boolean) get(190)).booleanValue();
    }

    public final ShapeWrapper2 getTextModel() {
        return getProperties().getFillPaint();
    }

    @Override
    public final boolean accept(DocumentVisitor visitor) throws Exception {
        return acceptVisitor(visitor);
    }

    public final int getGlowRadius() {
        return ((Integer) get(716)).intValue();
    }

    public final int getSoftEdge() {
        return ((Integer) get(715)).intValue();
    }

    public final int getShadowOffsetX() {
        return ((Integer) get(718)).intValue();
    }

    public final int getShadowOffsetY() {
        return ((Integer) get(717)).intValue();
    }

    public final int getOutlineWidth() {
        return ((Integer) get(719)).intValue();
    }

    public final int getWrapDistance() {
        return ((Integer) get(713)).intValue();
    }

    public final int getFrameWidth() {
        return ((Integer) get(720)).intValue();
    }

    @Override
    public final int getFrameHeight() {
        return super.getFrameHeight();
    }

    public final int getInsetTop() {
        return ((Integer) get(726)).intValue();
    }

    public final int getInsetBottom() {
        return ((Integer) get(730)).intValue();
    }

    public final boolean isTextAutofit() {
        return ((Boolean) get(765)).booleanValue();
    }

    /**
     * Indexes 1 to 10 map to the consecutive keys 327 to 336, that is 326 plus the index; for
     * example, index 4 reads key 330. Any other index throws IllegalArgumentException.
     */
    public final int getAdjustment(int index) {
        int key;
        switch (index) {
            case 1:
                key = 327;
                break;
            case 2:
                key = 328;
                break;
            case 3:
                key = 329;
                break;
            case 4:
                key = 330;
                break;
            case 5:
                key = 331;
                break;
            case 6:
                key = 332;
                break;
            case 7:
                key = 333;
                break;
            case 8:
                key = 334;
                break;
            case 9:
                key = 335;
                break;
            case 10:
                key = 336;
                break;
            default:
                throw new IllegalArgumentException("Parameter name: index");
        }
        return ((Integer) get(key)).intValue();
    }

    public final LayoutProxy getGeometry() {
        if (this.geometry == null) {
            this.geometry = new LayoutProxy(this);
        }
        return this.geometry;
    }

    /**
     * Deprecated alias: both getRows and getColumns return the geometry count.
     */
    @Override
    @Deprecated
    public final int getRows() {
        return getGeometry().getCount();
    }

    public final PathCommand[] getPathList() {
        return (PathCommand[]) get(326);
    }

    @Override
    @Deprecated
    public final int getColumns() {
        return getGeometry().getCount();
    }

    public final DocumentElement getFirstChild3() {
        return (DocumentElement) getChildAt(8, 0, false);
    }

    public final DocumentElement getLastChild3() {
        return (DocumentElement) getChildAt(8, -1, false);
    }

    @Override
    public final int getNodeType() {
        // canContain accepts nested drawing children only of this type or type 17.
        return 18;
    }

    public final Color2 getEffectiveColor() {
        return ColorResolver2.resolveColor((Color2) get(513), this);
    }

    public final PictureHolder getTextBody() {
        // Returns null unless hasValidState holds; the holder is then created once, tied to this
        // shape and the Document2 located from its document, and cached.
        if (!hasValidState()) {
            return null;
        }
        if (this.textBody == null) {
            this.textBody = new PictureHolder(this, ComponentLocator.locate(getDocument2(), Document2.class));
        }
        return this.textBody;
    }

    public final DocumentSettings getShadow() {
        // Checked on every call, so the shadow is null whenever key 1983 has no raw value, even
        // after a wrapper has been cached.
        if (getRawValue(1983) == null) {
            return null;
        }
        if (this.shadow == null) {
            this.shadow = new DocumentSettings(this);
        }
        return this.shadow;
    }

    public final boolean isTextFlowing() throws Exception {
        return hasValidState() && getTextBody().hasImageData();
    }

    public final void resetPosition(boolean full) throws Exception {
        // Only shapes with text body content are resized. A full reset puts each defined dimension
        // back to DEFAULT_SIZE; otherwise a shape with image data and both dimensions defined
        // takes its size in points from the picture's format. The NoRefresh setters are used
        // throughout.
        if (hasTextBodyContent()) {
            if (full) {
                if (MathUtil.isDefined(getWidth())) {
                    setWidthNoRefresh(DEFAULT_SIZE);
                }
                if (MathUtil.isDefined(getHeight())) {
                    setHeightNoRefresh(DEFAULT_SIZE);
                }
            } else if (isTextFlowing() && MathUtil.isDefined(getWidth()) && MathUtil.isDefined(getHeight())) {
                setWidthNoRefresh(getTextBody().getFormat().getWidthPoints());
                setHeightNoRefresh(getTextBody().getFormat().getHeightPoints());
            }
        }
    }

    public static DrawingShape renderShape(Document2 document, CloneableContent viewport, double width, double height) throws Exception {
        // Builds a type-75 shape of the requested size, renders the viewport into a bitmap at 200
        // dpi with SaveOptions(101), writes the JPEG bytes and a zero long to a buffer, then calls
        // writeTo on the shape's picture holder with that buffer. The stream and the image are
        // closed in finally blocks even if saving fails.
        DrawingShape element = new DrawingShape(document, 75);
        element.setWidthNoRefresh(width);
        element.setHeightNoRefresh(height);
        SaveOptions options = new SaveOptions(101);
        options.setDpi(200.0f);
        BitmapImage image = ImageSaver.encodeImage(viewport, FloatBits.packFloats((float) width, (float) height), options, document.getFontSettings(), document.getSettings());
        try {
            ByteBuffer2 outStream = new ByteBuffer2();
            try {
                image.saveJpeg(outStream);
                outStream.writeLong(0L);
                element.getTextBody().writeTo(outStream);
            } finally {
                outStream.close();
            }
        } finally {
            if (image != null) {
                image.close();
            }
        }
        return element;
    }

    public DrawingShape(Document3 ownerDocument) {
        // The explicit byte cast selects the byte constructor; without it the int overload would
        // be chosen and would validate 1 as a shape type.
        this(ownerDocument, (byte) 1);
    }

    public DrawingShape(Document3 ownerDocument, int type) {
        this(ownerDocument, (byte) 1);
        // Types that are not special kind values, or that ColorParser2 rejects, throw
        // UnsupportedOperationException before setOrder stores the type.
        if (!DrawingElement.isSpecialKindValue(type) || !ColorParser2.isValid(type)) {
            throw new UnsupportedOperationException("Cannot create shapes of this type.");
        }
        setOrder(type);
    }

    public DrawingShape(Document3 ownerDocument, byte kind) {
        super(ownerDocument, kind);
    }

    public static DrawingShape createDefaultShape(Document2 document) throws Exception {
        // The width comes from the first section's layout content width; the fill gets the default
        // style's ARGB, and the line is hidden.
        DrawingShape element = new DrawingShape(document, 1);
        element.setLayoutKind(0);
        element.setFillVisible(true);
        element.setFillType(StyleAccessor.defaultValue.getArgb());
        element.setLineVisible(false);
        element.getProperties().getTextFlow().enableThirdOption();
        element.getProperties().getTextFlow().enableFirstOption();
        element.setHeightScaled(1.5d);
        element.setWidthNoRefresh(document.getFirstSection().getLayoutContext().getContentWidth());
        element.getProperties().getTextFlow().setPercent(100.0d);
        return element;
    }

    public static boolean hasVisibleContent(DrawingShape shape) throws Exception {
        // A null shape gives false; otherwise a visible fill, text body content or kind 0 each
        // count.
        return shape != null && (shape.isFillVisible() || shape.hasTextBodyContent() || shape.getKind() == 0);
    }

    public final boolean hasLegacyFlags() {
        // Needs a raw value under key 1984 or 1985 and hasTextContent to hold.
        return (getRawValue(1984) != null || getRawValue(1985) != null) && hasTextContent();
    }

    @Override
    public final Node5 cloneNodeWithCallback(boolean deep, PairVisitor2 callback) {
        // Each wrapper was built with the source shape passed in, so the copy drops them and
        // builds its own on first use instead of sharing the original's.
        DrawingShape copyShape = (DrawingShape) super.cloneNodeWithCallback(deep, callback);
        copyShape.lineFormat = null;
        copyShape.fillFormat = null;
        copyShape.geometry = null;
        copyShape.shadow = null;
        copyShape.textBody = null;
        return copyShape;
    }

    @Override
    @Deprecated
    public final byte getFlags() {
        // Deprecated alias for getKind.
        return getKind();
    }

    public final int getCellType() {
        return 5;
    }

    /**
     * Entry and exit hooks: visitEnter calls the start handler and visitDecision the end handler;
     * accept goes through acceptVisitor.
     */
    @Override
    public final int visitEnter(DocumentVisitor visitor) throws Exception {
        return visitor.visitDrawingShapeStart(this);
    }

    @Override
    public final int visitDecision(DocumentVisitor visitor) throws Exception {
        return visitor.visitDrawingShapeEnd(this);
    }

    @Override
    @Deprecated
    public final boolean isEnabled() {
        return isFloating();
    }

    /**
     * Fill type 3 (a picture stretched over the shape, VML fill type "frame"); other fill types
     * are tiled.
     */
    public final boolean isStretched() {
        return getFillFormat().getKind() == 3;
    }

    /**
     * A picture shown as it is stored: no crop on any side, no chroma key and neither the
     * grayscale nor the bi-level filter. Such a picture carries nothing a DrawingML picture
     * would lose.
     */
    public final boolean isSimplePicture() {
        // Expects a shape with valid state, since getTextBody returns null otherwise.
        PictureHolder picture = getTextBody();
        return picture.getOffsetX() == 0.0 && picture.getOffsetY() == 0.0 && picture.getWidth() == 0.0
                && picture.getHeight() == 0.0 && !picture.hasGeometry() && !picture.isVisible()
                && !picture.isFlipped();
    }

    /**
     * Set on a picture used as a list bullet while the document's bullets are checked; the
     * document fixer clears it on every bullet picture.
     */
    public boolean marked;

    public final void setMarked(boolean value) {
        this.marked = value;
    }

    /**
     * Key 703 (fc3DLightFace): the 3-D light falls on the front face.
     */
    public final boolean getUnderline() {
        return ((Boolean) get(703)).booleanValue();
    }

    /**
     * The text does not turn with the shape: key 189 (fRotateText) is off.
     */
    public final boolean isTransformSkipped() {
        return !((Boolean) get(189)).booleanValue();
    }

    /**
     * A visible compound outline (double, thick-thin or triple line), which is drawn wider than
     * the path itself.
     */
    public final boolean hasExtendedOutline() {
        // Line style 0 is the single line, so any other style counts, and only while the line is
        // visible.
        return isLineVisible() && getLineFormat().getRenderer().getStyle() != 0;
    }

    /**
     * Drops the cached wrappers and the lazily computed coordinate size so that they are built
     * again from the current properties.
     */
    public final void clearLayoutCache() {
        this.lineFormat = null;
        this.fillFormat = null;
        this.geometry = null;
        this.shadow = null;
        this.textBody = null;
        this.packedExtent = app.core.LongPacker.packLongs(0, 0);
    }

    /**
     * Whether the DrawingML container already holds extension entries.
     */
    public final boolean hasPictureExtensions() {
        ShapeElement owner = getContainer();
        // A missing container or extension list counts as having no extensions.
        return owner != null && owner.getExtensions() != null && owner.getExtensions().size() > 0;
    }

    /**
     * The OfficeArt shape record flags (for example 0x400 background, 0x001 group) given to a
     * shape built for the binary format.
     */
    public int localFlags;

    public final void setLocalFlags(int flags) {
        this.localFlags = flags;
    }
}
