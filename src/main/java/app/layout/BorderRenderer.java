/*
 * Draws one table-cell border between two edges as a set of parallel bands. configure() must run
 * first: it sets the edges, classifies the pair into a border type, reads and adjusts the end
 * coordinates, then calls draw(). draw() builds a dash array of band widths and walks across it,
 * shifting the line half a band, emitting a node into the canvas and shifting again. So the start
 * and end fields change as it runs. The border type decides which axis each helper moves along,
 * and which neighbouring edge supplies widths and style.
 */
package app.layout;

import app.core.ArrayUtils2;
import app.core.Color2;
import app.core.CompositeNode2;
import app.core.DataNode;
import app.core.FloatBits;
import app.core.GraphicsState6;
import app.core.HsvColor;
import app.core.MathUtil;
import app.core.PathNode;
import app.core.PointPacker;
import app.core.StrokeStyle;

/**
 * An instance holds the geometry of a single border only between configure() and the end of
 * draw(); each configure() call overwrites every field.
 */
public final class BorderRenderer {

	// Triple border type patterns.
	public static int[] TRIPLE_FIRST = {3, 0, 1};
	/**
	 * Each table gives, per band index, how many trailing values of a neighbouring dash array
	 * sumLastValues adds. For example, entry 0 of FIVE_FIRST pulls back across five values.
	 */
	public static int[] TRIPLE_SECOND = {1, 0, 3};
	public static int[] TRIPLE_THIRD = {1, 0, 1};
	// Five border type patterns.
	public static int[] FIVE_FIRST = {5, 0, 3, 0, 1};
	public static int[] FIVE_SECOND = {1, 0, 3, 0, 5};
	public static int[] FIVE_THIRD = {1, 0, 3, 0, 1};

	/**
	 * Set by configure(); startEdge also supplies the style through getBorderStyle().
	 */
	public CellEdge startEdge;
	public CellEdge endEdge;
	// Coordinates where to draw the main line.
	public float startX;
	public float startY;
	public float endX;
	public float endY;
	/**
	 * Stored from configure(); only configure() reads it, to choose the extra half-width
	 * adjustments.
	 */
	public boolean reversed;
	// Kind of border (0 to 7), detected in configure().
	public int borderType;

	/**
	 * Walks the previous chain taking bottom child edge widths and the parent chain taking bottom
	 * edge widths, and returns the largest, or 0 when none exist. The corner types use it to push
	 * a coordinate down.
	 */
	public static float maxThickness(CellEdge edge) {
		float max = 0.0F;

		for (CellEdge behind = edge; behind != null; behind = behind.getPrevious()) {
			if (behind.getBottomChildEdge() != null) {
				max = Math.max(max, behind.getBottomChildEdge().getBaseLength());
			}
		}
		for (CellEdge onTop = edge; onTop != null; onTop = onTop.getParent()) {
			if (onTop.getBottomEdge() != null) {
				max = Math.max(max, onTop.getBottomEdge().getBaseLength());
			}
		}
		return (max);
	}

	/**
	 * Adds the last count entries of arr, walking backwards. For example, count 2 over {2, 1, 3}
	 * gives 1 + 3 = 4. A count of 0 gives 0, and a count above arr.length indexes past the start
	 * and throws.
	 */
	public static float sumLastValues(int count, float[] arr) {
		int index = arr.length - 1;
		float sum = 0;

		while (count > 0) {
			sum += arr[index];
			index--;
			count--;
		}
		return (sum);
	}

	/**
	 * Moves the whole line sideways by offset. Types 1, 2 and 5 move along X, with type 1 adding
	 * and the others subtracting. Types 3, 0 and 4 move along Y, with type 3 adding. Corner types
	 * throw, so callers check isCorner() first.
	 */
	public final void moveStartEdge(float offset) {
		switch (borderType) {
			case 1:
				startX += offset;
				endX += offset;
				break;
			case 2:
				startX -= offset;
				endX -= offset;
				break;
			case 3:
				startY += offset;
				endY += offset;
				break;
			case 5:
				startX -= offset;
				endX -= offset;
				break;
			case 0:
			case 4:
				startY -= offset;
				endY -= offset;
				break;
			default:
				throw new IllegalStateException("Unexpected border type.");
		}
	}

