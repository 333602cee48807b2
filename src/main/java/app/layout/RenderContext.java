/*
 * Holds the settings and callbacks for one pass over a Document2. These are a flags bitmask read
 * by several predicates, region marker names that default to "TableStart" and "TableEnd", boolean
 * options, an optional listener and a per-node custom-name map. Custom names are keyed by the
 * replacement node that keyMap gives. keyMap is also registered in the handlers composite that
 * getSink returns, so one tracker both receives events and resolves keys.
 */
package app.layout;

import app.core.NodeCursor;
import java.util.HashMap;

public class RenderContext {

    // ============================================================
    // Fields
    // ============================================================

    public static QueryConnection[] EMPTY = new QueryConnection[0];
    public Document2 context;
    /**
     * Bits read by the predicates: 1 isFirstRowBold, 2 isBordered (only while locked), 4 isHidden,
     * 8 isWrapped, 32 isHighlighted.
     */
    public int flags = 0;
    public String endMarker = "TableEnd"; 
    public boolean enabled = true;
    public boolean hasTitle;
    public boolean hidden;
    public CompositeListener2 handlers = new CompositeListener2();
    public boolean visible;
    public Listener2 listener;
    public boolean locked;
    public ItemResolver layout;
    public ReplacementTracker keyMap = new ReplacementTracker();
    /**
     * Created on the first putCustomName. Until then it is null, which tryGetCustomName treats as
     * having no names.
     */
    public HashMap<Node5, String> customNames;
    public boolean overflow;
    public String startMarker = "TableStart";
    public boolean showHeader = true;
    public ParentChildMapper writer;


    // ============================================================
    // Constructor
    // ============================================================

    public RenderContext(Document2 context) {
        this.context = context;
        visible = true;
        // Adding keyMap here lets the sink returned by getSink feed the same tracker that
        // resolveKey consults.
        handlers.add(keyMap);
        // The writer is bound to this context's document once, at construction.
        writer = new ParentChildMapper(this.context);
    }

    // ============================================================
    // Public methods
    // ============================================================

    public int getFlags() {
        return flags;
    }


    public boolean isVisible() {
        return visible;
    }

    
    public final Document2 getContext() {
        return context;
    }

    public String getEndMarker() {
        return endMarker;
    }

    public String getStartMarker() {
        return startMarker;
    }

    public boolean isShowHeader() {
        return showHeader;
    }

    public boolean isOverflow() {
        return overflow;
    }

    public boolean isCollapsed() {
        return hasTitle;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public final void putCustomName(Node5 n, String s) {
        if (customNames == null) {
            customNames = new HashMap<Node5, String>();
        }
        // The key is the replacement node, so a name set for one node is found again for any node
        // that resolves to the same replacement. A second put for that replacement overwrites the
        // first.
        customNames.put(resolveKey(n), s);
    }

    public final void dispatchClick(NamedDefinition2 o) throws Exception {
        if (listener != null) {
            listener.onStart(o); 
            // After the listener runs, finishAll is called on the document reached through o's
            // format. With no listener, neither step happens.
            o.getFormat().getDocument().finishAll(); 
        }
    }

    public final void dispatchMessage(ImageSpan o) throws Exception {
        if (listener != null) {
            listener.onEnd(o); 
            o.getFormat().getDocument().finishAll(); 
        }
    }

    public final boolean tryGetCustomName(Node5 n, NodeCursor<String> si) {
        // The out value is cleared first, so callers see null whenever false is returned.
        si.setValue(null);
        if (customNames == null) {
            return false;
        }
        n = resolveKey(n);
        if (!customNames.containsKey(n)) {
            return false;
        }
        si.setValue(customNames.get(n));
        return true;
    }

    public final Node5 resolveKey(Node5 n) {
        return keyMap.getReplacement(n);
    }

    public final boolean isHidden() {
        return (flags & 4) == 4;
    }

    public final boolean isFirstRowBold() {
        return (flags & 1) == 1;
    }

    public final boolean isBordered() {
        // Bit 2 counts only while locked is true.
        return locked && (flags & 2) == 2;
    }

    public final PairVisitor2 getSink() {
        return handlers;
    }

    public final boolean isClipped() {
        return hidden;
    }

    public final boolean shouldPaintNormal() {
        // False only when the hidden field and flag bit 4 are both set.
        return !hidden || !isHidden();
    }

    public final ItemResolver getLayout() {
        return layout;
    }

    public final boolean isWrapped() {
        return (flags & 8) == 8;
    }

    public final boolean isHighlighted() {
        return (flags & 32) == 32;
    }

    public final String resolveText(String s) {
        return s;
    }

    /** Merge field results lose their leading and trailing spaces and tabs; on by default. */
    public boolean trimEnabled = true;

    /** A merge field outside any region shows its name in chevrons instead of a value. */
    public boolean designMode;

    /** DrawingML shapes are kept as they are rather than replaced with their fallback. */
    public boolean strict;

    /** Field results kept from the last update may be shown in place of new ranges. */
    public boolean cache;

    public final boolean isTrimEnabled() {
        return trimEnabled;
    }

    public final boolean isDesignMode() {
        return designMode;
    }

    public final boolean isStrict() {
        return strict;
    }

    public final boolean hasCache() {
        return cache;
    }

}
