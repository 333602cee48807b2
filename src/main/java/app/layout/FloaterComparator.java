/*
 * Orders floating boxes by the document position of the node that owns each one, finding the owner
 * from the box's source object according to its float type.
 */
package app.layout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public final class FloaterComparator implements Comparator {

    /**
     * Three float type codes are recognized, each with its own source class and its own path to
     * the owner through getBreakElement().getOwner5(); any other code throws
     * IllegalArgumentException.
     */
    public static Node5 floaterOf(FloatBox floater) {
        if (floater.getFloatType() == 21595) {
            DocObject source = (DocObject) floater.getSource();
            return ((ParagraphNode) source.getFirst()).getBreakElement().getOwner5();
        }
        if (floater.getFloatType() == 21537) {
            ContainerNode4 source = (ContainerNode4) floater.getSource();
            return source.getBreakElement().getOwner5();
        }
        if (floater.getFloatType() == 21514) {
            LayoutBox source = (LayoutBox) floater.getSource();
            return ((ContainerNode4) source.getOwnerNode()).getBreakElement().getOwner5();
        }
        throw new IllegalArgumentException("Cannot get document node property "
                + "from the specified reference object.\r\nParameter name: floater");
    }

    public static void sortFloaters(ArrayList<FloatBox> floaters) {
        // Collections.sort is stable, so floaters with the same owner keep their order in the
        // list.
        Collections.sort(floaters, new FloaterComparator());
    }

    public static int compareFloaters(FloatBox x, FloatBox y) {
        try {
            Node5 floaterX = floaterOf(x);
            Node5 floaterY = floaterOf(y);
            if (floaterX.equals(floaterY)) return 0;
            return floaterX.precedes(floaterY) ? -1 : 1;
        } catch (Exception ex) {
            // Checked exceptions are wrapped because Comparator.compare cannot declare them.
            throw new RuntimeException(ex);
        }
    }

    @Override
    public final int compare(Object x, Object y) {
        return compareFloaters((FloatBox) x, (FloatBox) y);
    }
}
