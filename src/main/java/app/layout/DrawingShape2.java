/*
 * A line format whose settings live in a keyed, chained property source: 0 width, 1 scale, 2
 * orientation, 3 fill style, 4 hidden, 5 fill, 6 placement, 7 line, 8 shadow, 9 geometry, 10
 * extensions. buildShapeSpec resolves a style from the render state, chains its props behind this
 * shape's, and turns geometry, width, orientation and fill style into a StrokeStyle. The
 * visibility and weight setters pass old and new weights to applyScaling, which may adjust the
 * host's margins, before they replace the geometry or the width. ShapeCopier exposes the props of
 * a style chosen by the owner's layout as one link of the chain.
 */
package app.layout;

import app.core.Color2;
import app.core.GraphicsObject;
import app.core.MathUtil;
import app.core.ObjectUtils;
import app.core.ArgChecks;
import app.core.Spacing;
import app.core.StringKeyMap;
import app.core.StrokeStyle;
import app.core.UnitConverter2;

// ----- DrawingShape2 -----
public class DrawingShape2 extends ExtendableElement implements LineFormat  {

  /**
   * These dash stop tables are picked by orientation in buildShapeSpec: 0 stopsPair, 1
   * stopsThirds, 2 stopsSkewed, 3 stopsLow, 4 stopsSixths. They are static arrays shared by every
   * shape, so changing an entry affects all later specs.
   */
  public static float[] stopsThirds = {0f, 1 / 3f, 2 / 3f, 1};
  public static float[] stopsPair = {0f, 1};
  public static float[] stopsSkewed = {0f, 0.6f, 0.8f, 1};
  public static float[] stopsLow = {0f, 0.2f, 0.4f, 1};
  public static float[] stopsSixths = {0f, 1f / 6, 1 / 3f, 2 / 3f, 5f / 6, 1};
  public PropertySource props;
  /**
   * This is the lower width bound in EMU used by buildShapeSpec. The clamp is applied only when
   * forceMinimum is false.
   */
  public static double minLineWidth = UnitConverter2.toEmu(0.14);

  /**
   * This link wraps the ChartDefaults singleton and is added to every new instance's props by the
   * constructor.
   */
  public static ChainedItem defaultStyle = new CopyableHolder(ChartDefaults.getInstance());

  public DrawingShape2() {
    props = new AttributeMap();
    props.add(defaultStyle);
  }

  @Override
  public final int getStartArrowLength() {
    return getLine().getSize();
  }

