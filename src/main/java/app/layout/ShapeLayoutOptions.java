/*
 * Converts a DrawingShape into a new DrawingElement for output. The element is either a picture
 * shape that carries a rendered image of the source, or a rebuilt shape with its own geometry,
 * naming, text body, fill, line and effect settings. buildShape is the entry point: it wraps the
 * source in a ShapeLayoutOptions, and the instance builders (buildTextBody, buildStyleProps,
 * buildFillFormat, buildPicture, buildEffect) then read numbered attribute keys from that one
 * source shape. Two static tables are filled once in the static initializer: a fixed extension
 * fragment, and nine preset direction vectors that buildStyleProps matches against.
 */
package app.layout;

import app.core.ByteBuffer2;
import app.core.Color2;
import app.core.ColorUtils;
import app.core.ComponentLocator;
import app.core.DictionaryUtil;
import app.core.ImageFormats;
import app.core.LayoutRect;
import app.core.ListUtils;
import app.core.MathUtil;
import app.core.MathUtils;
import app.core.OpcPackage;
import app.core.Part;
import app.core.PointPacker;
import app.core.StringKeyMap;
import app.core.StringUtils;
import app.core.Text2;
import app.core.UnitConverter2;
import app.core.Vector3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipException;

/**
 * Holds one source shape plus three flags, and exposes them through the LayoutOptions accessors.
 * Only the source's layout cache and attribute 958 are changed during a build; every other change
 * goes to new clones.
 */
public final class ShapeLayoutOptions implements LayoutOptions {
  /**
   * Maps an extension key to a fixed XML fragment. It is read only by buildShape, and only when
   * withExtension is set.
   */
  public static StringKeyMap<String> extensionXml;
  /**
   * Copied from shape.hasBorder() once, in the constructor, so later border changes on the shape
   * are not seen here. buildEffect uses it to force the GraphicStyle path and to invert the alpha.
   */
  public boolean grouped;
  public boolean visibleOnly;
  /**
   * When true, buildShape stores the extension map under key 4162 on the new shape. isLocked
   * reports this field.
   */
  public boolean withExtension;
  public DrawingShape shape;
  public ElementLayout layout;
  /**
   * Keys 0 to 8, each mapped to a preset id and a direction vector. buildStyleProps finds which
   * key's vector equals the shape's vector.
   */
  public static HashMap<Integer, IndexedValue2> presetRotations;
  
  static {
    ShapeLayoutOptions.extensionXml = new StringKeyMap<String>();
    ShapeLayoutOptions.extensionXml.put("{A998136B-4AC2-44c3-8CCF-79AB77ABDD1D}", "<a:ext uri=\"{A998136B-4AC2-44c3-8CCF-79AB77ABDD1D}\" xmlns:a=\"http://purl.oclc.org/ooxml/drawingml/main\"> <a15:backgroundPr xmlns:a15=\"http://schemas.microsoft.com/office/drawing/2012/main\" bwMode=\"white\" bwPure=\"auto\" bwNormal=\"auto\" targetScreenSize=\"1024x768\" /> </a:ext>");
    
    // Each x or y argument is -50000, 0 or 50000 in 16.16 fixed point, so after createPreset
    // divides by 65536 a component is about -0.763, 0 or 0.763. Key 4 holds the (0, 0) direction.
    ShapeLayoutOptions.presetRotations = new HashMap<Integer, IndexedValue2>();
    DictionaryUtil.addUnique(ShapeLayoutOptions.presetRotations, Integer.valueOf(4), createPreset(1, 0, 0));
    DictionaryUtil.addUnique(ShapeLayoutOptions.presetRotations, Integer.valueOf(3), createPreset(1, -50000, 0));
    DictionaryUtil.addUnique(ShapeLayoutOptions.presetRotations, Integer.valueOf(7), createPreset(3, 0, 50000));
    DictionaryUtil.addUnique(ShapeLayoutOptions.presetRotations, Integer.valueOf(1), createPreset(4, 0, -50000));
    DictionaryUtil.addUnique(ShapeLayoutOptions.presetRotations, Integer.valueOf(5), createPreset(6, 50000, 0));
    DictionaryUtil.addUnique(ShapeLayoutOptions.presetRotations, Integer.valueOf(6), createPreset(1, -50000, 50000));
    DictionaryUtil.addUnique(ShapeLayoutOptions.presetRotations, Integer.valueOf(0), createPreset(1, -50000, -50000));
    DictionaryUtil.addUnique(ShapeLayoutOptions.presetRotations, Integer.valueOf(8), createPreset(6, 50000, 50000));
    DictionaryUtil.addUnique(ShapeLayoutOptions.presetRotations, Integer.valueOf(2), createPreset(6, 50000, -50000));
  }
  
  /**
   * Clears the shape's cached layout before anything reads from it, so the builders see freshly
   * computed values.
   */
  public ShapeLayoutOptions(final DrawingShape shape, final boolean withExtension, final boolean visibleOnly, final ElementLayout layout) {
    if (shape != null) {
      shape.clearLayoutCache();
    }
    this.shape = shape;
    this.grouped = shape.hasBorder();
    this.withExtension = withExtension;
    this.visibleOnly = visibleOnly;
    this.layout = layout;
  }
  
  /**
   * Builds an instance with both withExtension and visibleOnly off, returned through the
   * LayoutOptions interface.
   */
  public static LayoutOptions create(final DrawingShape shape, final ElementLayout layout) {
    return new ShapeLayoutOptions(shape, false, false, layout);
  }
  
