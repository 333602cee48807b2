/*
 * Lays out multi-line text in a bordered region. The constructor normalizes, measures and splits
 * the text at line feeds and turns the border into tabStops paths. computeLineCounts then shares
 * the lines among path groups, and layoutLines places each line. Sizes are packed longs: the low
 * 32 bits hold the width as float bits and the high float holds the vertical size.
 */
package app.layout;

import static java.lang.Float.intBitsToFloat;

import app.core.ArrayUtils2;
import app.core.BidiParagraph;
import app.core.FloatBits;
import app.core.GraphicsState6;
import app.core.ModeConstants;
import app.core.CompositeNode2;
import app.core.Path2;
import app.core.PathNode;
import app.core.PathSimplifier;
import app.core.PointPacker;
import app.core.Rect2;
import app.core.Formatter;
import app.core.Text2;
import app.core.Subpath;
import app.core.Layout;
import app.core.Token;

public final class TextLayout {
	public String[] texts;
    public int alignment;
    public boolean wrapped;
    public boolean singleLine;
    public Rect2[] lineMetrics;
    public Layout fontMetrics;
    public int[] lineCounts;
    public int[] lineIndexes;
    public Path2[] tabStops;
    public long extent = 0L;
    public float maxLineWidth;
    
    public TextLayout(int alignment, String text, GraphicsState6 borders, long textExtent, Layout fontMetrics, boolean wrapped) throws Exception {
        super();
        this.alignment = alignment;
        this.fontMetrics = fontMetrics;
        this.wrapped = wrapped;
        String normalized = Parse.normalize(text);
        extent = TextMeasure.measureText(normalized, this.fontMetrics, this.wrapped);
        texts = Text2.splitAllWithOptions(normalized, ControlChars.CHAR_LF.toCharArray(), ModeConstants.TWO);
        
        // Wrapped text keeps its lines in reverse order from here on.
        if (wrapped) {
            ArrayUtils2.reverseObjects(texts);
        }

        PathNode path;
        // Only a border with exactly one child is used as a path; any other child count falls back
        // to the extent edges.
        if (borders.childCount() == 1) {
        	path = (PathNode) borders.getChild(0);
        } else {
        	path = null;
        }
        
        if (path != null) {
			CompositeNode2 simplified = PathSimplifier.simplify(path, true);
			this.tabStops = new Path2[simplified.childCount()];

			for (int index = 0; index < this.tabStops.length; index++) {
				this.tabStops[index] = (Path2) simplified.getChild(index);
			}
		} else {
			// No usable path: use the top and bottom edges of the extent
			this.tabStops = new Path2[2];
			this.tabStops[0] = new Path2();
			this.tabStops[0].addChild(
					new Subpath(0L, PointPacker.packFloats(intBitsToFloat((int) textExtent), 0.0F)));
			this.tabStops[1] = new Path2();
			this.tabStops[1].addChild(new Subpath(
					PointPacker.packFloats(0.0F, FloatBits.unpackHighFloat(textExtent)),
					PointPacker.packFloats(intBitsToFloat((int) textExtent), FloatBits.unpackHighFloat(textExtent))));
			this.singleLine = true;
		}
        
        // computeLineCounts must run before layoutLines, which reads lineCounts for every line.
        computeLineCounts();
        layoutLines();
    }

    public final int getTextCount() {
        return tabStops.length;
    }

    public final float getMaxLineWidth() {
        return maxLineWidth;
    }

    public final long getExtent() {
        return extent;
    }

    public final boolean isSingleLine() {
        return singleLine;
    }