  public final StrokeStyle buildShapeSpec(RenderState state, boolean forceMinimum)
      throws Exception {

    // The style's geometry gets this shape's geometry host, and the style's props are chained
    // behind this shape's. Each call therefore adds another link to props.
    DrawingShape2 style = state.getOptions().writeRun(state);

    style.getGeometry().setStyle(this.getGeometry().getHost());
    this.props.add(new CopyableHolder(style.props));

    // Geometry is chosen in order: this shape's own, then the style's, then a PlainElement. This
    // means process() always has a target.
    Element2 geom = getGeometry();
    if (geom == null) {
      geom = style.getGeometry();
    }
    if ((geom == null)) {
      geom = new PlainElement();
    }

    GraphicsObject path = geom.process(state);
    // A path with nothing in it yields null instead of a spec, so callers must handle a null
    // result.
    if (path.isEmpty()) {
      return null;
    }

    double actualLineWidth;
    // The width comes from key 0 when this shape has it, otherwise from the style.
    if (!this.hasProp(0)) {

      actualLineWidth = style.getWidth();
    } else {

      actualLineWidth = this.getWidth();
    }

    // For example, with forceMinimum false a width below minLineWidth is raised to minLineWidth.
    // With true, the width passes through unchanged, even zero.
    if (!forceMinimum) {
      double minWidth = minLineWidth;
      if ((actualLineWidth < minWidth)) {
        actualLineWidth = minWidth;
      }
    }

    StrokeStyle shapeSpec = new StrokeStyle(path, (float) actualLineWidth);

    // An orientation outside 0 to 4 throws, so the resolved value must be one of these.
    switch (getOrientation()) {
      case 0:
        shapeSpec.setCustomDashes(stopsPair);
        break;
      case 1:
        shapeSpec.setCustomDashes(stopsThirds);
        break;
      case 2:
        shapeSpec.setCustomDashes(stopsSkewed);
        break;
      case 3:
        shapeSpec.setCustomDashes(stopsLow);
        break;
      case 4:
        shapeSpec.setCustomDashes(stopsSixths);
        break;
      default:
        throw new IllegalArgumentException();
    }

    // Fill style 0, 1 and 2 set render hint, dash index and join to (2,2,2), (1,1,0) and (0,0,0).
    // Any other fill style throws.
    switch (this.getFillStyle()) {
      case 0:
        shapeSpec.setRenderHint(2);
        shapeSpec.setDashIndex(2);

        shapeSpec.setJoin(2);
        break;
      case 1:
        shapeSpec.setRenderHint(1);
        shapeSpec.setDashIndex(1);
        shapeSpec.setJoin(0);
        break;
      case 2:
        shapeSpec.setRenderHint(0);
        shapeSpec.setDashIndex(0);
        shapeSpec.setJoin(0);
        break;
      default:
        throw new IllegalArgumentException();
    }

    Spacing ls = shapeSpec.getAttributes();
    int v3;
    // This second switch on the same fill style sets the attribute count: 0 gives 2, 1 gives 0, 2
    // gives 1.
    switch (this.getFillStyle()) {
      case 0:
        v3 = 2;
        break;
      case 1:
        v3 = 0;
        break;
      case 2:
        v3 = 1;
        break;
      default:
        throw new IllegalArgumentException("Parameter name: type");
    }
    ls.setCount(v3);

    // The cap is 1 for a hidden shape and 0 otherwise.
    shapeSpec.setCap(this.isHidden() ? 1 : 0);

    getFill().write(shapeSpec);

    // The ratio is the width in points at 12700 EMU per point. For example, 25400 EMU gives 2.0.
    float ratio = (float) (actualLineWidth / 12700D);
    shapeSpec.getAttributes().setRatio(ratio);

    // Line and shadow are optional, and each writes onto the spec only when it is present.
    if ((getLine() != null)) {
      getLine().writeTo(shapeSpec);
    }

    if ((getShadow() != null)) {
      getShadow().addTo(shapeSpec);
    }

    return shapeSpec;
  }

  @Override
  public final int getCapStyle() {
    // Cap style and fill style share key 3, so setCapStyle and setKind also change what
    // getFillStyle returns.
    return getFillStyle();
  }

  public final void setEffects(CloneableRun effects) {
    setProp(8, effects);
  }

  public final void setLine(CopyableElement value) {
    setProp(7, value);
  }

  public final void setFill(ShapeElement2 value) {
    setProp(5, value);
  }

  @Override
  public final int getStartArrowWidth() {
    return getLine().getSpace();
  }

  @Override
  public final void setCapStyle(int value) {
    setProp(3, value);
  }

  @Override
  public final int getDashStyle() {
    // Only a fill whose length is 1 is read as a DashStyle index. Any other fill reports 0.
    if ((getFill().getLength() == 1)) {
      return ((DashStyle) getFill()).getIndex();
    }
    return 0;
  }

  public final Element2 getGeometry() {
    return (Element2) getRaw(9);
  }

  public final void setKind(int value) {
    setCapStyle(value);
  }

  public final int getChildCount() {
    return (props.getCount());
  }

  public final CloneableRun getShadow() {
    return (CloneableRun) getRaw(8);
  }

  public final CopyableElement getLine() {
    return (CopyableElement) getRaw(7);
  }

  public final int getPlacementValue() {
    return (Integer) getRaw(6);
  }

  public final ShapeElement2 getFill() {
    return (ShapeElement2) getRaw(5);
  }

  public final boolean isHidden() {
    return (Boolean) getRaw(4);
  }

