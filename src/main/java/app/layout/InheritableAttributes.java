/*
 * An attribute record that either owns its values or points at an entry in an IndexedValues2 by
 * index. Level, font spec and para spec are resolved through the parent chain, while the string
 * fields are always read from the instance itself. Setting level, font spec or para spec first
 * calls materialize, which copies the parent's resolved values into this instance and drops the
 * parent link; the string setters skip that step. Copying is refused while a parent link exists,
 * and equality compares resolved level and specs together with the instance's own strings.
 */
package app.layout;

import app.core.Color2;
import app.core.ObjectUtils;
import app.core.Text2;
import java.util.Objects;

/**
 * Resource holder for attributes that can be inherited from a parent entry.
 * Tracks font spec, paragraph spec, style name/ID, based-on chain,
 * linked style, and UI name; writing a value first copies the inherited values in.
 */
public class InheritableAttributes extends ResourceHolder implements Duplicable, Cloneable {
	/**
	 * When non-null, the parent entry is the item at parentIndex in this collection; a null parent
	 * means the fields here are authoritative.
	 */
	public IndexedValues2 parent;
	public int parentIndex;
	public int level;
	public Color2 fontSpec;
	public Color2 paraSpec;
	public String styleName;
	public String styleId;
	public String basedOn;
	public String nextStyle;
	public String linkedStyle;
	public String uiName;

	@Override
	@Deprecated
	public boolean isEnabled() {
		return hasParent();
	}

	@Override
	@Deprecated
	public Duplicable copy() {
		if (hasParent()) {
			throw new IllegalStateException("Cannot clone an inherited attribute.");
		}
		return (InheritableAttributes) cloneAttributes();
	}

	public final InheritableAttributes copyAttributes() {
		if (hasParent()) {
			throw new IllegalStateException("Cannot clone an inherited attribute.");
		}
		return (InheritableAttributes) cloneAttributes();
	}

	@Override
	public boolean equals(Object obj) {
		if (ObjectUtils.sameRef(null, obj)) {
			return false;
		}
		if (ObjectUtils.sameRef(this, obj)) {
			return true;
		}
		// Apart from the same reference, an argument whose class is a subclass is never equal,
		// even with matching values.
		if (obj.getClass() != InheritableAttributes.class) {
			return false;
		}
		return sameAs((InheritableAttributes) obj);
	}

	@Override
	public int hashCode() {
		// Folds in the same members that sameAs compares, each null counted as 0, by multiplying
		// the running hash by 397 and XOR-ing in the next member.
		return (((((((((((((((getLevel() * 397) ^ (getFontSpec() != null ? getFontSpec().hashCode() : 0)) * 397) ^ (getParaSpec() != null ? getParaSpec().hashCode() : 0)) * 397) ^ (this.styleName != null ? this.styleName.hashCode() : 0)) * 397) ^ (this.styleId != null ? this.styleId.hashCode() : 0)) * 397) ^ (this.basedOn != null ? this.basedOn.hashCode() : 0)) * 397) ^ (this.nextStyle != null ? this.nextStyle.hashCode() : 0)) * 397) ^ (this.linkedStyle != null ? this.linkedStyle.hashCode() : 0)) * 397) ^ (this.uiName != null ? this.uiName.hashCode() : 0);
	}

	public int getLevel() {
		return hasParent() ? getParent().getLevel() : this.level;
	}

	public final boolean isEffective() {
		// Level 65535 is never effective; level 0 is effective only when the resolved para spec is
		// not transparent, and any other level is effective.
		return getLevel() != 65535 && (getLevel() != 0 || !getParaSpec().isTransparent());
	}

	public Object cloneAttributes() {
		try {
			return clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException((Throwable) e);
		}
	}

	public void setLevel(int level) {
		materialize();
		this.level = level;
	}

	public final Color2 getFontSpec() {
		InheritableAttributes ia = this;
		// Only the root of the chain supplies the font spec; values stored on intermediate linked
		// entries are ignored.
		while (ia.hasParent()) {
			ia = ia.getParent();
		}
		return ia.fontSpec;
	}

	public final void setFontSpec(Color2 font) {
		materialize();
		this.fontSpec = font;
	}

