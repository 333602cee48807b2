package app.layout;

/**
 * Shape of kind 7 whose layout and spacing are held in dataModel. dataModel must be set before
 * those accessors are used.
 */
public final class LayoutShape extends ShapeElement implements ContentSource2 {
    public ClassInfo presentation;
    public Formula algorithm;
    public boolean hidden;
    public ShapeProperties2 dataModel;
    public DocumentPart2 layoutDef;

    @Override
    public final DrawingShape2 getLayout() {
        return dataModel.getBounds().copy();
    }

    /**
     * Adds to the existing bounds instead of replacing them; setSpacing behaves the same way on
     * the transform.
     */
    @Override
    public final void setLayout(DrawingShape2 layout) {
        dataModel.getBounds().add(layout);
    }

    public final ClassInfo getPresentation() {
        return presentation;
    }

    public final void setPresentation(ClassInfo value) {
        presentation = value;
    }

    @Override
    public final Element2 getSpacing() {
        return dataModel.getTransform().getSheet();
    }

    @Override
    public final void setSpacing(Element2 value) {
        dataModel.getTransform().setSheet(value);
    }

    public final boolean isHidden5() {
        return hidden;
    }

    public final Formula getAlgorithm() {
        return algorithm;
    }

    public final void setAlgorithm(Formula algorithm) {
        this.algorithm = algorithm;
    }

    public final ShapeProperties2 getDataModel() {
        return dataModel;
    }

    public final void setDataModel(ShapeProperties2 value) {
        dataModel = value;
    }

    public final DocumentPart2 getLayoutDef() {
        return layoutDef;
    }

    public final void setLayoutDef(DocumentPart2 value) {
        layoutDef = value;
    }

    @Override
    public final int getKind() {
        return 7;
    }

    /**
     * This shape has no style set: the getter returns null and the setter ignores its argument.
     */
    @Override
    public final StyleSet2 getStyle6() {
        return null;
    }

    @Override
    public final void setStyle(StyleSet2 set) {
    }

    /**
     * False until the host is ready; super is not consulted before then.
     */
    @Override
    public final boolean isDisplayable() {
        return getHost().isReady() && super.isDisplayable();
    }

    @Override
    public final boolean isPrintable() {
        return getHost().isReady() && super.isPrintable();
    }

    /**
     * Until the host is ready, name, label and description read as "". setName, setLabel and
     * setSelected are silently dropped until then.
     */
    @Override
    public final String getName() {
        if (getHost().isReady()) {
            return super.getName();
        }
        return "";
    }

    @Override
    public final void setName(String value) {
        if (getHost().isReady()) {
            super.setName(value);
        }
    }

    @Override
    public final String getLabel() {
        if (getHost().isReady()) {
            return super.getLabel();
        }
        return "";
    }

    @Override
    public final void setLabel(String value) {
        if (getHost().isReady()) {
            super.setLabel(value);
        }
    }

    @Override
    public final String getDescription() {
        if (getHost().isReady()) {
            return super.getDescription();
        }
        return "";
    }

    @Override
    public final void setSelected(boolean value) {
        if (getHost().isReady()) {
            super.setSelected(value);
        }
    }
}
