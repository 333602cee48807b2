/*
 * Static helpers that turn drawing attributes into the layout's integer codes and packed values.
 * presetIds, filled once by the static block at class load, maps preset geometry names to shape
 * type IDs for getShapeType. getAnchorPoint packs a centre-relative offset for a position code,
 * and buildGradientStops converts gradient stops into ColorOpacity entries. computeScaledOffset
 * derives a signed offset from a size change, and the map methods translate cap and join codes. No
 * method keeps state other than presetIds.
 */
package app.layout;

import app.core.MathUtil;
import app.core.MathUtils;
import app.core.PointPacker;
import app.core.StringDictionary2;
import java.util.ArrayList;

public final class PresetShapes {
	/**
	 * Maps prstGeom names to shape type IDs.
	 */
	public static StringDictionary2 presetIds;
	
	/**
	 * Shape type ID of a prstGeom name; a name the table does not hold gives 0.
	 */
	public static int getShapeType(String name) {
		// Names stored with ID 0, such as "arc" or "roundRect", give the same 0 as an unknown
		// name, so a caller cannot tell the two apart from the result.
		int id = presetIds.get(name);
		return id == StringDictionary2.ABSENT ? 0 : id;
	}

	/**
	 * Each result packs, through PointPacker, a pair of floats from -0.5 to 0.5 measured from the
	 * centre, with negative y toward the upper edge; codes 4 and 9 both give the centre, and any
	 * code outside 0 to 9 returns the long 0. Example: code 2 packs (0.5, -0.5).
	 */
	public static long getAnchorPoint(int shape) {
		switch (shape) {
		case 0: // UL
			return PointPacker.packFloats(-0.5f, -0.5f);
		case 1: // UM
			return PointPacker.packFloats(0f, -0.5f);
		case 2: // UR
			return PointPacker.packFloats(0.5f, -0.5f);
		case 3: // ML
			return PointPacker.packFloats(-0.5f, 0f);
		case 4: // MM
		case 9:
			return PointPacker.packFloats(0, 0);
		case 5: // MR
			return PointPacker.packFloats(0.5f, 0);
		case 6: // BL
			return PointPacker.packFloats(-0.5f, 0.5f);
		case 7: // BM
			return PointPacker.packFloats(0, 0.5f);
		case 8: // BR
			return PointPacker.packFloats(0.5f, 0.5f);
		default:
			return 0;
		}
	}

	/**
	 * Returns one ColorOpacity per stop in the same order, and an empty list gives an empty array;
	 * each stop color is resolved against dt with a null second argument.
	 */
	public static ColorOpacity[] buildGradientStops(ArrayList<GradientStop> stops, TableLookup dt) {
		ColorOpacity[] result = new ColorOpacity[stops.size()];
		for (int i=0; i<stops.size(); i++) {
			GradientStop stop = stops.get(i);
			ColorOpacity colorStop = new ColorOpacity();
			colorStop.fillColor = stop.getColor().resolve(dt, null);
			// Position is in 1/100000 units; store it as 16.16 fixed point
			colorStop.opacity = MathUtil.round(NumberConverter.toRaw(stop.getPosition()) / 1e5*65536);
			// Example for the position step above: a raw position of 50000 gives 50000 / 100000 *
			// 65536 = 32768 before rounding, and 100000 gives 65536.
			result[i] = colorStop;
		}
		return result;
	}

	/**
	 * Returns 0 when the sizes are nearly equal, a positive offset when the size shrinks and a
	 * negative one when it grows, scaled by baseValue and rounded with MathUtils.roundHalfEven.
	 * The change is always taken relative to the larger size, so for positive sizes the factor
	 * stays between 0 and 1.
	 */
	public static int computeScaledOffset(double _size, double newSize, int baseValue) {
		if (MathUtil.nearlyEqual(_size, newSize)) {
			return 0;
		} else if (_size > newSize) {
			// Example: _size 200, newSize 150, baseValue 1000 gives (1 - 0.75) * 1000 = 250.
			return (int)MathUtils.roundHalfEven((1-newSize/_size)*baseValue);
		} else {
			// Example: _size 100, newSize 200, baseValue 1000 gives (1 - 0.5) * -1000 = -500.
			return (int)MathUtils.roundHalfEven((1-_size/newSize)*-baseValue);
		}
	}

	/**
	 * Codes 0, 1 and 2 pass through unchanged; any other code, a negative one included, falls back
	 * to 0.
	 */
	public static int mapLineStartType(int capType) {
		switch (capType) {
		case 0:
			return 0;
		case 1:
			return 1;
		case 2:
			return 2;
		default:
			return 0;
		}
	}

