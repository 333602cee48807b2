/*
 * Reads a paragraph numbering group of type 118 or 268 into a temporary ParagraphProperties6, then
 * turns it into list definitions and list instances in the owner's list collection. prepare resets
 * levelProps, levelNumber and state. beforeItem maps each control word to a state or a level
 * property. Child groups 119 and 120 add text before or after the level's number placeholder.
 * finish acts on the final state: it reuses an existing list when the format matches or creates
 * one, then writes the list index and level into the properties that findListTarget returns.
 */
package app.layout;

import java.util.Iterator;

public final class ListLevelHandler extends CommandProcessor {
	public static final app.core.StringIndexMap CONTROL_WORDS;
	public ParagraphProperties6 levelProps;
	public int levelNumber;
	/**
	 * Picks the branch in finish. States 0 to 3 have branches there, while 4 (set by the second
	 * word) and 5 (set by level 0) leave the target unchanged.
	 */
	public int state;

	static {
		CONTROL_WORDS = new app.core.StringIndexMap("\\pnlvl", "\\ls", "\\pnhang", "\\pnlcltr", "\\pnucltr", "\\pnucrm",
				"\\pnlcrm", "\\pndec", "\\pnlvlbody", "\\pnlvlcont", "\\pnlvlblt", "\\pnstart", "\\pnf", "\\pncf",
				"\\pnindent", "\\pnsp", "\\pnprev", "\\pnql", "\\pnqc", "\\pnqr");
	}

	public ListLevelHandler(ParagraphLog owner) {
		super(owner);
	}

	/**
	 * Only the suppress flag, font code, font name and right indent are compared, so two levels
	 * that differ only in line spacing or in the keys copyLevelFormat copies still match.
	 */
	public static boolean sameFormat(ParagraphProperties6 first, ParagraphProperties6 second) {
		if (first.isSuppressLineNumbers() != second.isSuppressLineNumbers()) {
			return false;
		} else if (first.getFontCode() != second.getFontCode()) {
			return false;
		} else if (!app.core.Text2.equalsNullSafe(first.getFontName(), second.getFontName())) {
			return false;
		} else {
			return first.getIndentRight() == second.getIndentRight();
		}
	}

	/**
	 * Copies three of the fields sameFormat compares, plus line spacing and keys 230, 240, 1170
	 * and 1160. Callers set the suppress flag themselves where they need it.
	 */
	public static void copyLevelFormat(ParagraphProperties6 source, ParagraphProperties6 target) {
		target.setFontCode(source.getFontCode());
		target.setFontName(source.getFontName());
		target.setIndentRight(source.getIndentRight());
		target.setLineSpacing(source.getLineSpacing());
		source.getAttributeStorage().copyKeyTo(target.getAttributeStorage(), 230);
		source.getAttributeStorage().copyKeyTo(target.getAttributeStorage(), 240);
		source.getLineFormat().copyKeyTo(target.getLineFormat(), 1170);
		source.getLineFormat().copyKeyTo(target.getLineFormat(), 1160);
	}

	/**
	 * Climbs from the current state and returns the secondary properties of the parent of the
	 * first unsealed state. When every state below the root is sealed, the root's own secondary
	 * properties are used.
	 */
	public final StyleProperties2 findListTarget() {
		RtfState current;
		for (current = this.getContext(); current.getParent() != null; current = current.getParent()) {
			if (!current.isSealed()) {
				return current.getParent().getSecondary();
			}
		}

		return current.getSecondary();
	}

