/*
 * Holds three independent CurvePoint slots, one single node and two arrays; setters store the
 * given references and getters return them without copying.
 */
package app.core;

public final class TreeNodeHolder implements NodeSource {
    public CurvePoint[] primaryNodes;
    public CurvePoint[] secondaryNodes;
    public CurvePoint singleNode;

    /**
     * Every slot starts null, so a getter returns null until its setter has run.
     */
    public TreeNodeHolder() {
        this.primaryNodes = null;
        this.secondaryNodes = null;
        this.singleNode = null;
    }

    public final void setSingleNode(CurvePoint node) {
        this.singleNode = node;
    }

    public final void setSecondaryNodes(CurvePoint[] nodes) {
        this.secondaryNodes = nodes;
    }

    public final void setPrimaryNodes(CurvePoint[] nodes) {
        this.primaryNodes = nodes;
    }

    public final CurvePoint getSingleNode() {
        return this.singleNode;
    }

    public final CurvePoint[] getSecondaryNodes() {
        return this.secondaryNodes;
    }

    public final CurvePoint[] getPrimaryNodes() {
        return this.primaryNodes;
    }
}
