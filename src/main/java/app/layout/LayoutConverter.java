package app.layout;

import app.core.CacheUtil;
import app.core.Color2;
import app.core.ComponentLocator;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.UnitConverter2;
import java.util.HashMap;

/**
 * Translates document model attributes into the style objects used by the
 * layout engine. Each method converts a specific structural element (section,
 * paragraph, run, cell, table, drawing) into the corresponding style container.
 */
public final class LayoutConverter {

    /** Indexed string map for GB2312 lookups. */
    public static final StringIndexMap gb2312Charset = new StringIndexMap("gb2312");

    /** Flag passed on when building run properties. */
    public boolean preserveFlag;

    /** State settings bundle for drawing operations. */
    public DrawingState settings;

    /** Resource factory. */
    public ResourceCaches factory;

    /** Source document model. */
    public Document2 document;

    /** Cached font alias map, populated lazily. */
    public HashMap<String, String> fontNameMap;

    /** Cached paragraph style builder, created lazily. */
    public ParaStyleBuilder borderConverter;

    /**
     * Creates a new converter bound to the given document, resource factory,
     * and drawing settings.
     *
     * @param document the document model providing styling attributes
     * @param factory the resource factory
     * @param settings the drawing state settings bundle
     */
    public LayoutConverter(Document2 document, ResourceCaches factory, DrawingState settings) {
        this.document = document;
        this.settings = settings;
        this.factory = factory;
    }

    /**
     * Apply a cell padding or spacing value, falling back to the table value.
     *
     * @param element  the cell attributes
     * @param id       the cell attribute id
     * @param cached   the style object to update with spacing
     * @param element2 the table attributes
     */
    public static void applyBoxSpacing(ElementNode4 element, int id, TextBoxSettings cached, CellProperties element2) {
        // The cell's own value wins. The table value, found through cellAttributeCode, is used
        // only when the cell has none.
        Object obj = element.getLocal(id);

        // Get the table's value if it was not explicitly set.
        if (obj == null) {
            obj = element2.getLocal(cellAttributeCode(id));
        }

        // When neither the cell nor the table has a value, the style keeps what it already had.
        if (obj == null) return;

        switch (id) {
            case 3070:
                // Values are scaled by 50, so 5 becomes 250.
                cached.setTopInset(((Integer) obj) * 50);
                break;
            case 3080:
                cached.setTopMargin(((Integer) obj) * 50);
                break;
            case 3090:
                cached.setSpacing(((Integer) obj) * 50);
                // 3090 also copies its value to the left inset, and 3100 below copies its value to
                // the bottom inset.
                cached.setLeftInset(cached.getSpacing());
                break;
            case 3100:
                cached.setRightInset(((Integer) obj) * 50);
                cached.setBottomInset(cached.getRightInset());
                break;
        }
    }

    /**
     * Apply a cell border, falling back to the table or cell defaults.
     *
     * @param element    the cell attributes
     * @param id         the attribute id specifying the border we want
     * @param background the border set to update
     * @param cell       the cell element
     * @param element2   the table attributes
     * @param cached     the border style to fill in
     */
    public static void applyBorderStyle(ElementNode4 element, int id, BorderSet3 background, ContentNode4 cell, CellProperties element2, CellStyle3 cached) {
        // Get the border object from the model.
        Object obj = element.getLocal(id);

        // Attempt to get a value from the table or from the cell defaults.
        if (obj == null || BorderSpec2.DEFAULT.equals(obj)) {
            // A border that comes from the table or from the inherited cell defaults is always
            // marked hidden, even when the fallback has a visible style.
            cached.setHidden(true);

            switch (id) {
                case 3110: // CELL_BORDER_LEFT
                    // Only a cell on the section's left edge takes the table's left border. Other
                    // cells take the inner vertical border, 4090.
                    obj = element2.getLocal(cell.getParentSection().isFirstInParent() ? 4050 : 4090);
                    break;
                case 3120: // CELL_BORDER_TOP
                    // The first cell in its parent takes the table's top border. All other cells
                    // take the inner horizontal border, 4100.
                    obj = element2.getLocal(cell.isFirstInParent() ? 4060 : 4100);
                    break;
                case 3130: // CELL_BORDER_RIGHT
                    obj = element2.getLocal(cell.getParentSection().isLastInParent() ? 4070 : 4090);
                    break;
                case 3140: // CELL_BORDER_BOTTOM
                    obj = element2.getLocal(cell.isLastInParent() ? 4080 : 4100);
                    break;
                case 3150:
                case 3160:
                    obj = cell.getProperties().getOrDefault(id);
                    break;
                case 3200:
                case 3210:
                    obj = element2.getLocal(cellAttributeCode(id));
                    break;
                default:
                    throw new IllegalStateException("Unexpected cell attribute.");
            }
        }

        // Grab the border object from the cell
        BorderSpec2 border = (BorderSpec2) obj;

        // Add on the fields to the border
        cached.setSpacing((float) border.getWidthValue());

        // A wide border always uses line style 26. Otherwise an invalid style becomes 0, and style
        // 0 also zeroes the spacing so that an invisible border takes no width.
        if (border.isWide()) {
            cached.setLineStyle(26);
        } else {
            cached.setLineStyle(border.isValidStyle() ? border.getStyle() : 0);

            if (cached.getLineStyle() == 0) {
                cached.setSpacing(0.0F);
            }
        }

        cached.setAlignment(border.getKind());
        cached.setBorderWidth((float) border.getDistanceValue());
        cached.setOutlined(border.isDotted());
        cached.setShadowed(border.isVisible());

        int i = -1; // Holder for index of border.

        // Slot layout: 0 right, 1 top, 2 bottom, 3 left, 4 and 5 inner borders, 6 and 7 for 3150
        // and 3160. buildRowOptions uses the same slots for table borders.
        switch (id) {
            case 3110:
                i = 3;
                break;

            case 3120:
                // When the table is flipped, top and bottom swap slots 1 and 2. The same swap is
                // applied to 3140 below.
                i = !element2.isLocked() ? 1 : 2;
                break;

            case 3130:
                i = 0;
                break;

            case 3140:
                i = !element2.isLocked() ? 2 : 1;
                break;

            case 3150:
                i = 6;
                break;

            case 3160:
                i = 7;
                break;

            case 3200:
                i = 4;
                break;

            case 3210:
                i = 5;
                break;

            default:
                throw new IllegalStateException("Unexpected cell attribute.");
        }

        background.setBorder(i, CellStyle3.intern(cached));
    }

    /**
     * Adjust the flow mode of a justified style.
     *
     * @param cached the style to adjust
     */
    public static void adjustMode(TextStyle3 cached) {
        // Only alignment 2 with the mode active is changed. A zero space before gives flow mode 1,
        // and any other value gives 0.
        boolean justified = cached.getAlignment() == 2 && cached.isModeActive();

        if (justified) {
            if (cached.getSpaceBefore() == 0) {
                cached.setMode(1);
            } else {
                cached.setMode(0);
            }
        }
    }

    /**
     * Adjust the kind of the style depending on the parent type.
     *
     * @param cached the current style
     * @param type   the parent type
     */
    public static void adjustSpan(TextStyle3 cached, int type) {
        // A null style is ignored.
        if (cached == null) return;

        // Kind 0 always becomes 2. Kind 3 becomes 1 unless the parent type is 8. Other kinds are
        // left unchanged.
        switch (cached.getKind()) {
            case 0:
                cached.setKind(2);
                break;

            case 3:
                if (type != 8) {
                    cached.setKind(1);
                }

                break;

            default:

        }
    }

    /**
     * Return true if the node of the given type is present for the element specified.
     *
     * @param element the object to check
     * @param id the node type
     * @return boolean true if and only if the node is present
     */
    public static boolean hasAttribute(Node5 element, int id) {
        return element.getAncestorByType(id) != null;
    }

    /**
     * Evaluate the value against the given store.
     *
     * @param op the value to evaluate
     * @param element the store to evaluate against
     * @return boolean true if the evaluation is true
     */
    public static boolean isEnabled(BoolEx op, IndexedObjectStore element) {
        return Boolean.TRUE.equals(op.evaluate(element, 130));
    }

    /**
     * Convert empty placeholders to null.
     *
     * @param obj the object to check
     * @return {@code null} if the object is an empty placeholder, otherwise the object.
     */
    public static Object stripErrors(Object obj) {
        return (obj instanceof EmptyHolder) ? null : obj;
    }

