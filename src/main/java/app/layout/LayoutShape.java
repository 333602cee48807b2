/*
 * A drawing shape backed by layout data, whose layout and spacing are stored on its data model
 * rather than on the shape itself. Name, title, description, fixed and enabled state defer to the
 * base shape only while the host reports top level. The shape reports kind 7 and has no style of
 * its own.
 */
package app.layout;

public final class LayoutShape extends ShapeElement implements ContentSource2 {
    public ClassInfo presentation;
    public Formula algorithm;
    public boolean hidden;
    public ShapeProperties2 dataModel;
    public DocumentPart2 layoutDef;

    /**
     * dataModel must be set before the layout or spacing accessors are used, because they
     * dereference it directly and throw NullPointerException when it is null.
     */
    @Override
    public final DrawingShape2 getLayout() {
        return dataModel.getBounds().getSettings();
    }

    /**
     * Stores the layout in the data model's bounds holder; setSpacing does the same on the
     * transform.
     */
    @Override
    public final void setLayout(DrawingShape2 layout) {
        dataModel.getBounds().setSettings(layout);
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
     * Style is not supported here: the getter always returns null and setStyle ignores its
     * argument.
     */
    @Override
    public final StyleSet2 getStyle6() {
        return null;
    }

    @Override
    public final void setStyle(StyleSet2 set) {
    }

    /**
     * Both the host's top-level state and the base flag must hold, so while the host is not top
     * level this reports false whatever the base says; isFixed follows the same rule.
     */
    @Override
    public final boolean isEnabled() {
        return getHost().isTopLevel() && super.isEnabled();
    }

    @Override
    public final boolean isFixed() {
        return getHost().isTopLevel() && super.isFixed();
    }

    /**
     * Until the host is ready, name, title and description read as "". setName, setTitle and
     * setFixed are silently dropped until then.
     */
    @Override
    public final String getName() {
        if (getHost().isTopLevel()) {
            return super.getName();
        }
        return "";
    }

    @Override
    public final void setName(String value) {
        if (getHost().isTopLevel()) {
            super.setName(value);
        }
    }

    @Override
    public final String getTitle() {
        if (getHost().isTopLevel()) {
            return super.getTitle();
        }
        return "";
    }

    @Override
    public final void setTitle(String value) {
        if (getHost().isTopLevel()) {
            super.setTitle(value);
        }
    }

    @Override
    public final String getDescription() {
        if (getHost().isTopLevel()) {
            return super.getDescription();
        }
        return "";
    }

    @Override
    public final void setFixed(boolean value) {
        if (getHost().isTopLevel()) {
            super.setFixed(value);
        }
    }
}