  public final int getOrientation() {
    return (Integer) getRaw(2);
  }

  public final double getScale() {
    return (Double) getRaw(1);
  }

  @Override
  public final byte[] toBytes() throws Exception {
    return getGeometry().getBytes();
  }

  public final double getWidth() {
    return (Double) getRaw(0);
  }

  @Override
  public final double getTransparency() {
    return getGeometry().getWidth();
  }

  public final void ensureGeometry() {
    // This runs only when key 9 has no own value. The replacement type follows the type code of
    // the geometry returned by getGeometry: PictureElement for 0, GradientFill for 1, ColorPair
    // for 4, and DrawingTransform for 2, 3 and any other code.
    if ((getProp(9) == null)) {
      int flags = getGeometry().getTypeCode();
      Element2 geom;
      switch (flags) {
        default:
        case 2:
          geom = new DrawingTransform();
          break;
        case 0:
          geom = new PictureElement();
          break;
        case 1:
          geom = new GradientFill();
          break;
        case 3:
          geom = new DrawingTransform();
          break;
        case 4:
          geom = new ColorPair();
          break;
      }
      // The margins are scaled from 0 to the current weight, for example 0 to 2 for a width of
      // 25400 EMU. The existing host is then moved onto the new geometry.
      double oldScaleFactor = getWidth() / 12700d;
      applyScaling(0, oldScaleFactor);

      geom.setStyle(getGeometry().getHost());
      setProp(9, geom);
    }
  }

  @Override
  public final boolean isVisible() {
    // A missing geometry counts as visible. Only type code 3 means hidden.
    return (getGeometry() == null) || (getGeometry().getTypeCode() != 3);
  }

  public final DrawingShape2 copy() {
    DrawingShape2 result = new DrawingShape2();
    // The props built by the constructor are replaced by the next link of this shape's props when
    // props is non-null. Keys 9, 5, 7, 8 and 10, when present here, are then set on the result
    // from duplicate(), copy() or copyExtensions().
    if ((props != null)) {
      result.props = this.props.getNext();
    }

    if (hasProp(9)) {
      result.setProp(9, getGeometry().duplicate());
    }

    if (hasProp(5)) {
      result.setProp(5, getFill().copy());
    }

    if (hasProp(7)) {
      result.setProp(7, (CopyableElement) getLine().copy());
    }

    if (hasProp(8)) {
      result.setProp(8, (CloneableRun) getShadow().copy());
    }

    if (hasProp(10)) {
      result.setExtensions(copyExtensions());
    }

    return result;
  }

  @Override
  public final Color2 getDashType() {
    return getGeometry().getFillColor();
  }

  @Override
  public boolean equals(Object obj) {
    if ((obj == this)) {
      return true;
    }

    // Equality needs the same class and hash according to ArgChecks. After that the first 11 keys
    // from LineFormatKeys are compared through getProp, stopping at the first mismatch.
    boolean baseEquals = ArgChecks.haveSameClassAndHash(this, obj);
    if (!baseEquals) {
      return false;
    }

    DrawingShape2 other = (DrawingShape2) obj;
    int[] pos = LineFormatKeys.getAll();
    boolean checkNext = true;

    for (int i = 0; i < 11; i++) {
      int flags = pos[i];
      boolean equal = ObjectUtils.equalsSafe(getProp(flags), other.getProp(flags));
      checkNext &= equal;

      if (!checkNext) {
        break;
      }
    }

    return checkNext;
  }

  @Override
  public final Color2 getLineType() {
    return getGeometry().getLineColor();
  }

  @Override
  public StringKeyMap<ObjectState> getExtensions() {
    return (StringKeyMap) getRaw(10);
  }

  @Override
  public final double getWeight() {
    // This is the width converted from EMU to points.
    return getWidth() / 12700d;
  }

  @Override
  public final void setLineType(Color2 value) {
    // ensureGeometry runs first, so the colour is written to a geometry of this shape's own key 9
    // instead of an inherited one.
    ensureGeometry();
    getGeometry().setLineColor(value);
  }

