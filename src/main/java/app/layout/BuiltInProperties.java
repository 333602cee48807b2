/*
 * Keeps each property as an attribute of the inherited set under one canonical name, such as
 * "Author", "LastSavedTime" or "RevisionNumber", and every alias accessor routes to the getter or
 * setter of that name. Reads go through getString, getInt and getDate, which fall back to the
 * empty value of their kind when the entry is absent or holds a value of another kind. Writes go
 * through put, which turns null into the default that defaultValue picks by name. getProperty and
 * customProperty add a missing entry before returning it.
 */
package app.layout;

import app.core.DateTimeValue;

/**
 * The built-in document properties (title, author, counts, dates), kept by their built-in names
 * like the custom ones. The readers and writers of each format use their own names for the same
 * property (OOXML "creator" and "modified", RTF "operator" and "revtim", ODF "initial-creator" and
 * "date"); these all reach the one entry. An absent text reads as "", an absent number as 0, an
 * absent date as {@link DateTimeValue#EMPTY}.
 */
public class BuiltInProperties extends AttributeSet {

    /** The hyperlinks of the summary information stream (PID_LINKBASE), when the file held them. */
    public NameTable hyperlinks;

    /**
     * Gives an empty set of this subclass rather than of the base class.
     */
    @Override
    public AttributeSet newEmpty() {
        return new BuiltInProperties();
    }

    /**
     * The result of the inherited copy is cast back to this class; hyperlinks is a field of this
     * subclass, so it is assigned after the copy.
     */
    public final BuiltInProperties duplicate() {
        BuiltInProperties copy = (BuiltInProperties) copy();
        // Only the reference is assigned, so both sets refer to the same table object and a change
        // to its entries shows in both.
        copy.hyperlinks = hyperlinks;
        return copy;
    }

    public final boolean contains(String name) {
        return hasAttribute(name);
    }

    public final DocumentProperty get(String name) {
        return getAttribute(name);
    }

    public final DocumentProperty set(String name, Object value) {
        return setAttribute(name, value);
    }

    /** Returns the property of that name, adding it with the default of its kind when absent. */
    public final DocumentProperty getProperty(String name) {
        // The default depends on the name: getProperty("Pages") adds the number 0, while
        // getProperty("Title") adds "".
        return getOrPutAttribute(name, defaultValue(name));
    }

    /** Properties the built-in names don't cover (Language, DocumentVersion): added as text. */
    public final DocumentProperty customProperty(String name) {
        // Unlike getProperty, the added default is text for every name, even a name that
        // defaultValue would give a number.
        return getOrPutAttribute(name, "");
    }

    public final DocumentProperty getCustomField(String name) {
        return customProperty(name);
    }

    /**
     * Names not listed here, including Thumbnail and TitlesOfParts, default to ""; their getters
     * treat that value as absent and give null or an empty array.
     */
    private static Object defaultValue(String name) {
        // A switch on a String throws NullPointerException when name is null.
        switch (name) {
            case "CreateTime":
            case "LastSavedTime":
            case "LastPrinted":
                return DateTimeValue.EMPTY;
            case "RevisionNumber":
            case "TotalEditingTime":
            case "Pages":
            case "Words":
            case "Characters":
            case "CharactersWithSpaces":
            case "Lines":
            case "Paragraphs":
            case "Bytes":
            case "Security":
            case "Version":
            case "RowCount":
                return 0;
            default:
                return "";
        }
    }

    private String getString(String name) {
        // getAttribute is called only for names that exist, and an absent name reads as "" without
        // anything being added.
        DocumentProperty p = hasAttribute(name) ? getAttribute(name) : null;
        // Any other stored kind is turned into text with toString, so a number 12 stored under a
        // text name reads as "12".
        return p == null || p.getRawValue() == null ? "" : p.getRawValue().toString();
    }

