/*
 * Pairs a JacobianPoint payload with the flag handed to Handler's constructor.
 */
package app.core;

public class NodeHolder extends Handler {
    public JacobianPoint payload;
    public NodeHolder(boolean flag, JacobianPoint payload) {
        super(flag);
        this.payload = payload;
    }

    public final JacobianPoint getPayload() {
        return this.payload;
    }
}
