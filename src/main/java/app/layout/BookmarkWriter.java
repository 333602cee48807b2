/*
 * Writes bookmark-style names into rendered output while a node tree is visited: element visits
 * start a name and text visits end it, through emitStart and emitEnd. Outside a name range, a
 * start opens an "a" node that carries the mapped name, and the matching end closes it.
 * currentName tracks the one open anchor, so a new start first closes the previous one. Between
 * enterRange and flushPending, starts are only queued in pendingNames, and flushPending later
 * writes each one as an empty anchor. When layout is preserved, starts and ends whose type has a
 * tag also write a span with a -aw- style, and bookmarkNames limits end spans to names already
 * seen at a start.
 */
package app.layout;

import app.core.ListUtils;
import app.core.StringKeyMap;
import app.core.StringUtils;
import app.core.Text2;
import java.util.ArrayList;

public final class BookmarkWriter extends NodeVisitor {
	
	/**
	 * Names that have opened an anchor or written a start marker. emitEnd writes an end span only
	 * for a name in this list, so an end with no recorded start produces no span.
	 */
	public ArrayList<String> bookmarkNames;

	public SaveOptions2 element;

	/**
	 * While true, emitStart queues names in pendingNames instead of opening anchors.
	 */
	public boolean inNameRange;

	public ArrayList<String> pendingNames;

	public Renderer writer;

	/**
	 * Mapped name of the anchor that is currently open, or "" when none is open. closeAnchor,
	 * emitStart and emitEnd compare it with "" to decide whether an "a" end must be appended.
	 */
	public String currentName;

	/**
	 * Optional lookup from an incoming name to the name that is written out. It may be null.
	 */
	public StringKeyMap<String> nameMap;

    public BookmarkWriter(StringKeyMap<String> nameMap,
    					  SaveOptions2 element,
    					  Renderer writer
    ) {
    	this.nameMap = nameMap;
        this.element = element;
        this.writer = writer;
        this.currentName = "";
        this.inNameRange = false;
        this.pendingNames = new ArrayList<String>();
        this.bookmarkNames = new ArrayList<String>();
    }
    
    /**
     * "_goback" is compared through equalsNormalized, while "_Hlt" is a plain prefix test. Both
     * emitStart and emitEnd drop matching names before mapping, so the test always sees the raw
     * name.
     */
    public static boolean isInternalName(String name) {
        return StringUtils.equalsNormalized(name, "_goback") || name.startsWith("_Hlt");
    }
    
    @Override
    public final boolean isLeaf() {
        return false;
    }
    
    @Override
    public final void visitElement(NamedElement elem) {
    	this.emitStart(elem.getName(), elem.getNodeType());
    }

	@Override
	public final void visitText(NamedNode textNode) {
        this.emitEnd(textNode.getName(), textNode.getNodeType());
    }
    
    /**
     * A null map, or a name with no entry, falls through unchanged, so for example "A" with no
     * entry is written as "A".
     */
    public final String mapName(String name) {
    	if (this.nameMap != null) {
    		String mappedName = this.nameMap.get(name);

    		if (mappedName != null) {
    			return mappedName;
    		}
    	}

		return name;
    }
    
    /**
     * Type 20 matches no tag. Outside a range, the start opens an anchor and the end sees
     * currentName equal to the name and closes it at once, which leaves an empty anchor. Inside a
     * range, the start is only queued and the end writes nothing.
     */
    public final void wrapName(String name) {
        this.emitStart(name, 20);
        this.emitEnd(name, 20);
    }
    
    public final void closeAnchor() {
        if (!Text2.equalsNullSafe(this.currentName, "")) {
            this.writer.getStyle().appendText("a");
            this.currentName = "";
        }
    }

	public final void flushPending() {
		// The flag is cleared before the loop so that each replayed emitStart takes the anchor
		// path instead of adding back into pendingNames while that list is being iterated.
		this.inNameRange = false;

    	for (String pending : this.pendingNames) {
        	// The start sets currentName to the mapped name, and the end maps the same string
        	// again, so it matches and closes the anchor immediately. Each queued name that passes
        	// the internal-name check becomes an empty anchor.
        	this.emitStart(pending, 9);
        	this.emitEnd(pending, 10);
        }
        
        this.pendingNames.clear();
	}
	
	public final void enterRange() {
        this.inNameRange = true;
        // Any open anchor is closed first, so no anchor stays open across the deferred range.
        this.closeAnchor();
    }

	public final void emitEnd(String name, int type) {
		if (isInternalName(name)) {
			return;
		}

		name = this.mapName(name);

        // Closing the open anchor takes precedence: in that case no end span is written, even when
        // layout is preserved.
        if (Text2.equalsNullSafe(this.currentName, name)) {
            this.writer.getStyle().appendText("a");
            this.currentName = "";
            return;
        }
        
        if (this.element.isPreserveLayout() && this.bookmarkNames.contains(name)) {
        	String tag = "";
            
			// Only type 10 and type 32 have a tag. Any other type leaves tag empty, and hasText
			// then skips the span.
			switch (type) {
        	case 10:
        		tag = "-aw-bookmark-end";
        		break;
        	case 32:
				tag = "-aw-comment-end";
        		break;
        	}
        	
        	if (StringUtils.hasText(tag)) {
        		this.writer.getStyle().pushNode("span", 0);

				StyleBuilder3 style = new StyleBuilder3();
        		style.addHex(tag, name);

				this.writer.getFormatter().writeStyle(style);
                this.writer.getStyle().appendText("span");
        	}
        }
	}

	public final void emitStart(String name, int type) {
		if (isInternalName(name)) {
			return;
		}

		name = this.mapName(name);
        
        if (this.inNameRange) {
            // A name is queued even when layout is not preserved, so flushPending still turns it
            // into an anchor later.
            ListUtils.addAndGetIndex(this.pendingNames, name);
            
            if (this.element.isPreserveLayout()) {
            	String tag = "";

				switch (type) {
            	case 9:
            		tag = "-aw-bookmark-start";
            		break;
            	case 31:
            		tag = "-aw-comment-start";
            		break;
            	}
            	
            	if (StringUtils.hasText(tag)) {
        			this.writer.getStyle().pushNode("span", 0);

				    StyleBuilder3 style = new StyleBuilder3();
            		style.addHex(tag, name);

                    this.writer.getFormatter().writeStyle(style);
                    this.writer.getStyle().appendText("span");
            	}

				// The name is recorded here only when layout is preserved. Otherwise it reaches
				// bookmarkNames only when flushPending opens its anchor.
				ListUtils.addAndGetIndex(this.bookmarkNames, name);
            }
            
            return;
        }

        // Starting "B" while "A" is open appends an "a" end for "A" and makes "B" current. A later
        // end for "A" no longer matches currentName, so it can only produce a span.
        if (!Text2.equalsNullSafe(this.currentName, "")) {
            this.writer.getStyle().appendText("a");
        }

		this.currentName = name;

		ListUtils.addAndGetIndex(this.bookmarkNames, name);
        this.writer.getStyle().pushNode("a", 0);
        // The name goes into an "id" attribute when the format id is 52 or isLockLevel is true,
        // and into a "name" attribute otherwise.
        this.writer.getStyle().addAttribute((this.element.getFormatId() == 52
			|| this.element.isLockLevel()) ? "id" : "name", name);
	}
}
