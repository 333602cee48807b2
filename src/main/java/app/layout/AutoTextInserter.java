/*
 * Copies the nodes of a named template, found through the document's getWrapInfo().resolve with
 * source's label, to just before the host's end marker, and returns a SubDocumentHandler for the
 * host. A label without text gives an ExportTask with an error message, an unknown label gives
 * null, and the handle from createEventHandle is executed in a finally block even if copying
 * throws.
 */
package app.layout;

import app.core.StringUtils;
import app.core.ThrowingRunnable;

public final class AutoTextInserter
{
    public ContentNode2 host;
    public Labelled source;

    public AutoTextInserter(ContentNode2 host, Labelled source)
    {
        this.host = host;
        this.source = source;
    }

    public static RangeHolder insertAutoText(ContentNode2 field) throws Exception
    {
        return (new AutoTextInserter(field, (Labelled)field)).insertEntry();
    }

    public final RangeHolder insertEntry() throws Exception
	{
        if (!StringUtils.hasText(source.getLabel()))
            return new ExportTask(host, "Error! No AutoText entry specified.");
        Command template = host.getDocument().getWrapInfo().resolve(source.getLabel());
		if (template == null)
			return null;

		ThrowingRunnable syncLock = host.getContainer().createEventHandle();
		try
        {
            NodeRange3 range = new NodeRange3(template.getFirstChild4(), template.getLastChild4());

            Combiner3 options = new Combiner3(range.getStart().getNode().getDocument2(), host.getStart().requireMainDocument(), 0);
            NodeChainResolver.runWithFlags(range, host.getEndMarker(), options, null, 5);
            // When the copied range has no common ancestor and its start sits under the ancestor
            // from getAncestorByType(8), that ancestor is combined and clones of its attributes
            // and property map replace those of the table enclosing the host's start.
            if (range.commonAncestor() == null)
            {
                DocumentElement table = (DocumentElement)range.getStart().getNode().getAncestorByType(8);
                if (table != null)
                {
                    table = (DocumentElement)options.combine(table, table, false, null);
                    DocumentElement field = host.getStart().getEnclosingTable();
                    field.setAttributes((StyleProperties2)table.getAttributes().cloneDetached());
                    field.setPropertyMap((TextProperties2)table.getPropertyMap().cloneDetached());
                }
            }
        }
        finally
        {
            syncLock.execute();
		}

        return new SubDocumentHandler(host);
	}
}
