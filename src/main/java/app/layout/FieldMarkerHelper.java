/*
 * Unlinks fields from the node tree or removes them outright, inserting text runs where the field
 * boundaries would otherwise run words together. walkField is the main path. A field with no end
 * is left alone, and a bidi field is deferred or removed. A field with neither a result nor an
 * instruction that can be evaluated is removed with extractFieldStart. Any other field runs its
 * instruction and the given action, gets separators, and has its start-to-position range and end
 * marker removed. Separators form a mask: exactly 1 means quote marks on both sides, while 2 and 4
 * flag word-separator runs at the end and the start.
 */
package app.layout;

import app.core.CharUtils;
import app.core.ComponentLocator;
import app.core.StringUtils;

public final class FieldMarkerHelper {
	/**
	 * This walks siblings away from the marker: forwards when the node type is 24, backwards
	 * otherwise. Special blocks and empty text runs are passed over. Reaching the end of the
	 * siblings counts as an edge.
	 */
	public static boolean hasWordEdge(Node5 convCtx) {
		boolean isLeft = convCtx.getNodeType() == 24;
		Node5 ownerNode = convCtx;
		while((ownerNode = ownerNode.getSiblingByDirection(isLeft)) != null) {
			if (NodeUtils2.isSpecialBlock(ownerNode)) {
				continue;
			}

			switch(ownerNode.getNodeType()) {
			case 21:
				String text = ownerNode.getText();
				if (StringUtils.hasText(text)) {
					// The first character is checked when walking forward and the last when
					// walking back. Example: a neighbour text of " x" gives a space, so the side
					// counts as an edge.
					char ch = text.charAt(isLeft ? 0 : text.length() - 1);
					if (FieldScanner2.isIdentifierChar(ch) || CharUtils.isWhitespace(ch)) {
						return true;
					}

					return false;
				}
				// Empty text runs are passed over, and the walk goes on to the next sibling.
				continue;
			case 22:
			case 23:
			case 24:
				return true;
			default:
				return false;
			}
		}

		return true;
	}

	public static void processNode(ContentNode2 currentField) throws Exception {
		// Uses an action that does nothing and removal mode 1.
		walkField(currentField, NoOpListener.INSTANCE, 1);
	}

	public static Node5 extractFieldStart(ContentNode2 currentField) throws Exception {
		// A field without an end is left unchanged and yields null.
		if (currentField.isMissingEnd()) {
			return null;
		} else {
			insertSeparators(currentField, 0);
			// The node after the end marker is captured before the range is removed; when there is
			// none, the start's parent is used.
			Node5 node = currentField.getEndMarker().getNextSiblingNode();
			if (node == null) {
				node = currentField.getStart().getParent();
			}

			RangeRemover.removeRangeInclusive(currentField.getStart(), currentField.getEndMarker());
			notifyFieldState(currentField, true);
			return node;
		}
	}

	public static boolean needsStartMarker(int separators) {
		return isOuterMarker(separators) || hasTrailingMark(separators);
	}

	public static boolean needsEndMarker(int separators) {
		return isOuterMarker(separators) || hasLeadingMark(separators);
	}

	public static void notifyFieldState(ContentNode2 field, boolean added) {
		if (field.hasContainer()) {
			field.getDocument().markDirty(field.getContainer());
		}

	}

