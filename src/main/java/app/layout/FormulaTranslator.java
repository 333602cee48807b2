package app.layout;

import app.core.CharMap;
import app.core.CharUtil;
import app.core.ComponentLocator;
import app.core.IntMap;
import app.core.MathUtil;
import app.core.StringUtils;
import app.core.Text2;
import app.core.UnitConverter2;
import java.util.Iterator;

public final class FormulaTranslator {

	/**
	 * A reference operand in this range points to the node whose index is the code minus 0x0400,
	 * for example 0x0405 to node 5. Codes outside it are parameters that resolveParam reads from
	 * the shape.
	 */
	static final int REF_FORMULA_START = 0x0400;
	static final int REF_FORMULA_LAST = 0x047F;

	/**
	 * This is the next number allocateTempId hands out. It starts at the value given to the
	 * constructor.
	 */
	public int nextTempId;
	/**
	 * These are the shape's own nodes. The array may be null, in which case buildFormula returns
	 * an empty map.
	 */
	public Formula2[] cells;
	public DrawingShape sheet;
	/**
	 * Maps a node index to its temp id, with -1 meaning translation has started but not finished.
	 * applyTempName treats any negative value read here as unassigned.
	 */
	public CharMap slotMap;
	/**
	 * Synthetic nodes and rewritten nodes go here. getNode prefers them over cells at the same
	 * index.
	 */
	public IntMap<Formula2> nodes;
	/**
	 * This is the next index free for a synthetic node. It starts at the cells length so synthetic
	 * nodes never collide with original indices.
	 */
	public int nodeCount;

	// Constructor.
	public FormulaTranslator(DrawingShape sheet, int nextTempId) {
		this.nextTempId = nextTempId;
		this.cells = sheet.getGroupItems();
		this.sheet = sheet;
		this.slotMap = new CharMap();
		this.nodes = new IntMap<Formula2>();
		this.nodeCount = (this.cells != null) ? (this.cells.length) : (0);
	}

	// Static member functions.
	public static Formula2 newNode(int type, int first, int second, int third) {
		Formula2 node = new Formula2();
		node.operation = type;
		node.first = first;
		node.second = second;
		node.third = third;
		return node;
	}

	/**
	 * Scans guide names that begin with T (case-insensitively). The rest of each name after its
	 * first character is parsed as a double, cut to a long, passed through MathUtil.roundToInt,
	 * and the largest result is kept. Names with an empty or non-numeric rest are skipped, and the
	 * result is 0 when none match.
	 */
	public static int maxTempIndex(GuideSet guideSet) {
		int maxIndex = 0;
		Iterator<Style3> iter = guideSet.getGuideListC().iterator();
		while (iter.hasNext()) {
			Style3 item = iter.next();
			if (StringUtils.startsWithIgnoreCase(item.getName(), "T")) {
				String num = "";
				int length = item.getName().length();
				if (1 < length) num = item.getName().substring(1, 1 + length - 1);
				if (StringUtils.hasText(num)) {
					double parsed = CharUtil.parseDouble(num);
					if (!Double.isNaN(parsed)) {
						long val = (long)parsed;
						int index = MathUtil.roundToInt(val, 1);
						if (maxIndex < index) {
							maxIndex = index;
						}
					}
				}
			}
		}
		return maxIndex;
	}

	/**
	 * ORs bit 32, 64 or 128 into node's flags for operand position 1, 2 or 3 when source's operand
	 * at slot is a reference. A null source always sets the bit. Any other refNumber changes
	 * nothing, and bits are never cleared.
	 */
	public static void applyFlag(Formula2 source, int slot, Formula2 node, int refNumber) {
		switch (refNumber) {
			case 1:
				node.flags |= (checkOperand(source, slot)) ? (32) : (0);
				break;
			case 2:
				node.flags |= (checkOperand(source, slot)) ? (64) : (0);
				break;
			case 3:
				node.flags |= (checkOperand(source, slot)) ? (128) : (0);
				break;
		}
	}

