/*
 * Parses a colorsDef XML element into a ClassInfo, walking its children with the token reader
 * taken from the DocumentParser. readColorsDef dispatches each child by its position in
 * ELEMENT_NAMES and hands styleLbl children to readStyleLabel. readStyleLabel in turn calls
 * readColorTransform for each of its six color-list children. Results gather in local lists and
 * become arrays only after the last child. The reader must already sit on the colorsDef element
 * when readColorsDef is called.
 */
package app.layout;

import app.core.ListUtils;
import app.core.StringIndexMap;
import java.util.ArrayList;

public final class ColorsDefReader
extends BaseEffectReader
{
    public XmlTokenReader xmlReader;
    public DocumentParser reader;
    public ParseState context;
    /**
     * Both switch statements use positions in this array: readColorsDef handles 0 to 4 and
     * readStyleLabel handles 4 to 10. Inserting or reordering names changes which branch each tag
     * reaches. A tag matching none of a switch's cases falls to its default branch and is skipped.
     */
    public static final StringIndexMap ELEMENT_NAMES = new StringIndexMap(new String[] {
            "title",
            "desc",
            "catLst",
            "styleLbl",
            "extLst",
            "fillClrLst",
            "linClrLst",
            "effectClrLst",
            "txLinClrLst",
            "txFillClrLst",
            "txEffectClrLst"
        });
    public ColorsDefReader(DocumentParser reader, ParseState context) {
        this.reader = reader;
        // getNumbering supplies the token reader that all reads below go through; readExtensions
        // still receives the parser itself.
        this.xmlReader = reader.getNumbering();
        this.context = context;
    }

    public static ClassInfo readColorsDef(DocumentParser reader, ParseState stack) throws Exception {
        ColorsDefReader dr = new ColorsDefReader(reader, stack);
        // Returns null, without creating a ClassInfo, when the current tag is not colorsDef.
        if (!"colorsDef".equals(dr.xmlReader.getText())) {
            return null;
        }
        ClassInfo cd = new ClassInfo();
        // Missing uniqueId or minVer attributes give the empty-string default passed to
        // findAttribute.
        cd.setName(dr.xmlReader.findAttribute("uniqueId", ""));
        cd.setSignature(dr.xmlReader.findAttribute("minVer", ""));
        ArrayList styles = new ArrayList();
        ArrayList fc = new ArrayList();
        ArrayList lc = new ArrayList();
        // Loops while containsChild reports another child of colorsDef; each branch is called with
        // the reader on that child.
        while (dr.xmlReader.containsChild("colorsDef")) {
            int j = ELEMENT_NAMES.indexOf(dr.xmlReader.getText());
            switch (j) {
                case 2 :
                    cd.setAttributes(LayoutParts.readCategories(dr.xmlReader));
                    break;
                case 4 :
                    cd.setExtensions(ExtListReader.readExtensions(dr.reader));
                    break;
                case 3 :
                    ListUtils.addAndGetIndex(styles, dr.readStyleLabel());
                    break;
                // desc entries go to lc and end up as static fields, while title entries (case 0)
                // go to fc and end up as instance fields.
                case 1 :
                    ListUtils.addAndGetIndex(lc, LayoutParts.readLanguage(dr.xmlReader));
                    break;
                case 0 :
                    ListUtils.addAndGetIndex(fc, LayoutParts.readLanguage(dr.xmlReader));
                    break;
                // Tags at positions 5 to 10 reach this branch too when they appear directly under
                // colorsDef, since only readStyleLabel handles them.
                default:
                    BaseEffectReader.skipUnknown(dr.xmlReader);
                    break;
            }
        }
        // With no children of a kind, the setter receives a zero-length array.
        cd.setMethods((ColorStyleLabel[]) styles.toArray(new ColorStyleLabel[0]));
        cd.setInstanceFields((StringPair3[]) fc.toArray(new StringPair3[0]));
        cd.setStaticFields((StringPair3[]) lc.toArray(new StringPair3[0]));
        return cd;
    }

    /**
     * Reads one color-list element; meth defaults to span and hueDir to cw when absent. Each child
     * that parseColor turns into a color is kept in document order, and children it returns null
     * for are dropped.
     */
    public final SizedArrayHolder readColorTransform() {
        String tagName = xmlReader.getText();
        SizedArrayHolder multiAlloc = new SizedArrayHolder();
        multiAlloc.setSecond(AttrValues.parseLoopMode(xmlReader.findAttribute("meth", "span")));
        multiAlloc.setFirst(AttrValues.parseDirection(xmlReader.findAttribute("hueDir", "cw")));
        ArrayList v = new ArrayList();
        while (xmlReader.containsChild(tagName)) {
            Paint2 p = EffectParser.parseColor(xmlReader, context);
            if (p != null) {
                ListUtils.addAndGetIndex(v, p);
            }
        }
        multiAlloc.setItems((Paint2[]) v.toArray(new Paint2[0]));
        return multiAlloc;
    }

    /**
     * Builds one ColorStyleLabel from a styleLbl element. Each of the six list tags replaces any
     * holder already set, so a repeated tag keeps only its last occurrence.
     */
    public final ColorStyleLabel readStyleLabel() throws Exception {
        ColorStyleLabel sl = new ColorStyleLabel();
        sl.setName(xmlReader.findAttribute("name", ""));
        while (xmlReader.containsChild("styleLbl")) {
            int j = ELEMENT_NAMES.indexOf(xmlReader.getText());
            switch (j) {
                case 5 :
                    sl.setFillMethod(readColorTransform());
                    break;
                case 6 :
                    sl.setLineMethod(readColorTransform());
                    break;
                case 7 :
                    sl.setFillColorMethod(readColorTransform());
                    break;
                case 4 :
                    sl.setExtensions(ExtListReader.readExtensions(reader));
                    break;
                case 9 :
                    sl.setTextFillMethod(readColorTransform());
                    break;
                case 8 :
                    sl.setEffectMethod(readColorTransform());
                    break;
                case 10 :
                    sl.setTextEffectMethod(readColorTransform());
                    break;
                default:
                    BaseEffectReader.skipUnknown(xmlReader);
                    break;
            }
        }
        return sl;
    }
}
