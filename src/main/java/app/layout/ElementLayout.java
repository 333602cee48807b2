/*
 * Collects drawing elements into a top list and a bottom list and numbers them into the shared
 * positions dictionary, which getPosition reads back. addElement files each element by its flag.
 * One of layoutFirst, layoutRows, relayoutAll or sortLayers then assigns the numbers, and each
 * numbering pass orders a list through ElementSorter before walking it. The format id in settings
 * drives the type predicates. isSpecialBlock also consults countOuter, which reads the document
 * metadata. The optional style map and the frame set are lookups kept alongside.
 */
package app.layout;

import app.core.CacheUtil;
import app.core.CompoundStorage;
import app.core.ComponentLocator;
import app.core.IdentitySet;
import app.core.IndexedMap;
import app.core.IntMap;
import app.core.ListUtils;
import app.core.OrderedDictionary;
import app.core.OutputPosition;
import app.core.TypedCollection;
import java.util.ArrayList;
import java.util.Map;

public final class ElementLayout {

    // ============================================================
    // Fields
    // ============================================================

    public Map<DrawingElement, MathNode> styles; 
    public boolean expanded; 
    public boolean fitted; 
    public Document2 context;
    public boolean dirty;
    public CompoundStorage headerRows;
    public CompoundStorage pendingCount;
    public IdentitySet<Worksheet> pendingRows;
    public TypedCollection<String> pendingName; 
    public IndexedMap<Integer> rowIndex;
    public boolean modified; 
    public IntMap<Boolean> visibleFlags; 
    public IndexedMap<String> labels; 
    public IndexedMap<ElementNode2> links; 
    public IntMap<DrawingElement> frames; 
    public IdentitySet<Integer> counters;
    public ArrayList<DrawingElement> leftItems;
    public ArrayList<DrawingElement> rightItems;
    public Object[] buckets;
    public IdentitySet<Comment> frameList;
    /**
     * Holds the number the numbering passes gave each element; getPosition reads it back.
     */
    public OrderedDictionary<DrawingElement> positions;
    public OutputPosition frame;
    public boolean sorted;
    public ArrayList<DrawingElement> topList;
    public ArrayList<DrawingElement> bottomList;
    public SaveFormat settings; 
    public String title;

    // ============================================================
    // Constructor
    // ============================================================

    public ElementLayout(Document2 dc, OutputPosition stream, String s, SaveFormat options) {
        headerRows = new CompoundStorage();
        pendingCount = new CompoundStorage();
        rowIndex = new IndexedMap<Integer>();
        visibleFlags = new IntMap<Boolean>();
        labels = new IndexedMap<String>();
        links = new IndexedMap<ElementNode2>();
        frames = new IntMap<DrawingElement>();
        counters = new IdentitySet<Integer>();
        leftItems = new ArrayList<DrawingElement>();
        rightItems = new ArrayList<DrawingElement>();
        buckets = new Object[16];
        frameList = new IdentitySet<Comment>();
        positions =  new OrderedDictionary<DrawingElement>();
        topList = new ArrayList<DrawingElement>();
        bottomList = new ArrayList<DrawingElement>();
        pendingRows = new IdentitySet<Worksheet>();

        this.context=dc;
        this.frame = stream;
        this.title = s;
        this.settings = options;
        // Each of the sixteen slots gets its own empty IdentitySet, so no slot is ever null after
        // construction.
        for (int i = 0; i < buckets.length; i++) {
            buckets[i] = new IdentitySet<>();
        }

    }

    // ============================================================
    // Public methods
    // ============================================================

    public final void addElement(Node5 n, boolean flag) {
        // An element is filed only when it has no parent or its parent's node type is not 17. The
        // cast throws ClassCastException for a Node5 that is not a DrawingElement. flag true files
        // it in bottomList, false in topList.
        if (n.getParent() == null || n.getParent().getNodeType()!= 17) {
            ListUtils.addAndGetIndex(flag ? bottomList : topList, (DrawingElement) n);
        }
    }

    public final void addFrame(Comment node) {
        frameList.add(node);
    }

    public final boolean containsFrame(Comment node) {
        return frameList.contains(node);
    }

