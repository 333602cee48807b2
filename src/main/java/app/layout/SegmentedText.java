package app.layout;

import app.core.ArrayUtils;
import app.core.ListUtils;
import app.core.ObjectUtils;
import app.core.ScriptChecks;
import java.util.ArrayList;
import java.util.Iterator;

public final class SegmentedText {
    public ArrayList<String> segments;
    public int[] offsets;
    public int length;

    public SegmentedText(RecordList3 nodes, DrawingState style) {
        this(collectSegments(nodes, style));
    }

    public SegmentedText(NodeRange3 range, DrawingState style) {
        this(collectSegmentsFrom(range, style));
    }

    public SegmentedText(String[] lines) {
        this(ListUtils.toArrayList(lines));
    }

    public SegmentedText(ArrayList<String> segments) {
        for (int i = 0; i < segments.size(); i++) {
            if (segments.get(i).length() == 0) {
                segments.set(i, "\u0000");
            }
        }
        this.segments = segments;
        offsets = new int[segments.size()];
        recomputeOffsets();
    }

    public static boolean isEmptyParagraph(TextRun6 node) {
        return node.getParent().getNodeType() == 28;
    }

    public static String resolveSegmentText(TextRun6 candidate, TextRun6 previous, DrawingState style) {
        String currentText = candidate.getText();
        if (previous != null && !"".equals(previous.getText()) && !"".equals(currentText)) {
            String prevText = previous.getText();
            char lastCh = prevText.charAt(prevText.length() - 1);
            char firstCh = currentText.charAt(0);
            if (ScriptChecks.isArabicBlock(lastCh) && ScriptChecks.isArabicBlock(firstCh)) {
                TextProperties2 prevProps = LayoutConverter.buildNodeView(previous, style);
                TextProperties2 curProps = LayoutConverter.buildNodeView(candidate, style);
                boolean stylesMatch = prevProps.getBorderDiagonal() == curProps.getBorderDiagonal()
                        && ObjectUtils.equalsSafe(prevProps.getRaw(270), curProps.getRaw(270))
                        && prevProps.getSpacingAfter() == curProps.getSpacingAfter()
                        && prevProps.getStartBorderValue() == curProps.getStartBorderValue()
                        && prevProps.getEndBorderValue() == curProps.getEndBorderValue();
                boolean betweenEmptyParas = isEmptyParagraph(candidate) != isEmptyParagraph(previous);
                if (!stylesMatch || betweenEmptyParas) {
                    // A zero-width non-joiner keeps differently styled runs from joining.
                    return "\u200c" + candidate.getText();
                }
            }
        }
        return currentText;
    }

    public static ArrayList<String> collectSegments(RecordList3 nodes, DrawingState style) {
        ArrayList<String> result = new ArrayList<>();
        TextRun6 previous = null;
        Iterator<TextRun6> iter = nodes.iterator();
        while (iter.hasNext()) {
            TextRun6 candidate = iter.next();
            if (candidate.getNodeType() == 21) {
                ListUtils.addAndGetIndex(result, resolveSegmentText(candidate, previous, style));
                previous = candidate;
            }
        }
        return result;
    }

    public static ArrayList<String> collectSegmentsFrom(Iterable<Node5> nodes, DrawingState style) {
        ArrayList<String> result = new ArrayList<>();
        TextRun6 previous = null;
        Iterator<Node5> iter = nodes.iterator();
        while (iter.hasNext()) {
            Node5 candidate = iter.next();
            if (candidate.getNodeType() == 21) {
                ListUtils.addAndGetIndex(result, resolveSegmentText((TextRun6) candidate, previous, style));
                previous = (TextRun6) candidate;
            }
        }
        return result;
    }

    public final char charAt(int index) {
        segments.size();
        int segIdx = findSegmentIndex(index);
        String seg = segments.get(segIdx);
        int segStart = segIdx > 0 ? offsets[segIdx - 1] + 1 : 0;
        return seg.charAt(index - segStart);
    }

    public final int getLength() {
        return length;
    }

    public final int getSegmentCount() {
        return segments.size();
    }

    public final void applySplit(String result, int[] splitPositions) {
        int pos = 0;
        String segment;
        int i = 0;
        while (i < segments.size() - 1) {
            if (splitPositions[i] == 0) {
                if (segments.size() == 2) {
                    segments.set(1, "\u0000");
                    break;
                }
                segments.set(i, "\u0000");
            } else {
                segment = result.substring(pos, pos + splitPositions[i] - pos);
                segments.set(i, segment);
                pos = splitPositions[i];
            }
            i++;
        }
        segment = result.substring(pos);
        segments.set(i, segment);
        recomputeOffsets();
    }

    public final void recomputeOffsets() {
        int cumulative = 0;
        for (int i = 0; i < segments.size(); i++) {
            cumulative += segments.get(i).length();
            offsets[i] = cumulative - 1;
        }
        length = cumulative;
    }

    public final String getSegment(int i) {
        String segment = segments.get(i);
        if ("\u0000".equals(segment)) {
            segment = "";
        }
        return segment;
    }

    public final int findSegmentIndex(int charIndex) {
        int binResult = ArrayUtils.binarySearchInt(offsets, offsets.length, charIndex);
        if (binResult >= 0) {
            return binResult;
        }
        return -(binResult + 1);
    }
}