    /**
     * Ensures the specified color is opaque.
     *
     * @param color the color to examine
     * @return a color with full alpha if the given one had none
     */
    public static Color2 opaqueColor(Color2 color) {
        // Transparent colors are returned as they are. Only a non-transparent color with alpha 0
        // gets alpha 255 and keeps its RGB values.
        if (color.isTransparent()) return color;

        if (color.alpha() == 0) {
            return new Color2(255, color.red(), color.green(), color.blue());
        }

        return color;
    }

    /**
     * Returns {@code true} if the object is set.
     *
     * @param object the object to check
     * @return {@code true} if the value is not -1, {@code false} otherwise.
     */
    public static boolean isNotUnset(Object object) {
        // 0xFFFFFFFF is the int -1. The argument must be a non-null Integer, or the cast or
        // unboxing throws.
        return (Integer) object != 0xFFFFFFFF;
    }

    /**
     * Map the given cell attribute to the table attribute.
     *
     * @param id the cell id
     * @return the table id
     */
    public static int cellAttributeCode(int id) {
        // The returned ids are the table attributes that buildRowOptions reads. 3090 maps to 4020,
        // not into the 40xx border range.
        switch (id) {
            case 3070:
                return 4300;
            case 3080:
                return 4310;
            case 3090:
                return 4020;
            case 3100:
                return 4320;

            case 3110:
                return 4050;
            case 3120:
                return 4060;
            case 3130:
                return 4070;
            case 3140:
                return 4080;
            case 3200:
                return 4090;
            case 3210:
                return 4100;

            default:
                throw new IllegalStateException("Unexpected cell attribute.");
        }
    }

    /**
     * Return true if we are using the newer format.
     *
     * @param element the element used to determine the version from
     * @return boolean true if and only if we should employ new rules
     */
    public static boolean isNewFormat(Node5 element) {
        Document2 model = element.requireMainDocument();

        // A missing main document counts as the older format. Level 15 and above counts as the
        // newer one.
        return (model != null) && (model.getLayoutOptions().getCompatibilityLevel() >= 15);
    }

    /**
     * Evaluate the value against the given store.
     *
     * @param op the value to evaluate
     * @param element the store to evaluate against
     * @return boolean true if the evaluation is true
     */
    public static boolean isEnabledFor(BoolEx op, IndexedObjectStore element) {
        return Boolean.TRUE.equals(op.evaluate(element, 130));
    }

    /**
     * Return a writable copy of the element unless the settings allow editing it directly.
     *
     * @param element the element to check
     * @param settings the drawing settings
     * @return the element itself or a reset copy of it
     */
    public static ElementNode4 ensureWritable(ElementNode4 element, DrawingState settings) {
        // When the tab list is not editable, a reset copy is returned, so the caller's element is
        // never modified.
        if (!settings.getTabList().isIdentity()) {
            element = (ElementNode4) element.cloneDetached();
            element.reset();
        }

        return element;
    }

    /**
     * Build the properties object from the given node.
     *
     * @param element the element to reference
     * @param settings the drawing settings
     * @return TextProperties the properties specified
     */
    public static TextProperties2 buildNodeView(StructuredNode element, DrawingState settings) {
        return buildRenderer(element, false, settings);
    }

    /**
     * Build the properties object from the given node.
     *
     * @param element the element to reference
     * @param preserve whether or not the element is preserved when created
     * @param settings the drawing settings
     * @return TextProperties the created properties object
     */
    public static TextProperties2 buildRenderer(Node5 element, boolean preserve, DrawingState settings) {
        // Bit 0x1 is always set, 0x4 marks preserve and 0x8 marks a non-editable tab list.
        int opts = 1;

        if (preserve) opts |= 0x4;
        if (!settings.getTabList().isIdentity()) opts |= 0x8;

        TextProperties2 result = null;

        switch (element.getNodeType()) {
            case 28:
                result = StyleResolver3.buildProperties(new DelegatingCells((Worksheet) element), opts);
                break;

            case 17:
            case 18:
                result = StyleResolver3.buildProperties((DrawingElement) element, opts);
                break;

            case 8:
                result = ((DocumentElement) element).createPropertyMap(opts);
                break;

            case 6:
                result = ((ShapeNode6) element).getLastChild5().
                        getEndMarker().createPropertyMap(opts);
                break;

            default:
                if (element instanceof MathNode) {
                    result = StyleResolver3.buildProperties((MathNode) element, opts);
                } else if (element instanceof StructuredNode) {
                    result = StyleResolver3.buildProperties((StructuredNode) element, opts);
                }
        }

        // The result is never null: unknown node types get empty properties.
        if (result == null) {
            result = new TextProperties2();
        }

        // The tab list transform is applied only when it is not the identity.
        return !settings.getTabList().isIdentity() ? settings.getTabList().applyColors(result) : result;
    }

    /**
     * Build the properties of the element provided.
     *
     * @param element the element specifying the map
     * @param isHorizontal the flag passed on to the border tracker
     * @param preserve the flag indicating whether or not the element is preserved
     * @return the created properties
     */
    public static TextProperties2 buildLayout(DocumentElement element, boolean isHorizontal, boolean preserve) {
        // 0x9 is 0x1 | 0x8.
        int opts = preserve ? 0x9 : 0x1;

        return element.getBorderTracker().buildProperties(isHorizontal, opts);
    }

    /**
     * Build the style object from the given node.
     *
     * @param element the element to reference
     * @param settings the drawing settings
     * @return StyleProperties the created properties object
     */
    public static StyleProperties2 buildStyle(Node5 element, DrawingState settings) {
        // Type 8 starts from 0x9 and other types from 0x1. A non-editable tab list adds 0x10.
        int opts = (element.getNodeType() == 8) ? 0x9 : 0x1;

        if (!settings.getTabList().isIdentity()) opts |= 0x10;

        // Any node other than type 8 must be a ShapeNode6, or the cast throws.
        StyleProperties2 result = (element.getNodeType() == 8)
                ? ((DocumentElement) element).buildLayoutProperties(opts)
                : buildTableStyle((ShapeNode6) element, opts);

        // Keep only the enabled state when a node of type 19 is present.
        if ((element.getNodeType() == 8) && (element.getAncestorByType(19) != null)) {
            boolean prop = result.isEnabled();
            result = new StyleProperties2();
            result.setEnabled(prop);
        }

        return result;
    }

    /**
     * Build the properties object for the table provided.
     *
     * @param element the element provided
     * @param opts the build options
     * @return the properties map
     */
    public static StyleProperties2 buildTableStyle(ShapeNode6 element, int opts) {
        return element.getLastChild5().getEndMarker().buildLayoutProperties(opts);
    }

