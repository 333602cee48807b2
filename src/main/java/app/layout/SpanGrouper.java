/*
 * Collects SelectionRange groups from a document tree in a fixed sequence of passes run by the
 * constructor: two style passes, a pass pairing start and end markers, three property passes and a
 * table pass. Most passes walk the tree with findFirstLeaf and nextPostOrder, which visit children
 * before their parent and skip siblings of some types. The two style passes share consumedNodes,
 * so a node taken into a group after a mismatch is not used to start another group in either style
 * pass. Groups are appended in pass order and read back by index, count or iteration.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.ListUtils;
import app.core.StringUtils;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Groups text into logical spans.
 */
public final class SpanGrouper implements Iterable<SelectionRange>
{

    /**
     * Holds every range in the order the passes add them; a node may belong to groups from several
     * passes.
     */
    public ArrayList<SelectionRange> groups;

    /**
     * Filled only by groupByStyle and never cleared, so entries from the top-style pass still
     * apply in the bottom-style pass.
     */
    public ArrayList<Node5> consumedNodes;

    /**
     * Sets 2 and 8 require a node of the same type. Set 21 prefers a FieldNode2's run properties,
     * then a type-8 element's property map. Null means the node has no holder for that set, and
     * any other set id throws IllegalStateException.
     */
    public static ElementNode4 getNodeProps(Node5 node, int attributeSetId)
    {
        switch (attributeSetId)
        {
            case 2:
                if (node.getNodeType() != 2)
                {
                    return null;
                }

                return ((DocumentNode) node).getPropertyStore();
            case 8:
                if (node.getNodeType() != 8)
                {
                    return null;
                }

                return ((DocumentElement) node).getAttributes();
            case 21:
                FieldNode2 textField = ComponentLocator.tryCast(node, FieldNode2.class);

                if (textField != null)
                {
                    return textField.getRunProperties();
                }

                if (node.getNodeType() == 8)
                {
                    DocumentElement groupNode = (DocumentElement) node;
                    return groupNode.getPropertyMap();
                }

                return null;
        }

        throw new IllegalStateException();
    }

    // descends through first children until reaching a node without children
    public static Node5 findFirstLeaf(Node5 node)
    {
        // A node that is not composite is returned unchanged.
        while (node.isComposite() && ((ParentNode) node).hasLastChild())
        {
            node = ((ParentNode) node).getFirstChild();
        }

        return node;
    }

    // steps to the next node of the walk, climbing to the parent when no sibling is left
    public static Node5 nextPostOrder(Node5 node)
    {
        Node5 sibling = node.getNextSiblingNode();

        // skip siblings of types 9, 10, 19, 31 and 32
        while (sibling != null)
        {
            int type = sibling.getNodeType();

            if ((type != 9) && (type != 10) && (type != 19) && (type != 31) && (type != 32))
            {
                break;
            }

            sibling = sibling.getNextSiblingNode();
        }

        if (sibling == null)
        {
            // Returning the parent places each parent after all its children, and the parent's own
            // type is not checked against the skipped types. Callers stop when this yields null.
            return node.getParent();
        }

        if (sibling.isComposite())
        {
            // A composite sibling is entered at its first leaf rather than being visited first.
            return SpanGrouper.findFirstLeaf(sibling);
        }

        return sibling;
    }

    // get the formatting properties relevant to the specified text boundary (bottom is depth 0, top is depth 1)
    public static PropertyValue2 resolveStyle(RangeEndpoints parent, int depth)
    {
        PropertyValue2 result = (depth == 1) ? parent.getTop() : parent.getBottom();

        // Only ContentNode4 falls back; any other boundary with no style yields null.
        if ((result == null) && (parent instanceof ContentNode4))
        {
            ContentNode4 parTxt = (ContentNode4) parent;

            // fall back to the parent section
            return SpanGrouper.resolveStyle(parTxt.getParentSection(), depth);
        }

        return result;
    }

    /**
     * Keys whose presence, not value, must agree in sameFormat.
     */
    public static int[] comparedProps = { 810, 815, 820, 825, 830, 835, 840 };

    /**
     * Keys whose values sameFormat compares; it holds every comparedProps key plus 30, 40 and
     * 1580.
     */
    public static int[] sameRunProps = { 30, 40, 810, 815, 820, 825, 830, 835, 840, 1580 };

    /**
     * Two formats match when their texts are equal after normalisation, their sameRunProps values
     * compare equal, and each comparedProps key is present in both or in neither.
     */
    public static boolean sameFormat(RevisionAuthor format, RevisionAuthor otherFormat)
    {
        if (!StringUtils.equalsNormalized(format.getText(), otherFormat.getText()))
        {
            return false;
        }

        if (!format.getRevisionProperties().compareValues(otherFormat.getRevisionProperties(), SpanGrouper.sameRunProps))
        {
            return false;
        }

        for (int propId : SpanGrouper.comparedProps)
        {
            if (format.getRevisionProperties().hasKey(propId) != otherFormat.getRevisionProperties().hasKey(propId))
            {
                return false;
            }
        }

        return true;
    }