  /**
   * Picks one of two paths from the source state. States -2 and 201 are rendered to image bytes
   * and placed in a picture container. Every other state is rebuilt element by element. The result
   * is always a new DrawingShape holding detached clones of the source attributes and content, so
   * edits to it leave the source's attributes unchanged.
   */
  public static DrawingElement buildShape(final DrawingShape source, final boolean withExt, final boolean visibleOnly, final ElementLayout layout) throws Exception {
    final ShapeLayoutOptions opts = new ShapeLayoutOptions(source, withExt, visibleOnly, layout);
    DrawingElement container = null;
    final int state = opts.shape.getState();
    if (state == -2 || state == 201) {
      // the shape is rendered to an image and wrapped in a picture shape
      Object rawSuppress = opts.shape.getRawValue(958);
      // A missing 958 value counts as false, so the cast that follows always has a value to unbox.
      if (rawSuppress == null) {
        rawSuppress = false;
      }
      final boolean bSuppress = (boolean) rawSuppress;
      // The suppress flag is turned off only around the render and then restored. The image is
      // drawn as if the flag were off, while the source keeps its stored value. setSuppressFlag
      // also clears the document layout cache, so the render does not reuse a layout computed with
      // the flag on.
      if (bSuppress) {
        opts.setSuppressFlag(false);
      }
      final byte[] data = SlideExporter.toBytes(opts.shape, opts.layout);
      if (bSuppress) {
        opts.setSuppressFlag(true);
      }
      // Clears the cache again so buildPicture does not start from layout values cached during the
      // render.
      opts.shape.clearLayoutCache();
      final PicShape pic = opts.buildPicture();
      // The wrapper gets clones of the source attributes and content, and a fixed order value of
      // 75.
      final DrawingShape shp = new DrawingShape(opts.shape.getDocument2(), (byte) 0);
      shp.setAttributes((StyleDefaults) opts.shape.getAttributes().cloneDetached());
      shp.setContent((TextProperties2) opts.shape.getContentHolder().cloneDetached());
      shp.setOrder(75);
      if (shp.getTopMargin() < 0.0) {
        shp.setTopMargin(0.0);
      }
      if (shp.getRotationDegrees() < 0.0) {
        shp.setRightMargin(0.0);
      }
      if (shp.getLeftMargin() < 0.0) {
        shp.setLeftMargin(0.0);
      }
      if (shp.getBottomMargin() < 0.0) {
        shp.setBottomMargin(0.0);
      }
      // The picture container sits on the wrapper, and the rendered bytes are stored in the
      // wrapper's text body. Both later image reads come from there.
      shp.setContainer(pic);
      shp.getTextBody().setBytes(data);
      final DrawingShape shape2 = opts.shape;
      double w = shape2.getWidth();
      double h = shape2.getHeight();
      // Local attribute 4 holds the rotation in 16.16 fixed point, so 5898240 / 65536 rounds to 90
      // degrees. At 90 or 270 the frame is turned about its centre. With w=100 and h=40 the offset
      // is -30, so left grows by 30 and top shrinks by 30, and then w and h swap. The centre stays
      // at (left+50, top+20).
      final Object rawRotation = shape2.getAttributes().getLocal(4);
      final int rot = (rawRotation != null) ? MathUtil.roundToInt(((int) rawRotation) / 65536.0) : 0;
      if (rot == 90 || rot == 270) {
        final double left = shp.getLeft();
        final double offset = (h - w) / 2.0;
        shp.setLeft(left - offset);
        shp.setTop(shp.getTop2() + offset);
        w = shape2.getHeight();
        h = shape2.getWidth();
      }
      // Gathers the document's nodes of kinds 18 and 17 and counts the top-level elements among
      // them. merged turns true once any of them has no visible border. The image size is dropped,
      // and cropping is used instead, only when there are two or more such elements and at least
      // one has no visible border.
      final ParentNode tree = shape2.getDocument2();
      final ArrayList nodes = tree.createIterator(18, true).toList();
      ListUtils.addAllItems(nodes, tree.createIterator(17, true).toList());
      int cnt = 0;
      boolean merged = false;
      for (final Node5 h2 : (ArrayList<Node5>) nodes) {
        final DrawingElement des = ComponentLocator.locate(h2, DrawingElement.class);
        if (des.isTopLevel()) {
          merged = (merged || !des.isBorderVisible());
          ++cnt;
        }
      }
      boolean useImage = true;
      if (cnt > 1 && merged) {
        useImage = false;
      }
      if (useImage) {
        // The frame takes the image's natural size in points. Unless the shape is kind zero or in
        // state 202, it is re-centred first. For an image 120 pt wide and w=100, align mode 0
        // moves left by -10. Vertical centring uses text align 0 and the heights in the same way.
        final LayoutRect lr = ImageFormats.readInfo(shp.getTextBody().getBytes());
        if (!shape2.isKindZero() && shape2.getState() != 202) {
          if (shape2.getAlignMode() == 0) {
            shp.setLeft(shp.getLeft() - (lr.getWidthInPoints() - w) / 2.0);
          }
          if (shape2.getTextAlign() == 0) {
            shp.setTop(shp.getTop2() - (lr.getHeightInPoints() - h) / 2.0);
          }
        }
        w = lr.getWidthInPoints();
        h = lr.getHeightInPoints();
      }
      shp.getProperties().setWidthValue(w, false);
      shp.getProperties().setHeightValue(h, false);
      // Here the frame keeps the shape size and the oversized image is cropped evenly, as
      // fractions of the image. With pix_w=500 and a 479-pixel frame, rem=21 and side=10, so the
      // left crop is 10/500=0.02 and the right crop is 11/500=0.022. An odd surplus pixel goes to
      // the right or bottom. Nothing is cropped when the image fits.
      if (!useImage) {
        final PicShape pt = ComponentLocator.locate(shp.getContainer(), PicShape.class);
        if (pt != null) {
          final CropRect crop = pt.getPicture().getEffects();
          final LayoutRect info = ImageFormats.readInfo(shp.getTextBody().getBytes());
          final int pix_w = info.getWidth();
          final int max_w = MathUtil.roundToInt(UnitConverter2.pointsToPixels(shp.getWidth()));
          int rem;
          if ((rem = pix_w - max_w) > 0) {
            final int side = rem / 2;
            crop.setLeft(side / (double)pix_w);
            crop.setRight((rem - side) / (double)pix_w);
          }
          final int pix_h = info.getHeight();
          final int max_h = MathUtil.roundToInt(UnitConverter2.pointsToPixels(shp.getHeight()));
          if ((rem = pix_h - max_h) > 0) {
            final int side = rem / 2;
            crop.setTop(side / (double)pix_h);
            crop.setBottom((rem - side) / (double)pix_h);
          }
        }
      }
      container = shp;
    }
    else {
      // Rebuild path. The new shape's order is the source state itself, not the fixed 75 used by
      // the image path.
      final DrawingShape shape = new DrawingShape(opts.shape.getDocument2(), (byte) 0);
      final int kind = opts.shape.getState();
      shape.setAttributes((StyleDefaults) opts.shape.getAttributes().cloneDetached());
      shape.setContent((TextProperties2) opts.shape.getContentHolder().cloneDetached());
      shape.setOrder(kind);
      final StyleDefaults attrs = shape.getAttributes();
      // For empty-kind sources the tag (4103) and auto-size (120) are copied over, and key 780 is
      // removed from the cloned attributes only.
      if (opts.shape.isEmptyKind()) {
        shape.setTag((String) opts.shape.get(4103));
        shape.setAutoSize((Boolean) opts.shape.get(120));
        attrs.removeKey(780);
      }
      // Margins are fixed up on the clone. Top and right go to 0 when their key is missing or the
      // checked value is negative. Left and bottom go to 9.0, or to 0.0 in default mode, when
      // their key is missing or the value is zero or less.
      if (!attrs.hasKey(901) || shape.getTopMargin() < 0.0) {
        shape.setTopMargin(0.0);
      }
      if (!attrs.hasKey(903) || shape.getRotationDegrees() < 0.0) {
        shape.setRightMargin(0.0);
      }
      if (!attrs.hasKey(900) || shape.getLeftMargin() <= 0.0) {
        shape.setLeftMargin(attrs.isDefaultMode() ? 0.0 : 9.0);
      }
      if (!attrs.hasKey(902) || shape.getBottomMargin() <= 0.0) {
        shape.setBottomMargin(!attrs.isDefaultMode() ? 9.0 : 0.0);
      }
      if (!attrs.hasKey(772)) {
        attrs.setLocal(772, 1);
      }
      String name = getShapeName(opts.shape);
      // A DML shape container is built unless the state is 75 and the source has text body
      // content. That case takes the picture container in the else branch.
      if (kind != 75 || !opts.shape.hasTextBodyContent()) {
        final DmlNode sd = new DmlNode(8);
        int type = opts.shape.getState();
        sd.setBorderStyle(ShapeGeometryConverter.buildCustomGeometry(opts.shape));
        StyledElement sp = null;
        CopyableNode don = null;
        boolean flag = false;
        // Since && binds tighter than ||, state 20 always takes this branch. Connector kinds take
        // it too, except states 120 and 177. Such shapes get NoSpacing with Bounds and an empty
        // PropertySet text body. Every other shape gets SpacingNode with FlagNode and a text body
        // built by buildTextBody.
        if (opts.shape.isConnectorKind() && type != 120 && type != 177 || type == 20) {
          don = new NoSpacing();
          sp = new Bounds();
          flag = false;
        }
        else {
          don = new SpacingNode();
          sp = new FlagNode();
          ((FlagNode)sp).setEnabled(opts.shape.getState() == 202 || opts.shape.hasBorder());
          flag = true;
        }
        applyFlags(opts.shape, sp.getAttributes());
        don.setProps(sp);
        don.setStyleInfo(new FormatInfo(opts.shape.getIndentValue(), opts.shape.getName()));
        // Hyperlink info is attached only when key 898 holds text. The name comes from 898, the
        // text from 909 and the URL from 4120, and the info is stored as the style info's left
        // border.
        final String url = (String) opts.shape.get(898);
        if (StringUtils.hasText(url)) {
          final HyperlinkInfo hi = new HyperlinkInfo();
          hi.setName(url);
          hi.setText((String) opts.shape.get(909));
          hi.setUrl((String) opts.shape.get(4120));
          don.getStyleInfo().setLeftBorder(hi);
        }
        sd.setStyle(don);
        sd.setId((Integer) opts.shape.get(772));
        sd.setTextBody((flag ? opts.buildTextBody() : new PropertySet()));
        shape.setContainer(sd);
        shape.getContainer().setName(shape.getName());
        // Children are deep-cloned onto the new shape for root-like sources, except when the state
        // is 100 and there is text body content.
        if (opts.shape.isRootLike() && (kind != 100 || !opts.shape.hasTextBodyContent())) {
          final Iterator iterator = opts.shape.getChildIterator().iterator();
          while (iterator.hasNext()) {
            shape.appendChild(((Node5) iterator.next()).cloneNode(true));
          }
        }
        if (opts.shape.hasBorder()) {
          // word-art text becomes one paragraph per line
          final StyleProperties2 info2 = new StyleProperties2();
          info2.setIndex(94);
          info2.setStart(0);
          info2.setVisible(false);
          info2.setEnd(0);
          info2.setEndHidden(false);
          // Key 194 chooses the paragraph level: 1 maps to 1, 2 to 0, 3 to 2, and 0, 4 and 5 to 3.
          // Any other value keeps level 0.
          final Object lineot = opts.shape.get(194);
          int level = 0;
          switch ((int) lineot) {
            case 1: {
              level = 1;
              break;
            }
            case 2: {
              level = 0;
              break;
            }
            case 3: {
              level = 2;
              break;
            }
            case 5:
            case 4: {
              level = 3;
              break;
            }
            case 0: {
              level = 3;
              break;
            }
          }
          info2.setLevel(level);
          // props is the paragraph-level map and carries only the fill format. props2 is the
          // run-level map, and every run created below shares the same instance.
          final TextProperties2 props = new TextProperties2();
          final ShapeFormat fillFormat = opts.buildFillFormat();
          if (fillFormat != null) {
            props.setLocal(840, fillFormat);
          }
          final TextProperties2 props2 = new TextProperties2();
          if (opts.shape.getAttributes().hasKey(197)) {
            props2.setFontNames((String) opts.shape.get(197));
          }
          // Key 195 is in 16.16 fixed point and is converted with toHalves. A result of 2 or less
          // is replaced by 72 when the shape name starts with the given prefix, compared without
          // case. The same value is used for both spacing-after and first-line indent.
          final Object leftWData = opts.shape.get(195);
          int point = UnitConverter2.toHalves((int) leftWData / 65536.0);
          if (point <= 2 && StringUtils.startsWithIgnoreCase(opts.shape.getName(), "PowerPlusWaterMarkObject")) {
            point = 72;
          }
          props2.setSpacingAfter(point);
          props2.setFirstLineIndent(point);
          if ((boolean) opts.shape.get(574)) {
            props2.setLocal(815, opts.buildEffect(shape));
          }
          // A shape entry (825) is added only when key 508 is set and there is no fill format,
          // because a fill format is stored under 840 instead.
          if ((boolean) opts.shape.get(508) && fillFormat == null) {
            props2.setLocal(825, ShapeFactory3.buildShape(opts, shape));
          }
          final Element2 command = ShapeFactory2.buildCommand(opts, shape);
          // A command with type code 3 is not stored, so key 830 stays unset in that case.
          if (command != null && command.getTypeCode() != 3) {
            props2.setLocal(830, command);
          }
          // Keys 252, 255, 250 and 251 are independent switches. Each adds one run property only
          // when it is true.
          if ((boolean) opts.shape.get(252)) {
            props2.setAlignment(1);
          }
          if ((boolean) opts.shape.get(255)) {
            props2.setLocal(80, BoolEx.TRUE);
          }
          if ((boolean) opts.shape.get(250)) {
            props2.setLocal(60, BoolEx.TRUE);
          }
          if ((boolean) opts.shape.get(251)) {
            props2.setLocal(70, BoolEx.TRUE);
          }
          if (fillFormat != null) {
            props2.setLocal(840, fillFormat);
          }
          // The text in key 192 is split on newlines, and each piece becomes one paragraph with
          // one run. "a\nb" gives two paragraphs. All paragraphs share the same props and info2
          // instances, so a change to one affects all.
          final String[] texts = Text2.splitOnChar((String) opts.shape.get(192), '\n');
          for (int i = 0; i < texts.length; ++i) {
            final DocumentElement p = new DocumentElement(opts.shape.getDocument2());
            p.setPropertyMap(props);
            p.setAttributes(info2);
            final TextRun6 run = new TextRun6(opts.shape.getDocument2(), texts[i], props2);
            p.getTableHelper().addNode(run);
            shape.appendChild(p);
          }
        }
        else if (ComponentLocator.locate(shape.getContainer(), DmlNode.class) != null && opts.shape.getState() != 75) {
          ((DmlNode)shape.getContainer()).setSpacing(opts.buildFillFormat());
          ((DmlNode)shape.getContainer()).setLayout(opts.buildStyleProps());
        }
        // Only a state-75 shape without text body content reaches here. It takes a font name from
        // raw key 391 when that has text, and its name becomes the type-1 name plus the indent
        // value.
        if (kind == 75) {
          final String blipName = (String) opts.shape.getRawValue(391);
          if (StringUtils.hasText(blipName)) {
            shape.getContainer().getStyle3().getStyleInfo().setFontName(blipName);
          }
          name = ShapeTypeNames.shapeTypeName(1) + " " + opts.shape.getIndentValue();
        }
      }
      else {
        final PicShape sp2 = opts.buildPicture();
        shape.setContainer(sp2);
      }
      // Top-level shapes carry the name on the shape itself. Nested ones carry it as the container
      // style info text.
      if (opts.shape.isTopLevel()) {
        shape.setName(name);
      }
      else {
        shape.getContainer().getStyle3().getStyleInfo().setText(name);
      }
      // The inset-left slot receives the display rotation from getRotation, which may be mirrored
      // to 360 minus the angle.
      shape.setInsetLeft(getRotation(opts.shape));
      // For state 20 with exactly two points under key 325, the flip bits in charCount follow the
      // endpoint order. Bit value 2 toggles when the first point's y is larger, and bit value 1
      // toggles when its x is larger. Both tests use the bits read before either change. With
      // charCount 0 and points (10,50) to (30,20), only y is larger, so the result is 2.
      Point[] pt2 = (Point[]) opts.shape.get(325);
      int bit = 0;
      int lastBit = 0;
      int charCount = opts.shape.getCharCount();
      if (opts.shape.getState() == 20 && pt2 != null && pt2.length == 2) {
        lastBit = ((charCount & 0x2) > 0) ?1: 0;
        bit = (((charCount & 0x1) > 0) ?1: 0);
        if (pt2[0].getY().getValue() > pt2[1].getY().getValue()) {
          charCount = ((lastBit != 0) ? (charCount & 0xFFFFFFFD) : (charCount | 0x2));
        }
        if (pt2[0].getX().getValue() > pt2[1].getX().getValue()) {
          charCount = ((bit != 0) ? (charCount & 0xFFFFFFFE) : (charCount | 0x1));
        }
      }
      shape.setLineSpacing(charCount);
      shape.getProperties().setWidthValue(opts.shape.getWidth(), false);
      shape.getProperties().setHeightValue(opts.shape.getHeight(), false);
      // For unbordered shapes the container is used as a CxnShape: the built shape state is
      // applied and the style command is set. When 574 is on and an effect is built, the effect is
      // appended to the shadow list, which is created on first use.
      if (!opts.shape.hasBorder()) {
        ShapeFactory3.applyShapeState(ShapeFactory3.buildShape(opts, shape), shape, opts);
        final CxnShape cs = (CxnShape)shape.getContainer();
        cs.setStyle(ShapeFactory2.buildCommand(opts, shape));
        if ((boolean) opts.shape.get(574)) {
          final TypedValue3 eff = opts.buildEffect(shape);
          if (eff != null) {
            if (cs.getShadow() == null) {
              cs.setShadow(new ElementMap2());
            }
            cs.getShadow().addItem(eff);
          }
        }
      }
      // The map holds one entry whose name and XML come from the static table under the same key.
      if (opts.withExtension) {
        final StringKeyMap<ObjectState> extensions = new StringKeyMap<ObjectState>();
        extensions.add("{A998136B-4AC2-44c3-8CCF-79AB77ABDD1D}", new ObjectState("{A998136B-4AC2-44c3-8CCF-79AB77ABDD1D}", ShapeLayoutOptions.extensionXml.get("{A998136B-4AC2-44c3-8CCF-79AB77ABDD1D}")));
        shape.set(4162, extensions);
      }
      // Runs after every property above is set, so it sees the final text-inset values.
      ShapeGeometryConverter.resetTextInsets(shape);
      container = shape;
    }
    return container;
  }
  