	/**
	 * Diagonal counterpart of moveStartEdge for corners: type 6 moves X back and Y forward, type 7
	 * moves both forward.
	 */
	public final void moveCorner(float offsetX, float offsetY) {
		switch (borderType) {
			case 6:
				startX -= offsetX;
				endX -= offsetX;
				startY += offsetY;
				this.endY += offsetY;
				break;
			case 7:
				startX += offsetX;
				endX += offsetX;
				startY += offsetY;
				this.endY += offsetY;
				break;
			default:
				throw new IllegalStateException("Unexpected border type.");
		}
	}

	/**
	 * Style pattern length 3 or 5 picks the matching index tables; any other length yields null.
	 */
	public final int[] selectIndices(CellEdge edge) {

		switch (getBorderStyle().getPatternLength()) {
			case 3:
				return pickIndices(edge, TRIPLE_FIRST, TRIPLE_SECOND, TRIPLE_THIRD);
			case 5:
				return pickIndices(edge, FIVE_FIRST, FIVE_SECOND, FIVE_THIRD);
			default:
				return null;
		}
	}

	/**
	 * Returns the base length of the adjoining edge that lies across this border's end. Types 4
	 * and 5 choose between two neighbours by the edge's flags, and corner types throw.
	 */
	public final float edgeWidth(CellEdge edge) {
		float result;

		switch (borderType) {
			case 0:
				result = edge.getTopEdge().getBaseLength();
				break;
			case 1:
				result = edge.getBottomEdge().getBaseLength();
				break;
			case 2:
				result = edge.getBottomChildEdge().getBaseLength();
				break;
			case 3:
				result = edge.getTopChildEdge().getBaseLength();
				break;
			case 4:
				result = edge.hasFlagFour() ?
						(edge.getTopEdge().getBaseLength()) :
						edge.getTopChildEdge().getBaseLength();
				break;
			case 5:
				result = edge.hasFlagTwo() ?
						(edge.getBottomEdge().getBaseLength()) :
						edge.getBottomChildEdge().getBaseLength();
				break;
			default:
				throw new IllegalStateException("Unexpected border type.");
		}
		return (result);
	}

