/*
 * Tracks nested indent blocks while a document is written, turning each indent level's chain of
 * styles into nested blockquote or div tags. A stack of NodeList3 holds the open style chain for
 * each nesting scope. enterSection pushes a new scope, and popLevel drops one but never the base
 * scope made in the constructor. openLevel compares the wanted chain with the open one, closes the
 * blocks past their shared prefix and opens the rest, writing borders and margins for each.
 * closeBlocks pops entries and adds the matching tag names to the writer's style.
 */
package app.layout;

import app.core.ReverseStack;

public final class IndentTracker
{
    public ShapeCollection resolver;

    public Renderer writer;
    public ReverseStack<NodeList3> stack;

    public IndentTracker(Renderer writer, ShapeCollection resolver)
    {
        this.writer = writer;
        this.resolver = resolver;
        // A base scope is pushed at once, so currentLevel always has a list to peek. popLevel
        // keeps this scope because it only pops while more than one scope remains.
        this.stack = new ReverseStack<NodeList3>();
        this.stack.push(new NodeList3());
    }

    public static boolean hasIndentProps(StyleEntry3 item)
    {
        // An entry counts as an indent block only when it carries at least one attribute. Entries
        // without attributes are popped or passed over without writing a tag.
        return (item.getAttributes().getCount() > 0);
    }

    public void closeAll()
    {
        stack.size();
        currentLevel().size();
        // n is taken before the loop, so each scope present at the start gets one close-and-pop
        // pass. On the last pass the base scope's blocks are closed and popLevel leaves the scope
        // itself in place.
        for (int i = 0, n = stack.size(); i < n; i++)
        {
            closeCurrent();
            popLevel();
        }
    }

    public void popLevel()
    {
        if (stack.size() > 1)
            stack.pop();
    }

    public void endParagraph(DocumentElement para)
    {
        // Only a root-layer paragraph closes the current scope's blocks; other paragraphs leave
        // them open for what follows.
        if (para.isRootLayer())
        {
            closeCurrent();
        }
    }

    /**
     * Pops unneededLevels entries from the end of the current scope's list. The tag name added for
     * each entry matches the node openLevel pushes for the same mode, and any other mode adds
     * nothing.
     */
    public void closeBlocks(int unneededLevels)
    {
        currentLevel().size();
        for (int j = 0; j < unneededLevels; j++)
        {
            StyleEntry3 level = currentLevel().pop();
            if (hasIndentProps(level))
            {
                // Mode 1 is a blockquote, modes 0 and 2 a div
                int val = level.getMode();
                if (val == 1)
                {
                    writer.getStyle().addTag("blockquote");
                }
                else
                {
                    if (val == 0 || val == 2)
                    {
                        writer.getStyle().addTag("div");
                    }
                }
            }
        }
    }

    public void openLevel(final int level) throws Exception
    {
        // If the innermost open entry already has this id, the level is open already and nothing
        // is written.
        if (currentLevel().size() != 0 && (currentLevel().last().getId() == level))
            return;

        StyleEntry3 cs = resolver.findItem(level);
        if (cs != null)
        {
            NodeList3 destinationStyles = new NodeList3();
            destinationStyles.addFirst(cs);
            // Walks the parent chain through getStyleId, putting each parent in front, so the list
            // runs from the outermost style to the one asked for. A style id of 0 or less ends the
            // walk. For example, level 7 whose entry has style id 3, where entry 3 has style id 0,
            // gives the list [entry 3, entry 7].
            while (cs.getStyleId() > 0)
            {
                cs = resolver.findItem(cs.getStyleId());
                destinationStyles.addFirst(cs);
            }

            destinationStyles.size();

            // merge counts the leading entries both lists share. Closing size minus merge entries
            // leaves just that shared prefix open. For example, open [A, B, C] and wanted [A, B,
            // D] give merge 2, so only C is closed and D is then opened.
            int merge = currentLevel().commonPrefixLength(destinationStyles);

            currentLevel().size();
            closeBlocks(currentLevel().size() - merge);

            int i = merge;
            while (i < destinationStyles.size())
            {
                StyleEntry3 level2 = destinationStyles.get(i);
                boolean equal = false;
                // An entry already open in any scope on the stack, outer scopes included, is not
                // opened again.
                for (NodeList3 stylePair : stack)
                {
                    if (stylePair.contains(level2))
                    {
                        equal = true;
                        break;
                    }
                }

                if (!equal)
                {
                    currentLevel().remove(level2);

                    if (hasIndentProps(level2))
                    {
                        int val = level2.getMode();
                        if (val == 1)
                        {
                            writer.getStyle().pushNode("blockquote", 0);
                        }
                        else
                        {
                            if (val == 0 || val == 2)
                            {
                                writer.getStyle().pushNode("div", 0);
                            }
                            else
                            {
                                // Modes other than 0, 1 and 2 push no node and write no style, so
                                // the loop moves on at once.
                                i++;
                                continue;
                            }
                        }

                        ParagraphProperties paragraphProps = new ParagraphProperties(level2.getAttributes(), null);

                        // Margins are stored in twips
                        StyleBuilder3 tagStyle = new StyleBuilder3();
                        BorderStyles.applyCellBorders(tagStyle, paragraphProps.getBorders());
                        // The cast to int happens before the division by 20.0, so the division
                        // runs in double and keeps fractions of a point. For example, 730 twips
                        // become 36.5.
                        tagStyle.addLength("margin-top", (int) level2.getAttributes().getOrDefault(1594) / 20.0, 4);
                        tagStyle.addLength("margin-bottom", (int) level2.getAttributes().getOrDefault(1595) / 20.0 , 4);
                        tagStyle.addLength("margin-right", (int) level2.getAttributes().getOrDefault(1593) / 20.0, 4);
                        tagStyle.addLength("margin-left", (int) level2.getAttributes().getOrDefault(1592) / 20.0, 4);
                        writer.getFormatter().writeStyle(tagStyle);
                    }
                }

                i++;
            }
        }
        else
        {
            // When the resolver has no entry for the level, every block in the current scope is
            // closed.
            closeCurrent();
        }
    }

    public void openParagraph(DocumentElement para) throws Exception
    {
        openLevel(para.getAttributes().getIndentLevel());
    }

    public void enterSection(Row row) throws Exception
    {
        // The first row's level is opened in the enclosing scope. Then a fresh scope is pushed, so
        // levels opened inside the section are compared against an empty list.
        if (row.getFirstRow() != null)
        {
            openLevel((int) row.getFirstRow().getProperties().getOrDefault(5015));
        }
        stack.push(new NodeList3());
    }

    public NodeList3 currentLevel()
    {
        return stack.peek();
    }

    public void closeCurrent()
    {
        closeBlocks(currentLevel().size());
    }

    public void closeAfterRun()
    {
        closeCurrent();
    }

    public void closeAfterTable()
    {
        closeCurrent();
    }

    public void finish()
    {
        stack.size();
        currentLevel().size();
        // Closes the innermost scope's blocks, then pops that scope unless it is the base one.
        closeCurrent();
        popLevel();
    }
}
