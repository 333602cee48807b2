/*
 * Writes a drawing shape as RTF shape properties, where each property is a \sp group holding a \sn
 * name and a \sv value, through the character writer that the ReaderContext supplies.
 * writeShapeProperties is the main path. It writes the layout control words, turns each numeric
 * attribute key of the shape into a named property, and then appends the shape type, group and
 * relative bounds, picture data and hyperlink. Array values share helpers that write an element
 * width and count ahead of the elements, either as plain numbers or with an extra hex header. The
 * instance fields background, pseudoInline and fillEnabled carry state from one step of a shape's
 * output to the next, and writeBackgroundShape sets background for the length of one call.
 */
package app.layout;

import app.core.Color2;
import app.core.ShortConverter;
import app.core.ObjectUtils;
import app.core.PathUtils;
import app.core.StringUtils;
import app.core.Text2;
import app.core.UnitConverter2;

/**
 * Per-shape state lives in public fields, so one instance writes one shape at a time.
 * writeShapeProperties sets fillEnabled and pseudoInline again at its start. background is changed
 * only by writeBackgroundShape or by callers that assign the field directly.
 */
public final class ShapeRtfWriter {

    /**
     * This field is static, so turning it on affects every instance. When true, an attribute key
     * that has no case in writeShapeProperties is printed to standard error. Otherwise such keys
     * are dropped without any output.
     */
    public static boolean logUnhandled;
    /**
     * When true, writeShapeLayout writes the bounds block whatever the shape's kind or level, and
     * writeShapeProperties adds fBackground 1 after the attributes. writeBackgroundShape turns it
     * on only for the duration of its own call.
     */
    public boolean background;
    /**
     * Taken from shape.isPlainGroup() once per shape. While it is true, writeBoolUnlessInline
     * writes every lock flag as 0, and fPseudoInline 1 is appended after the attributes.
     * writeDefaultShape writes fPseudoInline on its own and does not read this field.
     */
    public boolean pseudoInline;
    /**
     * Set back to true at the start of each shape. Once it is cleared, key 443 entries that come
     * later in the same shape are skipped, so they cannot write a second fFilled value after the
     * explicit 0.
     */
    public boolean fillEnabled; // cleared when the fill colour is fully transparent
    /**
     * Every method reaches the writer through output.getCharMap() or getWriter() at the moment it
     * writes. No reference to the writer is kept in this class.
     */
    public ReaderContext output;

    /**
     * Only the context is stored. The boolean fields start false, and fillEnabled is given its
     * real value by writeShapeProperties before anything reads it.
     */
    public ShapeRtfWriter(ReaderContext output) {
        this.output = output;
    }

    /**
     * Closes the two groups that openProperty leaves open: first the inner \sv group, then the
     * enclosing \sp group. Each openProperty call needs exactly one matching call, made after the
     * whole value has been written. If a call is missing or extra, every later group in the
     * document is nested wrongly.
     */
    public final void closeProperty()
        throws Exception {
        output.getCharMap().closeGroup();
        output.getCharMap().closeGroup();
    }

    /**
     * Turns the flag into the string 1 or 0 and hands it on. The result is therefore the same
     * single \sp group that any string property produces.
     */
    public final void writeBoolProperty(String name, boolean value)
        throws Exception {
        writeStringProperty(name, value ? "1" : "0");
    }

    // these are properties that should be set to false if the shape is inline
    public final void writeBoolUnlessInline(String name, boolean value)
        throws Exception {
        // When pseudoInline is set, the property is still written, but with value 0. The output
        // clears the lock explicitly instead of leaving the property out.
        writeBoolProperty(name, pseudoInline ? false: value);
    }

    /**
     * Maps the shape's numeric type onto the shapeType property. -2 and 201 are both written as
     * 75, -1 writes nothing at all, and any other value passes through unchanged. For example, 202
     * gives shapeType 202 and 201 gives 75.
     */
    public final void writeShapeType(int shapeType)
        throws Exception {
        switch(shapeType) {
        case -2:
            writeIntProperty("shapeType", 75);
            break;
        case -1:
            break;
        case 201:
            writeIntProperty("shapeType", 75);
            break;
        default:
            writeIntProperty("shapeType", shapeType);
        }

    }

    /**
     * Starts a property whose value the caller writes itself. The \sn name goes in a field, but
     * \sp and \sv are left open as groups. Arrays, pictures or nested groups can then follow, and
     * closeProperty must end both groups.
     */
    public final void openProperty(String propertyName)
        throws Exception {
        output.getCharMap().openNamedGroup("\\sp");
        output.getCharMap().writeField("\\sn", propertyName);
        output.getCharMap().openNamedGroup("\\sv");
    }

    /**
     * Writes one coordinate pair as (x,y). The array writers pass end as true only for the last
     * element, so endControl runs after every pair except that one. For three points, endControl
     * output appears twice, after the first and the second pair.
     */
    public final void writePoint(int x, int y, boolean end)
        throws Exception {

        output.getCharMap().writeControl("(");
        output.getCharMap().writeInt(x);
        output.getCharMap().writeControl(",");
        output.getCharMap().writeInt(y);
        output.getCharMap().writeControl(")");
        if (!end) {
            output.getCharMap().endControl();
        }
    }


    /**
     * Unlike openProperty, the value goes in a \sv field rather than an open group. Only the \sp
     * group is opened here, and only that one is closed.
     */
    public final void writeStringProperty(String name, String value)
        throws Exception {

        // A value for which StringUtils.hasText is false produces no group at all. Such properties
        // are left out instead of being written empty. writeBoolProperty and writeIntProperty also
        // end up here.
        if (!StringUtils.hasText(value)) {
            return ;
        }

        output.getCharMap().openNamedGroup("\\sp");
        output.getCharMap().writeField("\\sn", name);
        output.getCharMap().writeField("\\sv", value);
        output.getCharMap().closeGroup();
    }

    /**
     * Writes the \shp control words that place the shape, then fLayoutInCell. writeShapeProperties
     * calls it first, before any attribute, so these words always come before the property groups.
     */
    public final void writeShapeLayout(DrawingElement shape, boolean underText)
        throws Exception {

        // The shape id is written in every case, even when the bounds block below is skipped.
        output.getCharMap().writeControlText("\\shplid", shape.getIndentValue());

        // The decision takes two steps. The first line marks kind-zero shapes that are not blank.
        // The second line then writes bounds when background is set, or when the shape is top
        // level and not such a shape. For example, a top-level kind-zero shape that is not blank
        // gets no bounds normally, but the same shape gets them with background set. A child shape
        // gets them only with background set.
        boolean writeBounds = (shape.isKindZero() && !shape.isBlank());
        writeBounds = background || (shape.isTopLevel() && !writeBounds);

        if (writeBounds) {
            // Edges are written as left and left plus width, and as top and top plus height, each
            // converted by UnitConverter2.toTwentieths. For example, left 10 and width 5 give
            // \shpleft toTwentieths(10) and \shpright toTwentieths(15). The sum is taken before
            // conversion.
            ShapeBounds mybox = ShapeBounds.fromShape(shape);
            output.getCharMap().writeControlText("\\shpleft",
                    UnitConverter2.toTwentieths(mybox.left));
            output.getCharMap().writeControlText("\\shpright",
                    UnitConverter2.toTwentieths(mybox.left +
                        mybox.width));
            output.getCharMap().writeControlText("\\shptop",
                    UnitConverter2.toTwentieths(mybox.top));
            output.getCharMap().writeControlText("\\shpbottom",
                    UnitConverter2.toTwentieths(mybox.top +
                        mybox.height));

            // The header flag comes from the caller's underText argument, not from the shape.
            // writeBackgroundShape always passes false.
            output.getCharMap().writePair("\\shpfhdr", underText ? "1": "0");

            // The z value is the shape's position as the document reference reports it. It is not
            // a counter kept in this class.
            output.getCharMap().writeControlText("\\shpz",
                    output.getDocumentRef().getPosition(shape));

            // Written as the literal 1 or 0 through writePair, taken from the shape's wrap flag.
            output.getCharMap().writePair("\\shpfblwtxt",
                    shape.isWrapText() ? "1": "0");

            // The horizontal keyword is chosen from the row index and the vertical one from the
            // anchor mode, with PositionKeywords doing both lookups. Each is followed by its fixed
            // ignore word, in the order horizontal then vertical.
            output.getCharMap().writeIfValid(
                    PositionKeywords.horizontalShapeName(shape.getRowIndex()));
            output.getCharMap().writeIfValid("\\shpbxignore");

            output.getCharMap().writeIfValid(
                    PositionKeywords.verticalShapeName(shape.getAnchorMode()));
            output.getCharMap().writeIfValid("\\shpbyignore");

            // a layout kind of 0 is written as 3
            output.getCharMap().writeControlText("\\shpwr",
                                                 shape.getLayoutKind() == 0 ? 3: shape.getLayoutKind());

            output.getCharMap().writeControlText("\\shpwrk",
                    shape.getStyleType2());

            // The anchor lock flag takes its value from isFlipped2. It is the last word of the
            // bounds block.
            output.getCharMap().writeFlag("\\shplockanchor", shape.isFlipped2());
        }

        // This check depends only on isTopLevel. fLayoutInCell is therefore written for top-level
        // shapes even when the bounds block was skipped, and never for child shapes.
        if(shape.isTopLevel()) {
            writeBoolProperty("fLayoutInCell", shape.isAutoFit());
        }

    }