    /**
     * Build the style of a list label or number for the given element.
     *
     * @param element   the element to build from
     * @param factory   the resource factory
     * @param cursor    the flag passed on to the border tracker
     * @param paragraph the preserve flag
     * @param theme     the theme applied to the properties
     * @param mode      the label kind (2 for list, 3 for number)
     * @param trace     the font slot to use, or 0 for the default
     * @param root      whether the small-caps flags are cleared
     * @param smallCaps whether the font fallback is resolved from the theme
     * @param fontH     the font family to use, or null
     * @return the resolved style
     */
    public static SvgStyle buildCellElement(DocumentElement element, ResourceCaches factory, boolean cursor, boolean paragraph, ShadingTheme theme, int mode, int trace, boolean root, boolean smallCaps, String fontH) {
        TextProperties2 properties = buildLayout(element, cursor, paragraph);

        // Keys 12, 14 and 10010 are dropped so that only the label kind chosen below can put back
        // its own key. Mode 1 and any unknown mode leave all three out.
        properties.removeKey(12);
        properties.removeKey(14);
        properties.removeKey(10010);

        switch (mode) {
            case 1:
                break;

            case 2:
                NamedType list = element.getBottom();
                properties.put(12,
                        (list != null) ? new PropertyValue2(1, list.getText(), list.getType2()) :
                                new PropertyValue2(1));
                break;

            case 3:
                NamedType number = element.getTop();
                properties.put(14,
                        (number != null) ? new PropertyValue2(0, number.getText(), number.getType2()) :
                                new PropertyValue2(0));
                break;

            default:
        }

        properties = theme.applyColors(properties);
        boolean isSmallCaps = (Boolean) element.getPropertyValue(0x618, (paragraph) ? 1 : 0);

        // A trace of 0 selects slot 3. Otherwise the trace is used as given, except that small
        // caps together with mask bit one of the font hint force slot 2.
        int memoryKey = (trace != 0)
                ? ((isSmallCaps && TextCodes.isMaskBitOne(properties.getBidiLanguage())) ? 2 : trace)
                : 3;

        SvgStyle style = applyProperties(properties, memoryKey, false, factory, element);
        style.setFlag64(isSmallCaps);

        // Slot 2 without small caps sets flag 128. The block below then clears both flags 64 and
        // 128 when small caps is on and root is set. Keep this order, or the root case would be
        // overwritten.
        if (!isSmallCaps && (memoryKey == 2)) style.setFlag128(true);

        if (isSmallCaps && root) {
            style.setFlag128(false);
            style.setFlag64(false);
        }

        if (smallCaps) {
            Document3 model = element.getDocument();
            ThemeStyles theme2 = model.getContentNode();
            style.setFontFallback(StringEncoder.resolveName(properties.getAsciiFont(), theme2));
        }

        if (fontH != null) {
            // The current family is kept as the fallback before fontH replaces it, but only if no
            // fallback was set already, for example by the smallCaps branch above.
            if (style.getFontFallback() == null) style.setFontFallback(style.getFontFamily());

            style.setFontFamily(fontH);
        }

        // Flags 4, 8, 16 and 32 are set in applyProperties from keys 12, 14, 13 and 15. They are
        // cleared here, so the style returned from this method never carries them.
        style.setFlag4(false);
        style.setFlag8(false);
        style.setFlag16(false);
        style.setFlag32(false);
        boolean vertical = paragraph ? element.isAligned() : element.hasVisibleFlag();
        ParagraphProperties6 pProperties = element.resolveNumbering(paragraph);

        // When paragraph-specific properties are missing, the non-paragraph properties are used
        // instead. When paragraph is false and nothing is found, flag 1 ends up false.
        if ((pProperties == null) && paragraph) {
            pProperties = element.resolveNumbering(false);
        }

        if (pProperties != null) {
            boolean valid = vertical && isEnabled(pProperties.getAttributeStorage().getBackground(), element);

            // When the vertical check fails, the style is still valid if the element is outside a
            // field start or has a field result. Failing that, the enclosing row's flag or its
            // parent row's flag is checked.
            if (!valid) {
                valid = !element.isInFieldStart() || (element.getPreviousSiblingNode() != null);

                // Check the enclosing row and its parent.
                if (!valid) {
                    ShapeNode6 row = element.getOwnerCell().getParentSection();

                    valid = row.getProperties().isHidden();

                    if (!valid) {
                        valid = row.getParentShape().isNested() && ((ContentNode4) row.getParentShape().getParent()).getParentSection().getProperties().isHidden();
                    }
                }

                if (valid) {
                    valid = isEnabled(element.getPropertyMap().getBackground(), element);

                    if (valid) {
                        // Every child that is a store has to be enabled as well.
                        for (Node5 node : (Iterable<Node5>) element.getChildIterator()) {
                            IndexedObjectStore lookup = ComponentLocator.tryCast(node, IndexedObjectStore.class);

                            // Attribute 0x82 is read from the store's local values first and from
                            // getElement only when peek returns null. A single disabled child
                            // store clears the flag.
                            if ((lookup != null) && !isEnabledFor((BoolEx)
                                    ((lookup.peek(0x82) != null)
                                            ? lookup.peek(0x82) : lookup.getElement(0x82)),
                                    lookup)) {
                                valid = false;
                                break;
                            }
                        }
                    }
                }
            }

            style.setFlag1(valid);
        } else {
            style.setFlag1(false);
        }

        return SvgStyle.resolveStyle(style);
    }