  /**
   * Copies a raw boolean into the list under the code that patternFillCode gives for rpt. An
   * absent raw value leaves the flag as it was rather than setting it false.
   */
  public static void copyFlag(final DrawingElement des, final int rpt, final ObjectList opts) {
    final Object oval = des.getRawValue(rpt);
    if (oval == null) {
      return;
    }
    final Boolean val = (Boolean)oval;
    opts.setFlag(ShapeEnumTables.patternFillCode(rpt), (boolean) val);
  }
  
  /**
   * Sets locking flags by state. State 75 gets 3 and 8 plus copies of 123 and 125. Connector kinds
   * and state 20 get 8 when the state is 120 or 177, and 9 otherwise. States outside the listed
   * set (41–52, 85–88, 178–181, -1) get 8, plus 9 and 13 when bordered, or else a copy of 125. The
   * nine copies at the end apply to every state.
   */
  public static void applyFlags(final DrawingElement des, final ObjectList props) {
    final int sh_type = des.getState();
    if (sh_type == 75) {
      props.setFlag(3, true);
      props.setFlag(8, true);
      copyFlag(des, 123, props);
      copyFlag(des, 125, props);
    }
    else if (des.isConnectorKind() || sh_type == 20) {
      if (sh_type == 120 || sh_type == 177) {
        props.setFlag(8, true);
      }
      else {
        props.setFlag(9, true);
      }
    }
    else if (sh_type != 41 && sh_type != 42 && sh_type != 43 && sh_type != 44 && sh_type != 45 && sh_type != 46 && sh_type != 47 && sh_type != 48 && sh_type != 49 && sh_type != 50 && sh_type != 51 && sh_type != 52 && sh_type != 178 && sh_type != 179 && sh_type != 180 && sh_type != 181 && sh_type != 85 && sh_type != 86 && sh_type != 87 && sh_type != 88 && sh_type != -1) {
      props.setFlag(8, true);
      if (des.hasBorder()) {
        props.setFlag(9, true);
        props.setFlag(13, true);
      }
      else {
        copyFlag(des, 125, props);
      }
    }
    copyFlag(des, 126, props);
    copyFlag(des, 828, props);
    copyFlag(des, 124, props);
    copyFlag(des, 119, props);
    copyFlag(des, 120, props);
    copyFlag(des, 127, props);
    copyFlag(des, 118, props);
    copyFlag(des, 121, props);
    copyFlag(des, 122, props);
  }
  
