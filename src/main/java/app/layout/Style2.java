/*
 * Holds one style's paragraph and run property lists, its flags, and its istd-based links
 * (basedOn, next, linked) into the owning StyleCollection; 4095 marks an absent index. Effective
 * values come from walking the basedOn chain. applyRunProps and collectPropsInto recurse to the
 * root first, start from the style sheet's or the static defaults, and let each level override on
 * the way back. findProperty, getProperty and lookupInherited search the other way and stop at the
 * first value found. equivalentTo compares two styles and their referenced styles with a shared
 * visited set, and validate repairs bad references and values, reporting through an ItemVisitor.
 */
package app.layout;

import app.core.IdentitySet;
import app.core.ObjectUtils;
import app.core.Pair;
import app.core.ArgChecks;
import app.core.Text2;

/**
 * Style definition: istd, type, name, linked styles, flags, and embedded
 * paragraph/run property lists.
 */

public class Style2 implements IndexedObjectStore, Copyable, Cloneable {
	// Property ids handed to the property list comparison in equivalentTo().
	public static int[] propertyIds = new int[]{ 30, 40, 50, 1000, 1120, 1580, 1610, 1620, 1630, 1640, 4005, 4400 };

	/**
	 * The text properties for the style.
	 */
	public TextProperties2 runProps = new TextProperties2();

	/**
	 * The paragraph properties for the style.
	 */
	public StyleProperties2 paraProps = new StyleProperties2();

	/**
	 * The style's index within the style sheet. 4095 means none.
	 */
	public int istd = 4095;

	/**
	 * Built-in kind number. The code here treats 4094 as invalid (isKindValid) and 1 to 9 as
	 * headings. Kind 65 copies only property 50 and skips its own run properties in findProperty.
	 * Kind 0 gets extra run-property pruning, and kind 105 has all its properties cleared by
	 * validate.
	 */
	public int styleKind = 4095;
	/**
	 * Set only by deepClone, to the kind of the style it was copied from.
	 */
	public int copiedKind = 4095;
	/**
	 * The index links default to 4095 (none). resetSelfReferences resets basedOnIndex and
	 * nextIndex when they point at this style's own istd, but not linkedIndex, which newStyle sets
	 * to istd.
	 */
	public int basedOnIndex = 4095;
	public int linkedIndex = 4095;
	public int nextIndex = 4095;

	/**
	 * Views built lazily over this style by their getters and dropped by clearReferences.
	 * deepClone calls clearReferences so a copy does not share the original's views.
	 */
	public CharacterFormat2 numberingInfo;
	public ParagraphProperties tableInfo;
	public ListFormat frameInfo;

	public String name;
	public int listId;
	public boolean semiHidden;
	public boolean unhideWhenUsed;
	public boolean quickFormat;
	public boolean locked;
	public boolean personalCompose;
	public boolean personalReply;
	public boolean qFormat;
	public boolean hidden;
	public boolean autoRedefine;
	public boolean visibleInLists;
	public boolean custom;

	public int uiPriority;

	// Bits 0x2000 (initialized) and 0x4000 (dirty) of the DOC style header word: StyleSheetReader
	// reads them and StyleTableWriter writes them back.
	public boolean initialized;
	public boolean dirty;
	public boolean selected;

	/**
	 * Owning collection. The basedOn, next and linked lookups and getNumberingInfo dereference it,
	 * so it must be set before they are used; deepClone sets it to null.
	 */
	public StyleCollection styleSheet;

	/**
	 * The type of the style: paragraph, character, table or list.
	 */
	public int type;

	/**
	 * Shared root defaults, used by applyRunProps and collectPropsInto when a style has no usable
	 * base and flag bit 1 is clear. Because they are static, a change to them reaches every style
	 * that falls back to them.
	 */
	public static TextProperties2 defaultRunProps = new TextProperties2();
	public static StyleProperties2 defaultParaProps = new StyleProperties2();

	public int getType() {
		return type;
	}

	/**
	 * Only the type is set; the index fields keep their 4095 defaults and styleSheet stays null
	 * until setStyleSheet.
	 */
	public Style2(int type) {
		this.type = type;
	}

	/**
	 * Compares two styles that may be null. The visited set guards against cycles
	 * in the basedOn, next and linked style references.
	 */
	public static boolean stylesEqual(Style2 style1, Style2 style2, IdentitySet<Pair> visited) {
		// The one-null check comes first, so two nulls reach bothNull and count as equal, while a
		// null and a style do not.
		if(ArgChecks.onlyOneNull(style1, style2))
			return false;
		if(ArgChecks.bothNull(style1, style2))
			return true;
		return style1.equivalentTo(style2, visited);
	}