	public static void insertSeparators(ContentNode2 field, int mode) {
		int separators;
		// No separators are added when the field has no container, when the container is detached,
		// or when the container's first child has context type 34.
		if (!field.hasContainer() || field.getContainer().isDetached() || field.getContainer().getFirstChild().getContext().getType() == 34) {
			separators = 0;
		} else if (mode == 0) {
			separators = 1;
		} else {
			String displayText = field.getDisplayText();
			// A single word is checked side by side. With no edge at either end, separators
			// becomes 2 | 4 = 6. Text that is empty or contains a space gets the quote form, 1.
			if (StringUtils.hasText(displayText) && !StringUtils.containsSpace(displayText)) {
				separators = 0;
				if (!hasWordEdge(field.getStart())) {
					separators |= 2;
				}

				if (!hasWordEdge(field.getEndMarker())) {
					separators |= 4;
				}
			} else {
				separators = 1;
			}
		}

		if (separators != 0) {
			AbstractElement startNode;
			AbstractElement endNode;
			switch(mode) {
			case 0:
				// In mode 0 separators can only be 1, so quotes are placed at the end marker and
				// at the start.
				startNode = needsStartMarker(separators) ? field.getEndMarker() : null;
				endNode = needsEndMarker(separators) ? field.getStart() : null;
				break;
			case 1:
				// In mode 1, a mask of 2 places one marker at the position, a mask of 4 places one
				// at the end marker, and 6 places both.
				startNode = needsEndMarker(separators) ? field.getPosition() : null;
				endNode = needsStartMarker(separators) ? field.getEndMarker() : null;
				break;
			default:
				throw new IllegalArgumentException("Parameter name: part");
			}

			insertMarker(startNode, separators, true);
			insertMarker(endNode, separators, false);
		}
	}

	public static void walkField(ContentNode2 currentField, RtfAction action, int removal) throws Exception {
		if (currentField.isMissingEnd()) {
			return;
		}

		if (BidiUtil.isBidiField(currentField)) {
			if (currentField.hasContainer() && BidiUtil.isSupported(currentField.getType())) {
				currentField.getDocument().addDeferred(currentField);
			} else {
				extractFieldStart(currentField);
			}

			return;
		}

		NodeRange3 instruction = currentField.getTextRange();
		// The instruction is evaluated only when its range exists, has no detached part and is not
		// empty.
		boolean evalInstruction = instruction != null && !instruction.hasDetached() && !instruction.isEmpty();
		if (!currentField.hasResult() && !evalInstruction) {
			extractFieldStart(currentField);
		} else {
			if (evalInstruction) {
				currentField.applyPart(1);
				currentField.ensureSeparator(true);
				NodeChainResolver.runSimple(instruction, currentField.getEndMarker(), null);
			}

			action.run();
			// Separators are inserted while the start, position and end marker are still in the
			// tree, because they serve as reference nodes.
			insertSeparators(currentField, 1);
			RangeRemover.removeRangeWithMode(currentField.getStart(), true, currentField.getPosition(), true, removal);
			currentField.getEndMarker().removeFromParent();
			notifyFieldState(currentField, false);
		}
	}

	public static boolean hasTrailingMark(int separators) {
		return (separators & 4) != 0;
	}

	public static boolean hasLeadingMark(int separators) {
		return (separators & 2) != 0;
	}

	public static boolean isOuterMarker(int separators) {
		// Only exactly 1 counts, so a mask of 6 uses word separators, not quotes.
		return separators == 1;
	}

	public static void insertMarker(StructuredNode refNode, int markerMask, boolean isEntryNode) {
		if (refNode != null) {
			String markerText;
			if (isOuterMarker(markerMask)) {
				markerText = "\"";
			} else {
				if (!hasLeadingMark(markerMask) && !hasTrailingMark(markerMask)) {
					// A nonzero mask must be 1 or contain bit 2 or bit 4.
					throw new IllegalArgumentException("Parameter name: separators");
				}

				markerText = ControlChars.WORD_SEPARATOR;
			}

			// The marker copies the run formatting of the neighbour in the insert direction,
			// falling back to the reference node. The clone keeps later edits to the marker from
			// reaching the source run.
			StructuredNode propNode = ComponentLocator.find(refNode.getSiblingByDirection(isEntryNode), StructuredNode.class);
			TextProperties2 props = (TextProperties2)(propNode != null ? propNode : refNode).getRunProperties2().cloneDetached();
			TextRun6 markerNode = new TextRun6(refNode.getDocument(), markerText, props);
			refNode.getParent().insertNode(markerNode, refNode, isEntryNode);
		}
	}
}
