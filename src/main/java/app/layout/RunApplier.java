/*
 * Moves named nodes out of a field's range and puts them back later, keeping their sibling
 * distance from the field's enclosing type-8 element. readRuns works only for a field of type 13:
 * through a collector built with ids 9 and 10, it gathers each node whose name was registered with
 * addName, with that distance. applyRuns reinserts the spans and records the nodes, so that
 * refreshNodes can detach them again.
 */
package app.layout;

import app.core.ListUtils;
import java.util.ArrayList;

public final class RunApplier {

	/**
	 * Pairs a node with the number of significant-sibling steps from the range start's type-8
	 * ancestor to the node's own; length holds that step count.
	 */
	public static final class Span {
		
		public Node5 node;
		public int length;
		
		public Span(Node5 item, int count) {
			node = item;
			length = count;
		}
		
		public final Node5 getNode() {
			return node;
		}
		
		public final int getLength() {
			return length;
		}
	}
	
	public static final class SpanCollector extends IdFilteredCollector {
	
		public DocumentElement root;
		public ArrayList<String> names;
		public ArrayList<Integer> indices;
		
		public SpanCollector(NodeRange3 nodeRange, ArrayList<String> names) {
			super(nodeRange, new int[]{9, 10});
			indices = new ArrayList<>();
			this.names = names;
			// Type-8 ancestor of the range start, the reference point that every step count in
			// accept is measured from.
			root = (DocumentElement)nodeRange.getStart().getNode().getAncestorByType(8);
		}
		
		@Override
		public final boolean accept() {
			// Nodes whose name is not registered are skipped. Accepted ones record how many
			// previous-non-empty-sibling steps lead from their type-8 child to root, so root must lie
			// before it.
			NamedItem item = (NamedItem)current();
			if (names.indexOf(item.getName()) == -1)
				return false;
			
			DocumentElement node = (DocumentElement)current().getAncestorByType(8);
			int index = 0;
			
			root.getParent();
			node.getParent();
			while (node != root) {
				node = (DocumentElement)node.getPreviousSignificantSibling();
				index++;
			}
			// Indices are appended in the order nodes are accepted; collectSpans relies on that
			// order to pair them with the collected list by position.
			ListUtils.addAndGetIndex(indices, index);
			return true;
		}
		
		public static Span[] collectSpans(NodeRange3 nodeRange, ArrayList<String> names) {
			SpanCollector enumerator = new SpanCollector(nodeRange, names);
			ArrayList<Node5> list = enumerator.collectNodes();
			
			list.size();
			enumerator.indices.size();
			
			// Example: nodes A and B accepted with distances 0 and 2 give the spans (A, 0) and (B,
			// 2).
			Span[] spans = new Span[list.size()];
			int index;
			for (int i = 0, ub = list.size(); i < ub; i++) {
				Node5 node = list.get(i);
				index = enumerator.indices.get(i);
				spans[i] = new Span(node, index);
			}
			return spans;
		}
	}

	public Span[] runs;
	public ArrayList<Node5> nodes;
	public ArrayList<String> names;
	
	public RunApplier() {
		names = new ArrayList<>();
		nodes = new ArrayList<>();
	}
	
	public final void addName(String name) {
		ListUtils.addAndGetIndex(names, name);
	}
	
	/**
	 * Detaches every node that applyRuns placed and that still has a parent; the list itself is
	 * not cleared.
	 */
	public final void refreshNodes() {
		for (Node5 node : nodes) {
			if (node.getParent() != null)
				node.removeFromParent();
		}
	}
	
	public final void applyRuns(ContentNode2 field) {
		// Nothing to do when readRuns found no spans or the field was not of type 13.
		if (runs == null || runs.length == 0)
			return;
		
		field.ensureSeparator(false);
		DocumentElement topElement = (DocumentElement)field.getPosition().getAncestorByType(8);
		
		// Runs are applied from last to first. Each insert into the top element lands directly
		// after the field position, so going backwards keeps the original order among runs with
		// offset 0.
		for (int i = runs.length - 1; i >= 0; i--) {
			Span run = runs[i];
			int index = run.getLength();
			// Each run is placed relative to the top element, walking forward by its offset
			DocumentElement targetNode = topElement;
			// Stops at the last sibling, so an offset larger than the number of following
			// siblings clamps to it.
			for (int j = 0; j < index && targetNode.getNextSignificantSibling() != null; j++) {
				targetNode = (DocumentElement)targetNode.getNextSignificantSibling();
			}
			
			Node5 valueNode = run.getNode();
			targetNode.insertAfter(valueNode, targetNode == topElement ? field.getPosition() : null);
			ListUtils.addAndGetIndex(nodes, valueNode);
		}
	}
	
	public final void readRuns(ContentNode2 field) {
		// Cleared first, so a field of another type leaves no spans from an earlier call.
		runs = null;
		if (field.getType() != 13) 
			return;
		
		runs = SpanCollector.collectSpans(new NodeRange3(
				field.getPosition(), field.getEndMarker())
				, names);
	}
}
