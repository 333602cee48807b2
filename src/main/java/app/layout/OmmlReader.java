/*
 * Builds a math element tree from OMML markup. readMath scans the children of the current m
 * element, hands oMath and oMathPara to parser routines that call back into openNode and
 * closeNode, and skips anything else. openNodeWithProperties makes the first node the root and
 * attaches each later one to the node on top of elementStack, so nesting follows the order of open
 * and close calls. The root is closed before it is returned.
 */
package app.layout;

import app.core.ReverseStack;
import app.core.StringIndexMap;

/**
 * Reads OMML token stream into an element tree.
 */
public final class OmmlReader extends BaseEffectReader implements PageListener {
    /** Known OMML tags. */
    public static final StringIndexMap MATH_TAGS = new StringIndexMap("oMath", "oMathPara", "rPr");
    /** Root element of the parsed tree. */
    public GroupNode2 rootElement;
    /** Stack for tracking nested element nodes. */
    public ReverseStack<GroupNode2> elementStack = new ReverseStack<>();
    /** Underlying XML reader. */
    public AbstractDocumentBuilder reader;
    /**
     * Initializes the reader.
     *
     * @param reader The XML reader
     */
    public OmmlReader(AbstractDocumentBuilder reader) {
        super();
        this.reader = reader;
    }
    /**
     * Reads an OMML math element.
     *
     * @param reader The XML reader
     * @return The element tree
     * @throws Exception If reading fails
     */
    public static GroupNode2 readMath(AbstractDocumentBuilder reader) throws Exception {
        OmmlReader ommlReader;

        ommlReader = new OmmlReader(reader);
        while (ommlReader.reader.getNumbering().containsChild("m")) {
            int index;

            // Index 0 and 1 select the math parsers; any other tag, including rPr at this level,
            // is skipped.
            index = MATH_TAGS.indexOf(ommlReader.reader.getNumbering().getText());
            switch (index) {
            case 0: // oMath
                OmmlReader2.parseMath(ommlReader);
                break;
            case 1: // oMathPara
                OmmlReader2.parseMathPara(ommlReader);
                break;
            default:
                BaseEffectReader.skipElement(ommlReader.reader.getNumbering());
                break;
            }
        }
        // When no math was found, an empty closed group is returned instead of null.
        if (ommlReader.rootElement == null) {
            GroupNode2 root = new GroupNode2(new IntPropertyNode());
            root.close();
            return root;
        }
        ommlReader.rootElement.close();
        return ommlReader.rootElement;
    }

    @Override
    public final XmlTokenReader getReader() {
        // The token reader is fetched from the builder on each call, not stored.
        return reader.getNumbering();
    }

    @Override
    public final AbstractDocumentBuilder getBuilder() {
        return reader;
    }

    @Override
    public final void readNonMathContent() throws Exception {
        CopyableNode2 element;

        // Non-math content is parsed as paragraph content and added to the node on top of the
        // stack; a null result is dropped.
        element = TextBodyParser.parseParagraphElement((DocumentParser)reader);
        if (element != null) {
            currentElement().addChild(element);
        }
    }

    @Override
    public final Countable createProperties() {
        return new ShapeProperties3();
    }

    @Override
    public final void readControlProperties(Countable props) throws Exception {
        // Only rPr children of ctrlPr are read, into props, which must be a ShapeProperties3 such
        // as createProperties makes; other children are skipped.
        while (reader.getNumbering().containsChild("ctrlPr")) {
            switch (MATH_TAGS.indexOf(reader.getNumbering().getText())) {
            case 2: // rPr
                TextBodyParser.parseRunProperties((ShapeProperties3)props, (DocumentParser)reader);
                break;
            default:
                reader.getNumbering().skipElement();
                break;
            }
        }
    }

    @Override
    public final void openNode(PropertyDefaults props) {
        openNodeWithProperties(props, new ShapeProperties3());
    }

    @Override
    public final void openNodeWithProperties(PropertyDefaults props, Countable elementProps) {
        GroupNode2 math;

        math = new GroupNode2(props, (ShapeProperties3)elementProps);
        if (currentElement() == null) {
            rootElement = math;
        } else {
            currentElement().addChild(math);
        }
        // Pushed after being attached, so later nodes nest inside it until closeNode pops it.
        elementStack.push(math);
    }

    @Override
    public final void closeNode() {
        elementStack.pop();
    }

    public final GroupNode2 currentElement() {
        // Returns null when nothing is open, which is how the first opened node is taken as the
        // root.
        if (elementStack.size() == 0) {
            return null;
        }
        return elementStack.peek();
    }
}