	@Override
	public final void beforeItem(ByteTokenScanner scanner) throws Exception {
		if (this.isListControl()) {
			switch(CONTROL_WORDS.indexOf(scanner.readText())) {
			case 0:
				// Level values map to states as follows: a negative level gives state 2 at level
				// 1, levels 1 to 9 give state 2 at that level, 10 gives state 1, 11 gives 0, 12
				// gives 3, 0 gives 5, and anything above 12 gives state 2 clamped to level 9.
				int level = scanner.readNumber();
				if (level < 0) {
					this.state = 2;
					this.levelNumber = 1;
				} else if (level == 0) {
					this.state = 5;
				} else if (level > 0 && level <= 9) {
					this.state = 2;
					this.levelNumber = level;
				} else if (level == 10) {
					this.state = 1;
					this.levelNumber = 1;
				} else if (level == 11) {
					this.state = 0;
				} else if (level == 12) {
					this.state = 3;
				} else {
					this.state = 2;
					this.levelNumber = 9;
				}

				return;
			case 1:
				this.state = 4;
				return;
			case 2:
				// Uses the right indent read so far, so the offset only matches the group's indent
				// when the indent word came earlier.
				this.levelProps.getLineFormat().setOffset(-this.levelProps.getIndentRight());
				return;
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				// The font name becomes one character whose code is levelNumber minus one; for
				// example, level 3 gives code 2. This replaces any text that a 119 or 120 group
				// added earlier.
				this.levelProps.setFontCode(RtfShapeTables.parseListNumberFormat(scanner.readText()));
				this.levelProps.setFontName(app.core.Text2.format("{0}", (char)(this.levelNumber - 1)));
				return;
			case 8:
				this.findListTarget().setProperty(1110, 0);
				return;
			case 9:
				this.state = 3;
				return;
			case 10:
				this.state = 0;
				this.levelProps.setFontCode(23);
				return;
			case 11:
				int start = scanner.readNumber();
				this.levelProps.setLineSpacing(ParagraphProperties6.isValidLineSpacing(start) ? start : 1);
				return;
			case 12:
				this.levelProps.getAttributeStorage().setFontName(this.owner.getFontNameForIndex(scanner.readNumber()));
				return;
			case 13:
				this.levelProps.getAttributeStorage().setLocal(160, this.owner.getCharTable().getColor(scanner.readNumber()));
				return;
			case 14:
				this.levelProps.setIndentRight(scanner.readNumber());
				// The start scales with the level read so far; for example, an indent of 360 at
				// level 2 gives a start of 720.
				this.levelProps.getLineFormat().setStart(this.levelProps.getIndentRight() * this.levelNumber);
				return;
			case 15:
				this.levelProps.setIndentHanging(scanner.readNumber());
				return;
			case 16:
				this.levelProps.setBidi(scanner.readBool());
				return;
			case 17:
				this.levelProps.setSpaceBefore(0);
				return;
			case 18:
				this.levelProps.setSpaceBefore(1);
				return;
			case 19:
				this.levelProps.setSpaceBefore(2);
				return;
			}

			this.markDone(scanner);
		}
	}

	@Override
	public final void afterItem(ByteTokenScanner scanner) {
		String text;
		// When the level's ASCII font is a symbol font, the group text is converted with
		// toSymbolArea before use. A 119 group then prepends it to the font name and a 120 group
		// appends it.
		if (app.core.FontUtils.isSymbolFont(this.levelProps.getAttributeStorage().getAsciiFontName())) {
			text = app.core.FontUtils.toSymbolArea(scanner.getBuffer());
		} else {
			text = scanner.getBuffer();
		}

		switch(this.getCurrentType().getType()) {
		case 119:
			this.levelProps.setFontName(text + this.levelProps.getFontName());
			break;
		case 120:
			this.levelProps.setFontName(this.levelProps.getFontName() + text);
		}

	}

	@Override
	public final CommandProcessor resolveChild(TypedValue2 value) {
		switch(value.getType()) {
		case 119:
		case 120:
			return this;
		default:
			return null;
		}
	}

	@Override
	public final void prepare(ByteTokenScanner scanner) throws Exception {
		if (this.isListControl()) {
			this.levelNumber = 1;
			this.levelProps = new ParagraphProperties6(this.getDocument(), 0);
			this.levelProps.setLineSpacing(0);
			this.state = 1;
			this.levelProps.setSuppressLineNumbers(true);
			this.levelProps.getAttributeStorage().setFontName(TextProperties2.getDefaultAsciiFontName());
			// A 268 group that begins with the section-level word fixes state 2 and takes its
			// level from that word's number.
			if (this.getCurrentType().getType() == 268 && "\\pnseclvl".equals(scanner.readText())) {
				this.state = 2;
				this.levelNumber = scanner.readNumber();
			}

		}
	}