    /**
     * Writes out the properties of the specified shape: its layout,
     * every attribute it carries, then the shape type, bounds, picture
     * and hyperlink.
     *
     * @param shape object to process
     * @param underText whether the shape lies in a header
     */
    public final void writeShapeProperties(DrawingElement shape, boolean underText)
        throws Exception {
        // Reset before any attribute is read, so a transparent fill on a shape written earlier
        // cannot suppress fFilled on this one.
        fillEnabled = true;
        // Layout words come first. writeShapeLayout does not read pseudoInline, which is assigned
        // only after it returns.
        writeShapeLayout(shape, underText);

        // for inline shapes, need to turn off certain properties so
        // the shape will be displayed correctly. If one of these
        // properties are set to false or 0, the shape (picture or textbox) is
        // not rendered as an inline object.

        pseudoInline = shape.isPlainGroup();

        // The set gives keys and values by position: getValue(i) belongs to keyAt(i). getLocal and
        // hasKey look up other keys of the same set, and the blip and description cases rely on
        // that.
        LayeredAttributes attr = shape.getAttributes();

        // Properties are written in the attribute set's own order, one per entry. Each key expects
        // a value of the type cast below. A value of another type throws a ClassCastException, and
        // an Integer or Boolean null throws a NullPointerException on unboxing, leaving the
        // shape's output partly written. Keys read through ShortConverter.toInt accept
        // whatever that method converts.
        for (int i = 0; i < attr.getCount(); i++) {
            int key = attr.keyAt(i);
            switch (key) {
            case 4:
                // Rotation is written as the raw integer the attribute holds, with no unit
                // conversion.
                writeIntProperty("rotation",
                                 (Integer) attr.getValue(i));
                break;
            // Keys 119 to 127, and key 828 further down, are the lock flags. They go through
            // writeBoolUnlessInline, so each of them is written as 0 on a pseudo-inline shape.
            case 119:
                writeBoolUnlessInline("fLockRotation",
                                      (Boolean) attr.getValue(i));
                break;
            case 120:
                writeBoolUnlessInline("fLockAspectRatio",
                                      (Boolean) attr.getValue(i));
                break;
            case 121:
                writeBoolUnlessInline("fLockPosition",
                                      (Boolean) attr.getValue(i));
                break;
            case 122:
                writeBoolUnlessInline("fLockAgainstSelect",
                                      (Boolean) attr.getValue(i));
                break;
            case 123:
                writeBoolUnlessInline("fLockCropping",
                                      (Boolean) attr.getValue(i));
                break;
            case 124:
                writeBoolUnlessInline("fLockVerticies",
                                      (Boolean) attr.getValue(i));
                break;
            case 125:
                writeBoolUnlessInline("fLockText",
                                      (Boolean) attr.getValue(i));
                break;
            case 126:
                writeBoolUnlessInline("fLockAdjustHandles",
                                      (Boolean) attr.getValue(i));
                break;
            case 127:
                writeBoolUnlessInline("fLockAgainstGrouping",
                                      (Boolean) attr.getValue(i));
                break;
            case 128:
                writeIntProperty("lTxid",
                                 (Integer) attr.getValue(i));
                break;
            case 129:
                writeIntProperty("dxTextLeft",
                                 (Integer) attr.getValue(i));
                break;
            case 130:
                writeIntProperty("dyTextTop",
                                 (Integer) attr.getValue(i));
                break;
            case 131:
                writeIntProperty("dxTextRight",
                                 (Integer) attr.getValue(i));
                break;
            case 132:
                writeIntProperty("dyTextBottom",
                                 (Integer) attr.getValue(i));
                break;
            case 133:
                writeIntProperty("WrapText",
                                 ShortConverter.toInt(attr.getValue(i)));
                break;
            case 134:
                writeIntProperty("scaleText",
                        (Integer) attr.getValue(i));
                break;
            case 135:
                writeIntProperty("anchorText",
                                 ShortConverter.toInt(attr.getValue(i)));
                break;
            case 136:
                writeIntProperty("txflTextFlow",
                                 ShortConverter.toInt(attr.getValue(i)));
                break;
            case 137:
                writeIntProperty("cdirFont",
                                 ShortConverter.toInt(attr.getValue(i)));
                break;
            case 138:
                writeIntProperty("hspNext",
                        (Integer) attr.getValue(i));
                break;
            case 187:
                writeBoolProperty("fSelectText",
                                  (Boolean) attr.getValue(i));
                break;
            case 188:
                writeBoolProperty("fAutoTextMargin",
                                  (Boolean) attr.getValue(i));
                break;
            case 189:
                writeBoolProperty("fRotateText",
                                  (Boolean) attr.getValue(i));
                break;
            case 190:
                writeBoolProperty("fFitShapeToText",
                                  (Boolean) attr.getValue(i));
                break;
            case 191:
                writeBoolProperty("fFitTextToShape",
                        (Boolean) attr.getValue(i));
                break;
            case 192:
                // Windows line breaks are reduced to a single newline before writing, so "A\r\nB"
                // becomes "A\nB" and a lone \r is kept. A null value throws a NullPointerException
                // at replace, before writeStringProperty could skip it.
                writeStringProperty("gtextUNICODE",
                        ((String) attr.getValue(i)).replace("\r\n", "\n"));
                break;
            case 193:
                writeBoolProperty("gtextRTF",
                        (Boolean) attr.getValue(i));
                break;
            case 195:
                writeIntProperty("gtextSize",
                        (Integer) attr.getValue(i));
                break;
            case 196:
                writeIntProperty("gtextSpacing",
                        (Integer) attr.getValue(i));
                break;
            case 197:
                writeStringProperty("gtextFont",
                        (String) attr.getValue(i));
                break;
            case 240:
                writeBoolProperty("gtextFReverseRows",
                        (Boolean) attr.getValue(i));
                break;
            case 241:
                writeBoolProperty("fGtext",
                        (Boolean) attr.getValue(i));
                break;
            case 242:
                writeBoolProperty("gtextFVertical",
                        (Boolean) attr.getValue(i));
                break;
            case 243:
                writeBoolProperty("gtextFKern",
                        (Boolean) attr.getValue(i));
                break;
            case 244:
                writeBoolProperty("gtextFTight",
                        (Boolean) attr.getValue(i));
                break;
            case 245:
                writeBoolProperty("gtextFStretch",
                        (Boolean) attr.getValue(i));
                break;
            case 246:
                writeBoolProperty("gtextFShrinkFit",
                        (Boolean) attr.getValue(i));
                break;
            case 247:
                writeBoolProperty("gtextFBestFit",
                        (Boolean) attr.getValue(i));
                break;
            case 248:
                writeBoolProperty("gtextFNormalize",
                        (Boolean) attr.getValue(i));
                break;
            case 249:
                writeBoolProperty("gtextFDxMeasure",
                        (Boolean) attr.getValue(i));
                break;
            case 250:
                writeBoolProperty("gtextFBold",
                        (Boolean) attr.getValue(i));
                break;
            case 251:
                writeBoolProperty("gtextFItalic",
                        (Boolean) attr.getValue(i));
                break;
            case 252:
                writeBoolProperty("gtextFUnderline",
                        (Boolean) attr.getValue(i));
                break;
            case 253:
                writeBoolProperty("gtextFShadow",
                        (Boolean) attr.getValue(i));
                break;
            case 254:
                writeBoolProperty("gtextFSmallcaps",
                        (Boolean) attr.getValue(i));
                break;
            case 255:
                writeBoolProperty("gtextFStrikethrough",
                        (Boolean) attr.getValue(i));
                break;
            case 256:
                writeIntProperty("cropFromTop",
                        (Integer) attr.getValue(i));
                break;
            case 257:
                writeIntProperty("cropFromBottom",
                        (Integer) attr.getValue(i));
                break;
            case 258:
                writeIntProperty("cropFromLeft",
                        (Integer) attr.getValue(i));
                break;
            case 259:
                writeIntProperty("cropFromRight",
                        (Integer) attr.getValue(i));
                break;
            case 263:
                // Colour keys all go through writeColorProperty. It writes the int from
                // ColorPalette.toArgbInverted as a plain decimal property, so no colour table
                // entry is involved.
                writeColorProperty("pictureTransparent",
                                   (Color2) attr.getValue(i));
                break;
            case 264:
                writeIntProperty("pictureContrast",
                        (Integer) attr.getValue(i));
                break;
            case 265:
                writeIntProperty("pictureBrightness",
                        (Integer) attr.getValue(i));
                break;
            case 266:
                writeIntProperty("pictureGamma",
                        (Integer) attr.getValue(i));
                break;
            case 267:
                writeIntProperty("pictureId",
                        (Integer) attr.getValue(i));
                break;
            case 268:
                writeColorProperty("pictureDblCrMod",
                                   (Color2) attr.getValue(i));
                break;
            case 269:
                writeColorProperty("pictureFillCrMod",
                                   (Color2) attr.getValue(i));
                break;
            case 270:
                writeColorProperty("pictureLineCrMod",
                                   (Color2) attr.getValue(i));
                break;
            case 317:
                writeBoolProperty("pictureGray",
                        (Boolean) attr.getValue(i));
                break;
            case 318:
                writeBoolProperty("pictureBiLevel",
                        (Boolean) attr.getValue(i));
                break;
            case 319:
                writeBoolProperty("pictureActive",
                        (Boolean) attr.getValue(i));
                break;
            case 325:
                // output vertices
                writeIntProperty("shapePath", 4);
                // Each time key 325 is met, the fixed shapePath value 4 is written just before the
                // vertex array. If the key appeared twice, both values would be written twice.
                writePointArrayProperty("pVerticies",
                        (Point[]) attr.getValue(i));
                break;
            case 326:
                // handle segment info / path
                writeSegmentInfo((PathCommand[]) attr.getValue(i));
                break;
            case 327:
                writeIntProperty("adjustValue",
                                 (Integer) attr.getValue(i));
                break;
            case 328:
                writeIntProperty("adjust2Value",
                                 (Integer) attr.getValue(i));
                break;
            case 329:
                writeIntProperty("adjust3Value",
                                 (Integer) attr.getValue(i));
                break;
            case 330:
                writeIntProperty("adjust4Value",
                                 (Integer) attr.getValue(i));
                break;
            case 331:
                writeIntProperty("adjust5Value",
                                 (Integer) attr.getValue(i));
                break;
            case 332:
                writeIntProperty("adjust6Value",
                                 (Integer) attr.getValue(i));
                break;
            case 333:
                writeIntProperty("adjust7Value",
                                 (Integer) attr.getValue(i));
                break;
            case 334:
                writeIntProperty("adjust8Value",
                                 (Integer) attr.getValue(i));
                break;
            case 335:
                writeIntProperty("adjust9Value",
                                 (Integer) attr.getValue(i));
                break;
            case 336:
                writeIntProperty("adjust10Value",
                                 (Integer) attr.getValue(i));
                break;
            case 337:
                // output sites
                writePointArrayProperty("pConnectionSites",
                        (Point[]) attr.getValue(i));
                break;
            // Key 338 is accepted but writes nothing. Having a case also keeps it out of the
            // unhandled-key log.
            case 338:
                break;
            case 339:
                writeIntProperty("xLimo",
                        (Integer) attr.getValue(i));
                break;
            case 340:
                writeIntProperty("yLimo",
                        (Integer) attr.getValue(i));
                break;
            case 341:
                // Adjust handles are written as a property with a hex header. Any element type
                // other than StyleFlags[] fails at this cast.
                writeAdjustHandles((StyleFlags[]) attr.getValue(i));
                break;
            case 342:
                // output guides
                writeGuides((Formula2[]) attr.getValue(i));
                break;
            case 343:
                // output inscribe
                writeInscribeProperty((CodeTables[]) attr.getValue(i));
                break;
            case 344:
                writeIntProperty("cxk",
                                 ShortConverter.toInt(attr.getValue(i)));
                break;
            case 378:
                writeBoolProperty("fShadowOK",
                        (Boolean) attr.getValue(i));
                break;
            case 379:
                writeBoolProperty("f3DOK",
                        (Boolean) attr.getValue(i));
                break;
            case 380:
                writeBoolProperty("fLineOK",
                        (Boolean) attr.getValue(i));
                break;
            case 381:
                writeBoolProperty("fGtextOK",
                        (Boolean) attr.getValue(i));
                break;
            case 382:
                writeBoolProperty("fFillShadeShapeOK",
                        (Boolean) attr.getValue(i));
                break;
            case 383:
                writeBoolProperty("fFillOK",
                        (Boolean) attr.getValue(i));
                break;
            case 384:
                writeIntProperty("fillType",
                                 ShortConverter.toInt(attr.getValue(i)));
                break;
            case 385: {
                // The colour is written before the transparency check, so a transparent fill still
                // gives fillColor followed by fFilled 0. A null colour throws at alpha() after
                // writeColorProperty has already been called with it.
                Color2 color = (Color2) attr.getValue(i);
                writeColorProperty("fillColor", color);
                // a fully transparent fill colour means the shape is not filled
                if (color.alpha() == 0) {
                    // Clearing fillEnabled only affects key 443 entries that come later in the
                    // attribute order. An fFilled written from an earlier 443 entry stays in the
                    // output, ahead of this one.
                    writeBoolProperty("fFilled", false);
                    fillEnabled = false;
                }
                break;
            }
            case 386:
                writeIntProperty("fillOpacity",
                                 (Integer) attr.getValue(i));
                break;
            case 387:
                writeColorProperty("fillBackColor",
                                   (Color2) attr.getValue(i));
                break;
            case 388:
                writeIntProperty("fillBackOpacity",
                                 (Integer) attr.getValue(i));
                break;
            case 389:
                writeIntProperty("fillCrMod",
                                 (Integer) attr.getValue(i));
                break;
            case 391:
                writeStringProperty("fillBlipName",
                        (String) attr.getValue(i));
                break;
            case 395:
                writeIntProperty("fillAngle",
                                 (Integer) attr.getValue(i));
                break;
            case 396:
                writeIntProperty("fillFocus",
                                 (Integer) attr.getValue(i));
                break;
            case 397:
                writeIntProperty("fillToLeft",
                                 (Integer) attr.getValue(i));
                break;
            case 398:
                writeIntProperty("fillToTop",
                                 (Integer) attr.getValue(i));
                break;
            case 399:
                writeIntProperty("fillToRight",
                                 (Integer) attr.getValue(i));
                break;
            case 400:
                writeIntProperty("fillToBottom",
                                 (Integer) attr.getValue(i));
                break;
            case 405:
                writeIntProperty("fillDztype",
                                 ShortConverter.toInt(attr.getValue(i)));
                break;
            case 407:
                // The shade stops go out as (colour, opacity) pairs through writeFillShadeColors.
                writeFillShadeColors((ColorOpacity[]) attr.getValue(i));
                break;
            case 408:
                writeIntProperty("fillOriginX",
                                 (Integer) attr.getValue(i));
                break;
            case 409:
                writeIntProperty("fillOriginY",
                                 (Integer) attr.getValue(i));
                break;
            case 410:
                writeIntProperty("fillShapeOriginX",
                                 (Integer) attr.getValue(i));
                break;
            case 411:
                writeIntProperty("fillShapeOriginY",
                                 (Integer) attr.getValue(i));
                break;
            case 412:
                writeIntProperty("fillShadeType",
                                 ShortConverter.toInt(attr.getValue(i)));
                break;
            // These keys are taken without output. Listing them keeps them out of the
            // unhandled-key log. Keys 4121 and 4122 are still read, through getLocal, by the 4111
            // and 4110 cases.
            case 414:
            case 415:
            case 416:
            case 417:
            case 421:
            case 422:
            case 476:
            case 480:
            case 533:
            case 537:
            case 652:
            case 663:
            case 666:
            case 779:
            case 898:
            case 904:
            case 938:
            case 944:
            case 949:
            case 951:
            case 1087:
            case 1282:
            case 1283:
            case 1855:
            case 4097:
            case 4098:
            case 4099:
            case 4102:
            case 4103:
            case 4104:
            case 4106:
            case 4107:
            case 4108:
            case 4109:
            case 4112:
            case 4113:
            case 4121:
            case 4122:
                // not written
                break;
            case 441:
                writeBoolProperty("fRecolorFillAsPicture",
                        (Boolean) attr.getValue(i));
                break;
            case 442:
                writeBoolProperty("fUseShapeAnchor",
                        (Boolean) attr.getValue(i));
                break;
            case 443:
                // Skipped once a transparent fillColor has been seen earlier for this shape, so
                // the fFilled 0 from key 385 is not followed by a contradicting value.
                if (fillEnabled) {
                    writeBoolProperty("fFilled",
                                      (Boolean) attr.getValue(i));
                }
                break;
            case 444:
                writeBoolProperty("fHitTestFill",
                        (Boolean) attr.getValue(i));
                break;
            case 445:
                writeBoolProperty("fillShape",
                        (Boolean) attr.getValue(i));
                break;
            case 446:
                writeBoolProperty("fillUseRect",
                        (Boolean) attr.getValue(i));
                break;
            case 447:
                writeBoolProperty("fNoFillHitTest",
                        (Boolean) attr.getValue(i));
                break;
            case 448:
                writeColorProperty("lineColor",
                                   (Color2) attr.getValue(i));
                break;
            case 449:
                writeIntProperty("lineOpacity",
                                 (Integer) attr.getValue(i));
                break;
            case 450:
                writeColorProperty("lineBackColor",
                                   (Color2) attr.getValue(i));
                break;
            case 452:
                writeIntProperty("lineType",
                                 ShortConverter.toInt(attr.getValue(i)));
                break;
            case 454:
                writeStringProperty("lineFillBlipName",
                        (String) attr.getValue(i));
                break;
            case 456:
                writeIntProperty("lineFillWidth",
                                 (Integer) attr.getValue(i));
                break;
            case 457:
                writeIntProperty("lineFillHeight",
                                 (Integer) attr.getValue(i));
                break;
            case 458:
                writeIntProperty("lineFillDztype",
                                 ShortConverter.toInt(attr.getValue(i)));
                break;
            case 459:
                writeIntProperty("lineWidth",
                                 (Integer) attr.getValue(i));
                break;
            case 460:
                writeIntProperty("lineMiterLimit",
                                 (Integer) attr.getValue(i));
                break;
            case 461:
                writeIntProperty("lineStyle",
                                 ShortConverter.toInt(attr.getValue(i)));
                break;
            case 462:
                writeIntProperty("lineDashing",
                                 ShortConverter.toInt(attr.getValue(i)));
                break;
            case 464:
                writeIntProperty("lineStartArrowhead",
                                 ShortConverter.toInt(attr.getValue(i)));
                break;
            case 465:
                writeIntProperty("lineEndArrowhead",
                                 ShortConverter.toInt(attr.getValue(i)));
                break;
            case 466:
                writeIntProperty("lineStartArrowWidth",
                                 ShortConverter.toInt(attr.getValue(i)));
                break;
            case 467:
                writeIntProperty("lineStartArrowLength",
                                 ShortConverter.toInt(attr.getValue(i)));
                break;
            case 468:
                writeIntProperty("lineEndArrowWidth",
                                 ShortConverter.toInt(attr.getValue(i)));
                break;
            case 469:
                writeIntProperty("lineEndArrowLength",
                                 ShortConverter.toInt(attr.getValue(i)));
                break;
            case 470:
                writeIntProperty("lineJoinStyle",
                                 ShortConverter.toInt(attr.getValue(i)));
                break;
            case 471:
                writeIntProperty("lineEndCapStyle",
                                 ShortConverter.toInt(attr.getValue(i)));
                break;
            case 507:
                writeBoolProperty("fArrowheadsOK",
                                  (Boolean) attr.getValue(i));
                break;
            case 508:
                writeBoolProperty("fLine",
                                  (Boolean) attr.getValue(i));
                break;
            case 509:
                writeBoolProperty("fHitTestLine",
                                  (Boolean) attr.getValue(i));
                break;
            case 511:
                writeBoolProperty("fNoLineDrawDash",
                        (Boolean) attr.getValue(i));
                break;
            case 512:
                writeIntProperty("shadowType",
                                 ShortConverter.toInt(attr.getValue(i)));
                break;
            case 513:
                writeColorProperty("shadowColor",
                                   (Color2) attr.getValue(i));
                break;
            case 514:
                writeColorProperty("shadowHighlight",
                                   (Color2) attr.getValue(i));
                break;
            case 515:
                writeIntProperty("shadowCrMod",
                                 (Integer) attr.getValue(i));
                break;
            case 516:
                writeIntProperty("shadowOpacity",
                                 (Integer) attr.getValue(i));
                break;
            case 517:
                writeIntProperty("shadowOffsetX",
                                 (Integer) attr.getValue(i));
                break;
            case 518:
                writeIntProperty("shadowOffsetY",
                                 (Integer) attr.getValue(i));
                break;
            case 519:
                writeIntProperty("shadowSecondOffsetX",
                                 (Integer) attr.getValue(i));
                break;
            case 520:
                writeIntProperty("shadowSecondOffsetY",
                                 (Integer) attr.getValue(i));
                break;
            case 521:
                writeIntProperty("shadowScaleXToX",
                                 (Integer) attr.getValue(i));
                break;
            case 522:
                writeIntProperty("shadowScaleYToX",
                                 (Integer) attr.getValue(i));
                break;
            case 523:
                writeIntProperty("shadowScaleXToY",
                                 (Integer) attr.getValue(i));
                break;
            case 524:
                writeIntProperty("shadowScaleYToY",
                                 (Integer) attr.getValue(i));
                break;
            case 525:
                writeIntProperty("shadowPerspectiveX",
                                 (Integer) attr.getValue(i));
                break;
            case 526:
                writeIntProperty("shadowPerspectiveY",
                                 (Integer) attr.getValue(i));
                break;
            case 527:
                writeIntProperty("shadowWeight",
                                 (Integer) attr.getValue(i));
                break;
            case 528:
                writeIntProperty("shadowOriginX",
                                 (Integer) attr.getValue(i));
                break;
            case 529:
                writeIntProperty("shadowOriginY",
                                 (Integer) attr.getValue(i));
                break;
            case 574:
                writeBoolProperty("fShadow",
                                  (Boolean) attr.getValue(i));
                break;
            case 575:
                writeBoolProperty("fShadowObscured",
                                  (Boolean) attr.getValue(i));
                break;
            case 576:
                writeIntProperty("perspectiveType",
                                 ShortConverter.toInt(attr.getValue(i)));
                break;
            case 577:
                writeIntProperty("perspectiveOffsetX",
                                 (Integer) attr.getValue(i));
                break;
            case 578:
                writeIntProperty("perspectiveOffsetY",
                                 (Integer) attr.getValue(i));
                break;
            case 579:
                writeIntProperty("perspectiveScaleXToX",
                                 (Integer) attr.getValue(i));
                break;
            case 580:
                writeIntProperty("perspectiveScaleYToX",
                                 (Integer) attr.getValue(i));
                break;
            case 581:
                writeIntProperty("perspectiveScaleXToY",
                                 (Integer) attr.getValue(i));
                break;
            case 582:
                writeIntProperty("perspectiveScaleYToY",
                                 (Integer) attr.getValue(i));
                break;
            case 583:
                writeIntProperty("perspectivePerspectiveX",
                                 (Integer) attr.getValue(i));
                break;
            case 584:
                writeIntProperty("perspectivePerspectiveY",
                                 (Integer) attr.getValue(i));
                break;
            case 585:
                writeIntProperty("perspectiveWeight",
                                 (Integer) attr.getValue(i));
                break;
            case 586:
                writeIntProperty("perspectiveOriginX",
                                 (Integer) attr.getValue(i));
                break;
            case 587:
                writeIntProperty("perspectiveOriginY",
                                 (Integer) attr.getValue(i));
                break;
            case 639:
                writeBoolProperty("fPerspective",
                                  (Boolean) attr.getValue(i));
                break;
            case 640:
                writeIntProperty("c3DSpecularAmt",
                        (Integer) attr.getValue(i));
                break;
            case 641:
                writeIntProperty("c3DDiffuseAmt",
                        (Integer) attr.getValue(i));
                break;
            case 642:
                writeIntProperty("c3DShininess",
                        (Integer) attr.getValue(i));
                break;
            case 643:
                writeIntProperty("c3DEdgeThickness",
                        (Integer) attr.getValue(i));
                break;
            case 644:
                writeIntProperty("c3DExtrudeForward",
                        (Integer) attr.getValue(i));
                break;
            case 645:
                writeIntProperty("c3DExtrudeBackward",
                        (Integer) attr.getValue(i));
                break;
            case 646:
                writeIntProperty("c3DExtrudePlane",
                                 ShortConverter.toInt(attr.getValue(i)));
                break;
            case 647:
                writeColorProperty("c3DExtrusionColor",
                                   (Color2) attr.getValue(i));
                break;
            case 648:
                writeIntProperty("c3DCrMod",
                        (Integer) attr.getValue(i));
                break;
            case 700:
                writeBoolProperty("f3D",
                        (Boolean) attr.getValue(i));
                break;
            case 701:
                writeBoolProperty("fc3DMetallic",
                        (Boolean) attr.getValue(i));
                break;
            case 702:
                writeBoolProperty("fc3DUseExtrusionColor",
                        (Boolean) attr.getValue(i));
                break;
            case 703:
                writeBoolProperty("fc3DLightFace",
                        (Boolean) attr.getValue(i));
                break;
            case 704:
                writeIntProperty("c3DYRotationAngle",
                        (Integer) attr.getValue(i));
                break;
            case 705:
                writeIntProperty("c3DXRotationAngle",
                        (Integer) attr.getValue(i));
                break;
            case 706:
                writeIntProperty("c3DRotationAxisX",
                        (Integer) attr.getValue(i));
                break;
            case 707:
                writeIntProperty("c3DRotationAxisY",
                        (Integer) attr.getValue(i));
                break;
            case 708:
                writeIntProperty("c3DRotationAxisZ",
                        (Integer) attr.getValue(i));
                break;
            case 709:
                writeIntProperty("c3DRotationAngle",
                        (Integer) attr.getValue(i));
                break;
            case 710:
                writeIntProperty("c3DRotationCenterX",
                        (Integer) attr.getValue(i));
                break;
            case 711:
                writeIntProperty("c3DRotationCenterY",
                        (Integer) attr.getValue(i));
                break;
            case 712:
                writeIntProperty("c3DRotationCenterZ",
                        (Integer) attr.getValue(i));
                break;
            case 713:
                writeIntProperty("c3DRenderMode",
                                 ShortConverter.toInt(attr.getValue(i)));
                break;
            case 714:
                writeIntProperty("c3DTolerance",
                        (Integer) attr.getValue(i));
                break;
            case 715:
                writeIntProperty("c3DXViewpoint",
                        (Integer) attr.getValue(i));
                break;
            case 716:
                writeIntProperty("c3DYViewpoint",
                        (Integer) attr.getValue(i));
                break;
            case 717:
                writeIntProperty("c3DZViewpoint",
                        (Integer) attr.getValue(i));
                break;
            case 718:
                writeIntProperty("c3DOriginX",
                        (Integer) attr.getValue(i));
                break;
            case 719:
                writeIntProperty("c3DOriginY",
                        (Integer) attr.getValue(i));
                break;
            case 720:
                writeIntProperty("c3DSkewAngle",
                        (Integer) attr.getValue(i));
                break;
            case 721:
                writeIntProperty("c3DSkewAmount",
                        (Integer) attr.getValue(i));
                break;
            case 722:
                writeIntProperty("c3DAmbientIntensity",
                        (Integer) attr.getValue(i));
                break;
            case 723:
                writeIntProperty("c3DKeyX",
                        (Integer) attr.getValue(i));
                break;
            case 724:
                writeIntProperty("c3DKeyY",
                        (Integer) attr.getValue(i));
                break;
            case 725:
                writeIntProperty("c3DKeyZ",
                        (Integer) attr.getValue(i));
                break;
            case 726:
                writeIntProperty("c3DKeyIntensity",
                        (Integer) attr.getValue(i));
                break;
            case 727:
                writeIntProperty("c3DFillX",
                        (Integer) attr.getValue(i));
                break;
            case 728:
                writeIntProperty("c3DFillY",
                        (Integer) attr.getValue(i));
                break;
            case 729:
                writeIntProperty("c3DFillZ",
                        (Integer) attr.getValue(i));
                break;
            case 730:
                writeIntProperty("c3DFillIntensity",
                        (Integer) attr.getValue(i));
                break;
            case 763:
                writeBoolProperty("fc3DConstrainRotation",
                        (Boolean) attr.getValue(i));
                break;
            case 764:
                writeBoolProperty("fC3DRotationCenterAuto",
                        (Boolean) attr.getValue(i));
                break;
            case 765:
                writeBoolProperty("fc3DParallel",
                        (Boolean) attr.getValue(i));
                break;
            case 766:
                writeBoolProperty("fc3DKeyHarsh",
                        (Boolean) attr.getValue(i));
                break;
            case 767:
                writeBoolProperty("fc3DFillHarsh",
                        (Boolean) attr.getValue(i));
                break;
            case 771:
                writeIntProperty("cxstyle",
                                 ShortConverter.toInt(attr.getValue(i)));
                break;
            case 772:
                writeIntProperty("bWMode",
                                 ShortConverter.toInt(attr.getValue(i)));
                break;
            case 773:
                writeIntProperty("bWModePureBW",
                                 ShortConverter.toInt(attr.getValue(i)));
                break;
            case 774:
                writeIntProperty("bWModeBW",
                                 ShortConverter.toInt(attr.getValue(i)));
                break;
            case 777:
                writeIntProperty("dgmLayout",
                                 ShortConverter.toInt(attr.getValue(i)));
                break;
            case 778:
                writeIntProperty("dgmNodeKind",
                                 ShortConverter.toInt(attr.getValue(i)));
                break;
            case 826:
                writeBoolProperty("fOleIcon",
                        (Boolean) attr.getValue(i));
                break;
            case 827:
                writeBoolProperty("fPreferRelativeResize",
                        (Boolean) attr.getValue(i));
                break;
            case 828:
                writeBoolUnlessInline("fLockShapeType",
                                      (Boolean) attr.getValue(i));
                break;
            case 830:
                writeBoolProperty("fDeleteAttachedObject",
                        (Boolean) attr.getValue(i));
                break;
            case 832:
                writeIntProperty("spcot",
                                 ShortConverter.toInt(attr.getValue(i)));
                break;
            case 833:
                writeIntProperty("dxyCalloutGap",
                        (Integer) attr.getValue(i));
                break;
            case 834:
                writeIntProperty("spcoa",
                                 ShortConverter.toInt(attr.getValue(i)));
                break;
            case 835:
                writeIntProperty("spcod",
                                 ShortConverter.toInt(attr.getValue(i)));
                break;
            case 836:
                writeIntProperty("dxyCalloutDropSpecified",
                        (Integer) attr.getValue(i));
                break;
            case 837:
                writeIntProperty("dxyCalloutLengthSpecified",
                        (Integer) attr.getValue(i));
                break;
            case 889:
                writeBoolProperty("fCallout",
                        (Boolean) attr.getValue(i));
                break;
            case 890:
                writeBoolProperty("fCalloutAccentBar",
                        (Boolean) attr.getValue(i));
                break;
            case 891:
                writeBoolProperty("fCalloutTextBorder",
                        (Boolean) attr.getValue(i));
                break;
            case 892:
                writeBoolProperty("fCalloutMinusX",
                        (Boolean) attr.getValue(i));
                break;
            case 893:
                writeBoolProperty("fCalloutMinusY",
                        (Boolean) attr.getValue(i));
                break;
            case 894:
                writeBoolProperty("fCalloutDropAuto",
                        (Boolean) attr.getValue(i));
                break;
            case 895:
                writeBoolProperty("fCalloutLengthSpecified",
                        (Boolean) attr.getValue(i));
                break;
            case 896:
                writeStringProperty("wzName",
                        (String) attr.getValue(i));
                break;
            case 897:
                // The description joins the shape's name, or an empty one, with the attribute's
                // text through DrawingElement.formatTitleDescription. Key 4157 uses the same
                // helper with different arguments.
                writeStringProperty("wzDescription", DrawingElement.formatTitleDescription(
                        shape.getNameOrEmpty(),
                        (String) attr.getValue(i)));
                break;
            case 899:
                writePointArrayProperty("pWrapPolygonVertices",
                        (Point[]) attr.getValue(i));
                break;
            case 900:
                // Wrap distances are written only for top-level shapes, as are the position keys
                // 911 to 914, fAllowOverlap and fBehindDocument. On child shapes the value is not
                // even cast, so a value of the wrong type there does not throw.
                if (shape.isTopLevel()) {
                    writeIntProperty("dxWrapDistLeft",
                            (Integer) attr.getValue(i));
                }
                break;
            case 901:
                if (shape.isTopLevel()) {
                    writeIntProperty("dyWrapDistTop",
                            (Integer) attr.getValue(i));
                }
                break;
            case 902:
                if (shape.isTopLevel()) {
                    writeIntProperty("dxWrapDistRight",
                            (Integer) attr.getValue(i));
                }
                break;
            case 903:
                if (shape.isTopLevel()) {
                    writeIntProperty("dyWrapDistBottom",
                            (Integer) attr.getValue(i));
                }
                break;
            case 909:
                writeStringProperty("wzTooltip",
                        (String) attr.getValue(i));
                break;
            case 910:
                writeStringProperty("wzScript",
                        (String) attr.getValue(i));
                break;
            case 911:
                if (shape.isTopLevel()) {
                    writeIntProperty("posh",
                                     ShortConverter.toInt(attr.getValue(i)));
                }
                break;
            case 912:
                if (shape.isTopLevel()) {
                    writeIntProperty("posrelh",
                                     ShortConverter.toInt(attr.getValue(i)));
                }
                break;
            case 913:
                if (shape.isTopLevel()) {
                    writeIntProperty("posv",
                                     ShortConverter.toInt(attr.getValue(i)));
                }
                break;
            case 914:
                if (shape.isTopLevel()) {
                    writeIntProperty("posrelv",
                                     ShortConverter.toInt(attr.getValue(i)));
                }
                break;
            case 915:
                writeIntProperty("pctHR",
                        (Integer) attr.getValue(i));
                break;
            case 916:
                writeIntProperty("alignHR",
                                 ShortConverter.toInt(attr.getValue(i)));
                break;
            case 919:
                writeStringProperty("wzScriptExtAttr",
                        (String) attr.getValue(i));
                break;
            case 920:
                writeIntProperty("scriptLang",
                        (Integer) attr.getValue(i));
                break;
            case 922:
                writeStringProperty("wzScriptLangAttr",
                        (String) attr.getValue(i));
                break;
            case 923:
                writeColorProperty("borderTopColor",
                                   (Color2) attr.getValue(i));
                break;
            case 924:
                writeColorProperty("borderLeftColor",
                                   (Color2) attr.getValue(i));
                break;
            case 925:
                writeColorProperty("borderBottomColor",
                                   (Color2) attr.getValue(i));
                break;
            case 926:
                writeColorProperty("borderRightColor",
                                   (Color2) attr.getValue(i));
                break;
            case 945:
                writeBoolProperty("fIsBullet",
                        (Boolean) attr.getValue(i));
                break;
            case 946:
                writeBoolProperty("fStandardHR",
                        (Boolean) attr.getValue(i));
                break;
            case 947:
                writeBoolProperty("fNoshadeHR",
                        (Boolean) attr.getValue(i));
                break;
            case 948: {
                // The value is unboxed at once, so a null throws before fHorizRule is written.
                // When it is true, the shape's own height and width are converted with
                // toTwentieths and written as dxHeightHR and dxWidthHR, in that order. When it is
                // false, only fHorizRule 0 appears.
                boolean hRule = (Boolean) attr.getValue(i);
                writeBoolProperty("fHorizRule", hRule);
                if (hRule) {
                    writeIntProperty("dxHeightHR", UnitConverter2
                            .toTwentieths(shape.getHeight()));
                    writeIntProperty("dxWidthHR", UnitConverter2
                            .toTwentieths(shape.getWidth()));
                }
                break;
            }
            case 950:
                if (shape.isTopLevel()) {
                    writeBoolProperty("fAllowOverlap",
                            (Boolean) attr.getValue(i));
                }
                break;
            case 952:
                writeBoolProperty("fScriptAnchor",
                        (Boolean) attr.getValue(i));
                break;
            case 953:
                writeBoolProperty("fEditedWrap",
                                  (Boolean) attr.getValue(i));
                break;
            case 954:
                if (shape.isTopLevel()) {
                    writeBoolProperty("fBehindDocument",
                        (Boolean) attr.getValue(i));
                }
                break;
            case 955:
                writeBoolProperty("fOnDblClickNotify",
                        (Boolean) attr.getValue(i));
                break;
            case 956:
                writeBoolProperty("fIsButton",
                        (Boolean) attr.getValue(i));
                break;
            case 957:
                writeBoolProperty("fOneD",
                        (Boolean) attr.getValue(i));
                break;
            case 958:
                writeBoolProperty("fHidden",
                        (Boolean) attr.getValue(i));
                break;
            case 959:
                writeBoolProperty("fPrint",
                        (Boolean) attr.getValue(i));
                break;
            case 1280:
                // The value is cast to Integer for the sign test, so a value of another type
                // throws here, and a negative value such as -1 writes nothing. A zero or positive
                // value is then passed through ShortConverter.toInt and written.
                if (((Integer) attr.getValue(i)).intValue() >= 0) {
                    writeIntProperty("dgmt",
                                     ShortConverter.toInt(attr.getValue(i)));
                }
                break;
            case 1281:
                writeIntProperty("dgmtStyle",
                        (Integer) attr.getValue(i));
                break;
            case 1284:
                // Relation tables are used for diagram shapes. Each triple becomes three hex
                // values under a 12-byte element header.
                writeRelationTable((Triple[]) attr.getValue(i));
                break;
            case 1285:
                writeIntProperty("dgmScaleX",
                        (Integer) attr.getValue(i));
                break;
            case 1286:
                writeIntProperty("dgmScaleY",
                        (Integer) attr.getValue(i));
                break;
            case 1287:
                writeIntProperty("dgmDefaultFontSize",
                        (Integer) attr.getValue(i));
                break;
            case 1288:
                // The bounds array goes out as plain ints with width 4. An empty array writes only
                // the width and count.
                writeIntArrayProperty("dgmConstrainBounds", (int[]) attr
                        .getValue(i));
                break;
            case 1340:
                writeBoolProperty("fDoFormat",
                        (Boolean) attr.getValue(i));
                break;
            case 1341:
                writeBoolProperty("fReverse",
                        (Boolean) attr.getValue(i));
                break;
            case 1342:
                writeBoolProperty("fDoLayout",
                        (Boolean) attr.getValue(i));
                break;
            case 1792:
                // ink data is written as a binary group
                openProperty("pInkData");
                // The ink bytes sit in a \*\svb group nested inside the open \sv group. That group
                // has to be closed before closeProperty closes \sv and \sp, or the two groups
                // would be closed in the wrong nesting.
                getWriter().openNamedGroup("\\*\\svb");
                getWriter().writeBinary((byte[]) attr.getValue(i));
                getWriter().closeGroup();
                closeProperty();
                // Each ink shape also gets fInkAnnotation from isDecorative and fRenderInk set to
                // 1. Both are written as separate properties after pInkData.
                writeBoolProperty("fInkAnnotation", shape.isDecorative());
                writeBoolProperty("fRenderInk", true);
                break;
            case 1921:
                writeStringProperty("wzSigSetupId",
                        (String) attr.getValue(i));
                break;
            case 1922:
                writeStringProperty("wzSigSetupProvId",
                        (String) attr.getValue(i));
                break;
            case 1923:
                writeStringProperty("wzSigSetupSuggSigner",
                        (String) attr.getValue(i));
                break;
            case 1924:
                writeStringProperty("wzSigSetupSuggSigner2",
                        (String) attr.getValue(i));
                break;
            case 1925:
                writeStringProperty("wzSigSetupSuggSignerEmail",
                        (String) attr.getValue(i));
                break;
            case 1926:
                writeStringProperty("wzSigSetupSignInst",
                        (String) attr.getValue(i));
                break;
            case 1927:
                writeStringProperty("wzSigSetupAddlXml",
                        (String) attr.getValue(i));
                break;
            case 1928:
                writeStringProperty("wzSigSetupProvUrl",
                        (String) attr.getValue(i));
                break;
            case 1980:
                writeBoolProperty("fSigSetupShowSignDate",
                        (Boolean) attr.getValue(i));
                break;
            case 1981:
                writeBoolProperty("fSigSetupAllowComments",
                        (Boolean) attr.getValue(i));
                break;
            case 1982:
                writeBoolProperty("fSigSetupSignInstSet",
                        (Boolean) attr.getValue(i));
                break;
            case 1983:
                writeBoolProperty("fIsSignatureLine",
                        (Boolean) attr.getValue(i));
                break;
            case 1984:
                writeIntProperty("pctHoriz",
                        (Integer) attr.getValue(i));
                break;
            case 1985:
                writeIntProperty("pctVert",
                        (Integer) attr.getValue(i));
                break;
            case 1986:
                writeIntProperty("pctHorizPos",
                        (Integer) attr.getValue(i));
                break;
            case 1987:
                writeIntProperty("pctVertPos",
                        (Integer) attr.getValue(i));
                break;
            case 1988:
                writeIntProperty("sizerelh",
                                 ShortConverter.toInt(attr.getValue(i)));
                break;
            case 1989:
                writeIntProperty("sizerelv",
                                 ShortConverter.toInt(attr.getValue(i)));
                break;
            case 4096:
                // writeFlips decodes the flip code. Top-level shapes get fFlipH and fFlipV, and
                // child shapes get fRelFlipH and fRelFlipV.
                writeFlips((Integer) attr.getValue(i), shape.isTopLevel());
                break;
            case 4110:
                // The picture id comes from key 4122 of the same set through getLocal, not from
                // the loop position. It is unboxed into the int parameter, so if getLocal returns
                // null here, a NullPointerException follows. The line blip below reads key 4121
                // the same way.
                writeBlipProperty("fillBlip",
                        (byte[]) attr.getValue(i), (Integer) attr.getLocal(4122));
                break;
            case 4111:
                writeBlipProperty("lineFillBlip",
                        (byte[]) attr.getValue(i), (Integer) attr.getLocal(4121));
                break;
            case 4125:
                // Geometry bounds are skipped for isSpecialMinus1 shapes. Those shapes get
                // groupLeft to groupBottom from writeRelativeBounds instead.
                if (!shape.isSpecialMinus1()) {
                    writeIntProperty("geoLeft",
                            (Integer) attr.getValue(i));
                }
                break;
            case 4126:
                if (!shape.isSpecialMinus1()) {
                    writeIntProperty("geoTop",
                            (Integer) attr.getValue(i));
                }
                break;
            case 4127:
                if (!shape.isSpecialMinus1()) {
                    // geoRight adds the shape's bottom padding to the stored value, so stored 100
                    // with padding 5 gives 105. geoBottom below adds the top padding in the same
                    // way, while geoLeft and geoTop are written unchanged.
                    writeIntProperty("geoRight",
                            shape.getPaddingBottom() + ((Integer) attr.getValue(i)).intValue());
                }
                break;
            case 4128:
                if (!shape.isSpecialMinus1()) {
                    writeIntProperty("geoBottom",
                            shape.getPaddingTop() + ((Integer) attr.getValue(i)).intValue());
                }
                break;
            case 4157:
                // Key 4157 writes wzDescription only when key 897 is absent from the set, whatever
                // their order, so the 897 description always wins when present. Here the attribute
                // text is joined with the shape's text value.
                if (!attr.hasKey(897)) {
                    writeStringProperty("wzDescription",
                        DrawingElement.formatTitleDescription(
                            (String) attr.getValue(i), shape.getTextValue()));
                }
                break;
            default:
                // Unknown keys write nothing; with logUnhandled on they are reported on stderr.
                if (logUnhandled) {
                    // The key number is formatted into the message. Nothing else about the value
                    // is reported.
                    System.err.println(Text2.format("Unhandled shape attribute: {0}", key));
                }
            }
        }

        // These properties follow the attribute loop in a fixed order: shape type from getState,
        // group and relative bounds, fBackground, fPseudoInline, picture name and data, and then
        // the hyperlink. Each is written at most once per shape.
        writeShapeType(shape.getState());

        writeRelativeBounds(shape);

        // The background flag is emitted only here and in writeShapeLayout's bounds decision. It
        // is written after the attributes, so no attribute can come after it.
        if (background) {
            writeBoolProperty("fBackground", true);
        }

        // pseudoInline was set before the loop, so fPseudoInline 1 appears on exactly those shapes
        // whose lock flags were written as 0.
        if (pseudoInline) {
            writeBoolProperty("fPseudoInline", true);
        }

        // writePibProperty returns early for shapes without a valid state. Picture output can
        // therefore be missing even though the hyperlink below is still written.
        writePibProperty(shape);
        // Hyperlink output depends only on the label having text. writeHyperlink itself does not
        // check the label again.
        if (StringUtils.hasText(shape.getLabel())) {
            writeHyperlink(shape);
        }
    }

