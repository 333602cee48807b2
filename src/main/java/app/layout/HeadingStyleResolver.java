package app.layout;

import app.core.ObjectUtils;
import app.core.StringIndexMap;
import app.core.Text2;

/**
 * Resolves document styles for HTML elements, including the heading styles for h1 to h6.
 */
public final class HeadingStyleResolver extends StateStack {

    /**
     * The heading tag names, plain and with any namespace.
     */
    public static final StringIndexMap HEADING_TAGS = new StringIndexMap(
            "h1", "h2", "h3", "h4", "h5", "h6",
            "*|h1", "*|h2", "*|h3", "*|h4", "*|h5", "*|h6");

    /**
     * The default style index for paragraphs.
     */
    public int defaultParagraphLevel;

    /**
     * The default style index for runs.
     */
    public int defaultCharacterLevel;

    /**
     * Set once no more style ids can be allocated.
     */
    public boolean allocationFailed;

    /**
     * The style found by the last lookahead.
     */
    public Style2 cachedStyle;

    /**
     * The cache for element style lookups.
     */
    public ValueCache styleCache = new ValueCache();

    /**
     * @param paragraphLevel         The default style index for paragraphs.
     * @param characterLevel         The default style index for runs.
     */
    public HeadingStyleResolver(HtmlTreeBuilder handler,
                                Document2 context,
                                int paragraphLevel,
                                int characterLevel,
                                BlockPositioner tableProperties,
                                BlockStyleApplier processor) {
        super(
            context,
            handler,
            processor,
            tableProperties);
        defaultParagraphLevel = paragraphLevel;
        defaultCharacterLevel = characterLevel;
    }

    /**
     * Initializes the heading and default styles from the source document.
     */
    @Override
    public final void advance() throws Exception {

        // Apply the CSS of the heading styles 1 to 6.
        for (int i = 1; i <= 6; i++) {

            // Get the styles directly.
            Style2 style = this.context.getStyleAccess().fetchStyle(i, true);

            PropertyList css = this.handler.getDefaultStyle(i);

            applyFontProperties(style, css);
            if (css.findProperty("font-family") == null) {
                style.getNumberingInfo().setDefaultFontName(context.getSaveOptionsOrDefault().getDefault().getFamilyName());
            }
            if (css.findProperty("font-style") == null) {
                style.getNumberingInfo().setItalic(false);
            }
        }

        // Heading 1 gets a fixed value of 18.
        this.context.getStyleAccess().fetchStyle(1, true)
                    .getNumberingInfo()
                    .setRightIndent(18.0d);

        PropertyList defaultCSS = this.handler.getDefaultStyle(0);
        Style2 style = this.context.getStyleAccess().fetchStyle(0, true);
        applyFontProperties(style, defaultCSS);
    }

    @Override
    public final Style2 current() {
        return cachedStyle;
    }

    /**
     * Looks ahead for the style which may be required.
     *
     */
    @Override
    public final Style2 lookAhead(int type) throws Exception {

        Style2 result = null;
        cachedStyle = null;
        HtmlElement lastStyledElement = null;
        for (HtmlElement element : this.handler.getSelectors()) {
            if (lastStyledElement == null ||
                element.getSpecificity().compareVersion(lastStyledElement.getSpecificity()) == 1) {

                lastStyledElement = element;
            }
        }

        if (lastStyledElement != null) {

            result = resolveNodeStyle(lastStyledElement, type);
            return result;
        }

        String tag = this.handler.currentElement().getName();
        String classes = this.handler.currentElement().lookup("class", "");

        if (!"p".equals(tag) && !"span".equals(tag) && !"table".equals(tag) || Text2.equalsNullSafe(classes, "")) {

            if (type == 2) {

                Style2 style = peek();
                if (style != null) {
                    return style;
                }
            }

            LocaleInfo nodes = this.handler.currentElement();
            int typeIndex = 4095;
            if (type == 1) {

                int heading = HEADING_TAGS.indexOf(Text2.toLowerCaseChars(nodes.getName()));
                switch (heading) {
                    case 0:
                        typeIndex = 1;
                        break;
                    case 1:
                        typeIndex = 2;
                        break;
                    case 2:
                        typeIndex = 3;
                        break;
                    case 3:
                        typeIndex = 4;
                        break;
                    case 4:
                        typeIndex = 5;
                        break;
                    case 5:
                        typeIndex = 6;
                        break;
                }
            }

            if (typeIndex == 4095) {
                typeIndex = defaultLevelFor(type);
            }

            if (typeIndex != 4095) {
                result = this.context.getStyleAccess().findStyleById(typeIndex, true);
            }

            return result;
        }

        // A p, span or table element with a class: use the class name as the style name.
        Style2 classStyle = this.context.getStyleAccess().getStyle(classes);
        if (classStyle != null && classStyle.getType() != type) {

            classes = Text2.format("{0} {1}", classes, typeSuffix(type));
            classStyle = this.context.getStyleAccess().getStyle(classes);
        }

        if (classStyle == null || classStyle.getType() == type) {
            result = classStyle;
        }

        if (result == null) {
            result = createStyle(classes, type);
        }

        cachedStyle = result;
        return result;
    }