	/**
	 * Renders the bands of the configured border into ss, moving the coordinate fields as it goes.
	 */
	public final void draw(Canvas2 ss) {
		// An end is joined to crossing borders only on non-corner lines; end-side types test flag
		// eight at the start, the others flag two.
		boolean isStartPresent =
				(!isCorner() && (isEndSide() ? startEdge.hasFlagEight() : startEdge.hasFlagTwo()));
		float[] startValues;
		if (isStartPresent) {
			boolean kindTwo = startEdge.isKindTwo();
			boolean sideFlip;
			switch (borderType) {
				case 0:
				case 2:
				case 4:
				case 5:
					sideFlip = true;
					break;
				case 1:
				case 3:
					sideFlip = false;
					break;
				default:
					throw new IllegalStateException("Unknown border type.");
			}
			boolean visibleFlip = (borderType == 0 || borderType == 2) && getBorderStyle().isVisible();
			// The four flags are XORed to decide whether the start dash array is reversed. For
			// type 0 with an invisible style, sideFlip and needsOffset are both true and
			// visibleFlip is false, so the result equals kindTwo.
			startValues = buildDashArray(kindTwo ^ sideFlip ^ visibleFlip ^ needsOffset());
		} else {
			startValues = null;
		}
		// One count per band, telling how far back from the start the band reaches to meet the
		// crossing border.
		int[] startIndices =
				isStartPresent ? selectIndices(startEdge) : null;
		// Same test for the end, using flag four on end-side types and flag one otherwise.
		boolean isEndPresent = !isCorner() && (isEndSide() ? endEdge.hasFlagFour() :
				endEdge.hasFlagOne());
		float[] endValues;
		if (isEndPresent) {
			boolean kindTwo = endEdge.isKindTwo();
			boolean sideFlip;
			switch (borderType) {
				case 1:
				case 3:
					sideFlip = true;
					break;
				case 0:
				case 2:
				case 4:
				case 5:
					sideFlip = false;
					break;
				default:
					throw new IllegalStateException("Unknown border type.");
			}
			boolean visibleFlip;
			switch (borderType) {
				case 1:
					visibleFlip = endEdge.hasNoChild() && getBorderStyle().isVisible();
					break;
				case 2:
					visibleFlip = !endEdge.hasNoChild() && getBorderStyle().isVisible();
					break;
				case 3:
				case 4:
					visibleFlip = getBorderStyle().isVisible();
					break;
				default:
					visibleFlip = false;
					break;
			}
			endValues = buildDashArray(visibleFlip ^ kindTwo ^ sideFlip ^ needsOffset());
		} else {
			endValues = null;
		}
		int[] endIndices =
				isEndPresent ? selectIndices(endEdge) : null;

		double cos;
		double sin;
		// For corners, sin and cos come from the line's extents; dx 3 and dy 4 give a magnitude of
		// 5, sin 0.6 and cos 0.8. The line is then stepped back half the border width so the band
		// loop starts from one side.
		if (isCorner()) {
			float yd = Math.abs(this.endY - startY);
			float xd = Math.abs(endX - startX);
			double magnitude = Math.sqrt(yd * yd + xd * xd);
			sin = xd / magnitude;
			cos = yd / magnitude;
			moveCorner(
					-(float) ((getBorderStyle().getBaseLength() / 2.0f) * cos),
					-(float) ((getBorderStyle().getBaseLength() / 2.0f) * sin));
		} else {
			// Unused for straight lines, which move through moveStartEdge.
			sin = 0.0;
			cos = 0.0;
		}

		int index = 0;
		// Each entry is a band width, and their sum is the total width crossed.
		float[] dash = buildDashArray(needsOffset());

		// Each band moves half its width before drawing and half after, so it is drawn at its
		// centre and the next band starts at its far edge. Dash {3, 1, 3} moves 1.5, draws, then
		// moves 1.5, 0.5, 0.5, 1.5, and so on.
		while (index < dash.length) {
			float offsetX = dash[index] / 2.0f;
			float shiftX = (float) ((dash[index] / 2.0f) * cos);
			float shiftY = (float) ((dash[index] / 2.0f) * sin);
			if (isCorner()) {
				moveCorner(shiftX, shiftY);
			} else {
				moveStartEdge(offsetX);
			}
			// Bands for which MathUtil.isSkipped returns true are still stepped over but produce
			// no node.
			if (!MathUtil.isSkipped(index)) {
				// A joined start is pulled back by the sum of the neighbour's trailing band widths
				// chosen for this band, so the bands interlock at the crossing.
				long startPoint = isStartPresent ?
						encodeStartPoint(sumLastValues(startIndices[index], startValues)) :
						PointPacker.packFloats(this.startX, this.startY);
				long endPoint = (isEndPresent) ?
						encodeEndPoint(sumLastValues(endIndices[index], endValues)) :
						PointPacker.packFloats(endX, endY);
				CompositeNode2 node;
				// Wide styles are tiled from pixel art instead of being stroked.
				if (getBorderStyle().isWide()) {
					node = createSegments(startPoint, endPoint, dash[index], isStartSide());
				} else {
					float dashLen = dash[index];
					PathNode shape;
					// Style 0 draws nothing. Plain styles get a solid stroke one band wide. Styles
					// 20, 21 and 23 build whole-width shapes. Styles 24 and 25 colour each band
					// through createPaintStroke. Any other value throws.
					switch (getBorderStyle().getStyle()) {
						case 0:
							shape = null;
							node = null;
							break;
						case 1:
						case 2:
						case 3:
						case 5:
						case 6:
						case 7:
						case 8:
						case 9:
						case 10:
						case 11:
						case 12:
						case 13:
						case 14:
						case 15:
						case 16:
						case 17:
						case 18:
						case 19:
						case 22:
						case 26:
						case 27: {
							Color2 color = getBorderColour();
							StrokeStyle stroke = new StrokeStyle(color, dashLen);
							shape = ConnectorShapes.createStyledLine(startPoint, endPoint, stroke);
							node = shape;
							break;
						}
						case 20:
							shape = ConnectorShapes
									.createLinePath(startPoint, endPoint, getWidth(),
											getBorderColour(), isStartSide());
							node = shape;
							break;
						case 21:
							shape =
									ConnectorShapes.createBracketPath(startPoint, endPoint, getWidth(),
											getBorderColour(), isStartSide());
							node = shape;
							break;
						case 23:
							shape =
									ConnectorShapes.createHookPath(startPoint, endPoint, getWidth(),
											getBorderColour(), isStartSide());
							node = shape;
							break;
						case 24:
							shape =
									ConnectorShapes.createStyledLine(startPoint, endPoint,
											createPaintStroke(index, dashLen, false));
							node = shape;
							break;
						case 25:
							shape =
									ConnectorShapes.createStyledLine(startPoint, endPoint,
											createPaintStroke(index, dashLen, true));
							node = shape;
							break;
						default:
							throw new IllegalArgumentException("Parameter name: Unknown border line style");
					}
					// Dash ratios for the style are applied only when the border is a single band.
					if (node != null && dash.length == 1) {
						StrokeStyle stroke = shape.getShape();
						float[] ratios = BorderSpec2.getDashPattern(getBorderStyle().getStyle());
						if (ratios != null) {
							stroke.setActiveDashes(ratios);
						}
					}
				}
				if (node != null) {
					ss.append(node);
				}
			}
			// Second half step, leaving the line at the far edge of this band.
			if (isCorner()) {
				moveCorner(shiftX, shiftY);
			} else {
				moveStartEdge(offsetX);
			}
			index++;
		}
	}