    public final void writeColorProperty(String string, Color2 color)
        throws Exception {
        // The colour becomes a single int through ColorPalette.toArgbInverted and is written in
        // decimal like any int property. writeFillShadeColors uses the same conversion for each
        // stop.
        int argb = ColorPalette.toArgbInverted(color);
        writeIntProperty(string, argb);
    }

    /**
     * Writes out an array of integer values which are encoded
     * in the shape property.
     */
    public final void writeIntArrayProperty(String name, int[] iarr)
        throws Exception {

        // The element width 4 is written in the info ahead of the values. For example, {7, 9}
        // gives width 4, count 2, then 7, endControl output and 9. An empty array writes only the
        // info, and a null array throws on length after openProperty has already opened two
        // groups.
        openProperty(name);
        writeArrayInfo(iarr.length, 4);
        for (int i = 0; i < iarr.length; i++) {
            boolean end = (i == iarr.length -1);
            output.getCharMap().writeInt(iarr[i]);
            if (!end) {
                output.getCharMap().endControl();
            }
        }

        closeProperty();
    }

    public final void writeBlipProperty(String propertyName, byte[] drawing, int id)
            throws Exception {

            // Wraps the blip bytes in an open property and lets PictureWriter write the picture
            // with the id the caller gave. The two boolean flags passed here are fixed.
            openProperty(propertyName);
            PictureWriter pict = new PictureWriter(output, drawing);
            pict.writePicture(true, false, id);
            closeProperty();
        }


