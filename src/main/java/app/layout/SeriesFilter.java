/*
 * Finds, for a style name, the range of document content a field refers to, by supplying the
 * ChainedSearch callbacks. create builds the filter over the document's style collection. With the
 * general flag set, it runs resolve in a direction taken from the line flag; otherwise it searches
 * with reversed false and then, if nothing is found, with reversed true. transform tests each
 * visited node and its table entries against the name and stores the SeriesRange it finds in
 * result, which create returns. The reversed flag acts both as the scan direction and as the
 * isDone answer.
 */
package app.layout;

import app.core.CharUtil;
import app.core.DictionaryUtil;
import app.core.ModeConstants;
import app.core.StringUtils;
import app.core.Text2;
import app.core.Handler;
import java.util.HashMap;

public final class SeriesFilter extends ChainedSearch
{
    public StyleCollection series;
    /**
     * onMiss sets this flag and onRestart clears it, and isDone reports true whenever it is set.
     */
    public boolean reversed;
    public SeriesRange result;
    public String name;
    public int mode;
    public String baseName;
    public String[] parts;
    public String[] normalizedParts;
    /**
     * Maps each pattern to whether more than one style carries it as a name or class; entries are
     * filled on first use and never cleared here.
     */
    public HashMap<String, Boolean> cache;

    public SeriesFilter(String name, StyleCollection series)
    {
        this.cache = new HashMap<>();
        StringUtils.hasText(name);
        this.series = series;
        this.name = name;
        this.baseName = StyleNames.normalize(name);
        String sepStr = Character.toString(CharUtil.getSeparator());
        this.parts = Text2.splitByDelimiters(name, new String[]{sepStr}, ModeConstants.TWO);
        this.normalizedParts = new String[this.parts.length];
        for (int i = 0; i < this.parts.length; ++i)
        {
            this.normalizedParts[i] = StyleNames.normalize(this.parts[i]);
        }

        // A parsed mode other than Integer.MIN_VALUE makes matchesColumn compare style ids
        // directly and skip all name matching.
        this.mode = CharUtil.parseMode(name);
    }

    public static SeriesRange create(SwitchField field, String name) throws Exception
    {
        SeriesFilter filter = new SeriesFilter(name, field.getStart().getDocument2().getStyleAccess());
        if (field.hasGeneralFlag())
        {
            filter.reversed = !field.hasLineFlag();
            filter.resolve(field);
        } else if (!filter.evaluate(field, false))
        {
            // The second search runs only when the first found nothing.
            filter.evaluate(field, true);
        }

        return filter.result;
    }

    public static boolean isValidCell(DocumentElement cell)
    {
        // A cell whose parent is not of node type 7 always counts as valid; under such a parent,
        // it needs a previous significant sibling.
        if (cell.getParent().getNodeType() != 7)
            return true;
        return cell.getPreviousSignificantSibling() != null;
    }

    @Override
    public final boolean accepts(DocumentElement node)
    {
        // While not reversed, every node is accepted; once reversed, only a null node is.
        return !this.reversed || node == null;
    }

    @Override
    public final DocumentElement transform(DocumentElement node)
    {
        if (node == null)
            return null;
        SeriesRange value;
        if (node.getAncestorByType(3) == null)
        {
            value = null;
        } else
        {
            int count = node.getTableHelper().getCount();
            // The node's own attributes are tried first with the partial key; this check is
            // skipped only for a reversed search on a top-level block that has no entries.
            if (!(this.reversed && node.isTopLevelBlock() && node.getTableHelper().getCount() == 0) && this.matchesColumn(node.getAttributes(), true))
            {
                value = SeriesRange.create(node, this.reversed);
            } else
            {
                boolean start = !this.reversed && this.matchesAt(node);
                // When a non-reversed search matches the node itself and it is a valid cell, the
                // first non-matching entry stops the scan, even before any entry has matched.
                boolean startBlocked = start && isValidCell(node);
                int start_pos = -1;
                int end_pos = -1;

                // Collect the contiguous run of matching entries, scanning from the end unless reversed
                for (int index = 0; index < count; ++index)
                {
                    // For example, with count 4, not reversed, where entries 3 and 2 match and 1
                    // does not, the result is start_pos 3 and end_pos 2, and the scan stops at 1;
                    // so start_pos can exceed end_pos.
                    int pos = this.reversed ? index : count - 1 - index;
                    if (this.matchesColumn(node.getTableHelper().getNodeAt(pos).getRunProperties(), false))
                    {
                        if (start_pos < 0)
                        {
                            start_pos = pos;
                            end_pos = pos;
                        } else
                        {
                            end_pos = pos;
                        }
                    } else if (start_pos >= 0 || startBlocked)
                    {
                        break;
                    }
                }

                if (this.reversed)
                {
                    // In a reversed scan positions rise, so the larger bound is the last match.
                    // With count 5 and matches at 3 and 4, it is 4 and the run reaches the end;
                    // only then, or when nothing matched, can the node itself start the range.
                    int maxStart = Math.max(start_pos, end_pos);
                    boolean goesToEnd = maxStart < 0 || maxStart == count - 1;
                    if (goesToEnd && this.matchesAt(node))
                    {
                        start = true;
                    } else
                    {
                        start = false;
                    }

                    startBlocked = start && isValidCell(node);
                }

                value = SeriesRange.createIfValid(node, start_pos, end_pos, this.reversed, startBlocked, start);
            }
        }

        // Stored even when null, so each transform replaces the previous result.
        this.result = value;
        return value != null ? value.getSeries() : null;
    }