	@Override
	public final void finish() {
		if (this.isListControl()) {
			ListInstance list;
			ListDefinition definition;
			switch(this.state) {
			// State 0 shares one definition with sort key -2. On first use it is created with
			// level 0 set to font code 23, name "*" and line spacing 0. Any list on that
			// definition whose level 0 matches by sameFormat is then reused.
			case 0:
				definition = null;
				Iterator definitions = this.getPageStore().getLevelOverrides().iterator();

				while(definitions.hasNext()) {
					ListDefinition candidate = (ListDefinition)definitions.next();
					if (candidate.getSortKey() == -2) {
						definition = candidate;
						break;
					}
				}

				if (definition == null) {
					definition = new ListDefinition(this.getDocument(), -2, 0, 0);
					this.getPageStore().addLevelOverride(definition);
					ParagraphProperties6 defaultLevel = definition.getProperties().get(0);
					defaultLevel.setFontCode(23);
					defaultLevel.setFontName("*");
					defaultLevel.setLineSpacing(0);
				}

				list = null;
				Iterator lists = this.getPageStore().iterator();

				while(lists.hasNext()) {
					ListInstance candidate = (ListInstance)lists.next();
					if (candidate.resolveList().getSortKey() == definition.getSortKey() && sameFormat(candidate.findLevelStyle(0), this.levelProps)) {
						list = candidate;
						break;
					}
				}

				// A new list gets a level 0 override that carries the parsed format, so each
				// distinct format gets its own list on the shared definition.
				if (list == null) {
					list = new ListInstance(definition, this.getPageStore().nextLevelId());
					this.getPageStore().addList(list);
					ListLevelProps levelOverride = new ListLevelProps(this.owner.getContext(), 0);
					list.getOverrides().add(levelOverride);
					levelOverride.hasFormat = true;
					copyLevelFormat(this.levelProps, levelOverride.getLevelData());
					levelOverride.getLevelData().setLineSpacing(this.levelProps.getLineSpacing());
					levelOverride.getLevelData().setSuppressLineNumbers(true);
				}

				this.findListTarget().setProperty(1120, list.getListIndex());
				this.findListTarget().setProperty(1110, 0);
				break;
			case 1:
				// Reuses the nearest preceding list of type 0 when its definition's first level
				// matches. Otherwise a new definition is built from the parsed format, with a new
				// list on it.
				list = this.findListByLevel(0);
				ParagraphProperties6 levelStyle;
				if (list != null && sameFormat(levelStyle = list.resolveList().getProperties().get(0), this.levelProps)) {
					definition = null;
				} else {
					definition = new ListDefinition(this.getDocument(), this.getPageStore().nextOverrideId(), 0, 0);
					this.getPageStore().addLevelOverride(definition);
					levelStyle = definition.getProperties().get(0);
					copyLevelFormat(this.levelProps, levelStyle);
					levelStyle.setSuppressLineNumbers(true);
				}

				if (definition != null) {
					list = new ListInstance(definition, this.getPageStore().nextLevelId());
					this.getPageStore().addList(list);
				}

				this.findListTarget().setProperty(1120, list.getListIndex());
				this.findListTarget().setProperty(1110, 0);
				break;
			case 2:
				// For a 268 group, the format goes into entry levelNumber-1 of the owner's shared
				// definition, and no list or target property is set; for example, level 2 fills
				// entry 1.
				if (this.getCurrentType().getType() == 268) {
					if (this.owner.tableDef == null) {
						this.owner.tableDef = new ListDefinition(this.getDocument(), this.getPageStore().nextOverrideId(), 1, 0);
					}

					ParagraphProperties6 sectionLevel = this.owner.tableDef.getProperties().get(this.levelNumber - 1);
					copyLevelFormat(this.levelProps, sectionLevel);
					sectionLevel.setSuppressLineNumbers(true);
				} else {
					// Reuses the nearest preceding list of type 1, or else copies owner.tableDef,
					// which is created here with type 1 if it does not exist yet.
					list = this.findListByLevel(1);
					if (list == null) {
						if (this.owner.tableDef == null) {
							this.owner.tableDef = new ListDefinition(this.getDocument(), this.getPageStore().nextOverrideId(), 1, 0);
						}

						definition = this.owner.tableDef.copyFor(this.getDocument(), this.getPageStore().nextOverrideId());
						this.getPageStore().addLevelOverride(definition);
						list = new ListInstance(definition, this.getPageStore().nextLevelId());
						this.getPageStore().addList(list);
					}

					this.findListTarget().setProperty(1120, list.getListIndex());
					this.findListTarget().setProperty(1110, this.levelNumber - 1);
				}
				break;
			case 3:
				this.findListTarget().setProperty(1120, 0);
				this.findListTarget().setProperty(1110, 12);
			}

		}
	}

	public final ListCollection getPageStore() {
		return this.owner.getContext().getRelationships();
	}

	/**
	 * Starts from the last element before the current point: the last child for container type 3,
	 * the end marker for type 7, or the previous type 8 sibling for type 8. Any other type returns
	 * null. The walk then moves back through preceding type 8 siblings and stops at the first
	 * counter of 0 or less. It returns the first list whose definition's outline level equals
	 * listType.
	 */
	public final ListInstance findListByLevel(int listType) {
		DocumentElement element;
		switch(this.owner.getTableHandler().currentContainer().getNodeType()) {
		case 3:
			element = ((SimpleNode)this.owner.getTableHandler().currentContainer()).getLastChild2();
			break;
		case 4:
		case 5:
		case 6:
		default:
			return null;
		case 7:
			element = ((ContentNode4)this.owner.getTableHandler().currentContainer()).getEndMarker();
			break;
		case 8:
			element = (DocumentElement)this.owner.getTableHandler().currentContainer().getPreviousSiblingOfType(8);
		}

		while(element != null) {
			// level 12 marks an unnumbered paragraph, skip it
			if (element.getAttributes().getMarker() == 12) {
				element = (DocumentElement)element.getPreviousSiblingOfType(8);
			} else {
				if (element.getAttributes().getCounter() <= 0) {
					break;
				}

				ListInstance list = this.getPageStore().getListById(element.getAttributes().getCounter());
				if (list.resolveList().getOutlineLevel() == listType) {
					return list;
				}

				element = (DocumentElement)element.getPreviousSiblingOfType(8);
			}
		}

		return null;
	}

	/**
	 * Only groups 118 and 268 pass this check; for any other type, prepare, beforeItem and finish
	 * do nothing.
	 */
	public final boolean isListControl() {
		return this.getCurrentType().getType() == 118 || this.getCurrentType().getType() == 268;
	}
}
