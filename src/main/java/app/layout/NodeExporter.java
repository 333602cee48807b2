/*
 * Turns one node into a string; Node5.exportToFormat chooses the implementation by format id.
 */
package app.layout;

public interface NodeExporter {
    public abstract String exportNode(Node5 node) throws Exception;
}