	/**
	 * Tiles border art between two packed points. When vertical is true it measures along the
	 * low-bit X floats and adds an end cap at each end; otherwise it measures along Y with middle
	 * tiles only.
	 */
	public final CompositeNode2 createSegments(long start, long end, float thickness, boolean vertical) {
		PixelBuffer art = StyleFactory.getBorderArt(getBorderStyle().getStyle());
		float endCoord;
		float startCoord;
		if (vertical) {
			endCoord = Float.intBitsToFloat((int) end);
			startCoord = Float.intBitsToFloat((int) start);
		} else {
			endCoord = PointPacker.unpackY(end);
			startCoord = PointPacker.unpackY(start);
		}
		float sideLength = endCoord - startCoord;
		float ratio = vertical ? art.getUsedRatio() : art.getFreeRatio();
		float scale = sideLength - (vertical ? 2 : 0) * thickness;
		// Shrinks the tile ratio when the side is too short for one full middle tile.
		if (scale < (thickness * ratio)) {
			ratio = scale / thickness;
		}
		final int total = countSegments(sideLength, thickness, ratio, vertical);
		int inset = vertical ? 2 : 0;
		float middleCount = countSegments(sideLength, thickness, ratio, vertical) - inset;
		// Extra length spread over every middle segment.
		float extra = (sideLength - inset * thickness - middleCount * thickness * ratio) / middleCount;
		float progress = 0;
		CompositeNode2 artStack = new CompositeNode2();
		for (int index = 0; index < total; index++) {
			int position;
			// Position 0 is the first cap, 2 the last cap and 1 a middle tile; the art bytes are
			// chosen by border type and position.
			if (vertical) {
				if (index == 0) {
					position = 0;
				} else if (index == total - 1) {
					position = 2;
				} else {
					position = 1;
				}
			} else {
				position = 1;
			}

			float length;
			if (position != 1) {
				length = thickness;
			} else {
				length = (thickness * ratio) + extra;
			}
			long size = vertical ? FloatBits.packFloats(length, thickness) : FloatBits.packFloats(thickness, length);
			// Tiles advance by progress along one axis and are centred on the line along the other
			// by subtracting half the thickness.
			long location = (vertical) ?
					PointPacker.packFloats(Float.intBitsToFloat((int) start) + progress, PointPacker.unpackY(start) - thickness / 2.0F)
					: PointPacker.packFloats(Float.intBitsToFloat((int) start) - thickness / 2.0F, PointPacker.unpackY(start) + progress);
			DataNode element = new DataNode(location, size, art.getBytes(borderType, position));
			artStack.addChild(element);
			progress += length;
		}
		return artStack;
	}

