package app.layout;

import app.core.SymbolTable3;

/**
 * Symbol tables mapping chart XML enum tokens to integer codes,
 * with lookups in both directions (token to code, code to token).
 */
public final class ChartEnums {

	/** Edge side (b, l, r, t). */
	public static SymbolTable3 edgeSide = KeyValueMaps.createMap(
		new String[] { "b", "l", "r", "t" }, new int[] { 0, 1, 2, 3 } );

	// -- Chart options --

	/** Bar direction (bar=horizontal, col=vertical). */
	public static SymbolTable3 barDirection = KeyValueMaps.createMap(
		new String[] { "bar", "col" }, new int[] { 0, 1 } );

	/** Bar grouping mode. */
	public static SymbolTable3 barGrouping = KeyValueMaps.createMap(
		new String[] { "clustered", "percentStacked", "stacked", "standard" }, new int[] { 0, 1, 2, 3 } );

	// -- Axis enums --

	/** Axis number display unit. */
	public static SymbolTable3 numberDisplayUnit = KeyValueMaps.createMap(
		new String[] { "billions", "hundredMillions", "hundreds", "hundredThousands",
			"millions", "tenMillions", "tenThousands", "thousands", "trillions", "percentage" },
		new int[] { 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 } );

	/** Cross between axes. */
	public static SymbolTable3 crossBetween = KeyValueMaps.createMap(
		new String[] { "between", "midCat" }, new int[] { 0, 1 } );

	/** Crosses value (autoZero, max, min). */
	public static SymbolTable3 crossesType = KeyValueMaps.createMap(
		new String[] { "autoZero", "max", "min" }, new int[] { 0, 1, 2 } );