  @Override
  public int hashCode() {

    int[] pos = LineFormatKeys.getAll();
    int hash = 0;

    for (int i = 0; i < 11; i++) {
      int flags = pos[i];
      Object value = getProp(flags);
      if (value != null) {
        hash ^= value.hashCode();
      }
    }

    return hash;
  }

  @Override
  public final void setVisible(boolean value) {
    DrawingElement host;
    if ((getGeometry() != null)) {
      // The host is captured before the geometry changes so it can be reattached afterwards.
      host = getGeometry().getHost();
    } else {

      host = null;
    }

    // Making the shape visible removes only a type-3 geometry and re-attaches the host to the
    // geometry exposed underneath. Hiding it rescales from the current weight to 0 unless the
    // geometry is already type 3, then installs a PlainElement.
    if (value) {
      if ((getGeometry() != null) && (getGeometry().getTypeCode() == 3)) {
        this.props.remove(9);
        if ((getGeometry() != null)) {
          getGeometry().setStyle(host);
        }
      }
    } else {
      if ((getGeometry() != null) && (getGeometry().getTypeCode() != 3)) {
        double oldWeight = getWidth() / 12700d;
        applyScaling(oldWeight, 0);
      }
      setProp(9, new PlainElement());
      getGeometry().setStyle(host);
    }
  }

  public final void setProp(int key, Object value) {
    props.setAt(key, value);
  }

  @Override
  public final void setWeight(double value) {
    // A negative weight throws. When the shape is visible, margins are rescaled from the old
    // weight to the new one before the width is stored via toEmu.
    if ((value < 0)) {
      throw new IllegalArgumentException("Parameter name: value");
    }

    if (isVisible()) {
      applyScaling(getWidth() / 12700d, value);
    }

    setWidth(UnitConverter2.toEmu(value));
  }

  @Override
  public final int getJoinStyle() {
    return getPlacementValue();
  }

  @Override
  public final int getStartArrowType() {
    return getLine().getType();
  }

  public final void setPlacementValue(int value) {
    setProp(6, value);
  }

  @Override
  public final int getStyle() {
    return getOrientation();
  }

  public final void applyScaling(double oldScaleFactor, double newScaleFactor) {
    // Nothing happens without a geometry host. Tracing the conditions, PageMarginCalculator runs
    // only when the host is of empty kind, emptyGeometry is false, and the two factors are not
    // nearly equal.
    boolean neighborExists =
        (getGeometry() != null) && (getGeometry().getHost() != null);
    if (!neighborExists) {
      return;
    }

    PlainElement emptyDefault = (PlainElement) ChartDefaults.getInstance().get(9);
    // emptyGeometry is true only when key 9 has no value and the geometry read is not the
    // ChartDefaults key 9 instance.
    boolean emptyGeometry =
        ((getProp(9) == null) && !((ObjectUtils.sameRef(getGeometry(), emptyDefault))));

    boolean noOwnGeometry = emptyGeometry;
    if (!noOwnGeometry || !(getGeometry().getHost().isEmptyKind())) {
      DrawingElement host = getGeometry().getHost();
      host.getKind();

      if (MathUtil.nearlyEqual(oldScaleFactor, newScaleFactor)) {
        return;
      }

      if (host.isEmptyKind()) {
        PageMarginCalculator.adjustMargins(host, oldScaleFactor, newScaleFactor);
      }
    }
  }

  public final void setOrientationValue(int value) {
    setProp(2, value);
  }

  /**
   * Maps geometry type codes to a kind. Code 0 gives 2 with a tiled (TileStyle) text body and 3 otherwise,
   * code 4 gives 1, and every other code gives 0.
   */
  @Override
  public final int getFillType() {
    int type = getGeometry().getTypeCode();
    int flags = type;

    switch (flags) {
      case 0:
        PictureElement picture = (PictureElement) getGeometry();
        if ((picture.getTextBody() instanceof TileStyle)) {
          return 2;
        } else {

          return 3;
        }
      case 4:
        return 1;

      default:
        return 0;
    }
  }

