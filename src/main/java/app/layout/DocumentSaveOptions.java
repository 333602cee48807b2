/*
 * Save options that accept only format 41 (the default) or 46, together with a table border style
 * state. createSaveDocument turns the document's settings, this style state, a built encoder,
 * font-error forwarding and the quality into a new EncoderSettings. Format 46 also switches on
 * progressive output.
 */
package app.layout;

import app.core.EncoderSettings;

public class DocumentSaveOptions extends RangeConfig {
    public TableBorderSpec styleState;
    public int saveFormat;
    public boolean useCompatibilityMode;

    public DocumentSaveOptions() {
        this(41);
    }

    public DocumentSaveOptions(int option) {
        styleState = new TableBorderSpec();
        setSaveFormat(option);
    }

    public TableBorderSpec getStyleState() {
        return styleState;
    }

    public boolean isCompatibilityMode() {
        return useCompatibilityMode;
    }

    public final void setSaveFormat(int value) {
        // Any other value throws IllegalArgumentException and leaves the current format unchanged.
        if (value != 41 && value != 46) {
            throw new IllegalArgumentException("An invalid SaveFormat for this options type was chosen.");
        }
        saveFormat = value;
    }

    public final EncoderSettings createSaveDocument(Document2 doc) {
        EncoderSettings settings = new EncoderSettings(doc.getSettings());
        settings.setOptions(styleState.toModel());
        settings.setEncoder(getBuffer().build(doc, isEnabled3()));
        // This goes through getFormatId, so a subclass override of it changes the progressive
        // choice.
        settings.setProgressive(getFormatId() == 46);
        settings.setStyle(new ErrorForwarder(doc.getFontSettings()));
        settings.setQuality(getQuality());
        return settings;
    }

    @Override
    public int getFormatId() {
        return saveFormat;
    }

    /**
     * The options report read-only exactly when their border style state is dirty.
     */
    @Override
    public final boolean isReadOnly2() {
        return getStyleState().isDirty();
    }
}