  /**
   * An explicit name wins. Otherwise the name is the type name, a space and the indent value.
   * State -1 is treated as a GroupShape, and its wrap type picks the label, so wrap type 4 with
   * indent 7 gives "Pyramid 7". Unlisted wrap types use the fallback label.
   */
  public static String getShapeName(final DrawingElement des) {
    final String name = des.getName();
    if (StringUtils.hasText(name)) {
      return name;
    }
    if (des.getState() != -1) {
      return ShapeTypeNames.shapeTypeName(des.getState()) + " " + des.getIndentValue();
    }
    final int etype = ((GroupShape)des).getWrapType();
    String type = null;
    switch (etype) {
      case 0: {
        type = "Canvas";
        break;
      }
      case -1: {
        type = "Group";
        break;
      }
      case 1: {
        type = "OrganizationalChart";
        break;
      }
      case 6: {
        type = "Target";
        break;
      }
      case 4: {
        type = "Pyramid";
        break;
      }
      case 5: {
        type = "Venn";
        break;
      }
      case 3: {
        type = "Cycle";
        break;
      }
      case 2: {
        type = "Radial";
        break;
      }
      default: {
        type = "Unknown EditAs value.";
        break;
      }
    }
    return new StringBuilder().append(type).append(" ").append(des.getIndentValue()).toString();
  }
  