	/**
	 * A null node counts as a reference for positions 1 to 3. Any other position gives false.
	 */
	public static boolean checkOperand(Formula2 node, int refNumber) {
		switch (refNumber) {
			case 1:
				return node == null || node.isFirstRef();
			case 2:
				return node == null || node.isSecondRef();
			case 3:
				return node == null || node.isThirdRef();
			default:
				return false;
		}
	}

	/**
	 * Folds an address into 0..65536. For example, 70000 gives 4464 and -1 gives 65535, while a
	 * negative multiple of 65536 gives 65536 itself.
	 */
	public static int wrapAddress(int address) {
		int val = Math.abs(address) % 65536;
		return (address >= 0) ? (val) : (65536 - val);
	}

	public static String tempName(int num) {
		// Builds a temp name by prefixing the number with T, so 3 becomes "T3".
		return Text2.format("T{0}", num);
	}

	// Member functions.
	public final CharMap getSlotMap() {
		return slotMap;
	}

	public final int allocateTempId() {
		// The current value is returned and the counter then moves past it, so ids are handed out
		// in increasing order.
		int result = nextTempId;
		nextTempId = result + 1;
		return result;
	}

	public final void applyTempName(NamedMeasure measure, int cell, int index) {
		// The root call passes index 0 and a null parent, so it names nothing.
		if (index > 3 || index <= 0 || measure == null) return;
		int id = slotMap.get(cell);
		if (id < 0) {
			slotMap.put(cell, allocateTempId());
			// Reads back the id that allocateTempId just returned and slotMap just stored.
			id = nextTempId - 1;
		}
		String tempName = tempName(id);
		// Each of the three formula kinds is looked up in turn. A one-argument formula accepts
		// only slot 1, a two-argument one slots 1 and 2, and a three-argument one slots 1 to 3.
		NamedFormulaFunction oneArg = ComponentLocator.find(measure, NamedFormulaFunction.class);
		if (oneArg != null && index == 1) {
			oneArg.setRefName(tempName);
		}
		FormulaCell twoArg = ComponentLocator.find(measure, FormulaCell.class);
		if (twoArg != null) {
			if (index == 1) {
				twoArg.setFirstOperand(tempName);
			} else if (index == 2) {
				twoArg.setSecondOperand(tempName);
			}
		}
		ThreeArgFormula threeArg = ComponentLocator.find(measure, ThreeArgFormula.class);
		if (threeArg != null) {
			if (index == 1) {
				threeArg.setFirstArg(tempName);
			} else if (index == 2) {
				threeArg.setSecondArg(tempName);
			} else if (index == 3) {
				threeArg.setThirdArg(tempName);
			}
		}
	}

