/*
 * Evaluates a field whose arguments are either character codes or node ranges, and builds the
 * field's result from the collected nodes or from an error text. parseField reads each argument
 * run of the field's result part. A run that gives a character code is turned into a text run
 * through appendDigit; any other run is copied as a range. All copying goes through a NodeMapper,
 * which copies ranges into a detached block and records source-copy pairs through visitPair. At
 * the end, collectResult merges adjacent formulas in that block. fixFieldBounds and
 * stripBoundaryChar trim the outer characters of copied symbol runs.
 */
package app.layout;

import app.core.CacheUtil;
import app.core.CharUtil;
import app.core.ComponentLocator;
import app.core.StringUtils;
import app.core.Text2;
import java.util.HashMap;
import java.util.Iterator;

public final class FieldParser2 {
    public ContentNode2 document;
    /**
     * Set by the first argument that cannot be used; parsing stops there and parseField returns an
     * ExportTask that carries this text.
     */
    public String errorMessage;
    /**
     * Set only when the mapper has applied at least one range.
     */
    public NodeRange3 resultRange;

    public FieldParser2(ContentNode2 document) {
        this.document = document;
    }

    public static RangeHolder parseField(ContentNode2 fieldNode) throws Exception {
        if (fieldNode.getType() != 35) {
            fieldNode.getType();
        }
        FieldParser2 scanner = new FieldParser2(fieldNode);
        scanner.errorMessage = null;
        scanner.resultRange = null;
        // The result part is reparsed before its arguments are iterated.
        scanner.document.getResultPart().reparse();
        // The mapper's scratch block holds a shallow clone of the enclosing table of the field
        // start.
        NodeMapper collector = new NodeMapper(scanner.document.getStart().getDocument(), scanner.document.getStart().getEnclosingTable());
        Iterator<MathTextRun> boundsIterator = scanner.document.getResultPart().getArguments().iterator();
        while (true) {
            // Codes: 0 a character was parsed, 1 the run is not a hex code, 2 a bare "0x" or a
            // failed decimal parse, 3 a failed hex parse, 4 the code is a carriage return.
            int parseResult = 0;
            if (!boundsIterator.hasNext()) {
                // If no range was ever applied, resultRange stays null and an empty ImageCommand
                // is returned.
                if (!collector.isFirst()) {
                    scanner.resultRange = collector.collectResult();
                }
                break;
            }
            MathTextRun boundsNode = boundsIterator.next();
            // Runs that are symbol starts or right-to-left are copied as ranges and never read as
            // codes.
            if (boundsNode.isSymbolStart() || boundsNode.isRightToLeft()) {
                fixFieldBounds(collector, boundsNode);
            } else {
                LastChar nextChar = new LastChar();
                String rawText = boundsNode.toPlainText();
                if (!StringUtils.startsWithIgnoreCase(rawText, "0x")) {
                    parseResult = 1;
                } else if (rawText.length() == 2) {
                    parseResult = 2;
                } else {
                    // At most four hex digits after the prefix are read: "0xA" parses "A", "0x41"
                    // parses "41", and "0x1F600" parses only "1F60".
                    int tmpParam = CharUtil.parseHex(rawText.substring(2, Math.min(rawText.length() - 2, 4) + 2));
                    parseResult = appendDigit(tmpParam, 3, nextChar);
                }
                if (parseResult == 1) {
                    // Text that does not begin with a digit stays code 1 and is handled as
                    // content. Otherwise up to three decimal digits are parsed, so "65" yields 'A'
                    // and "1234" is read as "123".
                    if (!StringUtils.hasText(rawText) || !StringUtils.isDigitCode(rawText.charAt(0))) {
                        parseResult = 1;
                    } else {
                        rawText = rawText.length() > 3 ? rawText.substring(0, 3) : rawText;
                        int digitValue = CharUtil.parseInt(rawText);
                        parseResult = appendDigit(digitValue, 2, nextChar);
                    }
                }
                // Code 0 appends the parsed character as a new text run.
                if (parseResult == 0) {
                    collector.append(new TextRun6(scanner.document.getStart().getDocument(), nextChar.toString()));
                } else if (parseResult == 1) {
                    Row docTable = null;
                    // Takes the first node of type 5 in the run's range, cast to Row, as a table
                    // whose cells supply content.
                    Iterator<Node5> nodeIterator = boundsNode.getStyleValue().iterator();
                    while (true) {
                        if (!nodeIterator.hasNext()) {
                            break;
                        }
                        Node5 tmpNode = nodeIterator.next();
                        if (tmpNode.getNodeType() == 5) {
                            docTable = (Row) tmpNode;
                            break;
                        }
                    }
                    if (docTable != null) {
                        // Table content is copied only once the mapper already holds something; as
                        // the first argument, a table is dropped.
                        if (!collector.isFirst()) {
                            DocumentElement wrapper = new DocumentElement(scanner.document.getStart().getDocument());
                            for (ShapeNode6 row : docTable.getRows()) {
                                for (ContentNode4 cellNode : row.getChildList()) {
                                    Iterator<Node5> rteIterator = new NodeRange3(cellNode, cellNode).iterator();
                                    while (rteIterator.hasNext()) {
                                        Node5 tmpNode2 = rteIterator.next();
                                        // Only FieldNode2 nodes inside the cells are kept. They
                                        // are shallow-cloned into one wrapper, whose first and
                                        // last child bound the range that is applied.
                                        if (tmpNode2 instanceof FieldNode2) {
                                            Node5 clonedBounds = tmpNode2.cloneNode(false);
                                            wrapper.appendChild(clonedBounds);
                                        }
                                    }
                                }
                            }
                            if (wrapper.hasLastChild()) {
                                NodeRange3 tableBounds = new NodeRange3(wrapper.getFirstChild(), wrapper.getLastChild());
                                collector.applyRange(tableBounds);
                            }
                        }
                    } else {
                        fixFieldBounds(collector, boundsNode);
                    }
                } else if (parseResult == 2) {
                    scanner.errorMessage = "Error! Digit expected.";
                    break;
                } else if (parseResult == 3) {
                    scanner.errorMessage = "Error! Not a valid Hex digit.";
                    break;
                } else if (parseResult != 4) {
                    // Codes outside 0 to 4 are rejected.
                    throw new IllegalArgumentException("Parameter name: errorResult");
                } else {
                    scanner.errorMessage = "Error! Cannot insert return character.";
                    break;
                }
            }
        }
        String errorMessage1 = scanner.errorMessage;
        // An error takes priority over the result, so ranges gathered before the failing argument
        // are discarded.
        if (errorMessage1 != null) {
            return new ExportTask(scanner.document, errorMessage1);
        }
        NodeRange3 nodeRange1 = scanner.resultRange;
        if (nodeRange1 != null) {
            return new ImageCommand(scanner.document, new DocumentPartWrapper(nodeRange1));
        }
        return new ImageCommand(scanner.document, "");
    }

