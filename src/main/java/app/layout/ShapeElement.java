/*
 * Base for drawing shapes that exposes layout properties by routing each one to the right store.
 * Top-level shapes use the host DrawingElement's attributes and nested ones use the styleLink's
 * FormatInfo. Geometry lives in a lazily created PositionedBox. Depending on the kind code, other
 * values go to the body properties of a DmlNode (kinds 0 and 8) or the picture of a PicShape (kind
 * 2). Getters on a kind that lacks the store return fixed defaults, and the matching setters do
 * nothing. Subclasses supply getKind, and the casts hold only when a subclass reporting those
 * kinds is that type.
 */
package app.layout;

import app.core.*;

public abstract class ShapeElement extends LayoutProperties implements ExtensibleElement, Cloneable {
    /**
     * Accessors that consult host dereference it directly, except setInfo, which skips mirroring
     * when it is null.
     */
    public DrawingElement host;
    public PositionedBox info;
    public CopyableNode styleLink;
    public ShapeReference styleRef;
    /**
     * getStyleIndex reads this through the DmlNode cast as the second argument to mapCapType.
     */
    public boolean locked = false;
    public StringKeyMap<ObjectState> extensionSet = null;

    public abstract int getKind();

    /**
     * Object.clone is shallow; the checked exception cannot occur for a Cloneable class and is
     * only wrapped.
     */
    public Object cloneInstance() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public StringKeyMap<ObjectState> getExtensions() {
        return this.extensionSet;
    }

    public boolean isDefaultState() {
        return true;
    }

    @Override
    public void setExtensions(StringKeyMap<ObjectState> stringKeyMap) {
        this.extensionSet = stringKeyMap;
    }

    public final void setHost(DrawingElement drawingElement) {
        this.host = drawingElement;
    }

    @Override
    public void setName(String str) {
        // Nested shapes also keep the name in the style info's text, creating a FormatInfo first
        // if none exists; host attribute 896 is written in both cases, though getName reads it
        // only for top-level shapes.
        if (!this.host.isTopLevel()) {
            if (this.styleLink.getStyleInfo() == null) {
                this.styleLink.setStyleInfo(new FormatInfo());
            }
            this.styleLink.getStyleInfo().setText(str);
        }
        this.host.set(896, str);
    }

    @Override
    public void setTitle(String str) {
        // Same pattern as setName, with the title kept in the style info's font name and in host
        // attribute 4157.
        if (!this.host.isTopLevel()) {
            if (this.styleLink.getStyleInfo() == null) {
                this.styleLink.setStyleInfo(new FormatInfo());
            }
            this.styleLink.getStyleInfo().setFontName(str);
        }
        this.host.set(4157, str);
    }

    @Override
    public void setFixed(final boolean z) {
        // Attribute 120 is written only for top-level hosts, but flag 3 on the container's style
        // properties is set for every host; isFixed reads 120 for top-level shapes and flag 3
        // otherwise.
        if (this.host.isTopLevel()) {
            this.host.getAttributes().setLocal(120, z);
        }
        this.host.getContainer().getStyle3().getProps().getAttributes().setFlag(3, z);
    }

    @Override
    public String getName() {
        if (this.host.isTopLevel()) {
            return (String) this.host.get(896);
        }
        // Nested shapes without style info report an empty string rather than null.
        return this.styleLink.getStyleInfo() != null ? this.styleLink.getStyleInfo().getText() : "";
    }

    @Override
    public String getTitle() {
        if (this.host.isTopLevel()) {
            return (String) this.host.get(4157);
        }
        return this.styleLink.getStyleInfo() != null ? this.styleLink.getStyleInfo().getFontName() : "";
    }

    @Override
    public String getDescription() {
        if (this.host.isTopLevel()) {
            return (String) this.host.get(897);
        }
        return this.styleLink.getStyleInfo() != null ? this.styleLink.getStyleInfo().getLabel() : "";
    }

    @Override
    public boolean isFixed() {
        // A missing flag and a missing attribute 120 both read as false.
        if (!this.host.isTopLevel()) {
            Object flag = this.host.getContainer().getStyle3().getProps().getAttributes().getItem(3);
            if (flag != null) {
                return ((Boolean) flag).booleanValue();
            }
            return false;
        } else if (this.host.getAttributes().hasKey(120)) {
            return ((Boolean) this.host.getAttributes().getLocal(120)).booleanValue();
        } else {
            return false;
        }
    }

