/*
 * Writes an OpenDocument settings.xml through an OdfXmlWriter created for that path in the
 * constructor. writeSettings emits office:settings containing two config-item-sets. The first
 * holds view settings: redline visibility and one Views map entry with zero visible bounds and the
 * document's zoom values. The second holds configuration settings, several of them derived from
 * the document's CompatibilitySettings. Each writeLabeled must be matched by an endElement in
 * reverse order before finish is called.
 */
package app.layout;

import app.core.CharUtil;

public final class SettingsWriter {
    public OdfDocumentWriter document;
    public OdfXmlWriter xmlWriter;

    public SettingsWriter(OdfDocumentWriter exportContext) throws Exception {
        this.document = exportContext;
        this.xmlWriter = exportContext.createXmlWriter("/settings.xml");
    }

    /**
     * Writes one complete config:config-item element with name and type attributes and str3 as its
     * text.
     */
    public final void writeItem(String str, String str2, String str3) {
        this.xmlWriter.writeLabeled("config:config-item");
        this.xmlWriter.writeAttribute("config:name", str);
        this.xmlWriter.writeAttribute("config:type", str2);
        this.xmlWriter.writeText(str3);
        this.xmlWriter.endElement();
    }

    public final void writeSettings() {
        this.xmlWriter.writeSettingsStart(this.document);
        this.xmlWriter.writeLabeled("office:settings");
        Document2 document2 = this.document.getDocument();
        this.xmlWriter.writeLabeled("config:config-item-set");
        this.xmlWriter.writeAttribute("config:name", "ooo:view-settings");
        // The redline visibility flag comes from the lists' hasBorderFlag.
        writeItem("ShowRedlineChanges", "boolean", CharUtil.toBooleanString(document2.getLists().hasBorderFlag()));
        this.xmlWriter.writeLabeled("config:config-item-map-indexed");
        this.xmlWriter.writeAttribute("config:name", "Views");
        this.xmlWriter.writeLabeled("config:config-item-map-entry");
        writeItem("VisibleLeft", "int", "0");
        writeItem("VisibleRight", "int", "0");
        writeItem("VisibleTop", "int", "0");
        writeItem("VisibleBottom", "int", "0");
        writeItem("ZoomType", "short", CharUtil.toText(document2.getFieldOptions().getOffset()));
        writeItem("ZoomFactor", "short", Integer.toString(document2.getFieldOptions().getZoomPercent()));
        // Closes, in order, the map entry, the indexed Views map and the view settings set.
        this.xmlWriter.endElement();
        this.xmlWriter.endElement();
        this.xmlWriter.endElement();
        Document2 document22 = this.document.getDocument();
        CompatibilitySettings compatibilitySettings = this.document.getDocument().getLists().compatSettings;
        this.xmlWriter.writeLabeled("config:config-item-set");
        this.xmlWriter.writeAttribute("config:name", "ooo:configuration-settings");
        writeItem("UseFormerObjectPositioning", "boolean", "false");
        // UseFormerTextWrapping is written unless metadata is present and enabled and the
        // compatibilityMode attribute's suffix equals "15".
        if (document22.getMetadata() == null || !document22.getMetadata().isEnabled() || !"15".equals(compatibilitySettings.getAttributes().findByName("compatibilityMode").getSuffix())) {
            writeItem("UseFormerTextWrapping", "boolean", "false");
        }
        writeItem("PrinterIndependentLayout", "string", "high-resolution");
        writeItem("DoNotJustifyLinesWithManualBreak", "boolean", "false");
        writeItem("IgnoreTabsAndBlanksForLineCalculation", "boolean", "true");
        // AddExternalLeading is written as the inverse of option 19.
        writeItem("AddExternalLeading", "boolean", CharUtil.toBooleanString(!compatibilitySettings.isOption19()));
        writeItem("IgnoreFirstLineIndentInNumbering", "boolean", "false");
        // AddParaSpacingToTableCells is added only while the document writer reports an open
        // section.
        if (this.document.isSectionOpen()) {
            writeItem("AddParaSpacingToTableCells", "boolean", "true");
        }
        writeItem("UseFormerLineSpacing", "boolean", compatibilitySettings.isOption45() ? "true" : "false");
        if (!compatibilitySettings.isOption34()) {
            writeItem("AddParaTableSpacing", "boolean", "false");
        }
        // Closes the configuration settings set and then office:settings.
        this.xmlWriter.endElement();
        this.xmlWriter.endElement();
        this.xmlWriter.finish();
    }
}