    /**
     * Integer.MIN_VALUE marks a failed parse and yields defaultRes. Otherwise the code is narrowed
     * to a char, which keeps only its low 16 bits: 65 gives 'A' and 13 gives '\r', which is
     * rejected with 4.
     */
    public static int appendDigit(int units, int defaultRes, LastChar nextChar) {
        if (units == Integer.MIN_VALUE) {
            return defaultRes;
        }
        nextChar.setValue((char) units);
        if (nextChar.getValue() == '\r') {
            return 4;
        }
        return 0;
    }

    /**
     * Removes the first character (isStart) or the last character of the run's text when it is an
     * identifier character; a null run or empty text is left alone.
     */
    public static void stripBoundaryChar(TextRun6 textNode, boolean isStart) {
        int charIndex;
        if (textNode != null && !Text2.isNullOrEmpty(textNode.getText())) {
            if (isStart) {
                charIndex = 0;
            } else {
                charIndex = textNode.getText().length() - 1;
            }
            if (!FieldScanner2.isIdentifierChar(textNode.getText().charAt(charIndex))) {
                return;
            }
            textNode.setText(Text2.removeRange(textNode.getText(), charIndex, 1));
        }
    }

    /**
     * Copies the run's whole range first. For symbol-start runs it then uses the source-to-copy
     * map to find the copies of the range's start and end nodes, and trims the outer character of
     * each.
     */
    public static void fixFieldBounds(NodeMapper collector, MathTextRun boundsNode) throws Exception {
        collector.applyRange(boundsNode.getStyleValue());
        if (!boundsNode.isSymbolStart()) {
            return;
        }
        TextRun6 textNode = ComponentLocator.tryCast(collector.lookup(boundsNode.getStyleValue().getStart().getNode()), TextRun6.class);
        TextRun6 labelText = ComponentLocator.tryCast(collector.lookup(boundsNode.getStyleValue().getEnd().getNode()), TextRun6.class);
        stripBoundaryChar(textNode, true);
        stripBoundaryChar(labelText, false);
    }

    /**
     * Holds the one character produced by appendDigit; it starts as '\0'.
     */
    public static final class LastChar {
        public char value = '\0';

        public char getValue() {
            return this.value;
        }

        public void setValue(char newValue) {
            this.value = newValue;
        }

        @Override
        public String toString() {
            char c = this.value;
            return Character.toString(c);
        }
    }

    /**
     * Copies node ranges into a detached block and, through visitPair, records every source node
     * with its copy in both directions.
     */
    public static final class NodeMapper implements PairVisitor2 {
        public Document3 _document;
        /**
         * _map goes from a source node to its copy and serves lookup; _remap goes from a copy back
         * to its source and serves collectResult.
         */
        public HashMap<Node5, Node5> _map = new HashMap<>();
        public HashMap<Node5, Node5> _remap = new HashMap<>();
        /**
         * Stays true until applyRange first runs; append also runs it.
         */
        public boolean _firstCollection = true;
        /**
         * Insertion anchor: the empty text run inside the cloned element. Ranges that take no
         * formula path are copied here.
         */
        public Node5 _output;
        public Node5 _start;

