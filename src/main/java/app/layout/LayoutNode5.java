/*
 * Layout span for one wrapped document node: its sizes come from the NodeValue wrapper, converted
 * to milli units, and its placement depends on the resolved layout of its graphic reference. Nodes
 * form a chain through nextNode and parentNode. remapSpan rebuilds that chain between copies,
 * getRootNode walks parentNode to the head, and isBoundary falls back on isRedundant, which
 * recurses through the children of a type-17 node's SeriesNodeView. getAps builds the rendered
 * content once and keeps it in cachedLayout until invalidateCache clears it. paraBorders and
 * shadingInfo are created only on request.
 */
package app.layout;

import app.core.CloneableContent;
import app.core.ComponentLocator;
import app.core.DictionaryUtil;
import app.core.MapLookup;
import app.core.UnitConverter2;
import java.util.Map;

/**
 * Layout node that wraps a document node.
 */
public class LayoutNode5 extends Span2 implements NamedLabel, ValueSource
{
    /**
     * nextNode and parentNode link nodes into a chain. remapSpan sets both sides of a link at
     * once, while setNextNode and setParentNode each set one side only.
     */
    public LayoutNode5 nextNode;
    public LayoutNode5 parentNode;
    /**
     * Built in the constructor from the given node, with this span set as its owner; every size,
     * name and kind read here goes through it.
     */
    public NodeValue wrapper;

    public SeriesNodeView paraBorders;
    public ChildPart shadingInfo;

    /**
     * Filled by getAps on first call and cleared only by invalidateCache; setAps(null) detaches
     * the shading info but leaves this cache in place.
     */
    public CloneableContent cachedLayout;
    /**
     * Starts at -1; createCopy hands the value on to the copy.
     */
    public int listIndex = -1;

    /**
     * Shared fallback for nextInt when the wrapped node is not itself a ValueSource.
     */
    public static ZeroValueSource defaultSource = new ZeroValueSource();

    public LayoutNode5(Node5 node) throws Exception
    {
        wrapper = NodeValue.create(node);
        wrapper.setOwner(this);
    }

    /**
     * A node with bit 2 set is always kept. A node whose wrapped node is not type 17 is kept only
     * when it has no parentNode and its wrapper is not transparent; otherwise it is redundant and
     * is added once to pictures under its wrapped node. A type-17 node is judged by its children:
     * with a null map the first redundant child returns true; with a map every child is visited to
     * collect entries, and the result is false.
     */
    public static boolean isRedundant(LayoutNode5 node, Map<GridSpec, LayoutNode5> pictures)
    {
        if (node.isBit2Set())
            return false;

        if (node.wrapper.getNode().getNodeType() != 17)
        {
            if (node.parentNode == null && !node.wrapper.isTransparent())
                return false;

            if (pictures != null)
            {
                DictionaryUtil.addUnique(pictures, (GridSpec) node.wrapper.getNode(), node);
            }
            return true;
        }

        // Only an inline drawing (style type 0) gets its SeriesNodeView created here; any other
        // node uses an existing view or, with none, is kept.
        DrawingElement dl = ComponentLocator.tryCast(node.wrapper.getNode(), DrawingElement.class);
        boolean isInlineShape = dl != null && dl.getStyleType2() == 0;

        SeriesNodeView border = node.createWrapper(isInlineShape);
        if (border == null)
            return false;

        // The walk starts from the first child and ends when the list runs out or reports itself
        // invalid.
        border.getWorkList().reset();
        while (border.getWorkList().hasNext() && !border.getWorkList().isInvalid())
        {
            LayoutNode5 childNode = (LayoutNode5)border.getWorkList().skipRemoved();
            if (isRedundant(childNode, pictures))
            {
                if (pictures == null)
                    return true;
            }
        }
        return false;
    }

    @Override
    public final boolean isContainerChild()
    {
        return getGraphicRef().getResolvedLayout().hasKind();
    }

    @Override
    public final int getLeadingSpace() throws Exception
    {
        // A hidden node contributes no space.
        if (!isVisible())
            return 0;

        return getMarginAdjust() + getIndentOffset();
    }

