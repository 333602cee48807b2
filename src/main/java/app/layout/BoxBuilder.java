package app.layout;

/**
 * Builds the layout box tree of a math node and lays it out. NodeFactory2 gives each math object
 * the box of its kind (the style kinds of PropertyDefaults' subclasses); its arguments (kinds 7, 8,
 * 11, 12, 14, 16, 24, 25) get part boxes, which the object's box routes to its panes; runs (node
 * type 21) become text runs. Kinds without a box of their own (oMath, oMathPara, bar, border box,
 * box, phantom) use a plain box, which draws their decoration itself.
 */
public final class BoxBuilder {

    /**
     * The box of the node with every box below it, laid out, so its bounds and axis can be read.
     */
    public final MathBox buildBox(MathNode math) throws Exception {
        ContextHolder context = new ContextHolder(math.getDocument2(), true);
        MathBox root = createBox(context, math, null);
        root.layoutOnce();
        return root;
    }

    private MathBox createBox(ContextHolder context, MathNode node, MathBox parent) throws Exception {
        // The factory adds the new box to its parent, which routes it to the pane it belongs in.
        MathBox box = NodeFactory2.create(node, parent, context);
        if (isPart(node.getStyle().getKind())) {
            box.partKind = 0;
        }
        for (Node5 child = node.getFirstChild(); child != null; child = child.getPreviousSiblingNode()) {
            if (child.getNodeType() == 33) {
                createBox(context, (MathNode) child, box);
            } else if (child.getNodeType() == 21) {
                TextRun6 run = (TextRun6) child;
                box.addChild(new TextRun(context, run.getText(), run.getRunProperties2()));
            }
        }
        return box;
    }

    /**
     * The argument kinds: deg, e, den, num, fName, lim, sub and sup.
     */
    private static boolean isPart(int kind) {
        switch (kind) {
            case 7:
            case 8:
            case 11:
            case 12:
            case 14:
            case 16:
            case 24:
            case 25:
                return true;
            default:
                return false;
        }
    }
}