    /**
     * Replaces each line's text with its visually ordered form and assigns each line to a group.
     * It then builds each line's box from an x set by alignment and a y stepped within the group;
     * the largest y plus the font size becomes the new extent height.
     */
    public final void layoutLines() {
    	maxLineWidth = 0.0F;
        float maxWidth = -Float.MAX_VALUE;
        float y = 0.0F;
        lineIndexes = new int[texts.length];
        lineMetrics = new Rect2[texts.length];

        int lineIndex = 0;
        int lines = 0;

        for (int i = 0; i < texts.length; i++) {
            String text = texts[i];
            BidiParagraph processedText = new BidiParagraph(text, -1, null);

            boolean first = true;
            boolean orientation = false;

            // Reassemble the runs in visual order, reversing odd-level runs
            StringBuilder sb = new StringBuilder();
            // Runs that are odd per isOddKind have their characters reversed. When the first run
            // is odd, every later run is prepended, so run order is reversed as well.
            for (Token component : processedText.getRuns()) {
                String str = component.getText();
                if (first) {
                    first = false;
                    orientation = component.isOddKind();
                }

                String[] aux = new String[1];
                aux[0] = str;
                FormulaHolder field = new FormulaHolder(aux);
                FieldResultCursor enumerator = new FieldResultCursor(field);
                str = enumerator.currentValue();

                if (component.isOddKind()) {
                    char[] chars = str.toCharArray();
                    ArrayUtils2.reverseChars(chars);
                    str = new String(chars);
                }

                if (orientation) {
                    sb.insert(0, str);
                } else {
                    Formatter.appendNonNull(sb, str);
                }
            }
            texts[i] = sb.toString();

            if (i > lineCounts[lineIndex] + lines - 1) {
                lines += lineCounts[lineIndex];
                lineIndex++;
            }

            lineIndexes[i] = lineIndex;

            long metrics = TextMeasure.measureText(texts[i], fontMetrics, wrapped);
            
            int count;
            // count is taken from the first group's size on every line, not from the current
            // group's size.
            if (lineCounts.length == 0) {
                count = 0;
            } else {
                count = lineCounts[0];
            }
            
            int index = lineIndexes[i];
            boolean adjust = i == 0 || lineIndexes[i] != lineIndexes[i - 1];
            
            // A group's first line starts at 0, or at half the line height when its group holds
            // one line and the first group holds more. Each later line adds (count - 1) / (group
            // size - 1) of the line height. For example, with lineCounts {3} and height 10, y runs
            // 0, 10, 20.
            if (adjust) {
            	if (lineCounts[index] == 1 && count > 1) {
                	y = FloatBits.unpackHighFloat(metrics) * 0.5F;
                } else {
                    y = 0.0F;
                }
            } else {
            	y += (--count / (float) (lineCounts[index] - 1)) 
                        * FloatBits.unpackHighFloat(metrics);
            } 
            
            // maxWidth holds the largest y seen, which sets the final height.
            if (maxWidth < y) {
                maxWidth = y;
            }
            
            float x;
            switch (alignment) {
	            case 2:
	            default:
	                x = 0.0F;
	                break;
	            case 1:
	                x = (intBitsToFloat((int) extent) - intBitsToFloat((int) metrics)) * 0.5F;
	                break;
	            case 3:
	                x = intBitsToFloat((int) extent) - intBitsToFloat((int) metrics);
            }

            long point = PointPacker.packFloats(x, y);
            lineMetrics[i] = new Rect2(point, metrics);
            if (maxLineWidth < lineMetrics[i].getWidth()) {
                maxLineWidth = lineMetrics[i].getWidth();
            }
        }

        // Keeps the extent width and replaces the height with the largest y plus the font size.
        extent = FloatBits.packFloats(intBitsToFloat((int) extent),
                maxWidth + fontMetrics.getFontSize());
    }
    
    /**
     * Splits lines evenly over the path groups: one group per pair of paths when the path count is
     * even, one per path when it is odd. The first total % groups groups get one extra line, so 7
     * lines over 3 groups give {3, 2, 2}.
     */
    public final void computeLineCounts() {
        int total = texts.length;
        int tabs = tabStops.length % 2 == 0 ? tabStops.length / 2
                : tabStops.length;
        int extra = total % tabs;
        int regular = (total - extra) / tabs;
        lineCounts = new int[tabs];

        for (int i = 0; i < lineCounts.length; i++) {
            lineCounts[i] = regular;
            if (extra > 0) {
                ++lineCounts[i];
                --extra;
            }
        }
    }

    public final int getLineCount() {
        return texts.length;
    }

    public final Rect2 getMetrics(int index) {
        return lineMetrics[index];
    }

    /**
     * With an even path count, group g uses path 2g on the left and 2g + 1 on the right; with an
     * odd count both sides use path g.
     */
    public final Path2 getRightTab(int lineIndex) {
        return tabStops[tabStops.length % 2 == 0 ? lineIndexes[lineIndex] * 2 + 1
                : lineIndexes[lineIndex]];
    }

    public final Path2 getLeftTab(int lineIndex) {
        return tabStops[tabStops.length % 2 == 0 ? lineIndexes[lineIndex] * 2
                : lineIndexes[lineIndex]];
    }

    public final String getText(int lineIndex) {
        // Indices past the last line return null.
        return lineIndex <= texts.length - 1 ? texts[lineIndex] : null;
    }

}
