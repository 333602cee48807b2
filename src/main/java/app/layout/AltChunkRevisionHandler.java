/*
 * Handles the elements the base run reader passes on to it: an altChunk element, or del and ins
 * revision blocks. Deleted and inserted blocks both go to the same RevisionReader, which is told
 * by a boolean which of the two it is reading. The table, comment and footnote hooks hand straight
 * off to the document builder or the block parser.
 */
package app.layout;

import app.core.StringIndexMap;

public final class AltChunkRevisionHandler extends AbstractRunReader
{
    /**
     * The index order fixes the switch cases in readUnknownElement: 0 is altChunk, 1 is del and 2
     * is ins.
     */
    public static final StringIndexMap TAGS = new StringIndexMap("altChunk", "del", "ins");
    public RevisionReader revisionReader;

    public AltChunkRevisionHandler(TraversalListener body, RunPropertiesConverter runProperties,
            ParagraphPropsParser paragraphProperties, FormDataHandler formData, FieldBuilder fieldBuilder,
            HyperlinkFieldHandler hyperlinks, RevisionReader revisionReader, RunCollector runCollector)
    {
        super(body, runProperties, paragraphProperties, formData, fieldBuilder, hyperlinks, runCollector);
        this.revisionReader = revisionReader;
    }

    @Override
    public final void readTable(AbstractDocumentBuilder alt) throws Exception
    {
        BlockParser.parseDocument(alt);
    }

    @Override
    public final Comment readComment(AbstractDocumentBuilder run, TextProperties2 props)
    {
        // Looks up the part by the element's "id" attribute, read through the builder's numbering
        // reader; a missing id gives 0.
        return run.getPart(run.getNumbering().readIntOr("id", 0));
    }

    @Override
    public final Footnote createFootnote(AbstractDocumentBuilder paragraph, int endNote, int startNote,
            TextProperties2 props)
    {
        // The parameters arrive end first but are passed to createRun start first.
        return paragraph.createRun(startNote, endNote);
    }

    @Override
    public final boolean readUnknownElement(String tagName, AbstractDocumentBuilder editRun,
            TextProperties2 props) throws Exception
    {
        boolean read = false;
        int index = TAGS.indexOf(tagName);
        switch (index)
        {
            case 0:
                AltChunkReader.readAltChunk(editRun);
                read = true;
                break;

            case 1:
                // A del block passes true and an ins block passes false.
                revisionReader.readInsDelBlock(editRun, props, true);
                read = true;
                break;

            case 2:
                revisionReader.readInsDelBlock(editRun, props, false);
                read = true;
        }

        // Any tag outside TAGS gives indexOf a value that matches no case, so this returns false
        // and the caller handles the element.
        return read;
    }
}