	public boolean isKindValid() {
		return this.styleKind != 4094;
	}

	public static void removeDefaultProperty(TextProperties2 props, int prop) {
		var value = props.getLocal(prop);
		// Only a local value equal to 3276 is removed, and the cast expects an Integer. validate
		// applies this to run properties 190 and 350.
		if(value != null) {
			if(((Integer)value).intValue() == 3276)
				props.removeKey(prop);
		}
	}

	public void notifyStyleChanged() {
		getStyleSheet().removeStyle(getName());
	}

	public static Style2 newStyle(int type, int istd, int kind, String name) {
		Style2 style = createStyle(type);
		style.istd = istd;
		style.styleKind = kind;
		style.name = name;
		// linkedIndex starts as the style's own istd; getLinkedStyle passes istd to getStyleByIstd
		// as its second argument.
		style.linkedIndex = istd;
		return style;
	}

	public static Style2 createStyle(int type) {
		return switch(type) {
			// Type 3 must be a ListStyleDefinition, because equivalentTo casts both styles to it. Types
			// outside 1 to 4 throw.
			case 1, 2 -> new Style2(type);
			case 3 -> new ListStyleDefinition();
			case 4 -> new Style2(type);
			default -> throw new IllegalStateException("Unknown style type.");
		};
	}

	/**
	 * Breaks one-step self links so getBasedOnStyle and getNextStyle cannot return this style;
	 * both setters and both getters call it. Longer basedOn cycles are caught by checkBaseChain
	 * instead.
	 */
	public final void resetSelfReferences() {
		if(this.basedOnIndex == this.istd)
			this.basedOnIndex = 4095;

		if(this.nextIndex == this.istd)
			this.nextIndex = 4095;
	}

	/**
	 * Type 3 counts as valid only with at least one paragraph or run property. applyRunProps and
	 * collectPropsInto inherit from the base only when this holds, so an empty type 3 style starts
	 * from the defaults.
	 */
	public final boolean isValidForType() {
		return switch(this.getType()) {
			case 3 -> this.paraProps.getCount() > 0 || this.runProps.getCount() > 0;
			default -> true;
		};
	}

	public static void addIssue(ItemVisitor handler, String text) {
		// A null handler drops the warning silently.
		if(handler != null)
			handler.visitItem(new WarningInfo(16777216, 17, text));
	}