    // Non-wrapped elements count up from i; wrapped ones are placed so that the last ends at j.
    public final void assignPositions(ArrayList<DrawingElement> list, int i, int j)
    { 
        int wrapCount;
        if (list.size() == 0) {
            return;
        }
        // Sorting first makes the numbers follow ElementSorter's order. Both passes below walk the
        // same sorted list.
        ElementSorter.sort(list);
        wrapCount = 0;
        for (DrawingElement element : list) {
            // Kind-zero elements get no number in either pass.
            if (!element.isKindZero()) {
                if (!element.isWrapText()) {
                    positions.add(element, i);
                    i++;
                }
                else {
                    wrapCount++;
                }
            }
        }
        // Example: non-wrapped A and B and wrapped C with i=0 and j=-1 give A=0 and B=1. j then
        // becomes (-1-1)+1=-1, so C=-1. Two wrapped elements would get -2 and -1.
        j = (j - wrapCount) + 1;
        for (DrawingElement element : list) {
            if (element.isKindZero()) {
                continue;
            }
            if (element.isWrapText()) {
                positions.add(element, j);
                j++;
            }
        }
    }

    public final void setStyles(Map<DrawingElement, MathNode> map) { 
        styles = map;
    }

    public final boolean isTableType() {
        return (settings.getFormatId() == 10 || settings.getFormatId() == 11);
    }

    public final boolean isListType() {
        return (settings.getFormatId() == 20 || settings.getFormatId() == 21 ||
                settings.getFormatId() == 22 || settings.getFormatId() == 23);
    }

    public final boolean isBlockType() {
        return (isListType() || settings.getFormatId() == 24 || settings.getFormatId() == 25 || settings.getFormatId() == 26 || settings.getFormatId() == 27);
    }

    /**
     * True for a table format, format id 30 or 31, or a block format when countOuter() returns 0.
     * Because && short-circuits, countOuter runs only for block formats.
     */
    public final boolean isSpecialBlock() {
        return ((isBlockType() && countOuter() == 0) || isTableType()
                        || settings.getFormatId() == 31 || settings.getFormatId() == 30);
    }

    public final void sortLayers() {
        compactPositions(topList);
        compactPositions(bottomList);
    }

    /**
     * Top elements count up from 0, with wrapped ones ending at -1. Bottom elements count up from
     * -65536, with wrapped ones ending at -65537.
     */
    public final void layoutFirst() {
        assignPositions(topList, 0, -1);
        assignPositions(bottomList, -65536, -65537);
    }

    public final void relayoutAll() {
        applyPositions(topList);
        applyPositions(bottomList);
    }

    /**
     * Both lists count up from 1 with wrapped elements ending at -1, so the two lists share one
     * number range.
     */
    public final void layoutRows() {
        assignPositions(topList, 1, -1);
        assignPositions(bottomList, 1, -1);
    }

    public final boolean hasPendingWork() {
        return pendingCount.getCount() > 0;
    }

    /**
     * Returns null when no style map has been set.
     */
    public final MathNode getStyle(DrawingElement i) { 
        if (styles != null) {
            return CacheUtil.getValue(styles, i);
        }
        return null;
    }

    public final int getPosition(DrawingElement i) {
        int position;
        position = positions.get4(i);
        // An element with no entry reads as 0, which is also a number that assignPositions and
        // compactPositions can really give.
        if (OrderedDictionary.isMissing(position)) {
            position = 0;
        }
        return position;
    }

    public final int countOuter() {
        SaveOptions5 options;
        // The cast result goes to ParseState.resolveLevel as is, whatever settings' actual type is.
        options = ComponentLocator.tryCast(settings, SaveOptions5.class);
        return ParseState.resolveLevel(context.getMetadata(), options);
    }


    public final void applyPositions(ArrayList<DrawingElement> list) {
        if (list.size() == 0) {
            return;
        }
        ElementSorter.sort(list);
        int i = 0;
        for (DrawingElement o : list) {
            if (o.isKindZero()) {
                continue;
            }
            // Each counted element gets i*1024 plus or minus 251658240. Example: the third counted
            // element (i=2) gets 2048+251658240=251660288. It gets 2048-251658240=-251656192 when
            // it wraps text and its kind is nonzero.
            positions.set(o, (i * 1024) + (o.isWrapText() && o.getKind() != 0 ? -251658240 : 251658240));
            i++;
        }
    }

    public final void compactPositions(ArrayList<DrawingElement> list) {
        if (list.size() == 0) {
            return;
        }
        ElementSorter.sort(list);
        int i = 0;
        for (DrawingElement o : list) {
            // Unlike the other passes, kind-zero elements are numbered here when isPlainGroup is
            // true. Numbers run 0, 1, 2 without gaps.
            if (!o.isKindZero() || o.isPlainGroup()) {
                positions.add(o, i);
                i++;
            }
        }
    }
}
