package app.core;

import java.util.ArrayList;

/**
 * Breaks laid-out items into lines that fit the given size.
 */
public interface SegmentSource {
    ArrayList<LineLayout> split(ArrayList<LineBlock> items, Measurable size) throws Exception;
}