    /**
     * Apply the attributes found on the properties map to a new style.
     *
     * @param properties the map specifying the definitions to apply
     * @param mode       the font slot
     * @param italic     whether value 110 selects font type 2
     * @param factory    the resource factory
     * @param node       the backing node needed to obtain a theme for rare lookups
     * @return the style having the definitions found within the map specified applied to it
     */
    public static SvgStyle applyProperties(TextProperties2 properties, int mode, boolean italic, ResourceCaches factory, Node5 node) {
        Document3 model = node.getDocument2();
        SvgStyle style = new SvgStyle(factory, model.getSettings());
        CellStyle cell = CellStyle.DEFAULT;
        // These defaults are interned at the end whenever keys 360 and 370 are absent.
        CellStyle3 border = CellStyle3.noneStyle;
        ThemeStyles theme = model.getContentNode();

        int fontB = 0;
        int fontK = 0;
        int fontL = 0;
        int fontC = 0;
        int fontM = 0;
        int fontN = 0;
        int fontD = 0;
        int fontE = 0;
        int fontH = 0;
        int fontO = 0;
        int fontG = 0;
        int fontP = 0;
        int fontQ = 0;
        DrawingShape2 stroke = null;
        Element2 effect = null;
        ShapeParams drawing = null;
        GraphicStyle drawing2 = null;
        GraphicStyle2 drawing3 = null;
        String sF = null;
        String sH = null;
        String sA = null;
        String sI = null;
        String sJ = null;

        // Later entries overwrite earlier ones for the plain setters. The fontK and fontB bits
        // only accumulate, and the font names are resolved after the loop.
        for (int i = 0; i < properties.getCount(); i++) {
            int attribute = properties.keyAt(i);
            Object e = properties.getValue(i);

            // Null values are skipped, so a key that is present with a null value leaves the
            // default in place.
            if (e == null) continue;

            switch (attribute) {
                case 10:
                    style.setFlag2(e == BoolEx.TRUE);
                    break;

                case 12:
                    style.setFlag4(true);
                    break;

                case 13:
                    style.setFlag16(true);
                    break;

                case 14:
                    style.setFlag8(true);
                    break;

                case 15:
                    style.setFlag32(true);
                    break;

                case 20:
                    style.setDecorationStroke(opaqueColor((Color2) e));
                    break;

                case 45:
                    style.setTextLength((Integer) e);
                    break;

                case 60:
                    if (e == BoolEx.TRUE) fontK |= 0x1;
                    break;

                case 70:
                    if (e == BoolEx.TRUE) fontK |= 0x2;
                    break;

                case 80:
                    fontL = (e == BoolEx.TRUE) ? 1 : 0;
                    break;

                case 90:
                    fontH = (e == BoolEx.TRUE) ? 1 : 0;
                    break;

                case 100:
                    fontC = (e == BoolEx.TRUE) ? 1 : 0;
                    break;

                case 110:
                    fontN = (e == BoolEx.TRUE) ? 1 : 0;
                    break;

                case 120:
                    fontM = (e == BoolEx.TRUE) ? 1 : 0;
                    break;

                case 130:
                    style.setFlag1(e == BoolEx.TRUE);
                    break;

                case 140:
                    style.setWordSpacing((Integer) e);
                    break;

                case 150:
                    style.setOpacity(((Integer) e) * 50);
                    break;

                case 160:
                    style.setFill(opaqueColor((Color2) e));
                    break;

                case 170:
                    fontD = (e == BoolEx.TRUE) ? 1 : 0;
                    break;

                case 180:
                    fontE = (e == BoolEx.TRUE) ? 1 : 0;
                    break;

                case 190:
                    // The stored value is in half units, and the clamp keeps it between 0.5 and
                    // 1638. For example, 24 gives 12.0, 0 gives 0.5 and 4000 gives 1638.0.
                    style.setFontSize(UnitConverter2.toMilli(clampDouble(((Integer) e) / 2.0)));
                    break;

                case 200:
                    // The converted value is negated before it is stored as letter spacing.
                    style.setLetterSpacing(-UnitConverter2.toHalfMilli(((Integer) e)));
                    break;

                case 210:
                    style.setAnchor((Integer) e);
                    break;

                case 220:
                    style.setLineSpacing(UnitConverter2.toMilli(((Integer) e) / 2.0));
                    break;

                case 230:
                    sF = StringEncoder.resolveName(e, theme);
                    break;

                case 235:
                    sH = StringEncoder.resolveName(e, theme);
                    sA = StringEncoder.resolveNameOrDefault(e, theme, null, null);
                    break;

                case 240:
                    sI = StringEncoder.resolveName(e, theme);
                    break;

                case 250:
                    if (e == BoolEx.TRUE) fontB |= 0x1;
                    break;

                case 260:
                    if (e == BoolEx.TRUE) fontB |= 0x2;
                    break;

                case 265:
                    style.setFlag64(e == BoolEx.TRUE);
                    break;

                case 268:
                    style.setFlag128((e == BoolEx.TRUE));
                    break;

                case 270:
                    sJ = StringEncoder.resolveName(e, theme);
                    break;

                case 290:
                    // Values outside 1..600 become 100, so 0 or 700 both give 100.
                    style.setFontWeight(sanitizeWidth((Integer) e));
                    break;

                case 300:
                    fontG = (e == BoolEx.TRUE) ? 1 : 0;
                    break;

                case 330:
                    style.setFlag4096(e == BoolEx.TRUE);
                    break;

                case 350:
                    style.setScaledFontSize(UnitConverter2.toMilli(clampDouble(((Integer) e) / 2.0)));
                    break;

                case 380:
                    style.setOffset((Integer) e);
                    break;

                case 390:
                    style.setLevel((Integer) e);
                    break;

                case 810:
                    // stripErrors turns an EmptyHolder into null, so an empty placeholder counts
                    // as "not set" for the shape properties.
                    drawing = (ShapeParams) stripErrors(e);
                    break;

                case 815:
                    drawing2 = (GraphicStyle) stripErrors(e);
                    break;

                case 820:
                    drawing3 = (GraphicStyle2) stripErrors(e);
                    break;

                case 825:
                    stroke = (DrawingShape2) stripErrors(e);
                    break;

                case 830:
                    effect = (Element2) stripErrors(e);
                    break;

                case 10010:
                    style.setFlag512(true);
                    break;

                case 360: {
                    BorderSpec2 resume = (BorderSpec2) e;
                    border = new CellStyle3(factory);
                    border.setSpacing((float) resume.getWidthOrDefault());
                    border.setLineStyle(resume.getStyle());
                    border.setAlignment(opaqueColor(resume.getKind()));
                    border.setBorderWidth((float) resume.getDistanceValue());
                    border.setOutlined(resume.isDotted());
                    border.setShadowed(resume.isVisible());
                    break;
                }

                case 370: {
                    InheritableAttributes restyle = (InheritableAttributes) e;
                    cell = new CellStyle(factory);
                    cell.setPrimary(opaqueColor(restyle.getFontSpec()));
                    cell.setSecondary(opaqueColor(restyle.getParaSpec()));
                    cell.setMode(restyle.getLevel());
                    break;
                }

                case 440:
                    style.setFlag16384((e == BoolEx.TRUE));
                    break;

                case 450:
                    style.setDecorationPaint(opaqueColor((Color2) e));
                    break;

                case 880: {
                    IntPoint enact = (IntPoint) e;
                    // The point is stored as (y, x * 50). The axes are swapped and only x is
                    // scaled, so (3, 7) becomes (7, 150).
                    style.setAspectRatio(new IntPoint(enact.getY(), enact.getX() * 50));
                    break;
                }

                default:
                    break;
            }
        }

        // Fill in a missing 3-D scene and 3-D shape format from the drawing's shape style.
        StyleProps fill2 = style.getLineCap().getScene3d();
        ShapeFormat fill3 = style.getLineCap().getShape3d();

        DrawingElement temp = (DrawingElement) node.getAncestorByType(18);

        // The 3-D formats come from the shape style only when the formatting has none. This
        // requires a child of type 18 whose container is a ShapeNode with a style reference.
        if (temp != null) {
            DmlNode shape = ComponentLocator.tryCast(temp.getContainer(), DmlNode.class);

            if ((shape != null) && (shape.getReference() != null)) {
                if (fill2 == null) {
                    fill2 = shape.getReference().resolve().getSecondary();
                }

                if (fill3 == null) {
                    fill3 = shape.getReference().resolve().getPrimary();
                }
            }
        }

        // fontO gives priority to fontM, which yields 1. Next comes fontN, but only when the
        // italic argument is true, which yields 2. Otherwise fontO is 0.
        fontO = (fontM != 0) ? 0x1 : ((fontN != 0) && italic) ? 2 : 0;
        // fontP checks fontD for 1, then fontE for 2. Then fontH and fontC together give 12 (4|8),
        // fontH alone gives 4 and fontC alone gives 8. Earlier conditions win, so fontD set with
        // fontE set still yields 1.
        fontP = (fontD != 0) ? 0x1 : (fontE != 0) ? 2 : (fontH != 0 && fontC != 0)
                ? 4 | 8 : (fontH != 0) ? 4 : (fontC != 0) ? 8 : 0;
        // fontQ gives priority to fontL, which yields 1, over fontG, which yields 2.
        fontQ = (fontL != 0) ? 0x1 : (fontG != 0) ? 0x2 : 0;

        style.setFontFamily(Parse.pickName(mode, sF, sJ, sH, sI));
        // Flag 8192 is set only when the default-resolved name from key 235 is exactly "Times New
        // Roman". The comparison is case-sensitive, and a null name gives false.
        style.setFlag8192("Times New Roman".equals(sA));

        // An empty or missing family falls back to the default ASCII font name, so the style
        // always has a family.
        if (!StringUtils.hasText(style.getFontFamily())) {
            style.setFontFamily(TextProperties2.getDefaultAsciiFontName());
        }

        // Resolve the stroke from the shape style when none is set.
        if (style.getStroke().isTransparent()) {
            DrawingElement owner = (DrawingElement) node.getAncestorByType(18);

            if (owner != null) {
                CxnShape impediment = (CxnShape) ComponentLocator.tryCast(owner.getContainer(), DmlNode.class);

                if (
                        (impediment != null) &&
                                (impediment.getStyle6() != null) && (impediment.getStyle6().getParaProps().getBorder() != null)
                                && (theme != null)) {
                    style.setStroke(impediment.getStyle6().getParaProps().getBorder().resolve(theme, null));
                }
            }
        }

        style.setBaseSize(fontK);
        style.setScaledBaseSize(fontB);
        style.setFontType(fontO);
        style.setFontVariant(fontP);
        style.setSpacing(fontQ);
        style.setBaseSize(fontK);
        style.setFontFamilies(CellStyle.intern(cell));
        style.setFontStyleValue(CellStyle3.intern(border));

        DrawingShape value = ComponentLocator.tryCast(node.getAncestorByType(18), DrawingShape.class);
        DmlNode shapeNode;
        // Highlighting needs a type 18 child that is a DrawingShape whose kind is not 1, inside a
        // ShapeNode with at least one effect.
        boolean highlighted = (value != null) && (value.getKind() != 1) &&
                ((shapeNode = ComponentLocator.tryCast(value.getContainer(), DmlNode.class)) != null)
                && (shapeNode.getStyle() != null && shapeNode.getStyle().getCount() > 0);

        style.setLineCap(ShapeProperties.create(factory, stroke, effect, drawing2, drawing, drawing3,
                fill2, fill3, highlighted));
        return style;
    }

    /**
     * Set the {@link #preserveFlag}.
     *
     * @param flag the new value.
     */
    public final void setPreserveFlag(boolean flag) {
        this.preserveFlag = flag;
    }

    /**
     * Build the style object from the given node.
     *
     * @param element the element to reference
     * @return StyleProperties the properties map
     */
    public final StyleProperties2 buildStyleFor(Node5 element) {
        return buildStyle(element, settings);
    }

