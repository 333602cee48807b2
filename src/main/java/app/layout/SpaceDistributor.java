/*
 * Removes a given amount of space from runs level by level, for levels 1 to 6. Each level gives up
 * at most its count, shared evenly over the runs listed at that level. Each run's share comes off
 * its text width or list decoration extent. The walk stops once nothing remains.
 */
package app.layout;

import app.core.ComponentLocator;
import java.util.ArrayList;

// removes a given amount of space from runs, level by level

public final class SpaceDistributor {
    public LevelCounter layer;

    public SpaceDistributor(LevelCounter layer) {
        this.layer = layer;
    }

    /**
     * Takes the same amount from each run, capped by that run's count, and returns the sum of what
     * could not be taken. With an excess of 5 and counts of 3 and 8, the first run gives 3 and the
     * second gives 5, so 2 is returned.
     */
    public final int spreadOver(Iterable<Span2> runs, int excess) throws Exception {
        int i = 0;
        for (Span2 node : runs) {
            int perEntry = layer.countOf(node);
            if (excess <= perEntry) {
                addToCounter(node, -excess);
            } else {
                addToCounter(node, -perEntry);
                i += excess - perEntry;
            }
        }
        return i;
    }

    /**
     * A text run takes the change on its spacing width; failing that, a list item takes it on its
     * decoration extent. Any other span is left unchanged.
     */
    public static void addToCounter(Span2 counter, int delta) throws Exception {
        TextRun3 j = ComponentLocator.find(counter, TextRun3.class);
        if (j != null) {
            j.applyWidth(j.measureSpacing() + delta);
            return;
        }
        ListItemNode block2 = ComponentLocator.find(counter, ListItemNode.class);
        if (block2 != null) {
            block2.setIndexed(block2.getDecorationExtent() + delta);
        }
    }

    public static void distribute(LevelCounter al, int remainder) throws Exception {
        SpaceDistributor distributor = new SpaceDistributor(al);

        // process each level in order
        for (int level = 1; level < 7; level++) {
            int maxGap = distributor.layer.countAt(level);
            if (maxGap > 0) {
                // The level's share is the smaller of the remainder and the level's count.
                int evenShare = Math.min(remainder, maxGap);
                ArrayList<Span2> runs = distributor.layer.listAt(level);
                // count the runs, weighted for type 10754
                int size = 0;

                for (Span2 node : runs) {
                    if (node.getType() == 10754) {
                        size += node.getWeight();
                    } else
                        size++;
                }

                // Integer division drops any remainder, so a share of 10 over a weighted size of 3
                // takes 3 from each run.
                int evenCount = evenShare / size;
                int leftover = distributor.spreadOver(runs, evenCount);

                // spread what could not be taken once more
                if (leftover > 0) {
                    distributor.spreadOver(runs, leftover / size);
                }

                // The remainder shrinks by the full share even when the runs gave up less.
                remainder -= evenShare;
            }
            if (remainder <= 0) {
                break;
            }
        }
    }

}
