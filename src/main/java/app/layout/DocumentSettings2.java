/*
 * Holds a document's settings as public fields that readers and writers set directly. The
 * constructor gives fixed starting values to the block from cloneState to punctuationKerning and
 * creates a new instance for each member object field there; every other field keeps its Java
 * default. copy() starts from a shallow Object.clone and then swaps member objects for their own
 * copies, so the two settings objects can be edited apart. The five revision view flags are read
 * together by hasBorderFlag and written together by setBorderFlags.
 */
package app.layout;

import java.util.Iterator;

/**
 * Implementing Cloneable is what lets the Object.clone call in cloneObject succeed instead of
 * throwing CloneNotSupportedException.
 */
public final class DocumentSettings2 implements Cloneable {
    /**
     * Fields from here through viewKind are not touched by the constructor, so they start as
     * false, 0 or null.
     */
    public boolean hideSpellingErrors;
    public boolean hideGrammaticalErrors;
    public boolean removePersonalInformation;
    public boolean removeDateAndTime;
    public boolean printPostScriptOverText;
    public boolean printFractionalCharacterWidth;
    public boolean printFormsData;
    public boolean embedTrueTypeFonts;
    public boolean embedSystemFonts;
    public boolean saveSubsetFonts;
    public boolean saveFormsData;
    public boolean alignBordersAndEdges;
    public boolean bordersDoNotSurroundHeader;
    public boolean bordersDoNotSurroundFooter;
    public boolean gutterAtTop;
    public boolean linkStyles;
    public boolean trackRevisions;
    public String noLineBreaksAfter;
    public boolean doNotTrackMoves;
    public boolean doNotTrackFormatting;
    public int bookFoldPrintingSheets;
    public boolean styleLockTheme;
    public boolean styleLockQFSet;
    public int multiplePagesMode;
    public int noLineBreaksLanguage;
    public boolean evenAndOddHeaders;
    public int defaultImageDpi;
    public boolean doNotShadeFormData;
    public boolean strictFirstAndLastChars;
    public boolean doNotEmbedSmartTags;
    public boolean showEnvelope;
    public boolean saveInvalidXml;
    public int rsidRoot;
    public boolean ignoreMixedContent;
    public boolean alwaysShowPlaceholderText;
    public String noLineBreaksBefore;
    public boolean doNotDemarcateInvalidXml;
    public boolean saveXmlDataOnly;
    public boolean useXsltWhenSaving;
    public boolean showXmlTags;
    public boolean alwaysMergeEmptyNamespace;
    public boolean doNotIncludeSubdocsInStats;
    public boolean doNotAutoCompressPictures;
    public boolean updateFields;
    public boolean forceUpgrade;
    public boolean chartTrackingRefBased;
    public boolean discardImageEditingData;
    public boolean optimizeForBrowser;
    public String saveThroughXslt;
    public boolean relyOnVml;
    public boolean allowPng;
    public boolean doNotRelyOnCss;
    public int browserTarget;
    public boolean doNotSaveWebPagesAsSingleFile;
    public boolean doNotOrganizeInFolder;
    public boolean doNotUseLongFileNames;
    public boolean htmlDocument;
    public boolean widowControl;
    public boolean dispConsPS;
    public boolean autoFormatAsYouTyping;
    public String docId;
    public String webPageEncoding;
    public boolean print2BContent;
    public boolean printAndDisplayAnnotations;
    public int viewKind;
    /**
     * From here to punctuationKerning each field is assigned in the constructor, and the
     * reference-typed ones get a new instance for each settings object.
     */
    public CloneableState cloneState;
    public int proofStateSpelling;
    public int proofStateGrammar;
    public String attachedTemplate;
    public FlagSet flagSet;
    public int stylePaneSortMethod;
    public int documentType;
    public boolean printAllHangingPunctuation;
    public int codePageDefault;
    public StyleOptions styleOptions;
    public boolean revisionViewComments;
    public boolean revisionViewFormatting;
    public boolean revisionViewInkAnnotations;
    public boolean revisionViewInsDel;
    public boolean revisionViewMarkup;
    public BorderSettings borderSettings;
    public ProtectionSettings protectionSettings;
    public int defaultTabStop;
    public LayoutSettings layoutSettings;
    public int clickAndTypeStyle;
    public int defaultTableStyle;
    public int drawingGridHorizontalSpacing;
    public int drawingGridVerticalSpacing;
    public int displayHorizontalDrawingGridEvery;
    public int displayVerticalDrawingGridEvery;
    public boolean useMarginsForDrawingGridOrigin;
    public int drawingGridHorizontalOrigin;
    public int drawingGridVerticalOrigin;
    public int characterSpacingControl;
    public int natureNoted;
    public int pixelsPerInch;
    public int targetScreenSize;
    public boolean validateAgainstSchema;
    public IntSet intSet;
    public PageSetup pageSetup;
    public CompatibilitySettings compatSettings;
    public RenderOptions renderOptions;
    public SizeSpec sizeSpec;
    public TextProperties textProperties;
    /**
     * Items are QualifiedName objects; copy() casts each one to that type, so anything else stored
     * here would fail there with a ClassCastException.
     */
    public ItemList4 libraryEntries;
    /**
     * Holds StringPair2 items; copy() rebuilds it by attaching each pair's first and second values
     * to a new SchemaSet.
     */
    public SchemaSet schemaSet;
    public int outlineLevel;
    public boolean punctuationKerning;
    // Settings only the binary and RTF formats carry; Java defaults apply.
    public boolean supressBORS;
    public boolean supressTBRules;
    public boolean mwSmallCaps;
    public boolean useMWPrintMerge;
    public boolean fieldOptionsLocked;
    public boolean documentDirtyForLayout;
    public boolean defaultKinsoku;
    public boolean gridDisplay;
    public boolean grammarChecked;
    public boolean hideLastVersion;
    public boolean snapBorder;
    public boolean includeHeader;
    public boolean hasVersions;
    public boolean autoVersioning;
    public boolean revMarkingDisplay;
    public boolean useSmallCaps;
    public boolean loadOverrideFormat;
    public boolean loadAutoVersionComments;
    public boolean loadSharedComments;
    public boolean loadDeleteFormat;
    public boolean loadReplaceFormat;
    public boolean dontAutofitConstrainedTables;
    public boolean dontVertical;
    public boolean useWord97LineBreakingRules;
    public boolean dontLineBreakBetweenAsianAndLatin;
    public boolean doNotSupressPGSPRMS;
    public boolean automaticallyUpdateStyles;
    public boolean headerFieldsOnlyFromTemplate;
    public boolean enforceStylesLock;
    public boolean enableRsidTracking;
    public boolean enableRsidBkmkTrackingOnEmpty;
    public boolean enableMathRsidTracking;
    public boolean enableRsidProperties;
    public boolean showPasswordAlways;
    public boolean suppressBorders;
    public boolean locked;
    public boolean lockedTheme;
    public boolean formsProtected;
    public boolean annotationsProtected;
    public boolean compatibleVersion;
    /**
     * Set by the RTF settings filter as soon as it is created.
     */
    public boolean compatFlag;
    /**
     * Set by the RTF \trackmoves word.
     */
    public boolean pageSet;
    /**
     * Like the boolean block above, these ints and strings are never assigned by the constructor
     * and start as 0 or null.
     */
    public int buildSource;
    public int noGrammarMode;
    public int noSpellingMode;
    public int userProtectionHash;
    public int rsidLastText;
    public int pageColor;
    public String documentLanguageName;
    public String documentLanguageNameOther;
    /**
     * A hidden table row stays hidden only while every earlier row of its table is hidden too
     * (LayoutConverter's row style). Off unless a reader sets it.
     */
    public boolean hiddenRowsFollowPrevious;
    /** The color scheme mapping a DOC file keeps (FIB pair fcColorSchemeMapping), as text. */
    public String decodedValue;
    /** How many names the DOC file's saved-by table holds (FIB pair fcSttbSavedBy). */
    public int listCount;
    /** The language id of the program that wrote the DOC file (FIB lid). */
    public int languageId;