    /**
     * Build the cell options for the element provided.
     *
     * @param element the element providing the style
     * @return the options object
     */
    public final TextBoxSettings buildTableOptions(Node5 element) {
        ResourceCaches factory = LayoutConverter.this.factory;
        DrawingState settings = LayoutConverter.this.settings;
        element.getNodeType();
        ContentNode4 owner = ((DocumentElement) element).getOwnerCell();
        // The cell properties are copied when the tab list is not editable, so the reads below do
        // not change the model.
        CellPropertySet object = (CellPropertySet) ensureWritable(owner.getProperties(), settings);
        TextBoxSettings style = new TextBoxSettings(factory);
        BorderSet3 background = new BorderSet3(factory);

        CellProperties table = ((ShapeNode6) element.getAncestorByType(6)).getProperties();

        // Each border gets its own CellStyle3, because applyBorderStyle fills in the style it is
        // given before interning it.
        applyBorderStyle(object, 3110 /* CELL_BORDER_LEFT */, background, owner, table, new CellStyle3(factory));
        applyBorderStyle(object, 3120 /* CELL_BORDER_TOP */, background, owner, table, new CellStyle3(factory));
        applyBorderStyle(object, 3130 /* CELL_BORDER_RIGHT */, background, owner, table, new CellStyle3(factory));
        applyBorderStyle(object, 3140 /* CELL_BORDER_BOTTOM */, background, owner, table, new CellStyle3(factory));
        applyBorderStyle(object, 3160, background, owner, table, new CellStyle3(factory));
        applyBorderStyle(object, 3150, background, owner, table, new CellStyle3(factory));

        applyBoxSpacing(object, 3080, style, table);
        applyBoxSpacing(object, 3070, style, table);
        applyBoxSpacing(object, 3090, style, table);
        applyBoxSpacing(object, 3100, style, table);

        for (int i = 0; i < object.getCount(); i++) {
            int id = object.keyAt(i);
            Object result = object.getValue(i);

            if (result != null) {
                switch (id) {
                    case 3170:
                        InheritableAttributes restyle = (InheritableAttributes) result;
                        CellStyle cell = new CellStyle(factory);
                        cell.setPrimary(opaqueColor(restyle.getFontSpec()));
                        cell.setSecondary(opaqueColor(restyle.getParaSpec()));
                        cell.setMode(restyle.getLevel());
                        style.setWriter(CellStyle.intern(cell));
                        break;

                    case 3180:
                        style.setAnchor((Boolean) result);
                        break;

                    case 3190:
                        style.setDirty((Boolean) result);
                        break;

                    case 3020:
                        style.setFont(object.getSpacing());

                        // An automatic width takes the column count unless the table fits automatically.
                        if (style.getFont().isAuto()) {
                            ShapeNode6 section = null;

                            switch (element.getNodeType()) {
                                case 6:
                                    section = (ShapeNode6) element
                                            .getNonTransparentParent().getFirstChild();
                                    break;

                                case 8:
                                    section = (ShapeNode6) element
                                            .getNonTransparentParent().getNonTransparentParent().getNonTransparentParent().getFirstChild();
                                    break;

                                default:
                                    break;
                            }

                            if (!section.getProperties().isVisible()) {
                                // A column count replaces the automatic width only when the table
                                // does not fit automatically and the count is above 0.
                                int ops = object.getColumnCount();

                                if (ops > 0) {
                                    style.setFont(PreferredWidth.fromTwips(ops));
                                }
                            }
                        }

                        break;

                    case 3030:
                        // Visible only when the value equals 2.
                        style.setVisible(((Integer) result) == 2);
                        break;

                    case 3050:
                        style.setHeight((Integer) result);
                        break;

                    case 3060:
                        style.setWidth((Integer) result);
                        break;

                    case 3220:
                        style.setWrap((Boolean) result);
                        break;

                    case 3999:
                        style.setPadding((Integer) result);
                        break;

                    default:
                        break;
                }
            }
        }

        style.setParser(BorderSet3.resolve(background));
        style.setMargin(object.getDepth());
        style.getMargin();
        return style;
    }

    /**
     * Resolve a font name through the document's font alias table.
     *
     * @param name the font name alias
     * @return the resolved name, or an empty string
     */
    public final String lookupFontName(String name) {
        // The map is built once. Later changes to the document's aliases are not seen.
        if (fontNameMap == null) {
            fontNameMap = new HashMap<>();

            for (RunProperties4 font : document.getAttributes()) {
                // Only aliases with both a name and a value are kept. A duplicate name keeps the
                // last value.
                if (StringUtils.hasText(font.getName()) && StringUtils.hasText(font.getValue())) {
                    fontNameMap.put(font.getName(), font.getValue());
                }
            }
        }

        // An unknown name gives an empty string, never null.
        return CacheUtil.getOrDefault(fontNameMap, name, "");
    }

    /**
     * Build the paragraph style for the given node using a lazily created builder.
     *
     * @param settings the node to build from
     * @return the built style
     */
    public final EncoderSettings getBorderConverter(Node5 settings) {
        // The builder is created on first use and reused for every later call.
        if (borderConverter == null) {
            borderConverter = new ParaStyleBuilder(factory, LayoutConverter.this.settings);
        }

        return borderConverter.buildStyle(settings);
    }

    /**
     * Build the drawing options for the given element.
     *
     * @param element the element to build from
     * @return the built options
     */
    public final ChartElementOptions buildChartOptions(Node5 element) {
        switch (element.getNodeType()) {
            case 17:
            case 18: {
                DrawingElement container = (DrawingElement) element;
                ResourceCaches factory = LayoutConverter.this.factory;
                DrawingState settings = LayoutConverter.this.settings;

                ChartElementOptions style = new ChartElementOptions(factory);
                style.setEnabled((Boolean) container.getAttributes().getOrDefault(944));

                // Standardize wrapping rules for newer formats.
                boolean wrap = (Boolean) container.getAttributes().getOrDefault(954);

                // For newer formats, a break-kind wrap style always turns wrapping off.
                if (isNewFormat(container) && TextStyle3.isBreakKind(container.getAttributes()
                        .getCurrentMode())) {
                    wrap = false;
                }
                style.setCount(ChartElementOptions.encodeCount(container.getAttributes().getCurrentMode(),
                        (Integer) container.getAttributes().getOrDefault(4154), wrap));
                // Only kind 1 reads the hidden attribute. Other kinds are never hidden.
                style.setHidden((container.getKind() == 1) ? ((Boolean) container.getAttributes().getOrDefault(948)) : false);

                // Build the layout.
                style.setLayout(null);
                style.getResolvedLayout();
                style.getResolvedLayout().setSpacingMode((Integer) container.getAttributes().getOrDefault(0x1002));
                style.getResolvedLayout().setKind(container.getAttributes().getCurrentMode());
                style.getResolvedLayout().setBorderWidth((Integer) container.getAttributes().getOrDefault(0x38F));
                style.getResolvedLayout().setMode((Integer) container.getAttributes().getOrDefault(0x391));
                style.getResolvedLayout().setFontSize((Integer) container.getAttributes().getOrDefault(0x390));
                style.getResolvedLayout().setAlignment((Integer) container.getAttributes().getOrDefault(0x392));
                style.getResolvedLayout().setIndent(UnitConverter2.toMilli((Double) container.getAttributes().getOrDefault(0x1021)));
                style.getResolvedLayout().setSpaceBefore(UnitConverter2.toMilli((Double) container.getAttributes().getOrDefault(0x1022)));
                style.getResolvedLayout().setLeftIndent(UnitConverter2.toMilli(container.getLeftMargin()));
                style.getResolvedLayout().setRightIndent(UnitConverter2.toMilli(container.getTopMargin()));
                style.getResolvedLayout().setTopMargin(UnitConverter2.toMilli(container.getBottomMargin()));
                style.getResolvedLayout().setBottomMargin(UnitConverter2.toMilli(container.getRotationDegrees()));
                style.getResolvedLayout().setHidden(container.isBorderVisible());
                // adjustMode runs before the settings override kind to 3, so the flow mode is
                // based on the original alignment.
                adjustMode(style.getResolvedLayout());

                if (settings.hasBorder()) style.getResolvedLayout().setKind(3);
                style.setLayout(TextStyle3.normalize(style.getResolvedLayout()));
                style.setStyle(container.getResolvedStyleValue());
                return style;
            }

            // Type 33 gets a fixed layout with zero offsets and margins.
            case 33: {
                ChartElementOptions style = new ChartElementOptions(factory);
                style.setLayout(null);
                style.getResolvedLayout();
                style.getResolvedLayout().setSpacingMode(0);
                style.getResolvedLayout().setKind(0);
                style.getResolvedLayout().setBorderWidth(4);
                style.getResolvedLayout().setMode(4);
                style.getResolvedLayout().setFontSize(3);
                style.getResolvedLayout().setAlignment(3);
                style.getResolvedLayout().setIndent(0);
                style.getResolvedLayout().setSpaceBefore(0);
                style.getResolvedLayout().setLeftIndent(0);
                style.getResolvedLayout().setRightIndent(0);
                style.getResolvedLayout().setTopMargin(0);
                style.getResolvedLayout().setBottomMargin(0);
                style.getResolvedLayout().setHidden(false);
                return style;
            }

            // Other node types get options with nothing set.
            default:
                return new ChartElementOptions(factory);
        }
    }

    /**
     * Build the properties object for the given node using the preserve flag.
     *
     * @param element the element to build from
     * @return the created properties
     */
    public final TextProperties2 buildNodeViewDefault(StructuredNode element) {
        // Unlike buildNodeView, this uses the instance's preserve flag.
        return buildRenderer(element, preserveFlag, settings);
    }