	/**
	 * Translates node and, depth first, every internal node it references. Each result is added to
	 * entries under its temp id, and finally node's temp name is set in slot index of parent.
	 */
	public final void translateNode(NamedMeasure parent, IntMap<NamedMeasure> entries, int node, int index) {
		int[] targets;
		Formula2 cell = getNode(node);
		// Operation 15 becomes five nodes. The first two are second*second/1 and first*first/1.
		// The third is a +- node on 0 and those two results, and the fourth is the sqrt of the
		// third. The last, third*sqrt/second, replaces the original at its own index. The term
		// nodeCount + REF_FORMULA_START - k encodes a reference to the node created k steps
		// earlier: with ten cells, the third node sits at 12 and refers to 0x040A and 0x040B.
		if (cell.operation == 15) {
			targets = new int[5];
			// First node.
			Formula2 tmp = newNode(1, cell.second, cell.second, 1);
			applyFlag(cell, 2, tmp, 1);
			applyFlag(cell, 2, tmp, 2);
			nodes.put(nodeCount, tmp);
			targets[0] = nodeCount;
			nodeCount++;
			// Second node.
			tmp = newNode(1, cell.first, cell.first, 1);
			applyFlag(cell, 1, tmp, 1);
			applyFlag(cell, 1, tmp, 2);
			nodes.put(nodeCount, tmp);
			targets[1] = nodeCount;
			nodeCount++;
			// Third node.
			tmp = newNode(0, 0, nodeCount + REF_FORMULA_START - 2, nodeCount + REF_FORMULA_START - 1);
			applyFlag(null, 1, tmp, 2);
			applyFlag(null, 1, tmp, 3);
			nodes.put(nodeCount, tmp);
			targets[2] = nodeCount;
			nodeCount++;
			// Fourth node.
			tmp = newNode(13, nodeCount + REF_FORMULA_START - 1, 0, 0);
			applyFlag(null, 1, tmp, 1);
			nodes.put(nodeCount, tmp);
			targets[3] = nodeCount;
			nodeCount++;
			// Final node, corresponding to the current node.
			tmp = newNode(1, cell.third, nodeCount + REF_FORMULA_START - 1, cell.second);
			applyFlag(cell, 3, tmp, 1);
			applyFlag(null, 1, tmp, 2);
			applyFlag(cell, 2, tmp, 3);
			nodes.put(node, tmp);
			targets[4] = node;
		} else if (cell.operation == 14) {
			targets = new int[3];
			// First node.
			Formula2 op1 = newNode(1, cell.second, 255, 1);
			applyFlag(cell, 2, op1, 1);
			nodes.put(nodeCount, op1);
			targets[0] = nodeCount;
			nodeCount++;
			// Second node.
			op1 = newNode(1, cell.third, 255, 1);
			applyFlag(cell, 3, op1, 1);
			nodes.put(nodeCount, op1);
			targets[1] = nodeCount;
			nodeCount++;
			// Third node, corresponding to the current node.
			op1 = newNode(0, cell.first, nodeCount + REF_FORMULA_START - 2, nodeCount + REF_FORMULA_START - 1);
			applyFlag(cell, 1, op1, 1);
			applyFlag(null, 1, op1, 2);
			applyFlag(null, 1, op1, 3);
			nodes.put(node, op1);
			targets[2] = node;
		} else {
			targets = new int[] { node };
		}
		for (int k = 0; k < targets.length; k++) {
			int id = targets[k];
			// A node already in slotMap is only named in the parent, not translated again, so
			// shared operands produce one formula and a cycle stops here. For a node still marked
			// -1, applyTempName allocates its id early, and the lookup after its own translation
			// reuses that id.
			if (slotMap.containsKey(id)) {
				applyTempName(parent, id, index);
				continue;
			}
			Formula2 formulaNode = getNode(id);
			int fst = formulaNode.first;
			int snd = formulaNode.second;
			int thr = formulaNode.third;
			// External reference operands are replaced by their shape values. Literal operands are
			// folded by wrapAddress. Internal references keep their raw code as placeholder text,
			// which the recursive calls below overwrite with the child's temp name.
			if (formulaNode.isFirstRef() && isExternalRef(formulaNode.first)) {
				fst = resolveParam(formulaNode.first, false);
			}
			if (formulaNode.isSecondRef() && isExternalRef(formulaNode.second)) {
				snd = resolveParam(formulaNode.second, false);
			}
			if (formulaNode.isThirdRef() && isExternalRef(formulaNode.third)) {
				thr = resolveParam(formulaNode.third, false);
			}
			if (!formulaNode.isFirstRef()) {
				fst = wrapAddress(fst);
			}
			if (!formulaNode.isSecondRef()) {
				snd = wrapAddress(snd);
			}
			if (!formulaNode.isThirdRef()) {
				thr = wrapAddress(thr);
			}
			String fstText = CharUtil.toText(fst);
			String sndText = CharUtil.toText(snd);
			String thrText = CharUtil.toText(thr);
			NamedMeasure measure = null;
			switch (formulaNode.operation) {
				case 0:
					measure = new ThreeArgFormula(buildArgs(fstText, sndText, thrText),
						new LinearBlender(), "+- {0} {1} {2}");
					break;
				case 1: {
					String[] buffer = buildArgs(fstText, sndText, thrText);
					// A zero divisor turns the formula into first * 0 / 1, so it yields 0 instead
					// of dividing by zero.
					if (CharUtil.parseInt(thrText) == 0) {
						buffer[2] = "0";
						buffer[3] = "1";
					}
					measure = new ThreeArgFormula(buffer, new RatioFunction(), "*/ {0} {1} {2}");
					break;
				}
				case 2:
					// The third argument is fixed to "2" whatever the node's third operand holds.
					measure = new ThreeArgFormula(buildArgs(fstText, sndText, "2"),
						new AverageOperator(), "+/ {0} {1} {2}");
					break;
				case 3:
					measure = new NamedFormulaFunction(buildArgs(fstText, null, null), new AbsFunction(), "abs {0}");
					break;
				case 4:
					measure = new FormulaCell(buildArgs(fstText, sndText, null), new MinOperator(), "min {0} {1}");
					break;
				case 5:
					measure = new FormulaCell(buildArgs(fstText, sndText, null), new MaxOperator(), "max {0} {1}");
					break;
				case 6:
					measure = new ThreeArgFormula(buildArgs(fstText, sndText, thrText),
						new PositiveSelector(), "?: {0} {1} {2}");
					break;
				case 7:
					measure = new ThreeArgFormula(buildArgs(fstText, sndText, thrText),
						new ModOperator(), "mod {0} {1} {2}");
					break;
				case 8:
					measure = new FormulaCell(buildArgs(fstText, sndText, null), new AngleConverter(), "at2 {0} {1}");
					break;
				case 9:
					measure = new FormulaCell(buildArgs(fstText, sndText, null), new SinusoidalBlend(), "sin {0} {1}");
					break;
				case 10:
					measure = new FormulaCell(buildArgs(fstText, sndText, null), new CosineProduct(), "cos {0} {1}");
					break;
				case 11:
					measure = new ThreeArgFormula(buildArgs(fstText, sndText, thrText),
						new PolarProjection(), "cat2 {0} {1} {2}");
					break;
				case 12:
					measure = new ThreeArgFormula(buildArgs(fstText, sndText, thrText),
						new SineWeight(), "sat2 {0} {1} {2}");
					break;
				case 13:
					measure = new NamedFormulaFunction(buildArgs(fstText, null, null), new SqrtAbsFunction(), "sqrt {0}");
					break;
				case 16:
					measure = new FormulaCell(buildArgs(fstText, sndText, null), new TangentFunction(), "tan {0} {1}");
					break;
				default:
					// Operations without a case become val 0 and a warning. Codes 14 and 15 never
					// reach here, because they were rewritten above into operations 0, 1 and 13.
					String[] buffer = buildArgs("0", null, null);
					Warnings.reportAt(sheet.getDocument().getFontSettings(), 65536, 4,
						"Formula of an unexpected type was replaced to value.");
					measure = new NamedFormulaFunction(buffer, new IdentityFunction(), "val {0}");
					break;
			}
			// The node is marked as in progress before recursion, so a reference back to it takes
			// the already-seen path instead of looping.
			slotMap.put(id, -1);
			if (formulaNode.isFirstRef() && !isExternalRef(formulaNode.first)) {
				// resolveParam with true turns the reference code into a node index, and the slot
				// number tells the child which argument of measure to fill.
				translateNode(measure, entries, resolveParam(formulaNode.first, true), 1);
			}
			if (formulaNode.isSecondRef() && !isExternalRef(formulaNode.second)) {
				translateNode(measure, entries, resolveParam(formulaNode.second, true), 2);
			}
			if (formulaNode.isThirdRef() && !isExternalRef(formulaNode.third)) {
				translateNode(measure, entries, resolveParam(formulaNode.third, true), 3);
			}
			// Operands are allocated ids before the node that uses them, unless a cycle already
			// gave this node one.
			int tmp = slotMap.get(id);
			if (tmp < 0) {
				tmp = allocateTempId();
			}
			entries.put(tmp, measure);
			slotMap.put(id, tmp);
			applyTempName(parent, id, index);
			NamedFormulaFunction oneArg = ComponentLocator.find(measure, NamedFormulaFunction.class);
			if (oneArg != null) {
				measure.setName(Text2.format(measure.getName(), oneArg.getRefName()));
			}
			FormulaCell twoArg = ComponentLocator.find(measure, FormulaCell.class);
			if (twoArg != null) {
				measure.setName(Text2.format(measure.getName(), twoArg.getFirstOperand(), twoArg.getSecondOperand()));
			}
			ThreeArgFormula threeArg = ComponentLocator.find(measure, ThreeArgFormula.class);
			if (threeArg != null) {
				measure.setName(Text2.format(measure.getName(), threeArg.getFirstArg(), threeArg.getSecondArg(), threeArg.getThirdArg()));
			}
		}
	}

