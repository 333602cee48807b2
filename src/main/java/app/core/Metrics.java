package app.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The document properties written into a saved file's metadata (PDF document information and
 * XMP, XPS and PostScript comments): title, author, subject, keywords, description, category,
 * the last editor, the revision, the creating and producing applications, the three dates, and
 * the user's custom properties in the order added.
 * Unset dates stay DateTimeValue.DEFAULT, which the writers leave out.
 */
public class Metrics {
    public String title;
    public String author;
    public String subject;
    public String keywords;
    public String creator;
    public String producer;
    public DateTimeValue creationDate = DateTimeValue.DEFAULT;
    public DateTimeValue modificationDate = DateTimeValue.DEFAULT;
    public final Map<String, Object> customProperties = new LinkedHashMap<>();

    public Metrics() {
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getAuthor() {
        return author;
    }

    public final void setAuthor(String author) {
        this.author = author;
    }

    public final String getSubject() {
        return subject;
    }

    public final void setSubject(String subject) {
        this.subject = subject;
    }

    public final String getKeywords() {
        return keywords;
    }

    public final void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    /** The application the document was created with. */
    public final String getCreator() {
        return creator;
    }

    public final String getCreatorTool() {
        return creator;
    }

    public final void setCreator(String creator) {
        this.creator = creator;
    }

    /** The application that wrote this file. */
    public final String getProducer() {
        return producer;
    }

    public final String getProducerName() {
        return producer;
    }

    public final String getGeneratorName() {
        return producer;
    }

    public final void setProducer(String producer) {
        this.producer = producer;
    }

    public final DateTimeValue getCreationDate() {
        return creationDate;
    }

    public final void setCreationDate(DateTimeValue date) {
        this.creationDate = date;
    }

    public final DateTimeValue getModificationDate() {
        return modificationDate;
    }

    public final DateTimeValue getModDate() {
        return modificationDate;
    }

    public final void setModificationDate(DateTimeValue date) {
        this.modificationDate = date;
    }

    /** The document's comments (the XPS description). */
    public String description;
    public String lastModifiedBy;
    /** The revision number, as text. */
    public String revision;
    public String category;
    public DateTimeValue lastPrinted = DateTimeValue.DEFAULT;

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setLastModifiedBy(String lastModifiedBy) {
        this.lastModifiedBy = lastModifiedBy;
    }

    public final void setRevision(String revision) {
        this.revision = revision;
    }

    public final void setCategory(String category) {
        this.category = category;
    }

    public final void setLastPrinted(DateTimeValue date) {
        this.lastPrinted = date;
    }

    public final Set<Map.Entry<String, Object>> getCustomProperties() {
        return customProperties.entrySet();
    }

    public final void addCustomProperty(String name, Object value) {
        customProperties.put(name, value);
    }
}
