/*
 * Base for save options: it holds shared display and save settings, with defaults set in the
 * constructor, and a factory that turns an integer id into a concrete subclass. load maps a file
 * path to that id through its extension and hands it to create. Subclasses supply getFormatId and
 * may override the non-final getters. reset clears only the dirty mark, so every other setting
 * carries over from one save to the next.
 */
package app.layout;

import app.core.ContentTypes;
import app.core.FilePaths;

public abstract class SaveFormat {
    public String prefix;
    public String title;
    public boolean required;
    public boolean fixed;
    public boolean visible;
    public boolean readOnly;
    public int position;
    public boolean enabled;
    public boolean hidden;
    public boolean autoSize;
    public boolean resizable;
    public boolean locked;
    public int level;
    public int scale;
    public boolean dirty;
    /**
     * Whether XML parts are written indented; off by default.
     */
    public boolean prettyFormat;
    /**
     * The folder for scratch files while saving; none (null) keeps them in memory.
     */
    public String tempFolder;

    /**
     * autoSize, resizable, visible and enabled start true, scale starts at 1 and prefix empty;
     * fields not set here keep Java defaults, so required, fixed, readOnly, hidden and
     * prettyFormat are false and title, tempFolder and documentId are null.
     */
    public SaveFormat() {
        this.dirty = false;
        this.autoSize = this.resizable = true;
        this.locked = false;
        this.visible = true;
        this.scale = 1;
        this.position = 0;
        this.level = 0;
        this.prefix = "";
        this.enabled = true;
    }

    /**
     * Several ids can share one class, which then gets the id to tell them apart; for example 50,
     * 51 and 52 each build a SaveOptions2 with that id, while 41 and 46 both give
     * DocumentSaveOptions. Ids not listed, such as 0 or 43, reach the default branch.
     */
    public static SaveFormat create(int which) {
        switch (which) {
            case 10:
            case 11:
                return new app.layout.SaveOptions6(which);

            case 30:
                return new app.layout.VisibilityDescriptor();
            case 31:
                return new app.layout.SpecialNode();
            case 40:
                return new app.layout.ParagraphProperties2();
            case 41:
                return new app.layout.DocumentSaveOptions(41);
            case 42:
                return new app.layout.FieldItem();
            case 44:
                return new app.layout.TextBoxItem();
            case 45:
                return new app.layout.ParagraphFormat();
            case 46:
                return new app.layout.DocumentSaveOptions(46);
            case 47:
                return new app.layout.NumberedTypeSpec();
            case 48:
                return new app.layout.TextFormat();
            case 50:
            case 51:
            case 52:
                return new app.layout.SaveOptions2(which);

            case 60:
            case 61:
                return new app.layout.SaveOptions3(which);

            case 70:
                return new app.layout.RenderState2();
            case 71:
                // 71 and 72 both give SaveOptions4, but only 72 passes its id to the constructor.
                return new app.layout.SaveOptions4();
            case 72:
                return new app.layout.SaveOptions4(which);

            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
                return new app.layout.SaveOptions(which);

            // The ids 20 to 27 sit after the higher ones, but switch order does not matter because
            // each case is an exact match.
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
                return new app.layout.SaveOptions5(which);

            // An unknown id fails here rather than returning null, so callers of create and load
            // need not check for null.
            default:
                throw new IllegalArgumentException("Invalid save format requested.");
        }
    }

    /**
     * The extension is looked up as a content type and CharsetMapping.getAlt turns that into a
     * format id; for example, if the mapping gives 30, the result is a VisibilityDescriptor. A
     * mapped id that create does not list raises its IllegalArgumentException.
     */
    public static SaveFormat load(String path) throws Exception {
        String ext = FilePaths.getExtension(path);
        int type = ContentTypes.lookupType(ext);
        int frameworkType = app.layout.CharsetMapping.getAlt(type);
        return create(frameworkType);
    }

    public abstract int getFormatId();

    public int getLevel() {
        return this.level;
    }

    public String getPrefix() {
        return this.prefix;
    }

    public int getPosition() {
        return this.position;
    }

    public int getScale() {
        return this.scale;
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public boolean isRequired() {
        return this.required;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isReadOnly() {
        return this.readOnly;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public void setHidden(boolean val) {
        this.hidden = val;
    }

    public final boolean isFixed() {
        return this.fixed;
    }

    public final boolean isAutoSize() {
        return this.autoSize;
    }

    public final boolean isResizable() {
        return this.resizable;
    }

    /**
     * These answer fixed values here; since they are not final, subclasses can return their own.
     */
    public boolean isStyleLinked() {
        return false;
    }

    public boolean isCopyable() {
        return true;
    }

    /**
     * Despite its name this returns only the prettyFormat flag, telling whether XML parts are
     * indented.
     */
    public final boolean getWriterOptions() {
        return this.prettyFormat;
    }

    public final String getTempFolder() {
        return this.tempFolder;
    }

    /**
     * How DrawingML shapes are written (DrawingConverter): 0 gives each shape the format cannot
     * hold a fallback, 1 only those the fallback checker picks. RangeConfig keeps its own mode.
     */
    public int drawingMode;
    /** Shapes are written as they are, without any fallback (DrawingConverter). */
    public boolean flagged;
    /** The cached OLE storage of linked objects is rewritten on save (ShapeProcessor). */
    public boolean oleEnabled;
    /** The id written into the saved document, if any. */
    public String documentId;
    /** The producing application is named in the output's metadata (DocumentRenderer2). */
    public boolean producerNamed;

    /**
     * Returns drawingMode, which selects 0 or 1 as described above.
     */
    public int getMode() {
        return this.drawingMode;
    }

    public final boolean isFlagged() {
        return this.flagged;
    }

    public final void setFlagged(boolean value) {
        this.flagged = value;
    }

    public final boolean isOleEnabled() {
        return this.oleEnabled;
    }

    public final String getDocumentId() {
        return this.documentId;
    }

    public final void setDocumentId(String value) {
        this.documentId = value;
    }

    public final boolean isProducerNamed() {
        return this.producerNamed;
    }

    /** Clears the state a previous save left (the dirty mark) before a new save starts. */
    public void reset() {
        // Only dirty is cleared; flags such as flagged, oleEnabled and documentId keep what was
        // set before.
        this.dirty = false;
    }
}