	/**
	 * With absolute set, the reference code minus 0x0400 is returned as a node index. Otherwise
	 * each known parameter code maps to a shape value, with codes 327 to 334 mapping to
	 * adjustments 1 to 8. An unknown code gives 0 and a warning.
	 */
	public final int resolveParam(int param, boolean absolute) {
		if (absolute) return param - REF_FORMULA_START;
		switch (param) {
			case 339:
				return sheet.getRowCount();
			case 340:
				return sheet.getColumnCount();
			case 508:
				return sheet.isLineVisible() ? (1) : (0);
			case 320:
				// The int cast keeps the low 32 bits of the packed value. Half the column count,
				// in integer division, is added to it.
				return (int) sheet.getPackedLocal() + sheet.getColumnCount() / 2;
			case 321:
				// Shifting right by 32 takes the high half of the packed value. Half of
				// paddingRight, in integer division, is added to it.
				return (int) (sheet.getPackedLocal() >> 32) + sheet.getPaddingRight() / 2;
			case 322:
				return sheet.getColumnCount();
			case 323:
				return sheet.getPaddingRight();
			case 327:
				return sheet.getAdjustment(1);
			case 328:
				return sheet.getAdjustment(2);
			case 329:
				return sheet.getAdjustment(3);
			case 330:
				return sheet.getAdjustment(4);
			case 331:
				return sheet.getAdjustment(5);
			case 332:
				return sheet.getAdjustment(6);
			case 333:
				return sheet.getAdjustment(7);
			case 334:
				return sheet.getAdjustment(8);
			case 1271:
				return (int) UnitConverter2.emuToPoints((int)sheet.getWidthPoints());
			case 1272:
				return (int) UnitConverter2.pixelsToPoints(sheet.getWidth());
			case 1273:
				return (int) UnitConverter2.pixelsToPoints(sheet.getHeight());
			case 1276:
				return UnitConverter2.toEmu(sheet.getWidth());
			case 1277:
				return UnitConverter2.toEmu(sheet.getHeight());
			case 1278:
				return UnitConverter2.toEmu(sheet.getWidth() * 0.5d);
			case 1279:
				return UnitConverter2.toEmu(sheet.getHeight() * 0.5d);
			default:
				Warnings.reportAt(sheet.getDocument().getFontSettings(), 65536, 4,
					"Calculated parameter of an unexpected type was replaced with value.");
				return 0;
		}
	}

