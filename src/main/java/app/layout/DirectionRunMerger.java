package app.layout;

import app.core.ComponentLocator;
import app.core.Text2;

/**
 * Groups consecutive child elements that carry the same "dir" attribute:
 * the attribute is moved to a new wrapping span element, or to the element
 * itself when it is nested and all of its children share the attribute.
 */
public final class DirectionRunMerger {

    /**
     * The top element passes false, so it never takes a merged direction itself; only nested
     * elements do.
     */
    public static void normalizeDirections(XmlElement2 element) {
        applyDirectionRuns(element, false);
    }

    public static void applyDirectionRuns(XmlElement2 element, boolean isRoot) {
        // Recursively process children
        for (TreeNode2 node : element.getChildren3()) {
            XmlElement2 child = ComponentLocator.castOrNull(node, XmlElement2.class);
            if (child != null) {
                applyDirectionRuns(child, true);
            }
        }

        int matchCount = 0;
        int firstIndex = 0;
        String currentDir = "";

        // Runs one step past the last child, where nextDir is empty, so the final run is closed
        // and merged like the others.
        for (int i = 0; i <= element.getChildren3().getCount(); i++) {
            String nextDir = "";
            if (i < element.getChildren3().getCount()) {
                XmlElement2 child = ComponentLocator.castOrNull(element.getChildren3().getAt(i), XmlElement2.class);
                if (child != null) {
                    nextDir = child.lookup("dir", "");
                }
            }

            if (!Text2.equalsNullSafe(nextDir, currentDir)) {
                // Runs with an empty direction are never merged. This covers text nodes and
                // elements without the attribute.
                if (!Text2.equalsNullSafe(currentDir, "")) {
                    // A run of one element keeps its own attribute.
                    if (matchCount > 1) {
                        // Remove dir attribute from children
                        ItemCollection3 children = element.getChildren3();
                        for (int j = 0; j < matchCount; j++) {
                            XmlElement2 child = ComponentLocator.castOrNull(children.getAt(firstIndex + j), XmlElement2.class);
                            // Children whose getOrder() is 1 keep their own attribute.
                            if (child != null && child.getOrder() != 1) {
                                child.getAttributes().removeByName("dir");
                            }
                        }

                        // Apply dir to parent or wrap in new span
                        if (firstIndex == 0 && matchCount == element.getChildren3().getCount() && isRoot) {
                            // Removed first so the element ends up with a single dir attribute.
                            element.getAttributes().removeByName("dir");
                            element.getAttributes().addIfAbsent(new LabeledValue("dir", currentDir));
                        } else {
                            element.getChildren3().createRange("span", firstIndex, matchCount).getAttributes().addIfAbsent(new LabeledValue("dir", currentDir));

                            // continue right after the new span
                            firstIndex++;
                            // Example: with children a(rtl), b(rtl), c(ltr), a and b are wrapped
                            // in a span at 0. This moves c to index 1, so i and firstIndex become
                            // 1 and c starts the next run.
                            i = firstIndex;
                        }
                    }
                }
                matchCount = 1;
                firstIndex = i;
                currentDir = nextDir;
            } else {
                matchCount++;
            }
        }
    }
}
