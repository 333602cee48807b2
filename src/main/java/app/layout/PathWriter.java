/*
 * Collects shape geometry settings by numeric property code through setProperty, then writes them
 * through an AttributeWriter as VML markup. Fields start at the defaults the write methods compare
 * against, so a setting only reaches the output when it was changed. writeHandles, writePath and
 * writeFormulas each open and close their own child element. writePathGeometry and
 * writeAdjustments only write attributes, without opening an element of their own.
 */
package app.layout;

public final class PathWriter
{
    /**
     * Receives every element and attribute this class writes.
     */
    public AttributeWriter out;
    /**
     * Second writer over the same output, used for the adj value and for flags that are compared
     * with a default.
     */
    public AttributeWriter3 writer;
    /**
     * The shape being written. Its state code picks the defaults in writeAdjustments and the text
     * box fallback in writePath.
     */
    public DrawingElement context;
    /**
     * Each command consumes getTotalArity entries from pathPoints, in order, across all commands.
     */
    public PathCommand[] pathSegments;
    public Point[] pathPoints;
    /**
     * These four start true, and their attributes are written only when one is turned off.
     */
    public boolean fillOk;
    public boolean strokeOk;
    public boolean shadowOk;
    public boolean extrusionOk;
    /**
     * Holds a name from ShapeEnumTables for code 344. Null means it was never set, and "none" is
     * treated like the default.
     */
    public String connectType;
    public Point[] connectLocs;
    public int[] connectAngles;
    public boolean arrowOk;
    /**
     * Together with limoY, this is written as "x,y" only when either value is non-zero.
     */
    public int limoX;
    public int limoY;
    /**
     * Ten slots filled from property codes 327 to 336. A null slot leaves an empty position in the
     * adj list.
     */
    public String[] adjustments;
    public StyleFlags[] handles;
    public Formula2[] formulas;
    /**
     * When this is null, writePath may fall back to the shape's own text bounds.
     */
    public CodeTables[] textBoxRects;
    public boolean gradientShapeOk;
    public boolean textPathOk;

    public PathWriter(DrawingElement context, AttributeWriter out)
    {
        this.fillOk = true;
        this.strokeOk = true;
        this.shadowOk = true;
        this.extrusionOk = true;
        // One slot for each of the ten adjustment codes that setProperty maps to indexes 0 to 9.
        this.adjustments = new String[10];
        this.out = out;
        this.writer = new AttributeWriter3(out);
        this.context = context;
    }

    public static String joinWithSpaces(String... args)
    {
        StringBuilder sb = new StringBuilder(32);
        app.core.Formatter.appendNonNull(sb, args[0]);
        for (int i = 1; i < args.length; ++i)
        {
            sb.append(' ');
            app.core.Formatter.appendNonNull(sb, args[i]);
        }
        return sb.toString();
    }

    public static String handleValueToString(IntBoolPair handle)
    {
        if (handle.getFlag())
        {
            switch (handle.getValue())
            {
                case 0: return "topLeft";
                case 1: return "bottomRight";
                case 2: return "center";
                default:
                    if (handle.getValue() < 256) return "@" + (handle.getValue() - 3);
                    return "#" + (handle.getValue() - 256);
            }
        }
        return Integer.toString(handle.getValue());
    }

    public static String handlePointToString(IntBoolPair handle)
    {
        if (handle.getFlag())
        {
            return "@" + handle.getValue();
        }
        else
        {
            return app.core.CharUtil.formatCoordinate(handle.getValue());
        }
    }

    /**
     * Formats each rectangle as its four anchors joined by commas, with semicolons between
     * rectangles, e.g. two rectangles give "a,b,c,d;e,f,g,h". An empty array gives an empty
     * string.
     */
    public static String rectsToString(CodeTables[] rects)
    {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < rects.length; ++i)
        {
            CodeTables rect = rects[i];
            app.core.Formatter.appendNonNull(sb, CssUtil.formatAnchor(rect.firstTable));
            sb.append(',');
            app.core.Formatter.appendNonNull(sb, CssUtil.formatAnchor(rect.secondTable));
            sb.append(',');
            app.core.Formatter.appendNonNull(sb, CssUtil.formatAnchor(rect.thirdTable));
            sb.append(',');
            app.core.Formatter.appendNonNull(sb, CssUtil.formatAnchor(rect.fourthTable));
            if (i < rects.length - 1) app.core.Formatter.appendNonNull(sb, ";");
        }