    public final void writeArrayHeader(int numEle, int width)
        throws Exception {

        // The info comes first, then the count twice and the width as 16-bit hex values. The casts
        // keep only the low 16 bits, so a count of 70000 would be written as 4464. getWriter() and
        // output.getCharMap() return the same writer here.
        writeArrayInfo(numEle, width);
        // the element count is written twice, then cbElement == width
        getWriter().writeShortHex((short) numEle);
        output.getCharMap().writeShortHex((short) numEle);
        output.getCharMap().writeShortHex((short) width);
    }

    public final void writeArrayInfo(int numEle, int width)
        throws Exception {

        // The order is a space, the element width, endControl output, the element count and
        // endControl output again, so width comes before count. For example, writeArrayInfo(3, 8)
        // writes 8 and then 3.
        output.getCharMap().writeSpace();

        output.getCharMap().writeInt(width);
        output.getCharMap().endControl();

        output.getCharMap().writeInt(numEle);
        output.getCharMap().endControl();
    }

    /**
     * Writes out an array of points as (x,y) pairs.
     * This function will include the array info with
     * element size and number of elements.
     *
     * @param path is an array of points
     */
    public final void writePointArrayProperty(String name, Point[] path)
        throws Exception {

        openProperty(name);

        // Each point is declared 8 bytes wide. Both coordinates pass through
        // DiagramDataTable.encodeTagged before writePoint, and only the last point leaves out the
        // separator. An empty array writes the info only.
        writeArrayInfo(path.length, 8);
        int xPoint, yPoint;

        for (int i = 0; i < path.length; i++) {
            boolean end = (i == path.length - 1);
            xPoint = DiagramDataTable.encodeTagged(path[i].getX());
            yPoint = DiagramDataTable.encodeTagged(path[i].getY());
            writePoint(xPoint, yPoint, end);
        }
        closeProperty();
    }