    /**
     * Build the table metrics for the table provided.
     *
     * @param element the element providing the attributes
     * @return the built style
     */
    public final RenderStyle buildTableMetrics(Row element) {
        ResourceCaches factory = LayoutConverter.this.factory;
        DrawingState settings = LayoutConverter.this.settings;

        LayeredAttributes object = element.getFirstRow().getProperties();
        RenderStyle style = new RenderStyle(factory);
        TextStyle3 pc = new TextStyle3(style.source);

        // Start from the default text style.
        pc.setHidden(RenderStyle.defaultDecoration.isHidden());
        pc.setIndent(RenderStyle.defaultDecoration.getIndent());
        pc.setSpaceBefore(RenderStyle.defaultDecoration.getSpaceBefore());
        pc.setFontSize(RenderStyle.defaultDecoration.getFontSize());
        pc.setBorderWidth(RenderStyle.defaultDecoration.getBorderWidth());
        pc.setAlignment(RenderStyle.defaultDecoration.getAlignment());
        pc.setMode(RenderStyle.defaultDecoration.getMode());
        pc.setLeftIndent(RenderStyle.defaultDecoration.getLeftIndent());
        pc.setRightIndent(RenderStyle.defaultDecoration.getRightIndent());
        pc.setTopMargin(RenderStyle.defaultDecoration.getTopMargin());
        pc.setBottomMargin(RenderStyle.defaultDecoration.getBottomMargin());

        style.setDashArray(new int[0]);
        style.setLeftMargin(UnitConverter2.toTwentieths(TableLayout7.measureElementWidth(element.getNonTransparentParent())));
        style.setRightMargin(LayoutMetrics.getRowHeight(element));
        style.setEnabled(TableWidthCalculator.isNested(element));
        boolean font = false;
        boolean alignment = false;
        boolean level = false;

        for (int i = 0; i < object.getCount(); i++) {
            int attribute = object.keyAt(i);
            Object dx = object.getValue(i);

            if (dx == null) continue;

            // font records whether a positioning attribute was applied.
            switch (attribute) {
                case 4150:
                    pc.setFontSize((Integer) dx);
                    font = true;
                    break;

                case 4160:
                    pc.setAlignment((Integer) dx);
                    // This key assigns the flag instead of only setting it, so font ends up true
                    // only when the alignment is 2.
                    font = (pc.getAlignment() == 2);
                    break;

                case 4170:
                    // level and alignment record whether an explicit offset and space before were
                    // given. -1 means unset, and the value is then left at its default.
                    level = isNotUnset(dx);

                    if (level) {
                        pc.setIndent(((Integer) dx) * 50);
                        font = true;
                    }

                    break;

                case 4180:
                    pc.setBorderWidth((Integer) dx);
                    font = true;
                    break;

                case 4190:
                    alignment = isNotUnset(dx);

                    if (alignment) {
                        pc.setSpaceBefore(((Integer) dx) * 50);
                        font = true;
                    }

                    break;

                case 4200:
                    pc.setMode((Integer) dx);
                    font = true;
                    break;

                case 4210:
                    pc.setLeftIndent(((Integer) dx) * 50);
                    break;

                case 4220:
                    pc.setRightIndent(((Integer) dx) * 50);
                    break;

                case 4230:
                    style.setFont((PreferredWidth) dx);
                    break;

                case 4240:
                    style.setBold((Boolean) dx);
                    break;

                case 4270:
                    pc.setTopMargin(((Integer) dx) * 50);
                    break;

                case 4280:
                    pc.setBottomMargin(((Integer) dx) * 50);
                    break;

                case 4340:
                    style.setFontSize(((Integer) dx) * 50);
                    break;

                case 4350:
                    pc.setHidden((Boolean) dx);
                    break;

                case 5010:
                    style.setFamily((String) dx);
                    break;

                case 4380:
                    style.setItalic((Boolean) dx);
                    break;

                default:
                    break;
            }
        }

        // Kind 3 from the settings is set before adjustSpan, which can then turn it into 1.
        if (settings.hasBorder())
            pc.setKind(3);

        // Positioning is applied only when a positioning key was seen and the element has no type
        // 18 child.
        if (font && !hasAttribute(element, 18)) {
            adjustSpan(pc, 5);

            if (pc.hasKind()) {
                // Older formats fall back to the default alignment.
                if (!isNewFormat(element) && (pc.getAlignment() != 0)
                        && !alignment && !pc.isModeActive()) {
                    pc.setAlignment(2);
                    pc.setRightIndent(0);
                    pc.setBottomMargin(0);
                }

                // Left indent and top margin never go below LineWrapper.halfFactor.
                pc.setLeftIndent(Math.max(pc.getLeftIndent(), LineWrapper.halfFactor));
                pc.setTopMargin(Math.max(pc.getTopMargin(), LineWrapper.halfFactor));

                // When no horizontal offset was given, a border width of 0 becomes 1.
                if (!level && (pc.getBorderWidth() == 0)) {
                    pc.setBorderWidth(1);
                }

                // A type 7 child always hides the border.
                if (hasAttribute(element, 7)) {
                    pc.setHidden(false);
                }

                style.setDecoration(TextStyle3.normalize(pc));
            }
        }

        return style;
    }

    /**
     * Build the style of the given element from the properties and run settings specified.
     *
     * @param element the element to build from
     * @param box     the properties to apply
     * @param run     the run settings
     * @return the built style
     */
    public final SvgStyle buildFromBox(StructuredNode element, TextProperties2 box, RunProperties run) {
        SvgStyle style = applyProperties(box, run.weight, run.italic, factory, element);

        // The alternate name replaces the family before the alias lookup, so the alias is resolved
        // against the final family.
        String altName = run.altName;
        if (altName != null) style.setFontFamily(altName);
        style.setAlternateFont(lookupFontName(style.getFontFamily()));

        style.setFlag256(run.isFlagged());
        style.setFlag64(run.underlined);
        // The run's font name always replaces the fallback, even when it is null.
        style.setFontFallback(run.fontName);

        // A struck run only sets flag 128 and never clears a flag that applyProperties already
        // set.
        if (run.struck) style.setFlag128(true);

        // For symbol runs, the table format decides flag 64 and overrides the underline value set
        // above.
        if (run.symbolFlag) {
            style.setFlag64(element.getEnclosingTable().getAttributes().isEnabled());
        }

        style.setFlag1024(run.hidden);

        style.enableFlag2048IfNeeded(element.getDocument2());
        return style;
    }

    /**
     * Build the style of the given element from its own properties.
     *
     * @param element the element to build from
     * @return the built style
     */
    public final SvgStyle buildInlineCell(Node5 element) {
        boolean preserve = preserveFlag;
        ResourceCaches factory = LayoutConverter.this.factory;

        if (21 == element.getNodeType() || 26 == element.getNodeType()) {
            element.getText();
        }

        TextProperties2 object = buildRenderer(element, preserve, settings);
        int type = element.getNodeType();
        char source;

        // Node types 21 and 26 take their font slot from their first character.
        if (21 != type && 26 != element.getNodeType()) {
            // Other node types use the slot for 'A'.
            source = 'A';
        } else {
            // Types 21 and 26 need at least one character of text, or charAt(0) throws.
            source = element.getText().charAt(0);
        }

        int fonts = Parse.getCharType(source);

        // Type 8 with script or layout flags set always uses slot 2.
        int mode = ((element.getNodeType()
                == 8) &&
                (object.getBorderDiagonal().booleanValue() || object.getBorderBottom().booleanValue()))
                ? 2 : fonts;
        // A space counts as lowercase here.
        boolean lowercase = ' ' == source || Character.isLowerCase(source);
        SvgStyle style = applyProperties(object, mode, lowercase, factory, element);

        style.setAlternateFont(lookupFontName(style.getFontFamily()));

        // Drawings with a non-zero layout kind always lose their decoration stroke.
        if ((element instanceof DrawingElement) && (((DrawingElement) element).getLayoutKind() != 0)) {
            style.setDecorationStroke(Color2.EMPTY);
        }

        if (element.getNodeType() == 8) {
            DocumentElement ex = (DocumentElement) element;
            // Flag 128 stays set if it was already set, and it is also set by an active line
            // breaker.
            style.setFlag128((style.hasFlag128() || ex.getLineBreaker().isKeepLines()));
            int dealt = ex.createPaginator().getLanguageIdBi();

            style.setFlag256(TextCodes.hasMaskBitTwo(dealt));
        }

        style.enableFlag2048IfNeeded(element.getDocument2());

        return style;
    }