    private int getInt(String name) {
        DocumentProperty p = hasAttribute(name) ? getAttribute(name) : null;
        // Only Number values count, and they are narrowed with intValue: a Long of 4294967297
        // reads as 1, a Double of 2.9 reads as 2, and the text "5" reads as 0.
        return p != null && p.getRawValue() instanceof Number ? ((Number) p.getRawValue()).intValue() : 0;
    }

    private DateTimeValue getDate(String name) {
        DocumentProperty p = hasAttribute(name) ? getAttribute(name) : null;
        // A value of any other kind, such as a date stored as text, reads as the empty date.
        return p != null && p.getRawValue() instanceof DateTimeValue ? (DateTimeValue) p.getRawValue()
                : DateTimeValue.EMPTY;
    }

    private void put(String name, Object value) {
        // setTitle(null) therefore stores "" and setCreated(null) stores the empty date, so the
        // text, number and date getters read "", 0 or the empty date rather than null.
        setAttribute(name, value == null ? defaultValue(name) : value);
    }

    // Text properties

    public final String getTitle() { return getString("Title"); }
    public final void setTitle(String value) { put("Title", value); }

    public final String getSubject() { return getString("Subject"); }
    public final void setSubject(String value) { put("Subject", value); }

    public final String getAuthor() { return getString("Author"); }
    public final void setAuthor(String value) { put("Author", value); }

    /** OOXML dc:creator: the author. */
    public final String getCreator() { return getAuthor(); }
    /**
     * The creator and the initial creator are both the author, so setting either one replaces the
     * value the other reads.
     */
    public final void setCreator(String value) { setAuthor(value); }

    /** ODF meta:initial-creator: the author. */
    public final String getInitialCreator() { return getAuthor(); }
    public final void setInitialCreator(String value) { setAuthor(value); }

    public final String getKeywords() { return getString("Keywords"); }
    public final void setKeywords(String value) { put("Keywords", value); }

    public final String getComments() { return getString("Comments"); }
    public final void setComments(String value) { put("Comments", value); }
    /**
     * setComment and setDocComment also write "Comments", the entry the description accessors read
     * and write.
     */
    public final void setComment(String value) { setComments(value); }
    public final void setDocComment(String value) { setComments(value); }

    /** OOXML/ODF dc:description: the comments. */
    public final String getDescription() { return getComments(); }
    public final void setDescription(String value) { setComments(value); }

    public final String getTemplate() { return getString("Template"); }
    public final void setTemplate(String value) { put("Template", value); }
    public final void setTemplateHref(String value) { setTemplate(value); }

    public final String getLastSavedBy() { return getString("LastSavedBy"); }
    public final String getLastAuthor() { return getLastSavedBy(); }
    public final String getLastModifiedBy() { return getLastSavedBy(); }
    /**
     * The setter's name differs from the stored name: it writes "LastSavedBy", which
     * getLastSavedBy, getLastAuthor, getLastModifiedBy and getOperator all read.
     */
    public final void setLastModifiedBy(String value) { put("LastSavedBy", value); }
    /** RTF \operator: the person who last changed the document. */
    public final String getOperator() { return getLastSavedBy(); }
    public final void setOperator(String value) { setLastModifiedBy(value); }

    /**
     * The application name is stored under "NameOfApplication".
     */
    public final String getApplication() { return getString("NameOfApplication"); }
    public final void setApplication(String value) { put("NameOfApplication", value); }
    /** ODF meta:generator: the application that wrote the file. */
    public final void setGenerator(String value) { setApplication(value); }

    public final String getCategory() { return getString("Category"); }
    public final void setCategory(String value) { put("Category", value); }

    public final String getManager() { return getString("Manager"); }
    public final void setManager(String value) { put("Manager", value); }

    public final String getCompany() { return getString("Company"); }
    public final void setCompany(String value) { put("Company", value); }

    public final String getHyperlinkBase() { return getString("HyperlinkBase"); }
    public final void setHyperlinkBase(String value) { put("HyperlinkBase", value); }