    /**
     * Writes out a relation table, added to write out Diagram shapes
     * since they're a composite of multiple shapes with joins/edges
     * specified as integers into the array of shapes
     *
     * @param path is an array of edges between nodes (i.e. child and parents)
     */
    public final void writeRelationTable(Triple[] path)
        throws Exception {

        openProperty("pRelationTbl");

        // Relation tables use the full hex header with element width 12, followed by three hex
        // values per triple: start index, end index and length.
        writeArrayHeader(path.length, 12);

        for (int i = 0; i < path.length; i++) {
            output.getCharMap().writeHexByte(path[i].startIndex);
            output.getCharMap().writeHexByte(path[i].endIndex);
            output.getCharMap().writeHexByte(path[i].length);
        }

        closeProperty();
    }

    // add \pinscribe sp if non-default value
    public final void writeInscribeProperty(CodeTables[] path)
            throws Exception {
            // check for default value
        if (path.length == 0) {
            return;
        }
        // A single entry equal to CodeTables.defaults, either as an object or table by table
        // through equalsValue, counts as the default, and nothing is written. With two or more
        // entries this check does not run, and every entry is written, defaults included.
        if (path.length == 1) {
            CodeTables c = path[0];
            CodeTables skip = CodeTables.defaults;
            if (!ObjectUtils.equalsSafe(null, skip)
                    && (ObjectUtils.equalsSafe(c, skip)
                        || c.firstTable.equalsValue(skip.firstTable) && c.secondTable.equalsValue(skip.secondTable)
                        && c.thirdTable.equalsValue(skip.thirdTable) && c.fourthTable.equalsValue(skip.fourthTable))) {
                return;
            }
        }
        openProperty("pInscribe");

        // Width 16, followed by four encoded hex values per entry in order from the first table to
        // the fourth.
        writeArrayHeader(path.length, 16);

        for (int i = 0; i < path.length; i++) {
            output.getCharMap().writeHexByte(
                    DiagramDataTable.encodeTagged(path[i].firstTable));
            output.getCharMap().writeHexByte(
                    DiagramDataTable.encodeTagged(path[i].secondTable));
            output.getCharMap().writeHexByte(
                    DiagramDataTable.encodeTagged(path[i].thirdTable));
            output.getCharMap().writeHexByte(
                    DiagramDataTable.encodeTagged(path[i].fourthTable));
        }

        closeProperty();
    }