    /**
     * Build the default style specified by the given element.
     *
     * @param element the element to build from
     * @return the built style
     */
    public final SvgStyle buildCellDefault(DocumentElement element) {
        return buildInlineCell(element);
    }

    /**
     * Build the page and column settings for the given node.
     *
     * @param node the node providing the page setup
     * @return the built style
     */
    public final CellStyle2 buildColumnGroup(DocumentNode node) {
        ResourceCaches factory = LayoutConverter.this.factory;
        DrawingState settings = LayoutConverter.this.settings;
        PageSetup object = (PageSetup) ensureWritable(node.getPropertyStore(), settings);
        CellStyle2 style = new CellStyle2(factory);
        int ops = object.getColumnCount();
        // A column count of zero is treated as one column. This keeps the arrays non-empty and
        // keeps the division and modulo below away from zero.
        ops = (ops == 0) ? 1 : ops;
        int[] density = new int[ops];
        int[] critical = new int[ops];
        int fonts = 0;

        if (object.isLandscape()) {
            // Evenly spaced columns share the available width.
            for (int i = 0; i < ops; i++) {
                density[i] = object.getGutter() * 50;
            }

            Document2 model = node.requireMainDocument();
            // When this node is not the first section, the page number start comes from the first
            // section's setup. That setup also passes through ensureWritable, so it is copied when
            // the tab list is not editable.
            PageSetup types = (node == model.getFirstSection())
                    ? object
                    : (PageSetup) (ensureWritable(model.getFirstSection()
                    .getPropertyStore(), settings));
            int nd = object.getColumnWidth(PageLayout2.hasGutterRoom(object, node.getDocument().getLists(), types.getPageNumberStart())) * 50;

            // Integer division gives each column the base width, and the remainder goes one unit
            // at a time to the leading columns. For example, nd = 10000 and ops = 3 give 3333 each
            // with remainder 1, so the widths are 3334, 3333, 3333 and fonts stays 3333. The
            // widths always add up to nd.
            fonts = nd / ops;

            int resolved = nd % ops;

            for (int i = 0; i < ops; i++) {
                critical[i] = fonts + (i < resolved ? 1 : 0);
            }
        } else {
            for (int i = 0; i < ops; i++) {
                int size = object.getColumns().get(i).getSecondTwips() * 50;

                density[i] = size;
            }

            // fonts starts at Integer.MAX_VALUE, so after the loop it holds the narrowest explicit
            // column width. ops is at least 1 here, so the start value never survives.
            // getColumns() must have at least ops entries.
            fonts = Integer.MAX_VALUE;

            for (int i = 0; i < ops; i++) {
                int overcome = object.getColumns().get(i).getFirstTwips() * 50;

                critical[i] = overcome;
                fonts = Math.min(fonts, overcome);
            }
        }

        style.setColumnSpan((Integer) object.getOrDefault(2030));
        style.setLineHeight(object.getPageWidth() * 50);
        style.setSpacingBefore(((Integer) object.getOrDefault(2270)) * 50);
        style.setSpacingAfter(node.getLayoutContext().getTextDirection());
        style.setHeight(object.getLeftMargin() * 50);
        style.setWidth(object.getRightMargin() * 50);
        style.setFirstIndent(object.getTopMargin() * 50);
        style.setIndent(object.getBottomMargin() * 50);
        style.setTextAlign(object.getHeaderDistance() * 50);
        style.setHorizontalAlign(object.getFooterDistance() * 50);
        style.setFixedHeight(object.isLandscape());
        style.setFixedWidth(object.hasTitlePage());
        style.setBorderColorsAndStyle(critical, fonts);
        style.setBorderWidths(density);
        style.setUnderlined((Boolean) object.getOrDefault(2040));
        style.setVerticalAlign(object.getGutterOffset() * 50);
        style.setPaddingBottom((Integer) object.getOrDefault(2220));
        style.setPaddingTop(object.getLineNumbering());
        style.setStrikethrough((Boolean) object.getOrDefault(2230));
        style.setPaddingLeft((Integer) object.getOrDefault(2070));
        style.setCellBorderTop((Integer) object.getOrDefault(2080));
        style.setMarginRight(object.getPageNumberStart());
        style.setMarginBottom(object.getIndent());
        style.setMarginLeft((Integer) object.getOrDefault(2180));
        style.setMarginTop((Integer) object.getOrDefault(2120));
        style.setRowSpan((Integer) object.getOrDefault(2340));
        style.setWordSpacing(object.getLineSpacing());
        style.setLineCount(object.getSpacingBefore() * 50);
        style.setFlowOrder((Integer) object.getOrDefault(2420));

        if (object.hasFirstPageHeader()) {
            style.setRowIndex(object.getPageHeight());
        } else {
            style.resetRowIndex();
        }

        style.setMaxWidth(object.getColumnSpacing());
        style.setMinHeight((Integer) object.getOrDefault(2510));
        style.setMinWidth((Integer) object.getOrDefault(2530));
        style.setEndRow((Integer) object.getOrDefault(2520));
        PropertyAccessor3 object2 = (node.getLayoutContext().getBorders());
        style.setStartRow(object2.getStyleId());
        style.setEndColumn(object2.getLeft());
        style.setStartColumn(object2.getTop());
        style.setColumnIndex(object2.getRight());
        style.setNoWrap(node.getLayoutContext().isRtlGutter());

        // Without an explicit value, one column defaults to 18000, several to 9000.
        int span = object.getSectionStart() == 0
                ? (ops == 1) ? 18000 : 9000
                : object.getSectionStart() * 50;
        style.setMaxHeight(span);
        BorderSet3 background = new BorderSet3(factory);

        if (object.getBorder2140() != null) {
            background.setBorder(1, CellStyle3.create(factory, (float) object.getBorder2140().getWidthValue(),
                    object.getBorder2140().getStyle(), object.getBorder2140().getKind(),
                    (float) object.getBorder2140().getDistanceValue(), object.getBorder2140().isDotted(),
                    object.getBorder2140().isVisible()));
        }

        if (object.getBorder2130() != null) {
            background.setBorder(3, CellStyle3.create(factory, (float) object.getBorder2130()
                    .getWidthValue(), object.getBorder2130().getStyle(), object.getBorder2130()
                    .getKind(), (float) object.getBorder2130().getDistanceValue(), object.getBorder2130()
                    .isDotted(), object.getBorder2130().isVisible()));
        }

        if (object.getBorder2160() != null) {
            background.setBorder(2, CellStyle3.create(factory, (float) object.getBorder2160().getWidthValue(),
                    object.getBorder2160().getStyle(), object.getBorder2160().getKind(),
                    (float) object.getBorder2160().getDistanceValue(), object.getBorder2160().isDotted(),
                    object.getBorder2160().isVisible()));
        }

        if (object.getBorder2150() != null) {
            background.setBorder(0, CellStyle3.create(factory, (float) object.getBorder2150().getWidthValue(),
                    object.getBorder2150().getStyle(), object.getBorder2150().getKind(),
                    (float) object.getBorder2150().getDistanceValue(), object.getBorder2150()
                    .isDotted(), object.getBorder2150().isVisible()));
        }

        style.setBackground(BorderSet3.resolve(background));
        style.setItalic(object.hasLineNumbers());
        style.setBold((Boolean) object.getOrDefault(2410));
        style.setDirection((Integer) object.getOrDefault(2440));
        return style;
    }

