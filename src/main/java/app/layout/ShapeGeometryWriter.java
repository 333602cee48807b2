/*
 * Writes a shape's enhanced geometry as one draw:enhanced-geometry element with its attributes and
 * child handle elements. writeGeometry drives the whole process. It sets the context scale from
 * the shape size, fills adjustments, and then writes one of two outputs: a fixed corner-arc path
 * for state 2, or the general output (path, text areas, mirroring, extrusion, glue points and
 * handles). formatCoordinate, formatHandlePosition and writeHandleRange look up indices in
 * adjustments and read the context scale, so they only give correct results during or after
 * writeGeometry on the same shape.
 */
package app.layout;

import app.core.Text2;
import app.core.StringUtils;
import app.core.CharUtil;
import app.core.TextWriter2;

public final class ShapeGeometryWriter {
    /*
     * This class writes the enhanced geometry of a shape as OpenDocument drawing attributes.
     */

    public OdfDocumentWriter context;
    public OdfXmlWriter writer;
    /**
     * Guide values for the shape being written, indexed by references in coordinates and handles.
     * Filled once per call of writeGeometry, before the type-2 branch.
     */
    public int[] adjustments;
    public Formula2[] guides;

    /**
     * Creates a new writer for the given document context.
     */
    public ShapeGeometryWriter(OdfDocumentWriter context) {
        this.context = context;
        this.writer = context.getXmlWriter();
        guides = null;
    }

    /*
     * Writes text area coordinates.
     */
    public void writeTextAreas(DrawingShape shape) {
        CodeTables[] rect = shape.getTextBounds();
        if ((rect != null) && (rect.length > 0)) {
            // With one rectangle the first is used. With two or more, the second is used.
            int i = (rect.length == 1) ? 0 : 1;
            // Each edge goes through formatCoordinate unscaled-relative, so each edge is either a
            // literal or an adjustment lookup scaled by the context scale.
            String str = Text2.format("{0} {1} {2} {3}", formatCoordinate(rect[i].firstTable, false), formatCoordinate(rect[i].secondTable, false), formatCoordinate(rect[i].thirdTable, false), formatCoordinate(rect[i].fourthTable, false));
            writer.writeNonEmptyAttribute("draw:text-areas", str);
        }
    }