  /**
   * Converts the span weight to degrees. When the angle is not about zero and the flip value is
   * exactly 1 or 2, the result is 360 minus the angle. For example, 30 with flip 1 gives 330,
   * while flip 0 or 3 keeps 30.
   */
  public static double getRotation(final DrawingElement des) {
    final double angle = MathUtil.toDegrees(des.getSpanWeight());
    final int flip = des.getCharCount();
    return (!MathUtil.approxEquals(angle, 0.0) && ((flip == 1 && flip != 2) || (flip == 2 && flip != 1))) ? (360.0 - angle) : angle;
  }
  
  /**
   * Takes 16.16 fixed-point degrees and returns degrees times 60000. Values beyond ±90 give 0.
   * With inv set, positive angles are mirrored: 30 degrees (1966080) gives 330 × 60000 =
   * 19,800,000, and without inv it gives 1,800,000. A negative input such as -30 stays -1,800,000
   * either way.
   */
  public static double toAngleUnits(final int val, final boolean inv) {
    if (val > UnitConverter2.toFixed16(90.0) || val < UnitConverter2.toFixed16(-90.0)) {
      return 0.0;
    }
    double deg = val / 65536.0;
    if (inv && deg > 0.0) {
      deg = 360.0 - deg;
    }
    return 60000.0 * deg;
  }
  
  /**
   * Divides x and y by 65536. The z constant is the same one buildStyleProps uses, so the z parts
   * cancel in the comparison and only x and y decide a match.
   */
  public static IndexedValue2 createPreset(final int left, final int x, final int y) {
    final Vector3 vec = new Vector3(x / 65536.0, y / 65536.0, 0.152587890625);
    return new IndexedValue2(left, vec);
  }
  
  /**
   * The four accessors map onto the fields: isVisible returns visibleOnly, getFill returns the
   * source shape, isLocked returns withExtension, and isHidden returns grouped.
   */
  @Override
  public final boolean isVisible() {
    return this.visibleOnly;
  }
  
  @Override
  public final DrawingElement getFill() {
    return this.shape;
  }
  
  @Override
  public final boolean isLocked() {
    return this.withExtension;
  }
  
  @Override
  public final boolean isHidden() {
    return this.grouped;
  }
  
  /**
   * Writes key 958 on the source shape. The document's layout cache is cleared only when the
   * document is a Document2.
   */
  public final void setSuppressFlag(final boolean flag) {
    this.shape.set(958, flag);
    if (this.shape.getDocument2() instanceof Document2) {
      ((Document2)this.shape.getDocument2()).clearLayoutCache();
    }
  }
  