    /**
     * Writes out the encoded path segments.
     */
    public final void writeSegmentInfo(PathCommand[] pathV2)
        throws Exception {

        openProperty("pSegmentInfo");

        // Segment arrays declare width 2 and get only the plain info, not the hex header that
        // relation tables and adjust handles use. ShapeUtil.encode turns each command into one
        // int.
        writeArrayInfo(pathV2.length, 2);

        int segmentdata;
        PathCommand item;
        for (int i = 0; i < pathV2.length; i++) {
            // encode into MSDFF format
            item = pathV2[i];
            segmentdata = ShapeUtil.encode(item);
            output.getCharMap().writeInt(segmentdata);
            if (i != pathV2.length - 1) {
                // this avoids writing a space on the last property
                output.getCharMap().breakIfNear();
                // breakIfNear runs before the separator, and both are skipped after the last
                // segment, so the value ends directly on the final number.
                output.getCharMap().endControl();
            }
        }

        closeProperty();
    }

    /**
     * Writes out an array of adjust handle information
     */
    public final void writeAdjustHandles(StyleFlags[] path)
        throws Exception {

        openProperty("pAdjustHandles");

        // Width 36, with nine hex values per handle: the handle's bitmask, the top and bottom
        // border legacy codes, then six property values in a fixed order. Moving any of these
        // lines changes which field every value after it lands in.
        writeArrayHeader(path.length, 36);

        for (int i = 0; i < path.length; i++) {
            output.getCharMap().writeHexByte(path[i].toBitmask());
            output.getCharMap().writeHexByte(path[i].topBorder.toLegacyCode());
            output.getCharMap().writeHexByte(path[i].bottomBorder.toLegacyCode());
            output.getCharMap().writeHexByte(path[i].fontProps.getValue());
            output.getCharMap().writeHexByte(path[i].colorProps.getValue());
            output.getCharMap().writeHexByte(path[i].spacingProps.getValue());
            output.getCharMap().writeHexByte(path[i].indentProps.getValue());
            output.getCharMap().writeHexByte(path[i].alignProps.getValue());
            output.getCharMap().writeHexByte(path[i].lineProps.getValue());
        }

        closeProperty();
    }


