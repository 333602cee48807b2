/*
 * Holds save settings as public fields with getters and a few setters. The format code is the only
 * value checked: setSaveFormat accepts only 50, 51 or 52. Field initializers and the instance
 * block run first. The int constructor then fills the shared SectionState, sets preserveLayout to
 * true and applies per-format overrides; the no-argument constructor uses 50. getStateValue,
 * isLockLevel and hasRevisionCount combine the format with other fields instead of storing a
 * result, and getLayoutState refreshes sectionFormat.flagged on each call.
 */
package app.layout;

import app.core.ConstantState;
import app.core.StringEncoder;
import java.util.Objects;

// Содержит параметры сохранения файлов.
public class SaveOptions2 extends SaveFormat implements Cloneable
{
    public Handler layout;
    public int saveFormat;
    public boolean autoFit = true;
    public int pageCount = 0;
    public boolean exportOutline;
    public boolean includeLinks;
    public boolean updateFields;
    public boolean flagE = false;
    public boolean flagF = false;
    public boolean flagW = true;
    public boolean flagX = false;
    public boolean useCompat = false;
    public boolean compact = false;
    public String description = "";
    public PropertyList pageStyle;
    public Writable tableOptions;
    public boolean embedFonts = false;
    public String mimeType = "text/html";
    public String zoomText = "";
    public String userName = "";
    public String userInitials = "";
    public int zoomLevel = 1;
    /**
     * Created by its initializer and then filled by the int constructor; getLayoutState,
     * getLockLevelValue and getSectionFormat all read this one object.
     */
    public SectionState sectionFormat = new SectionState();
    public int viewMode = 0;
    public int wordCount = 0;
    public int charCount = 2;
    public int lineCount = 0;
    
    /**
     * Starts as a ConstantState over FALSE.
     */
    public StringEncoder stateValue = new ConstantState(Boolean.FALSE);
    public int lockLevel = 0;
    public int lockType = 0;
    
    public String sourceName = "";
    public String sourceDate = "";
    public String styleName = "";
    public String stylePrefix = "";
    public int revisionCount = 0;
    public boolean preserveLayout;
    public boolean printBackground = false;
    public boolean printHidden = false;
    public boolean showHidden = false;
    public boolean showParagraphMarks = false;
    public boolean keepFormatting = false;
    public boolean keepSource = false;
    public boolean exportComments = false;
    public int colorMode = 3;
    public boolean merged = false;
    // HTML writer options, read by HtmlDocumentWriter and its helpers.
    public int officeMathOutputMode = 0;
    public boolean extendedHeadExport = false;
    public boolean styleEmbeddingSkipped = false;
    public Visitor2 documentPartSavingCallback;
    public boolean exportFontResources = false;
    public String fontsFolder = "";
    public String fontsFolderAlias = "";
    public boolean exportPageSetup = false;
    public boolean exportPageMargins = false;
    /**
     * The instance block below sets its count and weight right after this initializer runs.
     */
    public StateSnapshot imageOptions = new StateSnapshot();
    public String imagesFolder = "";
    public String imagesFolderAlias = "";
    public Acceptor imageSavingCallback;
    public boolean exportImagesAsBase64 = false;
    public int cursorPos = 0;
    public boolean minimalListMarkup = false;
    {
        // Images are rendered at 96 dpi and scale 1, as SaveOptions4 sets them.
        imageOptions.count = 96;
        imageOptions.weight = 1.0F;
    }

    public SaveOptions2()
    {
        // Delegates with format 50, so a default instance is format 50 with preserveLayout true
        // and compatibility off.
        this(50);
    }

    public static SaveOptions2 createDefault()
    {
        SaveOptions2 options = new SaveOptions2();
        // Turning compatibility on also sets sectionFormat.enabled to true, overriding the
        // constructor's false; preserveLayout is then turned off.
        options.setUseCompat(true);
        options.setPageCount(0);
        options.setExportComments(false);
        options.setPreserveLayout(false);
        return options;
    }

    public SaveOptions2(int formatCode)
    {
        SectionState state = sectionFormat;
        state.mode = 0;
        state.allowed = true;
        // getLockLevelValue later returns this count, 96, unless it is changed.
        state.count = 96;
        state.enabled = false;
        state.scale = 1.0F;

        // Set true before the switch so that only formats 51 and 52 turn it off.
        preserveLayout = true;
        // Any code but 50, 51 or 52, such as 53, throws IllegalArgumentException here and
        // construction fails.
        setSaveFormat(formatCode);
        switch (formatCode)
        {
            case 51:
                preserveLayout = false;
                break;
            case 52:
                // Format 52 also sets zoom, page count and revision count; hasRevisionCount still
                // returns false for it because that check requires format 50.
                setZoomLevel(0);
                setPageCount(2);
                setRevisionCount(8);
                preserveLayout = false;
                break;
        }
    }

