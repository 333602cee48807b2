/*
 * Holds six free-text document properties as public string fields with plain getters and setters.
 * The setters only assign, so writing a field directly has the same effect. No value is checked or
 * defaulted, and each getter returns null until its field is set.
 */
package app.layout;

public class DocumentMetadata extends ValuePair {
    public String description;
    public String title;
    public String subject;
    public String creator;
    public String keywords;
    public String generator;

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setGenerator(String generator) {
        this.generator = generator;
    }

    public final void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public final void setCreator(String creator) {
        this.creator = creator;
    }

    public final void setSubject(String subject) {
        this.subject = subject;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final String getKeywords() {
        return keywords;
    }

    public final String getCreator() {
        return creator;
    }

    public final String getSubject() {
        return subject;
    }

    public final String getTitle() {
        return title;
    }

    public final String getGenerator() {
        return generator;
    }
}