    public final DrawingElement getHost() {
        return this.host;
    }

    public final Node5 getHostParent() {
        return this.host.getParent();
    }

    public final boolean isLocked3() {
        return this.locked;
    }

    public final void setLocked(boolean z) {
        this.locked = z;
    }

    public final void setInfo(PositionedBox positionedBox) {
        this.info = positionedBox;
        DrawingElement drawingElement = this.host;
        // Nested shapes mirror the box into host attributes 4129 to 4132 as x, y, width and
        // height.
        if (drawingElement != null && !drawingElement.isTopLevel()) {
            LayeredAttributes attributes = this.host.getAttributes();
            attributes.setLocal(4129, positionedBox.getX());
            attributes.setLocal(4130, positionedBox.getY());
            attributes.setLocal(4131, positionedBox.getWidth());
            attributes.setLocal(4132, positionedBox.getHeight());
        }
    }

    public final CopyableNode getStyle3() {
        return this.styleLink;
    }

    public final void setStyle(CopyableNode copyableNode) {
        this.styleLink = copyableNode;
    }

    public final ShapeReference getReference() {
        return this.styleRef;
    }

    public final void setStyleRef(ShapeReference shapeReference) {
        this.styleRef = shapeReference;
    }

    /**
     * Overridable, and the box it creates decides the geometry path below: a Rectangle box
     * switches the accessors to its X2, Y2, Width2 and Height2 fields. getOrCreateBox calls it on
     * first use.
     */
    public void initInfo() {
        this.info = new PositionedBox();
    }

    public final PositionedBox getOrCreateBox() {
        if (this.info == null) {
            initInfo();
        }
        return this.info;
    }

    @Override
    public final int getRowCount() {
        // Rectangle boxes supply Y2 and other boxes supply Y, truncated to int; setIndentLevel
        // writes the same field.
        return (int) (getOrCreateBox() instanceof Rectangle ? ((Rectangle) getOrCreateBox()).getY2() : getOrCreateBox().getY());
    }

    @Override
    public final void setIndentLevel(int i) {
        if (getOrCreateBox() instanceof Rectangle) {
            ((Rectangle) getOrCreateBox()).setY2(i);
        } else {
            getOrCreateBox().setY(i);
        }
    }

    @Override
    public final int getColumnCount() {
        // Only kinds 8 and 0 have DML body properties; every other kind reports 2 columns.
        if (getKind() == 8 || getKind() == 0) {
            return ((DmlNode) this).getBodyProps().getPaddingTop();
        }
        return 2;
    }

    @Override
    public final void setColumnCount(int i) {
        if (getKind() == 8 || getKind() == 0) {
            DmlNode dmlNode = (DmlNode) this;
            // The text body is created on demand before writing, a step every DML setter here
            // repeats so the write has a body to land in.
            if (dmlNode.getTextBody() == null) {
                dmlNode.setTextBody(new PropertySet());
            }
            dmlNode.getBodyProps().setWidthValue(i);
        }
    }

    @Override
    public final int getDepth() {
        if (getOrCreateBox() instanceof Rectangle) {
            // For Rectangle boxes, kind 10 takes the host width converted by toEmu and other kinds
            // take the box's Width2; non-Rectangle boxes fall back to the box width.
            if (getKind() == 10) {
                return UnitConverter2.toEmu(this.host.getWidth());
            }
            return (int) ((Rectangle) getOrCreateBox()).getWidth2();
        }
        return getTopInset();
    }

    @Override
    public final void setDepth(int i) {
        // Only Rectangle boxes store a depth; for other boxes the value is dropped.
        if (getOrCreateBox() instanceof Rectangle) {
            ((Rectangle) getOrCreateBox()).setWidth2(i);
        }
    }

    /**
     * The setter paired with getDepth in LayoutProperties.
     */
    @Override
    public final void setDashIndex(int i) {
        setDepth(i);
    }

    @Override
    public final int getSpanCount() {
        // Mirrors getDepth using heights: kind 10 uses the host height, other Rectangle kinds use
        // Height2, and other boxes use the box height.
        if (getOrCreateBox() instanceof Rectangle) {
            if (getKind() == 10) {
                return UnitConverter2.toEmu(this.host.getHeight());
            }
            return (int) ((Rectangle) getOrCreateBox()).getHeight2();
        }
        return getLeftInset();
    }

