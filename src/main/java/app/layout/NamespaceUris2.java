/*
 * Maps between the strict and transitional forms of document-format namespace URIs and sorts URIs
 * into groups. Two parallel 34-entry tables hold the same namespace at the same index in each
 * form. getUri and the instance getters pick a table by the strict flag, and toStrictUri and
 * toTransitionalUri translate by index. A static block fills three membership lists from those
 * tables and from literals, and the is...Namespace tests search those lists by string equality.
 */
package app.layout;

import app.core.ListUtils;
import app.core.Text2;
import java.util.ArrayList;

public final class NamespaceUris2 {
    /**
     * Filled once in the static block with transitional entries 14–20: markup compatibility,
     * canvas, drawing, group, ink, shape and the entry getWord2010Uri returns.
     */
    public static ArrayList<String> WORDPROCESSING_URIS = new ArrayList();
    /**
     * Holds entries 28–33, the six chartex namespaces, for isChartexNamespace.
     */
    public static ArrayList<String> CHARTEX_URIS = new ArrayList();
    /**
     * Holds three URN-form namespaces plus the transitional math namespace; the strict math
     * namespace at index 27 of STRICT_URIS is not listed, so isLegacyNamespace returns false for
     * it.
     */
    public static ArrayList<String> LEGACY_URIS = new ArrayList();
    /**
     * Index order is a contract: the getters, the static block and both translation methods assume
     * entry i here and entry i of TRANSITIONAL_URIS name the same namespace, so entries must be
     * added or moved in both tables together. Indices run 0–33.
     */
    public static String[] STRICT_URIS = new String[]{"http://purl.oclc.org/ooxml/officeDocument/relationships",
            "http://purl.oclc.org/ooxml/wordprocessingml/main", "http://schemas.microsoft.com/office/word/2006/wordml",
            "http://schemas.openxmlformats.org/schemaLibrary/2006/main",
            "http://purl.oclc.org/ooxml/officeDocument/customXml",
            "http://purl.oclc.org/ooxml/drawingml/wordprocessingDrawing",
            "http://purl.oclc.org/ooxml/drawingml/main", "http://purl.oclc.org/ooxml/drawingml/picture",
            "http://purl.oclc.org/ooxml/drawingml/diagram", "http://purl.oclc.org/ooxml/drawingml/chart",
            "http://purl.oclc.org/ooxml/drawingml/lockedCanvas", "http://schemas.microsoft.com/office/2006/activeX",
            "http://schemas.openxmlformats.org/package/2006/digital-signature",
            "http://schemas.microsoft.com/office/2006/digsig",
            "http://schemas.openxmlformats.org/markup-compatibility/2006",
            "http://schemas.microsoft.com/office/word/2010/wordprocessingCanvas",
            "http://schemas.microsoft.com/office/word/2010/wordprocessingDrawing",
            "http://schemas.microsoft.com/office/word/2010/wordprocessingGroup",
            "http://schemas.microsoft.com/office/word/2010/wordprocessingInk",
            "http://schemas.microsoft.com/office/word/2010/wordprocessingShape",
            "http://schemas.microsoft.com/office/word/2010/wordml",
            "http://schemas.microsoft.com/office/word/2012/wordml",
            "http://schemas.microsoft.com/office/2011/relationships/chartColorStyle",
            "http://schemas.microsoft.com/office/2011/relationships/chartStyle",
            "http://schemas.microsoft.com/office/drawing/2008/diagram",
            "http://schemas.microsoft.com/office/drawing/2007/8/2/chart",
            "http://purl.oclc.org/ooxml/drawingml/chartDrawing",
            "http://purl.oclc.org/ooxml/officeDocument/math", "http://schemas.microsoft.com/office/drawing/2014/chartex",
            "http://schemas.microsoft.com/office/drawing/2015/9/8/chartex",
            "http://schemas.microsoft.com/office/drawing/2015/10/21/chartex",
            "http://schemas.microsoft.com/office/drawing/2016/5/9/chartex",
            "http://schemas.microsoft.com/office/drawing/2016/5/10/chartex",
            "http://schemas.microsoft.com/office/drawing/2016/5/11/chartex"};
    /**
     * Entries 0, 1, 4–10, 26 and 27 differ from STRICT_URIS; the rest are the same strings, so
     * translating them in either direction returns an equal string.
     */
    public static String[] TRANSITIONAL_URIS = new String[]{
            "http://schemas.openxmlformats.org/officeDocument/2006/relationships",
            "http://schemas.openxmlformats.org/wordprocessingml/2006/main",
            "http://schemas.microsoft.com/office/word/2006/wordml",
            "http://schemas.openxmlformats.org/schemaLibrary/2006/main",
            "http://schemas.openxmlformats.org/officeDocument/2006/customXml",
            "http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing",
            "http://schemas.openxmlformats.org/drawingml/2006/main",
            "http://schemas.openxmlformats.org/drawingml/2006/picture",
            "http://schemas.openxmlformats.org/drawingml/2006/diagram",
            "http://schemas.openxmlformats.org/drawingml/2006/chart",
            "http://schemas.openxmlformats.org/drawingml/2006/lockedCanvas",
            "http://schemas.microsoft.com/office/2006/activeX",
            "http://schemas.openxmlformats.org/package/2006/digital-signature",
            "http://schemas.microsoft.com/office/2006/digsig",
            "http://schemas.openxmlformats.org/markup-compatibility/2006",
            "http://schemas.microsoft.com/office/word/2010/wordprocessingCanvas",
            "http://schemas.microsoft.com/office/word/2010/wordprocessingDrawing",
            "http://schemas.microsoft.com/office/word/2010/wordprocessingGroup",
            "http://schemas.microsoft.com/office/word/2010/wordprocessingInk",
            "http://schemas.microsoft.com/office/word/2010/wordprocessingShape",
            "http://schemas.microsoft.com/office/word/2010/wordml",
            "http://schemas.microsoft.com/office/word/2012/wordml",
            "http://schemas.microsoft.com/office/2011/relationships/chartColorStyle",
            "http://schemas.microsoft.com/office/2011/relationships/chartStyle",
            "http://schemas.microsoft.com/office/drawing/2008/diagram",
            "http://schemas.microsoft.com/office/drawing/2007/8/2/chart",
            "http://schemas.openxmlformats.org/drawingml/2006/chartDrawing",
            "http://schemas.openxmlformats.org/officeDocument/2006/math",
            "http://schemas.microsoft.com/office/drawing/2014/chartex",
            "http://schemas.microsoft.com/office/drawing/2015/9/8/chartex",
            "http://schemas.microsoft.com/office/drawing/2015/10/21/chartex",
            "http://schemas.microsoft.com/office/drawing/2016/5/9/chartex",
            "http://schemas.microsoft.com/office/drawing/2016/5/10/chartex",
            "http://schemas.microsoft.com/office/drawing/2016/5/11/chartex"};
    /**
     * Chooses which table the instance getters read; fixed at construction.
     */
    public boolean strict = false;