	public final Formula2 getNode(int id) {
		// A rewritten node in the map shadows the original cell at the same index.
		return (nodes.containsKey(id)) ? (nodes.get(id)) : (cells[id]);
	}

	public final IntMap<NamedMeasure> buildFormula(int id) {
		IntMap<NamedMeasure> result = new IntMap<NamedMeasure>();
		if (cells == null) return result;
		// An id outside the cells array yields an empty map rather than an exception.
		if (id >= 0 && id <= cells.length - 1) {
			translateNode(null, result, id, 0);
		}
		return result;
	}

	public static boolean isExternalRef(int node) {
		return node < REF_FORMULA_START || node > REF_FORMULA_LAST;
	}

	/**
	 * Slot 0 is left null and the arguments start at index 1, so the array length is one more than
	 * the argument count. A call with the second argument null but the third set still gets four
	 * slots.
	 */
	public static String[] buildArgs(String first, String second, String third) {
		String[] buffer;
		if (first != null && second == null && third == null) {
			buffer = new String[2];
			buffer[1] = first;
		} else if (first != null && second != null && third == null) {
			buffer = new String[3];
			buffer[1] = first;
			buffer[2] = second;
		} else {
			buffer = new String[4];
			buffer[1] = first;
			buffer[2] = second;
			buffer[3] = third;
		}
		return buffer;
	}

}