    /**
     * Resolves a style for an element. Settings from CSS will be used if present. If no
     * matching style exists, the default is returned.
     *
     * @param node  The source element node.
     * @param type  The desired Style type.
     * @return The resolved style model.
     * @throws Exception on exception.
     */
    public final Style2 resolveNodeStyle(HtmlElement node,
                                        int type) throws Exception {

        Style2 result = this.styleCache.lookup(node, type);

        if (result == null) {

            if (type == 1) {

                int typeIndex = 4095;
                switch (HEADING_TAGS.indexOf(node.toText(false))) {
                    case 0:
                    case 6:
                        typeIndex = 1;
                        break;
                    case 1:
                    case 7:
                        typeIndex = 2;
                        break;
                    case 2:
                    case 8:
                        typeIndex = 3;
                        break;
                    case 3:
                    case 9:
                        typeIndex = 4;
                        break;
                    case 4:
                    case 10:
                        typeIndex = 5;
                        break;
                    case 5:
                    case 11:
                        typeIndex = 6;
                        break;
                }

                if (typeIndex != 4095) {
                    result = this.context.getStyleAccess().fetchStyle(typeIndex, true);
                }
            }
            else {
                result = null;
            }

            if (result == null) {

                PropertyList css;
                String selector = node.getSelectorKey();
                Style2 virtualStyle = this.context.getStyleAccess().getStyle(selector);

                // If the selector equals a style name but that style is of another type, use an
                // extended name.
                if (virtualStyle != null &&
                    virtualStyle.getType() != type) {

                    selector = Text2.format("{0} {1}", selector, typeSuffix(type));
                    virtualStyle = null;
                }

                css = this.handler.collectStyleForSelector(node.toText(false));

                if (css == null) {

                    int typeIndex = defaultLevelFor(type);
                    if (typeIndex != 4095) {
                        result = this.context.getStyleAccess().findStyleById(typeIndex, true);
                    }
                    else {
                        result = null;
                    }
                }
                else if (css.getCount() != 0 || virtualStyle == null) {

                    // Make a new style matching the style of the node.
                    result = createStyle(selector, type);
                    if (result == null) {

                        result = null;
                    }
                    else {
                        int startIndex;
                        if (result.getType() == 3) {
                            startIndex = 11;
                        }
                        else {
                            Style2 after = null;
                            if (node instanceof CompoundSelector) {

                                CompoundSelector selector2 = (CompoundSelector) node;
                                if (selector2.getHead() instanceof NamedReference2 &&
                                    selector2.getTail() instanceof ClassSelector) {

                                    after = resolveNodeStyle(selector2.getHead(), result.getType());
                                }
                            }

                            startIndex = after != null ? after.getIstd() : 4095;
                            if (startIndex == 4095) {
                                startIndex = defaultLevelFor(result.getType());
                            }
                        }

                        result.setBasedOnIndex(startIndex);
                        applyFontProperties(result, css);

                        Style2 namedReference;
                        int counter = 0;
                        String newSelector = selector;

                        // Look for an existing equal style under the name or its numbered variants.
                        do {
                            namedReference = this.context.getStyleAccess().findStyleByName(newSelector, false);
                            newSelector = Text2.format("{0}_{1}", selector, counter);
                            counter++;
                        }
                        while (namedReference != null &&
                               (ObjectUtils.sameRef(namedReference, result) ||
                                namedReference.isKindValid() ||
                                !namedReference.equalsStyle(result)));

                        // Style already exists so remove the newly generated one from
                        // the collection.
                        if (namedReference != null) {
                            this.context.getStyleAccess().removeStyleEntry(result);
                            result = namedReference;
                        }
                    }
                }
                else {
                    result = virtualStyle;
                }
            }

            this.styleCache.store(node, type, result);
        }

        result = ValueCache.isDefault(result) ? null : result;

        if (result != null) {
            result.getDocument();
        }

        return result;
    }

    /**
     * Applies font properties from CSS where available.
     * Applies only for paragraph and character styles.
     *
     * @param style The style model for apply the settings.
     * @param css   The claimed style references.
     */
    public final void applyFontProperties(Style2 style, PropertyList css) throws Exception {

        if (style.getType() == 1 ||
            style.getType() == 2) {

            PropertyList.initialize();

            // Paragraph styles get their own properties as well.
            if (style.getType() == 1) {
                this.owner.applyStyle(style.getTableInfo(), css);
            }

            this.listener.collectRunProperties(style.getNumberingInfo(), style.getType(), css);
        }
    }

    /**
     * Creates a style for an HTML element.
     *
     * @param tagName   The name or selector of the style object for save.
     * @param type      The style type.
     * @return The created style object or null if error.
     */
    public final Style2 createStyle(String tagName, int type) {
        Style2 title;

        if (this.allocationFailed) {
            return null;
        }

        // Do not break the whole Html load if no more style ids can be allocated.
        int istd;
        try {
            istd = this.context.getStyleAccess().nextStyleId();
        }
        catch (IllegalStateException errorOutOfRange) {

            this.allocationFailed = true;
            return null;
        }

        title = Style2.newStyle(type, istd, 4094, this.context.getStyleAccess().makeUniqueName(tagName));
        this.context.getStyleAccess().registerStyle(title);

        // Pre-set default index of the style to something.
        title.setBasedOnIndex(type != 3
                              ? defaultLevelFor(type)
                              : 11);

        return title;
    }

    /**
     * Returns the default style index for the selected style type.
     *
     * @param type      The style type.
     *
     * @return The default style index or 4095 if not set.
     */
    public final int defaultLevelFor(int type) {

        int typeIndex = 4095;
        switch (type) {
            case 1:
                typeIndex = this.defaultParagraphLevel;
                break;

            case 2:
                typeIndex = this.defaultCharacterLevel;
                break;
        }

        return typeIndex;
    }

    public static String typeSuffix(int type) {

        String result = "";
        switch (type) {
            case 1:
                result = "Paragraph";
                break;

            case 2:
                result = "Character";
                break;

            case 3:
                result = "Table";
                break;
        }

        return result;
    }
}