	public final Color2 getParaSpec() {
		InheritableAttributes ia = this;
		while (ia.hasParent()) {
			ia = ia.getParent();
		}
		return ia.paraSpec;
	}

	public final void setParaSpec(Color2 para) {
		materialize();
		this.paraSpec = para;
	}

	public final String getUiName() {
		return this.uiName;
	}

	public final void setUiName(String uiName) {
		this.uiName = uiName;
	}

	public final String getLinkedStyle() {
		return this.linkedStyle;
	}

	public final void setLinkedStyle(String linkedStyle) {
		this.linkedStyle = linkedStyle;
	}

	public final String getNextStyle() {
		return this.nextStyle;
	}

	public final void setNextStyle(String nextStyle) {
		this.nextStyle = nextStyle;
	}

	public void reset() {
		this.parent = null;
		this.level = 0;
		Color2 defaultColor = Color2.DEFAULT;
		this.fontSpec = defaultColor;
		this.paraSpec = defaultColor;
		this.styleName = null;
		this.styleId = null;
		this.basedOn = null;
		this.nextStyle = null;
		this.linkedStyle = null;
		this.uiName = null;
	}

	public InheritableAttributes() {
		reset();
	}

	public final boolean hasParent() {
		return this.parent != null;
	}

	public final InheritableAttributes getParent() {
		return (InheritableAttributes) this.parent.get(this.parentIndex);
	}

	/**
	 * This constructor skips reset, so level starts at 0 and the specs and strings at null; level
	 * and specs are read from the parent anyway, but the strings stay null until set or
	 * materialized.
	 */
	public InheritableAttributes(IndexedValues2 parent, int parentIndex) {
		this.parent = parent;
		this.parentIndex = parentIndex;
	}

	public final boolean sameAs(InheritableAttributes other) {
		try {
			if (ObjectUtils.sameRef(null, other)) {
				return false;
			}
			if (ObjectUtils.sameRef(this, other)) {
				return true;
			}
			// Level and specs are compared by their values resolved through the parent chain, but
			// the string members by this instance's own fields.
			return getLevel() == other.getLevel() && Color2.sameColor(getFontSpec(), other.getFontSpec()) && Color2.sameColor(getParaSpec(), other.getParaSpec()) && Text2.equalsNullSafe(this.styleName, other.styleName) && Text2.equalsNullSafe(this.styleId, other.styleId) && Text2.equalsNullSafe(this.basedOn, other.basedOn) && Text2.equalsNullSafe(this.nextStyle, other.nextStyle) && Text2.equalsNullSafe(this.linkedStyle, other.linkedStyle) && Text2.equalsNullSafe(this.uiName, other.uiName);
		} catch (Exception e) {
			throw new RuntimeException((Throwable) e);
		}
	}

	public final String getBasedOn() {
		return this.basedOn;
	}

	public final void setBasedOn(String basedOn) {
		this.basedOn = basedOn;
	}

	public final String getStyleId() {
		return this.styleId;
	}

	public final void setStyleId(String styleId) {
		this.styleId = styleId;
	}

	public final String getStyleName() {
		return this.styleName;
	}

	public final void setStyleName(String styleName) {
		this.styleName = styleName;
	}

	/**
	 * Copies the inherited values into this instance and detaches it from its parent.
	 */
	public final void materialize() {
		// Fields come from the direct parent: level and specs are its resolved values, strings are
		// its own fields. parentIndex keeps the parent's index while parent ends up null, so
		// hasParent is false afterwards; without a parent only clearResource runs.
		clearResource();
		if (hasParent()) {
			InheritableAttributes src = getParent();
			Objects.requireNonNull(src, "src");
			this.parent = src.parent;
			this.parentIndex = src.parentIndex;
			this.level = src.getLevel();
			this.fontSpec = src.getFontSpec();
			this.paraSpec = src.getParaSpec();
			this.styleName = src.styleName;
			this.styleId = src.styleId;
			this.basedOn = src.basedOn;
			this.nextStyle = src.nextStyle;
			this.linkedStyle = src.linkedStyle;
			this.uiName = src.uiName;
			this.parent = null;
		}
	}
}
