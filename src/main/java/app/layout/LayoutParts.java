/*
 * Reads diagram layout XML through an XmlTokenReader. It turns option children into a
 * PropertyStore, cat children into an array of IndexedText, and lang and val attributes into a
 * StringPair3. Unrecognized children are skipped with BaseEffectReader.skipUnknownElement, so
 * reading continues past them.
 */
package app.layout;

import app.core.CharUtil;
import app.core.ListUtils;
import app.core.StringIndexMap;
import java.util.ArrayList;

public final class LayoutParts extends BaseEffectReader {
    /**
     * A tag's position in this list is its switch key: cat is 0 and is read only by
     * readCategories, while orgChart through resizeHandles are 1 to 9.
     */
    public static final StringIndexMap tagNames =
        new StringIndexMap("cat","orgChart","chMax","chPref","bulletEnabled","dir",
            "hierBranch","animOne","animLvl","resizeHandles");
    public XmlTokenReader reader;
    public LayoutParts(XmlTokenReader reader) {
        this.reader = reader;
    }
    public static PropertyStore readLayoutOptions(XmlTokenReader reader) {
        PropertyStore options = new PropertyStore();
        String elementName = reader.getText();
        // Captures the enclosing element's name once, because inside the loop getText returns each
        // child's tag.
        while(reader.containsChild(elementName)) {
            switch(tagNames.indexOf(reader.getText())) {
                case 1:
                    // A tag at position n is stored under property id n-1, so orgChart goes to 0
                    // and resizeHandles to 8.
                    options.setProperty(0,reader.readBooleanOr("val",false));
                    break;
                case 2:
                    // A missing val gives -1, wrapped in an IndexValue.
                    options.setProperty(1,new IndexValue(reader.getIntOr("val",-1)));
                    break;
                case 3:
                    options.setProperty(2,new IndexValue(reader.getIntOr("val",-1)));
                    break;
                case 4:
                    options.setProperty(3,reader.readBooleanOr("val",false));
                    break;
                case 5:
                    // Keyword values go through AttrValues parsers, and an absent attribute uses
                    // the string passed here; for example, animOne defaults to "one", which is
                    // code 1.
                    options.setProperty(4,AttrValues.parseDirection(reader.findAttribute("val","norm")));
                    break;
                case 6:
                    options.setProperty(5,AttrValues.parseHang(reader.findAttribute("val","norm")));
                    break;
                case 7:
                    options.setProperty(6,AttrValues.parseBranchMode(reader.findAttribute("val","one")));
                    break;
                case 8:
                    options.setProperty(7,AttrValues.parseLevelMode(reader.findAttribute("val","none")));
                    break;
                case 9:
                    options.setProperty(8,AttrValues.parseMatchMode(reader.findAttribute("val","rel")));
                    break;
                default:
                    BaseEffectReader.skipUnknownElement(reader);
            }
        }
        return options;
    }
    public static IndexedText[] readCategories(XmlTokenReader reader) {
        LayoutParts parts = new LayoutParts(reader);
        ArrayList<IndexedText> categories = new ArrayList<IndexedText>();
        while(reader.containsChild("catLst")) {
            // Anything other than cat is skipped; each cat gives one entry with type as its text
            // and pri as its index, defaulting to "" and 0.
            if(tagNames.indexOf(reader.getText()) != 0) {
                BaseEffectReader.skipUnknownElement(reader);
            } else {
                IndexedText category = new IndexedText();
                category.setText(parts.reader.findAttribute("type",""));
                category.setIndex(CharUtil.parseInt(parts.reader.findAttribute("pri","0")));
                ListUtils.addAndGetIndex(categories,category);
            }
        }
        // With no cat children, the result is a zero-length array.
        return categories.<IndexedText>toArray(new IndexedText[0]);
    }
    public static StringPair3 readLanguage(XmlTokenReader reader) {
        // Reads only attributes of the current element, using empty strings for missing ones.
        StringPair3 language = new StringPair3();
        language.setName(reader.findAttribute("lang",""));
        language.setValue(reader.findAttribute("val",""));
        return language;
    }
}
