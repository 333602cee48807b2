package app.layout;

public class SaveOptions5 extends SaveFormat {
    public int pageLimit;

    public String fileName;

    public boolean exportOnly;

    public boolean useDefault;

    /** Whether moves are tracked (else settings say w:doNotTrackMoves); on by default. */
    public boolean allowTables;

    public boolean keepLinks;

    /** Whether settings list the document's w:rsids; on by default. */
    public boolean allowNotes;

    /** Whether settings write w:clrSchemeMapping; on by default. */
    public boolean allowImages;

    /** Whether settings write w:doNotIncludeSubdocsInStats; on by default. */
    public boolean allowFields;

    public int saveFormat;

    /** Whether paragraphs get w14:paraId and w14:textId attributes; off by default. */
    public boolean writeParaIds;

    /** Whether a date symbol character is saved as a DATE field; off by default. */
    public boolean convertDateSymbolsToFields;
    /** Whether the main part gets an XML comment naming the generator; off by default. */
    public boolean generatorComment;
    /** Whether simple VML pictures are written as DrawingML pictures; off by default. */
    public boolean convertVmlImagesToDrawingMl;

    /**
     * The default format is 20.
     */
    public SaveOptions5() {
        this(20);
    }

    public final boolean isAllowTables() {
        return this.allowTables;
    }

    public final boolean isAllowNotes() {
        return this.allowNotes;
    }

    public final boolean isAllowImages() {
        return this.allowImages;
    }

    public final boolean isAllowFields() {
        return this.allowFields;
    }

    public final boolean isKeepLinks() {
        return this.keepLinks;
    }

    public final int getPageLimit() {
        return this.pageLimit;
    }

    @Override
    public int getFormatId() {
        return this.saveFormat;
    }

    public boolean isExportOnly() {
        return this.exportOnly;
    }
    
    public String getFileName() {
        return this.fileName;
    }

    /**
     * Only formats 20 to 27 are accepted. Any other value throws and leaves saveFormat unchanged.
     */
    public final void setSaveFormat(int value) {
        switch(value) {
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
                this.saveFormat = value;
                return;
            default:
                throw new IllegalArgumentException("An invalid SaveFormat for this options type was chosen.");
        }

    }

    public final boolean isUseDefault() {
        return this.useDefault;
    }

    public final boolean isWriteParaIds() {
        return this.writeParaIds;
    }

    public final boolean isConvertDateSymbolsToFields() {
        return this.convertDateSymbolsToFields;
    }
    public final boolean isGeneratorCommentEnabled() {
        return this.generatorComment;
    }

    public final boolean isConvertVmlImagesToDrawingMl() {
        return this.convertVmlImagesToDrawingMl;
    }

    /**
     * Page limit 0, with fields, images, notes and tables allowed. keepLinks and useDefault stay
     * false. The format is validated last, so an invalid one makes the constructor throw.
     */
    public SaveOptions5(int saveFormat) {
        this.pageLimit = 0;
        this.allowFields = true;
        this.allowImages = true;
        this.allowNotes = true;
        this.allowTables = true;
        this.exportOnly = false;
        this.setSaveFormat(saveFormat);
    }
}
