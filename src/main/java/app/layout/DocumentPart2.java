/*
 * Holds one diagram layout definition as plain mutable state. A reader fills it through the
 * setters after construction, and consumers read it back through the getters. No method checks or
 * transforms a value: each setter stores exactly what it is given, and each getter returns the
 * stored field.
 */
package app.layout;

import app.core.StringKeyMap;

/**
 * A diagram layout definition (dgm:layoutDef) as read from its part: identity, titles and
 * descriptions per language, categories, the sample, style and color data models, the root
 * layout node and the extension list.
 */
public final class DocumentPart2 {
    /**
     * Set once by the constructor; there is no setter for it.
     */
    public String fileName;
    /** uniqueId */
    public String title = "";
    /** minVer */
    public String author = "";
    /** defStyle */
    public String description = "";
    /** The dgm:title entries. */
    public StringPair3[] fonts = new StringPair3[0];
    /** The dgm:desc entries. */
    public StringPair3[] styles = new StringPair3[0];
    /** The dgm:catLst entries. */
    public IndexedText[] images;
    /** dgm:sampData */
    public ShapeProperties2 headerPart;
    /** dgm:styleData */
    public ShapeProperties2 bodyPart;
    /** dgm:clrData */
    public ShapeProperties2 footerPart;
    /** The top-level dgm:layoutNode. */
    public SectionNode settings;
    public StringKeyMap<ObjectState> extensions;

    /**
     * Only the file name is set here. title, author and description start as empty strings, and
     * fonts and styles start as empty arrays. images, the three ShapeProperties2 fields, settings
     * and extensions stay null until their setters run.
     */
    public DocumentPart2(String fileName) {
        this.fileName = fileName;
    }

    public final String getFileName() {
        return this.fileName;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String value) {
        this.title = value;
    }

    public final String getAuthor() {
        return this.author;
    }

    public final void setAuthor(String value) {
        this.author = value;
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setDescription(String value) {
        this.description = value;
    }

    public final StringPair3[] getFonts() {
        return this.fonts;
    }

    /**
     * The array reference is kept as given, not copied, so later changes to its elements show
     * through getFonts. setStyles and setImages behave the same way.
     */
    public final void setFonts(StringPair3[] value) {
        this.fonts = value;
    }

    public final StringPair3[] getStyles() {
        return this.styles;
    }

    public final void setStyles(StringPair3[] value) {
        this.styles = value;
    }

    /**
     * Unlike getFonts and getStyles, this returns null when setImages has never been called.
     */
    public final IndexedText[] getImages() {
        return this.images;
    }

    public final void setImages(IndexedText[] value) {
        this.images = value;
    }

    public final ShapeProperties2 getHeaderPart() {
        return this.headerPart;
    }

    public final void setHeaderPart(ShapeProperties2 value) {
        this.headerPart = value;
    }

    public final ShapeProperties2 getBodyPart() {
        return this.bodyPart;
    }

    public final void setBodyPart(ShapeProperties2 value) {
        this.bodyPart = value;
    }

    public final ShapeProperties2 getFooterPart() {
        return this.footerPart;
    }

    public final void setFooterPart(ShapeProperties2 value) {
        this.footerPart = value;
    }

    public final SectionNode getSettings() {
        return this.settings;
    }

    public final void setSettings(SectionNode value) {
        this.settings = value;
    }

    public final StringKeyMap<ObjectState> getExtensions() {
        return this.extensions;
    }

    /**
     * Passing null clears the map, and getExtensions then returns null.
     */
    public final void setExtensions(StringKeyMap<ObjectState> value) {
        this.extensions = value;
    }
}