  /**
   * Builds a text-body property set from the source shape. Join type comes from 136 and width from
   * 133. The margins come from 129 (right), 130 (left), 131 (bottom) and 132 (top), and the start
   * type from 135. Visibility starts true and may be replaced by the value parsed from an embedded
   * package in local key 781. Bordered shapes then get preset warp settings. Only ZipException is
   * caught here, and any other failure is thrown to the caller.
   */
  public final PropertySet buildTextBody() throws Exception {
    final PropertySet props = new PropertySet();
    final TextBodyProps opt = props.getTableProps().getOptions();
    opt.setTextShape(new TimeSpan(0.0));
    opt.setPaddingLeft(PresetShapes.mapJoinType((Integer) this.shape.get(136)));
    opt.setWidthValue((int) this.shape.get(133));
    final PageMargins ml = opt.getBorders();
    ml.setRight((int) this.shape.get(129));
    ml.setLeft((int) this.shape.get(130));
    ml.setBottom((int) this.shape.get(131));
    ml.setTop((int) this.shape.get(132));
    opt.setFirstProp(PresetShapes.mapLineStartType((Integer) this.shape.get(135)));
    int fillA = 0;
    opt.setFlag1(false);
    opt.setVisible(true);
    try {
      final byte[] info = (byte[]) this.shape.getAttributes().getLocal(781);
      if (info != null) {
        final ByteBuffer2 ms = new ByteBuffer2(info);
        // Reads the package from the stored bytes and parses only the part at the given path. When
        // that part is missing, visibility stays true.
        final Part part = new OpcPackage(ms).getPart("/drs/e2oDoc.xml");
        if (part != null) {
          final DocumentParser parser = ServiceLocator.newParser(part);
          parser.getNumbering().containsChild("e2oholder");
          parser.getNumbering().containsChild("graphic");
          parser.getNumbering().containsChild("graphicData");
          parser.getNumbering().containsChild("wsp");
          opt.setVisible(((DmlNode) ShapeParser.parse(parser).getContainer()).getTextBody().getTableProps().getOptions().isVisible());
        }
      }
    }
    catch (ZipException ignored) {
      // not a readable package; the defaults stay
    }
    // Key 190 selects the no-autofit marker. Otherwise an ElementReader is used, and for bordered
    // shapes it is replaced again below.
    if ((boolean) this.shape.get(190)) {
      opt.setParagraphProps(new NoAutoFitMarker());
    }
    else {
      opt.setParagraphProps(new ElementReader());
    }
    // Bordered shapes override the parsed visibility and force spAutoFit at level 1. States 31 and
    // 144..147 are also wrapped.
    if (this.shape.hasBorder()) {
      opt.setVisible(false);
      opt.setFlag6(true);
      opt.setParagraphProps(new NoAutoFitMarker());
      opt.setLevel(1);
      final int type = this.shape.getState();
      switch (type) {
        case 31:
        case 144:
        case 145:
        case 146:
        case 147: {
          opt.setWrapped(true);
          break;
        }
      }
      final PresetTextWarp fill = new PresetTextWarp();
      // Maps the shape state to a preset warp id, and unlisted states keep 0. For example, state
      // 140 gives 6, states 27, 30 and 175 all give 41, and states 24 and 136 both give 2.
      switch (this.shape.getState()) {
        case 24: {
          fillA = 2;
          break;
        }
        case 29: {
          fillA = 14;
          break;
        }
        case 25: {
          fillA = 3;
          break;
        }
        case 26: {
          fillA = 4;
          break;
        }
        case 27:
        case 30: {
          fillA = 41;
          break;
        }
        case 28: {
          fillA = 22;
          break;
        }
        case 136: {
          fillA = 2;
          break;
        }
        case 137: {
          fillA = 3;
          break;
        }
        case 138: {
          fillA = 4;
          break;
        }
        case 139: {
          fillA = 5;
          break;
        }
        case 140: {
          fillA = 6;
          break;
        }
        case 141: {
          fillA = 7;
          break;
        }
        case 142: {
          fillA = 8;
          break;
        }
        case 143: {
          fillA = 9;
          break;
        }
        case 31:
        case 144: {
          fillA = 10;
          break;
        }
        case 145: {
          fillA = 11;
          break;
        }
        case 146: {
          fillA = 12;
          break;
        }
        case 147: {
          fillA = 13;
          break;
        }
        case 148: {
          fillA = 14;
          break;
        }
        case 149: {
          fillA = 15;
          break;
        }
        case 150: {
          fillA = 16;
          break;
        }
        case 151: {
          fillA = 17;
          break;
        }
        case 152: {
          fillA = 18;
          break;
        }
        case 153: {
          fillA = 19;
          break;
        }
        case 154: {
          fillA = 40;
          break;
        }
        case 155: {
          fillA = 21;
          break;
        }
        case 156: {
          fillA = 22;
          break;
        }
        case 157: {
          fillA = 23;
          break;
        }
        case 158: {
          fillA = 24;
          break;
        }
        case 159: {
          fillA = 25;
          break;
        }
        case 160: {
          fillA = 26;
          break;
        }
        case 161: {
          fillA = 27;
          break;
        }
        case 162: {
          fillA = 28;
          break;
        }
        case 163: {
          fillA = 29;
          break;
        }
        case 164: {
          fillA = 30;
          break;
        }
        case 165: {
          fillA = 31;
          break;
        }
        case 166: {
          fillA = 32;
          break;
        }
        case 167: {
          fillA = 33;
          break;
        }
        case 168: {
          fillA = 34;
          break;
        }
        case 169: {
          fillA = 35;
          break;
        }
        case 170: {
          fillA = 36;
          break;
        }
        case 171: {
          fillA = 37;
          break;
        }
        case 172: {
          fillA = 38;
          break;
        }
        case 173: {
          fillA = 39;
          break;
        }
        case 174: {
          fillA = 20;
          break;
        }
        case 175: {
          fillA = 41;
          break;
        }
      }
      fill.setPreset(fillA);
      opt.setFillProps(fill);
      // The guide overrides read the final fill value, so this must follow setPreset.
      ShapeGeometryConverter.applyGuideOverrides(this.shape, fill.getAdjustments());
      // Line properties and fill format are attached only when their builders return non-null.
      final StyleProps ft = this.buildStyleProps();
      if (ft != null) {
        opt.setColumnProps(ft);
      }
      final ShapeFormat ff = this.buildFillFormat();
      if (ff != null) {
        opt.setCellProps(ff);
      }
    }
    return props;
  }
  