    @Override
    public final void onMiss()
    {
        this.reversed = true;
    }

    @Override
    public final void onRestart()
    {
        this.reversed = false;
    }

    @Override
    public final boolean isDone()
    {
        return this.reversed;
    }

    public final boolean matchesAny(String p, String p1, String p2)
    {
        return this.matchesPattern(p, p1) || this.matchesPattern(p, p2);
    }

    public final boolean matchesBaseName(String name)
    {
        return this.matchesAny(name, this.name, this.baseName);
    }

    public final boolean evaluate(ContentNode2 field, boolean end) throws Exception
    {
        this.reversed = end;
        DocumentElement range = this.search(field.getStart(), end, false);
        return range != null;
    }

    public final boolean matchesColumn(LayeredAttributes attributes, boolean forcePartial)
    {
        // The id is read under key 1000 for the partial check and 50 otherwise, and the style is
        // looked up with type 0 or 10 to match.
        int style_id = ((Integer) attributes.getOrDefault(forcePartial ? 1000 : 50));
        int match_mode = this.mode;
        if (match_mode != Integer.MIN_VALUE)
            return match_mode == style_id;
        int type;
        if (forcePartial)
            type = 0;
        else
            type = 10;
        Style2 s = this.series.getStyleByIstd(style_id, type);
        if (this.matchesBaseName(s.getName()))
            return true;
        // Aliases follow a comma: a style named Heading with aliases H1 is tested as "Heading,H1".
        String uniqueName = s.getStyleSheet().getStyleAliases(s, false);
        if (this.matchesBaseName(!StringUtils.hasText(uniqueName) ? s.getName() : Text2.format("{0},{1}", s.getName(), uniqueName)))
            return true;
        String[] classes = s.getClassList();
        for (String item : classes)
        {
            if (this.matchesBaseName(item))
                return true;
        }
        // Every part of the name must match the style name or one of its classes
        classes = s.getClassList();
        String styleName = s.getName();
        for (int i = 0; i < this.parts.length; ++i)
        {
            String part = this.parts[i];
            String normalized = this.normalizedParts[i];
            if (this.matchesAny(styleName, part, normalized))
                continue;
            boolean found = false;
            for (String clsname : classes)
            {
                if (this.matchesAny(clsname, part, normalized))
                {
                    found = true;
                    break;
                }
            }

            if (!found)
                return false;
        }

        return true;
    }

    public final boolean matchesPattern(String target, String pattern)
    {
        if (pattern == null)
            return false;
        boolean isMultiMatch;
        Handler isMultiMatch_wrap = new Handler(false);
        // The Handler holder lets the lambda pass the cached flag out, since a lambda cannot
        // assign an enclosing local.
        if (!DictionaryUtil.consumeBoolean(this.cache, pattern, v -> isMultiMatch_wrap.value = v))
        {
            // A pattern shared by more than one style only matches exactly
            isMultiMatch = false;
            int count = 0;
            for (Style2 style : this.series)
            {
                boolean found = false;
                if (StringUtils.equalsIgnoreCase(pattern, style.getName()))
                {
                    found = true;
                } else
                {
                    for (String value : style.getClassList())
                    {
                        if (StringUtils.equalsIgnoreCase(pattern, value))
                        {
                            found = true;
                            break;
                        }
                    }
                }

                if (found)
                    ++count;
                // Counting stops at the second style found, which is enough to mark the pattern as
                // shared.
                if (count > 1)
                {
                    isMultiMatch = true;
                    break;
                }
            }

            this.cache.put(pattern, isMultiMatch);
        } else
        {
            isMultiMatch = isMultiMatch_wrap.value;
        }

        // A pattern used by only one style matches through equalsNormalized, while a shared one
        // needs target.equals(pattern), which is case-sensitive.
        return isMultiMatch ? target.equals(pattern) : StringUtils.equalsNormalized(target, pattern);
    }

    public final boolean matchesAt(DocumentElement node)
    {
        // Applies the same non-partial key and style type that each table entry is tested with.
        return this.matchesColumn(node.getPropertyMap(), false);
    }
}