    public final void writeFillShadeColors(ColorOpacity[] path)
        throws Exception {

        openProperty("fillShadeColors");

        // Each stop is written as a pair through writePoint, with the inverted ARGB colour first
        // and the opacity second. The width 8 covers the two numbers.
        writeArrayInfo(path.length, 8);

        int fillColor;
        int opacity;

        for (int i = 0; i < path.length; i++) {
            boolean end = (i == path.length - 1);
            fillColor = ColorPalette.toArgbInverted(path[i].fillColor);
            opacity = path[i].opacity;
            writePoint(fillColor, opacity, end);
        }
        closeProperty();
    }


    public final void writeGuides(Formula2[] path)
        throws Exception {

        openProperty("pGuides");

        writeArrayInfo(path.length, 8);

        int xPoint, yPoint;

        for (int i = 0; i < path.length; i++) {
            // Worked example: flags 0x21, operation 3 and first 5 pack to 0x21 | 0x300 | 0x50000 =
            // 0x50321 (328481), and third 2 with second 7 gives 0x20007 (131079). The byte cast
            // followed by & 0xFF keeps only the low eight bits of flags, so flags 0x1A5 adds only
            // 0xA5.
            boolean end = (i == path.length - 1);
            // flags in the low byte, operation and first argument above it
            xPoint = (byte) path[i].flags & 0xFF
                    | path[i].operation << 8
                    | path[i].first << 16;
            // third argument in the high half, second argument below it
            yPoint = path[i].third << 16 | path[i].second;

            writePoint(xPoint, yPoint, end);
        }
        closeProperty();
    }

