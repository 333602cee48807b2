/*
 * Walks a shape-definition tree and builds a LayoutNode11 tree from it. start takes the document
 * point as context, computes contextValues and visits the configuration settings as the root
 * section; visitSection creates a node per section and makes it current while its children are
 * visited, and the other visits fill in that current node. visitShapeGroup and visitFieldCode
 * decide which children are visited, and the group visit swaps currentContext per selected node
 * and restores it afterwards.
 */
package app.layout;

import app.core.CharUtil;
import java.util.ArrayList;

/**
 * Visits shape tree.
 * 
 * @see ElementVisitor2
 */
public final class ShapeTreeVisitor implements ElementVisitor2 {

	/**
	 * Builds a LayoutNode11 tree from the shape tree; start must run first, because the other
	 * visits use currentNode and currentContext.
	 */
	public ShapeContext evaluator;

	public StyledNode currentContext;

	public LayoutNode11 currentNode;

	public LayoutNode11 rootNode;

	public PropertyStore contextValues;

	public ShapeTreeVisitor(ShapeContext evaluator2) {
		super();
		this.evaluator = evaluator2;
	}

	/**
	 * Falls back to a fresh empty PropertyStore when the node, its border or its document info is
	 * missing, so callers never receive null.
	 */
	public static PropertyStore contextOf(StyledNode p) {
		if (((p == null) || (p.getBorder() == null)) || (p.getBorder().getDocumentInfo() == null)) {
			return new PropertyStore();
		} else {
			return p.getBorder().getDocumentInfo();
		}
	}

	@Override
	public final void visitTextNode(TextNode2 n) {
		currentNode.setConnection(n);
	}

	@Override
	public final void visitShapeGroup(ShapeGroup2 g) {
		// Each selected node becomes the context for one full pass over the group's children, so
		// two selected nodes visit every child twice.
		ArrayList<StyledNode> lst = evaluator.getStyleBuilder().selectNodes(g.getFrame(), currentContext);
		StyledNode saved = currentContext;
		for (StyledNode s : lst) {
			currentContext = s;
			Element3[] b = g.getChildren();
			for (Element3 u : b) {
				(u).accept(this);
			}
		}
		currentContext = saved;
	}

	@Override
	public final void visitSection(SectionNode n) {
		LayoutNode11 node;
		StyledNode sample = evaluator.getTree().findPointByRef(currentContext.getParentStyle(), n.getTitle());
		node = new LayoutNode11(currentContext, sample, n, evaluator);
		node.setShapes(new ArrayList<>());
		node.getShapes().add(currentContext);
		node.setConnectionPoints(ShapeTreeVisitor.contextOf(sample), contextValues);
		// The first section visited, from start, becomes the root; later ones attach to whichever
		// node is current.
		if (currentNode == null) {
			rootNode = node;
		} else {
			currentNode.addChild(node);
		}
		// Restoring currentNode afterwards keeps later sibling sections attached to the same
		// parent once a nested section returns.
		LayoutNode11 saved = currentNode;
		currentNode = node;
		Element3[] b = n.getChildren();
		for (Element3 u : b) {
			(u).accept(this);
		}
		currentNode = saved;
	}

	@Override
	public final void visitPropertyStore(PropertyStore m) {
		currentNode.connectToEnd(m);
	}

	@Override
	public final void visitEmptyItemList(EmptyItemList l) {
		currentNode.setLayoutInfo(l);
	}

	@Override
	public final void visitElementArray(ElementArray u) {
		currentNode.setTextBody(u);
	}

	@Override
	public final void visitControlWord(ControlWord n) {
		currentNode.initShapeLayout(n);
	}

	@Override
	public final void visitFieldCode(FieldCode n) {
		for (ShapeInfo opt : n.getParts()) {
			int functionValue = evaluator.getTextBuilder().createFunction(opt.getColumnCount(), opt.getGridSpan(), opt.getProperties(), currentNode, currentContext);

			boolean matches = false;
			String text = opt.getAltText();

			int compareValue = 0;
			// The alt text is parsed by the first test that accepts it, in this order; text that
			// none accepts throws.
			if (CharUtil.isNumeric(text)) {
				compareValue = CharUtil.parseInt(text);
			} else if (CharUtil.isBooleanWord(text)) {
				compareValue = CharUtil.isTrueWord(text) ? 1 : 0;
			} else if (AttrValues.isValidDirection(text)) {
				compareValue = AttrValues.parseDirection(text);
			} else if (AttrValues.isValidHang(text)) {
				compareValue = AttrValues.parseHang(text);
			} else if (AttrValues.isValidKind(text)) {
				compareValue = AttrValues.parseBranchMode(text);
			} else if (AttrValues.isValidLevel(text)) {
				compareValue = AttrValues.parseLevelMode(text);
			} else if (AttrValues.isValidMatch(text)) {
				compareValue = AttrValues.parseMatchMode(text);
			} else {
				throw new IllegalStateException("Unexpected function value.");
			}

			// Row count selects the comparison with the function value on the left: value 3, alt
			// text "2" and row count 2 test 3 >= 2 and match.
			switch (opt.getRowCount()) {
				case 0:
					matches = functionValue == compareValue;
					break;
				case 1:
					matches = functionValue > compareValue;
					break;
				case 2:
					matches = functionValue >= compareValue;
					break;
				case 3:
					matches = functionValue < compareValue;
					break;
				case 4:
					matches = functionValue <= compareValue;
					break;
				case 5:
					matches = functionValue != compareValue;
					break;
				default:
					throw new IllegalStateException("Unexpected function operator.");
			}
			// Only the first matching part's shapes are visited; the target's styles are visited
			// only when no part matches.
			if (matches) {
				visitAll(opt.getShapes());
				return;
			}
		}
		if (n.getTarget() != null) {
			visitAll(n.getTarget().getStyles());
		}
	}

	@Override
	public final void visitContentElement(ContentElement d) {
		currentNode.setShapes(evaluator.getStyleBuilder().selectNodes(d.getContent(), currentContext));
	}

	public final LayoutNode11 start() {
		// contextValues is computed once here, from the point found for the settings title, and is
		// passed to every node's setConnectionPoints.
		currentContext = evaluator.getTree().getDocumentPoint();
		contextValues = ShapeTreeVisitor.contextOf(evaluator.getTree().findPointByRef(currentContext.getParentStyle(), evaluator.getConfig().getSettings().getTitle()));
		visitSection(evaluator.getConfig().getSettings());
		return rootNode;
	}

	public final void visitAll(Element3[] units) {
		if (units == null) {
			return;
		}
		for (Element3 u : units) {
			(u).accept(this);
		}
	}

}