    @Override
    public final int getInnerSpace() throws Exception
    {
        // Hidden nodes report no inner space either.
        if (!isVisible())
            return 0;

        // Block-level nodes take the layout's indent divided by 1000, passed through clampMinusTwo
        // and converted to milli units. Other nodes use measured size plus margin adjust minus
        // indent offset, e.g. 10000 + 2500 - 0 = 12500.
        if (isBlockLevel())
        {
            return UnitConverter2.toMilli(FloatMath.clampMinusTwo(findLayout().getIndent() / 1000.0F));
        }
        else
        {
            return getMeasuredSize() + getMarginAdjust() - getIndentOffset();
        }
    }

    @Override
    public final void removeFromContainers() throws Exception
    {
        super.removeFromContainers();
    }

    @Override
    public final boolean isBlockLevel() throws Exception
    {
        return getEffectiveType() == 5121;
    }

    @Override
    public final void setAps(CloneableContent value)
    {
        // Only a null value has an effect: it detaches the shading info and its children, if one
        // was ever created. A non-null value is ignored.
        if (value == null)
        {
            ChildPart info = getShadingInfo(false);
            if (info != null)
                Parent.detachRecursively(info);
        }
    }

    @Override
    public final SeriesNodeView createWrapper(boolean value)
    {
        // The view is created only when value is true; with false this returns the current view,
        // which may be null.
        if (paraBorders == null && value)
            paraBorders = new SeriesNodeView(this);

        return paraBorders;
    }

    @Override
    public final int getExtent2() throws Exception
    {
        // A resolved layout with a kind takes its extent from the parent container's content
        // extent; otherwise the wrapper's number is converted to milli units.
        if (getGraphicRef().getResolvedLayout().hasKind())
        {
            getGraphicRef().getResolvedLayout();
            return getParentContainer().getContentExtent();
        }

        return UnitConverter2.toMilli((float) wrapper.getNumber());
    }

    @Override
    public final Span2 createCopy() throws Exception
    {
        // The copy wraps the same document node in a fresh NodeValue and takes alignment,
        // listIndex and properties from this span; its chain links are left for remapSpan to set.
        LayoutNode5 copy = new LayoutNode5(wrapper.getNode());

        copy.setAlignment(getAlignmentValue());
        copy.listIndex = listIndex;
        copy.setProperties(getProperties());

        if (paraBorders != null)
        {
            // The call with false only reads the copy's still-null view. The call with true then
            // creates that view, and this span's paragraphs are merged into it.
            copy.createWrapper(false);
            SeriesNodeView wrapper = copy.createWrapper(true);
            ParagraphMerger.mergeParagraphs(paraBorders, wrapper);
            copy.paraBorders = wrapper;
        }
        copyStyleTo(copy);
        return copy;
    }

    @Override
    public final void remapSpan(Map<Span2, Span2> map1, Span2 oldSpan)
    {
        super.remapSpan(map1, oldSpan);

        // Link the copy to the copy of the original's next node.
        LayoutNode5 oldForward = ((LayoutNode5) oldSpan).nextNode;
        // When the original's next node was not copied, or its copy is not a LayoutNode5, the copy
        // keeps no forward link.
        LayoutNode5 newForward = oldForward != null ? ComponentLocator.tryCast((Span2) MapLookup.getOrNull(map1, oldForward), LayoutNode5.class) : null;

        if (newForward != null)
        {
            // Both directions are set so the copied chain can be walked either way; getRootNode
            // depends on parentNode.
            this.nextNode = newForward;
            newForward.parentNode = this;
        }
    }

    public final Node5 getOwnerDocument()
    {
        return this.wrapper.getNode();
    }

    /**
     * Created only when create is true; clearShading drops it again.
     */
    public final ChildPart getShadingInfo(boolean create)
    {
        if (shadingInfo == null && create)
            shadingInfo = new ChildPart(this);

        return shadingInfo;
    }

    public final void setNextNode(LayoutNode5 value)
    {
        this.nextNode = value;
    }
    public final void setParentNode(LayoutNode5 value)
    {
        this.parentNode = value;
    }

    @Override
    public final String getTitle()
    {
        return wrapper.getName();
    }

    public final int getMarginAdjust()
    {
        // Nodes whose resolved layout has a kind get a fixed margin of 2500 milli units; all
        // others get none.
        if (getGraphicRef().getResolvedLayout().hasKind())
            return 2500;

        return 0;
    }