    /**
     * The index follows insertion order across all passes.
     */
    public SelectionRange get(int i)
    {
        return this.groups.get(i);
    }

    // groups each table by the first revision found on its rows or cells
    public void collectParagraphs(Document3 document)
    {
        // Nodes of type 5 are treated as tables whose rows hold ContentNode4 cells.
        NodeCollection<Row> tables = (NodeCollection<Row>) document.createIterator(5, true);

        for (Row table : tables)
        {
            // The first non-null context wins, with a row's own context checked before its cells.
            // For example, a row without one whose second cell has one gives that cell's context,
            // and later rows are not read.
            RevisionAuthor rowFormat = null;

            for (ShapeNode6 row : table.getRows())
            {
                if (row.getProperties().getContext() != null)
                {
                    rowFormat = row.getProperties().getContext();

                    break;
                }

                for (ContentNode4 cell : row.getChildList())
                {
                    if (cell.getProperties().getContext() != null)
                    {
                        rowFormat = cell.getProperties().getContext();

                        break;
                    }
                }

                if (rowFormat != null)
                {
                    break;
                }
            }

            // Tables with no context anywhere get no group; otherwise the group holds only the
            // table node itself.
            if (rowFormat != null)
            {
                ArrayList<Node5> group = new ArrayList<Node5>();
                ListUtils.addAndGetIndex(group, table);

                SelectionRange range = new SelectionRange(group, rowFormat);

                ListUtils.addAndGetIndex(this.groups, range);
            }
        }
    }

    // pairs markers of types 13/14 and 15/16 and groups the nodes between them
    public void groupFieldCodes(Document3 document)
    {
        // Type 13 pairs with 14 and 15 with 16, and the end must also have a width equal to the
        // start's index, so pairs with different indices are matched separately.
        Node5 last = SpanGrouper.findFirstLeaf(document);

        while (last != null)
        {
            if ((last.getNodeType() != 13) && (last.getNodeType() != 15))
            {
                last = SpanGrouper.nextPostOrder(last);

                continue;
            }

            ShapeBase marker = (ShapeBase) last;

            ArrayList<Node5> domain = new ArrayList<Node5>();

            boolean isSeparator = marker.getNodeType() == 13;

            int nextType = isSeparator ? 14 : 16;

            last = SpanGrouper.nextPostOrder(marker);

            // Only RangeEndpoints nodes between the markers are collected.
            while ((last != null) && ((last.getNodeType() != nextType) || (((DimensionedRecord) last).getWidth() != marker.getIndex())))
            {
                if (last instanceof RangeEndpoints)
                {
                    ListUtils.addAndGetIndex(domain, last);
                }

                last = SpanGrouper.nextPostOrder(last);
            }

            if (last != null)
            {
                // Kind 0 marks a 13/14 pair and 1 a 15/16 pair; the label, anchor and name all
                // come from the start marker.
                TypedCopy next = new TypedCopy(isSeparator ? 0 : 1, marker.getLabel(), marker.getAnchor());
                SelectionRange range = new SelectionRange(domain, next, marker.getName());

                ListUtils.addAndGetIndex(this.groups, range);

                // Resuming after the end marker means start markers nested inside a matched pair
                // are never used as starts themselves.
                last = SpanGrouper.nextPostOrder(last);
            }
            else
            {
                // no matching end marker: continue after the start marker
                last = SpanGrouper.nextPostOrder(marker);
            }
        }
    }

    /**
     * Starts a group at a node whose properties have child values and extends it over the
     * following nodes. Nodes with no holder are stepped over without joining, and the group ends
     * at a holder without child values or with a different format.
     */
    public void groupByProperty(Document3 document, int attributeSetId)
    {
        Node5 descendant = SpanGrouper.findFirstLeaf(document);

        while (descendant != null)
        {
            ElementNode4 props = SpanGrouper.getNodeProps(descendant, attributeSetId);

            if ((props == null) || !props.hasChildValues())
            {
                descendant = SpanGrouper.nextPostOrder(descendant);

                continue;
            }

            ArrayList<Node5> members = new ArrayList<Node5>();

            // The inner loop begins at this same node, so it is compared with its own format
            // before any other node.
            RevisionAuthor format = props.getContext();

            // collect the following nodes with the same format
            while (descendant != null)
            {
                ElementNode4 props2 = SpanGrouper.getNodeProps(descendant, attributeSetId);

                if (props2 == null)
                {
                    descendant = SpanGrouper.nextPostOrder(descendant);

                    continue;
                }

                if (!props2.hasChildValues())
                {
                    // Breaking leaves descendant on this node, so the outer loop checks it again
                    // as a possible start.
                    break;
                }

                if (!SpanGrouper.sameFormat(format, props2.getContext()))
                {
                    break;
                }

                ListUtils.addAndGetIndex(members, descendant);

                descendant = SpanGrouper.nextPostOrder(descendant);
            }

            // For set 8 with key 1120, the group's format is rebuilt from the first member's
            // layout properties, with two other layers removed as defaults, keeping the original
            // text and type.
            if ((attributeSetId == 8) && format.getRevisionProperties().hasKey(1120))
            {
                DocumentElement shape = (DocumentElement) members.get(0);

                LayeredAttributes baseProps = shape.buildLayoutProperties(0);
                baseProps.removeDefaultsOf(shape.buildLayoutProperties(128));

                StyleProperties2 mergedProps = shape.buildLayoutProperties(18);
                mergedProps.removeDefaultsOf(shape.buildLayoutProperties(146));
                mergedProps.removeDefaultsOf(baseProps);

                // With a zero counter, key 1160 is dropped when start is zero and key 1170 when
                // offset is zero.
                if (mergedProps.hasZeroCounter())
                {
                    if (mergedProps.getStart() == 0)
                    {
                        mergedProps.removeKey(1160);
                    }

                    if (mergedProps.getOffset() == 0)
                    {
                        mergedProps.removeKey(1170);
                    }
                }

                RevisionAuthor merged = new RevisionAuthor(mergedProps, format.getText(), format.getType2());

                format = merged;
            }

            SelectionRange range = new SelectionRange(members, format);

            ListUtils.addAndGetIndex(this.groups, range);
        }
    }

