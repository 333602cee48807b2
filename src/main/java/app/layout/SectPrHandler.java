/*
 * Handles the section-property children that the base parser passes to parseOther, dispatching on
 * the name's index in sectPrChildNames: header and footer references, footnote and endnote
 * properties, and section change records. A name that maps to none of indexes 0..4 matches no case
 * and is ignored. setSectionHandler must have been called before a sectPrChange child arrives,
 * because that case calls sectionHandler directly.
 */
package app.layout;

import app.core.StringIndexMap;

public final class SectPrHandler extends SectionPropertyParser {
    /// <summary>
    /// Override to parse elements specific to this element type.
    /// </summary>
    @Override
    public final void parseOther(String name, AbstractDocumentBuilder cr, PageSetup section,
                                    boolean ro, boolean fl) throws Exception {
        switch (sectPrChildNames.indexOf(name)) {
            case 0: //headerReference 
            case 1: //footerReference 
                // References are parsed only when both flags are false; otherwise this method does
                // nothing for them.
                if (!ro && !fl) {
                    SectionReferenceParser.parseHeaderReference(cr);
                }
                break;
            case 2: //footnotePr 
            case 3: //endnotePr 
                SettingsReader.readNoteProperties((DocumentParser) cr, name, section);
                break;
            case 4: //sectPrChange 
                sectionHandler.readSectionChange(cr, section);
                break;
        }
    }

    public final void setSectionHandler(RevisionReader value) {
        sectionHandler = value;
    }

    public RevisionReader sectionHandler;

    /**
     * The order of these names fixes the case labels in parseOther, so reordering them changes the
     * dispatch.
     */
    public static final StringIndexMap sectPrChildNames = new StringIndexMap("headerReference",
            "footerReference", "footnotePr", "endnotePr", "sectPrChange");

}