    /**
     * Fields not set here keep Java defaults. For example, the string settings start as null while
     * attachedTemplate starts as "".
     */
    public DocumentSettings2() {
        // Each member object is created here rather than shared, so two settings objects built by
        // this constructor hold separate instances.
        this.cloneState = new CloneableState();
        this.proofStateSpelling = 0;
        this.proofStateGrammar = 0;
        this.attachedTemplate = "";
        this.flagSet = new FlagSet();
        this.stylePaneSortMethod = 2;
        this.documentType = 0;
        this.printAllHangingPunctuation = false;
        this.codePageDefault = 0;
        this.styleOptions = new StyleOptions();
        // All five revision view flags start true, so hasBorderFlag() returns true on a new
        // instance until setBorderFlags(false) clears them.
        this.revisionViewComments = true;
        this.revisionViewFormatting = true;
        this.revisionViewInkAnnotations = true;
        this.revisionViewInsDel = true;
        this.revisionViewMarkup = true;
        this.borderSettings = new BorderSettings();
        this.protectionSettings = new ProtectionSettings();
        this.defaultTabStop = 720;
        this.layoutSettings = new LayoutSettings();
        this.clickAndTypeStyle = 0;
        this.defaultTableStyle = 4095;
        this.drawingGridHorizontalSpacing = 180;
        this.drawingGridVerticalSpacing = 180;
        this.displayHorizontalDrawingGridEvery = 1;
        this.displayVerticalDrawingGridEvery = 1;
        this.useMarginsForDrawingGridOrigin = true;
        this.drawingGridHorizontalOrigin = 1800;
        this.drawingGridVerticalOrigin = 1440;
        this.characterSpacingControl = 0;
        this.natureNoted = 0;
        this.pixelsPerInch = 96;
        this.targetScreenSize = 3;
        this.validateAgainstSchema = true;
        this.intSet = new IntSet();
        this.pageSetup = new PageSetup();
        this.compatSettings = new CompatibilitySettings();
        this.renderOptions = new RenderOptions();
        this.sizeSpec = new SizeSpec();
        this.textProperties = new TextProperties();
        this.libraryEntries = new ItemList4();
        this.schemaSet = new SchemaSet();
        this.outlineLevel = 9;
        this.punctuationKerning = true;
    }