    public void writeGeometry(DrawingShape shape) {
        // The scale must be set before anything is formatted, because formatCoordinate and both
        // viewBox computations read it.
        this.context.setScale(BorderMerger.computeScaleFactor((int) shape.getWidth(), (int) shape.getHeight()));
        writer.writeLabeled("draw:enhanced-geometry");
        adjustments = ShapeGeometry2.computeGuideValuesFromSize(shape);

        // State 2 gets a fixed path in a square viewBox. The corner size comes from the first
        // adjust value (raw property 327), or 0 when it is absent.
        if (shape.getState() == 2) {
            writer.writeNonEmptyAttribute("draw:type", "non-primitive");

            Object obj = shape.getRawValue(327);
            int nWidth = (obj == null) ? 0 : BorderMerger.scaleInt((Integer) obj, context.getScale());
            int nSize = BorderMerger.scaleInt(21600, context.getScale());
            int m = nSize - nWidth;

            // The path draws a rectangle whose corners are X/Y quadrant arcs. For example, with
            // nSize 21600 and nWidth 3600, m is 18000 and the path begins "M 3600 0 X 0 3600 L 0
            // 18000".
            String str = Text2.format("M {0} 0 X 0 {0} L 0 {1} Y {0} {2} L {1} {2} X {2} {1} L {2} {0} Y {1} 0 Z N", nWidth, m, nSize);
            writer.writeIntValue("draw:modifiers", nWidth);
            writer.writeNonEmptyAttribute("svg:viewBox", Text2.format("0 0 {0} {0}", nSize));
            writer.writeNonEmptyAttribute("draw:enhanced-path", str);

            writeTextAreas(shape);
            writer.endLine();
            // This branch returns before the mirror, extrusion, glue and handle attributes are
            // written.
            return;
        }

        writer.writeNonEmptyAttribute("draw:type", "non-primitive");

        Object obj = shape.getRawValue(241);
        if ((obj != null) && (Boolean) obj) {
            writer.writeNonEmptyAttribute("draw:text-path", "true");
        }

        // Collects up to ten adjust values from properties 327 to 336. A missing value falls back
        // to the shape type's cached local value. A value missing from both places is dropped, so
        // the later values move left. Every value is scaled. The joined string starts with a
        // space, and stripWhitespace is applied to it before it is written.
        String modifiers = "";
        for (int i = 0; i < 10; i++) {
            Object adj = shape.getRawValue(327 + i);
            if (adj == null) {
                LayeredAttributes temp = ShapeTypeCache.getShapeType(shape.getState());
                if (temp != null) {
                    adj = temp.getLocal(327 + i);
                }
            }
            if (adj != null) {
                modifiers = Text2.format("{0} {1}", modifiers, CharUtil.formatInt(BorderMerger.scaleInt((Integer) adj, context.getScale())));
            }
        }
        writer.writeNonEmptyAttribute("draw:modifiers", Text2.stripWhitespace(modifiers));
        writer.writeNonEmptyAttribute("svg:viewBox", Text2.format("{0} {1} {2} {3}", 0, 0, BorderMerger.scaleInt((int) shape.getWidth(), context.getScale()), BorderMerger.scaleInt((int) shape.getHeight(), context.getScale())));

        // Points are stored in one flat array. Each path command consumes getTotalArity points in
        // turn, and nSrc tracks how far the points have been consumed.
        Point[] pts = shape.getTextBoxes();
        if (pts != null) {
            PathCommand[] ccts = shape.getPathList();
            String lastCommand = "";
            String str = "";
            int nSrc = 0;
            for (int i = 0; i < ccts.length; i++) {
                // Commands of type -1, and commands with no letter, are skipped without advancing
                // nSrc.
                if (ccts[i].getType() == -1) {
                    continue;
                }
                String seg = ShapeNames.fontFamilyLetter(ccts[i].getType());
                if (!StringUtils.hasText(seg)) {
                    continue;
                }
                int nPointsToUse = ccts[i].getTotalArity();
                // A command letter is written only when it differs from the previous one. In
                // addition, an X that follows a Y, or a Y that follows an X, is left out. For
                // example, after "X", a "Y" command adds only its points.
                if (!Text2.equalsNullSafe(lastCommand, seg)) {
                    if (!"X".equals(seg) && !"Y".equals(seg) || (!"X".equals(lastCommand) && !"Y".equals(lastCommand))) {
                        str = Text2.format("{0} {1}", str, seg);
                    }
                }

                for (int i1 = nSrc; i1 < nSrc + nPointsToUse; i1++) {
                    boolean bRelRel = false;
                    // For these two command types, every third point of the command is formatted
                    // as relative. In a six-point command, these are the third and sixth points.
                    if (((ccts[i].getType() == 0xa2) || (ccts[i].getType() == 0xa1)) && ((i1 - nSrc + 1) % 3 == 0)) {
                        bRelRel = true;
                    }
                    str = Text2.format("{0} {1} {2}", str, formatCoordinate(pts[i1].getX(), bRelRel), formatCoordinate(pts[i1].getY(), bRelRel));
                }
                nSrc += nPointsToUse;
                lastCommand = seg;
            }

            str = Text2.stripWhitespace(str);
            writer.writeNonEmptyAttribute("draw:enhanced-path", str);
        }

        writeTextAreas(shape);

        // Flip value 1 sets horizontal mirroring, 2 sets vertical mirroring, and 3 sets both.
        writeMirror(shape.getFlip(), 1, "draw:mirror-horizontal");
        writeMirror(shape.getFlip(), 2, "draw:mirror-vertical");

        LayeredAttributes props = shape.getAttributes();

        // Extrusion is written only when property 700 is true. Every non-null local property is
        // first copied into ssp by its id, so ssp fields that have no property keep their starting
        // values.
        Object oExtrust = props.getLocal(700);
        if ((oExtrust != null) && ((Boolean) oExtrust)) {
            ExtrusionProperties ssp = new ExtrusionProperties();
            for (int i = 0; i < props.getCount(); i++) {
                int id = props.keyAt(i);
                Object oValue = props.getValue(i);
                if (oValue == null) {
                    continue;
                }

                switch (id) {
                    case 647:
                        ssp.color = true;
                        break;

                    case 640:
                        ssp.specularity = (Integer) oValue;
                        break;

                    case 641:
                        ssp.diffusion = (Integer) oValue;
                        break;

                    case 701:
                        ssp.metal = (Boolean) oValue;
                        break;

                    case 713:
                        ssp.shadeMode = (Integer) oValue;
                        break;

                    case 710:
                        ssp.rotationCenterX = (Integer) oValue;
                        break;

                    case 711:
                        ssp.rotationCenterY = (Integer) oValue;
                        break;

                    case 712:
                        ssp.rotationCenterZ = (Integer) oValue;
                        break;

                    case 764:
                        ssp.autoRotationCenter = (Boolean) oValue;
                        break;

                    case 705:
                        ssp.rotationAngleX = (Integer) oValue;
                        break;

                    case 704:
                        ssp.rotationAngleY = (Integer) oValue;
                        break;

                    case 721:
                        ssp.skewAmount = (Integer) oValue;
                        break;

                    case 720:
                        ssp.skewAngle = (Integer) oValue;
                        break;

                    case 642:
                        ssp.shininess = (Integer) oValue;
                        break;

                    case 645:
                        ssp.depth = (Integer) oValue;
                        break;

                    case 644:
                        ssp.backDepth = (Integer) oValue;
                        break;

                    case 722:
                        ssp.brightness = (Integer) oValue;
                        break;

                    case 718:
                        ssp.originX = (Integer) oValue;
                        break;

                    case 719:
                        ssp.originY = (Integer) oValue;
                        break;

                    case 715:
                        ssp.viewpointX = (Integer) oValue;
                        break;

                    case 716:
                        ssp.viewpointY = (Integer) oValue;
                        break;

                    case 717:
                        ssp.viewpointZ = (Integer) oValue;
                        break;

                    case 765:
                        ssp.parallel = (Boolean) oValue;
                        break;

                    case 703:
                        ssp.lightFace = (Boolean) oValue;
                        break;

                    case 766:
                        ssp.firstLightHarsh = (Boolean) oValue;
                        break;

                    case 726:
                        ssp.firstLightLevel = (Integer) oValue;
                        break;

                    case 723:
                        ssp.firstLightDirectionX = (Integer) oValue;
                        break;

                    case 724:
                        ssp.firstLightDirectionY = (Integer) oValue;
                        break;

                    case 725:
                        ssp.firstLightDirectionZ = (Integer) oValue;
                        break;

                    case 767:
                        ssp.secondLightHarsh = (Boolean) oValue;
                        break;

                    case 730:
                        ssp.secondLightLevel = (Integer) oValue;
                        break;

                    case 727:
                        ssp.secondLightDirectionX = (Integer) oValue;
                        break;

                    case 728:
                        ssp.secondLightDirectionY = (Integer) oValue;
                        break;

                    case 729:
                        ssp.secondLightDirectionZ = (Integer) oValue;
                        break;

                    default:
                        break;
                }
            }

            writer.writeNonEmptyAttribute("draw:extrusion", "true");
            // The rotation center is written only when it is not automatic and at least one of its
            // components is nonzero.
            boolean bSaveRotationCenter = !ssp.autoRotationCenter && ((ssp.rotationCenterX != 0) || (ssp.rotationCenterY != 0) || (ssp.rotationCenterZ != 0));
            if (bSaveRotationCenter) {
                writeTriple("draw:extrusion-rotation-center", BorderMerger.toFixedDecimal(ssp.rotationCenterX), BorderMerger.toFixedDecimal(ssp.rotationCenterY), BorderMerger.toFixedDecimal(ssp.rotationCenterZ));
            }
            // Only false is given a text value here.
            writer.writeNonEmptyAttribute("draw:extrusion-light-face", ssp.lightFace ? "" : "false");
            writer.writeNonEmptyAttribute("draw:extrusion-first-light-harsh", ssp.firstLightHarsh ? "true" : "false");
            writer.writeNonEmptyAttribute("draw:extrusion-first-light-level", BorderMerger.toFixedDecimal(ssp.firstLightLevel));
            writeTriple("draw:extrusion-first-light-direction", BorderMerger.toFixedDecimal(ssp.firstLightDirectionX), BorderMerger.toFixedDecimal(ssp.firstLightDirectionY), BorderMerger.toFixedDecimal(ssp.firstLightDirectionZ));
            writer.writeNonEmptyAttribute("draw:extrusion-second-light-harsh", ssp.secondLightHarsh ? "true" : "false");
            writer.writeNonEmptyAttribute("draw:extrusion-second-light-level", BorderMerger.toFixedDecimal(ssp.secondLightLevel));
            writeTriple("draw:extrusion-second-light-direction", BorderMerger.toFixedDecimal(ssp.secondLightDirectionX), BorderMerger.toFixedDecimal(ssp.secondLightDirectionY), BorderMerger.toFixedDecimal(ssp.secondLightDirectionZ));
            // The origin is left out only when originX is 0x8000 and originY is -32768.
            boolean bOrigin = !((ssp.originX == 0x8000) && (ssp.originY == -32768));
            if (bOrigin) {
                writePair("draw:extrusion-origin", BorderMerger.toFixedDecimal(ssp.originX), BorderMerger.toFixedDecimal(ssp.originY));
            }
            writeTriple("draw:extrusion-viewpoint", context.formatEmu(ssp.viewpointX), context.formatEmu(ssp.viewpointY), context.formatEmu(ssp.viewpointZ));
            writer.writeNonEmptyAttribute("dr3d:shade-mode", (ssp.shadeMode == 1) ? "draft" : "");
            writer.writeNonEmptyAttribute("dr3d:projection", ssp.parallel ? "" : "perspective");
            // bOrigin is reused here as a plain flag: the rotation angle is written only when one
            // of its angles is nonzero.
            bOrigin = (ssp.rotationAngleX != 0) || (ssp.rotationAngleY != 0);
            if (bOrigin) {
                writePair("draw:extrusion-rotation-angle", BorderMerger.toFixedDecimal(ssp.rotationAngleX), BorderMerger.toFixedDecimal(ssp.rotationAngleY));
            }
            writePair("draw:extrusion-skew", CharUtil.formatInt(ssp.skewAmount), BorderMerger.toFixedDecimal(ssp.skewAngle));
            // The depth pair is written unless depth is 457200 and backDepth is 0. A back depth
            // greater than the depth is written as 0.5. Otherwise the second value is backDepth
            // divided by 12700.
            bOrigin = (ssp.depth != 457200) || (ssp.backDepth != 0);
            if (bOrigin) {
                writePair("draw:extrusion-depth", context.formatEmu(ssp.depth), (ssp.backDepth > ssp.depth) ? "0.5" : CharUtil.formatDouble(ssp.backDepth / 12700.0));
            }
            writer.writeNonEmptyAttribute("draw:extrusion-color", ssp.color ? "true" : "");
            writer.writeNonEmptyAttribute("draw:extrusion-specularity", (ssp.specularity == 0) ? "" : BorderMerger.toPercentValue(ssp.specularity));
            writer.writeNonEmptyAttribute("draw:extrusion-diffusion", (ssp.diffusion == 1) ? "" : BorderMerger.toPercentValue(ssp.diffusion));
            writer.writeNonEmptyAttribute("draw:extrusion-metal", !ssp.metal ? "" : "true");
            writer.writeNonEmptyAttribute("draw:extrusion-brightness", BorderMerger.toPercentValue(ssp.brightness));
            // Shininess is written as ten times its value in percent, except when the value is 5.
            // For example, 8 becomes "80%".
            if (ssp.shininess != 5) {
                writer.writeNonEmptyAttribute("draw:extrusion-shininess", Text2.format("{0}%", CharUtil.formatInt(ssp.shininess * 10)));
            }
        }

        obj = shape.getRawValue(344);
        if (obj != null) {
            String glueType = ShapeNames.wrapModeName((Integer) obj);
            writer.writeNonEmptyAttribute("draw:glue-point-type", glueType);
        }

        // Each glue point adds its X and Y through formatCoordinate, so a flagged coordinate
        // resolves through adjustments.
        obj = shape.get(337);
        if (obj != null) {
            Point[] glues = (Point[]) obj;
            String temp = "";
            for (Point glue : glues)
                temp = Text2.format("{0} {1} {2}", temp, formatCoordinate(glue.getX(), false), formatCoordinate(glue.getY(), false));
            String glueStr = temp;
            writer.writeNonEmptyAttribute("draw:glue-points", Text2.stripChar(glueStr, ' '));
        }

        // The directions are joined with ", ". The leading separator left by the first format is
        // passed to stripChars.
        obj = shape.get(338);
        if (obj != null) {
            int[] glueIndices = (int[]) obj;
            String temp = "";
            for (int glueIndice : glueIndices)
                temp = Text2.format("{0}, {1}", temp, BorderMerger.toFixedDecimal(glueIndice));
            temp = Text2.stripChars(temp, ", ".toCharArray());
            writer.writeNonEmptyAttribute("draw:glue-point-leaving-directions", temp);
        }

        // One draw:handle child element is written per HandleInfo. Each element is closed with
        // endLine before the next one starts.
        HandleInfo[] handles = shape.getBorderList();
        if (handles != null) {
            TextWriter2 xr = writer;
            for (HandleInfo h : handles) {
                xr.writeLabeled("draw:handle");
                CharsetCode pX = h.positionX;
                CharsetCode pY = h.positionY;

                String sX = formatHandlePosition(shape, pX, true);
                String sY = formatHandlePosition(shape, pY, false);

                String s = Text2.format("{0} {1}", sX, sY);
                writer.writeNonEmptyAttribute("draw:handle-position", s);

                // The mirror and switched flags are written only when they are true.
                if (h.mirrorHorizontal) {
                    writer.writeOnOffAttribute("draw:handle-mirror-horizontal", h.mirrorHorizontal);
                }

                if (h.mirrorVertical) {
                    writer.writeOnOffAttribute("draw:handle-mirror-vertical", h.mirrorVertical);
                }

                if (h.switched) {
                    writer.writeOnOffAttribute("draw:handle-switched", h.switched);
                }

                // Range bounds are written only when hasRange is set. A minimum equal to
                // Integer.MIN_VALUE, or a maximum equal to Integer.MAX_VALUE, is left out.
                if (h.hasRange) {
                    if (h.rangeXMinimum.getValue() != Integer.MIN_VALUE) {
                        writeHandleRange("draw:handle-range-x-minimum", shape, h.rangeXMinimum, true);
                    }

                    if (h.rangeXMaximum.getValue() != Integer.MAX_VALUE) {
                        writeHandleRange("draw:handle-range-x-maximum", shape, h.rangeXMaximum, true);
                    }

                    if (h.rangeYMinimum.getValue() != Integer.MIN_VALUE) {
                        writeHandleRange("draw:handle-range-y-minimum", shape, h.rangeYMinimum, false);
                    }

                    if (h.rangeYMaximum.getValue() != Integer.MAX_VALUE) {
                        writeHandleRange("draw:handle-range-y-maximum", shape, h.rangeYMaximum, false);
                    }
                }

                xr.endLine();
            }
        }

        writer.endLine();
    }

