package app.layout;

import java.util.ArrayList;
import java.util.Map;

/**
 * Picks the frames laid out on one part (a page region) from the document layout's marks, which
 * list for each part the frames anchored on it.
 */
public final class FrameFilter {

    /** Appends the frames recorded for the part to result, in their recorded order, and returns result. */
    public static ArrayList<PageLayoutPart> collect(Map<Parent, ArrayList<PageLayoutPart>> marks, Parent part, ArrayList<PageLayoutPart> result) {
        ArrayList<PageLayoutPart> frames = marks.get(part);
        if (frames != null) {
            result.addAll(frames);
        }
        return result;
    }
}