    @Override
    public final long getOffsetToPage() throws Exception
    {
        // Page-relative layouts take the offset from a FloatBox built for this node, or 0 when
        // none can be built; other layouts use Span2's offset.
        if (getGraphicRef().getResolvedLayout().isPageRelative())
        {
            FloatBox box = FloatBox.create(this);
            if (box == null)
                return 0;
            return box.computeOffset();
        }

        return super.getOffsetToPage();
    }

    public final boolean isBoundary()
    {
        // A drawing shape is a boundary when its wrapper is transparent or it is linked to another
        // node in either direction. Otherwise the answer is isRedundant with no pictures map, so
        // the first redundant child decides.
        DrawingShape dl = (DrawingShape) ComponentLocator.tryCast(wrapper.getNode(), DrawingShape.class);
        
        boolean isBottom = (dl != null && (wrapper.isTransparent() || parentNode != null || nextNode != null));
        if (isBottom)
            dl.getStyleType2();
        return isBottom || isRedundant(this, null);
    }
    public final void clearShading()
    {
        shadingInfo = null;
    }

    @Override
    public final boolean isSplittable()
    {
        // Needs both a resolved layout with a kind and the splitAllowed flag.
        return getGraphicRef().getResolvedLayout().hasKind() && isSplitAllowed();
    }
    /**
     * The shape's own height, in milli units: the wrapped node's extent, which getExtent2 gives for
     * an inline shape.
     */
    public final int getBaseHeight() throws Exception
    {
        return UnitConverter2.toMilli((float) wrapper.getNumber());
    }

    /**
     * Text wraps around the shape: its wrap type (TextStyle3 kind) is one of the wrapping kinds
     * 1, 2, 4 and 5; inline (0) and no-wrap (3) shapes do not take part.
     */
    public final boolean isAnchored()
    {
        return getGraphicRef().getResolvedLayout().isBreakable();
    }

    /**
     * A floating shape may be split over pages only when allowed (off by default); isSplittable
     * and isStyleOnly read it.
     */
    public boolean splitAllowed;

    public final boolean isSplitAllowed()
    {
        return splitAllowed;
    }

    /**
     * The frame the shape sits in is compact: WrapLayoutBox then uses the smaller wrap limit.
     * Off by default.
     */
    public boolean compact;

    public final boolean isCompact()
    {
        return compact;
    }

    /**
     * Drops the layout getAps rendered and cached, so the next call renders the shape again.
     */
    public final void invalidateCache()
    {
        this.cachedLayout = null;
    }

    /**
     * The shape sits in the last line of its paragraph: the part after its line belongs to
     * another node, or there is none (or the shape has no line yet).
     */
    public final boolean isInLastLine()
    {
        Parent line = getParentContainer();
        return line == null || line.isPrevDifferentContainer();
    }

    /**
     * Properties handed over from the span a copy is made of (createCopy).
     */
    public ShapeProperties4 properties;

    public final void setProperties(ShapeProperties4 properties)
    {
        this.properties = properties;
    }

    /**
     * How many frames (part type 1024) enclose the shape's part; 0 outside any frame.
     */
    public final int getNestingLevel()
    {
        int level = 0;
        // Walks every ancestor without stopping at the first frame, so each enclosing frame
        // counts: a part inside two frames gives 2.
        for (Parent p = getParentContainer(); p != null; p = p.getParentContainer())
        {
            if (p.getPartType() == 1024)
                level++;
        }
        return level;
    }

    public final ChildPart getShadingInfoCreate()
    {
        return getShadingInfo(true);
    }

    @Override
    public final String getDescription()
    {
        return wrapper.getKind();
    }
    
    public final NodeValue getWrapper()
    {
        return wrapper;
    }

    public final LayoutNode5 getRootNode()
    {
        // The walk has no other stop than a null parentNode, so the links must not form a cycle.
        LayoutNode5 lastNode = this;
        while (lastNode.parentNode != null)
            lastNode = lastNode.parentNode;

        return lastNode;
    }
    public final LayoutNode5 getNextNode()
    {
        return nextNode;
    }

    public final LayoutNode5 getParentNode()
    {
        return parentNode;
    }