  public final boolean hasProp(int key) {
    return props.hasAt(key);
  }

  public final Object getProp(int key) {
    return props.get(key);
  }

  @Override
  public final void setJoinStyle(int value) {
    setPlacementValue(value);
  }

  public final Object getRaw(int key) {
    return props.getAt(key);
  }

  public final int getFillStyle() {
    return (Integer) getRaw(3);
  }

  @Override
  public void setExtensions(StringKeyMap<ObjectState> value) {
    setProp(10, value);
  }

  public final void setLayout(Paint2 change) {
    if ((getGeometry() != null)) {
      getGeometry().onContentChanged(change);
    }
  }

  public final void setRotationIndex(int value) {
    setOrientationValue(value);
  }

  @Override
  public final int getEndArrowType() {
    return getShadow().getType();
  }

  public final void setSource(DrawingShape source) {
    props.add(new ShapeCopier(source));
  }

  public final void setGeometryValue(Element2 value) {
    setProp(9, value);
  }

  public final void setScale(double value) {
    setProp(1, value);
  }

  @Override
  public final void setDashStyle(int value) {
    // Whatever the current fill is, key 5 ends up holding a new DashStyle carrying the given
    // index.
    if ((getFill().getLength() == 1)) {
      ((DashStyle) getFill()).setIndex(value);
    }

    DashStyle fill = new DashStyle();
    fill.setIndex(value);
    setProp(5, fill);
  }

  public final void setWidth(double value) {
    setProp(0, value);
  }

  @Override
  public final int getEndArrowLength() {
    return getShadow().getSize();
  }

  @Override
  public final void setEndArrowLength(int value) {
    // The tail end is copied into this shape's own props before it changes, so an inherited
    // style's line end stays as it is.
    CloneableRun tail = getShadow();
    if (!hasProp(8)) {
      CloneableRun own = new CloneableRun();
      if (tail != null) {
        tail.copyTo(own);
      }
      setEffects(own);
      tail = own;
    }
    tail.setSize(value);
  }

  @Override
  public final int getEndArrowWidth() {
    return getShadow().getSpace();
  }

  public final void setHiddenFlag(boolean value) {
    setProp(4, value);
  }

  /**
   * This chain link exposes the props of a style shape chosen for a given DrawingShape.
   */
  public static final class ShapeCopier implements ChainedItem, Cloneable {

    public PropertySource list;

    public ShapeCopier(DrawingShape source) {

      CxnShape cxSh = (CxnShape) source.getContainer();
      int styleId = cxSh.getStyle6().getParaProps().getNoteIndex();
      TableLookup layout = source.getOwner().getContentNode();

      DrawingShape2 drawingStyle;
      // A note index of 0 or a missing layout gives a fresh DrawingShape2. Otherwise index n reads
      // layout note n-1, so 3 reads getNote(2). The border is applied before the props are
      // captured.
      boolean noStyle = (styleId == 0) || (layout == null);
      if (noStyle) {

        drawingStyle = new DrawingShape2();
      } else {
        int idx = styleId - 1;
        drawingStyle = layout.getNote(idx);
      }

      drawingStyle.setLayout(cxSh.getStyle6().getParaProps().getBorder());
      this.list = DrawingShape2.propsOf(drawingStyle);
    }

    @Override
    public final ChainedItem next() {

      // The result is a shallow clone that gets its own next link of the list, so the source
      // copier keeps its list.
      ShapeCopier result = (ShapeCopier) cloneSelf();
      if ((list != null)) {
        result.list = list.getNext();
      }
      return result;
    }

    @Override
    public final PropertySource getItems() {
      return list;
    }

    public final Object cloneSelf() {
      // The class implements Cloneable, so clone() does not throw here. The checked exception is
      // only rewrapped as IllegalStateException.
      try {
        return clone();
      } catch (CloneNotSupportedException ex) {
        throw new IllegalStateException(ex);
      }
    }
  }

  public static PropertySource propsOf(DrawingShape2 shape) {
    return shape.props;
  }
}
