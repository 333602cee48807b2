/*
 * Returns a new range built from copies of the input cursors, so the caller's cursors are never
 * moved. A start on a field separator (type 23) is stepped until it reaches the begin (22) of its
 * own field. An end on a field end (24) whose level is 50 or 51 steps once more and moves to its
 * end.
 */
package app.layout;

/**
 * Adjusts field boundaries for a content node range.
 */
public final class FieldBoundaryTrimmer {
    public static NodeRange3 trimFieldBoundaries(NodeRange3 range) {
        NodeCursor3 startCursor = range.getStart().duplicate();
        if (startCursor.getNode().getNodeType() == 23) {
            // Walk back from the separator to the begin of the same field, skipping nested fields.
            int depth = 0;
            while (true) {
                // An end seen raises depth and a begin lowers it, so the walk stops only at a
                // begin found at depth 0. For example, end, begin, begin stops at the second
                // begin.
                startCursor.advance(null, false, false, false, false, false);
                switch (startCursor.getNode().getNodeType()) {
                    case 22:
                        if (depth == 0) {
                            startCursor.toStart();
                            break;
                        }
                        --depth;
                    case 23:
                    default:
                        continue;
                    case 24:
                        ++depth;
                        continue;
                }
                // Only the matched begin reaches this point: its break left the switch, and this
                // break leaves the loop.
                break;
            }
        }

        NodeCursor3 endCursor = range.getEnd().duplicate();
        if (endCursor.getNode().getNodeType() == 24) {
            AbstractElement endField = (SegmentNode) endCursor.getNode();
            if (endField.getLevel() == 51 || endField.getLevel() == 50) {
                endCursor.advance(null, false, false, false, false, false);
                endCursor.toEnd();
            }
        }

        return new NodeRange3(startCursor, endCursor);
    }
}
