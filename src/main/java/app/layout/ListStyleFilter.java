/*
 * Finds a document element related to a source node by searching from either the source's start
 * node or a context node. Candidates are accepted only if they pass transform. buildEntry picks
 * the starting node from the source type, then chooses the order of searches. That order depends
 * on whether the starting node has an ancestor of type 4 and on the main document's compatibility
 * level. transform returns the candidate when it passes or null otherwise, and isDone always
 * returns false.
 */
package app.layout;

public final class  ListStyleFilter extends  ChainedSearch
{
    public  ContentNode2 source;

    public  DocumentNode context;


    public  ListStyleFilter( ContentNode2 source,  DocumentNode context)
    {
        this.source = source;
        this.context = context;
    }


    public static  DocumentElement buildEntry( ContentNode2 source, DocumentNode context) throws Exception
    {
        ListStyleFilter job = new ListStyleFilter(source, context);
        Node5 style = null;
        // Only types 33 and 37 yield a starting node. Any other type leaves style null, so the
        // method returns null.
        switch (job.source.getType())
        {
            case 33:
                style = job.source.getStart();
                break;

            case 37:
                style = ((BookmarkAnnotation) (job.source)).resolveTarget();
                break;

        }

        if (style == null)
        {
            return null;
        }

        // Under an ancestor of type 4, a type 37 source gives no result, and below compatibility
        // level 15 the source is resolved directly. Otherwise a match after the host's child is
        // tried first. Next comes a plain search of the context, and last a search with both flags
        // set.
        if (style.getAncestorByType(4) != null)
        {
            if (job.source.getType() == 37)
            {
                return null;
            }

            if (job.source.getStart().getMainDocument().getLists().compatSettings.getCompatibilityLevel() < 15)
            {
                return job.resolve(job.source);
            }

            DocumentElement found = null;
             ParentNode host = job.context.findChild();
            // The host must exist and have a last child before getChildAt(8, 0, true) is searched
            // from.
            if (host != null)
            {
                if (host.hasLastChild())
                {
                    found = job.matchNext(host.getChildAt(8, 0, true));
                }
            }

            if (found == null)
            {
                found = job.search(job.context, false, false);
            }
            if (found != null)
            {
                return found;
            }

            return job.search(job.context, true, true);
        }
        else
        {

            // Outside a type 4 ancestor, the search starts from the starting node itself. It runs
            // first with flags (false, true), then with (true, false).
            DocumentElement host = job.search(style, false, true);
            if (host != null)
            {
                return host;
            }

            return job.search(style, true, false);
        }
    }


    @Override
    public final  DocumentElement transform(DocumentElement item)
    {
        if (item == null)
        {
            return null;
        }


         // A candidate is accepted only if every nested check passes. It needs the same type 1
         // ancestor as the context and a type 3 ancestor of its own. Its counter must be a digit
         // code that equals both the context's row spacing and the span processor's list id. It
         // must also be aligned, have a current section, and that section's font name must contain
         // at least one level character.
         boolean ok = false;
         ParentNode ste = item.getAncestorByType(1);
        if (ste != null)
        {
            if (ste == context.getAncestorByType(1))
            {
                 Node5 flow = item.getAncestorByType(3);
                if (flow != null)
                {
                     int level = item.getAttributes().getCounter();
                    if (CharCodes.isDigitCode(level))
                    {
                        if (context.getPropertyStore().getRowSpacing() == level
                            && item.isAligned())
                        {
                            if (item.getSpanProcessor().getListId() == level
                                && item.getBorderTracker().getCurrentSection() != null)
                            {

                                String flag = item.getBorderTracker().getCurrentSection().getFontName();
                                {
                                    // Stops at the first level character. An empty font name
                                    // leaves ok false.
                                    for (int i = 0; i < flag.length(); i++)
                                    {
                                        if (ParagraphProperties6.isLevelChar(
                                            flag.charAt(i)))
                                        {
                                            ok = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        if (ok)
        {
            return item;
        }
        else
        {
            return null;
        }
    }

    @Override
    public final boolean isDone()
    {
        return false;
    }
}
