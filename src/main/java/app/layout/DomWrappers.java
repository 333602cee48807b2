/*
 * Adapts the layout tree's Node5 nodes to the W3C DOM Node interface so that a standard XPath
 * evaluator can query them. selectNode wraps its start node in a NodeWrapper with a fresh cache,
 * compiles the query after stripEmptyBrackets, and maps the matched DomNode back to its Node5
 * through getSource. Each NodeWrapper registers itself in its cache when it is built, and every
 * navigation method goes through wrap. As a result, a given Node5 has one wrapper per cache. Child
 * lists are exposed through NodeListWrapper, which wraps each item only when it is accessed.
 */
package app.layout;

import java.util.HashMap;
import java.util.Map;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import app.core.DomNode;
import app.core.XmlUtils;
import app.core.XmlUtils2;

public final class DomWrappers {

    /**
     * Returns the cached wrapper when there is one; otherwise it builds a NodeWrapper, whose
     * constructor stores itself in this cache, so a later call for the same node returns that
     * instance. Null maps to null, which lets the parent, sibling and child accessors return null
     * at the edges of the tree.
     */
    public static DomNode wrap(Node5 node, Map<Node5, DomNode> cache) {
        if (node == null) {
            return null;
        }
        if (cache.containsKey(node)) {
            return cache.get(node);
        } else {
            return new NodeWrapper(node, cache);
        }
    }

    public static Node5 selectNode(Node5 node, String query) {
        if (query == null) {
            return null;
        } else {
            try {
                query = XmlUtils2.stripEmptyBrackets(query);
                XPath xpathEvaluator = XmlUtils.getXPathFactory().newXPath();
                // The start wrapper gets its own new cache, so wrappers made during one query are
                // not shared with any other query.
                DomNode selectedNode = (DomNode) xpathEvaluator.compile(query)
                        .evaluate(new NodeWrapper(node), XPathConstants.NODE);
                // The evaluator returns one of the wrappers it reached, so getSource yields the
                // underlying Node5; when nothing matches, the result is null.
                return (Node5) (selectedNode != null ? selectedNode.getSource()
                        : null);
            } catch (XPathExpressionException e) {
                // A query that fails to compile or evaluate is rethrown as an unchecked exception.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Read-only NodeList view over a NodeCollection: the length and indexing delegate to the
     * collection, and each item is wrapped on demand through the shared cache.
     */
    public static final class NodeListWrapper implements NodeList {
        public final NodeCollection collection;
        public final Map<Node5, DomNode> cache;

        public NodeListWrapper(NodeCollection collection, Map<Node5, DomNode> cache) {
            if (collection == null) {
                throw new IllegalArgumentException("Collection cannot be null");
            } else {
                this.collection = collection;
                this.cache = cache;
            }
        }

        @Override
        public final int getLength() {
            return collection.getCount();
        }

        @Override
        public final Node item(int index) {
            return wrap(collection.getNodeAt(index), cache);
        }

    }

    /**
     * DOM facade over one Node5. The name, element flag, base URI, child flag and child list are
     * fixed in the constructor, while parent, sibling and child lookups are wrapped lazily through
     * the cache.
     */
    public static final class NodeWrapper extends DomNode {
        public final Node5 node;
        public final String baseUri;
        public final String nodeName;
        public final boolean isElement;
        public final ParentNode element;
        public boolean childFlag;
        public final Map<Node5, DomNode> cache;
        public NodeListWrapper childList;

        public NodeWrapper(Node5 node) {
            this(node, new HashMap());
        }

        public NodeWrapper(Node5 node, Map<Node5, DomNode> cache) {
            if (node == null) {
                throw new IllegalArgumentException("Node");
            } else if (cache == null) {
                throw new IllegalArgumentException("Cache");
            } else {
                this.node = node;
                this.cache = cache;
                // The node name, local name and tag name all report the simple name of the node's
                // Java class.
                this.nodeName = node.getClass().getSimpleName();
                boolean isContainer = node instanceof ParentNode;
                this.isElement = isContainer;
                this.element = (ParentNode) (this.isElement ? node : null);
                // Only a Document2 supplies a base URI; every other node reports null.
                this.baseUri = node instanceof Document2 ? ((Document2) node).getBaseUri() : null;
                // Non-container nodes keep childFlag false and childList null, so getChildNodes
                // returns null for them.
                if (isContainer) {
                    this.childFlag = this.element.hasLastChild();
                    this.childList = new NodeListWrapper(this.element.getChildIterator(), cache);
                }

                // Registering here is what lets wrap reuse this instance. getDocumentElement
                // depends on it, because wrapNode(node) then returns this same wrapper.
                cache.put(node, this);
            }
        }

        @Override
        public final Object getSource() {
            return node;
        }

        public final DomNode wrapNode(Node5 n) {
            return wrap(n, cache);
        }

        @Override
        public final String getBaseURI() {
            return baseUri;
        }

        /**
         * Cloning returns this same wrapper; nothing is copied through this view.
         */
        @Override
        public final Node cloneNode(boolean deep) {
            return this;
        }

        @Override
        public final NodeList getChildNodes() {
            return childList;
        }

        @Override
        public final Element getDocumentElement() {
            return wrapNode(node);
        }

        @Override
        public final Node getFirstChild() {
            return isElement ? wrapNode(element.getFirstChild()) : null;
        }

        @Override
        public final Node getLastChild() {
            return isElement ? wrapNode(element.getLastChild()) : null;
        }

        @Override
        public final String getLocalName() {
            return nodeName;
        }

        @Override
        public final Node getNextSibling() {
            return wrapNode(node.getNextSiblingNode());
        }

        @Override
        public final String getNodeName() {
            return nodeName;
        }

        /**
         * getNodeType reports DOM type 9 (document) for the two listed source types and DOM type 1
         * (element) for all others.
         */
        @Override
        public final short getNodeType() {
            // Node types 1 and 29 are exposed as documents, all others as elements
            int type = node.getNodeType();
            if (type != 1 && type != 29) {
                return 1;
            } else {
                return 9;
            }
        }

        @Override
        public final String getNodeValue() throws DOMException {
            return node.getText();
        }

        @Override
        public final Document getOwnerDocument() {
            return wrapNode(node.getDocument2());
        }

        @Override
        public final Node getParentNode() {
            return wrapNode(node.getParent());
        }

        @Override
        public final Node getPreviousSibling() {
            return wrapNode(node.getPreviousSiblingNode());
        }

        @Override
        public final String getTagName() {
            return nodeName;
        }

        @Override
        public final String getTextContent() throws DOMException {
            return node.getText();
        }

        @Override
        public final boolean hasChildNodes() {
            return childFlag;
        }

        /**
         * Equality here is identity of the wrapped Node5, not a structural comparison.
         */
        @Override
        public final boolean isEqualNode(Node node) {
            return this.isSameNode(node);
        }

        @Override
        public final boolean isSameNode(Node node) {
            if (node instanceof DomNode) {
                // Two DomNodes count as the same node when they wrap the same Node5 instance, even
                // if they were built under different caches.
                return (this.node == ((DomNode) node).getSource());
            } else {
                return (this == node);
            }
        }
    }

}