    public int getSaveFormat()
    {
        return saveFormat;
    }

    @Override
    public int getFormatId()
    {
        return saveFormat;
    }
    
    public final void setSaveFormat(int format)
    {
        switch (format)
        {
            case 50:
            case 51:
            case 52:
                break;
            default:
                throw new IllegalArgumentException("An invalid SaveFormat for this options type was chosen.");
        }

        saveFormat = format;
    }

    public final boolean isAutoFit()
    {
        return autoFit;
    }

    public int getPageCount()
    {
        return pageCount;
    }

    public final void markE()
    {
        flagE = true;
    }

    public PropertyList getPageStyle()
    {
        return pageStyle;
    }

    public final boolean isE()
    {
        return flagE;
    }

    public int getRevisionCount()
    {
        return revisionCount;
    }

    public final void markF()
    {
        flagF = true;
    }

    public final boolean isF()
    {
        return flagF;
    }

    public int getViewMode()
    {
        return viewMode;
    }
    
    public final SaveOptions2 cloneOptions() 
    {
        return (SaveOptions2)copyOptions();        
    }

    public int getColorMode()
    {
        return colorMode;
    }

    public boolean isPrintBackground()
    {
        return printBackground;
    }

    public boolean isExportOutline()
    {
        return exportOutline;
    }

    // Returns 3 for format 52; for 50 and 51 the value depends on lockType.
    public final int getStateValue()
    {
        switch (getSaveFormat())
        {
            case 50:
            case 51:
                {
                    final int gtTLockType = lockType;
                    // lockType 0 gives 1 when includeLinks is set and 0 otherwise, lockType 1
                    // gives 2, and any other lockType, such as 5, falls through to 0.
                    switch (gtTLockType)
                    {
                        case 0:
                            return includeLinks ? 1 : 0;
                        case 1:
                            return 2;
                    }

                    return 0;
                }
            case 52:
                return 3;
            default:
                return 0;
        }
    }
    
    public final boolean isLockFree()
    {
        // Depends only on lockLevel, not on lockType, which getStateValue uses.
        return lockLevel == 0;
    }

    public boolean isShowParagraphMarks()
    {
        return showParagraphMarks;
    }

    public boolean isKeepSource()
    {
        return keepSource;
    }

    public final SectionState getLayoutState()
    {
        // Each call copies isFlagged into the shared object and returns that object itself, so
        // callers see later changes and their edits affect these options.
        sectionFormat.flagged = isFlagged();
        return sectionFormat;
    }

    public boolean isFlagX()
    {
        return flagX;
    }
    
    public final boolean isLockLevel()
    {
        // True only for formats 50 or 51 with lockType 1.
        return getStateValue() == 2;
    }

    public int getZoomLevel()
    {
        return zoomLevel;
    }

    public final String getMimeType()
    {
        return mimeType;
    }

    public final boolean hasRevisionCount()
    {
        // Format 50 with revisionCount 8 gives true; format 52, whose constructor also sets 8,
        // gives false.
        return getSaveFormat() == 50 && getRevisionCount() != 0;
    }
    
    public boolean isMerged()
    {
        return merged;
    }

    public boolean isKeepFormatting()
    {
        return keepFormatting;
    }

    public final StringEncoder getStateObject()
    {
        return stateValue;
    }

    public boolean isPrintHidden()
    {
        return printHidden;
    }

    public final boolean isFlagW()
    {
        return flagW;
    }

    public boolean isUpdateFields()
    {
        return updateFields;
    }

    public boolean isExportComments()
    {
        return exportComments;
    }

    public boolean isPreserveLayout()
    {
        return preserveLayout;
    }

    public boolean isShowHidden()
    {
        return showHidden;
    }

    public void setShowHidden(boolean value)
    {
        showHidden = value;
    }

    /**
     * Format 52 is the EPUB package (51 MHTML, 50 plain HTML).
     */
    public final boolean isEpub()
    {
        return saveFormat == 52;
    }

    public boolean isUseCompat()
    {
        return useCompat;
    }

    public int getCharCount()
    {
        return charCount;
    }

    public Handler getLayout()
    {
        return layout;
    }

    public String getStyleName()
    {
        return styleName;
    }

    public String getStylePrefix()
    {
        return stylePrefix;
    }

