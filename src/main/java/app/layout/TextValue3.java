/*
 * Paint that holds a color as a hex string. It evaluates to an opaque Color2, or to Color2.EMPTY
 * when the string is empty. A null content is treated as empty text everywhere through getContent,
 * which also stores the empty string.
 */
package app.layout;

import app.core.CharUtil;
import app.core.Color2;
import app.core.ObjectUtils;
import app.core.StringUtils;

public final class TextValue3 extends Paint2 {
    public String content;
    public String altText;

    public static Color2 toColor(String str) {
        // OR-ing with -16777216, which is 0xFF000000, forces full alpha, so parsing "FF0000" gives
        // 0xFFFF0000.
        return new Color2(CharUtil.parseHex(str) | (-16777216));
    }

    public static TextValue3 fromColor2(Color2 color2) {
        TextValue3 textValue = new TextValue3();
        // substring(2) drops the first two characters of the hex text, so an eight-digit ARGB
        // string keeps only its six RGB digits.
        textValue.content = CharUtil.toHexString(color2.getArgb()).substring(2);
        return textValue;
    }

    @Override
    public final boolean isNone() {
        return !StringUtils.hasText(this.content);
    }

    @Override
    public final Paint2 copy() {
        TextValue3 textValue = new TextValue3();
        textValue.setContent(getContent());
        textValue.setAltText(this.altText);
        copyInto(textValue);
        return textValue;
    }

    @Override
    public final int getType() {
        return 0;
    }

    @Override
    public final Color2 evaluate(TableLookup tableLookup) {
        // getContent turns a null content into "", so the empty case also covers unset content.
        return getContent().length() == 0 ? Color2.EMPTY : toColor(getContent());
    }

    @Override
    public final boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        // Both sides go through getContent, so null content and "" compare as equal.
        return ObjectUtils.equalsSafe(((TextValue3) obj).getContent(), getContent());
    }

    @Override
    public final int hashCode() {
        // Hashing uses getContent for the same reason, which keeps it in step with equals for null
        // content.
        return super.hashCode() ^ getContent().hashCode();
    }

    public final String getContent() {
        if (this.content == null) {
            this.content = "";
        }
        return this.content;
    }

    public final void setContent(String str) {
        this.content = str;
    }

    public final String getAltText() {
        return this.altText;
    }

    public final void setAltText(String str) {
        this.altText = str;
    }
}