    public void groupByStyle(Document3 document, int styleSetId)
    {
        Node5 descendant = SpanGrouper.findFirstLeaf(document);

        while (descendant != null)
        {
            // A group starts only at a RangeEndpoints node that no earlier group consumed and that
            // resolves to a style.
            RangeEndpoints stylePart = ComponentLocator.tryCast(descendant, RangeEndpoints.class);

            if ((stylePart == null) || this.consumedNodes.contains(descendant))
            {
                descendant = SpanGrouper.nextPostOrder(descendant);

                continue;
            }

            PropertyValue2 style = SpanGrouper.resolveStyle(stylePart, styleSetId);

            if (style == null)
            {
                descendant = SpanGrouper.nextPostOrder(descendant);

                continue;
            }

            ArrayList<Node5> members = new ArrayList<Node5>();

            Node5 last = null; // first node with a different style; the walk resumes there

            boolean followsType6 = false; // true right after a node of type 6

            boolean tolerateMismatch = false; // true when a FieldNode2 directly follows a node of type 6

            while (descendant != null)
            {
                RangeEndpoints stylePart2 = ComponentLocator.tryCast(descendant, RangeEndpoints.class);

                if (stylePart2 == null)
                {
                    descendant = SpanGrouper.nextPostOrder(descendant);

                    continue;
                }

                // Later nodes are resolved with the found style's type as the depth, and they must
                // match that type and its normalised text.
                PropertyValue2 otherStyle = SpanGrouper.resolveStyle(stylePart2, style.getType());

                boolean matches = (otherStyle != null) && (otherStyle.getType() == style.getType()) && StringUtils.equalsNormalized(otherStyle.getText(), style.getText());

                // A mismatch ends the group unless tolerated. Tolerance begins when a FieldNode2
                // directly follows a type-6 node and lasts until the next type-6 node. For
                // example, with A (type 6, style S), B (FieldNode2, S), C (T) and D (S), both C
                // and D join A's group.
                if (!matches && !tolerateMismatch)
                {
                    break;
                }

                if (descendant.getNodeType() == 6)
                {
                    tolerateMismatch = false;
                    followsType6 = true;
                }
                else if (followsType6)
                {
                    tolerateMismatch = descendant instanceof FieldNode2;
                    followsType6 = false;
                }

                // Remembers the first tolerated mismatch that has a style of its own; the walk
                // returns there after this group, so that node can start its own group.
                if (!matches && (otherStyle != null) && (last == null))
                {
                    last = descendant;
                }

                // nodes after a mismatch are grouped here and not started again later
                if (matches && (last != null))
                {
                    ListUtils.addAndGetIndex(this.consumedNodes, descendant);
                }

                ListUtils.addAndGetIndex(members, descendant);

                descendant = SpanGrouper.nextPostOrder(descendant);
            }

            SelectionRange range = new SelectionRange(members, style);

            ListUtils.addAndGetIndex(this.groups, range);

            // Without a remembered mismatch, the walk continues from the node that ended the
            // group.
            descendant = (last != null) ? last : descendant;
        }
    }

    public SpanGrouper(Document3 document)
    {
        this.groups = new ArrayList<SelectionRange>();
        this.consumedNodes = new ArrayList<Node5>();

        // 1 selects the top style, 0 the bottom one
        this.groupByStyle(document, 1);
        this.groupByStyle(document, 0);
        // Marker pairs, property sets 21, 8 and 2, and then tables follow the style groups, which
        // fixes the order of the groups list.
        this.groupFieldCodes(document);
        this.groupByProperty(document, 21);
        this.groupByProperty(document, 8);
        this.groupByProperty(document, 2);

        this.collectParagraphs(document);
    }

    public int getCount()
    {
        return this.groups.size();
    }

    @Override
    public Iterator<SelectionRange> iterator()
    {
        return this.groups.iterator();
    }
}
