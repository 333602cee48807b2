/*
 * Holds row-level layout settings (line height and width, spacing, indents, kind, level, grid
 * columns, flags and a border) whose defaults come from CellProperties statics. Setters check
 * mutability before writing; equals and mixFields cover the same fields so equal objects feed
 * identical values to the hash, and normalize interns instances per source in its patternCache so
 * equal settings share one object.
 */
package app.layout;

import app.core.CacheUtil;
import app.core.DictionaryUtil;
import app.core.ObjectUtils;

public final class ParagraphProperties3 extends HashedValue {
	/**
	 * Shared by every instance until setBorder replaces it; created with no source.
	 */
	public static BorderSet3 defaultBorder = new BorderSet3(null);
	public static int defaultWidth = (Integer)CellProperties.getStaticDefault(4010);
	/**
	 * The constructor puts this value, the static default times 50, into lineHeight, not spacing.
	 */
	public static int defaultSpacing = ((Integer)CellProperties.getStaticDefault(4340)).intValue() *50;
	public static boolean defaultEnabled = (Boolean)CellProperties.getStaticDefault(4360);
	public static boolean defaultHidden = (Boolean)CellProperties.getStaticDefault(4040);
	public static int defaultLevel = 0;
	public BorderSet3 border = defaultBorder;
	public boolean enabled;
	public boolean hidden;
	public int lineHeight;
	public int lineWidth;
	public int spacing;
	public int indentStart = 0;
	public int indentEnd = 0;
	public int level = 0;
	/**
	 * kind starts at defaultLevel, which is 0.
	 */
	public int kind = defaultLevel;
	public boolean visible;
	/**
	 * Grid columns before the row's first cell and after its last cell (set by SpanBuilder from
	 * the table's column layout: start is the columns after, end the index of the first cell).
	 */
	public int gridBefore;
	public int gridAfter;
	