	/**
	 * Builds the stroke for band index of a five-band shaded border. Index comes straight from
	 * draw(), so it must stay below 5.
	 */
	public final StrokeStyle createPaintStroke(int index, float dash, boolean isInset) {
		Color2[] colours = new Color2[3];
		HsvColor colour = new HsvColor(getBorderColour());
		// Three shades are made by the HSV value band of the border colour: below 0x55 the colour
		// is the darkest slot, below 0xaa the middle one, otherwise the lightest, with the others
		// brightened or darkened by 0x55 steps.
		if (colour.getValue() < 0x55) {
			colours[0] = getBorderColour();
			colours[1] = HsvColor.brighten(getBorderColour(), 0x55);
			colours[2] = HsvColor.brighten(getBorderColour(), 0xaa);
		} else if (colour.getValue() < 0xaa) {
			colours[0] = HsvColor.brighten(getBorderColour(), -0x55);
			colours[1] = getBorderColour();
			colours[2] = HsvColor.brighten(getBorderColour(), 0x55);
		} else {
			colours[0] = HsvColor.brighten(getBorderColour(), -0xaa);
			colours[1] = HsvColor.brighten(getBorderColour(), -0x55);
			colours[2] = getBorderColour();
		}
		Color2[] colourMap;
		// Shades alternate with MIDDLE_COLOR. Inset runs from colours[0] to colours[2], the other
		// style the reverse, and needsOffset() reverses the order again.
		if (isInset) {
			colourMap = new Color2[]{colours[0], Color2.MIDDLE_COLOR, colours[1], Color2.MIDDLE_COLOR, colours[2]};
		} else {
			colourMap = new Color2[]{colours[2], Color2.MIDDLE_COLOR, colours[1], Color2.MIDDLE_COLOR, colours[0]};
		}
		if (this.needsOffset()) {
			ArrayUtils2.reverseObjects(colourMap);
		}
		return (new StrokeStyle(colourMap[index], dash));
	}

