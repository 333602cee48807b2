package app.layout;

/**
 * Builds the layout box tree of a math node and lays it out. Each math object gets the box of its
 * kind (the style kinds of PropertyDefaults' subclasses); its arguments (kinds 7, 8, 11, 12, 14,
 * 16, 24, 25) get part boxes, which the object's box routes to its panes; runs (node type 21)
 * become text runs. Kinds without a box of their own (bar, border box, box, phantom, oMath) use a
 * plain box, which draws their decoration itself.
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
        MathBox box = newBox(context, node, parent);
        for (Node5 child = node.getFirstChild(); child != null; child = child.getNextSiblingNode()) {
            if (child.getNodeType() == 33) {
                box.addChild(createBox(context, (MathNode) child, box));
            } else if (child.getNodeType() == 21) {
                TextRun6 run = (TextRun6) child;
                box.addChild(new TextRun(context, run.getText(), run.getRunProperties2()));
            }
        }
        return box;
    }

    private static MathBox newBox(ContextHolder context, MathNode node, MathBox parent) {
        switch (node.getStyle().getKind()) {
            case 1: // oMathPara: its equations one below the other
            case 9: // eqArr
                return new ColumnLayout(context, node);
            case 2: // acc
                return new TitledContainer(context, node);
            case 6: // d
                return new RowContainer(context, node);
            case 10: // f
                return new FractionLayoutBox(context, node);
            case 13: // func
                return new FunctionElement(context, node);
            case 15: // groupChr
                return new DropCapBlock(context, node);
            case 17: // limLow: the base above its limit
                return new LimitGroup(context, node, true);
            case 18: // limUpp: the limit above its base
                return new LimitGroup(context, node, false);
            case 19: // m
                return new TableLayout4(context, node);
            case 20: // mr, a row of the matrix box it lies in
                return new RowBox(context, (TableLayout4) parent, node);
            case 21: // nary
                return new MathNaryLayout(context, node);
            case 23: // rad
                return new Radical(context, node);
            case 26: // sPre
            case 27: // sSub
            case 28: // sSubSup
            case 29: // sSup
                return new SplitLayout(context, node);
            case 7: // deg
            case 8: // e
            case 11: // den
            case 12: // num
            case 14: // fName
            case 16: // lim
            case 24: // sub
            case 25: // sup
                return new MathBox(context, node, (byte) 0);
            default:
                return new MathBox(context, node);
        }
    }
}