	/**
	 * True if this style is equivalent to another style. The names are not compared.
	 */
	public final boolean equivalentTo(Style2 other, IdentitySet<Pair> visited) {
		if(other == null)
			return false;

		if(ObjectUtils.sameRef(this, other))
			return true;

		// Cycle guard: if we've already begun comparing this pair, trust it.
		if(visited.contains(new Pair(this, other)))
			return true;

		// The pair is recorded before any recursion. A comparison through basedOn, next, linked or
		// list references that leads back to this pair therefore ends as true instead of recursing
		// forever.
		visited.add(new Pair(this, other));

		boolean others;
		// When CharCodes.isDelimiter(other) holds and the kinds match, every field, property and
		// list check is skipped; only the basedOn, next and linked styles are still compared
		// below.
		if(CharCodes.isDelimiter(other) && this.getStyleKind() == other.getStyleKind()) {
			others = true;
		}
		else {
			others = true;
			if(this.isKindValid() && other.isKindValid()) {
				// With both kinds valid, a differing istd fails only if either istd is mappable
				// per CharCodes.isMappable. For example, istd 3 against istd 4 fails when
				// isMappable(3) is true.
				if((CharCodes.isMappable(this.istd) || CharCodes.isMappable(other.istd)) && this.istd != other.istd)
					others = false;
			}

			if(others) {
				// The first differing flag or derived value sets others to false, and the
				// remaining checks are skipped.
				if(this.getType() != other.getType())
					others = false;
				else if(this.isHeadingKind() != other.isHeadingKind())
					others = false;
				else if(this.isCustom() != other.isCustom())
					others = false;
				else if(this.quickFormat != other.quickFormat)
					others = false;
				else if(this.unhideWhenUsed != other.unhideWhenUsed)
					others = false;
				else if(this.autoRedefine != other.autoRedefine)
					others = false;
				else if(this.qFormat != other.qFormat)
					others = false;
				else if((this.visibleInLists != other.visibleInLists))
					others = false;
				else if((this.personalCompose != other.personalCompose))
					others = false;
				else if((this.personalReply != other.personalReply))
					others = false;
				else if(this.isParagraphWithoutBase() != other.isParagraphWithoutBase())
					others = false;
				else if((this.hasSemiHiddenProps() != other.hasSemiHiddenProps()))
					others = false;
			}

			if(others) {
				boolean areEqual;
				// Only the ids in propertyIds are compared. Type 1 compares both lists and type 2
				// the run properties only. Type 3 also compares the table, character and paragraph
				// attribute lists of ListStyleDefinition, and type 4 compares none.
				switch(this.getType()) {
					case 1:
						areEqual = this.runProps.compareValues(other.runProps, propertyIds) &&
								this.paraProps.compareValues(other.paraProps, propertyIds);
						break;
					case 2:
						areEqual = this.runProps.compareValues(other.runProps, propertyIds);
						break;
					case 3:
						ListStyleDefinition thisStyle2 = (ListStyleDefinition)this;
						ListStyleDefinition otherStyle2 = (ListStyleDefinition)other;

						areEqual = thisStyle2.runProps.compareValues(otherStyle2.runProps, propertyIds) &&
								thisStyle2.paraProps.compareValues(otherStyle2.paraProps, propertyIds) &&
								thisStyle2.getTableAttrs().compareValues(otherStyle2.getTableAttrs(), propertyIds) &&
								thisStyle2.getCharAttrs().compareValues(otherStyle2.getCharAttrs(), propertyIds) &&
								thisStyle2.getParaAttrs().compareValues(otherStyle2.getParaAttrs(), propertyIds);
						break;
					case 4:
						areEqual = true;
						break;
					default:
						throw new IllegalStateException(Text2.format( "Unexpected style type '{0}'.", getType()));
				}

				if(!areEqual) {
					others = false;
				}
				else {
					// List definitions come from paragraph property 1120. Two nulls match and a
					// single null fails; otherwise ListInstance.isEquivalent decides, using the
					// same visited set.
					ListInstance listDefinition = this.getListDefinition();
					ListInstance listDefinition1 = other.getListDefinition();
					if(ArgChecks.onlyOneNull(listDefinition, listDefinition1))
						others = false;
					else
						others = ArgChecks.bothNull(listDefinition, listDefinition1) || listDefinition.isEquivalent(listDefinition1, visited);
				}
			}
		}

		if(!others)
			return false;

		// The referenced styles are compared in the order basedOn, next, linked, each found
		// through style sheet lookups. Both styles therefore need a styleSheet whenever those
		// indexes are set.
		if(!stylesEqual(this.getBasedOnStyle(), other.getBasedOnStyle(), visited))
			return false;

		if(!stylesEqual(this.getNextStyle(), other.getNextStyle(), visited))
			return false;

		if(!stylesEqual(this.getLinkedStyle(), other.getLinkedStyle(), visited))
			return false;

		return true;
	}

	public final boolean isParagraphWithoutBase() {
		return this.getType() == 1 && this.basedOnIndex == 4095;
	}

	public final boolean hasSemiHiddenProps() {
		return this.runProps.hasKey(10010) || this.paraProps.hasKey(10010);
	}

	public final int getListId() {
		return this.listId;
	}

	public final void setListId(int listId) {
		this.listId = listId;
	}

	public final ListInstance getListDefinition() {
		// Paragraph property 1120 holds the list index; an index of 0, or a style without a
		// document, yields null.
		if(this.paraProps.getLocal(1120) != null) {
			int listIndex = (Integer)this.paraProps.getLocal(1120);
			if(listIndex != 0)
				if(this.getDocument() != null)
					return this.getDocument().getRelationships().getList(listIndex);
		}

		return null;
	}

