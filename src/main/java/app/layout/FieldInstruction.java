/*
 * Splits a field's instruction into positional arguments and named switches. It keeps a typed list
 * for each kind and one combined items list that records scan order. Both constructors drive
 * FieldScanner2 through parse. Only the ContentNode2 constructor goes through reparse, which also
 * copies maxLength, resultFormat, resultType, locked and resultValue from the scanner. The setters
 * first call updateSwitches, which uses Shifter to move stored ranges onto normalized nodes; they
 * then write through TextWriter and reparse, so all three lists are rebuilt from the field node.
 */
package app.layout;

import app.core.CharUtil;
import app.core.ComponentLocator;
import app.core.ListUtils;
import app.core.StringUtils;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public final class FieldInstruction implements NameLookup, NameLookup2 {

	public ArrayList<MathTextRun> arguments = new ArrayList<MathTextRun>();
	public ArrayList<StyledText> switches = new ArrayList<StyledText>();

	/**
	 * Arguments and switches in scan order, holding the same objects as the typed lists. An index
	 * here is not an index into arguments or switches, so replaceSwitch and replaceArgument
	 * translate between them.
	 */
	public ArrayList<Object> items = new ArrayList<Object>();
	public String codeText;
	public ContentNode2 fieldNode;
	public boolean initialized, hasArgs;
	/**
	 * maxLength is 1024 after the text constructor, and the two result fields stay 0; only reparse
	 * sets all three from the scanner.
	 */
	public int maxLength, resultFormat, resultType;
	public boolean locked;
	public NameLookup parent;
	public StructuredNode resultValue;
	public String error;
	/**
	 * When this many positional arguments have been collected and no switch is waiting for its
	 * argument, parse passes true to scanWithStop.
	 */
	public int minArgs;

	/**
	 * fieldNode stays null here, so parse assigns no handlers, and methods that read fieldNode,
	 * such as reparse, need the ContentNode2 constructor. The scanner's execute runs in finally
	 * even if parse throws.
	 */
	public FieldInstruction(final String text, NameLookup parent) {
		this.parent = parent;
		minArgs = BidiUtil.getMinArgs(text);
		hasArgs = BidiUtil.hasArgs(text);
		FieldScanner2 scanner = new FieldScanner2(text, this);
		try {
			parse(scanner);
		} finally {
			scanner.execute();
		}

		maxLength = 1024;
	}

	public static ArrayList getItems(FieldInstruction instruction) {
		return instruction.items;
	}

	/**
	 * Precondition: items[i] is a StyledText that is also held in switches; otherwise the cast
	 * throws, or indexOf gives -1 and set throws. Both lists get the same replacement object, so a
	 * later call at the same i finds it again.
	 */
	public static void replaceSwitch(FieldInstruction instruction, int i, StyledText replacement) {
		int index = instruction.switches.indexOf((StyledText) instruction.items.get(i));
		instruction.switches.set(index, replacement);

		instruction.items.set(i, replacement);
	}

	public static void replaceArgument(FieldInstruction instruction, int i, MathTextRun replacement) {
		int index = instruction.arguments.indexOf((MathTextRun) instruction.items.get(i));
		instruction.arguments.set(index, replacement);

		instruction.items.set(i, replacement);
	}

	public final String getError() {
		return error;
	}

	public final int getResultType() {
		return resultType;
	}

	/**
	 * A formatting switch gets 2, which makes parse attach the next non-switch token to it as its
	 * argument. Other names go to parent in lower case. A result of 0, also given when there is no
	 * parent, makes parse drop the switch; any other value keeps the switch without an argument.
	 */
	@Override
	public final int indexOf(String s) {
		if (BidiUtil.isFormattingSwitch(s)) {
			return 2;
		} else if (parent != null) {
			return parent.indexOf(s.toLowerCase());
		} else {
			return 0;
		}
	}

	public final int getResultFormat() {
		return resultFormat;
	}

	public final String getCodeText() {
		return codeText;
	}

	public final Collection<Object> getItems() {
		return items;
	}

	public final Collection<StyledText> getSwitches() {
		return switches;
	}

	public final Collection<MathTextRun> getArguments() {
		return arguments;
	}

	public final NodeRange3 getFirstRange() {
		return toRange(getArgumentAt(0));
	}

	public final StyledText getFirstSwitch() {
		if (switches.size() > 0) {
			return switches.get(0);
		}
		return null;
	}

	/**
	 * Rebuilds all three lists from fieldNode, so earlier MathTextRun and StyledText objects drop
	 * out of them. The five scanner results are read only after parse returns. If parse throws,
	 * they keep their old values while the lists hold what parse added before failing.
	 */
	public final void reparse() {
		arguments.clear();
		switches.clear();
		items.clear();
		FieldScanner2 scanner = new FieldScanner2(fieldNode, this);
		try {
			parse(scanner);

			maxLength = scanner.getStartIndex();
			resultFormat = scanner.getColumnIndex();
			resultType = scanner.getLineIndex();
			locked = scanner.isPreserveSpace();
			resultValue = scanner.getFieldType();
		} finally {
			scanner.execute();
		}
	}

	public final String getArgumentText(int i, boolean flag) {
		return getArgumentValue(i, flag, false);
	}

	@Override
	public final boolean isKnown(String name) {
		return findSwitch(name) != null;
	}

	@Override
	public final String lookupName(int i) {
		return getArgumentValue(i, true, false);
	}

	public final boolean isLocked() {
		return locked;
	}

	public final ContentNode2 getField() {
		return fieldNode;
	}

	/**
	 * flag picks the fallback when no switch matches or its argument gives no text: true yields
	 * "", false yields null.
	 */
	public final String getSwitchValue(String name, boolean flag) {
		MathTextRun argument = findSwitchArgument(name);
		String text = (argument != null ? argument.toPlainText() : null);
		if (text != null) {
			return text;
		}
		return flag ? "" : null;
	}

	public final int getMaxLength() {
		return maxLength;
	}

	/**
	 * The flag passed on is true only when i equals the minimum argument count for the field's
	 * type. For a type whose minimum is 1, setting index 1 passes true and index 0 passes false.
	 */
	public final void setArgument(int i, String s) throws Exception {
		updateSwitches();
		setArgument(i, s, BidiUtil.getMinArgsForType(fieldNode.getType()) == i);
	}

	public final MathTextRun getArgumentAt(int i) {
		if (isValidIndex(i)) {
			return arguments.get(i);
		}
		return null;
	}

	/**
	 * If s is null and the argument is the last one, it is flushed; any other existing argument is
	 * overwritten, even with a null s. A missing index with non-null s is appended after blank
	 * slots. A missing index with null s changes nothing and skips reparse.
	 */
	private void setArgument(int i, String s, boolean flag) throws Exception {
		MathTextRun argument = getArgumentAt(i);
		if (argument != null) {
			if (s == null && i == arguments.size() - 1) {
				TextWriter.flushWriter(argument);
			} else {
				TextWriter.writeTextValue(this, argument, s, flag);
			}

			reparse();

		} else if (s != null) {
			// add the missing arguments up to the requested index
			int blanksRequired = i - arguments.size() + 1;
			// With 2 arguments and i = 4, blanksRequired is 3 and values is {null, null, s}, so
			// indices 2 and 3 get null entries and s lands at index 4.
			String[] values = new String[blanksRequired];
			values[blanksRequired - 1] = s;
			TextWriter.writeTokens(this, values, flag);
			reparse();
		}
	}

	public final boolean isValidIndex(int i) {
		if (i >= 0 && i < arguments.size()) {
			return true;
		}
		return false;
	}

	/**
	 * The loop does not stop at the first match, so with duplicate names the last matching switch
	 * is returned.
	 */
	public final StyledText findSwitch(String name) {
		StyledText match = null;
		for (StyledText item : switches) {
			if (StringUtils.equalsNormalized(item.getText(), name)) {
				match = item;
			}
		}
		return match;
	}

	/**
	 * -1.0 stands both for an unknown switch and for a NaN parse, so a real value of -1 cannot be
	 * told apart.
	 */
	public final double getSwitchDouble(String name) {
		if (!isKnown(name)) {
			return -1.0;
		}
		double value = CharUtil.parseDouble(getSwitchValue(name, false));
		if (!Double.isNaN(value)) {
			return value;
		}
		return -1.0;
	}

	public final int getSwitchInt(String name) {
		if (!isKnown(name)) {
			return -1;
		}
		// Integer.MIN_VALUE from CharUtil.parseInt is treated as no number and mapped to -1, like
		// an unknown switch.
		int value = CharUtil.parseInt(getSwitchValue(name, false));
		if (value != Integer.MIN_VALUE) {
			return value;
		}
		return -1;
	}

	public final String getSwitchText(String name) {
		return getSwitchValue(name, false);
	}

	public final NodeRange3 getSwitchRange(String name) {
		return toRange(findSwitchArgument(name));
	}

	public final MathTextRun findSwitchArgument(String name) {
		StyledText found = findSwitch(name);
		return (found != null ? found.getStyle() : null);
	}

	/**
	 * A switchIndex of -1 rewrites every switch with this name; any other value picks one
	 * occurrence, counted from 0 among same-named switches.
	 */
	public final void setSwitch(String name, String value, int switchIndex) throws Exception {
		updateSwitches();
		setSwitch(name, value, switchIndex != -1, switchIndex);
	}

	public final void setSwitchOccurrence(String name, String value, int switchOccurrence) throws Exception {
		setSwitch(name, value, switchOccurrence);
	}

	public final String getArgumentValue(int i, boolean flag, boolean blankIfNull) {
		MathTextRun argument = getArgumentAt(i);
		if (argument == null) {
			return blankIfNull ? "" : null;
		}
		return argument.formatText(flag);
	}

	/**
	 * A null argument yields a range whose two ends both refer to one new TextRun6 in the field's
	 * document, so callers never get null; this needs fieldNode.
	 */
	public final NodeRange3 toRange(MathTextRun argument) {
		if (argument != null) {
			return argument.getStyleValue();
		}
		TextRun6 run = new TextRun6(fieldNode.getStart().getDocument2());
		return new NodeRange3(run, true, run, false);
	}

	/**
	 * i counts only switches whose name matches, since it is incremented inside the match test.
	 * With switches \a, \b, \a, name \a and switchIndex 1, the third switch is written and the
	 * loop stops. If nothing matches, including a switchIndex past the last occurrence, a non-null
	 * value adds a new switch through writeDirective. A null value with no match leaves the text
	 * alone and does not reparse.
	 */
	private void setSwitch(String name, String value, boolean flag, int switchIndex) throws Exception {
		boolean changed = false;
		int i = 0;

		Iterator<StyledText> iterator = switches.iterator();
		while (iterator.hasNext()) {
			StyledText switch_ = iterator.next();
			if (StringUtils.equalsNormalized(name, switch_.getText())) {
			if (!flag || switchIndex == i) {
				if (value != null) {
					TextWriter.writeTextValue(this, switch_.getStyle(), value, false);
				} else {
					TextWriter.writeFallback(switch_);
				}
				changed = true;
				if (flag) {
					break;
				}
			}
			i++;
			}
		}

		if (changed) {
			reparse();
		} else if (value != null && !changed) { // no match; add new one
			TextWriter.writeDirective(this, name, value);
			reparse();
		}
	}

	/**
	 * A switch name is held in name until the next token shows whether that token is its argument.
	 * If the scanner yields X, \f, Y, Z, with \f a formatting switch, X becomes argument 0, Y
	 * becomes the argument of \f and Z becomes argument 1. Items is then X, \f, Z.
	 */
	public final void parse(FieldScanner2 scanner) {
		scanner.scanLoose(hasArgs);

		// Read after the first scanLoose call and before the token loop.
		codeText = scanner.getText();

		boolean isSwitch, hasMoreArgs;
		// a switch name is held until its argument or the next switch is read
		String name = null;
		NodeRange3 range = null;
		while (scanner.scanWithStop((arguments.size() == minArgs) && name == null)) {
			isSwitch = scanner.isUsingSecond();
			if (isSwitch) {
				// A held switch followed by another switch is stored without an argument; for a
				// formatting switch this also sets error.
				if (name != null) {
					if (BidiUtil.isFormattingSwitch(name)) {
						error = "Error! Switch argument not specified.";
					}

					addSwitch(range, name, null);
					name = null;

					range = null;
				}
				// A name that indexOf classifies as 0 is dropped. Because name was reset above,
				// the next non-switch token then becomes a positional argument.
				if (this.indexOf(scanner.getText()) != 0) {
					name = scanner.getText();

					range = scanner.toNodes();

					// Only switches already stored are checked, so the error depends on order; a
					// later message replaces an earlier one in the single error field.
					if (BidiUtil.isPictureSwitch(name)) {
						boolean hasPictureSwitch = false;
						boolean hasFormattingSwitch = false;
						for (StyledText switch_ : switches) {
							if (BidiUtil.isPictureSwitch(switch_.getText())) {
								hasPictureSwitch = true;
							}
							if (BidiUtil.isFormattingSwitch(switch_.getText())) {
								hasFormattingSwitch = true;
							}
						}
						if (hasPictureSwitch) {
							error = "Error! Too many picture switches defined.";
						} else if (hasFormattingSwitch) {
							error = "Error! Picture switch must be first formatting switch.";
						}
					}
				}
			} else {
				if (name != null) {
					// Only a held switch of type 2 takes this token as its argument; otherwise the
					// token is positional.
					int definedType = indexOf(name);
					hasMoreArgs = definedType != 2;
				} else {
					hasMoreArgs = true;
				}
				MathTextRun curRange = new MathTextRun(fieldNode, scanner.getText(), scanner.getParseResult(),
						scanner.toNodes(), scanner.getUnits());

				if (hasMoreArgs) {
					// The held switch is stored first, so items keeps scan order: the switch comes
					// before the argument that followed it.
					if (name != null) {

						addSwitch(range, name, null);
						name = null;

						range = null;
					}

					ListUtils.addAndGetIndex(arguments, curRange);
					ListUtils.addAndGetIndex(items, curRange);

				} else {
					addSwitch(range, name, curRange);
					name = null;

					range = null;
				}

				// Every argument token, positional or switch argument, gets a handler when the
				// field has a container.
				if (fieldNode != null && fieldNode.hasContainer()) {
					fieldNode.getContainer().assignHandler(curRange);
				}
			}
		}

		// A switch still held at the end is stored without an argument and, unlike the mid-scan
		// case, sets no error even for a formatting switch.
		if (name != null) {
			addSwitch(range, name, null);
		}
	}

	public final void updateSwitches() {
		new Shifter(this).applyShifts();
	}

	/**
	 * error is set only inside parse and reparse never clears it, so once set it stays through
	 * later edits.
	 */
	public final boolean hasError() {
		return error != null;
	}

	/** The field's language id: the language of its start character's run (key 380). */
	public final int getLocale() {
		return fieldNode.getStart().getRunProperties().getLanguage();
	}

	/**
	 * parent is the field itself when it implements NameLookup, else null. With null, indexOf
	 * gives 0 for every name but formatting switches, so parse keeps only those.
	 */
	public FieldInstruction(ContentNode2 field) {
		fieldNode = field;
		parent = ComponentLocator.tryCast(field, NameLookup.class);

		minArgs = BidiUtil.getMinArgsForType(field.getType());
		hasArgs = BidiUtil.hasArgsForType(field.getType());

		reparse();

		initialized = true;
	}

	/**
	 * The same StyledText object goes into both lists, which replaceSwitch relies on when it looks
	 * it up with indexOf.
	 */
	public final void addSwitch(NodeRange3 switchRange, String type, MathTextRun curRange) {
		StyledText switch_ = new StyledText(switchRange, type, curRange);
		ListUtils.addAndGetIndex(switches, switch_);
		ListUtils.addAndGetIndex(items, switch_);
	}

	/**
	 * Takes one reference range at item index i and marks every earlier item whose range starts or
	 * ends on the node where the reference range starts. It then normalizes the reference range
	 * and rebuilds the marked ends on the resulting node, keeping their indexes.
	 */
	public static final class Shifter {

		public static final class ArgShift {

			/**
			 * startFlags cover a switch's own range, endFlags that switch's argument range, and
			 * argFlags a positional argument's range.
			 */
			public ShiftFlags startFlags, endFlags, argFlags;

			public ArgShift() {
				startFlags = ShiftFlags.NONE;
				endFlags = ShiftFlags.NONE;
				argFlags = ShiftFlags.NONE;
			}

			public final void setArgFlags(ShiftFlags shiftFlags) {
				argFlags = shiftFlags;
			}

			public final void setEndFlags(ShiftFlags shiftFlags) {
				endFlags = shiftFlags;
			}

			public final void setStartFlags(ShiftFlags shiftFlags) {
				startFlags = shiftFlags;
			}

			public final ShiftFlags getArgFlags() {
				return argFlags;
			}

			public final ShiftFlags getEndFlags() {
				return endFlags;
			}

			public final ShiftFlags getStartFlags() {
				return startFlags;
			}

		}

		public static final class ShiftFlags {

			public boolean isStartShifted, isEndShifted;

			public static ShiftFlags NONE = new ShiftFlags(false, false);

			public ShiftFlags(boolean startShifted, boolean endShifted) {
				this.isStartShifted = startShifted;
				this.isEndShifted = endShifted;
			}

			public final boolean isAnyShifted() {
				return isStartShifted || isEndShifted;
			}

			public boolean isEndShifted() {
				return isEndShifted;
			}

			public boolean isStartShifted() {
				return isStartShifted;
			}

		}

		public static final class ShiftState {

			public ShiftFlags changes;
			/**
			 * One slot per item before the shifted index; changes holds the flags for the item at
			 * that index, set only when modifications are forced.
			 */
			public ArgShift[] items;

			public ShiftState(int i) {
				items = new ArgShift[i];
				changes = ShiftFlags.NONE;
			}

			public final void setChanges(ShiftFlags shiftFlags) {
				changes = shiftFlags;
			}

			public final ArgShift[] getItems() {
				return items;
			}

			public final ShiftFlags getChanges() {
				return changes;
			}

		}

		public FieldInstruction owner;

		public Shifter(FieldInstruction owner) {
			this.owner = owner;
		}

		/**
		 * Both tests compare with newRange's start node. An old range from node A to node B,
		 * against a new range starting at B, gives start false and end true.
		 */
		public static ShiftFlags computeChanges(NodeRange3 oldRange, NodeRange3 newRange) {
			boolean startShifted = oldRange.getStart().getNode() == newRange.getStart().getNode();
			boolean endShifted = oldRange.getEnd().getNode() == newRange.getStart().getNode();
			return new ShiftFlags(startShifted, endShifted);
		}

		/**
		 * Only flagged ends move to newDivision, each keeping its cursor index; unflagged ends are
		 * reused as they are.
		 */
		public static NodeRange3 shiftRange(NodeRange3 range, ShiftFlags shiftFlags, Node5 newDivision) {
			return new NodeRange3(
					shiftFlags.isStartShifted() ? new NodeCursor3(newDivision, range.getStart().getIndex())
							: range.getStart(),
					shiftFlags.isEndShifted() ? new NodeCursor3(newDivision, range.getEnd().getIndex())
							: range.getEnd());
		}

		public final void shiftArgument(NodeRange3 argRange, int argIndex, boolean forceModifications) {

			ShiftState shiftState = new ShiftState(argIndex);

			// Forced only by applyShifts, for a switch that has an argument, so the cast holds.
			// The switch's own range is compared with its argument's range.
			if (forceModifications) {
				StyledText current = (StyledText) FieldInstruction.getItems(owner).get(argIndex);
				shiftState.setChanges(computeChanges(current.getRange(), argRange));
			}

			int argIndex2;
			for (argIndex2 = 0; argIndex2 < argIndex; argIndex2++) {

				shiftState.getItems()[argIndex2] = new ArgShift();

				StyledText switchItem = ComponentLocator.tryCast(FieldInstruction.getItems(owner).get(argIndex2), StyledText.class);
				if (switchItem != null) {
					shiftState.getItems()[argIndex2].setStartFlags(
							computeChanges(switchItem.getRange(), argRange));
					if (switchItem.hasStyle()) {
						shiftState.getItems()[argIndex2].setEndFlags(
								computeChanges(switchItem.getStyle().getStyleValue(), argRange));
					}
				}

				MathTextRun argument = ComponentLocator
						.tryCast(FieldInstruction.getItems(owner).get(argIndex2), MathTextRun.class);
				if (argument != null) {
					shiftState.getItems()[argIndex2].setArgFlags(
							computeChanges(argument.getStyleValue(), argRange));
				}

			}

			// Flags were computed from the ranges as they stood before normalize; a null result
			// ends the call with nothing replaced.
			TextRun6 container = argRange.normalize();
			if (container == null) {
				return;
			}

			if (shiftState.getChanges().isAnyShifted()) {
				StyledText switch_ = (StyledText) FieldInstruction.getItems(owner).get(argIndex);
				NodeRange3 newRange0 = shiftRange(switch_.getRange(), shiftState.getChanges(),
						container);
				StyledText newSwitch = switch_.withRange(newRange0);
				FieldInstruction.replaceSwitch(owner, argIndex, newSwitch);
			}

			argIndex2 = 0;
			while (argIndex2 < argIndex) {

				ArgShift shift = shiftState.getItems()[argIndex2];
				if (shift.getEndFlags().isAnyShifted()) {
					StyledText switch_ = (StyledText) FieldInstruction.getItems(owner).get(argIndex2);
					NodeRange3 newRange = shiftRange(switch_.getStyle().getStyleValue(), shift.getEndFlags(), container);
					MathTextRun shiftedArgument = switch_.getStyle().withStyle(newRange);
					FieldInstruction.replaceSwitch(owner, argIndex2, switch_.withStyle(shiftedArgument));
				}

				// The switch is read again from items so this replacement keeps the argument range
				// set just above.
				if (shift.getStartFlags().isAnyShifted()) {
					StyledText switch_ = (StyledText) FieldInstruction.getItems(owner).get(argIndex2);
					NodeRange3 newRange2 = shiftRange(switch_.getRange(), shift.getStartFlags(), container);
					FieldInstruction.replaceSwitch(owner, argIndex2, switch_.withRange(newRange2));
				}

				if (shift.getArgFlags().isAnyShifted()) {
					MathTextRun argument = (MathTextRun) FieldInstruction.getItems(owner).get(argIndex2);
					NodeRange3 newRange3 = shiftRange(argument.getStyleValue(), shift.getArgFlags(), container);
					FieldInstruction.replaceArgument(owner, argIndex2, argument.withStyle(newRange3));
				}

				argIndex2++;
			}

		}

		/**
		 * When the field has a container, every argument and every switch argument has ensureText
		 * called first. Items are then walked from last to first, and each one is the reference
		 * for all items before it. By its own turn, an item has already been shifted by every
		 * later one. Entries are re-read after each shiftArgument call because it can replace
		 * them; j stays valid since replacements use set.
		 */
		public final void applyShifts() {
			if (owner.getField().hasContainer()) {
				for (MathTextRun argInstruction : owner.getArguments()) {
					argInstruction.ensureText();
				}

				for (StyledText switchInstruction : owner.getSwitches()) {
					if (switchInstruction.hasStyle()) {
						switchInstruction.getStyle().ensureText();
					}
				}
			}

			int j = FieldInstruction.getItems(owner).size();
			for (int i = j - 1; i >= 0; i--) { // running backwards
				StyledText switchWithArgument = ComponentLocator.tryCast(FieldInstruction.getItems(owner).get(i), StyledText.class);
				if (switchWithArgument != null && switchWithArgument.hasStyle()) {
					shiftArgument(switchWithArgument.getStyle().getStyleValue(), i, true);
				}
				StyledText switchItem = ComponentLocator.tryCast(FieldInstruction.getItems(owner).get(i), StyledText.class);
				if (switchItem != null) {
					shiftArgument(switchItem.getRange(), i, false);
				}
				MathTextRun argument = ComponentLocator.tryCast(FieldInstruction.getItems(owner).get(i), MathTextRun.class);
				if (argument != null) {
					shiftArgument(argument.getStyleValue(), i, false);
				}
			}

		}

	}

}
