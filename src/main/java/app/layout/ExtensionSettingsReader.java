/*
 * Reads two parts of the settings XML: rsid values into a DocumentSettings2, and nested div
 * definitions into StyleEntry3 entries appended to the style ranges. Both methods switch on a
 * name's index in divAttributeNames. parseDivs starts the recursion with parent id 0, and each
 * divsChild element recurses with the enclosing div's id as the new parent. Every reader is
 * obtained from the context's getNumbering().
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.StringUtils;

public final class ExtensionSettingsReader
{
    /**
     * The index of a name in this map is the case label used below: 0 rsidRoot, 1 rsid, 2 to 5 the
     * border sides top, bottom, left and right, 6 blockQuote, 7 bodyDiv, 8 divsChild, 9 divBdr,
     * and 10 to 13 the four margins.
     */
    public static final StringIndexMap divAttributeNames;
    static
    {
        divAttributeNames = new StringIndexMap("rsidRoot", "rsid", "top", "bottom", "left", "right", "blockQuote", 
                        "bodyDiv", "divsChild", "divBdr",
                        "marLeft", "marRight", "marTop", "marBottom");
    }

    public static void parseDivs(AbstractDocumentBuilder hContext)
    {
        parseDivsLevel(hContext, 0);
    }

    public static void parseRsids(XmlTokenReader hReader, DocumentSettings2 hSettings)
    {
        String tagName = null;
        // Walks the children of rsids. A later rsidRoot overwrites an earlier one, while every
        // rsid value is added to the set.
        while (hReader.containsChild("rsids"))
        {
            tagName = hReader.getText();
            switch (divAttributeNames.indexOf(tagName))
            {
            case 0:
                tagName = hReader.findAttribute("val", null);
                // Only a val attribute with text is parsed as hex, so a child without a usable val
                // leaves the settings unchanged.
                if (StringUtils.hasText(tagName))
                    hSettings.rsidRoot = ShapeIds.parseHex(tagName);
                break;
            case 1:
                tagName = hReader.findAttribute("val", null);
                if (StringUtils.hasText(tagName))
                    hSettings.intSet.add(ShapeIds.parseHex(tagName));
                break;
            }
        }
    }

    public static void parseDivsLevel(AbstractDocumentBuilder hContext, int parentId)
    {
        XmlTokenReader hReader = hContext.getNumbering();
        // When the environment ignores divs, the whole element is skipped so that the reader still
        // ends up past it.
        if (hContext.getEnvironment().isDivsIgnored())
        {
            hReader.skipElement2();
            return;
        }

        // The current element name becomes the loop bound, which lets the same method read both
        // the top-level divs element and each nested divsChild.
        String tagName = hReader.getText();

        while (hReader.containsChild(tagName))
        {
            if ("div".equals(hReader.getText()))
            {
                // A div without an id attribute gets -1. The parent id passed in is recorded
                // through setStyleId.
                StyleEntry3 div = new StyleEntry3( hReader.readIntOr("id", -1) );
                div.setStyleId(parentId);
                
                XmlTokenReader hSubReader = hContext.getNumbering();
                ParseState hAttrs = hContext.getBuilderFactory();
                while (hSubReader.containsChild("div"))
                {
                    switch (divAttributeNames.indexOf(hSubReader.getText()))
                    {
                    // The four margin children store their integer values under local keys 1592 to
                    // 1595, one key per side.
                    case 10: 
                        div.getAttributes().setLocal(1592, hSubReader.readIntValue(hAttrs));
                        break;
                    case 11: 
                        div.getAttributes().setLocal(1593, hSubReader.readIntValue(hAttrs));
                        break;
                    case 12: 
                        div.getAttributes().setLocal(1594, hSubReader.readIntValue(hAttrs));
                        break;
                    case 13: 
                        div.getAttributes().setLocal(1595, hSubReader.readIntValue(hAttrs));
                        break;
                    // blockQuote and bodyDiv both set the mode. If both are present, the one read
                    // last wins.
                    case 6: 
                        div.setMode(1);
                        break;
                    case 7: 
                        div.setMode(2);
                        break;
                    case 8: 
                        // Recurses with this div's id as the parent. Nested divs are appended to
                        // the ranges before this div is, because this div is added only after its
                        // own loop ends.
                        parseDivsLevel(hContext, div.getId());
                        break;
                    case 9: 
                        XmlTokenReader hBdrReader = hContext.getNumbering();
                        // Each border side's layout attributes go under their own local key.
                        // Unknown children are skipped so the reader stays in step.
                        while (hBdrReader.containsChild("divBdr"))
                        {
                            switch (divAttributeNames.indexOf(hBdrReader.getText()))
                            {
                            case 2: 
                                div.getAttributes().setLocal(1350, hBdrReader.readLayoutAttributes());
                                break;
                            case 3: 
                                div.getAttributes().setLocal(1370, hBdrReader.readLayoutAttributes());
                                break;
                            case 4: 
                                div.getAttributes().setLocal(1360, hBdrReader.readLayoutAttributes());
                                break;
                            case 5: 
                                div.getAttributes().setLocal(1380, hBdrReader.readLayoutAttributes());
                                break;
                            default:
                                hBdrReader.skipElement();
                            }
                        }
                        break;
                    default:
                        hSubReader.skipElement();
                    }
                }

                div.removeDefaults();
                // The div is registered only after all its children are read, so a child div
                // always appears in the list ahead of its parent.
                hContext.getStyles().getRanges().add(div);
            }
            else
                hReader.skipElement();
        }
    }
}