        @Override
        public void visitPair(Node5 sourceNode, Node5 targetNode) {
            this._map.put(sourceNode, targetNode);
            this._remap.put(targetNode, sourceNode);
        }

        /**
         * Builds the chain: block, simple node, shallow clone of the given element, empty text
         * run. The block is the root of the result and the text run is the anchor.
         */
        public NodeMapper(Document3 document, DocumentElement field) {
            TextRun6 emptyText = new TextRun6(document);
            DocumentElement newPara = (DocumentElement) field.cloneNode(false);
            ParentNode newSim = new SimpleNode(document);
            DocumentNode newBlock = new DocumentNode(document);
            newBlock.appendChild(newSim);
            newSim.appendChild(newPara);
            newPara.appendChild(emptyText);
            this._output = emptyText;
            this._document = document;
            this._start = newBlock;
        }

        /**
         * Finds the nearest type-33 ancestor and returns its top ancestor, or null when the node
         * has no such ancestor.
         */
        public static MathNode getChildSetting(Node5 childNode) {
            ParentNode ancestorMath = childNode.getAncestorByType(33);
            if (ancestorMath == null) {
                return null;
            }
            return ((MathNode) ancestorMath).findTopAncestor();
        }

        public boolean isFirst() {
            return this._firstCollection;
        }

        public void append(Node5 node) throws Exception {
            // The node is placed in a new element and then copied as a one-node range.
            new DocumentElement(this._document).appendChild(node);
            applyRange(new NodeRange3(node, node));
        }

        public Node5 lookup(Node5 node) {
            return CacheUtil.getOrNull(this._map, node);
        }

        public void applyRange(NodeRange3 bounds) throws Exception {
            boolean success = false;
            this._firstCollection = false;
            // The formula path is taken only when both ends share one top formula and one parent;
            // otherwise the range is copied straight at _output.
            MathNode startNode = getChildSetting(bounds.getStart().getNode());
            MathNode endNode = getChildSetting(bounds.getEnd().getNode());
            if (startNode != endNode) {
                startNode = null;
            }
            if (startNode != null && bounds.getStart().getNode().getParent() == bounds.getEnd().getNode().getParent()) {
                ParentNode stubNode = null;
                Node5 mathSlot = null;
                ParentNode curNode = bounds.getStart().getNode().getParent();
                ParentNode newGroup;
                while (true) {
                    // Walks from the shared parent up to the top formula and shallow-clones each
                    // level, with this mapper as callback so the pairs are recorded. Each clone is
                    // nested into the clone one level up: for a parent P directly inside formula
                    // F, clone P' is appended into F'.
                    newGroup = (ParentNode) curNode.cloneNodeWithCallback(false, this);
                    if (mathSlot == null) {
                        // A placeholder text run in the innermost clone serves as the output
                        // anchor for apply; it is removed once the copy is made.
                        mathSlot = newGroup.appendChild(new TextRun6(this._document));
                    }
                    if (stubNode != null) {
                        newGroup.appendChild(stubNode);
                    }
                    if (curNode == startNode) {
                        break;
                    }
                    curNode = curNode.getParent();
                    stubNode = newGroup;
                }
                // Only the outermost clone, the copy of the top formula, is inserted before the
                // anchor.
                this._output.getParent().insertBefore(newGroup, this._output);
                apply(bounds, mathSlot);
                mathSlot.removeFromParent();
                success = true;
            }
            if (success) {
                return;
            }
            apply(bounds, this._output);
        }

        public void apply(NodeRange3 bounds, Node5 output) throws Exception {
            // Copies through NodeChainResolver with this mapper as the pair visitor, so every
            // copied node is recorded in _map and _remap.
            NodeChainResolver.runWithFlags(bounds, output, null, this, 6);
        }

        /**
         * Merges each formula into the preceding sibling formula when both came from the same
         * source node or when the formula is nested. Its children move to the end of the
         * sibling, and the emptied formula is removed. Returns a range covering the whole block.
         */
        public NodeRange3 collectResult() {
            for (Node5 tmpNode : IdFilteredCollector.collectMatching(new NodeRange3(this._start, this._start), 33)) {
                MathNode formula = (MathNode) tmpNode;
                MathNode previous = ComponentLocator.tryCast(formula.getPreviousSiblingNode(), MathNode.class);
                // Formulas whose copies map back to the same source are joined. A formula missing
                // from _remap looks up as null, so two such neighbours are joined as well.
                if (previous != null && (this._remap.get(formula) == this._remap.get(previous) || formula.isNested())) {
                    // The children are taken as an array before they are moved to previous.
                    for (Node5 chNode : formula.getChildIterator().toArray2()) {
                        previous.appendChild(chNode);
                    }
                    formula.removeFromParent();
                }
            }
            return new NodeRange3(this._start, this._start);
        }
    }
}
