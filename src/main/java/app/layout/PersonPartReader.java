/*
 * Reads the people part into StyleInfo records, one per person element, and adds them to
 * b.getStyles().getNumbering(). The part is opened with openPart, while each person's attributes
 * and children are read through the parser's getNumbering reader. Unknown tags are reported with a
 * fixed message and skipped when they are elements.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.Text2;

public final class PersonPartReader {

    public static final StringIndexMap TAG_NAMES = new StringIndexMap("person", 
            "author", "presenceInfo", "providerId", "userId");

    /**
     * Returns without changes when the part cannot be opened. Otherwise opening the part pushes the
     * reading context and popContext restores it afterwards.
     */
    public static void readPeople(DocumentParser b) throws Exception {
        XmlCursor ar = b.openPart(b.getStylesCache().people());

        if (ar == null) {
            return;
        }

        while (ar.containsChild("people")) {
            switch (TAG_NAMES.indexOf(ar.getText())) {
            case 0:
                XmlTokenReader people = b.getNumbering();
                StyleInfo pi = new StyleInfo();

                // The author attribute becomes the style id; other attributes are only reported.
                while (people.hasDeclaredAttributes()) {
                    switch (TAG_NAMES.indexOf(people.getText())) {
                    case 1:
                        pi.setStyleId(people.getPrefix());
                        break;
                    default:
                        reportUnexpectedTag(people);
                        break;
                    }
                }

                people.hasNextToken();

                while (people.containsChild("person")) {
                    switch (TAG_NAMES.indexOf(people.getText())) {
                    case 2:
                        // Only presenceInfo is read: providerId is parsed by EnumParser into the
                        // priority and userId becomes basedOn, and a repeated attribute overwrites
                        // the earlier value.
                        while (people.hasDeclaredAttributes()) {
                            switch (TAG_NAMES.indexOf(people.getText())) {
                            case 3:
                                pi.setPriority(EnumParser.parseValue(people.getPrefix()));
                                break;
                            case 4:
                                pi.setBasedOn(people.getPrefix());
                                break;
                            default:
                                reportUnexpectedTag(people);
                                break;
                            }
                        }
                        break;
                    default:
                        reportUnexpectedTag(people);
                        people.skipElement();
                        break;
                    }
                }

                // Added even when nothing was found, so each person element yields one entry.
                b.getStyles().getNumbering().add(pi);
                break;
            default:
                reportUnexpectedTag(ar);
                ar.skipElement();
                break;
            }
        }

        b.popContext();
    }

    /**
     * Reports through reportEvent with the same codes used elsewhere, naming the current text in
     * the message.
     */
    public static void reportUnexpectedTag(XmlTokenReader in) {
        in.reportEvent(
                16777216,
                9,
                Text2.format(
                        "Tag or attribute with name '{0}' is unexpected.",
                        in.getText()));
    }

}