	/**
	 * Classifies the edge pair, places the line and draws it, followed by an optional inset line.
	 */
	public final void configure(CellEdge startEdge, CellEdge endEdge, boolean isReversed, Canvas2 ss) {
		int borderType;

		this.startEdge = startEdge;
		this.endEdge = endEdge;
		// Tests run in order and the first match wins, so two edges both lacking a previous edge
		// give type 1 even if later tests would also match.
		if (startEdge.hasNoPrevious() && endEdge.hasNoPrevious()) {
			borderType = 1;
		} else if (startEdge.hasNoParent() && endEdge.hasNoParent()) {
			borderType = 2;
		} else if (startEdge.hasNoNext() && endEdge.hasNoNext()) {
			borderType = 3;
		} else if (startEdge.hasNoChild() && endEdge.hasNoChild()) {
			borderType = 0;
		} else if (startEdge.findPrevious() == endEdge) {
			borderType = 6;
		} else if (startEdge.getNextSibling() == endEdge) {
			borderType = 7;
		} else {
			// Descends the child chain for type 5, then climbs the parent chain for type 4; if
			// endEdge is on neither chain, the pair is rejected.
			CellEdge r = startEdge.getChild();
			while ((r != null) && (r != endEdge)) {
				r = r.getChild();
			}
			if (r == endEdge) {
				borderType = 5;
			} else {
				r = startEdge.getParent();
				while ((r != null) && (r != endEdge)) {
					r = r.getParent();
				}
				if (r == endEdge) {
					borderType = 4;
				} else {
					throw new IllegalStateException("Border type is not detected.");
				}
			}
		}
		this.borderType = borderType;
		this.reversed = isReversed;

		// Each weight packs X as the float in its low 32 bits and Y as read by
		// PointPacker.unpackY.
		startX = Float.intBitsToFloat((int) this.startEdge.getWeight());
		startY = PointPacker.unpackY(this.startEdge.getWeight());
		endX = Float.intBitsToFloat((int) this.endEdge.getWeight());
		endY = PointPacker.unpackY(this.endEdge.getWeight());
		// Reversed borders on start-side types are first moved by half the adjoining widths, then
		// nudged per type. Type 0 copies endY into startY and lowers both by the width.
		if (this.reversed) {
			if (isStartSide()) {
				long point = encodeStartPoint(edgeWidth(this.startEdge) / 2.0F);
				startX = Float.intBitsToFloat((int) point);
				startY = PointPacker.unpackY(point);
				point = encodeEndPoint(edgeWidth(this.endEdge) / 2.0F);
				endX = Float.intBitsToFloat((int) point);
				endY = PointPacker.unpackY(point);
			}
			switch (this.borderType) {
				case 1:
					startX -= getWidth() / 2.0F;
					endX -= getWidth() / 2.0F;
					break;
				case 2:
					shiftByHalfWidth();
					break;
				case 5:
					if (this.endEdge.hasNoChild() && this.endEdge.hasFlagTwo()) {
						endY = PointPacker.unpackY(this.endEdge.getParent().getWeight());
					}
					shiftByHalfWidth();
					break;
				case 0:
					startY = endY;
					startY += getWidth();
					endY += getWidth();
					break;
			}
		}
		// The start is extended by the adjoining edge width, because encodeStartPoint subtracts
		// the negated width.
		boolean clipStart = false;
		if (!isCorner()) {
			if (isEndSide() || this.startEdge.isActive() || this.startEdge.isKindFour()) {
				clipStart = true;
			}
		}
		if (clipStart) {
			long point = encodeStartPoint(-edgeWidth(this.startEdge));
			startX = Float.intBitsToFloat((int) point);
			startY = PointPacker.unpackY(point);
		}
		boolean clipEnd = false;
		if (!isCorner()) {
			if (isEndSide()) {
				if (this.endEdge.hasNoChild() && !this.reversed) {
					clipEnd = true;
				}
			} else {
				if ((this.endEdge.isKindFour()) || (this.endEdge.isActive())) {
					clipEnd = true;
				}
			}
		}
		// The end is drawn back by the adjoining edge width along the same axis.
		if (clipEnd) {
			long point = encodeEndPoint(-edgeWidth(this.endEdge));
			endX = Float.intBitsToFloat((int) point);
			endY = PointPacker.unpackY(point);
		}
		// Corners drop the start (type 6) or end (type 7) Y by the thickest edge around that
		// point.
		if (this.borderType == 6) {
			startY += maxThickness(this.startEdge);
		}
		if (this.borderType == 7) {
			endY += maxThickness(this.endEdge);
		}
		if (this.borderType == 4) {
			startY += getWidth();
			endY += getWidth();
		}
		// draw() relies on the final coordinates set above and then moves them, so anything that
		// needs the original positions must reread the weights.
		draw(ss);
		boolean insetPass = false;
		if (getBorderStyle().isInset()) {
			if ((this.borderType == 0) || (this.borderType == 2)) {
				insetPass = true;
			}
		}
		// Inset styles on types 0 and 2 get one more line in the default colour at full width. It
		// starts from freshly reread coordinates and is shifted half a width, with the end offset
		// by the full width for type 2 and none for type 0.
		if (insetPass) {
			this.startX = Float.intBitsToFloat((int) this.startEdge.getWeight());
			this.startY = PointPacker.unpackY(this.startEdge.getWeight());
			this.endX = Float.intBitsToFloat((int) this.endEdge.getWeight());
			this.endY = PointPacker.unpackY(this.endEdge.getWeight());
			if (!this.isCorner()) {
				moveStartEdge(-this.getWidth() / 2.0F);
			}
			long start = encodeStartPoint(-this.getWidth());
			float percent;
			if (isStartSide()) {
				percent = 0.0f;
			} else {
				percent = 1.0f;
			}
			long end = this.encodeEndPoint(this.getWidth() * percent);
			PathNode line = PathNode.ofPoint(start, end);
			line.setShape(new StrokeStyle(Color2.DEFAULT_COLOR, getWidth()));
			ss.append(line);
		}
	}

	/**
	 * Chooses an index table by how many flags the edge has. Four flags take the third table. Two
	 * or three flags on types 4 and 5 are decided by specific flags, and other types take the
	 * first. Any other count throws.
	 */
	public final int[] pickIndices(CellEdge edge, int[] first, int[] second, int[] third) {
		switch (edge.countFlags()) {
			case 2:
				switch (borderType) {
					case 4:
						return edge.hasFlagFour() ? first : second;
					case 5:
						return edge.hasFlagOne() ? first : second;
					default:
						return first;
				}
			case 3:
				switch (borderType) {
					case 4:
						return edge.hasFlagFour() && edge.hasFlagEight() ?
								third : (edge.hasFlagFour() ? first : second);
					case 5:
						return edge.hasFlagOne() && edge.hasFlagTwo() ?
								third : (edge.hasFlagOne() ? first : second);
					default:
						return first;
				}
			case 4:
				return third;
			default:
				throw new IllegalStateException("Unexpected number of connected borders at a point.");
		}
	}

