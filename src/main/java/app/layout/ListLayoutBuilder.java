package app.layout;

import app.core.BidiParagraph;
import app.core.ComponentLocator;
import app.core.MathUtil;
import app.core.Rect2;
import app.core.ScriptChecks;
import app.core.StringDictionary2;
import app.core.StringUtils;
import app.core.Text2;
import app.core.Token;
import app.core.UnitConverter2;
import java.util.ArrayList;

public final class ListLayoutBuilder {
    // Sizes are given in EMU; 12700 EMU make one point.
    public static DrawingElement layoutColumns(PropertySet propertySet, Rect2 rect, Document3 document) throws Exception {
        TextBodyProps tableStyle = propertySet.getTableProps().getOptions();
        int columnCount = tableStyle.getLevel();
        if (columnCount <= 1) {
            DrawingShape shape = createBoxLayout(propertySet, document, rect.getWidth() / 12700.0, rect.getHeight() / 12700.0, 0.0, true);
            applyBreak(shape, tableStyle);
            return shape;
        }
        GroupShape group = new GroupShape(document);
        group.setWidthScaled(rect.getWidth() / 12700.0);
        group.setHeightScaled(rect.getHeight() / 12700.0);
        double colWidth = rect.getWidth() / columnCount;
        DrawingShape[] shapes = new DrawingShape[columnCount];
        double offset = 0.0;
        for (int idx = 0; idx < columnCount; ++idx) {
            double shapeWidth;
            if (MathUtil.isZero(group.getWidth())) {
                shapeWidth = group.getSizeWidth();
            } else {
                double widthPoints = colWidth / 12700.0;
                shapeWidth = widthPoints / group.getWidth() * group.getSizeWidth();
            }
            double shapeHeight = group.getSizeHeight();
            shapes[idx] = createBoxLayout(propertySet, document, shapeWidth, shapeHeight, offset, idx == 0);
            shapes[idx].getGeometry().setOffset(tableStyle.getSpacing() / 12700.0 / 2.0);
            shapes[idx].getGeometry().setWidth(tableStyle.getSpacing() / 12700.0 / 2.0);
            shapes[idx].setIndentValue(idx + 1);
            if (columnCount > shapes[idx].getIndentValue()) {
                shapes[idx].setTextRotation(shapes[idx].getIndentValue() + 1);
            }
            group.appendChild(shapes[idx]);
            offset += shapeWidth;
        }
        shapes[0].getGeometry().setOffset(tableStyle.getBorders().getRight() / 12700.0);
        int last = columnCount - 1;
        shapes[last].getGeometry().setWidth(tableStyle.getBorders().getBottom() / 12700.0);
        applyBreak(shapes[last], tableStyle);
        return group;
    }
    public static int resolveBorderWidth(double available, SpacingProps spec) {
        PropertyHolder holder = ComponentLocator.find(spec, PropertyHolder.class);
        if (holder != null) {
            return UnitConverter2.toTwentieths(holder.getProperties().toDouble());
        }
        ScaleFactor scale = ComponentLocator.find(spec, ScaleFactor.class);
        return scale != null ? UnitConverter2.toTwentieths(scale.getScale() * available) : 0;
    }
    public static DrawingShape createBoxLayout(PropertySet propertySet, Document3 document, double width, double height, double offset, boolean first) throws Exception {
        TextBodyProps tableStyle = propertySet.getTableProps().getOptions();
        DrawingShape shape = new DrawingShape(document, 202);
        shape.setWidthScaled(width);
        shape.setHeightScaled(height);
        shape.setLineVisible(false);
        shape.setFillVisible(false);
        shape.getGeometry().setSpacing(tableStyle.getBorders().getTop() / 12700.0);
        shape.getGeometry().setOffset(tableStyle.getBorders().getRight() / 12700.0);
        shape.getGeometry().setWidth(tableStyle.getBorders().getBottom() / 12700.0);
        shape.getGeometry().setHeight(tableStyle.getBorders().getLeft() / 12700.0);
        shape.getGeometry().setLevelValue(PresetShapes.mapLineEndType(tableStyle.getFirstProp()));
        shape.getGeometry().setCount(PresetShapes.mapCapType(tableStyle.getPaddingRight(), false));
        shape.getGeometry().setIndex(tableStyle.getPaddingTop());
        shape.getGeometry().setFlag(tableStyle.getParagraphProps() instanceof NoAutoFitMarker);
        double angle = propertySet.getListProps().getMatrix().getMinutes();
        if (tableStyle.getPaddingRight() == 0 && MathUtil.approxEquals(angle, 270.0)) {
            if (tableStyle.getFirstProp() == 0) {
                shape.getGeometry().setCount(2);
            }
            if (tableStyle.getFirstProp() == 2) {
                shape.getGeometry().setCount(5);
            }
        }
        shape.setLeft(offset);
        if (first) {
            StringDictionary2 bulletLists = new StringDictionary2();
            for (Paragraph item : propertySet.getTableProps().getItems()) {
                Document3 contentDoc = shape.getDocument();
                DocumentElement documentElement = new DocumentElement(contentDoc);
                double maxSize = 0.0;
                for (CopyableNode2 copyableChild : item.getChildren()) {
                    maxSize = Math.max(maxSize, copyableChild.getProperties().getWidthPercent().toDouble());
                    Node5[] childNodes = ListLayoutBuilder.buildChildren(copyableChild, contentDoc);
                    for (Node5 child : childNodes) {
                        documentElement.appendChild(child);
                    }
                }
                documentElement.getAttributes().setLocal(1470, Boolean.FALSE);
                StylePropertyBuilder.buildProperties(item.getNumberingProperties(), documentElement.getDocument().getContentNode()).copyAttributesTo(documentElement.getPropertyMap());
                documentElement.getAttributes().setLocal(1200, ListLayoutBuilder.resolveBorderWidth(maxSize, item.getTableProperties().getRightBorder()));
                documentElement.getAttributes().setLocal(1220, ListLayoutBuilder.resolveBorderWidth(maxSize, item.getTableProperties().getLeftBorderValue()));
                LayeredAttributes attributes = documentElement.getAttributes();
                SpacingProps topBorder = item.getTableProperties().getTopBorder();
                PropertyHolder propertyHolder = ComponentLocator.find(topBorder, PropertyHolder.class);
                LineSpacing lineSpacing;
                if (propertyHolder != null) {
                    lineSpacing = new LineSpacing(UnitConverter2.toTwentieths(propertyHolder.getProperties().toDouble()), 1);
                } else {
                    ScaleFactor scaleFactor = ComponentLocator.find(topBorder, ScaleFactor.class);
                    if (scaleFactor != null) {
                        lineSpacing = new LineSpacing((int) (scaleFactor.getScale() * UnitConverter2.toTwentieths(12.0)), 2);
                    } else {
                        lineSpacing = new LineSpacing(0, 0);
                    }
                }
                attributes.setLocal(1650, lineSpacing);
                documentElement.getAttributes().setLocal(1020, item.getTableProperties().getFirstIndent());
                LayeredAttributes attributes2 = documentElement.getAttributes();
                int n0 = item.getTableProperties().getSpaceAfter();
                attributes2.setLocal(1510, n0 != 0 ? (n0 != 1 ? n0 != 2 ? n0 != 4 ? 2 : 3 : 1 : 0) : 4);
                int spaceBefore = UnitConverter2.emuToTenth(item.getTableProperties().getSpaceBefore());
                int indentRight = UnitConverter2.emuToTenth(item.getTableProperties().getRightIndent());
                if (spaceBefore < 0 && !item.getTableProperties().hasBorders()) {
                    spaceBefore = -indentRight;
                }
                documentElement.getAttributes().setLocal(1170, spaceBefore);
                documentElement.getAttributes().setLocal(1160, indentRight);
                documentElement.getAttributes().setLocal(1150, UnitConverter2.emuToTenth(item.getTableProperties().getSpacingValue()));
                documentElement.getAttributes().setLocal(1560, item.getTableProperties().isKeepLines2());
                TabStopList tabList = new TabStopList();
                tabList.addTabStop(new Dimensions2(item.getTableProperties().getLineCount() / 12700.0, 0, 0));
                documentElement.getAttributes().setHeader(tabList);
                if (tabList.getTabStop(0).getPoints() > 0.0) {
                    ((Document2) documentElement.getDocument()).setZoom(tabList.getTabStop(0).getPoints());
                }
                StyleProperties3 itemProps = item.getTableProperties();
                if (itemProps.getLeftIndent() > 0 && itemProps.getBorderSet() == null) {
                    itemProps.setBorderSet(new BulletStyle());
                    itemProps.getBorderSet().setText("\u2022");
                }
                if (itemProps.hasBorders()) {
                    Document3 bulletDoc = documentElement.getDocument();
                    StyleProperties3 bulletStyle = item.getTableProperties();
                    int kind = bulletStyle.getBorderSet().getKind();
                    int start = bulletStyle.getBorderSet().getDepth();
                    String ch = bulletStyle.getBorderSet().getText();
                    int img = bulletStyle.getBorderSet().isObject() ? bulletStyle.getBorderSet().getObject().getKey().hashCode() : 0;
                    // Equal bullet definitions share one list.
                    String key = Text2.format("type={0};start={1};char='{2}';img={3}", kind, start, ch, img);
                    if (!bulletLists.containsKey(key)) {
                        BulletStyle bullet = item.getTableProperties().getBorderSet();
                        int bulletKind = bullet.getKind();
                        ListInstance list;
                        if (bulletKind != 1) {
                            if (bulletKind != 2) {
                                list = bulletDoc.getRelationships().createList(6);
                                ParagraphProperties6 level = list.getStyleProps().get(0);
                                switch (bullet.getKind()) {
                                    case 3: {
                                        level.setFontCode(4);
                                        level.setFontName("(\u0000)");
                                        break;
                                    }
                                    case 4: {
                                        level.setFontCode(3);
                                        level.setFontName("(\u0000)");
                                        break;
                                    }
                                    case 5: {
                                        level.setFontCode(4);
                                        level.setFontName("\u0000)");
                                        break;
                                    }
                                    case 6: {
                                        level.setFontCode(3);
                                        level.setFontName("\u0000)");
                                        break;
                                    }
                                    case 7: {
                                        level.setFontCode(4);
                                        level.setFontName("\u0000.");
                                        break;
                                    }
                                    case 8: {
                                        level.setFontCode(3);
                                        level.setFontName("\u0000.");
                                        break;
                                    }
                                    case 9: {
                                        level.setFontCode(0);
                                        level.setFontName("(\u0000)");
                                        break;
                                    }
                                    case 10: {
                                        level.setFontCode(0);
                                        level.setFontName("\u0000)");
                                        break;
                                    }
                                    case 11: {
                                        level.setFontCode(0);
                                        level.setFontName("\u0000.");
                                        break;
                                    }
                                    case 12: {
                                        level.setFontCode(0);
                                        level.setFontName("\u0000");
                                        break;
                                    }
                                    case 13: {
                                        level.setFontCode(2);
                                        level.setFontName("(\u0000)");
                                        break;
                                    }
                                    case 14: {
                                        level.setFontCode(1);
                                        level.setFontName("(\u0000)");
                                        break;
                                    }
                                    case 15: {
                                        level.setFontCode(2);
                                        level.setFontName("\u0000)");
                                        break;
                                    }
                                    case 16: {
                                        level.setFontCode(1);
                                        level.setFontName("\u0000)");
                                        break;
                                    }
                                    case 17: {
                                        level.setFontCode(2);
                                        level.setFontName("\u0000.");
                                        break;
                                    }
                                    case 18: {
                                        level.setFontCode(1);
                                        level.setFontName("\u0000.");
                                        break;
                                    }
                                    case 19: {
                                        level.setFontCode(18);
                                        level.setFontName("\u0000");
                                        break;
                                    }
                                    case 20: {
                                        level.setFontCode(18);
                                        level.setFontName("\u0000");
                                        break;
                                    }
                                    case 21: {
                                        level.setFontCode(18);
                                        level.setFontName("\u0000");
                                        break;
                                    }
                                    case 22: {
                                        level.setFontCode(0);
                                        level.setFontName("\u0000.");
                                        break;
                                    }
                                    case 23: {
                                        level.setFontCode(0);
                                        level.setFontName("\u0000");
                                        break;
                                    }
                                    case 24: {
                                        level.setFontCode(39);
                                        level.setFontName("\u0000.");
                                        break;
                                    }
                                    case 25: {
                                        level.setFontCode(39);
                                        level.setFontName("\u0000");
                                        break;
                                    }
                                    case 26: {
                                        level.setFontCode(35);
                                        level.setFontName("\u0000.");
                                        break;
                                    }
                                    case 27: {
                                        level.setFontCode(35);
                                        level.setFontName("\u0000");
                                        break;
                                    }
                                    case 28: {
                                        level.setFontCode(10);
                                        level.setFontName("\u0000.");
                                        break;
                                    }
                                    case 29: {
                                        level.setFontCode(42);
                                        level.setFontName("\u0000");
                                        break;
                                    }
                                    case 30: {
                                        level.setFontCode(42);
                                        level.setFontName("\u0000.");
                                        break;
                                    }
                                    case 31: {
                                        level.setFontCode(46);
                                        level.setFontName("\u0000-");
                                        break;
                                    }
                                    case 32: {
                                        level.setFontCode(48);
                                        level.setFontName("\u0000-");
                                        break;
                                    }
                                    case 33: {
                                        level.setFontCode(45);
                                        level.setFontName("\u0000-");
                                        break;
                                    }
                                    case 34: {
                                        level.setFontCode(55);
                                        level.setFontName("\u0000.");
                                        break;
                                    }
                                    case 35: {
                                        level.setFontCode(55);
                                        level.setFontName("\u0000)");
                                        break;
                                    }
                                    case 36: {
                                        level.setFontCode(55);
                                        level.setFontName("(\u0000)");
                                        break;
                                    }
                                    case 37: {
                                        level.setFontCode(54);
                                        level.setFontName("\u0000.");
                                        break;
                                    }
                                    case 38: {
                                        level.setFontCode(54);
                                        level.setFontName("\u0000)");
                                        break;
                                    }
                                    case 39: {
                                        level.setFontCode(54);
                                        level.setFontName("(\u0000)");
                                        break;
                                    }
                                    case 40: {
                                        level.setFontCode(52);
                                        level.setFontName("\u0000.");
                                        break;
                                    }
                                    case 41: {
                                        level.setFontCode(51);
                                        level.setFontName("\u0000.");
                                        break;
                                    }
                                    case 42: {
                                        level.setFontCode(51);
                                        level.setFontName("\u0000)");
                                        break;
                                    }
                                    case 43: {
                                        level.setFontCode(49);
                                        level.setFontName("\u0000.");
                                    }
                                }
                            } else {
                                list = bulletDoc.getRelationships().createList(6);
                                list.getStyleProps().get(0).setFontName(Character.toString(bullet.getText().charAt(0)));
                            }
                        } else {
                            DrawingShape picture = new DrawingShape(bulletDoc, 75);
                            picture.getTextBody().setBytes(bullet.getObject().getKey().getData());
                            picture.setLayoutKind(0);
                            PageSize pictureSize = picture.getTextBody().getFormat();
                            picture.fitToBounds(pictureSize.getWidthPoints(), pictureSize.getHeightPoints());
                            int pictureId = bulletDoc.getRelationships().addPictureBullet(picture);
                            list = bulletDoc.getRelationships().createList(0);
                            list.getStyleProps().get(0).setStyleIndex(pictureId);
                        }
                        list.getStyleProps().get(0).setIndentLeft(1);
                        bulletLists.put(key, list.getListIndex());
                    }
                    int bulletId = bulletLists.get(key);
                    documentElement.getAttributes().setLocal(1120, bulletId);
                    boolean isSetNumbering;
                    boolean isSetPadding;
                    boolean isSetFrame;
                    TextProperties2 runProps;
                    Element2 numbering;
                    StringEncoder fontSpec;
                    int left;
                    isSetNumbering = itemProps.getNumbering() == null || itemProps.getNumbering().isEmpty();
                    isSetPadding = itemProps.getFrame() == null || itemProps.getFrame().isEmpty();
                    isSetFrame = itemProps.getPadding() == null || itemProps.getPadding().isZero();
                    if (documentElement.getFirstMarker() != null) {
                        runProps = documentElement.getFirstMarker().getRunProperties();
                    } else {
                        runProps = documentElement.getPropertyMap();
                    }
                    if (isSetNumbering) {
                        numbering = (Element2) runProps.getOrDefault(830);
                    } else {
                        numbering = new DrawingTransform(itemProps.getNumbering().getRef());
                    }
                    if (isSetPadding) {
                        fontSpec = (StringEncoder) runProps.getOrDefault(230);
                    } else {
                        StyleSetting font = itemProps.getFrame().getTarget();
                        ThemeStyles contentNode = documentElement.getDocument().getContentNode();
                        String fontName;
                        if (font != null) {
                            fontName = CachedFontProvider.resolveThemeFont(font.getLabel(), contentNode);
                        } else {
                            fontName = "";
                        }
                        if (StringUtils.hasText(fontName)) {
                            fontSpec = StringEncoder.fromName(fontName);
                        } else {
                            fontSpec = StringEncoder.fromThemeFont(131073);
                        }
                    }
                    left = isSetFrame ? runProps.getFirstLineIndent() : itemProps.getPadding().resolve(runProps);
                    if (numbering != null) {
                        documentElement.getPropertyMap().setLocal(830, numbering);
                    }
                    if (fontSpec != null) {
                        documentElement.getPropertyMap().setLocal(230, fontSpec);
                    }
                    documentElement.getPropertyMap().setLocal(190, left);
                }
                FieldNode2 cellAccessor = ComponentLocator.find(documentElement.getLastChild(), FieldNode2.class);
                if (item.getNumberingProperties().isEmpty() && cellAccessor != null) {
                    documentElement.setPropertyMap(cellAccessor.getRunProperties());
                }
                shape.appendChild(documentElement);
            }
        }
        if (!tableStyle.isWrapped()) {
            while (shape.getFirstChild3() != null && !shape.getFirstChild3().hasLastChild() && shape.getFirstChild3().isHidden()) {
                shape.getFirstChild3().removeFromParent();
            }
            while (shape.getLastChild3() != null && !shape.getLastChild3().hasLastChild() && shape.getLastChild3().isHidden()) {
                shape.getLastChild3().removeFromParent();
            }
            DocumentElement firstElement = shape.getFirstChild3();
            if (firstElement != null) {
                firstElement.getLineBreaker().setIndentHanging(0.0);
            }
            DocumentElement lastElement = shape.getLastChild3();
            if (lastElement != null) {
                lastElement.getLineBreaker().setIndentRight(0.0);
            }
        }
        return shape;
    }
    public static void applyBreak(DrawingShape shape, TextBodyProps tableStyle) {
        int i = tableStyle.getPaddingLeft();
        if (i == 0) {
            shape.getGeometry().setFlag(true);
        } else if (i == 2 && tableStyle.getPaddingTop() != 2) {
            int index = shape.getIndentValue() + 1;
            shape.setTextRotation(shape.getIndentValue() + 1);
            DrawingElement element = (DrawingShape) shape.cloneNode(false);
            element.setIndentValue(index);
            element.setTextRotation(0);
            ((Document2) shape.getDocument()).getFirstSection().findChild().getFirstChild2().appendChild(element);
        }
    }
    public static Node5[] buildChildren(CopyableNode2 item, Document3 document) {
        TextContainer textContainer = ComponentLocator.find(item, TextContainer.class);
        if (textContainer != null) {
            TextProperties2 runProps = StylePropertyBuilder.buildProperties(textContainer.getProperties(), document.getContentNode());
            String text = textContainer.getText().replace(ControlChars.CHAR_CR, ControlChars.CHAR_VT);
            boolean hasRtl = false;
            for (int i = 0; i < text.length(); ++i) {
                if (!ScriptChecks.isRtl(text.charAt(i))) continue;
                hasRtl = true;
                break;
            }
            if (!hasRtl) {
                return new Node5[]{new TextRun6(document, text, runProps)};
            }
            BidiParagraph bidiTextSplitter = new BidiParagraph(text, -1, null);
            ArrayList<Token> runTokens = bidiTextSplitter.buildRuns(textContainer.getContent().getTableProperties().isKeepLines2());
            Node5[] childNodes = new Node5[runTokens.size()];
            for (int k = 0; k < runTokens.size(); ++k) {
                Token token = runTokens.get(k);
                TextRun6 child = new TextRun6(document, token.getText(), (TextProperties2) runProps.cloneDetached());
                if (token.isOddKind()) {
                    child.getRunProperties().setLocal(265, BoolEx.TRUE);
                    child.getRunProperties().setSpacingAfter(child.getRunProperties().getFirstLineIndent());
                    child.getRunProperties().setStartBorder(child.getRunProperties().getBorderLeft());
                    child.getRunProperties().setEndBorder(child.getRunProperties().getBorderTop());
                }
                childNodes[k] = child;
            }
            return childNodes;
        }
        BasicContainer lineBreak = ComponentLocator.find(item, BasicContainer.class);
        if (lineBreak != null) {
            TextRun6 child = new TextRun6(document, ControlChars.CHAR_VT);
            StylePropertyBuilder.buildProperties(lineBreak.getProperties(), document.getContentNode()).copyAttributesTo(child.getRunProperties());
            return new Node5[]{child};
        }
        GroupNode2 group = ComponentLocator.find(item, GroupNode2.class);
        if (group != null) {
            MathNode mathNode = new MathNode(document, group.getOwner());
            StylePropertyBuilder.buildProperties(group.getProperties(), document.getContentNode()).copyAttributesTo(mathNode.getRunProperties3());
            for (CopyableNode2 copyableChild : group.getChildren()) {
                for (Node5 child2 : ListLayoutBuilder.buildChildren(copyableChild, document)) {
                    mathNode.appendChild(child2);
                }
            }
            return new Node5[]{mathNode};
        }
        TypedStyle typedStyle = ComponentLocator.find(item, TypedStyle.class);
        if (typedStyle != null) {
            TextProperties2 props2 = StylePropertyBuilder.buildProperties(typedStyle.getProperties(), document.getContentNode());
            return new Node5[]{new TextRun6(document, typedStyle.getName(), props2)};
        }
        return new Node5[0];
    }
}