    /**
     * Writes Height2, which getSpanCount reads for Rectangle boxes outside kind 10; ignored for
     * other boxes.
     */
    @Override
    public final void setColorIndex(int i) {
        if (getOrCreateBox() instanceof Rectangle) {
            ((Rectangle) getOrCreateBox()).setHeight2(i);
        }
    }

    @Override
    public final int getLineCount() {
        // X2 for Rectangle boxes and X otherwise, truncated to int; setLineCount writes the same
        // field.
        return (int) (getOrCreateBox() instanceof Rectangle ? ((Rectangle) getOrCreateBox()).getX2() : getOrCreateBox().getX());
    }

    @Override
    public final void setLineCount(int i) {
        if (getOrCreateBox() instanceof Rectangle) {
            ((Rectangle) getOrCreateBox()).setX2(i);
        } else {
            getOrCreateBox().setX(i);
        }
    }

    @Override
    public final int getOrientation() {
        return getOrCreateBox().getOrientation();
    }

    public final void setOrientation(int i) {
        getOrCreateBox().setOrientation(i);
    }

    final int getTopInset() {
        return (int) getOrCreateBox().getWidth();
    }

    final int getLeftInset() {
        return (int) getOrCreateBox().getHeight();
    }

    @Override
    public final int getShapeType() {
        // Kinds 3, 4, 5, 9, 10 and 12 report -1, and kind 2 reports 75. Kinds 0, 1 and 8 look up
        // the preset named by the shading, and a type 1 result on a host with a text box becomes
        // 202 when the style properties hold an enabled FlagNode. Any other kind gives 0.
        if (getKind() != 3 && getKind() != 9 && getKind() != 10 && getKind() != 4 && getKind() != 5 && getKind() != 12) {
            if (getKind() == 2) {
                return 75;
            }
            int type;
            if (getKind() != 0 && getKind() != 8 && getKind() != 1) {
                type = 0;
            } else {
                // Kind 1 is cast to DmlNode here as well, unlike the body-property accessors,
                // which accept only 0 and 8.
                type = PresetShapes.getShapeType(((DmlNode) this).getShading().getName());
                if (this.host.hasTextBox() && type == 1) {
                    CopyableNode styleLink = this.styleLink;
                    FlagNode extraProps;
                    if (styleLink != null && styleLink.getProps() != null) {
                        extraProps = (FlagNode) ComponentLocator.find(this.styleLink.getProps(), FlagNode.class);
                    } else {
                        extraProps = null;
                    }
                    if (extraProps != null && extraProps.isEnabled()) {
                        type = 202;
                    }
                }
            }
            return type;
        }
        return -1;
    }

    public ShapeElement copyWith(boolean z, PairVisitor2 pairVisitor2) {
        // Starts from a shallow clone, then replaces the shared style link, box and extension map
        // with copies made by their own copy methods.
        ShapeElement copy = (ShapeElement) cloneInstance();
        if (this.styleLink != null) {
            copy.styleLink = this.styleLink.copy();
        }
        if (this.info != null) {
            copy.info = this.info.copy();
        }
        copy.extensionSet = ExtendableElement.copyMap(this.extensionSet);
        return copy;
    }

    @Override
    public final boolean isGrouped() {
        // Grouped means a ShapeLayoutSource is found for this shape and has spacing or layout set.
        ShapeLayoutSource shapeLayoutSource = (ShapeLayoutSource) ComponentLocator.find(this, ShapeLayoutSource.class);
        if (shapeLayoutSource != null) {
            ShapeFormat spacing3 = shapeLayoutSource.getSpacing3();
            StyleProps layout3 = shapeLayoutSource.getLayout3();
            return (spacing3 == null && layout3 == null) ? false : true;
        }
        return false;
    }

    @Override
    public boolean isEnabled() {
        // Nested shapes with style info take its enabled flag; all others read host attribute 958,
        // which must hold a Boolean for the unboxing to succeed.
        return !this.host.isTopLevel() && this.styleLink != null && this.styleLink.getStyleInfo() != null ? this.styleLink.getStyleInfo().isEnabled() : ((Boolean) this.host.get(958)).booleanValue();
    }

    @Override
    public final boolean isVisible() {
        return false;
    }