	/**
	 * Band widths for the current style come from BorderSpec2.scaledPattern, scaled by the base
	 * length, 1, or the style's width depending on the style group. When flip is set, the returned
	 * array is reversed in place.
	 */
	public final float[] buildDashArray(boolean flip) {
		int style = getBorderStyle().getStyle();

		float width;
		switch (getBorderStyle().getStyle()) {
			case 1:
			case 6:
			case 7:
			case 8:
			case 9:
			case 20:
			case 21:
			case 22:
			case 23:
				width = getBorderStyle().getBaseLength();
				break;
			case 2:
			case 5:
			case 26:
			case 27:
				width = 1.0F;
				break;
			case 3:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 24:
			case 25:
				width = (float) getBorderStyle().getWidthOrDefault();
				break;
			default:
				width = getBorderStyle().getBaseLength();
				break;
		}
		float[] features = BorderSpec2.scaledPattern(style, width);

		if (flip) {
			int length = features.length;
			if (length < 0) {
				throw new IllegalArgumentException("length");
			}
			if (features.length < length) {
				throw new IllegalArgumentException("length");
			}
			for (int low = 0, high = length - 1; low < high; low++, high--) {
				float swap = features[low];
				features[low] = features[high];
				features[high] = swap;
			}
		}
		return (features);
	}

	/**
	 * End-side types offset along Y and the rest along X, adding the offset.
	 */
	public final long encodeEndPoint(float offset) {
		return (isEndSide()) ?
				PointPacker.packFloats(endX, endY + offset) :
				PointPacker.packFloats(endX + offset, endY);
	}

	/**
	 * Mirror of encodeEndPoint that subtracts the offset, so a negative offset extends the start
	 * forward.
	 */
	public final long encodeStartPoint(float offset) {
		return (isEndSide()) ?
				PointPacker.packFloats(startX, startY - offset) :
				PointPacker.packFloats(startX - offset, startY);
	}

	/**
	 * A transparent border colour is replaced by the default colour, so a transparent colour never
	 * reaches a stroke.
	 */
	public final Color2 getBorderColour() {
		Color2 result = getBorderStyle().getKind();

		return result.isTransparent() ? Color2.DEFAULT_COLOR : result;
	}

	public final boolean isCorner() {
		return (borderType == 6 || borderType == 7);
	}

	public final boolean isEndSide() {
		return (borderType == 1) ||
				(borderType == 2) ||
				(borderType == 5);
	}

	public final boolean isStartSide() {
		return (borderType == 3) ||
				(borderType == 0) ||
				(borderType == 4);
	}

	/**
	 * Corners take their style from startEdge's end or start edge. Other types use the top child
	 * edge on end-side types and the bottom edge otherwise.
	 */
	public final BorderSpec2 getBorderStyle() {
		if (borderType == 6) {
			return startEdge.getEndEdge();
		}
		if (borderType == 7) {
			return startEdge.getStartEdge();
		}
		return isEndSide() ? startEdge.getTopChildEdge() : startEdge.getBottomEdge();
	}

	/**
	 * Types 4 and 5 always reverse band order, types 0 and 2 only when the style is not visible,
	 * and the rest never; other values throw.
	 */
	public final boolean needsOffset() {
		switch (borderType) {
			case 0:
			case 2:
				return !getBorderStyle().isVisible();

			case 1:
			case 3:
			case 6:
			case 7:
				return (false);

			case 4:
			case 5:
				return (true);
			default:
				throw new IllegalStateException("Unknown border type.");
		}
	}

	/**
	 * Moves both X coordinates forward by half the style's base length; it is used for reversed
	 * types 2 and 5.
	 */
	public final void shiftByHalfWidth() {
		startX += getBorderStyle().getBaseLength() / 2.0F;
		endX += getBorderStyle().getBaseLength() / 2.0F;
	}

	public final float getWidth() {
		return (getBorderStyle().getBaseLength());
	}

	/**
	 * Number of segments along a side; with {@code isEnd} this includes the two end segments.
	 */
	public static int countSegments(float distance, float thickness, float validRatio,
									boolean isEnd) {
		// Fits whole tiles of length thickness times validRatio into the distance left after the
		// caps, truncating toward zero. For example, 50, 4, 2 with caps gives 2 + (int)(42 / 8) =
		// 7.
		int inset = isEnd ? 2 : 0;
		return inset + (int) ((distance - inset * thickness) / (thickness * validRatio));
	}
}
