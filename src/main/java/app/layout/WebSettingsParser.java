/*
 * Fills the document's DocumentSettings2 from the webSettings part. Each child element is matched
 * by name against webSettingNames and either stored as a setting or handed to the dedicated parser
 * for frameset or divs. When the part is missing, the method returns at once; otherwise popContext
 * runs after all children are read.
 */
package app.layout;

import app.core.StringIndexMap;

// Reads the webSettings part into the document settings.
public final class WebSettingsParser
{
    /**
     * The position of each name is its case number in the switch below.
     */
    public static final StringIndexMap webSettingNames = new StringIndexMap("frameset",
        "divs", "encoding", "optimizeForBrowser", "relyOnVML", "allowPNG",
        "doNotRelyOnCSS", "doNotSaveAsSingleFile", "doNotOrganizeInFolder",
        "doNotUseLongFileNames", "pixelsPerInch", "targetScreenSz");

    public static void parseWebSettings(DocumentParser parser) throws Exception
    {
        XmlCursor reader = parser.openPart(parser.getStylesCache().webSettings());
        if (reader == null)
            return;

        Document3 document = parser.getStyles();
        DocumentSettings2 lists = document.getLists();

        while (reader.containsChild("webSettings"))
        {
            switch (webSettingNames.indexOf(reader.getText()))
            {
                case 0:
                    PageProperties pageProperties = new PageProperties();
                    pageProperties.setLevel(2);
                    ((Document2)document).setBinderValue(pageProperties);
                    FramesetParser.parseFrameset(parser, pageProperties, true);
                    break;
                case 1:
                    ExtensionSettingsReader.parseDivs(parser);
                    break;
                case 2:
                    lists.webPageEncoding = reader.findAttribute("val", null);
                    break;
                case 3:
                    // The boolean value is read before the attribute loop, which then looks for
                    // target.
                    lists.optimizeForBrowser = reader.readBooleanValue();
                    while (reader.hasDeclaredAttributes())
                    {
                        if ("target".equals(reader.getText()))
                        {
                            // The target attribute marks the document at least level 1 before it is set.
                            parser.getBuilderFactory().ensureLevelOne();
                            lists.browserTarget = OptionTables.parseHtmlVersion(reader.getPrefix());
                        }
                    }
                    break;
                case 4:
                    lists.relyOnVml = reader.readBooleanValue();
                    break;
                case 5:
                    lists.allowPng = reader.readBooleanValue();
                    break;
                case 6:
                    lists.doNotRelyOnCss = reader.readBooleanValue();
                    break;
                case 7:
                    lists.doNotSaveWebPagesAsSingleFile = reader.readBooleanValue();
                    break;
                case 8:
                    lists.doNotOrganizeInFolder = reader.readBooleanValue();
                    break;
                case 9:
                    lists.doNotUseLongFileNames = reader.readBooleanValue();
                    break;
                case 10:
                    lists.pixelsPerInch = reader.readIntAttribute();
                    break;
                case 11:
                    // Unlike encoding, this value goes through parseScreenSize before it is
                    // stored.
                    lists.targetScreenSize = OptionTables.parseScreenSize(reader.findAttribute("val", null));
                    break;
                default:
                    // Unknown elements are skipped rather than rejected, so unexpected content
                    // does not stop parsing.
                    reader.skipElement();
                    break;
            }
        }

        parser.popContext();
    }
}
