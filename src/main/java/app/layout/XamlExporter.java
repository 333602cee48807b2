package app.layout;

import app.core.PathUtils;
import app.core.StringUtils;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Writes the hyperlinks of the XAML export as "Hyperlink" elements. A Hyperlink is an inline
 * element, so one still open at the end of a paragraph is closed there and opened again, with the
 * same target, when the next paragraph starts.
 */
public final class XamlExporter extends ExporterBase {
    public AttributeWriter writer;
    public TextBoxRecord warnings;
    /** Whether a "Hyperlink" element of this sink is open in the output. */
    public boolean elementOpen;

    public XamlExporter(AttributeWriter writer, TextBoxRecord warnings) {
        this.writer = writer;
        this.warnings = warnings;
    }

    /**
     * With check set, the target must form a valid URI reference once encoded; a target that does
     * not is reported and no link is written. Without check every target is taken.
     */
    @Override
    public boolean accepts(String name, boolean check) {
        if (!check)
            return true;
        try {
            new URI(PathUtils.encodeIfNeeded(name));
            return true;
        } catch (URISyntaxException e) {
            warnings.report(1, "Hyperlink target is not a valid URI and is not exported to XAML.");
            return false;
        }
    }

    /**
     * Closes the open element.
     */
    @Override
    public void release() {
        if (!this.elementOpen)
            return;
        this.writer.endElement();
        this.elementOpen = false;
    }

    /**
     * Targets are written as given.
     */
    @Override
    public String convert(String text) {
        return text;
    }

    /**
     * Opens the element with the target and, when given, the tool tip.
     */
    @Override
    public void apply(String primary, String secondary, boolean flag) {
        // An element left open by an earlier call is closed first.
        release();
        this.writer.writeLabeled("Hyperlink");
        this.writer.writeAttribute("NavigateUri", primary);
        if (StringUtils.hasText(secondary))
            this.writer.writeAttribute("ToolTip", secondary);
        this.elementOpen = true;
    }

    /**
     * Opens again the link that the end of the previous paragraph closed.
     */
    public void startParagraph() throws Exception {
        refresh();
    }

    /**
     * Closes an open link before the paragraph ends; its target is kept for the next paragraph.
     */
    public void endParagraph() throws Exception {
        closeIfOpen();
    }
}