    @Override
    public final boolean isActive() {
        // True when the picture has an attachment of type 13; non-picture kinds give false.
        return hasEffect(13);
    }

    @Override
    public final boolean isSelected() {
        return false;
    }

    @Override
    public final StyleAccessor getTextFlow() {
        return null;
    }

    @Override
    public final boolean isPrinted() {
        return hasEffect(7);
    }

    @Override
    public final CharacterProperties getFrame() {
        return new CharacterProperties(this.host);
    }

    @Override
    public final ShapeWrapper2 getFillPaint() {
        return null;
    }

    @Override
    public final int getZIndex() {
        if (getKind() == 8 || getKind() == 0) {
            // Reads the body's first property through mapLineEndType, while setBorderIndex writes
            // it through mapLineStartType.
            return PresetShapes.mapLineEndType(((DmlNode) this).getBodyProps().getFirstProp());
        }
        return 0;
    }

    @Override
    public final void setBorderIndex(int i) {
        if (getKind() == 8 || getKind() == 0) {
            DmlNode dmlNode = (DmlNode) this;
            if (dmlNode.getTextBody() == null) {
                dmlNode.setTextBody(new PropertySet());
            }
            dmlNode.getBodyProps().setFirstProp(PresetShapes.mapLineStartType(i));
        }
    }

    @Override
    public final int getStyleIndex() {
        if (getKind() == 8 || getKind() == 0) {
            DmlNode dmlNode = (DmlNode) this;
            // The cap type combines the body's right padding with the locked field; setStyleIndex
            // instead writes the left padding through mapJoinType.
            return PresetShapes.mapCapType(dmlNode.getBodyProps().getPaddingRight(), dmlNode.locked);
        }
        return 0;
    }

    @Override
    public final void setStyleIndex(int i) {
        if (getKind() == 8 || getKind() == 0) {
            DmlNode dmlNode = (DmlNode) this;
            if (dmlNode.getTextBody() == null) {
                dmlNode.setTextBody(new PropertySet());
            }
            dmlNode.getBodyProps().setPaddingLeft(PresetShapes.mapJoinType(i));
        }
    }