    public final String getContentStatus() { return getString("ContentStatus"); }
    public final void setContentStatus(String value) { put("ContentStatus", value); }

    public final String getContentType() { return getString("ContentType"); }
    public final void setContentType(String value) { put("ContentType", value); }

    // Dates

    public final DateTimeValue getCreated() { return getDate("CreateTime"); }
    /**
     * The creation date is stored under "CreateTime", and the three setters below all write that
     * entry.
     */
    public final DateTimeValue getCreatedTime() { return getCreated(); }
    public final void setCreated(DateTimeValue value) { put("CreateTime", value); }
    public final void setCreatedDate(DateTimeValue value) { setCreated(value); }
    public final void setCreationDate(DateTimeValue value) { setCreated(value); }

    public final DateTimeValue getLastSavedTime() { return getDate("LastSavedTime"); }
    public final DateTimeValue getLastSaved() { return getLastSavedTime(); }
    public final DateTimeValue getModified() { return getLastSavedTime(); }
    /** RTF \revtim: the time of the last revision, that is of the last save. */
    public final DateTimeValue getRevised() { return getLastSavedTime(); }
    public final DateTimeValue getRevisedTime() { return getLastSavedTime(); }
    /**
     * Writes "LastSavedTime", which setModifiedDate, setRevised and setDate also write, and which
     * getLastSaved, getModified, getRevised and getRevisedTime read.
     */
    public final void setModified(DateTimeValue value) { put("LastSavedTime", value); }
    public final void setModifiedDate(DateTimeValue value) { setModified(value); }
    public final void setRevised(DateTimeValue value) { setModified(value); }
    /** ODF dc:date: the time of the last change. */
    public final void setDate(DateTimeValue value) { setModified(value); }

    public final DateTimeValue getLastPrinted() { return getDate("LastPrinted"); }
    public final DateTimeValue getPrinted() { return getLastPrinted(); }
    public final DateTimeValue getPrintedTime() { return getLastPrinted(); }
    public final void setLastPrinted(DateTimeValue value) { put("LastPrinted", value); }
    public final void setPrinted(DateTimeValue value) { setLastPrinted(value); }
    public final void setPrintDate(DateTimeValue value) { setLastPrinted(value); }

    /** Gives an absent creation or last-save date the document's current time (after a load). */
    public final void applyDefaultDates(DateTimeValue now) {
        // The test is equality with the empty date. A date set to the empty date, or set with
        // null, is replaced, and so is a stored value of another kind, because getDate reads it as
        // empty. The two dates are checked independently of each other.
        if (DateTimeValue.isEqual(getCreated(), DateTimeValue.EMPTY)) setCreated(now);
        if (DateTimeValue.isEqual(getLastSavedTime(), DateTimeValue.EMPTY)) setModified(now);
    }

    // Numbers

    public final int getRevisionNumber() { return getInt("RevisionNumber"); }
    public final int getRevision() { return getRevisionNumber(); }
    /** ODF meta:editing-cycles: how often the document was saved, the revision number. */
    public final int getEditingCycles() { return getRevisionNumber(); }
    /**
     * The revision and the editing cycles share "RevisionNumber", so setEditingCycles overwrites
     * the revision.
     */
    public final void setRevision(int value) { put("RevisionNumber", value); }
    public final void setEditingCycles(int value) { setRevision(value); }

    /** Total editing time in minutes. */
    public final int getTotalTime() { return getInt("TotalEditingTime"); }
    public final int getEditMinutes() { return getTotalTime(); }
    public final int getEditingMinutes() { return getTotalTime(); }
    public final int getEditingTime() { return getTotalTime(); }
    /**
     * All the editing-time aliases write the single "TotalEditingTime" entry.
     */
    public final void setTotalTime(int value) { put("TotalEditingTime", value); }
    public final void setEditingMinutes(int value) { setTotalTime(value); }
    public final void setEditingDuration(int value) { setTotalTime(value); }

