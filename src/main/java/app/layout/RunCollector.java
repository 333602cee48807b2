/*
 * Collects DrawingElement runs from a PartStore into a list.
 */
package app.layout;

import java.util.ArrayList;

public interface RunCollector {
    ArrayList<DrawingElement> collectRuns(PartStore store) throws Exception;
}
