/*
 * Converts a drawing element into a new output tree. Elements whose state is -1 are treated as
 * groups and rebuilt either as a canvas or as a group container; every other element goes to
 * ShapeLayoutOptions.buildShape. Group conversion calls convertInternal on each child, and
 * applyBounds then places each converted child's box relative to the container frame using
 * scaleValue. ShapeGeometryConverter.normalize runs on the finished group. A ContentSpec instance
 * also serves as the LayoutOptions handed to ShapeFactory3, exposing the source group and the
 * locked and visible flags.
 */
package app.layout;

import app.core.Color2;
import app.core.ComponentLocator;
import app.core.MathUtil;
import app.core.StringKeyMap;
import java.util.Iterator;

public final class ContentSpec implements LayoutOptions {

  /**
   * Extension markup keyed by the same uri it carries; it is looked up when a top-level group
   * container gets its extension list.
   */
  public static StringKeyMap<String> extensionNames;

  static {
    extensionNames = new StringKeyMap<>();
    extensionNames.put("{F59B8463-F414-42e2-B3A4-FFEF48DC7170}", "<a:ext uri=\"{F59B8463-F414-42e2-B3A4-FFEF48DC7170}\" xmlns:a=\"http://purl.oclc.org/ooxml/drawingml/main\"> <a15:nonVisualGroupProps isLegacyGroup=\"0\" xmlns:a15=\"http://schemas.microsoft.com/office/drawing/2012/main\" /> </a:ext>");
  }

  public GroupShape group;

  public boolean locked;

  public boolean visible;

  public ElementLayout layout;

  public ContentSpec(GroupShape group, boolean locked, boolean visible, ElementLayout layout) {
    super();
    this.group = group;
    this.locked = locked;
    this.visible = visible;
    this.layout = layout;
  }

  /**
   * Maps a length from the group's coordinate space into the container frame as value *
   * paddingLeft / count. Callers pass the group's extent as count and the frame size as
   * paddingLeft, so value 200, count 400 and frame 800 give 400. A zero count or a zero value
   * yields 0, which also avoids dividing by zero, and skip returns the value untouched.
   */
  public static double scaleValue(double value, double count, double paddingLeft, boolean skip) {
    if (skip) {
      return value;
    }
    return (MathUtil.areEqual(count, 0.0) || MathUtil.areEqual(value, 0.0)) ? 0 : (value * paddingLeft / count);
  }

  /**
   * Entry point for a top-level element. The visible flag starts false; only the group branch sets
   * it true, and only for selected children.
   */
  public static DrawingElement convert(DrawingElement element, boolean locked, ElementLayout layout)
      throws Exception {
    return convertInternal(element, locked, false, layout);
  }