    public int getLockLevelValue()
    {
        // Returns the section state's count, 96 after construction, not the lockLevel field.
        return sectionFormat.count;
    }

    public int getLockLevel()
    {
        return lockLevel;
    }

    public FontFormat getSectionFormat()
    {
        return sectionFormat.style;
    }

    public String getUserName()
    {
        return userName;
    }

    public String getSourceDate()
    {
        return sourceDate;
    }

    public int getLineCount()
    {
        return lineCount;
    }

    public boolean isCompact()
    {
        return compact;
    }
    
    public String getSourceName()
    {
        return sourceName;
    }

    public String getUserInitials()
    {
        return userInitials;
    }

    public int getWordCount()
    {
        return wordCount;
    }

    public Object copyOptions()
    {
        try
        {
            // The class implements Cloneable, so clone is not expected to throw here; if it does,
            // the checked exception is rethrown as IllegalStateException.
            return clone();
        }
        catch (CloneNotSupportedException ex)
        {
            throw new IllegalStateException(ex);
        }
    }

    public void setPageCount(int value)
    {
        pageCount = value;
    }

    public void setRevisionCount(int value)
    {
        revisionCount = value;
    }

    public void setExportComments(boolean value)
    {
        exportComments = value;
    }

    public void setFlagX(boolean value)
    {
        flagX = value;
    }

    public void setZoomLevel(int value)
    {
        zoomLevel = value;
    }

    public void setUseCompat(boolean value)
    {
        useCompat = value;
        // sectionFormat.enabled follows useCompat, so both change together.
        sectionFormat.enabled = value;
    }

    public void setPreserveLayout(boolean value)
    {
        preserveLayout = value;
    }

    public void setCompact(boolean value)
    {
        compact = value;
    }
    
    public boolean isEmbedFonts()
    {
        return embedFonts;
    }

    public void setExportOutline(boolean value)
    {
        includeLinks = value;
    }

    public String getDescription()
    {
        return description;
    }

    public Writable getTableOptions()
    {
        return tableOptions;
    }

    public final void setMimeType(String value)
    {
        mimeType = value;
    }

    public String getZoomText()
    {
        return zoomText;
    }

    public final void setStateObject(StringEncoder value)
    {
        // A null value throws NullPointerException with the message "value" and leaves stateValue
        // unchanged.
        Objects.requireNonNull(value, "value");

        stateValue = value;
    }

    public int getOfficeMathOutputMode()
    {
        return officeMathOutputMode;
    }

    public boolean isExtendedHeadExport()
    {
        return extendedHeadExport;
    }

    public boolean isStyleEmbeddingSkipped()
    {
        return styleEmbeddingSkipped;
    }

    public Visitor2 getDocumentPartSavingCallback()
    {
        return documentPartSavingCallback;
    }

    public boolean isExportFontResources()
    {
        return exportFontResources;
    }

    public String getFontsFolder()
    {
        return fontsFolder;
    }

    public String getFontsFolderAlias()
    {
        return fontsFolderAlias;
    }

    public boolean isExportPageSetup()
    {
        return exportPageSetup;
    }

    /** Each section gets its own numbered class so that page breaks show; off by default. */
    public boolean exportPageBreaks = false;
    /** List labels are written as HTML list tags with a CSS list-style-type; off by default. */
    public boolean exportListLabels = false;
    /** A list's number style is written as its CSS list-style-type; off by default. */
    public boolean exportListStyleType = false;
    /** Font names are resolved through the document's font table, adding the generic family. */
    public boolean genericFamilyEnabled = true;

    public boolean isExportPageBreaks()
    {
        return exportPageBreaks;
    }

    public boolean getExportListLabels()
    {
        return exportListLabels;
    }

    public boolean getExportListStyleType()
    {
        return exportListStyleType;
    }

    public boolean isGenericFamilyEnabled()
    {
        return genericFamilyEnabled;
    }

    public boolean isExportPageMargins()
    {
        return exportPageMargins;
    }

    public StateSnapshot getImageOptions()
    {
        return imageOptions;
    }

    public String getImagesFolder()
    {
        return imagesFolder;
    }

    public String getImagesFolderAlias()
    {
        return imagesFolderAlias;
    }

    public Acceptor getImageSavingCallback()
    {
        return imageSavingCallback;
    }

    public boolean isExportImagesAsBase64()
    {
        return exportImagesAsBase64;
    }

    public int getCursorPos()
    {
        return cursorPos;
    }

    public boolean isMinimalListMarkup()
    {
        return minimalListMarkup;
    }
}
