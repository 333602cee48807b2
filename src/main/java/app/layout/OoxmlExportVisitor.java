package app.layout;

import java.util.HashMap;
import java.util.Map;

/**
 * The pass a save makes over the document before the writer runs: office math goes through the
 * math converter chosen for the target format (kept as it is where the writer handles math,
 * replaced by shapes elsewhere), and ruby runs go through EquationFieldWriter. finishSave puts
 * the document back as it was.
 */
public final class OoxmlExportVisitor extends DocumentVisitor {
    public ElementLayout context;
    public MathConverter converter;
    public EquationFieldWriter equations;
    /**
     * A ruby run mapped to the first node EquationFieldWriter put after it.
     */
    public HashMap<Node5, Node5> sharedMap = new HashMap<Node5, Node5>();

    /**
     * The writers of formats 20-27 (DOCX family), 31 (WordML) and 60-61 (ODF) write math
     * themselves; the RTF writer (30) writes it with a shape as its result; every other format
     * gets shapes in place of math.
     */
    public static MathConverter createConverter(Document2 document, int formatId) {
        switch (formatId) {
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 31:
            case 60:
            case 61:
                return new NoOpPass(document);
            case 30:
                return new FieldNestingHandler(document);
            default:
                return new MathConverter(document, formatId);
        }
    }

    /**
     * Walks the whole document of the save context.
     */
    public final void save(ElementLayout context) throws Exception {
        this.context = context;
        this.converter = createConverter(context.context, context.settings.getFormatId());
        this.equations = new EquationFieldWriter(this, context);
        context.context.accept(this);
    }

    /**
     * Math converted to a shape skips its children (1); otherwise they are visited (0).
     */
    @Override
    public int visitMathNodeStart(MathNode n) throws Exception {
        return converter.convertMath(n, this);
    }

    @Override
    public int visitMathNodeEnd(MathNode n) throws Exception {
        return converter.convertFallback(n, this);
    }

    /**
     * Only runs carrying ruby (property 885) are handed on.
     */
    @Override
    public int visitTextRun(TextRun6 n) throws Exception {
        if (n.getRunProperties2().getRaw(885) != null) {
            int before = equations.nodes.size();
            equations.processRun(n);
            if (equations.nodes.size() > before) {
                sharedMap.put(n, equations.nodes.get(before));
            }
        }
        return 0;
    }

    /**
     * Each shape made from math, with the math it stands for.
     */
    public final Map<DrawingElement, MathNode> getShapeMap() {
        return converter.getSourceMap();
    }

    /**
     * Each math node with the shape made from it.
     */
    public final Map<MathNode, DrawingShape> getStyleMap() {
        return converter.getShapeMap();
    }

    public final Map<Node5, Node5> getSharedMap() {
        return sharedMap;
    }

    /**
     * Puts the math back in place of its shapes and removes the nodes added for ruby runs.
     */
    public final void finishSave() {
        converter.restoreAll();
        equations.flushNodes();
    }
}