  public static DrawingElement convertInternal(DrawingElement element, boolean locked, boolean visible,
      ElementLayout layout) throws Exception {
    if (element != null) {
      element.getKind();
    }
    // State -1 marks a group, and the cast to GroupShape below relies on that.
    if (element.getState() == -1) {
      ContentSpec spec = new ContentSpec((GroupShape) element, locked, visible, layout);
      GroupShape result;
      // Wrap type 0 is one of the conditions for the canvas branch. It also decides whether a
      // nested first child is converted as visible.
      boolean isLayoutContainer = spec.group.getWrapType() == 0;
      result = new GroupShape(spec.group.getDocument(), (byte) 0);
      result.setAttributes((StyleDefaults) spec.group.getAttributes().cloneDetached());
      result.setContent((TextProperties2) spec.group.getContentHolder().cloneDetached());
      // When the first child reports isSpecialMinus1, the group never becomes a canvas.
      boolean isGroupWrapper = spec.group.hasLastChild()
          && ((DrawingElement) spec.group.getFirstChild()).isSpecialMinus1();

      // The canvas branch needs all four conditions: wrap type 0, top level, no isSpecialMinus1
      // first child, and a char count of 0. Anything else becomes a group container below.
      if (isLayoutContainer && spec.group.isTopLevel() && !isGroupWrapper
          && spec.group.getCharCount() == 0) {
        Canvas3 canvas = new Canvas3(10);
        result.setContainer(canvas);
        canvas.setRotation(0.0);
        canvas.setName(CssUtil.getShapeName(spec.group));
        canvas.setIndex(0);
        result.setWidthValue(spec.group.getWidth(), false);
        result.setHeightValue(spec.group.getHeight(), false);
        // A first child whose state is not -1 is a plain shape and becomes the canvas's own
        // drawing content. The child loop below then skips it, unless ShapeFactory2 reports it as
        // a legacy command.
        DrawingElement src = (DrawingElement) spec.group.getFirstChild();
        boolean hasDrawingContent = (src != null && src.getState() != -1);
        if (hasDrawingContent) {
          LayoutOptions options = ShapeLayoutOptions.create((DrawingShape) src, spec.layout);
          DrawingShape2 shape = ShapeFactory3.buildShape(options, result);
          ShapeFactory3.applyShapeState(shape, result, spec);
          StyledObject container = (StyledObject) result.getContainer();
          container.setStyle(ShapeFactory2.buildCommand(options, result));
          if (container.getStyle2().getTypeCode() == 0) {
            ShapeFactory2.appendStyleEffect((PictureElement) container.getStyle2(), src);
          }
          // When the canvas parent's geometry has type code 3, the canvas's parent is set to null.
          if (canvas.getParent().getGeometry().getTypeCode() == 3) {
            canvas.setParent(null);
          }
        } else {
          // Without drawing content, the canvas gets a white fill, and a rectangle with a black
          // fill is attached to the result.
          canvas.setStyle(new DrawingTransform(Paint2.fromColor(new Color2(255, 255, 255))));
          Element2 canvasStyle = canvas.getStyle2();
          canvasStyle.setStyle(result);
          DrawingShape2 rect = new DrawingShape2();
          rect.setGeometryValue(new DrawingTransform(Paint2.fromColor(new Color2(0, 0, 0))));
          ShapeFactory3.attachShape(rect, result);
        }

        Iterator<DrawingElement> iterator =
            ((NodeCollection<DrawingElement>) spec.group.getChildIterator()).iterator();
        while (iterator.hasNext()) {
          DrawingElement child = iterator.next();
          // Children converted here use fromGroupChild false, so applyBounds subtracts the group's
          // offsets and rescales the values into the canvas frame.
          if (!(child.isFirstChild() && hasDrawingContent && !ShapeFactory2.isLegacyCommand(child))) {
            DrawingElement converted = convertInternal(child, false, false, spec.layout);
            spec.applyBounds(converted, child, canvas, false);
            result.appendChild(converted);
          }
        }
        ShapeGeometryConverter.normalize(result);
        return result;
      } else {
        // Top-level groups use type 9; nested groups follow the wrap type of the parent group
        int outerType = spec.group.isTopLevel() ? 9 : 3;
        GroupShape parentGroup = ComponentLocator.tryCast(spec.group.getParent(), GroupShape.class);
        // With no GroupShape parent the type is outerType. With a parent whose wrap type is 0, the
        // type is always 9.
        GroupShape2 container = new GroupShape2(
            parentGroup != null ? (parentGroup.getWrapType() != 0 ? outerType : 9) : outerType);
        String name = CssUtil.getShapeName(spec.group);
        result.setContainer(container);
        container.setName(name);
        result.setWidthValue(spec.group.getWidth(), false);
        result.setHeightValue(spec.group.getHeight(), false);
        container.setIndex(spec.group.getCharCount());
        container.setRotation(ShapeLayoutOptions.getRotation(spec.group));
        container.setBlackWhiteMode((Integer) spec.group.get(772));
        container.setStyle(new FixedTwoType());
        container.getStyle3().setProps(new SecondKindFeature());
        container.getStyle3().setStyleInfo(new FormatInfo());
        ShapeLayoutOptions.applyFlags(spec.group,
            container.getStyle3().getProps().getAttributes());
        if (spec.group.isTopLevel()) {
          SecondKindFeature feature = (SecondKindFeature) container.getStyle3().getProps();
          feature.setExtensions(feature.hasExtensions() ? feature.getExtensions() : new StringKeyMap<>());
          feature.getExtensions().add("{F59B8463-F414-42e2-B3A4-FFEF48DC7170}",
              new ObjectState("{F59B8463-F414-42e2-B3A4-FFEF48DC7170}",
                  extensionNames.get("{F59B8463-F414-42e2-B3A4-FFEF48DC7170}")));
        }
        if (!spec.group.isTopLevel()) {
          container.getStyle3().getStyleInfo().setText(name);
        }
        // The container's box takes the group's own coordinate space. Children below are therefore
        // placed with fromGroupChild true and keep their raw coordinates.
        Rectangle rect = (Rectangle) container.getOrCreateBox();
        rect.setX2(spec.group.getPaddingBottom());
        rect.setY2(spec.group.getPaddingTop());
        rect.setWidth2(spec.group.getPaddingLeft());
        rect.setHeight2(spec.group.getPaddingRight());
        Iterator<DrawingElement> iterator =
            ((NodeCollection<DrawingElement>) spec.group.getChildIterator()).iterator();
        while (iterator.hasNext()) {
          DrawingElement child = iterator.next();
          // A child is converted as visible only when this group has wrap type 0, the child is the
          // first child, and the group is not top level.
          DrawingElement converted = convertInternal(child, false,
              (isLayoutContainer && child.isFirstChild() && !spec.group.isTopLevel()), spec.layout);
          CxnShape connector = ComponentLocator.tryCast(converted.getContainer(), CxnShape.class);
          // A converted connector whose layout geometry has type code 3 loses its layout.
          if (connector != null && connector.getLayout().getGeometry().getTypeCode() == 3) {
            connector.setLayout((DrawingShape2) null);
          }
          // This matches the canvas branch: the first child's picture style of type code 0
          // receives appendStyleEffect from the source child.
          if (connector != null && isLayoutContainer && child.isFirstChild()
              && connector.getStyle2().getTypeCode() == 0) {
            ShapeFactory2.appendStyleEffect((PictureElement) connector.getStyle2(), child);
          }
          spec.applyBounds(converted, child, container, true);
          result.appendChild(converted);
        }
      }
      ShapeGeometryConverter.normalize(result);
      return result;
    }
    return ShapeLayoutOptions.buildShape((DrawingShape) element, locked, visible, layout);
  }