    static {
        // getUri(..., false) reads the transitional table, but each index used in this block holds
        // the same string in both tables, so the membership tests accept either form.
        ListUtils.addAndGetIndex(WORDPROCESSING_URIS, getUri(15, false));
        ListUtils.addAndGetIndex(WORDPROCESSING_URIS, getUri(16, false));
        ListUtils.addAndGetIndex(WORDPROCESSING_URIS, getUri(20, false));
        ListUtils.addAndGetIndex(WORDPROCESSING_URIS, getUri(17, false));
        ListUtils.addAndGetIndex(WORDPROCESSING_URIS, getUri(18, false));
        ListUtils.addAndGetIndex(WORDPROCESSING_URIS, getUri(19, false));
        ListUtils.addAndGetIndex(WORDPROCESSING_URIS, getUri(14, false));
        ListUtils.addAndGetIndex(CHARTEX_URIS, getUri(28, false));
        ListUtils.addAndGetIndex(CHARTEX_URIS, getUri(29, false));
        ListUtils.addAndGetIndex(CHARTEX_URIS, getUri(30, false));
        ListUtils.addAndGetIndex(CHARTEX_URIS, getUri(31, false));
        ListUtils.addAndGetIndex(CHARTEX_URIS, getUri(32, false));
        ListUtils.addAndGetIndex(CHARTEX_URIS, getUri(33, false));
        ListUtils.addAndGetIndex(LEGACY_URIS, "urn:schemas-microsoft-com:vml");
        ListUtils.addAndGetIndex(LEGACY_URIS, "urn:schemas-microsoft-com:office:office");
        ListUtils.addAndGetIndex(LEGACY_URIS, "urn:schemas-microsoft-com:office:word");
        // The only non-URN entry in this list; it equals TRANSITIONAL_URIS[27].
        ListUtils.addAndGetIndex(LEGACY_URIS, "http://schemas.openxmlformats.org/officeDocument/2006/math");
    }