  /**
   * Returns null for inline shapes and for shapes without text content. Otherwise it builds a line
   * style whose fill transform carries an anchor-based z-order, an optional clip and a preset
   * border.
   */
  public final StyleProps buildStyleProps() {
    if (this.shape.isInline() || !this.shape.hasTextContent()) {
      return null;
    }
    final StyleProps line = new StyleProps(false);
    final DrawingTransform2 sh = new DrawingTransform2();
    line.setFill(sh);
    final double crow = this.shape.getShadowOffsetX();
    final double crad = this.shape.getOutlineWidth();
    // The shadow offset and outline width, each divided by 65536, are packed into one value that
    // anchorIndex turns into 0–8. Autofit keeps that index as is, and no autofit adds 9, so index
    // 3 gives 3 or 12. Any other index is treated as 2, giving 2 or 11.
    final int index = SlideExporter.anchorIndex(PointPacker.packFloats((float) (crow / 65536.0), (float) (crad / 65536.0)));
    final boolean wrap = this.shape.isTextAutofit();
    int ml;
    switch (index) {
      case 0: {
        ml = wrap ? 0 : 9;
        break;
      }
      case 2: {
        ml = wrap ? 2 : 11;
        break;
      }
      case 1: {
        ml = wrap ? 1 : 10;
        break;
      }
      case 3: {
        ml = wrap ? 3 : 12;
        break;
      }
      case 4: {
        ml = wrap ? 4 : 13;
        break;
      }
      case 5: {
        ml = wrap ? 5 : 14;
        break;
      }
      case 6: {
        ml = wrap ? 6 : 15;
        break;
      }
      case 7: {
        ml = wrap ? 7 : 16;
        break;
      }
      case 8: {
        ml = wrap ? 8 : 17;
        break;
      }
      default: {
        ml = wrap ? 2 : 11;
        break;
      }
    }
    sh.setZOrder(ml);
    // Either key 705 or key 704 triggers the clip. The left margin is converted with inv set and
    // the right margin without it.
    if (this.shape.getAttributes().hasKey(705) || this.shape.getAttributes().hasKey(704)) {
      final double lval = toAngleUnits(this.shape.getMarginLeft(), true);
      final double rval = toAngleUnits(this.shape.getMarginRight(), false);
      // The clip is built only when both converted angles are finite.
      if (MathUtil.isFinite(lval) && MathUtil.isFinite(rval)) {
        final CellBorders3 ins = new CellBorders3();
        ins.setTopBorder(new TimeSpan(lval));
        ins.setLeftBorder(new TimeSpan(rval));
        ins.setRightBorder(new TimeSpan(0.0));
        sh.setClip(ins);
      }
    }
    // The border width and border style values, divided by 65536, form the vector that is compared
    // with each preset. Any key whose vector differs by a length of about zero is taken.
    final double rot = this.shape.getBorderWidth() / 65536.0;
    final double shift = this.shape.getBorderStyle2() / 65536.0;
    final Vector3 vec = new Vector3(rot, shift, 0.152587890625);
    // 9 means no preset matched.
    int value = 9;
    for (final Map.Entry<Integer, IndexedValue2> pair : ShapeLayoutOptions.presetRotations.entrySet()) {
      if (MathUtil.approxEquals(pair.getValue().getValue().subtract(vec).getLength(), 0.0)) {
        value = pair.getKey();
      }
    }
    final TableProps value2 = new TableProps();
    final int right = this.shape.getInsetRight();
    final int bottom = this.shape.getInsetBottom();
    final int top = this.shape.getInsetTop();
    // The preset depth is used only when all three insets take listed values: right 4000, 10000 or
    // 20000, top 52000, 44000 or 38000, and bottom 14000, 24000 or 38000.
    final boolean flag = (right == 4000 || right == 10000 || right == 20000) && (top == 52000 || top == 44000 || top == 38000) && (bottom == 14000 || bottom == 24000 || bottom == 38000);
    if (flag && value != 9) {
      // The count depends on the right inset and the preset key. Right 4000 gives 8–11, 10000
      // gives 4–7 and 20000 gives 1–3. For example, right 10000 with key 3 gives 6. With right
      // 20000, key 4 has no case and leaves 0.
      int dem2 = 0;
      final int xlen = this.shape.getInsetRight();
      if (xlen == 4000) {
        switch (value) {
          case 0:
          case 8: {
            dem2 = 9;
            break;
          }
          case 1:
          case 3:
          case 5:
          case 7: {
            dem2 = 10;
            break;
          }
          case 2:
          case 6: {
            dem2 = 11;
            break;
          }
          case 4: {
            dem2 = 8;
            break;
          }
        }
      }
      else if (xlen == 10000) {
        switch (value) {
          case 0:
          case 8: {
            dem2 = 5;
            break;
          }
          case 1:
          case 3:
          case 5:
          case 7: {
            dem2 = 6;
            break;
          }
          case 2:
          case 6: {
            dem2 = 7;
            break;
          }
          case 4: {
            dem2 = 4;
            break;
          }
        }
      }
      else if (xlen == 20000) {
        switch (value) {
          case 0:
          case 8: {
            dem2 = 1;
            break;
          }
          case 1:
          case 3:
          case 5:
          case 7: {
            dem2 = 2;
            break;
          }
          case 2:
          case 6: {
            dem2 = 3;
            break;
          }
        }
      }
      value2.setCount(dem2);
      value2.setRowIndex(ShapeLayoutOptions.presetRotations.containsKey(value) ? ShapeLayoutOptions.presetRotations.get(value).getIndex() : 4);
    }
    else {
      value2.setCount(0);
      value2.setRowIndex(4);
    }
    line.setBorder(value2);
    return line;
  }
  
  /**
   * Returns null unless key 700 is true. The fill colour's alpha byte is scaled to 0–1, so 0x80
   * gives about 0.502. The end colour is the solid fill unless the text colour differs from the
   * default colour.
   */
  public final ShapeFormat buildFillFormat() {
    if (!(Boolean) this.shape.get(700)) {
      return null;
    }
    final ShapeFormat fill = new ShapeFormat(false);
    final int fillColor = this.shape.getFillType();
    final Paint2 solid = Paint2.solid((ColorUtils.alphaOf(fillColor) & 0xFF) / 255.0, ColorUtils.redOf(fillColor) & 0xFF, ColorUtils.greenOf(fillColor) & 0xFF, ColorUtils.blueOf(fillColor) & 0xFF);
    if (Color2.sameColor(this.shape.getTextColor(), Color2.DEFAULT_COLOR)) {
      fill.setEndColor(solid);
    }
    else {
      fill.setEndColor(Paint2.fromColor(this.shape.getTextColor()));
    }
    fill.setStartColor(solid);
    // The first matching case wins: vertical text gives 2, wrap distance 1 gives 3, and a positive
    // left inset gives 1. Otherwise the value is 0.
    int wrapStyle = 0;
    if (this.shape.isTextVertical()) {
      wrapStyle = 2;
    }
    else if (this.shape.getWrapDistance() == 1) {
      wrapStyle = 3;
    }
    else if (this.shape.getInsetLeft() > 0) {
      wrapStyle = 1;
    }
    fill.setStrength(wrapStyle);
    // The height comes from the level in three bands. Above the largest threshold it is a fixed
    // value, above the middle threshold it is capped at that threshold, and otherwise it is the
    // level minus 27000, floored at zero. A level of 127000 gives 100000, and a level of 20000
    // gives 0.
    final int md = UnitConverter2.pointsToEmu(9600);
    final int hd = this.shape.getLevel();
    double factor;
    if (hd > md) {
      final int dh = UnitConverter2.pointsToEmu(36) - 27000;
      factor = dh;
    }
    else if (hd > UnitConverter2.pointsToEmu(288)) {
      final int dh = UnitConverter2.pointsToEmu(288);
      factor = dh;
    }
    else {
      factor = ((hd >= 27000) ? (hd - 27000) : 0);
    }
    fill.setHeight(factor);
    return fill;
  }
  