        return sb.toString();
    }

    public static String formulaOperandToString(int operand, boolean adjValue)
    {
        if (adjValue)
        {
            switch (operand)
            {
                case 320: return "xcenter";
                case 321: return "ycenter";
                case 322: return "width";
                case 323: return "height";
                case 339: return "xlimo";
                case 340: return "ylimo";
                case 508: return "lineDrawn";
                case 1271: return "pixelLineWidth";
                case 1272: return "pixelWidth";
                case 1273: return "pixelHeight";
                case 1276: return "emuWidth";
                case 1277: return "emuHeight";
                case 1278: return "emuWidth2";
                case 1279: return "emuHeight2";
            }

            if (operand >= 1024)
            {
                return "@" + (operand - 1024);
            }
            else if (operand >= 327 && operand <= 336)
            {
                return "#" + (operand - 327);
            }
            else
            {
                throw new IllegalStateException("Unrecognized operand value in the formula.");
            }
        }
        else
        {
            return app.core.CharUtil.formatInt(operand);
        }
    }

    public final void writeHandles()
    {
        // A null or empty handles array writes nothing at all, not even an empty v:handles
        // element.
        if (this.handles != null && this.handles.length > 0)
        {
            this.out.writeLabeled("v:handles");
            for (int i = 0; i < this.handles.length; ++i)
            {
                StyleFlags handle = this.handles[i];
                this.out.writeLabeled("v:h");
                // Both position values are passed as flagged, so codes 0 to 2 come out as topLeft,
                // bottomRight or center.
                this.writePosition("position", new IntBoolPair(handle.topBorder.toLegacyCode(), true), new IntBoolPair(handle.bottomBorder.toLegacyCode(), true));
                if (handle.flagStrike)
                {
                    this.out.writeAttribute("switch", "");
                }

                if (handle.flagUnderline)
                {
                    // polar and map below take the same pair of values, fontProps and colorProps.
                    this.writePosition("polar", handle.fontProps, handle.colorProps);
                }

                if (handle.flagBold)
                {
                    this.writePosition("map", handle.fontProps, handle.colorProps);
                }

                if (handle.flagHighlight)
                {
                    this.writePosition("radiusrange", handle.spacingProps, handle.indentProps);
                }

                if (handle.flagItalic)
                {
                    // MIN_VALUE and MAX_VALUE mark an open range. xrange is written only when at
                    // least one of its bounds was set, and yrange below follows the same rule.
                    if (handle.spacingProps.getValue() != Integer.MIN_VALUE || handle.indentProps.getValue() != Integer.MAX_VALUE)
                    {
                        this.writePosition("xrange", handle.spacingProps, handle.indentProps);
                    }

                    if (handle.alignProps.getValue() != Integer.MIN_VALUE || handle.lineProps.getValue() != Integer.MAX_VALUE)
                    {
                        this.writePosition("yrange", handle.alignProps, handle.lineProps);
                    }
                }
                // Closes this v:h element. The call after the loop closes v:handles.
                this.out.endElement();
            }
            this.out.endElement();
        }
    }

    public final void writePath()
    {
        // hasData becomes true as soon as any setting differs from its default or any connection
        // or text box data exists. Only then is v:path written.
        boolean hasData = this.arrowOk;
        hasData |= !this.fillOk;
        hasData |= !this.strokeOk;
        hasData |= !this.shadowOk;
        hasData |= !this.extrusionOk;
        hasData |= this.gradientShapeOk;
        hasData |= this.textPathOk;
        // A connect type of "none" adds nothing, just like an unset one.
        hasData |= this.connectType != null && !"none".equals(this.connectType);
        hasData |= this.connectLocs != null && this.connectLocs.length > 0;
        hasData |= this.connectAngles != null && this.connectAngles.length > 0;
        // The state-202 text box fallback further down runs only when some other setting has
        // already made hasData true.
        hasData |= this.textBoxRects != null;

        if (hasData)
        {
            this.out.writeLabeled("v:path");
            // Each flag is compared again with the default it started from, so unchanged flags are
            // left out of v:path.
            this.writer.writeFlagIfDiff("arrowok", this.arrowOk, false);
            this.writer.writeFlagIfDiff("fillok", this.fillOk, true);
            this.writer.writeFlagIfDiff("strokeok", this.strokeOk, true);
            this.writer.writeFlagIfDiff("shadowok", this.shadowOk, true);
            this.writer.writeFlagIfDiff("o:extrusionok", this.extrusionOk, true);
            this.writer.writeFlagIfDiff("gradientshapeok", this.gradientShapeOk, false);
            this.writer.writeFlagIfDiff("textpathok", this.textPathOk, false);
            if (this.limoX != 0 || this.limoY != 0)
            {
                this.out.writeNonEmptyAttribute("limo", app.core.Text2.format("{0},{1}", this.limoX, this.limoY));
            }

            // Connection points without an explicit type are written as custom. Otherwise the type
            // is written unless it equals "none".
            if (this.connectLocs != null && this.connectLocs.length > 0 && this.connectType == null)
            {
                this.out.writeNonEmptyAttribute("o:connecttype", "custom");
            }
            else
            {
                this.out.writeAttributeIfDifferent("o:connecttype", this.connectType, "none");
            }

            if (this.connectLocs != null && this.connectLocs.length > 0)
            {
                this.out.writeNonEmptyAttribute("o:connectlocs", CssUtil.joinPairs(this.connectLocs, ',', ';'));
            }

            if (this.connectAngles != null && this.connectAngles.length > 0)
            {
                StringBuilder sb = new StringBuilder(32);
                // Every angle is followed by a comma, and the last comma is then removed, so two
                // angles give "a,b". The length check above guarantees there is a comma to remove.
                for (int i = 0; i < this.connectAngles.length; ++i)
                {
                    app.core.Formatter.appendNonNull(sb, CssUtil.formatFixedDecimal(this.connectAngles[i]));
                    sb.append(',');
                }
                sb.delete(sb.length() - 1, sb.length());
                this.out.writeNonEmptyAttribute("o:connectangles", sb.toString());
            }

            if (this.textBoxRects != null)
            {
                String rects = rectsToString(this.textBoxRects);
                this.out.writeNonEmptyAttribute("textboxrect", rects);
            }
            else if (this.context instanceof DrawingShape)
            {
                int contextType = this.context.getState();
                if (contextType == 202)
                {
                    DrawingShape dsp = (DrawingShape)this.context;
                    CodeTables[] textBounds = dsp.getTextBounds();
                    String rects = rectsToString(textBounds);
                    this.out.writeNonEmptyAttribute("textboxrect", rects);
                }
            }

            this.out.endElement();
        }
    }

    public final void writeFormulas()
    {
        // A null array writes nothing, while an empty array still writes an empty v:formulas
        // element.
        if (this.formulas != null)
        {
            this.out.writeLabeled("v:formulas");
            for (int i = 0; i < this.formulas.length; ++i)
            {
                Formula2 formula = this.formulas[i];
                this.out.writeLabeled("v:f");

                String eqn = null;
                int formulaType = formula.operation;
                // Operation 0 with zero second and third operands is written in the short form
                // "val x". Operation 0 with any other operands falls to the default three-operand
                // form.
                if (formulaType == 0 && formula.second == 0 && formula.third == 0)
                {
                    eqn = joinWithSpaces("val", formulaOperandToString(formula.first, formula.isFirstRef()));
                }
                else
                {
                    String formulaName = ShapeEnumTables.formulaOpName(formulaType);
                    // Operand count by operation: 3 and 13 take one; 2, 4, 5, 8, 9 and 10 take
                    // two; all others take three. Each operand is formatted as a reference or a
                    // literal according to its own isRef flag.
                    switch (formulaType)
                    {
                        case 3:
                            eqn = joinWithSpaces(formulaName, formulaOperandToString(formula.first, formula.isFirstRef()));
                            break;

                        case 2:
                        case 4:
                        case 5:
                            eqn = joinWithSpaces(formulaName, formulaOperandToString(formula.first, formula.isFirstRef()), formulaOperandToString(formula.second, formula.isSecondRef()));
                            break;

                        case 13:
                            eqn = joinWithSpaces(formulaName, formulaOperandToString(formula.first, formula.isFirstRef()));
                            break;

                        case 8:
                        case 9:
                        case 10:
                            eqn = joinWithSpaces(formulaName, formulaOperandToString(formula.first, formula.isFirstRef()),
                                    formulaOperandToString(formula.second, formula.isSecondRef()));
                            break;

                        default:
                            eqn = joinWithSpaces(formulaName, formulaOperandToString(formula.first, formula.isFirstRef()),
                                    formulaOperandToString(formula.second, formula.isSecondRef()), formulaOperandToString(formula.third, formula.isThirdRef()));
                            break;
                    }
                }

                this.out.writeAttribute("eqn", eqn);
                this.out.endElement();
            }
            this.out.endElement();
        }
    }

    public final void writePathGeometry()
    {
        // Nothing is written unless both the points and the commands are present and non-empty.
        if (this.pathPoints == null || this.pathPoints.length == 0)
        {
            return;
        }

        if (this.pathSegments == null || this.pathSegments.length == 0)
        {
            return;
        }

        StringBuilder sb = new StringBuilder();
        int pointId = 0;
        // pointId runs across all commands. A command of arity 2 followed by one of arity 1
        // therefore uses points 0 and 1, then point 2. Running out of points throws
        // IllegalStateException.
        for (int i = 0; i < this.pathSegments.length; ++i)
        {
            PathCommand segment = this.pathSegments[i];
            app.core.Formatter.appendNonNull(sb, ShapeEnumTables.geometryCommandName(segment.getType()));
            int numParams = segment.getTotalArity();
            for (int j = 0; j < numParams; ++j)
            {
                if (pointId >= this.pathPoints.length)
                {
                    throw new IllegalStateException("Not enough parameters in geometry path.");
                }

                Point param = this.pathPoints[pointId];
                // Each point is written as x then y, each followed by a comma, e.g. two points
                // give "x1,y1,x2,y2,".
                app.core.Formatter.appendNonNull(sb, PathWriter.handlePointToString(param.getX()));
                sb.append(',');
                app.core.Formatter.appendNonNull(sb, PathWriter.handlePointToString(param.getY()));
                sb.append(',');
                ++pointId;
            }

            // Removes the comma after the last coordinate. Commands of arity zero add no comma, so
            // they are skipped.
            if (numParams > 0) sb.delete(sb.length() - 1, sb.length());
        }
        this.out.writeNonEmptyAttribute("path", sb.toString());
    }

    public final void writeAdjustments()
    {
        // Shapes in state 2 write no adj attribute at all.
        if (this.context.getState() == 2)
        {
            return;
        }

        if (this.context.getState() == 100)
        {
            // Unset slots 0 and 2 of a state-100 shape get fixed defaults. These are stored in the
            // field itself, so later calls and writers see them too.
            if (this.adjustments[0] == null)
            {
                this.adjustments[0] = "-11796480";
            }

            if (this.adjustments[2] == null)
            {
                this.adjustments[2] = "5400";
            }
        }

        StringBuilder sb = new StringBuilder();
        // All ten slots are written, each followed by a comma, with empty text for null slots.
        // Slot 0 = "5" and slot 2 = "7" therefore build "5,,7,,,,,,,," before stripTrailingChar
        // handles the commas at the end.
        for (int i = 0; i <= 9; ++i)
        {
            if (this.adjustments[i] != null)
            {
                app.core.Formatter.appendNonNull(sb, this.adjustments[i]);
            }
            sb.append(',');
        }
        String adjString = sb.toString();
        adjString = app.core.Text2.stripTrailingChar(adjString, ',');
        this.writer.writeValue("adj", adjString);
    }

    /**
     * Writes the two values as "a,b" through handleValueToString, so flagged 0 and 2 give
     * "topLeft,center".
     */
    public final void writePosition(String propertyName, IntBoolPair handle, IntBoolPair handle1)
    {
        String vpv = app.core.Text2.format("{0},{1}", handleValueToString(handle), handleValueToString(handle1));
        this.out.writeAttribute(propertyName, vpv);
    }

    /**
     * Stores propValue in the field for elemCode, cast to that field's type. A value of another
     * type throws ClassCastException, and unknown codes are ignored. A later call for the same
     * code overwrites the earlier value.
     */
    public final void setProperty(int elemCode, Object propValue)
    {
        switch (elemCode)
        {
            case 341:
                this.handles = (StyleFlags[])propValue;
                break;

            case 325:
                this.pathPoints = (Point[])propValue;
                break;

            case 326:
                this.pathSegments = (PathCommand[])propValue;
                break;

            case 337:
                this.connectLocs = (Point[])propValue;
                break;

            case 338:
                this.connectAngles = (int[])propValue;
                break;

            case 339:
                this.limoX = (Integer)propValue;
                break;

            case 340:
                this.limoY = (Integer)propValue;
                break;

            case 327:
            case 328:
            case 329:
            case 330:
            case 331:
            case 332:
            case 333:
            case 334:
            case 335:
            case 336:
            {
                // Codes 327 to 336 map to slots 0 to 9, e.g. 330 fills adjustments[3]. The value
                // is stored as formatted text, not as a number.
                int adjIndex = elemCode - 327;
                adjustments[adjIndex] = app.core.CharUtil.formatInt(((Integer)propValue).intValue());
                break;
            }

            case 343:
                this.textBoxRects = (CodeTables[])propValue;
                break;

            case 342:
                this.formulas = (Formula2[])propValue;
                break;

            case 507:
                this.arrowOk = (Boolean)propValue;
                break;

            case 383:
                this.fillOk = (Boolean)propValue;
                break;

            case 380:
                this.strokeOk = (Boolean)propValue;
                break;

            case 378:
                this.shadowOk = (Boolean)propValue;
                break;

            case 379:
                this.extrusionOk = (Boolean)propValue;
                break;

            case 381:
                this.textPathOk = (Boolean)propValue;
                break;

            case 382:
                this.gradientShapeOk = (Boolean)propValue;
                break;

            case 344:
                // The code is turned into its name here, so writePath compares and writes names.
                int connectType = (Integer)propValue;
                this.connectType = ShapeEnumTables.geometryKindName(connectType);
                break;

            default:
                break;
        }
    }
}