    public NamespaceUris2(boolean strict) {
        this.strict = strict;
    }

    public static String getUri(int index, boolean strict) {
        // An index outside 0–33 throws ArrayIndexOutOfBoundsException, since both tables have 34
        // entries.
        return (strict ? STRICT_URIS : TRANSITIONAL_URIS)[index];
    }

    public static boolean isLegacyNamespace(String uri) {
        // Exact string match through ArrayList.contains; a null uri matches nothing, as every
        // entry is non-null.
        return LEGACY_URIS.contains(uri);
    }

    public static boolean isChartexNamespace(String uri) {
        return CHARTEX_URIS.contains(uri);
    }

    public static boolean isWordNamespace(String uri) {
        return WORDPROCESSING_URIS.contains(uri);
    }

    public static String toStrictUri(String transitionalOrStrict) {
        // Scans for the first transitional entry equal to the input and returns the strict entry
        // at that index, so the transitional main namespace at index 1 becomes the strict main
        // namespace at index 1; a URI absent from this table, such as a strict-only one, comes
        // back unchanged.
        for (int i = 0; i < TRANSITIONAL_URIS.length; ++i) {
            if (Text2.equalsNullSafe(TRANSITIONAL_URIS[i], transitionalOrStrict)) {
                return STRICT_URIS[i];
            }
        }

        return transitionalOrStrict;
    }

    public static String toTransitionalUri(String transitionalOrStrict) {
        // Mirror of toStrictUri: a strict entry maps to the transitional entry at its index, and
        // anything else is returned as given.
        for (int i = 0; i < STRICT_URIS.length; ++i) {
            if (Text2.equalsNullSafe(STRICT_URIS[i], transitionalOrStrict)) {
                return TRANSITIONAL_URIS[i];
            }
        }

        return transitionalOrStrict;
    }

    public final String getMainNamespace() {
        // Index 1 is the main document namespace and index 0 the relationships namespace, in
        // whichever form the strict flag selects.
        return this.getUriByIndex(1);
    }

    public final String getRelationshipsNamespace() {
        return this.getUriByIndex(0);
    }

    public final String getUriByIndex(int index) {
        return getUri(index, this.strict);
    }

    public final String getChartex11Uri() {
        // Each getter reads a fixed index: the chartex ones cover 28–33, math is 27, the two
        // wordml extensions 20 and 21, markup compatibility through shape 14–19, and the rest use
        // 11, 6, 5, 3 and 2.
        return this.getUriByIndex(33);
    }

    public final String getChartex10Uri() {
        return this.getUriByIndex(32);
    }

    public final String getChartex9Uri() {
        return this.getUriByIndex(31);
    }

    public final String getChartex2015Uri() {
        return this.getUriByIndex(30);
    }

    public final String getChartex2015_9Uri() {
        return this.getUriByIndex(29);
    }

    public final String getChartex2014Uri() {
        return this.getUriByIndex(28);
    }

    public final String getWord2012Uri() {
        return this.getUriByIndex(21);
    }

    public final String getWord2010Uri() {
        return this.getUriByIndex(20);
    }

    public final String getMathUri() {
        return this.getUriByIndex(27);
    }

    public final String getWordShapeUri() {
        return this.getUriByIndex(19);
    }

    public final String getWordInkUri() {
        return this.getUriByIndex(18);
    }

    public final String getWordGroupUri() {
        return this.getUriByIndex(17);
    }

    public final String getWordDrawingUri() {
        return this.getUriByIndex(16);
    }

    public final String getWordCanvasUri() {
        return this.getUriByIndex(15);
    }

    public final String getMarkupCompatibilityUri() {
        return this.getUriByIndex(14);
    }

    public final String getActiveXUri() {
        return this.getUriByIndex(11);
    }

    public final String getDrawingmlMainUri() {
        return this.getUriByIndex(6);
    }

    public final String getWordprocessingDrawingUri() {
        return this.getUriByIndex(5);
    }

    public final String getSchemaLibraryUri() {
        return this.getUriByIndex(3);
    }

    public final String getWord2006Uri() {
        return this.getUriByIndex(2);
    }
}