	/**
	 * Creates a shallow copy of this style.
	 */
	public Object cloneStyle()  {
		// The checked CloneNotSupportedException is rethrown as IllegalStateException so callers
		// need not declare it. The field copy is shallow, which is why deepClone replaces the
		// lists afterwards.
		try {
			return clone();
		}
		catch(CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Returns false (or throws, if requested) when basing this style on the given chain
	 * would mix style types or create a circular reference.
	 */
	public final boolean checkBaseChain(Style2 style, boolean throwException) {
		// Walks upward from the proposed base. Example: with this istd 5 and a chain 7 then 5, the
		// second step matches istd and returns false. A chain containing a style of a different
		// type fails at the first such style.
		while(style != null) {
			if(style.type != this.type) {
				if(throwException)
					throw new IllegalStateException("Cannot base a style on a style of different type.");
				return false;
			}

			if(style.istd == this.istd) {
				if(throwException)
					throw new IllegalStateException("This operation will create a circular reference between styles.");
				return false;
			}

			style = style.getBasedOnStyle();
		}

		return true;
	}

	public final void validateBaseChain() {
		// An invalid base is dropped rather than reported, because checkBaseChain is called
		// without throwing.
		if(!this.checkBaseChain(this.getBasedOnStyle(), false))
			this.basedOnIndex = 4095;
	}

	// Drops the base style reference when it points to a missing style.
	public final void validateBasedOnIndex() {
		int basedOn = this.basedOnIndex;
		// Indexes below 14 are looked up with findStyleById's second argument set to true.
		boolean lowIndex = basedOn < 14;
		if(basedOn != 4095 && this.styleSheet.findStyleById(basedOn, lowIndex) == null)
			this.basedOnIndex = 4095;
	}

	public Document3 getDocument() {
		return this.styleSheet != null ? this.styleSheet.getOwner() : null;
	}

	public StyleCollection getStyleSheet() {
		return this.styleSheet;
	}

	/**
	 * Returns the lazily created numbering info; list styles have none.
	 */
	public CharacterFormat2 getNumberingInfo() {
		if(this.type == 4)
			return null;
		else {
			// Built on the first call with the style sheet's owner, so styleSheet must be set by
			// then.
			if(this.numberingInfo == null)
				this.numberingInfo = new CharacterFormat2(this, this.styleSheet.getOwner());

			return this.numberingInfo;
		}
	}

	public final boolean isLocked() {
		return this.locked;
	}

	public final void setLocked(boolean value) {
		this.locked = value;
	}

	public final void setStyleSheet(StyleCollection styleSheet) {
		this.styleSheet = styleSheet;
	}

	public final TextProperties2 getRunProps() {
		return this.runProps;
	}

	public final void setRunProps(TextProperties2 runProps) {
		this.runProps = runProps;
	}

	public final StyleProperties2 getParaProps() {
		return this.paraProps;
	}

	public final void setParaProps(StyleProperties2 paraProps) {
		this.paraProps = paraProps;
	}

	public final boolean isSemiHidden() {
		return this.semiHidden;
	}

	public final void setSemiHidden(boolean semiHidden) {
		this.semiHidden = semiHidden;
	}

	public final boolean isAutoRedefine() {
		return this.autoRedefine;
	}

	public final boolean isUnhideWhenUsed() {
		return this.unhideWhenUsed;
	}

	public final void setUnhideWhenUsed(boolean unhideWhenUsed) {
		this.unhideWhenUsed = unhideWhenUsed;
	}

	public final void setAutoRedefine(boolean autoRedefine) {
		this.autoRedefine = autoRedefine;
	}

	public final boolean isQuickFormat() {
		return this.quickFormat;
	}

	public final void setQuickFormat(boolean quickFormat) {
		this.quickFormat = quickFormat;
	}

	public final void setQFormat(boolean qFormat) {
		this.qFormat = qFormat;
	}

	public final boolean isPersonalReply() {
		return this.personalReply;
	}

	public final void setPersonalReply(boolean personalReply) {
		this.personalReply = personalReply;
	}

	public final boolean isPersonalCompose() {
		return this.personalCompose;
	}

	public final void setPersonalCompose(boolean personalCompose) {
		this.personalCompose = personalCompose;
	}

	public final boolean equalsStyle(Style2 style) {
		return equivalentTo(style, new IdentitySet<>());
	}

	public final boolean isQFormat() {
		return this.qFormat;
	}

	public final boolean isVisibleInLists() {
		return this.visibleInLists;
	}

	public final void setVisibleInLists(boolean visibleInLists) {
		this.visibleInLists = visibleInLists;
	}

	public boolean isCustom() {
		return this.custom;
	}

	public void setCustom(boolean custom) {
		this.custom = custom;
	}

	public String getName() {
		return this.name;
	}

	public final void setName(String name) {
		this.setNameTracked(name, false);
	}

	public final int getIstd() {
		return this.istd;
	}

	public final void setIstd(int istd) {
		this.setIstdTracked(istd, false);
	}

	public int getStyleKind() {
		return this.styleKind;
	}

	public final void setStyleKind(int styleKind) {
		this.setStyleKindTracked(styleKind, false);
	}

	public final int getBasedOnIndex() {
		return this.basedOnIndex;
	}

	public final void setBasedOnIndex(int basedOnIndex) {
		this.basedOnIndex = basedOnIndex;
		this.resetSelfReferences();
	}

	public final int getLinkedIndex() {
		return this.linkedIndex;
	}

	public final void setLinkedIndex(int linkedIndex) {
		this.linkedIndex = linkedIndex;
	}

	public final int getNextIndex() {
		return this.nextIndex;
	}

	public final void setNextIndex(int nextIndex) {
		this.nextIndex = nextIndex;
		this.resetSelfReferences();
	}

	/**
	 * Returns the style this style is based on, or {@code null}.
	 */
	public final Style2 getBasedOnStyle() {
		this.resetSelfReferences();
		Style2 basedOnStyle;
		if(this.basedOnIndex != 4095 && (basedOnStyle = this.styleSheet.getStyleByIstd(this.basedOnIndex, 4095)) != null) {
			return basedOnStyle;
		}
		else
			return null;
	}

	/**
	 * Returns the next style for this style.
	 */
	public final Style2 getNextStyle() {
		this.resetSelfReferences();
		Style2 nextStyle;
		if(this.nextIndex != 4095 && (nextStyle = this.styleSheet.getStyleByIstd(this.nextIndex, 4095)) != null) {
			return nextStyle;
		}
		else
			return null;
	}

	public final Style2 getLinkedStyle() {
		Style2 linkedStyle;
		if(this.linkedIndex != 4095 && (linkedStyle = this.styleSheet.getStyleByIstd(this.linkedIndex, this.istd)) != null) {
			return linkedStyle;
		}
		else
			return null;
	}

	public final int getUiPriority() {
		return this.uiPriority;
	}

	public final void setUiPriority(int uiPriority) {
		this.uiPriority = uiPriority;
	}

	public boolean hasProperties() {
		if(this.paraProps.getCount() > 0)
			return true;
		else
			return this.runProps.getCount() > 0;
	}

	public final String[] getClassList() {
		return Text2.splitOnChar(this.getStyleSheet().getStyleAliases(this, false), ',');
	}

	public ParagraphProperties getTableInfo() {
		// Types 2 and 4 get no table info; other types build it once over this style and its style
		// sheet.
		if(this.type != 2 && this.type != 4) {
			if(this.tableInfo == null)
				this.tableInfo = new ParagraphProperties(this, this.getStyleSheet());

			return this.tableInfo;
		}

		return null;
	}

	/**
	 * The list format of a paragraph or list style (types 1 and 4), built on first use over this
	 * style's properties; other types have none. clearReferences drops it with the other views.
	 */
	public ListFormat getListFormat() {
		if(this.type != 1 && this.type != 4)
			return null;

		if(this.frameInfo == null)
			this.frameInfo = new ListFormat(this, this, this.getDocument().getRelationships());

		return this.frameInfo;
	}

	public ListInstance getTableDefinition() {
		// Only type 4 styles resolve a list, by the id from paraProps.getCounter(), and only when
		// the style is attached to a document.
		return this.type != 4 ? null : (this.getDocument() != null ? this.getDocument().getRelationships().getListById(this.paraProps.getCounter()) : null);
	}

	public String getBaseName() {
		Style2 _basedOnStyle = this.getBasedOnStyle();
		return _basedOnStyle != null ? _basedOnStyle.getName() : "";
	}

	public final void clearReferences() {
		this.numberingInfo = null;
		this.tableInfo = null;
		this.frameInfo = null;
	}

	public final void setStyleKindTracked(int newKind, boolean trackChanges) {
		// The style sheet gets the old and the new kind before the field changes, since the old
		// value is read from the field.
		if(trackChanges)
			this.styleSheet.updateIstdIndex(this, this.getStyleKind(), newKind);

		this.styleKind = newKind;
	}

	/**
	 * Sets the istd numbering of the style, notifying the stylesheet of the change when trackChanges is set.
	 */
	public final void setIstdTracked(int ix, boolean trackChanges) {
		if(trackChanges)
			this.styleSheet.changeStyleId(this, this.istd, ix);

		this.istd = ix;
		this.resetSelfReferences();
		// The new istd is mirrored into the property lists: the paragraph index for types 1 and 4,
		// the run justification for type 2. Type 3 mirrors it nowhere.
		switch(this.type) {
			case 1, 4 -> {
				this.paraProps.setIndex(ix);
			}
			case 2 -> {
				this.runProps.setJustification(ix);
			}
		}
	}

	public final void setNameTracked(String name, boolean trackChanges) {
		// renameStyle receives the old name before the field is overwritten.
		if(trackChanges)
			this.styleSheet.renameStyle(this, this.name, name);
		this.name = name;
	}

	/**
	 * Applies the effective run properties of this style, including its base chain, to output.
	 */
	public final void applyRunProps(TextProperties2 output, int flags) {

		Style2 basedOn;
		// The base is applied first, so its values land in output before this style's own values
		// overwrite them. Bit 0x80 is cleared for the recursion, so it only suppresses the final
		// copy of the style it was passed to.
		if((basedOn = this.getBasedOnStyle()) != null && this.isValidForType()) {
			basedOn.applyRunProps(output, flags & ~0x80);
		}
		else {
			// At the chain's root, output starts from the style sheet's paragraph defaults when
			// bit 1 is set, else from the static defaultRunProps. Bit 0x20 is passed through to
			// copyWithParent.
			boolean applyAsAnsiText = (flags & 0x20) != 0;
			TextProperties2 defaultStyle = (flags & 1) != 0 ?
					getStyleSheet().getParagraphDefaults() : defaultRunProps;

			defaultStyle.copyWithParent(output, applyAsAnsiText);
		}

		// The DefaultParagraphFont style (kind 65) only copies property 50.
		if(this.getStyleKind() == 65) {
			// This copy and return happen before the 0x80 check, so property 50 is copied even
			// when bit 0x80 is set.
			this.runProps.copyKeyTo(output, 50);
			return;
		}

		TextProperties2 runProps = this.runProps.getVariant(flags);
		if(runProps.hasKey(400)) {
			// Cloned before 400 is removed, so the style's own list is not altered.
			runProps = (TextProperties2)runProps.cloneDetached();
			runProps.removeKey(400);
		}

		runProps.mergeFrom(output);

		// For kind 0 with bit 2, a working copy drops 190 when its value is 24 and output's value
		// is not 20, and likewise 350. An own 24 over output 18 is dropped; an own 24 over output
		// 20 is kept.
		if(this.styleKind == 0 &&
				(flags & 2) != 0) {
			runProps = (TextProperties2)runProps.cloneDetached();
			if(runProps.getFirstLineIndent() == 24 && output.getFirstLineIndent() != 20)
				runProps.removeKey(190);

			if(runProps.getSpacingAfter() == 24 && output.getSpacingAfter() != 20)
				runProps.removeKey(350);
		}

		if((flags & 0x80) == 0)
			runProps.copyTo(output, this.getType() == 2 ? new OptionSetter() : null);
	}

	/**
	 * Collects the effective paragraph properties of this style, including its base chain.
	 */
	public final StyleProperties2 collectProps(int flags) {
		StyleProperties2 p = new StyleProperties2();
		this.collectPropsInto(p, flags);
		return p;
	}

	public final void collectPropsInto(StyleProperties2 output, int flags) {
		Style2 basedOnStyle;
		// Same order as applyRunProps: the base chain first with 0x80 cleared. At the root, output
		// starts from the style sheet's character defaults when bit 1 is set, else from
		// defaultParaProps, with bit 0x40 passed to copyWithParent.
		if((basedOnStyle = this.getBasedOnStyle()) != null && this.isValidForType()) {
			basedOnStyle.collectPropsInto(output, flags & ~0x80);
		}
		else {
			boolean applyAsAnsiText = (flags & 0x40) != 0;
			StyleProperties2 defaultStyle = (flags & 1) != 0 ?
					getStyleSheet().getCharacterDefaults() : defaultParaProps;

			defaultStyle.copyWithParent(output, applyAsAnsiText);
		}

		// A detached copy, so the list edits below never touch this.paraProps.
		StyleProperties2 paragraphProps = (StyleProperties2)this.paraProps.copyWithFlags(flags).cloneDetached();
		if((flags & 0x80) == 0) {
			Object listId = paragraphProps.getLocal(1120);
			Object listLevel = paragraphProps.getLocal(1110);
			// The list id 1120 and level 1110 are written to output, or removed when this style
			// lacks them locally. mergeList then reconciles them when either one is present.
			output.setOrRemove(1120, listId, listId != null);
			output.setOrRemove(1110, listLevel, listLevel != null);
			if(listId != null || listLevel != null)
				this.getDocument().getRelationships().mergeList(output, output);

			paragraphProps.mergeAllFrom(output);
		}

		paragraphProps.copyPropertiesTo(output);
		// Bit 2 finishes the output header after this style's properties are copied.
		if((flags & 2) != 0)
			output.finishHeader();
	}

	/**
	 * Looks up a run property in this style and then through its base chain.
	 */
	public final Object findProperty(int id, boolean useDefaults) {
		// Kind 65 ignores its own run properties and answers from the base chain. BoolEx values
		// are resolved against this style rather than returned raw.
		if(this.styleKind != 65)
		{
			Object runValue = this.runProps.getLocal(id);
			if(runValue != null) {
				if(runValue instanceof BoolEx) {
					return ((BoolEx)runValue).resolve(this, id);
				}
				return runValue;
			}
		}

		return this.resolveProperty(id, useDefaults);
	}

	/**
	 * Gets the value of a run property inherited from the base style chain, or from the
	 * style sheet defaults when useDefaults is set.
	 */
	public final Object resolveProperty(int id, boolean useDefaults) {
		Style2 basedOn;
		// Each base level checks its own run properties through findProperty, so the first style
		// up the chain with a value wins. Past the root, the style sheet's paragraph defaults
		// answer only when useDefaults is set.
		if((basedOn = this.getBasedOnStyle()) != null)
			return basedOn.findProperty(id, useDefaults);
		else
			return useDefaults ? this.styleSheet.getParagraphDefaults().getOrDefault(id) : null;
	}

	public boolean isHeadingKind() {
		return this.getStyleKind() > 0 && this.getStyleKind() <= 9;
	}

	public final TextProperties2 buildRunProps(int flags) {
		TextProperties2 props = new TextProperties2();
		this.applyRunProps(props, flags);
		return props;
	}

	/**
	 * The deprecated IndexedObjectStore members map onto the two lists. setProperty, size,
	 * getKeyAt, remove, getDirect and clear use paraProps; setElement, peek, removeAt2 and clear2
	 * use runProps. clear and clear2 call commit, and getElement resolves inherited run values.
	 */
	@Override
	@Deprecated
	public void setProperty(int id, Object value) {
		this.paraProps.setLocal(id, value);
	}

	@Override
	@Deprecated
	public void setElement(int id, Object value) {
		this.runProps.setLocal(id, value);
	}

	/**
	 * Each incoming value equal to what the style would get without a local value is dropped as
	 * redundant; otherwise it is stored. Paragraph values are compared with getProperty(id), which
	 * skips the local paraProps; run values are compared with resolveProperty(id, true). Example:
	 * an incoming run value 12 where the base chain resolves to 12 removes the local key.
	 */
	public final void mergeProps(StyleProperties2 paraProps, TextProperties2 runProps) {
		int i;
		int id;

		if(paraProps != null) {
			for(i = 0; i < paraProps.getCount(); ++i) {
				id = paraProps.keyAt(i);

				Object property = paraProps.getValue(i);
				if(property.equals(this.getProperty(id)))
					this.paraProps.removeKey(id);
				else
					this.paraProps.setLocal(id, property);
			}
		}

		if(runProps != null) {
			for(i = 0; i < runProps.getCount(); ++i) {
				id = runProps.keyAt(i);

				Object propertyValue = runProps.getValue(i);
				if(propertyValue.equals(this.resolveProperty(id, true)))
					this.runProps.removeKey(id);
				else
					this.runProps.setLocal(id, propertyValue);
			}
		}
	}

	/**
	 * Copies this style with its own property lists, detached from the style sheet.
	 */
	public Style2 deepClone() {
		Style2 style = (Style2)this.cloneStyle();
		// The shallow clone still shares the lists, so both are replaced by detached copies. The
		// views built over the original are cleared, and copiedKind records the source kind.
		style.paraProps = (StyleProperties2)this.paraProps.cloneDetached();
		style.runProps = (TextProperties2)this.runProps.cloneDetached();
		style.styleSheet = null;
		style.clearReferences();
		style.copiedKind = this.styleKind;
		return style;
	}

	public final void validate(ItemVisitor handler) {
		if(this.getType() == 1) {
			// A type 1 style whose run justification equals its istd gets property 50 removed;
			// setIstdTracked sets that value only for type 2.
			if(this.runProps.getJustification() == this.istd) {
				Warnings.reportCategory(handler, 0, "Paragraph style '{0}' has incorrect Istd set.", this.getName());
				this.runProps.removeKey(50);
			}
		}

		// A next link to a missing style is reset through setNextIndex, which also reruns
		// resetSelfReferences.
		if(this.nextIndex != 4095 && this.getStyleSheet().findStyleById(this.nextIndex, false) == null) {
			Warnings.reportCategory(handler, 0, "Style '{0}' refers to non-existent style, removed invalid reference.", this.getName());
			this.setNextIndex(4095);
		}

		this.paraProps.removeKey(1125);

		removeDefaultProperty(this.runProps, 190);
		removeDefaultProperty(this.runProps, 350);
		// Indexes 0 and 10 are reserved for kinds 0 and 65; a mismatch is only reported, and
		// nothing is changed.
		if(this.istd == 0 && this.getStyleKind() != 0) {
			addIssue(handler, Text2.format( "Style index reserved for built-in style '{0}' is used in style '{1}'.", "Normal", this.getName()));
		}

		if(this.istd == 10 && this.getStyleKind() != 65) {
			addIssue(handler, Text2.format( "Style index reserved for built-in style '{0}' is used in style '{1}'.", "DefaultParagraphFont", this.getName()));
		}

		if(this.getStyleKind() == 105) {
			this.runProps.clear2();
			this.paraProps.clear();
		}

		// Heading kinds without 1280 get the kind minus one, so kind 3 stores 2. A getPriority
		// value outside 0 to 9 then removes 1280 with a warning.
		if(this.isHeadingKind() && this.paraProps.getLocal(1280) == null)
			this.paraProps.setLocal(1280, this.getStyleKind() - 1);

		int outlineLevel = this.paraProps.getPriority();
		if(outlineLevel < 0 || 9 < outlineLevel) {
			this.paraProps.remove(1280);
			Warnings.reportCategory(handler, 0, "Style '{0}' has incorrect OutlineLevel, removed.", this.getName());
		}
	}

	@Override
	@Deprecated
	public int size() {
		return this.paraProps.getCount();
	}

	/**
	 * Value inherited from the base style chain or the style sheet defaults.
	 */
	@Override
	@Deprecated
	public Object getElement(int id) {
		return this.resolveProperty(id, true);
	}

	@Override
	@Deprecated
	public void remove(int id) {
		this.paraProps.removeKey(id);
	}

	@Override
	@Deprecated
	public int getKeyAt(int index) {
		return this.paraProps.keyAt(index);
	}

	@Override
	@Deprecated
	public Object peek(int id) { return this.runProps.getLocal(id); }

	@Override
	@Deprecated
	public void removeAt2(int id) {
		this.runProps.removeKey(id);
	}

	@Override
	@Deprecated
	public void clear2() {
		this.runProps.commit();
	}

	@Override
	@Deprecated
	public Object getDirect(int id) {
		return this.paraProps.getLocal(id);
	}

	@Override
	@Deprecated
	public void clear() {
		this.paraProps.commit();
	}

	/**
	 * Looks up a paragraph property in this style, then through list formatting and the base chain.
	 */
	public final Object getProperty(int id, int flags) {
		Object value;
		// A local value from paraProps.getValue(id, flags) wins; otherwise list formatting and the
		// base chain are tried.
		return (value = this.paraProps.getValue(id, flags)) != null ? value : this.lookupInherited(id, flags);
	}

	@Override
	@Deprecated
	public Object getProperty(int id) {
		// First look into inheritance
		Object value = this.lookupInherited(id, 0);
		if(value != null)
			return value;

		// Then look into the style sheet defaults
		StyleProperties2 defaultValues = this.getStyleSheet().getCharacterDefaults();
		return defaultValues.get(id);
	}

	@Override
	@Deprecated
	public Object get(int id) {
		// 1. paraProps
		Object value = this.paraProps.getLocal(id);
		if(value != null)
			return value;

		// Inheritance
		return this.getProperty(id);
	}

	/**
	 * Resolves a paragraph property from this style's list formatting, then from the styles
	 * this style inherits from (directly or indirectly).
	 */
	public final Object lookupInherited(int id, int flags) {
		Object result;
		// The list branch runs only when this style sets 1120 or 1110 locally and the requested id
		// is neither. A nonzero list id reads the id from the line format of the list level named
		// by 1110. With list id 0, ids 1160 and 1170 yield 0 when paraProps.hasZeroCounter()
		// holds; anything else yields null.
		if(id != 1120 && id != 1110 && (this.paraProps.hasKey(1120) || this.paraProps.hasKey(1110))) {
			int listId = (Integer)this.get(1120);
			var definitionList = listId != 0 ?
					this.getDocument().getRelationships().resolveList(listId)
							.findLevelStyle((Integer)this.get(1110)).getLineFormat().getLocal(id) :
					(!this.paraProps.hasZeroCounter() || id != 1160 && id != 1170) ? null : 0;

			result = definitionList;
		}
		else
			result = null;

		if(result != null)
			return result;

		Style2 basedOnStyle;
		// Each base answers through getProperty(id, flags), checking its own paraProps and then
		// its own lookupInherited, so the search climbs the chain until it finds a value or
		// reaches the root.
		if((basedOnStyle = this.getBasedOnStyle()) != null) {
			var value = basedOnStyle.getProperty(id, flags);
			return value;
		}

		return null;
	}
}