	/**
	 * source may be null, as normalize uses for a missing object; such instances are never
	 * interned.
	 */
	public ParagraphProperties3(ResourceCaches source) {
		super(source);
		this.lineWidth = defaultWidth;
		this.lineHeight = defaultSpacing;
		this.enabled = defaultEnabled;
		this.hidden = defaultHidden;
	}
	public final BorderSet3 getBorder() {
		// Starting from defaultBorder, the field is null only after a null is stored, e.g. by
		// setBorder(null); the replacement is built against this object's source.
		if (this.border == null) {
			this.border = new BorderSet3(this.source);
		}
		return this.border;
	}
	public final int getIndentEnd() {
		return this.indentEnd;
	}
	public final int getIndentStart() {
		return this.indentStart;
	}
	public final int getSpacing() {
		return this.spacing;
	}
	/** The enabled switch alone, hidden or not; isActive also needs the object shown. */
	public final boolean isEnabled() {
		return this.enabled;
	}
	public final boolean isActive() {
		return this.enabled && this.hidden == false;
	}
	public final boolean isHidden() {
		return this.hidden;
	}
	@Override
	public final boolean equals(Object other) {
		if (other == this) {
			return true;
		}
		// Cheap rejections first: a failed hash check returns false before any field is compared.
		if (!this.hasSameHash(other)) {
			return false;
		}
		if (this.hashCode() != other.hashCode()) {
			return false;
		}
		
		ParagraphProperties3 p = (ParagraphProperties3)other;
		if (this.kind != p.kind) {
			return false;
		}
		if (this.level != p.level) {
			return false;
		}
		if (this.hidden != p.hidden) {
			return false;
		}
		// enabled is compared only through isActive: two hidden objects that differ in enabled
		// compare equal, since both give isActive false.
		if (this.isActive() != p.isActive()) {
			return false;
		}
		if (this.lineHeight != p.lineHeight) {
			return false;
		}
		if (this.lineWidth != p.lineWidth) {
			return false;
		}
		if (this.spacing != p.spacing) {
			return false;
		}
		if (this.indentStart != p.indentStart) {
			return false;
		}
		if (this.indentEnd != p.indentEnd) {
			return false;
		}
		if (this.gridBefore != p.gridBefore || this.gridAfter != p.gridAfter) {
			return false;
		}
		// getBorder can allocate a border on either object, so comparing may fill a null border
		// field.
		if (!ObjectUtils.equalsSafe(this.getBorder(), p.getBorder())) {
			return false;
		}
		return this.visible == p.visible;
	}
	@Override
	public final void mixFields() {
		// Mixes exactly the fields equals compares, with enabled again only through isActive, so
		// equal objects produce the same hash.
		this.addInt(this.kind);
		this.addInt(this.level);
		this.mixBoolean(this.hidden);
		this.mixBoolean(this.isActive());
		this.addInt(this.lineHeight);
		this.addInt(this.lineWidth);
		this.addInt(this.spacing);
		this.addInt(this.indentStart);
		this.addInt(this.indentEnd);
		this.mixBoolean(this.visible);
		this.addInt(this.gridBefore);
		this.addInt(this.gridAfter);
		this.mixObject(this.getBorder());
	}
	public final boolean isVisible() {
		return this.visible;
	}
	public final int getLineHeight() {
		return this.lineHeight;
	}
	public final int getLineWidth() {
		return this.lineWidth;
	}
	public final int getLevel() {
		return this.level;
	}
	public final int getKind() {
		return this.kind;
	}
	public final void setIndentEnd(int value) {
		// Each setter calls ensureMutable before writing.
		this.ensureMutable();
		this.indentEnd = value;
	}
	public final void setIndentStart(int value) {
		this.ensureMutable();
		this.indentStart = value;
	}
	public final void setSpacing(int value) {
		this.ensureMutable();
		this.spacing = value;
	}
	public final void setBorder(BorderSet3 value) {
		this.ensureMutable();
		this.border = value;
	}
	public final void setEnabled(boolean value) {
		this.ensureMutable();
		this.enabled = value;
	}
	public final void setHidden(boolean value) {
		this.ensureMutable();
		this.hidden = value;
	}
	public final void setLineHeight(int value) {
		this.ensureMutable();
		this.lineHeight = value;
	}
	public final void setLineWidth(int value) {
		this.ensureMutable();
		this.lineWidth = value;
	}
	public final void setLevel(int value) {
		this.ensureMutable();
		this.level = value;
	}
	public final void setKind(int value) {
		this.ensureMutable();
		this.kind = value;
	}
	public final void setVisible(boolean value) {
		this.ensureMutable();
		this.visible = value;
	}
	/**
	 * setStart writes gridAfter, the trailing count, and setEnd writes gridBefore, the grid
	 * offset.
	 */
	public final void setStart(int value) {
		this.ensureMutable();
		this.gridAfter = value;
	}
	public final void setEnd(int value) {
		this.ensureMutable();
		this.gridBefore = value;
	}
	/**
	 * The grid column of the row's first cell (the columns skipped before it).
	 */
	public final int getGridOffset() {
		return this.gridBefore;
	}
	public final int getTrailingCount() {
		return this.gridAfter;
	}
	/**
	 * Exact row height (height rule 1): content may overflow the row.
	 */
	public final boolean isFixed() {
		return this.kind == 1;
	}
	public final void validate() {
		// Zero is allowed; only negative counts fail.
		if (this.gridBefore < 0 || this.gridAfter < 0) {
			throw new IllegalStateException("The grid columns before and after a row cannot be negative.");
		}
	}
    @Override
    public final int hashCode() {
    	return super.hashCode();
    }
	public static ParagraphProperties3 normalize(ParagraphProperties3 obj) {
		// A null argument becomes a fresh instance with no source, which is returned at once.
		if (obj == null) {
			obj = new ParagraphProperties3(null);
		}
		if (obj.source == null) {
			return obj;
		}
		if (obj.isCached()) {
			return obj;
		}
		// Looks for an equal instance already in the source's cache: if none, obj registers itself
		// as key and value; otherwise the cached one is returned, so two equal objects normalized
		// against one source both come back as the first one.
		ParagraphProperties3 existing = CacheUtil.find(obj.source.patternCache, obj);
		if (existing == null) {
			DictionaryUtil.addUnique(obj.source.patternCache, obj, obj);
		} else {
			obj = existing;
		}
		return obj;
	}	
}