  /**
   * Builds a picture container whose preset geometry is taken from the state's preset name. Its
   * style info carries the indent value, the shape name and a label from key 4103. Its properties
   * carry the flags set by applyFlags, and its picture element comes from buildByCode.
   */
  public final PicShape buildPicture() throws Exception {
    final PicShape pict = new PicShape();
    pict.setBorderStyle(GeometryParser.parsePreset(ColorParser2.toPresetName(this.shape.getState())));
    final CopyableNode don = new ThreeStateKind();
    final String name = getShapeName(this.shape);
    final FormatInfo styleInfo = new FormatInfo(this.shape.getIndentValue(), name);
    styleInfo.setLabel((String) this.shape.get(4103));
    don.setStyleInfo(styleInfo);
    final StyledElement pr = new SvgBlock();
    applyFlags(this.shape, pr.getAttributes());
    don.setProps(pr);
    pict.setStyle(don);
    pict.setPictureElement((PictureElement)ShapeFactory2.buildByCode(this, 3, true));
    // When the source has no picture extensions, a hidden entry under the given key is added, and
    // the extension map is created first if none exists.
    if (!this.shape.hasPictureExtensions()) {
      if (!pict.getPicture().getExtensible().hasExtensions()) {
        pict.getPicture().getExtensible().setExtensions(new StringKeyMap<>());
      }
      final ObjectState dr = new ObjectState("{28A0092B-C50C-407E-A947-70E740481C1C}", null);
      dr.setVisible(false);
      pict.getPicture().getExtensible().getExtensions().add(dr.getName(), dr);
    }
    return pict;
  }
  
  /**
   * Returns null for inline shapes. Otherwise it reads effect values from keys 512–529. The scale
   * and skew values are in 16.16 fixed point, and each skew becomes an angle through atan. The
   * scale pair is packed into an anchor index through anchorIndex. applyTextRotation runs with des
   * whichever effect type is built.
   */
  public final TypedValue3 buildEffect(final DrawingShape des) {
    if (this.shape.isInline()) {
      return null;
    }
    final int offsetX = (int) this.shape.get(517);
    final int offsetY = (int) this.shape.get(518);
    // The offsets give the direction and distance of the effect. For offsets (3, 4), the distance
    // is 5, and (0, 0) gives angle 0 and distance 0.
    final double angle = Math.atan2(offsetY, offsetX);
    final TimeSpan direction = TimeSpan.fromMinutes(MathUtil.toDegrees(angle));
    final double shadowEffectDistance = Math.hypot(offsetX, offsetY);
    final Color2 color = this.shape.getEffectiveColor();
    final Object as2 = this.shape.get(516);
    final double alpha = (int) as2 / 65536.0;
    final double vert = ((int) this.shape.get(521)) / 65536.0;
    final double horiz = ((int) this.shape.get(524)) / 65536.0;
    final double skewX = ((int) this.shape.get(522)) / 65536.0;
    final double skewRadians = Math.atan(skewX);
    final double skewY = ((int) this.shape.get(523)) / 65536.0;
    final double skewRadians2 = Math.atan(skewY);
    final double xScale = ((int) this.shape.get(528)) / 65536.0;
    final double yScale = ((int) this.shape.get(529)) / 65536.0;
    final int debugRotateWithShape = (int) this.shape.get(525);
    final int debugFlipHorizontal = (int) this.shape.get(526);
    final int rotationCenterAsInt = SlideExporter.anchorIndex(PointPacker.packFloats((float)xScale, (float)yScale));
    final int shapeType = (int) this.shape.get(512);
    // Shape type 512 selects the effect form. Type 1, type 5 with key 268, and type 2 with 525=0,
    // 526=-16 and anchor index 6 or 8 use StyleSnapshot. All others, and every bordered source,
    // use GraphicStyle.
    final boolean isCircle = shapeType == 1;
    final boolean isCurve = shapeType == 5 && this.shape.getAttributes().hasKey(268);
    final boolean isArc = shapeType == 2 && debugRotateWithShape == 0 && debugFlipHorizontal == -16 && (rotationCenterAsInt == 6 || rotationCenterAsInt == 8);
    TypedValue3 effect = null;
    if (!isCircle && !isCurve && !isArc || this.grouped) {
      final GraphicStyle geffect = new GraphicStyle();
      geffect.setStartPoint(direction);
      geffect.setOriginY(MathUtils.roundHalfEven(shadowEffectDistance));
      geffect.setScaleX(vert);
      geffect.setScaleY(horiz);
      geffect.setEndPoint(TimeSpan.fromMinutes(MathUtil.toDegrees(skewRadians)));
      geffect.setControlPoint(TimeSpan.fromMinutes(MathUtil.toDegrees(skewRadians2)));
      geffect.setLevel(rotationCenterAsInt);
      geffect.setOriginX(0.0);
      // Bordered sources store the complement of the alpha, so 0.25 becomes 0.75.
      geffect.setPattern(Paint2.solid(this.grouped ? (1.0 - alpha) : alpha, color.red(), color.green(), color.blue()));
      effect = geffect;
    }
    else {
      final StyleSnapshot geffect2 = new StyleSnapshot();
      // Index 4 is used for type 1. Type 5 gives 8 for a positive angle and 9 otherwise. Type 2
      // with anchor 6 gives 2 or 6, and with anchor 8 gives 3 or 7, where the higher value goes
      // with a horizontal scale of zero or less.
      int geffectIndex = 4;
      if (shapeType == 5) {
        geffectIndex = ((angle > 0.0) ? 8 : 9);
      }
      else if (shapeType == 2) {
        if (rotationCenterAsInt == 6) {
          geffectIndex = ((horiz > 0.0) ? 2 : 6);
        }
        else if (rotationCenterAsInt == 8) {
          geffectIndex = ((horiz > 0.0) ? 3 : 7);
        }
      }
      geffect2.setIndex(geffectIndex);
      geffect2.setSpacing(direction);
      // The distance is rounded half-even, so 2.5 gives 2 and 3.5 gives 4.
      geffect2.setWeight(MathUtils.roundHalfEven(shadowEffectDistance));
      geffect2.setFill(Paint2.solid(alpha, color.red(), color.green(), color.blue()));
      effect = geffect2;
    }
    ShapeGeometryConverter.applyTextRotation(des, shapeType, xScale, yScale, vert, skewY, skewX, horiz, shadowEffectDistance, direction);
    return effect;
  }
}
