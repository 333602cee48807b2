/*
 * Copies the extended-properties part into the document's built-in properties. readAppProperties
 * opens the part, walks the children of Properties and calls one setter per known tag. It uses
 * readVector for the vector inside HeadingPairs and TitlesOfParts. Integer values come from
 * readIntLocal and text from getLocalName, and unknown elements are skipped.
 */
package app.layout;

import app.core.StringIndexMap;
import java.util.ArrayList;
import java.util.List;

public final class AppPropertiesReader {

    public static final StringIndexMap APP_TAGS = new StringIndexMap(
        "Template", "TotalTime", "Pages", "Words", "Characters", "Application", "DocSecurity", "Lines", "Paragraphs", "ScaleCrop", "HeadingPairs", "TitlesOfParts", "Manager", "Company", "LinksUpToDate", "CharactersWithSpaces", "SharedDoc", "HLinks", "HyperlinksChanged", "HyperlinkBase", "AppVersion", "DigSig", "vector", "size", "baseType", "variant", "lpstr", "i4");

    /**
     * Entries are collected in document order. An lpstr child adds its text. A variant child adds
     * the text of its first lpstr or the value of its first i4, or null when it has neither. Other
     * children are ignored.
     */
    public static Object[] readVector(XmlCursor xmlCursor) {
        while (xmlCursor.hasDeclaredAttributes()) {
            // The declared size is only a hint; the vector holds the entries actually present
        }

        List<Object> vector = new ArrayList<Object>();

        while (xmlCursor.hasMatchingChild("vector", 3)) {
            switch (APP_TAGS.indexOf(xmlCursor.getText())) {
            case 25:
                Object variantValue;

                while (true) {
                    if (!xmlCursor.containsChild("variant")) {
                        variantValue = null;
                        break;
                    }

                    switch (APP_TAGS.indexOf(xmlCursor.getText())) {
                    case 26:
                        variantValue = xmlCursor.getLocalName();
                        break;
                    case 27:
                        variantValue = xmlCursor.readIntLocal();
                        break;
                    // Children of a variant other than lpstr and i4 are passed over, and the
                    // search goes on.
                    default:
                        continue;
                    }

                    break;
                }

                vector.add(variantValue);
                break;
            case 26:
                vector.add(xmlCursor.getLocalName());
                break;
            }
        }

        return vector.toArray();
    }

    public static void readAppProperties(StreamImporter docBuilder) throws Exception {
        XmlCursor ar = docBuilder.openPart(docBuilder.getPartNames().extendedProperties());

        // A missing part leaves the document's settings untouched.
        if (ar == null) {
            return;
        }

        BuiltInProperties textUtil = docBuilder.getDocument().getSettings2();

        // A repeated tag calls its setter again, so the last occurrence wins.
        while (ar.containsChild("Properties")) {
            switch (APP_TAGS.indexOf(ar.getText())) {
            case 0:
                textUtil.setTemplate(ar.getLocalName());
                break;
            case 1:
                textUtil.setTotalTime(ar.readIntLocal());
                break;
            case 2:
                textUtil.setPages(ar.readIntLocal());
                break;
            case 3:
                textUtil.setWords(ar.readIntLocal());
                break;
            case 4:
                textUtil.setCharacters(ar.readIntLocal());
                break;
            case 5:
                textUtil.setApplication(ar.getLocalName());
                break;
            case 6:
                textUtil.setDocSecurity(ar.readIntLocal());
                break;
            case 7:
                textUtil.setLines(ar.readIntLocal());
                break;
            case 8:
                textUtil.setParagraphs(ar.readIntLocal());
                break;
            // Only the first vector child is read; without one the heading pairs become an empty
            // array.
            case 10:
                Object[] headerRows;

                while (true) {
                    if (!ar.containsChild("HeadingPairs")) {
                        headerRows = new Object[0];
                        break;
                    }

                    if (APP_TAGS.indexOf(ar.getText()) == 22) {
                        headerRows = readVector(ar);
                        break;
                    }
                }

                textUtil.setHeadingPairs(headerRows);
                break;
            case 11:
                String[] tocColumns;

                while (true) {
                    if (!ar.containsChild("TitlesOfParts")) {
                        tocColumns = new String[0];
                        break;
                    }

                    // System.arraycopy into a String[] throws ArrayStoreException if the vector
                    // holds a non-String element such as an i4 value; null entries copy as null.
                    if (APP_TAGS.indexOf(ar.getText()) == 22) {
                        Object[] rawCols = readVector(ar);
                        tocColumns = new String[rawCols.length];
                        System.arraycopy(rawCols, 0, tocColumns, 0, rawCols.length);
                        break;
                    }
                }

                textUtil.setTitlesOfParts(tocColumns);
                break;
            case 12:
                textUtil.setManager(ar.getLocalName());
                break;
            case 13:
                textUtil.setCompany(ar.getLocalName());
                break;
            case 15:
                textUtil.setCharactersWithSpaces(ar.readIntLocal());
                break;
            case 19:
                textUtil.setHyperlinkBase(ar.getLocalName());
                break;
            case 20:
                // The version text is packed by parseDotPair (major in the high 16 bits) before
                // it is stored.
                int dotParts = ShapeIds.parseDotPair(ar.getLocalName());
                textUtil.setAppVersion(dotParts);
                break;
            // These tags are recognised but nothing is stored for them, and unlike the default
            // case they are not passed to skipElement.
            case 9:
            case 14:
            case 16:
            case 17:
            case 18:
            case 21:
                break;
            default:
                ar.skipElement();
                break;
            }
        }
    }

}