  @Override
  public final boolean isVisible() {
    return visible;
  }

  @Override
  public final DrawingElement getFill() {
    return group;
  }

  @Override
  public final boolean isLocked() {
    return locked;
  }

  /**
   * Always reports not hidden; visibility is carried only by isVisible.
   */
  @Override
  public final boolean isHidden() {
    return false;
  }

  /**
   * Sets the converted element's box from the original's position and size. With fromGroupChild
   * false, left and top are first shifted by the group's getPaddingBottom and getPaddingTop. Every
   * value is then scaled from the group's getPaddingLeft or getPaddingRight extent to the
   * container frame; for example, left 300, offset 100, extent 400 and frame width 800 give x 400.
   * With fromGroupChild true, the values pass through unscaled.
   */
  public final void applyBounds(DrawingElement converted, DrawingElement original,
      ChildContainer container, boolean fromGroupChild) {
    PositionedBox box = converted.getContainer().getOrCreateBox();
    box.setX(scaleValue(
        (original.getLeft() - ((fromGroupChild ? 0 : group.getPaddingBottom()))),
        group.getPaddingLeft(), container.getFrame2().getWidth(), fromGroupChild));
    box.setY(scaleValue(
        original.getTop2() - ((!fromGroupChild ? group.getPaddingTop() : 0)),
        group.getPaddingRight(), container.getFrame2().getHeight(), fromGroupChild));
    box.setWidth(scaleValue(original.getWidth(), group.getPaddingLeft(),
        container.getFrame2().getWidth(), fromGroupChild));
    box.setHeight(scaleValue(original.getHeight(), group.getPaddingRight(),
        container.getFrame2().getHeight(), fromGroupChild));
    // The final width and height are also stored as properties on the converted element.
    converted.set(4131, box.getWidth());
    converted.set(4132, box.getHeight());
  }
}
