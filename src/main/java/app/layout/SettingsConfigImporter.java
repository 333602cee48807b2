/*
 * Reads the settings part of an ODF package and applies the config items it recognizes to the
 * document being imported. importSettings opens the settings stream, installs its reader on the
 * context and walks each settings element. importConfigItemSet walks nested sets and the indexed
 * map named Views, and importConfigItem maps one named item to a setting by its index in
 * CONFIG_ITEM_NAMES. One SettingCollector per settings element decides whether compatibility mode
 * stays on; if it does, the document gets metadata and a compatibilityMode attribute of 15.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.Text2;
import app.core.XmlReader;
import app.layout.SettingCollector;

/**
 * Imports the settings part of an ODF package.
 */

public final class SettingsConfigImporter {
    /**
     * Element names sit at indices 0 to 3 and item names from index 4 on. The switches in this
     * class depend on this order, so inserting a name shifts every later case.
     */
    public static final StringIndexMap CONFIG_ITEM_NAMES = new StringIndexMap("config-item", "config-item-map-indexed", "config-item-map-named",
            "config-item-set", "UseFormerTextWrapping", "AddParaSpacingToTableCells", "ShowRedlineChanges", "AddParaTableSpacing", "AddExternalLeading",
            "ZoomType", "ZoomFactor", "UseFormerLineSpacing");

    /**
     * Expects the reader to be on a config-item element. It reads the name attribute, then the
     * content as a boolean or an int, and ignores an item with no name.
     */
    public static void importConfigItem(ImportContext ck, SettingCollector settingCollector) {
        XmlReader reader = ck.getXmlReader();
        CompatibilitySettings compatibility = ck.getDocument().getLists().compatSettings;
        String name = reader.findAttribute("name", null);
        if (name == null)
            return;

        // Index 4 goes to the collector, which later decides compatibility mode. Unknown names and
        // the element names at 0 to 3 fall to the default branch and are reported.
        switch (CONFIG_ITEM_NAMES.indexOf(name)) {
        case 4:
            settingCollector.record(reader.readBooleanLocal());
            break;
        case 5:
            ck.setAutoSize(reader.readBooleanLocal());
            break;
        case 6:
            ck.getDocument().getLists().setBorderFlags(reader.readBooleanLocal());
            break;
        case 7:
            compatibility.setOption34(reader.readBooleanLocal());
            break;
        case 8:
            // The value is stored inverted, so true in the file turns this option off.
            compatibility.setOption19(!reader.readBooleanLocal());
            break;
        case 9:
            ck.getDocument().getFieldOptions().setOffset(reader.readIntLocal());
            break;
        case 10:
            ck.getDocument().getFieldOptions().setZoomPercent(reader.readIntLocal());
            break;
        case 11:
            compatibility.setOption45(reader.readBooleanLocal());
            break;
        default:
            // The report includes the offending name in its message.
            ck.reportError(1 << 16, ImportContext.getUnsupportedImportMessage(Text2.format("'config:config-item' element whose 'config:name' " +
                    "attribute is '{0}'", name)) + ". Import of 'config:config-item' elements is supported for elements whose 'config:name' attribute " +
                    "is one of following values only: 'AddParaSpacingToTableCells', 'ShowRedlineChanges', 'AddParaTableSpacing', 'AddExternalLeading', " +
                    "'ZoomType', 'ZoomFactor', 'UseFormerLineSpacing'");
            break;
        }
    }