    @Override
    public int nextInt() throws Exception
    {
        // Delegates to the wrapped node when it is a ValueSource, and to the shared
        // ZeroValueSource otherwise.
        ValueSource valueSource = (wrapper.getNode() instanceof ValueSource) ? (ValueSource) wrapper.getNode() : defaultSource;
        return valueSource.nextInt();
    }

    public final boolean isStyleOnly()
    {
        // The casts require a LayoutBox parent under a LayoutNode6, and otherwise throw
        // ClassCastException. That grandparent must have part type 16, and then any one of these
        // suffices: wrapping, font size 3, alignment 3 or split allowed.
        TextStyle3 fontData = getGraphicRef().getResolvedLayout();

        return (((LayoutNode6) ((LayoutBox) getParentContainer()).getParentContainer()).getPartType() == 16
                && (isAnchored() || fontData.getFontSize() == 3 || fontData.getAlignment() == 3
                || isSplitAllowed()));
    }

    public final boolean hasWrapper2()
    {
        // isInTable runs this lambda, so it is true when any enclosing part of type 8 exists;
        // without one the answer is false.
        ListSetting settings = () -> findPartOfType(8) != null;
        if (!settings.isInTable())
            return false;

        // Find the outermost container of type 8.
        Parent currentAp = this;
        LayoutBox5 tbl = null;
        do
        {
            // Each pass searches upward from the previous hit's parent, so tbl ends on the last
            // and outermost type-8 part found.
            currentAp = currentAp.findPartOfType(8);
            if (currentAp == null)
                break;

            tbl = ((LayoutBox5) currentAp);
            currentAp = currentAp.getParentContainer();
        }
        while (currentAp != null);

        return tbl != null && ((ParagraphNode) tbl.getOwnerNode()).isSectionBreak();
    }

    public final int getIndentOffset() throws Exception
    {
        // The offset is nonzero only for a ChartDataSource wrapper whose owner node's shading is a
        // two-pass EncoderSettings. It is measured size minus the milli value of bounds x plus
        // leftIndent/2000; for example, x 10 and left indent 4000 give 12 before conversion.
        ChartDataSource info = ComponentLocator.tryCast(wrapper, ChartDataSource.class);
        if (info != null && ((EncoderSettings) getOwnerNode().getShading()).isTwoPass())
        {
            return getMeasuredSize() - UnitConverter2.toMilli(info.getLayout().bounds.getX() + findLayout().getLeftIndent() / 1000.0F / 2.0F);
        }
        else
        {
            return 0;
        }
    }

    @Override
    public final CloneableContent getAps() throws Exception
    {
        // Rendering runs once. It builds a style chain on a default result, runs a
        // DocumentRenderer with a NullEventHandler and the document's layout config over a
        // BlockInput for this node, and keeps the renderer's current content.
        if (cachedLayout == null)
        {
            BlockInput notifier = new BlockInput(this);
            Canvas2 renderer = LayoutBuilder.buildStyleChain(this, LayoutBuilder.createDefaultResult());
            DocumentRenderer walker = new DocumentRenderer(renderer, new NullEventHandler(), notifier.getNode().getOwnerNode().getDocument().getLayoutConfig(), false);
            walker.drawField(notifier);
            this.cachedLayout = renderer.current();
        }
        return this.cachedLayout;
    }

    @Override
    public final int computeOffset() throws Exception
    {
        // Shifts the base offset by getIndentOffset, which getLeadingSpace also adds and
        // getInnerSpace subtracts.
        return super.computeOffset() + getIndentOffset();
    }

    @Override
    public final int getMeasuredSize() throws Exception
    {
        return UnitConverter2.toMilli((float) wrapper.getDoubleValue());
    }

    @Override
    public final int measureSize() throws Exception
    {                
        // Resolved kind 0 uses Span2's measure; any other kind uses the base height plus
        // getTotalSpace.
        return getGraphicRef().getResolvedLayout().getKind() == 0 ? super.measureSize() : getBaseHeight() + getTotalSpace();        
    }

    @Override
    public final int getType()
    {
        return 25604;
    }

    @Override
    public final int getLineCount()
    {
        return 5;
    }
    @Override
    public final int getWeight()
    {
        return 1;
    }
}