	/**
	 * Same table as mapLineStartType, kept as a separate method, so editing one mapping leaves the
	 * other as it is.
	 */
	public static int mapLineEndType(int capType) {
		switch (capType) {
		case 0:
			return 0;
		case 1:
			return 1;
		case 2:
			return 2;
		default:
			return 0;
		}
	}

	/**
	 * Example: 1 becomes 4, 2 stays 2, 3 and 5 both become 1, and 0, 4 or any unlisted code
	 * becomes 0.
	 */
	public static int mapJoinType(int joinType) {
		switch (joinType) {
		case 1:
			return 4;
		case 2:
			return 2;
		case 3:
		case 5:
			return 1;
		default:
			return 0;
		}
	}

	/**
	 * isOpenAttr takes precedence: when it is true the result is 4, whatever endCapType holds.
	 */
	public static int mapCapType(int endCapType, boolean isOpenAttr) {
		if (isOpenAttr) {
			return 4;
		}
	  	// Example: 1 and 5 give 5, 2 gives 2, 4 gives 1, and 0, 3 or any other code gives 0.
	  	switch (endCapType) {
	  	case 1:
	  	case 5:
			return 5;
		case 2:
			return 2;
		case 4:
			return 1;
		default:
			return 0;
	  	}
	}
	
	static {
		// Runs once when the class is initialized, so the table is filled before any getShapeType
		// call can read it. Keys are listed alphabetically, the IDs do not follow that order, and
		// no name appears twice, so no put overwrites an earlier one.
		PresetShapes.presetIds = new StringDictionary2();
		PresetShapes.presetIds.put("accentBorderCallout1", 50);
		PresetShapes.presetIds.put("accentBorderCallout2", 51);
		PresetShapes.presetIds.put("accentBorderCallout3", 52);
		PresetShapes.presetIds.put("accentCallout1", 44);
		PresetShapes.presetIds.put("accentCallout2", 45);
		PresetShapes.presetIds.put("accentCallout3", 46);
		PresetShapes.presetIds.put("actionButtonBackPrevious", 194);
		PresetShapes.presetIds.put("actionButtonBeginning", 196);
		PresetShapes.presetIds.put("actionButtonBlank", 189);
		PresetShapes.presetIds.put("actionButtonDocument", 198);
		PresetShapes.presetIds.put("actionButtonEnd", 195);
		PresetShapes.presetIds.put("actionButtonForwardNext", 193);
		PresetShapes.presetIds.put("actionButtonHelp", 191);
		PresetShapes.presetIds.put("actionButtonHome", 190);
		PresetShapes.presetIds.put("actionButtonInformation", 192);
		PresetShapes.presetIds.put("actionButtonMovie", 200);
		PresetShapes.presetIds.put("actionButtonReturn", 197);
		PresetShapes.presetIds.put("actionButtonSound", 199);
		// From here on many names are stored with 0; getShapeType returns that 0 unchanged, and
		// only presetIds itself can tell these names apart from absent ones.
		PresetShapes.presetIds.put("arc", 0);
		PresetShapes.presetIds.put("bentArrow", 0);
		PresetShapes.presetIds.put("bentConnector2", 33);
		PresetShapes.presetIds.put("bentConnector3", 34);
		PresetShapes.presetIds.put("bentConnector4", 35);
		PresetShapes.presetIds.put("bentConnector5", 36);
		PresetShapes.presetIds.put("bentUpArrow", 0);
		PresetShapes.presetIds.put("bevel", 84);
		PresetShapes.presetIds.put("blockArc", 0);
		PresetShapes.presetIds.put("borderCallout1", 47);
		PresetShapes.presetIds.put("borderCallout2", 48);
		PresetShapes.presetIds.put("borderCallout3", 49);
		PresetShapes.presetIds.put("bracePair", 186);
		PresetShapes.presetIds.put("bracketPair", 185);
		PresetShapes.presetIds.put("callout1", 41);
		PresetShapes.presetIds.put("callout2", 42);
		PresetShapes.presetIds.put("callout3", 43);
		PresetShapes.presetIds.put("can", 22);
		PresetShapes.presetIds.put("chartPlus", 0);
		PresetShapes.presetIds.put("chartStar", 0);
		PresetShapes.presetIds.put("chartX", 0);
		PresetShapes.presetIds.put("chevron", 55);
		PresetShapes.presetIds.put("chord", 0);
		PresetShapes.presetIds.put("circularArrow", 0);
		PresetShapes.presetIds.put("cloud", 0);
		PresetShapes.presetIds.put("cloudCallout", 106);
		PresetShapes.presetIds.put("corner", 0);
		PresetShapes.presetIds.put("cornerTabs", 0);
		PresetShapes.presetIds.put("cube", 16);
		PresetShapes.presetIds.put("curvedConnector2", 37);
		PresetShapes.presetIds.put("curvedConnector3", 38);
		PresetShapes.presetIds.put("curvedConnector4", 39);
		PresetShapes.presetIds.put("curvedConnector5", 40);
		PresetShapes.presetIds.put("curvedDownArrow", 105);
		PresetShapes.presetIds.put("curvedLeftArrow", 103);
		PresetShapes.presetIds.put("curvedRightArrow", 102);
		PresetShapes.presetIds.put("curvedUpArrow", 104);
		PresetShapes.presetIds.put("decagon", 0);
		PresetShapes.presetIds.put("diagStripe", 0);
		PresetShapes.presetIds.put("diamond", 4);
		PresetShapes.presetIds.put("dodecagon", 0);
		PresetShapes.presetIds.put("donut", 23);
		PresetShapes.presetIds.put("doubleWave", 188);
		PresetShapes.presetIds.put("downArrow", 67);
		PresetShapes.presetIds.put("downArrowCallout", 80);
		PresetShapes.presetIds.put("ellipse", 3);
		PresetShapes.presetIds.put("ellipseRibbon", 107);
		PresetShapes.presetIds.put("ellipseRibbon2", 108);
		PresetShapes.presetIds.put("flowChartAlternateProcess", 176);
		PresetShapes.presetIds.put("flowChartCollate", 125);
		PresetShapes.presetIds.put("flowChartConnector", 120);
		PresetShapes.presetIds.put("flowChartDecision", 110);
		PresetShapes.presetIds.put("flowChartDelay", 135);
		PresetShapes.presetIds.put("flowChartDisplay", 134);
		PresetShapes.presetIds.put("flowChartDocument", 114);
		PresetShapes.presetIds.put("flowChartExtract", 127);
		PresetShapes.presetIds.put("flowChartInputOutput", 111);
		PresetShapes.presetIds.put("flowChartInternalStorage", 113);
		PresetShapes.presetIds.put("flowChartMagneticDisk", 132);
		PresetShapes.presetIds.put("flowChartMagneticDrum", 133);
		PresetShapes.presetIds.put("flowChartMagneticTape", 131);
		PresetShapes.presetIds.put("flowChartManualInput", 118);
		PresetShapes.presetIds.put("flowChartManualOperation", 119);
		PresetShapes.presetIds.put("flowChartMerge", 128);
		PresetShapes.presetIds.put("flowChartMultidocument", 115);
		PresetShapes.presetIds.put("flowChartOfflineStorage", 129);
		PresetShapes.presetIds.put("flowChartOffpageConnector", 177);
		PresetShapes.presetIds.put("flowChartOnlineStorage", 130);
		PresetShapes.presetIds.put("flowChartOr", 124);
		PresetShapes.presetIds.put("flowChartPredefinedProcess", 112);
		PresetShapes.presetIds.put("flowChartPreparation", 117);
		PresetShapes.presetIds.put("flowChartProcess", 109);
		PresetShapes.presetIds.put("flowChartPunchedCard", 121);
		PresetShapes.presetIds.put("flowChartPunchedTape", 122);
		PresetShapes.presetIds.put("flowChartSort", 126);
		PresetShapes.presetIds.put("flowChartSummingJunction", 123);
		PresetShapes.presetIds.put("flowChartTerminator", 116);
		PresetShapes.presetIds.put("foldedCorner", 65);
		PresetShapes.presetIds.put("frame", 0);
		PresetShapes.presetIds.put("funnel", 0);
		PresetShapes.presetIds.put("gear6", 0);
		PresetShapes.presetIds.put("gear9", 0);
		PresetShapes.presetIds.put("halfFrame", 0);
		PresetShapes.presetIds.put("heart", 0);
		PresetShapes.presetIds.put("heptagon", 0);
		PresetShapes.presetIds.put("hexagon", 9);
		PresetShapes.presetIds.put("homePlate", 15);
		PresetShapes.presetIds.put("horizontalScroll", 98);
		PresetShapes.presetIds.put("irregularSeal1", 71);
		PresetShapes.presetIds.put("irregularSeal2", 72);
		PresetShapes.presetIds.put("leftArrow", 66);
		PresetShapes.presetIds.put("leftArrowCallout", 77);
		PresetShapes.presetIds.put("leftBrace", 87);
		PresetShapes.presetIds.put("leftBracket", 85);
		PresetShapes.presetIds.put("leftCircularArrow", 0);
		PresetShapes.presetIds.put("leftRightArrow", 69);
		PresetShapes.presetIds.put("leftRightArrowCallout", 81);
		PresetShapes.presetIds.put("leftRightCircularArrow", 0);
		PresetShapes.presetIds.put("leftRightRibbon", 0);
		PresetShapes.presetIds.put("leftRightUpArrow", 0);
		PresetShapes.presetIds.put("leftUpArrow", 0);
		PresetShapes.presetIds.put("lightningBolt", 73);
		PresetShapes.presetIds.put("line", 20);
		PresetShapes.presetIds.put("lineInv", 0);
		PresetShapes.presetIds.put("mathDivide", 0);
		PresetShapes.presetIds.put("mathEqual", 0);
		PresetShapes.presetIds.put("mathMinus", 0);
		PresetShapes.presetIds.put("mathMultiply", 0);
		PresetShapes.presetIds.put("mathNotEqual", 0);
		PresetShapes.presetIds.put("mathPlus", 0);
		PresetShapes.presetIds.put("moon", 184);
		PresetShapes.presetIds.put("nonIsoscelesTrapezoid", 0);
		PresetShapes.presetIds.put("noSmoking", 57);
		PresetShapes.presetIds.put("notchedRightArrow", 94);
		PresetShapes.presetIds.put("octagon", 10);
		PresetShapes.presetIds.put("parallelogram", 7);
		PresetShapes.presetIds.put("pentagon", 56);
		PresetShapes.presetIds.put("pie", 0);
		PresetShapes.presetIds.put("pieWedge", 0);
		PresetShapes.presetIds.put("plaque", 21);
		PresetShapes.presetIds.put("plaqueTabs", 0);
		PresetShapes.presetIds.put("plus", 11);
		PresetShapes.presetIds.put("quadArrow", 0);
		PresetShapes.presetIds.put("quadArrowCallout", 0);
		PresetShapes.presetIds.put("rect", 1);
		PresetShapes.presetIds.put("ribbon", 53);
		PresetShapes.presetIds.put("ribbon2", 54);
		PresetShapes.presetIds.put("rightArrow", 13);
		PresetShapes.presetIds.put("rightArrowCallout", 78);
		PresetShapes.presetIds.put("rightBrace", 88);
		PresetShapes.presetIds.put("rightBracket", 86);
		PresetShapes.presetIds.put("round1Rect", 0);
		PresetShapes.presetIds.put("round2DiagRect", 0);
		PresetShapes.presetIds.put("round2SameRect", 0);
		PresetShapes.presetIds.put("roundRect", 0);
		PresetShapes.presetIds.put("rtTriangle", 0);
		PresetShapes.presetIds.put("smileyFace", 96);
		PresetShapes.presetIds.put("snip1Rect", 0);
		PresetShapes.presetIds.put("snip2DiagRect", 0);
		PresetShapes.presetIds.put("snip2SameRect", 0);
		PresetShapes.presetIds.put("snipRoundRect", 0);
		PresetShapes.presetIds.put("squareTabs", 0);
		PresetShapes.presetIds.put("star10", 0);
		PresetShapes.presetIds.put("star12", 0);
		PresetShapes.presetIds.put("star16", 59);
		PresetShapes.presetIds.put("star32", 60);
		PresetShapes.presetIds.put("star4", 187);
		PresetShapes.presetIds.put("star5", 0);
		PresetShapes.presetIds.put("star6", 0);
		PresetShapes.presetIds.put("star7", 0);
		PresetShapes.presetIds.put("star8", 58);
		PresetShapes.presetIds.put("straightConnector1", 32);
		PresetShapes.presetIds.put("stripedRightArrow", 93);
		PresetShapes.presetIds.put("sun", 183);
		PresetShapes.presetIds.put("swooshArrow", 0);
		PresetShapes.presetIds.put("teardrop", 0);
		PresetShapes.presetIds.put("trapezoid", 0);
		PresetShapes.presetIds.put("triangle", 5);
		PresetShapes.presetIds.put("upArrow", 68);
		PresetShapes.presetIds.put("upArrowCallout", 79);
		PresetShapes.presetIds.put("upDownArrow", 70);
		PresetShapes.presetIds.put("upDownArrowCallout", 82);
		PresetShapes.presetIds.put("uturnArrow", 0);
		PresetShapes.presetIds.put("verticalScroll", 97);
		PresetShapes.presetIds.put("wave", 64);
		PresetShapes.presetIds.put("wedgeEllipseCallout", 63);
		PresetShapes.presetIds.put("wedgeRectCallout", 61);
		// A preset not listed in this block reads as 0 through getShapeType, so supporting a new
		// name takes its own put here.
		PresetShapes.presetIds.put("wedgeRoundRectCallout", 62);
	}
}