    /**
     * Writes attribute for cordinates.
     */
    public void writePair(String attr, String d1, String d2) {
        writer.writeNonEmptyAttribute(attr, Text2.format("{0} {1}", d1, d2));
    }

    /**
     * Writes attribute for cordinates.
     */
    public void writeTriple(String attr, String d1, String d2, String d3) {
        writer.writeNonEmptyAttribute(attr, Text2.format("({0} {1} {2})", d1, d2, d3));
    }

    /**
     * Writes mirror attribute.
     */
    public void writeMirror(int flipH, int value, String name) {
        // Flip value 3 matches both directions.
        if (flipH == value || flipH == 3) {
            writer.writeNonEmptyAttribute(name, "true");
        }
    }

    /**
     * Formats one coordinate of a handle position.
     */
    public String formatHandlePosition(DrawingShape shape, CharsetCode h, boolean bHorizontal) {
        String sRet;

        // Type 1 gives left or top, and type 2 gives right or bottom. Type 3 gives the numeric
        // centre; for example, left 100 and width 50 give 125. Type 4 reads adjustments at the
        // given index. Type 5 writes a "$n" reference. Any other type writes the value itself.
        switch (h.getType()) {
            case 1:
                sRet = "left";
                if (!bHorizontal) {
                    sRet = "top";
                }
                break;

            case 2:
                sRet = "right";
                if (!bHorizontal) {
                    sRet = "bottom";
                }
                break;

            case 3:
                if (bHorizontal) {
                    sRet = CharUtil.formatInt((shape.getLeft() + (shape.getWidth() / 2)));
                } else {
                    sRet = CharUtil.formatInt((shape.getTop2() + (shape.getHeight() / 2)));
                }
                break;

            case 4:
                // Relies on writeGeometry having filled adjustments. An index past its end throws.
                sRet = CharUtil.formatInt(adjustments[h.getValue()]);
                break;

            case 5:
                sRet = Text2.format("${0}", CharUtil.formatInt(h.getValue()));
                break;

            default:
                sRet = CharUtil.formatInt(h.getValue());
        }

        return sRet;
    }