    /**
     * Build the row options for the element provided.
     *
     * @param element the element providing the style
     * @return the options object
     */
    public final ParagraphProperties3 buildRowOptions(ShapeNode6 element) {
        ResourceCaches factory = LayoutConverter.this.factory;
        DrawingState settings = LayoutConverter.this.settings;
        CellProperties object = (CellProperties) ensureWritable(element.getProperties(), settings);
        ParagraphProperties3 style = new ParagraphProperties3(factory);
        BorderSet3 background = new BorderSet3(factory);
        boolean render = true;

        for (int i = 0; i < object.getCount(); i++) {
            int id = object.keyAt(i);
            Object result = object.getValue(i);

            if (result == null) continue;

            switch (id) {
                case 4010:
                    style.setLineWidth((Integer) result);
                    break;

                case 4040:
                    style.setHidden((Boolean) result);
                    break;

                case 4360:
                    style.setEnabled((Boolean) result);
                    break;

                case 4520:
                    style.setVisible((Boolean) result);
                    break;

                case 4050: // TABLE_BORDER_LEFT
                case 4060: // TABLE_BORDER_TOP
                case 4070: // TABLE_BORDER_RIGHT
                case 4080: // TABLE_BORDER_BOTTOM
                case 4090: // TABLE_BORDER_VERTICAL
                case 4100: { // TABLE_BORDER_HORIZONTAL
                    int index;
                    switch (id) {
                        case 4050:
                            index = 3;
                            break;
                        case 4060:
                            index = 1;
                            break;
                        case 4070:
                            index = 0;
                            break;
                        case 4080:
                            index = 2;
                            break;
                        case 4090:
                            index = 4;
                            break;
                        case 4100:
                            index = 5;
                            break;
                        default:
                            throw new IllegalStateException("Unexpected table attribute.");
                    }

                    // Update the border style for the table.
                    BorderSpec2 resume = (BorderSpec2) result;
                    background.setBorder(index, CellStyle3.create(factory, (float) resume.getWidthValue(),
                            resume.getStyle(), resume.getKind(), (float) resume.getDistanceValue(), resume
                            .isDotted(), resume.isVisible()));
                    break;
                }

                case 4340:
                    style.setLineHeight(((Integer) result) * 50);
                    break;

                case 4120:
                    style.setKind(object.getInsetRight());
                    style.setLevel(object.getInsetLeft() * 50);
                    render = false;
                    break;

                case 5110: {
                    PreferredWidth result2 = ((TypedKey) result).descriptor;

                    // Widths given in twips are used directly. Any other kind, including auto,
                    // gives 0.
                    if (result2.isTwips()) {
                        style.setIndentEnd(result2.getValue());
                        break;
                    }

                    result2.isAuto();
                    style.setIndentEnd(0);
                    break;
                }

                default:
                    break;
            }
        }

        // A hidden row stays hidden only if all preceding rows of the same parent are hidden.
        if (style.isHidden() && element.requireMainDocument().getCompatibility().hiddenRowsFollowPrevious) {
            // Walks back over earlier rows with the same parent. The first row that is not hidden
            // un-hides this one, so a hidden row stays hidden only when every earlier sibling row
            // is hidden too.
            for (ShapeNode6 container = element.getPrevious(); (container != null)
                    && (container.getParentShape() == element.getParentShape()); container =
                         container.getPrevious()) {
                boolean z = (Boolean) container.getItem2(4040);

                if (!z) {
                    style.setHidden(false);
                    break;
                }
            }
        }

        // Enabled means active and not hidden, so a hidden row is never enabled.
        style.setEnabled(style.isActive() & !(style.isHidden()));
        style.setBorder(BorderSet3.resolve(background));

        // Fall back to the inherited width when none was set directly.
        if (render) {
            LevelPair p2 = (LevelPair) element.getItem2(4120);
            style.setLevel(p2.getValue() * 50);
            style.setKind(p2.getType());
        }

        return style;
    }

    /**
     * Create the document settings object for the model specified.
     *
     * @param container the document to use
     * @return the built settings
     */
    public final ShapeProperties4 buildSectionOptions(Document2 container) throws Exception {
        ShapeProperties4 style;
        ResourceCaches factory = LayoutConverter.this.factory;
        style = new ShapeProperties4(factory);
        style.setSize(UnitConverter2.toMilli(container.getZoom()));
        style.setEnabled(!container.getLayoutOptions().isOption34());
        style.setAutoFit(!container.getCompatibility().dontAutofitConstrainedTables);
        style.setLocked2(container.getCompatibility().locked);
        style.setLinked(container.getCompatibility().linkStyles);
        style.setPlaceholder(container.getCompatibility().alwaysShowPlaceholderText);
        style.setFillType(container.getCompatibility().viewKind);
        style.setKerned(container.getCompatibility().punctuationKerning);
        style.setSpaced(container.getCompatibility().printFractionalCharacterWidth);
        style.setSmallCaps(container.getCompatibility().mwSmallCaps);
        style.setNumbered(!container.getLayoutOptions().isOption51());
        style.setCentered(container.getLayoutOptions().isOption38());
        style.setDoubleStrike(container.getLayoutOptions().isOption37());
        style.setFontName(container.getLists().noLineBreaksBefore);
        style.setTypeface(container.getLists().noLineBreaksAfter);
        style.setBaseline(container.getLists().noLineBreaksLanguage);
        style.setSubscript(container.getLists().strictFirstAndLastChars);
        style.setHeader(container.getLayoutOptions().isOption18());
        // Format versions 10, 11, 12 and 31 are always hidden, whatever the layout option says.
        style.setHidden(container.getLayoutOptions().isOption66() || switch (container.getFormatVersion()) {
            case 10,
                    11,
                    12,
                    31 ->
                    true;
            default ->
                    false;
        });
        style.setPlain(container.getLayoutOptions().isOption30());
        style.setSelectable(container.getLayoutOptions().isOption44());
        style.setCaps(container.getLayoutOptions().isOption21());
        style.setEscaped(container.getLayoutOptions().isOption13());
        style.setPinned(container.getLayoutOptions().isOption42());
        style.setWrapped(container.getLayoutOptions().isOption25());
        // Small is set by the layout option, by a charset at index 0 of the gb2312 map, by East
        // Asian default fonts, or by format version 62.
        style.setSmall((container.getLayoutOptions().isUseFELayout()) || (gb2312Charset.indexOf(container.getLists().webPageEncoding) == 0)
                || StringEncoder.isEastAsia(container.getSettings(), (StringEncoder) container.getStyleAccess().getParagraphDefaults().getOrDefault(0xEB))
                || (container.getFormatVersion() == 62));
        style.setQuoted(container.getLayoutOptions().isOption6());
        style.setDashed(container.getLayoutOptions().isOption11());
        style.setUnderlined(container.getLayoutOptions().isOption14());
        LayoutSettings values = container.getPageFormat();
        style.setStriked(values.isHidden());
        style.setColumnSpan(values.getLength() * 50);
        style.setRowSpan((values.getOffset()));
        style.setCondensed(!values.isActive());
        style.setLevel(container.getLayoutOptions().getCompatibilityLevel());
        style.setMerged(container.getLayoutOptions().isOption8());
        style.setItalic(container.getLayoutOptions().isOption41() && style.isSmall());
        style.setShadowed((!container.getCompatibility().doNotShadeFormData));
        style.setOrder(container.getLists().characterSpacingControl);
        style.setBoldFlag(container.getLayoutOptions().isOption52());
        style.setUnderlineFlag(container.getLayoutOptions().isOption20());
        style.setStrikeFlag(container.getLayoutOptions().isOption23());
        style.setIndent(container.getFormatVersion());
        style.setRequired(container.getLayoutOptions().isOption40());
        style.setReadOnly(container.getLayoutOptions().isOption31());
        style.setHiddenFlag(!container.getCompatibility().formsProtected);
        style.setStrict(container.getLayoutOptions().isOption32());
        style.setDirty(container.getLayoutOptions().isOption64());
        // The line layout switches, each from the compatibility option it stands for.
        CompatibilitySettings compat = container.getLayoutOptions();
        style.overflowAllowed = compat.isOption36();
        style.indentTab = !compat.isOption0();
        style.letterSpacingIgnored = compat.isOption29();
        style.leadingSuppressed = compat.isOption19();
        style.inheritable = compat.isOption10();
        style.wrapForced = compat.isOption59();
        style.flowOwner = !compat.isOption2();
        style.layoutOwner = compat.isOption27();
        style.fixedHeight = compat.isOption28();
        style.paragraph = !compat.isOption43();
        style.root = compat.isOption53();

        // Use style 40 unless it is missing or empty, then style 0.
        Style2 entry = document.getStyleAccess().findStyleById(40, false);
        style.setFill(applyProperties(((entry == null) || !entry.hasProperties()
                ? document.getStyleAccess().findStyleById(0, false) : entry).buildRunProps(1), 3, false, LayoutConverter.this.factory, document));

        return style;
    }

    /**
     * Clamp a font size in points to the supported range.
     *
     * @param value the value to clamp
     * @return the value limited to 0.5 .. 1638
     */
    public static double clampDouble(double value) {
        if (value < 0.5) {
            return 0.5;
        }
        if (value > 1638.0) {
            return 1638.0;
        }
        return value;
    }

    /**
     * Return the value if it lies in 1 .. 600, otherwise 100.
     *
     * @param value the value to check
     * @return the sanitized value
     */
    public static int sanitizeWidth(int value) {
        if (value > 0 && value <= 600) {
            return value;
        }
        return 100;
    }
}
