/*
 * Decides whether a node range is accepted for a given region, and may throw.
 */
package app.layout;

public interface LayoutFilter {
    boolean accept(NodeRange3 range, Region4 frame) throws Exception;
}
