/*
 * Groups the four values that describe one package part: its name, content type, relationship id
 * and the Footnote used as its serializer; the constructor sets them and the getters return them
 * unchanged.
 */
package app.layout;

public final class PartDescriptor {

    public String partName;
    public String contentType;
    public String relId;
    public Footnote serializer;

    public PartDescriptor(String partName, String contentType, String relId, Footnote serializer) {
        this.partName = partName;
        this.contentType = contentType;
        this.relId = relId;
        this.serializer = serializer;
    }

    public Footnote getSerializer() {
        return serializer;
    }

    public String getRelId() {
        return relId;
    }

    public String getContentType() {
        return contentType;
    }

    public String getPartName() {
        return partName;
    }
}