    /**
     * Object.clone copies every field value, so member objects stay shared with the original until
     * copy() replaces them; CloneNotSupportedException cannot occur because the class implements
     * Cloneable, and it is turned into an unchecked IllegalStateException so callers need no
     * throws clause.
     */
    public Object cloneObject() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The five revision view flags are always set together here. hasBorderFlag is true if any one
     * of them is set.
     */
    public void setBorderFlags( boolean value ) {
        // After setBorderFlags(false) every flag is false and hasBorderFlag() returns false;
        // setting any single flag back to true makes it return true again.
        this.revisionViewComments = value;
        this.revisionViewFormatting = value;
        this.revisionViewInkAnnotations = value;
        this.revisionViewInsDel = value;
        this.revisionViewMarkup = value;
    }

    public boolean isPrintAllHangingPunctuation() {
        return this.printAllHangingPunctuation;
    }

    public void setPrintAllHangingPunctuation( boolean value ) {
        this.printAllHangingPunctuation = value;
    }

    /**
     * Short-circuits at the first true flag in the order listed.
     */
    public boolean hasBorderFlag() {
        return this.revisionViewComments
            || this.revisionViewFormatting
            || this.revisionViewInkAnnotations
            || this.revisionViewInsDel
            || this.revisionViewMarkup;
    }

    /**
     * Returns a copy whose member objects are replaced one by one with each type's own copy,
     * duplicate or cloneDetached result, or are rebuilt, while primitives and strings come
     * straight from the shallow clone; sharing strings is harmless because Java strings are
     * immutable.
     */
    public DocumentSettings2 copy() {
        // The shallow clone starts out sharing every member object with this instance; the
        // assignments below replace those references on the copy only.
        DocumentSettings2 settings = (DocumentSettings2) cloneObject();
        settings.cloneState = cloneState.copy();
        settings.styleOptions = styleOptions.copy();
        settings.borderSettings = borderSettings.copy();
        settings.protectionSettings = protectionSettings.copy();
        // The cloneDetached result is cast back to PageSetup to fit the field.
        settings.pageSetup = (PageSetup) pageSetup.cloneDetached();
        settings.compatSettings = compatSettings.copy();
        settings.renderOptions = renderOptions.duplicate();
        settings.layoutSettings = layoutSettings.copy();
        // FlagSet is rebuilt from the original's getFlags() value instead of being copied through
        // a method.
        settings.flagSet = new FlagSet(this.flagSet.getFlags());
        settings.sizeSpec = sizeSpec.copy();
        settings.textProperties = textProperties.duplicate();
        // Builds a new ItemList4 and adds a copy() of each QualifiedName entry, so adding or
        // removing entries in one list leaves the other unchanged.
        ItemList4 newLibraryEntries = new ItemList4();
        Iterator entries = libraryEntries.iterator();
        while (entries.hasNext()) {
            QualifiedName entry = (QualifiedName) entries.next();
            newLibraryEntries.add(entry.copy());
        }
        settings.libraryEntries = newLibraryEntries;
        // Rebuilt through attachSchema, so whatever rules attachSchema applies to new pairs also
        // apply while copying.
        SchemaSet newMappings = new SchemaSet();
        Iterator mappings = schemaSet.iterator();
        while (mappings.hasNext()) {
            StringPair2 strPair = (StringPair2) mappings.next();
            newMappings.attachSchema(strPair.getFirst(), strPair.getSecond());
        }
        settings.schemaSet = newMappings;
        return settings;
    }
}