    /**
     * Option34 is set to true before anything is read, so it stays on without a settings part
     * unless an AddParaTableSpacing item overwrites it.
     */
    public static void importSettings(ImportContext ck) throws Exception {
        CompatibilitySettings compatibility = ck.getDocument().getLists().compatSettings;
        compatibility.setOption34(true);
        PackagePart2 part = ck.getArchive().getEntry("/settings.xml");
        // Without a settings part the method returns here, and compatibility mode is not applied.
        if (part == null)
            return;

        boolean compatibilityMode = true;
        SettingCollector settingCollector;
        OdfStreamReader settingsReader = new OdfStreamReader(part.getStream());
        // The settings reader replaces the context's reader, so the helpers that call
        // ck.getXmlReader() read from this stream.
        ck.setXmlReader(settingsReader);

        ImportContext.reportVersionTags(ck, "document-settings");
        while (settingsReader.containsChild("document-settings")) {
            if ("settings".equals(settingsReader.getText())) {
                // Each settings element gets a fresh collector seeded with the mode left by the
                // one before it, so the last settings element decides.
                settingCollector = new SettingCollector(compatibilityMode);
                XmlReader reader = ck.getXmlReader();

                while (reader.containsChild("settings")) {
                    if ("config-item-set".equals(reader.getText())) {
                        importConfigItemSet(ck, settingCollector);
                    } else {
                        reader.skipElement();
                    }
                }
                compatibilityMode = settingCollector.isEnabled();
            } else {
                settingsReader.skipElement();
            }
        }

        // Stays true when the part has no settings element.
        if (compatibilityMode) {
            Document2 document = ck.getDocument();
            CompatibilitySettings documentCompatibility = ck.getDocument().getLists().compatSettings;
            // Metadata is created first when missing, because lock and ensureLevelOne are called
            // on it next.
            if (document.getMetadata() == null)
                document.setMetadataOptions(new ParseState());

            document.getMetadata().lock();
            document.getMetadata().ensureLevelOne();

            documentCompatibility.getAttributes().add(new NameTriple("compatibilityMode", "http://schemas.microsoft.com/office/word", "15"));
        }
    }

    /**
     * Reports a name attribute on the set as unsupported, then dispatches each child. Items go to
     * importConfigItem, nested sets recurse, named maps are reported, and anything else is
     * skipped.
     */
    public static void importConfigItemSet(ImportContext ck, SettingCollector settingCollector) {
        XmlReader reader = ck.getXmlReader();

        while (reader.hasDeclaredAttributes()) {
            if ("name".equals(reader.getText()))
                ck.reportUnsupported(1 << 16, false, "config:config-item-set");
        }

        while (reader.containsChild("config-item-set")) {
            switch (CONFIG_ITEM_NAMES.indexOf(reader.getText())) {
            case 0:
                importConfigItem(ck, settingCollector);
                break;
            case 3:
                importConfigItemSet(ck, settingCollector);
                break;
            case 1:
                // Only an indexed map named Views is walked. Any other name, including a missing
                // one that defaults to empty, is reported instead.
                XmlReader mapReader = ck.getXmlReader();
                String name = mapReader.findAttribute("name", "");

                // Only the 'Views' map is imported.
                if (!"Views".equals(name)) {
                    ck.reportError(1 << 16, ImportContext.getUnsupportedImportMessage(Text2.format("'config:config-item-map-indexed' " +
                            "element whose 'config:name' attribute is '{0}'", name)) + ". Import of " +
                            "'config:config-item-map-indexed' elements is supported for elements whose 'config:name' attribute is 'Views' only");
                    break;
                }

                XmlReader viewsReader = ck.getXmlReader();
                // Items in each Views entry feed the same collector; nested maps are reported and
                // other children are skipped.
                while (viewsReader.containsChild("config-item-map-indexed")) {
                    if ("config-item-map-entry".equals(viewsReader.getText())) {
                        XmlReader entryReader = ck.getXmlReader();
                        while (entryReader.hasDeclaredAttributes())
                            if ("name".equals(entryReader.getText()))
                                ck.reportUnsupported(1 << 16, false, "config:config-item-map-entry");

                        while (entryReader.containsChild("config-item-map-entry")) {
                            switch (CONFIG_ITEM_NAMES.indexOf(entryReader.getText())) {
                            case 0:
                                importConfigItem(ck, settingCollector);
                                break;
                            case 1:
                            case 2:
                                ck.reportUnsupported(1 << 16, true, "config:config-item-map-entry");
                                break;
                            default:
                                ck.getXmlReader().skipElement();
                                break;
                            }
                        }
                    } else {
                        viewsReader.skipElement();
                    }
                }
                break;
            case 2:
                ck.reportUnsupported(1 << 16, true, "config:config-item-set");
                break;

            default:
                ck.getXmlReader().skipElement();
                break;
            }
        }
    }
}