	/** Data label position. */
	public static SymbolTable3 dataLabelPosition = KeyValueMaps.createMap(
		new String[] { "b", "bestFit", "ctr", "inBase", "inEnd", "l", "outEnd", "r", "t" },
		new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9 } );

	/** Display blanks as. */
	public static SymbolTable3 dispBlanksAs = KeyValueMaps.createMap(
		new String[] { "gap", "span", "zero" }, new int[] { 0, 1, 2 } );

	/** Direction (x, y). */
	public static SymbolTable3 axisOrientation = KeyValueMaps.createMap(
		new String[] { "x", "y" }, new int[] { 0, 1 } );

	// -- Error bar enums --

	/** Error bar type. */
	public static SymbolTable3 errorBarType = KeyValueMaps.createMap(
		new String[] { "both", "minus", "plus" }, new int[] { 0, 1, 2 } );

	/** Error value type. */
	public static SymbolTable3 errorValueType = KeyValueMaps.createMap(
		new String[] { "cust", "fixedVal", "percentage", "stdDev", "stdErr" },
		new int[] { 0, 1, 2, 3, 4 } );

	/** Text alignment (ctr, l, r). */
	public static SymbolTable3 textAlignment = KeyValueMaps.createMap(
		new String[] { "ctr", "l", "r" }, new int[] { 1, 2, 3 } );

	// -- Manual layout enums --

	/** Layout anchor mode. */
	public static SymbolTable3 layoutMode = KeyValueMaps.createMap(
		new String[] { "edge", "factor" }, new int[] { 0, 1 } );

	/** Layout target. */
	public static SymbolTable3 layoutTarget = KeyValueMaps.createMap(
		new String[] { "inner", "outer" }, new int[] { 0, 1 } );

	/** Legend position. */
	public static SymbolTable3 legendPos = KeyValueMaps.createMap(
		new String[] { "b", "l", "r", "t", "tr" },
		new int[] { 1, 2, 3, 4, 5 } );

	// -- Marker enums --

	/** Line chart marker symbol. */
	public static SymbolTable3 markerSymbol = KeyValueMaps.createMap(
		new String[] { "circle", "dash", "diamond", "dot", "none",
			"picture", "plus", "square", "star", "triangle", "x" },
		new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 } );

	// -- Pie-of-pie enums --

	/** Pie-of-pie secondary plot type. */
	public static SymbolTable3 pieBarType = KeyValueMaps.createMap(
		new String[] { "bar", "pie" }, new int[] { 0, 1 } );

	// -- Orientation enums --

	/** Axis scaling orientation. */
	public static SymbolTable3 orientation = KeyValueMaps.createMap(
		new String[] { "maxMin", "minMax" }, new int[] { 0, 1 } );

	/** Page orientation (default, landscape, portrait). */
	public static SymbolTable3 pageOrientation = KeyValueMaps.createMap(
		new String[] { "default", "landscape", "portrait" }, new int[] { 0, 1, 2 } );

	/** Maps orientation token to code. Default = 1 ("minMax"). */
	public static int orientationCode(String token) {
		// Unknown tokens fall back to code 1, which is "minMax" in the orientation table.
		return orientation.lookupCode(token, 1);
	}

	/** Reverse: orientation code → token. */
	public static String orientationName(int value) {
		// A code with no table entry gives an empty string. Every reverse lookup in this class
		// shares that fallback.
		return orientation.getNameOrDefault(value, "");
	}

	/** Maps pie-of-pie secondary type. Default = 1 ("pie"). */
	public static int pieBarTypeCode(String token) {
		// Fallback 1 is "pie"; "bar" is 0.
		return pieBarType.lookupCode(token, 1);
	}

	/**
	 * Reverse lookup; any code other than 0 or 1 gives an empty string.
	 */
	public static String pieBarTypeName(int value) {
		return pieBarType.getNameOrDefault(value, "");
	}

	/** Maps marker symbol token to code. */
	public static int markerSymbolCode(String token) {
		// Marker codes run from 1 ("circle") to 11 ("x"), so the fallback 0 matches no token and
		// markerSymbolName(0) returns an empty string.
		return markerSymbol.lookupCode(token, 0);
	}

	/** Reverse: symbol code → token. */
	public static String markerSymbolName(int value) {
		return markerSymbol.getNameOrDefault(value, "");
	}

	// -- Layout mode lookups --

	/** Maps manual layout anchor mode. Default = 1 ("factor"). */
	public static int layoutModeCode(String token) {
		// Fallback 1 is "factor"; "edge" is 0.
		return layoutMode.lookupCode(token, 1);
	}

	/** Maps manual layout target mode. Default = 1 ("outer"). */
	public static int layoutTargetCode(String token) {
		// Fallback 1 is "outer"; "inner" is 0.
		return layoutTarget.lookupCode(token, 1);
	}

	/** Maps legend position token. Default = 3 ("r"). */
	public static int legendPosCode(String token) {
		// Legend codes start at 1, not 0: b=1, l=2, r=3, t=4, tr=5. The fallback 3 is "r".
		return legendPos.lookupCode(token, 3);
	}

	/** Reverse: legend position code → token. */
	public static String legendPosName(int value) {
		return legendPos.getNameOrDefault(value, "");
	}

	/** Reverse: layout mode code → token. */
	public static String layoutModeName(int value) {
		return layoutMode.getNameOrDefault(value, "");
	}

	/** Reverse: layout target code → token. */
	public static String layoutTargetName(int value) {
		return layoutTarget.getNameOrDefault(value, "");
	}

	// -- Text/error value type lookups --

	/** Maps text alignment token to code. Default = 1 ("ctr"). */
	public static int textAlignmentCode(String token) {
		// Alignment codes start at 1, so the fallback 1 is "ctr" and code 0 has no token.
		return textAlignment.lookupCode(token, 1);
	}

	/** Reverse: alignment code → token. */
	public static String textAlignmentName(int value) {
		return textAlignment.getNameOrDefault(value, "");
	}

	/** Maps error value type token to code. Default = 1 ("fixedVal"). */
	public static int errorValueTypeCode(String token) {
		// Fallback 1 is "fixedVal"; "cust" is 0.
		return errorValueType.lookupCode(token, 1);
	}

	/** Maps error bar type token to code. */
	public static int errorBarTypeCode(String token) {
		// Fallback 0 is "both".
		return errorBarType.lookupCode(token, 0);
	}

	/** Maps direction token to code. */
	public static int axisOrientationCode(String token) {
		// Fallback 0 is "x".
		return axisOrientation.lookupCode(token, 0);
	}

	/** Maps dispBlanksAs token to code. Default = 2 ("zero"). */
	public static int dispBlanksAsCode(String token) {
		// Codes are gap=0, span=1 and zero=2, so the fallback is "zero".
		return dispBlanksAs.lookupCode(token, 2);
	}

	/** Maps data label position token to code. */
	public static int dataLabelPositionCode(String token) {
		// Label position codes run from 1 ("b") to 9 ("t"). The fallback 0 belongs to no token and
		// reverses to an empty string.
		return dataLabelPosition.lookupCode(token, 0);
	}

	/** Maps crosses token to code. */
	public static int crossesTypeCode(String token) {
		// Fallback 0 is "autoZero".
		return crossesType.lookupCode(token, 0);
	}

	/** Maps cross between token to code. */
	public static int crossBetweenCode(String token) {
		// Fallback 0 is "between".
		return crossBetween.lookupCode(token, 0);
	}

	/** Maps number display unit token to code. Default = 9 (thousands). */
	public static int numberDisplayUnitCode(String token) {
		// Unit codes start at 2 ("billions") and end at 11 ("percentage"), and the fallback 9 is
		// "thousands". Codes 0 and 1 have no token.
		return numberDisplayUnit.lookupCode(token, 9);
	}

	/** Maps bar grouping token to code. Default = 0 (clustered). */
	public static int barGroupingCode(String token) {
		return barGrouping.lookupCode(token, 0);
	}

	/** Maps bar direction token to code. Default = 1 (col). */
	public static int barDirectionCode(String token) {
		return barDirection.lookupCode(token, 1);
	}

	/** Maps edge side token to code. */
	public static int edgeSideCode(String token) {
		// Fallback 0 is "b". This table orders its letters b, l, r, t, unlike legendPositionSide.
		return edgeSide.lookupCode(token, 0);
	}

	// -- Reverse lookups (code → token) --

	public static String edgeSideName(int code) { return edgeSide.getNameOrDefault(code, ""); }
	/**
	 * Each of these returns an empty string for a code missing from its table.
	 */
	public static String barDirectionName(int code) { return barDirection.getNameOrDefault(code, ""); }
	public static String barGroupingName(int code) { return barGrouping.getNameOrDefault(code, ""); }
	public static String numberDisplayUnitName(int code) { return numberDisplayUnit.getNameOrDefault(code, ""); }
	public static String crossBetweenName(int code) { return crossBetween.getNameOrDefault(code, ""); }
	public static String crossesTypeName(int code) { return crossesType.getNameOrDefault(code, ""); }
	public static String dataLabelPositionName(int code) { return dataLabelPosition.getNameOrDefault(code, ""); }
	public static String dispBlanksAsName(int code) { return dispBlanksAs.getNameOrDefault(code, ""); }
	public static String axisOrientationName(int code) { return axisOrientation.getNameOrDefault(code, ""); }
	public static String errorBarTypeName(int code) { return errorBarType.getNameOrDefault(code, ""); }
	public static String errorValueTypeName(int code) { return errorValueType.getNameOrDefault(code, ""); }

	// -- Row/column enums --

	/** Grouping by (col or row). */
	public static SymbolTable3 groupBy = KeyValueMaps.createMap(
		new String[] { "col", "row" }, new int[] { 0, 1 } );

	public static int groupByCode(String token) {
		// Fallback 0 is "col".
		return groupBy.lookupCode(token, 0);
	}

	public static String groupByName(int code) { return groupBy.getNameOrDefault(code, ""); }

	/** Data label field. */
	public static SymbolTable3 dataLabelField = KeyValueMaps.createMap(
		new String[] { "val", "x", "y", "size", "cat" },
		new int[] { 0, 1, 2, 3, 4 } );

	public static int dataLabelFieldCode(String token) {
		// Fallback 0 is "val". Codes follow array order rather than alphabetical order: val, x, y,
		// size, cat.
		return dataLabelField.lookupCode(token, 0);
	}

	public static String dataLabelFieldName(int code) { return dataLabelField.getNameOrDefault(code, ""); }

	/** Trendline type. */
	public static SymbolTable3 trendlineType = KeyValueMaps.createMap(
		new String[] { "exp", "linear", "log", "movingAvg", "poly", "power" },
		new int[] { 0, 1, 2, 3, 4, 5 } );

	/** Maps trendline type token to code. Default = 1 ("linear"). */
	public static int trendlineTypeCode(String token) {
		return trendlineType.lookupCode(token, 1);
	}

	public static String trendlineTypeName(int code) { return trendlineType.getNameOrDefault(code, ""); }

	/** Time unit for category axis. */
	public static SymbolTable3 timeUnit = KeyValueMaps.createMap(
		new String[] { "days", "months", "years" },
		new int[] { 1, 2, 3 } );

	/** Maps time unit token to code. Default = 1 ("days"). */
	public static int timeUnitCode(String token) {
		// Time unit codes start at 1, so code 0 reverses to an empty string.
		return timeUnit.lookupCode(token, 1);
	}

	public static String timeUnitName(int code) { return timeUnit.getNameOrDefault(code, ""); }

	// -- Further enum lookups --

	/** Side (l, t, r, b). */
	public static SymbolTable3 legendPositionSide = KeyValueMaps.createMap(
		new String[] { "l", "t", "r", "b" }, new int[] { 0, 1, 2, 3 } );

	/** Alignment (min, ctr, max). */
	public static SymbolTable3 lblAlign = KeyValueMaps.createMap(
		new String[] { "min", "ctr", "max" }, new int[] { 0, 1, 2 } );

	/** Extended chart type. */
	public static SymbolTable3 chartExType = KeyValueMaps.createMap(
		new String[] { "boxWhisker", "clusteredColumn", "funnel", "paretoLine", "regionMap",
			"sunburst", "treemap", "waterfall" },
		new int[] { 0, 1, 2, 3, 4, 5, 6, 7 } );

	/** Label display mode (none, bestFitOnly, showAll). */
	public static SymbolTable3 labelDisplayMode = KeyValueMaps.createMap(
		new String[] { "none", "bestFitOnly", "showAll" }, new int[] { 0, 1, 2 } );

	/** Overlay mode (none, banner, overlapping). */
	public static SymbolTable3 overlayMode = KeyValueMaps.createMap(
		new String[] { "none", "banner", "overlapping" }, new int[] { 0, 1, 2 } );

	/** Side (l, r). */
	public static SymbolTable3 sideLR = KeyValueMaps.createMap(
		new String[] { "l", "r" }, new int[] { 0, 1 } );

	/** Boundary mode (inclusive, exclusive). */
	public static SymbolTable3 boundaryMode = KeyValueMaps.createMap(
		new String[] { "inclusive", "exclusive" }, new int[] { 0, 1 } );

	public static int legendPositionSideCode(String token) {
		// Same four letters as edgeSide but with different codes: l=0, t=1, r=2, b=3. The fallback
		// 1 here is "t". Codes from the two tables must not be mixed.
		return legendPositionSide.lookupCode(token, 1);
	}

	public static String legendPositionSideName(int code) { return legendPositionSide.getNameOrDefault(code, ""); }

	public static int lblAlignCode(String token) {
		// Fallback 1 is "ctr".
		return lblAlign.lookupCode(token, 1);
	}

	public static String lblAlignName(int code) { return lblAlign.getNameOrDefault(code, ""); }

	public static int chartExTypeCode(String token) {
		// Fallback 0 is "boxWhisker".
		return chartExType.lookupCode(token, 0);
	}

	public static String chartExTypeName(int code) { return chartExType.getNameOrDefault(code, ""); }

	public static int labelDisplayModeCode(String token) {
		// Fallback 0 is "none".
		return labelDisplayMode.lookupCode(token, 0);
	}

	public static String labelDisplayModeName(int code) { return labelDisplayMode.getNameOrDefault(code, ""); }

	public static int overlayModeCode(String token) {
		// Fallback 0 is "none".
		return overlayMode.lookupCode(token, 0);
	}

	public static String overlayModeName(int code) { return overlayMode.getNameOrDefault(code, ""); }

	public static int sideLRCode(String token) {
		// Fallback 0 is "l".
		return sideLR.lookupCode(token, 0);
	}

	public static String sideLRName(int code) { return sideLR.getNameOrDefault(code, ""); }

	public static int boundaryModeCode(String token) {
		// Fallback 0 is "inclusive".
		return boundaryMode.lookupCode(token, 0);
	}

	public static String boundaryModeName(int code) { return boundaryMode.getNameOrDefault(code, ""); }

	// -- Split, tick and size enums --

	/** Split type tokens (auto, cust, percent, pos, val). */
	public static SymbolTable3 dLblsType = KeyValueMaps.createMap(
		new String[] { "auto", "cust", "percent", "pos", "val" }, new int[] { 0, 1, 2, 3, 4 } );

	/** Tick label position. */
	public static SymbolTable3 tickLabelPosition = KeyValueMaps.createMap(
		new String[] { "high", "low", "nextTo", "none" }, new int[] { 0, 1, 2, 3 } );

	/** Tick mark position. */
	public static SymbolTable3 tickMarkPosition = KeyValueMaps.createMap(
		new String[] { "cross", "in", "none", "out" }, new int[] { 0, 1, 3, 2 } );

	/** Size representation (area, w). */
	public static SymbolTable3 dispUnitsAlt = KeyValueMaps.createMap(
		new String[] { "area", "w" }, new int[] { 0, 1 } );

	// -- 3D shape enums --

	/** 3D bar shape. */
	public static SymbolTable3 bar3dShape = KeyValueMaps.createMap(
		new String[] { "box", "cone", "coneToMax", "cylinder", "pyramid", "pyramidToMax" },
		new int[] { 0, 1, 2, 3, 4, 5 } );

	/** Maps 3D bar shape token to code. */
	public static int bar3dShapeCode(String token) {
		// Fallback 0 is "box".
		return bar3dShape.lookupCode(token, 0);
	}

	/** Reverse: bar3d shape code → token. */
	public static String bar3dShapeName(int code) {
		return bar3dShape.getNameOrDefault(code, "");
	}

	/** Maps tickMarkPosition token to code. Default = 3 ("none"). */
	public static int tickMarkPositionCode(String token) {
		// These codes do not follow array order: cross=0, in=1, out=2, none=3. The fallback 3 is
		// therefore "none", not "out".
		return tickMarkPosition.lookupCode(token, 3);
	}

	/** Reverse: tickMarkPosition code → token. */
	public static String tickMarkPositionName(int code) {
		return tickMarkPosition.getNameOrDefault(code, "");
	}

	/** Maps tickLabelPosition token to code. Default = 2 ("nextTo"). */
	public static int tickLabelPositionCode(String token) {
		// Codes are high=0, low=1, nextTo=2 and none=3, so the fallback is "nextTo".
		return tickLabelPosition.lookupCode(token, 2);
	}

	/** Reverse: tickLabelPosition code → token. */
	public static String tickLabelPositionName(int code) {
		return tickLabelPosition.getNameOrDefault(code, "");
	}

	/** Maps dispUnitsAlt token to code. */
	public static int dispUnitsAltCode(String token) {
		// Fallback 0 is "area".
		return dispUnitsAlt.lookupCode(token, 0);
	}

	/** Reverse: dispUnitsAlt code → token. */
	public static String dispUnitsAltName(int code) {
		return dispUnitsAlt.getNameOrDefault(code, "");
	}

	/** Maps dLblsType token to code. Default = 0 ("auto"). */
	public static int dLblsTypeCode(String token) {
		return dLblsType.lookupCode(token, 0);
	}

	/** Reverse: dLblsType code → token. */
	public static String dLblsTypeName(int code) {
		return dLblsType.getNameOrDefault(code, "");
	}

	// -- Picture fill, radar and scatter enums --

	/** Picture fill mode (stack, stackScale, stretch). */
	public static SymbolTable3 fillMode = KeyValueMaps.createMap(
		new String[] { "stack", "stackScale", "stretch" },
		new int[] { 0, 1, 2 } );

	/** Radar chart style. */
	public static SymbolTable3 radarStyle = KeyValueMaps.createMap(
		new String[] { "filled", "marker", "standard" },
		new int[] { 0, 1, 2 } );

	/** Maps scatter style token to code. Default = 2 ("marker"). */
	public static int scatterStyleCode(String token) {
		// scatterStyle is declared at the end of the class, and static fields initialise in
		// textual order. No static initializer placed above it may call this method, or it would
		// read null. The fallback 2 is "marker".
		return scatterStyle.lookupCode(token, 2);
	}

	/** Reverse: scatter style code → token. */
	public static String scatterStyleName(int code) {
		return scatterStyle.getNameOrDefault(code, "");
	}

	/** Maps fillMode token to code. */
	public static int fillModeCode(String token) {
		// Fallback 0 is "stack".
		return fillMode.lookupCode(token, 0);
	}

	/** Maps radar chart style token to code. Default = 2 ("standard"). */
	public static int radarStyleCode(String token) {
		return radarStyle.lookupCode(token, 2);
	}

	/** Reverse: radar style code → token. */
	public static String radarStyleName(int code) {
		return radarStyle.getNameOrDefault(code, "");
	}

	/** Reverse: fillMode code → token. */
	public static String fillModeName(int code) {
		return fillMode.getNameOrDefault(code, "");
	}

	/** Scatter plot style. */
	public static SymbolTable3 scatterStyle = KeyValueMaps.createMap(
		new String[] { "line", "lineMarker", "marker", "none", "smooth", "smoothMarker" },
		new int[] { 0, 1, 2, 3, 4, 5 } );
}