    /**
     * Formats a path coordinate, resolving references to adjustment values.
     */
    public String formatCoordinate(IntBoolPair dim, boolean bRel) {
        // A flagged value is an index into adjustments. Relative values use integer division by
        // 65536, so 98304 gives 1. All other values are scaled by the context scale.
        int nValue = dim.getFlag() ? adjustments[dim.getValue()] : dim.getValue();
        return CharUtil.formatInt(bRel ? (nValue / 65536) : BorderMerger.scaleInt(nValue, context.getScale()));
    }

    /**
     * Writes extents for handle ranges.
     */
    public void writeHandleRange(String attrName, DrawingShape shape, IntBoolPair extExtend, boolean bHorizontal) {
        String val = "";
        int nExtend = extExtend.getValue();

        // A flagged extent is a code. Codes 0, 1 and 2 give the near edge, the far edge or the
        // centre. A code of 256 or more becomes a "$" reference; for example, 260 gives "$4".
        // Codes 3 to 255 read adjustments at code minus 3 when that index is below the guide count
        // plus the group item count; otherwise the code itself is written.
        if (extExtend.getFlag()) {
            if (nExtend == 0) {
                val = bHorizontal ? "left" : "top";
            } else if (nExtend == 1) {
                val = bHorizontal ? "right" : "bottom";
            } else if (nExtend == 2) {
                if (bHorizontal) {
                    val = CharUtil.formatInt((shape.getLeft() + (shape.getWidth() / 2)));
                } else {
                    val = CharUtil.formatInt((shape.getTop2() + (shape.getHeight() / 2)));
                }
            } else {
                int numAdjusts = (this.guides == null) ? 0 : this.guides.length;
                if (nExtend >= 256) {
                    val = Text2.format("${0}", CharUtil.formatInt(nExtend - 256));
                } else {
                    // Without group items, val is null, and that null is passed to
                    // writeNonEmptyAttribute.
                    if (shape.getGroupItems() == null) {
                        val = null;
                    } else {
                        if ((nExtend - 3) < (numAdjusts + shape.getGroupItems().length)) {
                            nExtend = adjustments[nExtend - 3];
                        }
                        val = CharUtil.formatInt(nExtend);
                    }
                }
            }
        } else {
            // An unflagged extent is written as its literal value, unscaled.
            val = CharUtil.formatInt(nExtend);
        }

        writer.writeNonEmptyAttribute(attrName, val);
    }
}