    @Override
    public final boolean isDashed() {
        // Any shadow effect with type code 1, 2 or 6 counts as dashed; a missing styled object or
        // shadow list gives false.
        StyledObject styled = (StyledObject) ComponentLocator.find(this, StyledObject.class);
        if (styled != null && styled.getShadow() != null) {
            for (TypedValue3 effect : styled.getShadow()) {
                int type = effect.getTypeCode();
                if (type == 1 || type == 6 || type == 2) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final boolean isLocked() {
        // True only for kinds 8 and 0 whose paragraph properties contain a NoAutoFitMarker, which
        // setDashed(true) installs.
        return (getKind() == 8 || getKind() == 0) && ((NoAutoFitMarker) ComponentLocator.find(((DmlNode) this).getBodyProps().getParagraphProps(), NoAutoFitMarker.class)) != null;
    }

    @Override
    public final void setDashed(boolean z) {
        if (getKind() != 8 && getKind() != 0) {
            return;
        }
        DmlNode dmlNode = (DmlNode) this;
        if (dmlNode.getTextBody() == null) {
            dmlNode.setTextBody(new PropertySet());
        }
        TextBodyProps bodyProps = dmlNode.getBodyProps();
        if (z) {
            bodyProps.setParagraphProps(new NoAutoFitMarker());
        } else {
            // A false value installs an ElementReader in place of the marker.
            bodyProps.setParagraphProps(new ElementReader());
        }
    }

    @Override
    public final double getLeftMargin() {
        // The three side margins read picture crop edges: left uses 259, right 257 and top 258,
        // while getVerticalOffset reads the bottom through 256.
        return getFloatEdge(259);
    }

    @Override
    public final double getRightMargin() {
        return getFloatEdge(257);
    }

    @Override
    public final double getTopMargin() {
        return getFloatEdge(258);
    }

    @Override
    public final double getBottomMargin() {
        // Unlike the other margins, this reads the end value of the picture's type-15 luminance
        // attachment, which setRotation writes.
        return getLuminanceValue(264);
    }

    @Override
    public final void setBottomMargin(double d) {
        PositionedBox orCreateBox = getOrCreateBox();
        // The angle is kept as the minutes of a TimeSpan, which getOpacity reads back.
        orCreateBox.setMatrix(TimeSpan.fromMinutes(d));
        double c1 = MathUtil.normalizeAngle(d);
        // Angles that normalize to a multiple of 90 degrees leave attributes 4143 to 4146
        // untouched.
        if (MathUtil.nearlyEquals(c1, 0.0d) || MathUtil.nearlyEquals(c1, 90.0d) || MathUtil.nearlyEquals(c1, 180.0d) || MathUtil.nearlyEquals(c1, 270.0d)) {
            return;
        }
        // Growth of the rotated bounds beyond the unrotated ones, per side
        app.core.Rect2 rect2 = new app.core.Rect2(0.0f, 0.0f, (float) this.host.getWidth(), (float) this.host.getHeight());
        app.core.Rect2 rotated = BoundsEncoder.rotateBounds(this.host.getBoundsRect(), (float) c1);
        // Each side keeps only outward growth: a negative difference clamps to 0, and the point
        // value is truncated to int before pointsToEmu, so a rotated left edge at -20.7 against 0
        // gives 20 points.
        int left = UnitConverter2.pointsToEmu(Math.max((int) (rect2.getLeft() - rotated.getLeft()), 0));
        int top = UnitConverter2.pointsToEmu(Math.max((int) (rect2.getTop() - rotated.getTop()), 0));
        int right = UnitConverter2.pointsToEmu(Math.max((int) (rotated.getRight() - rect2.getRight()), 0));
        int bottom = UnitConverter2.pointsToEmu(Math.max((int) (rotated.getBottom() - rect2.getBottom()), 0));
        this.host.set(4143, left);
        this.host.set(4144, top);
        this.host.set(4145, right);
        this.host.set(4146, bottom);
    }

    @Override
    public final double getHeight() {
        // getHeight, getWidth, getScaleX and getRotation read border codes 129, 132, 130 and 131
        // through getMarginValue; setLeftMargin writes 131, the code getRotation reads.
        return getMarginValue(129);
    }

    @Override
    public final void setHeight(double d) {
        setMarginValue(129, d);
    }

    @Override
    public final double getWidth() {
        return getMarginValue(132);
    }

    @Override
    public final void setWidth(double d) {
        setMarginValue(132, d);
    }

    @Override
    public final double getScaleX() {
        return getMarginValue(130);
    }

    @Override
    public final void setScaleX(double d) {
        setMarginValue(130, d);
    }

    @Override
    public final double getRotation() {
        return getMarginValue(131);
    }

    @Override
    public final void setLeftMargin(double d) {
        setMarginValue(131, d);
    }

    @Override
    public final void setRotation(double d) {
        // Writes the luminance end that getBottomMargin reads.
        setEffectValue(264, d);
    }

    @Override
    public final double getCenterY() {
        return getLuminanceValue(265);
    }

    @Override
    public final void setOpacity(double d) {
        // Writes the luminance start that getCenterY reads.
        setEffectValue(265, d);
    }

    @Override
    public final double getOpacity() {
        return getOrCreateBox().getMatrix().getMinutes();
    }

    @Override
    public final double getVerticalOffset() {
        return getFloatEdge(256);
    }

    @Override
    public final void setWidthValue(double d, boolean z) {
        // The validated width goes to attribute 4131 as given and to 260 as EMU; the box receives
        // the EMU value for top-level hosts and the plain value otherwise, rounded by roundValue.
        double width = BoundsCalculator3.validateShape(this.host, d, z, "width");
        this.host.set(4131, width);
        this.host.set(260, (double) UnitConverter2.toEmu(width));
        if (this.host.isTopLevel()) {
            width = UnitConverter2.toEmu(width);
        }
        getOrCreateBox().setWidth(MathUtil.roundValue(width));
    }

    @Override
    public final void setHeightValue(double d, boolean z) {
        // Same as setWidthValue, but for height, using 4132 and 261.
        double height = BoundsCalculator3.validateShape(this.host, d, z, "height");
        this.host.set(4132, height);
        this.host.set(261, (double) UnitConverter2.toEmu(height));
        if (this.host.isTopLevel()) {
            height = UnitConverter2.toEmu(height);
        }
        getOrCreateBox().setHeight(MathUtil.roundValue(height));
    }

    public final double getFloatEdge(int i) {
        // Only pictures have crop edges, rounded to five decimals; other kinds and unknown codes
        // give 0.
        if (getKind() == 2) {
            CropRect crop = ((PicShape) this).getPicture().getEffects();
            switch (i) {
                case 256:
                    return round(crop.getBottom());
                case 257:
                    return round(crop.getRight());
                case 258:
                    return round(crop.getTop());
                case 259:
                    return round(crop.getLeft());
                default:
                    return 0.0d;
            }
        }
        return 0.0d;
    }

    public final void setMarginValue(int i, double d) {
        // Codes map 129 to the right, 130 to the left, 131 to the bottom and 132 to the top
        // border; other codes and non-DML kinds write nothing.
        if (getKind() == 8 || getKind() == 0) {
            int emu = UnitConverter2.toEmu(d);
            DmlNode dmlNode = (DmlNode) this;
            if (dmlNode.getTextBody() == null) {
                dmlNode.setTextBody(new PropertySet());
            }
            PageMargins margins = dmlNode.getBodyProps().getBorders();
            if (i == 129) {
                margins.setRight(emu);
            } else if (i == 131) {
                margins.setBottom(emu);
            } else if (i == 132) {
                margins.setTop(emu);
            } else if (i != 130) {
            } else {
                margins.setLeft(emu);
            }
        }
    }

    public final double getMarginValue(int i) {
        if (getKind() == 8 || getKind() == 0) {
            PageMargins margins = ((DmlNode) this).getBodyProps().getBorders();
            // Uses the same code mapping as setMarginValue; unknown codes read 0.
            int right = i != 129 ? i != 130 ? i != 131 ? i != 132 ? 0 : margins.getTop() : margins.getBottom() : margins.getLeft() : margins.getRight();
            // 12700 EMU per point
            return right / 12700.0;
        }
        return 0.0d;
    }

    /**
     * The first type-15 attachment is reused. If there is none, a new FractionRange is appended
     * even when the code is neither 264 nor 265. 264 sets the end and 265 sets the start. A null
     * picture does nothing.
     */
    public final void setEffectValue(int i, double d) {
        if (getKind() == 2) {
            PictureElement picture = ((PicShape) this).getPicture();
            FractionRange luminanceEffect = null;
            if (picture == null) {
                return;
            }
            BinaryAttachment attachment = picture.getShape();
            int i1 = 0;
            while (true) {
                if (i1 >= attachment.getAttachments().size()) {
                    break;
                } else if (attachment.getAttachments().get(i1).getType() == 15) {
                    luminanceEffect = (FractionRange) attachment.getAttachments().get(i1);
                    break;
                } else {
                    i1++;
                }
            }
            if (luminanceEffect == null) {
                luminanceEffect = new FractionRange();
                attachment.getAttachments().add(luminanceEffect);
            }
            if (i != 264) {
                if (i != 265) {
                    return;
                }
                luminanceEffect.setStart(d);
            } else {
                luminanceEffect.setEnd(d);
            }
        }
    }

    public final double getLuminanceValue(int i) {
        // Returns 0.5 when the shape is not a picture, has no type-15 attachment, or the code is
        // neither 264 nor 265; otherwise the first type-15 attachment decides the result.
        if (getKind() == 2) {
            BinaryAttachment attachment = ((PicShape) this).getPicture().getShape();
            if (attachment.getAttachments().size() > 0) {
                for (TypedValue4 source : attachment.getAttachments()) {
                    if (source.getType() == 15) {
                        if (i != 264) {
                            if (i != 265) {
                                continue;
                            }
                            return ((FractionRange) source).getStart();
                        }
                        return ((FractionRange) source).getEnd();
                    }
                }
            }
        }
        return 0.5d;
    }

    public final boolean hasEffect(int i) {
        // Looks for any picture attachment of the given type; isActive uses 13 and isPrinted uses
        // 7.
        if (getKind() == 2) {
            BinaryAttachment attachment = ((PicShape) this).getPicture().getShape();
            if (attachment.getAttachments().size() > 0) {
                for (TypedValue4 source : attachment.getAttachments()) {
                    if (source.getType() == i) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static double round(double d) {
        // Rounds to five decimal places through MathUtils.roundDecimal.
        return MathUtils.roundDecimal(d, 5, IdCounters.idSeed);
    }
}
