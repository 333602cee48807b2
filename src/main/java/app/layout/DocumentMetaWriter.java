/*
 * Writes the ODF /meta.xml part for the package's document. Built-in properties become Dublin Core
 * and meta elements, followed by editing cycles, editing duration, document statistics and then
 * each custom property as meta:user-defined. The constructor obtains the XML writer from the
 * package writer. writeMetadata opens office:meta, writes all of this in a fixed order, then
 * closes the element and finishes the writer.
 */
package app.layout;

import app.core.CharUtil;
import app.core.DateTimeValue;
import app.core.FilePaths;
import app.core.StringUtils;
import app.core.Text2;
import java.util.Iterator;

public final class DocumentMetaWriter
{
    public DocumentMetaWriter(OdfDocumentWriter documentWriter)
        throws Exception
    {
        pkg = documentWriter;
        xmlWriter = documentWriter.createXmlWriter("/meta.xml");
    }

    public final void writeMetadata()
        throws Exception
    {
        xmlWriter.writeMetaStart(pkg);
        xmlWriter.writeLabeled("office:meta");
        BuiltInProperties props = pkg.getDocument().getSettings2();
        // The generator string depends on whether the save options ask for a named producer.
        xmlWriter.writeStatement("meta:generator", pkg.getSaveOptions().isProducerNamed() ? "Example.Docs for Android via Java 19.4" : "Example.Docs");
        xmlWriter.writeStatement("dc:title", props.getTitle());
        // Description, subject and keywords are left out when they have no text, whereas the title
        // and creator elements are always written.
        if (StringUtils.hasText(props.getDescription()))
            xmlWriter.writeStatement("dc:description", props.getDescription());
        if (StringUtils.hasText(props.getSubject()))
            xmlWriter.writeStatement("dc:subject", props.getSubject());
        if (StringUtils.hasText(props.getKeywords()))
        {
            // Keywords are split on commas and each piece becomes its own meta:keyword element, so
            // "a,b" gives two elements.
            String[] keywords = Text2.splitOnChar(props.getKeywords(), ',');
            for (int k = 0; k < keywords.length; k++)
                xmlWriter.writeStatement("meta:keyword", keywords[k]);

        }
        xmlWriter.writeStatement("meta:initial-creator", props.getInitialCreator());
        // Each date comes from a named built-in property and is written only when that property
        // holds a non-empty DateTimeValue.
        writeDateProperty("CreateTime", "meta:creation-date");
        xmlWriter.writeStatement("dc:creator", props.getCreator());
        writeDateProperty("LastSavedTime", "dc:date");
        writeDateProperty("LastPrinted", "meta:print-date");
        if (StringUtils.hasText(props.getTemplate()))
        {
            // The template element is skipped when the template's base name equals "normal" after
            // lower-casing.
            String templateName = FilePaths.getBaseName(props.getTemplate());
            if (templateName != null && !"normal".equals(templateName.toLowerCase()))
                xmlWriter.writeElementIfAttributes("meta:template", "xlink:href", props.getTemplate(), "xlink:type", "simple");
        }
        xmlWriter.writeInt("meta:editing-cycles", props.getEditingCycles());
        // Editing minutes become an ISO 8601 duration. For example, 135 gives hour part 2 and
        // minute part 15, so PT2H15M; 120 gives PT2H because a zero part is dropped. Zero or
        // negative minutes write nothing.
        int minutes = props.getEditingMinutes();
        String duration = null;
        if (minutes > 0)
        {
            long totalMinutes = minutes;
            long minutePart = totalMinutes % 60L;
            String minuteText = formatTimePart(minutePart, 'M');
            long hourPart = totalMinutes / 60L;
            String hourText = formatTimePart(hourPart, 'H');
            duration = Text2.format("PT{0}{1}", hourText, minuteText);
        }
        if (StringUtils.hasText(duration))
            xmlWriter.writeStatement("meta:editing-duration", duration);
        // All statistics go as attributes on one meta:document-statistic element.
        xmlWriter.writeElementIfAttributes("meta:document-statistic", "meta:page-count", props.getPageCount(), "meta:paragraph-count", props.getParagraphCount(), "meta:row-count", props.getRowCount(), "meta:word-count", props.getWordCount(), "meta:character-count", props.getCharacterCount(), "meta:non-whitespace-character-count", props.getNonWhitespaceCount());
        Span customProperties = pkg.getDocument().getNodeMap();
        for (Iterator iterator = customProperties.iterator(); iterator.hasNext();)
        {
            DocumentProperty property = (DocumentProperty)iterator.next();
            Object value = property.getRawValue();
            String text = null;
            switch (property.getType())
            {
            case 0:
                text = CharUtil.formatBoolean((Boolean)value);
                break;

            case 1:
                text = CharUtil.formatDateTime((DateTimeValue)value);
                break;

            case 2:
                text = CharUtil.formatDouble((Double)value);
                break;

            case 3:
                text = CharUtil.formatInteger((Integer)value);
                break;

            case 4:
                text = (String)value;
                break;

            default:
                // Properties of other types are not written.
                continue;
            }
            xmlWriter.writeLabeled("meta:user-defined");
            xmlWriter.writeNonEmptyAttribute("meta:name", property.getName());
            // The value-type attribute is derived from the same type code that chose the
            // formatter.
            xmlWriter.writeNonEmptyAttribute("meta:value-type", ShapeNames.valueTypeName(property.getType()));
            xmlWriter.writeText(text);
            xmlWriter.endElement();
        }

        xmlWriter.endElement();
        xmlWriter.finish();
    }

    public final void writeDateProperty(String propertyName, String elementName)
    {
        DocumentProperty property = pkg.getDocument().getSettings2().getProperty(propertyName);
        // The property itself is dereferenced and must not be null. A value that is not a
        // DateTimeValue, including a null value, is skipped.
        if (!(property.getRawValue() instanceof DateTimeValue))
            return;
        DateTimeValue date = property.getObjectValue();
        // DateTimeValue.EMPTY counts as unset and is not written.
        if (!DateTimeValue.isEqual(date, DateTimeValue.EMPTY))
            xmlWriter.writeStatement(elementName, CharUtil.formatDateTime(date));
    }

    public static String formatTimePart(long value, char unit)
    {
        // A zero part gives an empty string, so it drops out of the duration; for example (3, 'H')
        // gives "3H".
        return value != 0L ? Text2.format("{0}{1}", value, unit) : "";
    }

    public OdfDocumentWriter pkg;
    public OdfXmlWriter xmlWriter;
}