    public final int getPages() { return getInt("Pages"); }
    public final int getPageCount() { return getPages(); }
    public final void setPages(int value) { put("Pages", value); }
    public final void setPageCount(int value) { setPages(value); }

    public final int getWords() { return getInt("Words"); }
    public final int getWordCount() { return getWords(); }
    public final void setWords(int value) { put("Words", value); }
    public final void setWordCount(int value) { setWords(value); }

    /** Characters without spaces. */
    public final int getCharacters() { return getInt("Characters"); }
    public final int getCharCount() { return getCharacters(); }
    public final int getCharacterCount() { return getCharacters(); }
    public final int getNonWhitespaceCount() { return getCharacters(); }
    /**
     * "Characters" and "CharactersWithSpaces" are separate entries, and setting one leaves the
     * other unchanged.
     */
    public final void setCharacters(int value) { put("Characters", value); }
    public final void setCharCount(int value) { setCharacters(value); }
    public final void setCharacterCount(int value) { setCharacters(value); }
    public final void setNonWhitespaceCharacterCount(int value) { setCharacters(value); }

    public final int getCharactersWithSpaces() { return getInt("CharactersWithSpaces"); }
    public final int getCharCountWithSpaces() { return getCharactersWithSpaces(); }
    public final void setCharactersWithSpaces(int value) { put("CharactersWithSpaces", value); }
    public final void setCharCountWithSpaces(int value) { setCharactersWithSpaces(value); }

    public final int getLines() { return getInt("Lines"); }
    public final void setLines(int value) { put("Lines", value); }

    public final int getParagraphs() { return getInt("Paragraphs"); }
    public final int getParagraphCount() { return getParagraphs(); }
    public final void setParagraphs(int value) { put("Paragraphs", value); }
    public final void setParagraphCount(int value) { setParagraphs(value); }

    /** ODF meta:row-count (table rows). */
    public final int getRowCount() { return getInt("RowCount"); }
    public final void setRowCount(int value) { put("RowCount", value); }

    public final int getBytes() { return getInt("Bytes"); }
    public final void setBytes(int value) { put("Bytes", value); }

    /**
     * The document security value is stored under "Security", which defaults to 0.
     */
    public final int getDocSecurity() { return getInt("Security"); }
    public final void setDocSecurity(int value) { put("Security", value); }

    /** The version of the application that wrote the file (major in the high word). */
    public final int getVersion() { return getInt("Version"); }
    /**
     * For example, 786432 is 12 shifted left by 16 bits, so getVersion() >>> 16 gives the major 12
     * and the low word is 0.
     */
    public final void setVersion(int value) { put("Version", value); }
    public final void setAppVersion(int value) { setVersion(value); }

    // Other values

    public final byte[] getThumbnail() {
        DocumentProperty p = hasAttribute("Thumbnail") ? getAttribute("Thumbnail") : null;
        // Anything other than a byte array reads as null, including the "" that getProperty adds
        // for this name.
        return p != null && p.getRawValue() instanceof byte[] ? (byte[]) p.getRawValue() : null;
    }

    public final String[] getTitlesOfParts() {
        DocumentProperty p = hasAttribute("TitlesOfParts") ? getAttribute("TitlesOfParts") : null;
        // An absent or mistyped entry gives a new empty array on each call.
        return p != null && p.getRawValue() instanceof String[] ? (String[]) p.getRawValue() : new String[0];
    }

    /**
     * null is stored as an empty array, so the entry keeps its array kind instead of getting the
     * "" that defaultValue would give.
     */
    public final void setTitlesOfParts(String[] value) { put("TitlesOfParts", value == null ? new String[0] : value); }

    /**
     * Heading pairs likewise keep an array kind when given null.
     */
    public final void setHeadingPairs(Object[] value) { put("HeadingPairs", value == null ? new Object[0] : value); }
}
