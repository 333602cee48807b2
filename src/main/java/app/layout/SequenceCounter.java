/*
 * Tracks the nesting of MathNodes by style kind in order to pad recorded nodes with extra kind-8
 * children. trackChildren and advance drive a three-phase state machine. A kind-20 node opens
 * phase 1, each top-level kind-8 inside it opens phase 2 and raises maxDepth, and counter balances
 * nested kind-8 nodes until phase 1 resumes. When the kind-20 node is passed to advance, depthSeen
 * keeps the largest maxDepth so far and the node is recorded in pending; a later kind-19 node in
 * phase 0 then resizes its border props and pads the recorded nodes.
 */
package app.layout;

import app.core.OrderedDictionary;

public final class SequenceCounter {
    public Document3 owner;
    /**
     * Largest maxDepth over all closed kind-20 nodes; it only grows.
     */
    public int depthSeen;
    public boolean enabled;
    public int phase = 0; // 0 - waiting for a kind-20 node, 1 - inside one, 2 - inside a nested kind-8 node
    /**
     * Number of top-level kind-8 nodes in the current kind-20 node; it is reset to 0 when that
     * node opens.
     */
    public int maxDepth;
    public int counter;
    /**
     * Kind-20 nodes recorded by advance while enabled.
     */
    public OrderedDictionary<MathNode> pending;

    public SequenceCounter(Document3 owner) {
        this.owner = owner;
        this.enabled = true;
        this.pending = new OrderedDictionary<MathNode>();
    }

    public static boolean isEndTag(MathNode matrix) {
        int kind = matrix.getStyle().getKind();
        return (kind == 20) ||
               (kind == 8);
    }

    /**
     * For counter to balance, a node must reach this method before advance, with calls nested like
     * open and close tags. The method always returns 0.
     */
    public final int trackChildren(MathNode node) {
        switch (phase) {
            case 0: {
                if (node.getStyle().getKind() == 20) {
                    phase = 1;
                    maxDepth = 0;
                }
                break;
            }
            // Example: a kind-20 node with two kind-8 children, the second of which holds one more
            // kind-8, ends with maxDepth 2, because the nested kind-8 only raises counter to 2.
            case 1: {
                if (node.getStyle().getKind() == 8) {
                    phase = 2;
                    maxDepth++;
                    counter = 1;
                }
                break;
            }
            case 2: {
                if (node.getStyle().getKind() == 8) {
                    counter++;
                }
                break;
            }
            default: {
                throw new IllegalStateException("Please report exception");
            }
        }
        return 0;
    }

    public final int advance(MathNode node) {
        switch (phase) {
            case 0: {
                // On a kind-19 node, each recorded node receives depthSeen - enumerator.currentIndex()
                // new kind-8 children. With depthSeen 3 and index 1, that is two; a count of zero
                // or less adds none.
                if (node.getStyle().getKind() == 19) {
                    ((TableCellProps) node.getStyle()).getBorderProps().resize(depthSeen);
                    if (enabled) {
                        OrderedDictionary<MathNode>.Enumerator enumerator = this.pending.getEnumerator();
                        while (enumerator.moveNext()) {
                            MathNode item = enumerator.current();
                            int count = depthSeen - enumerator.currentIndex();
                            for (int i = 0; i < count; i++) {
                                item.getStyle().getKind();
                                item.appendChild(new MathNode(owner, new PositionedNode(8)));
                            }
                        }
                    }
                }
                break;
            }
            case 1: {
                if (node.getStyle().getKind() == 20) {
                    phase = 0;
                    // Keeps the maximum: depthSeen 1 with maxDepth 3 becomes 3, while depthSeen 3
                    // with maxDepth 2 stays 3.
                    if (depthSeen < maxDepth) {
                        depthSeen = maxDepth;
                    }
                    if (enabled) {
                        this.pending.set(node, maxDepth);
                    }
                }
                break;
            }
            case 2: {
                if (node.getStyle().getKind() == 8) {
                    counter--;
                    // Phase 1 resumes only when the last open kind-8 node closes, so a sibling
                    // kind-8 after it starts a new count and raises maxDepth.
                    if (counter == 0) {
                        phase = 1;
                    }
                }
                break;
            }
            default: {
                throw new IllegalStateException("Please report exception");
            }
        }
        return 0;
    }
}