    public final void writeFlips(int flip, boolean full) throws Exception {
        // Flip code 1 sets horizontal only, 2 vertical only and 3 both. Any other value, 0
        // included, writes both as 0, and both properties are always written. full selects the
        // absolute names for top-level shapes and the relative names otherwise.
        writeBoolProperty(full ? "fFlipH" : "fRelFlipH", flip == 1 || flip == 3);
        writeBoolProperty(full ? "fFlipV" : "fRelFlipV", flip == 2 || flip == 3);
    }

    public final void writeIntProperty(String name, int value)
        throws Exception {
             // Every int is written through writeStringProperty as its decimal string, so negative
             // values keep their minus sign, and -5 gives "-5".
             writeStringProperty(name, Integer.toString(value));
    }

    public final void writeRelativeBounds(DrawingElement shape) throws Exception {
        // Top-level shapes write nothing here unless isSpecialMinus1 is set.
        if (shape.isTopLevel() && !shape.isSpecialMinus1()) {
            return;
        }
        int left, right, top, bottom;
        if (shape.isTopLevel()) {
            // For top-level shapes each extent long holds two ints. The low 32 bits give left and
            // width, and the high 32 bits give top and height. For example, extent (20<<32)|10
            // with packed (50<<32)|30 gives left 10, right 40, top 20 and bottom 70.
            left = (int) shape.getExtentValue();
            right = (int) shape.getExtentValue() + (int) shape.getPackedExtent();
            top = (int) (shape.getExtentValue() >> 32);
            bottom = (int) (shape.getExtentValue() >> 32) + (int) (shape.getPackedExtent() >>> 32);
        } else {

            // Child shapes take their box from ShapeBounds, and the int casts narrow each edge.
            ShapeBounds mybox = ShapeBounds.fromShape(shape);
            left = (int) mybox.left;
            right = (int) (mybox.left + mybox.width);
            top = (int) mybox.top;
            bottom = (int) (mybox.top + mybox.height);

        }

        if (shape.isSpecialMinus1()) {
            // Group bounds split the extent longs the same way as the top-level branch. They are
            // written for any isSpecialMinus1 shape, whether child or top level, and come before
            // the relative bounds.
            writeIntProperty("groupLeft", (int) shape.getExtentValue());
            writeIntProperty("groupRight", (int) shape.getExtentValue() + (int) shape.getPackedExtent());
            writeIntProperty("groupTop", (int) (shape.getExtentValue() >> 32));
            writeIntProperty("groupBottom", (int) (shape.getExtentValue() >> 32) +
                    (int) (shape.getPackedExtent() >>> 32));
        }

        // relative bounds are only written for child shapes
        if (!shape.isTopLevel()) {
            // With the example extents above, a child shape would write relLeft 10, relRight 40,
            // relTop 20 and relBottom 70 when its box gives those edges.
            writeIntProperty("relLeft", left);
            writeIntProperty("relRight", right);
            writeIntProperty("relTop", top);
            writeIntProperty("relBottom", bottom);
        }

    }

    // write the hyperlink property
    public final void writeHyperlink(DrawingElement shape)
            throws Exception {

            // The label is used three ways. \hlsrc gets it without its fragment, \hlloc gets only
            // the fragment, and \hlfr gets the whole string. All three sit inside a \*\hl group
            // nested in the open pihlShape value, which must close before closeProperty.
            String value = shape.getLabel();

            openProperty("pihlShape");
            output.getCharMap().openNamedGroup("\\*\\hl");

            output.getCharMap().writeField("\\hlsrc", PathUtils.removeFragment(value));

            output.getCharMap().writeField("\\hlloc", PathUtils.getFragment(value));

            output.getCharMap().writeField("\\hlfr", value);

            output.getCharMap().closeGroup();

            closeProperty();
    }

    public final void writePibProperty(DrawingElement shape)
            throws Exception {

            // Shapes without a valid state write no picture properties. Shapes that pass are cast
            // to DrawingShape, so a passing element of any other type throws a ClassCastException
            // here.
            if (!shape.hasValidState()) {
                return;
            }

            DrawingShape shapex = (DrawingShape) shape;
            PictureHolder pictureHolder = shapex.getTextBody();

            // Supported pictures get their extension as pibName, plus pibFlags 14 when convertible
            // and 10 otherwise. Unsupported ones get only the picture name.
            if (pictureHolder.isSupported()) {
                writeStringProperty("pibName", pictureHolder.getExtension());
                writeIntProperty("pibFlags", pictureHolder.isConvertible() ? 14 : 10);
            }
            else {
                writeStringProperty("pibName", pictureHolder.getPictureName());
            }

            // The name is written before these checks. A shape with no image data, or a kind-zero
            // shape, still carries pibName but gets no pib group.
            if (!pictureHolder.hasImageData()) {
                return;
            }
            // kind-zero shapes get the name only, no picture data
            if (shape.isKindZero()) {
                return;
            }

            openProperty("pib");
            // Unlike writeBlipProperty, this PictureWriter is built from the shape itself, and the
            // id passed is 0xff.
            PictureWriter pict = new PictureWriter(output, shapex);
            pict.writePicture(false, false, 0xff);
            closeProperty();
    }

    // default shape
    public final void writeDefaultShape(DrawingElement shape) throws Exception {
        // Writes a fixed set of defaults and neither reads nor changes background, pseudoInline or
        // fillEnabled. The id comes from the shape, and every other value is constant.
        output.getCharMap().writeIfValid("\\defshp");

        // the default shape id
        output.getCharMap().writeControlText("\\shplid", shape.getIndentValue());

        // Type 75 reaches the default branch of writeShapeType and is written unchanged.
        writeShapeType(75);

        // Both flips are written as 0 under their absolute names, the same names writeFlips uses
        // for top-level shapes.
        writeBoolProperty("fFlipH", false);

        writeBoolProperty("fFlipV", false);

        writeBoolProperty("fLockRotation", true);
        writeBoolProperty("fLockPosition", true);

        writeBoolProperty("fLayoutInCell", true);

        writeBoolProperty("fPseudoInline", true);
    }


    public final void writeBackgroundShape(DrawingElement shape) throws Exception {
        // background is on only for this call. An exception from writeShapeProperties passes out
        // before the reset and leaves background true for any later shape written by this
        // instance.
        background = true;
        writeShapeProperties(shape, false);
        background = false;
    }


    /**
     * Returns what output.getCharMap() returns, the same writer the other methods reach directly.
     * The ink group and the array header use it.
     */
    public final RtfWriter2 getWriter() {
        return output.getCharMap();
    }
}
