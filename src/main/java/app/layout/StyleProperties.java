/*
 * Holds an element's formatting (border, font label, fill, shading, visibility condition,
 * extension map, row and column counts) along with its context node and owning document. duplicate
 * makes a shallow clone and then copyTo replaces the border, font, fill, shading and map with the
 * results of their own copy calls; visibilityCondition, context and owner stay shared. setFontName
 * keeps the label's text in one paragraph holding one text run, and builds that structure when the
 * label has none.
 */
package app.layout;

import app.core.ListUtils;
import app.core.StringKeyMap;
import app.core.StringUtils;
import java.util.ArrayList;

public class StyleProperties implements ExtensibleElement, Cloneable {
    public StringKeyMap<ObjectState> oleObjectStates;
    /**
     * rows and columns start at 1, not 0.
     */
    public int rows = 1;
    public int columns = 1;
    public boolean isHidden;
    public boolean locked;
    public ParaContext border;
    public TextLabel font;
    public CellStyle4 fill;
    public CmapByteReader shading;
    public CharacterFormat2 visibilityCondition;
    public TitledNode context;
    public Document3 owner;

    public StyleProperties(TitledNode objContext, Document3 model) {
        this(objContext, model, false);
    }

    /**
     * Only parts that are set here are copied. A null border, font, fill, shading or map leaves
     * item's own value in place, while visibilityCondition is always assigned, null included.
     */
    public void copyTo(StyleProperties item) {
        item.visibilityCondition = this.visibilityCondition;
        if (this.border != null) {
            item.setBorder(this.border.copy());
        }
        if (this.font != null) {
            item.font = this.font.copy();
        }
        if (this.fill != null) {
            item.fill = this.fill.copy();
        }
        if (this.shading != null) {
            item.shading = this.shading.copy();
        }
        if (this.oleObjectStates != null) {
            item.oleObjectStates = ExtendableElement.copyMap(this.oleObjectStates);
        }
    }

    public boolean isVisible() {
        // True only when isHidden is set and locked is false; locked takes the constructor's
        // isTransparent argument.
        return !this.locked && this.isHidden;
    }

    public StyleProperties(TitledNode objContext, Document3 model, boolean isTransparent) {
        this.owner = model;
        this.context = objContext;
        this.locked = isTransparent;
    }

    public void setFontName(String value) {
        // When StringUtils.hasText rejects the value, the whole font label is dropped. An existing
        // label with content is cut down to its first paragraph and that paragraph's first run,
        // whose text is then replaced. A paragraph with no runs gets a new one. setFontSet(null)
        // runs before each text write.
        if (!StringUtils.hasText(value)) {
            this.font = null;
            return;
        }
        if (this.font == null) {
            this.font = new TextLabel();
        } else if (this.font.getFieldRef() != null) {
            ArrayList<Paragraph> paragraphs = this.font.getFieldRef().getItems();
            while (paragraphs.size() != 1) {
                paragraphs.remove(paragraphs.size() - 1);
            }
            Paragraph p = paragraphs.get(0);
            ArrayList<CopyableNode2> children = p.getChildren();
            if (children.size() > 0) {
                while (children.size() != 1) {
                    children.remove(children.size() - 1);
                }
                this.font.setFontSet(null);
                ((TextContainer)this.font.getFieldRef().getItems().get(0).getChildren().get(0)).setText(value);
                return;
            }
            p.addChild(new TextContainer());
            this.font.setFontSet(null);
            ((TextContainer)this.font.getFieldRef().getItems().get(0).getChildren().get(0)).setText(value);
            return;
        }
        // A label without content gets one paragraph holding a single text run.
        TextLabel fontLabel = this.font;
        // A label without content gets a new paragraph whose shading gets fixed settings. Its text
        // box's IntValue carries a scale filter and then a luminance offset filter, in that order.
        TextBodyProps2 fieldRef = new TextBodyProps2();
        Paragraph paragraph = new Paragraph();
        StyleProperties3 tableProps = paragraph.getTableProperties();
        tableProps.markDirty();
        ShapeProperties3 shapeProps = tableProps.getShadingOrCreate();
        shapeProps.setWidthPercent(new HundredthsValue(1400));
        shapeProps.setVisible(false);
        shapeProps.setFlipV(false);
        shapeProps.setLayerIndex(0);
        shapeProps.setTint(0);
        shapeProps.setOpacity(new HundredthsValue(1200));
        shapeProps.setScalePct(new HundredthsValue(0));
        shapeProps.setRotation(0.0);
        IntValue lineSpacing = new IntValue();
        lineSpacing.setValue(12);
        ColorEffect scale = new ScaleElement();
        scale.setValue(0.65);
        ColorEffect offset = new LumOffEffect();
        offset.setValue(0.35);
        ListUtils.addAndGetIndex(lineSpacing.getFilters(), scale);
        ListUtils.addAndGetIndex(lineSpacing.getFilters(), offset);
        shapeProps.setTextBox(new DrawingTransform(lineSpacing));
        paragraph.addChild(new TextContainer());
        fieldRef.addItem(paragraph);
        fontLabel.setFieldRef(fieldRef);
        this.font.setFontSet(null);
        ((TextContainer)this.font.getFieldRef().getItems().get(0).getChildren().get(0)).setText(value);
    }

    public Object shallowCopy() {
        try {
            return this.clone();
        }
        catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setHidden(boolean hiddenExpr) {
        this.isHidden = hiddenExpr;
    }

    public String getFontName() {
        if (this.font == null) {
            // With no label, the result of ChartTitles.getLocalizedTitle stands in for the text.
            return ChartTitles.getLocalizedTitle();
        }
        return this.font.toPlainText();
    }

    public final void setColumns(int count) {
        this.columns = count;
    }

    @Override
    @Deprecated
    public StringKeyMap<ObjectState> getExtensions() {
        return this.oleObjectStates;
    }

    public final void setRows(int count) {
        this.rows = count;
    }

    public final void setFont(TextLabel value) {
        this.font = value;
    }

    public final void setBorder(ParaContext value) {
        this.border = value;
    }

    public final void setShading(CmapByteReader value) {
        this.shading = value;
    }

    public final void setContext(TitledNode value) {
        this.context = value;
    }

    public final int getColumns() {
        return this.columns;
    }

    public final int getRows() {
        return this.rows;
    }

    public StyleProperties duplicate() {
        // The clone carries over every field, rows, columns and flags included, before copyTo
        // swaps in copies of the nested parts.
        StyleProperties cp = (StyleProperties)this.shallowCopy();
        this.copyTo(cp);
        return cp;
    }

    public final TextLabel getFont() {
        return this.font;
    }

    public final CmapByteReader getShading() {
        return this.shading;
    }

    public final CellStyle4 getFill() {
        // Created on first access, so this getter and getBorder never return null, while getFont
        // and getShading return null when unset.
        if (this.fill == null) {
            this.fill = new CellStyle4();
        }
        return this.fill;
    }

    @Override
    @Deprecated
    public void setExtensions(StringKeyMap<ObjectState> collection) {
        this.oleObjectStates = collection;
    }

    public final ParaContext getBorder() {
        if (this.border == null) {
            this.border = new ParaContext();
        }
        return this.border;
    }

}
