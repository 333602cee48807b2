/*
 * Holds the attributes of one content item (link targets, names, MIME type, titles) and answers
 * classification questions about them. The constructor sets every string field to empty, so the
 * text and MIME checks work on a new instance without null checks, while setters store whatever
 * they are given. isImage and isText compare MIME type or URL against a top-level type through
 * isPathPrefix. isExternal combines the link fields with the flag set by markFinished.
 */
package app.layout;

import app.core.StringUtils;

public final class ContentInfo {
    /**
     * Only the values 1, 2 and 3 are tested, by isKindOne, isKindTwo and isContainer; the
     * constructor starts it at 0.
     */
    public int kind;
    public String mimeType;
    public String name;
    public String rel;
    public String alias;
    public String src;
    public String href;
    public String target;
    public String source;
    public String altText;
    public String title;
    public String url;
    public String xmlId;
    /**
     * Set only by the constructor; there is no setter.
     */
    public int level;
    public boolean hidden;
    /**
     * Starts false and can only be switched on, through markFinished.
     */
    public boolean finished;

    public ContentInfo(int level) {
        this.mimeType = "";
        this.kind = 0;
        this.title = "";
        this.url = "";
        this.altText = "";
        this.source = "";
        this.target = "";
        this.href = "";
        this.src = "";
        this.alias = "";
        this.rel = "";
        this.name = "";
        this.xmlId = "";
        this.level = level;
    }

    /**
     * Matches what only as a whole leading segment: "image/png" and "image" pass for "image", but
     * "imagery" fails because the next character is not '/'.
     */
    public static boolean isPathPrefix(String path, String what) {
        if (!path.startsWith(what)) {
            return false;
        }
        return path.length() == what.length() || path.charAt(what.length()) == '/';
    }

    public final int getKind() {
        return this.kind;
    }

    public final String getAltText() {
        return this.altText;
    }

    public final String getSource() {
        return this.source;
    }

    public final String getTarget() {
        return this.target;
    }

    public final String getHref() {
        return this.href;
    }

    public final String getSrc() {
        return this.src;
    }

    public final String getAlias() {
        return this.alias;
    }

    public final String getRel() {
        return this.rel;
    }

    public final String getName() {
        return this.name;
    }

    public final String getXmlId() {
        return this.xmlId;
    }

    /**
     * Counts rel as a link, unlike isExternal, and needs href, src and rel to be non-null, which
     * holds from the constructor until a setter stores null.
     */
    public final boolean hasLink() {
        return this.href.length() != 0 || this.src.length() != 0 || this.rel.length() != 0;
    }

    public final String getTitle() {
        return this.title;
    }

    public final boolean isHidden() {
        return this.hidden;
    }

    public final int getLevel() {
        return this.level;
    }

    public final String getMimeType() {
        return this.mimeType;
    }

    public final boolean isContainer() {
        return this.kind == 3;
    }

    /**
     * Checks both mimeType and url, so an item with an empty MIME type still counts as an image
     * when its url is "image" or starts with "image/".
     */
    public final boolean isImage() {
        return isPathPrefix(this.mimeType, "image") || isPathPrefix(this.url, "image");
    }

    public final void setHidden(boolean value) {
        this.hidden = value;
    }

    public final void setAltText(String value) {
        this.altText = value;
    }

    public final void setKind(int value) {
        this.kind = value;
    }

    public final void setMimeType(String value) {
        this.mimeType = value;
    }

    public final void setName(String value) {
        this.name = value;
    }

    public final void setRel(String value) {
        this.rel = value;
    }

    public final void setSrc(String value) {
        this.src = value;
    }

    public final void setHref(String value) {
        this.href = value;
    }

    public final void setTarget(String value) {
        this.target = value;
    }

    public final void setUrl(String value) {
        this.url = value;
    }

    public final void setXmlId(String value) {
        this.xmlId = value;
    }

    public final void setSource(String value) {
        this.source = value;
    }

    public final void setTitle(String value) {
        this.title = value;
    }

    public final void setAlias(String value) {
        this.alias = value;
    }

    public final boolean isOctetStream() {
        return "application/octet-stream".equals(this.mimeType);
    }

    public final boolean isPlainText() {
        return "text/plain".equals(this.mimeType);
    }

    public final boolean isHtml() {
        return "text/html".equals(this.mimeType);
    }

    /**
     * True for every text type, including "text/plain" and "text/html", which isPlainText and
     * isHtml test exactly.
     */
    public final boolean isText() {
        return isPathPrefix(this.mimeType, "text");
    }

    public final void markFinished() {
        this.finished = true;
    }

    /**
     * True after markFinished even when href and src are empty; rel alone does not make an item
     * external.
     */
    public final boolean isExternal() {
        if (StringUtils.hasText(this.href) || this.finished || StringUtils.hasText(this.src)) {
            return true;
        }
        return false;
    }

    public final boolean isKindOne() {
        return this.kind == 1;
    }

    public final boolean isKindTwo() {
        return this.kind == 2;
    }
}
