/*
 * Keeps per-story layout walkers and drawing links in step as spans are registered and removed.
 * resolveStory and registerLink insert nodes into a story's LayoutWalker and record keyed fields
 * and drawings. unlink undoes that and splices drawings out of their chains. resolveLinks flushes
 * the walkers, chains the recorded drawings and drops the walker map, and applyChanges runs it
 * before the section story's loop.
 */
package app.layout;

import app.core.CacheUtil;
import app.core.DictionaryUtil;
import app.core.IntMap;
import app.core.ListUtils;
import app.core.ComponentLocator;
import app.core.ArgChecks;
import java.util.ArrayList;
import java.util.HashMap;

public final class NodeLinkManager
{
	public ReflowStateStack pendingLinks = new ReflowStateStack();
	public DocumentLayout context;
	/**
	 * These maps are used as sets, each drawing node mapped to itself, and registerLink splits the
	 * nodes between them by shape subType.
	 */
	public HashMap<Span2, Span2> startLinks = new HashMap<Span2, Span2>();
	public HashMap<Span2, Span2> endLinks = new HashMap<Span2, Span2>();
	/**
	 * Created lazily by getLayoutFor; resolveLinks nulls it, which makes a later resolve a no-op
	 * until something is registered again.
	 */
	public HashMap<AbstractParser, LayoutWalker> storyLayouts;

	public NodeLinkManager(DocumentLayout context)
	{
		this.context = context;
	}

	/**
	 * Takes at least the story node's own entry, then keeps going while an earlier entry exists
	 * and is not a page mark, and unlinks the collected nodes in reverse order of collection.
	 */
	public static void collectLinked(StoryNode story) throws Exception
	{
		NodeList6 cursor = story.getStory().getWorkList().copy();
		cursor.seekTo(story.getLayout());
		ArrayList<Object> list = new ArrayList<Object>();

		do
		{
			ListUtils.addAndGetIndex(list, cursor.skipRemoved());
		}
		while (cursor.hasPrevious() && !(ElementTypes.isPageMark(((Span2)cursor.skipRemoved()).getType())));

		NodeLinkManager manager = story.getLayout().getDocument().getLayoutProcessor();

		for (int nodeIndex= list.size() - 1; nodeIndex >= 0; nodeIndex--)
		{
			manager.unlink((Span2)list.get(nodeIndex));
		}
	}

	@SuppressWarnings("unchecked")
	public void resolveLinks() throws Exception
	{
		if (storyLayouts != null)
		{
			// The section-styles walker flushes first, then each other walker once.
			LayoutWalker sectionIterator = CacheUtil.get(this.storyLayouts, context.getSectionStyles());
			if (sectionIterator != null)
			{
				sectionIterator.flushPending();
			}
			for (LayoutWalker walker : storyLayouts.values())
			{
				if (walker != null && sectionIterator != walker)
				{
					walker.flushPending();
				}
			}
			// Here getIndentValue serves as a shape's id and getTextRotation as the id of the
			// shape after it, with 0 for none, and a forward reference is parked as an Integer
			// under the target id. For A (id 1, next 2) and B (id 2, next 0), either visiting
			// order gives A.next = B and B.parent = A.
			IntMap map = new IntMap();
			for(Span2 current : startLinks.keySet())
			{
				LayoutNode5 element = (LayoutNode5)current;
				DrawingShape shape = (DrawingShape)element.getOwnerDocument();

				int linkId = shape.getIndentValue();
				Object next = map.get(linkId);
				if (next instanceof Integer)
				{
					LayoutNode5 nextElement = (LayoutNode5)map.get((Integer)next);
					nextElement.setNextNode(element);
					element.setParentNode(nextElement);
				}
				if (!(next instanceof Span2))
				{
					map.put(linkId, element);
				}
				Object parentObj = map.get(shape.getTextRotation());
				if (parentObj != null)
				{
					LayoutNode5 parent = (LayoutNode5)parentObj;
					parent.setParentNode(element);
					element.setNextNode(parent);
				}
				else if (shape.getTextRotation() != 0)
				{
					map.put(shape.getTextRotation(), linkId);
				}
			}

			// Root-like end-link shapes are grouped by offset column when it is positive, else by
			// offset row; within a group the key is the bottom offset, or Integer.MIN_VALUE for a
			// positive column.
			map = new IntMap();
			for(Span2 current : endLinks.keySet())
			{
				LayoutNode5 element = (LayoutNode5)current;
				DrawingShape shape = (DrawingShape)element.getOwnerDocument();

				if (!(shape.isRootLike()))
				{
					continue;
				}
				int groupId = shape.getOffsetColumn() > 0 ? shape.getOffsetColumn() : shape.getOffsetRow();
				if (!(map.containsKey(groupId)))
				{
					map.add(groupId, new IntMap<LayoutNode5>());
				}
				((IntMap<LayoutNode5>)map.get(groupId)).add(shape.getOffsetColumn() > 0 ? Integer.MIN_VALUE : shape.getBottomOffset2(), element);
			}

			// Neighbouring entries of each group are linked forward and back in the group map's
			// order.
			for(IntMap<LayoutNode5> list : (Iterable<IntMap<LayoutNode5>>)map.values())
			{
				if (list.size() > 1)
				{
					for (int i = 0; i < list.size() - 1; i++)
					{
						LayoutNode5 now = list.get(i);
						LayoutNode5 next = list.get(i + 1);
						now.setNextNode(next);
						next.setParentNode(now);
					}
				}
			}
			storyLayouts = null;
		}
	}

	public void markDirty(int pos)
	{
		AbstractParser node = context.resolveStyles(pos, false);
		if (node != null)
		{
			node.setDirty(true);
		}
	}

	public void removePending(int pendingLinkCount)
	{
		this.pendingLinks.push(pendingLinkCount);
	}

	public void applyChanges(Parent part) throws Exception
	{
		// Walkers are flushed and links chained before the section story's loop runs, and the
		// stories at positions 2, 3 and 4 are then marked dirty.
		resolveLinks();
		context.getSectionStyles().runLoop(part);

		markDirty(2);
		markDirty(3);
		markDirty(4);
	}

	public void unlink(Span2 node) throws Exception
	{
		node.hasParent();

		// Row-span-2 fields may have been keyed by position in registerLink, so the key is removed
		// here.
		if (node instanceof FieldNode && node.getRowSpan() == 2)
		{
			DictionaryUtil.removeIfPresent(context.getNodesByKey(), ((FieldNode)node).getPosition());
		}

		if ((node.getRunContainer().isDirty()) && node.hasWrapper())
		{
			if (node instanceof ParagraphSpan)
			{
				collectLinked(node.getBorderRule());
			}
			else if (node instanceof BreakElement && ElementTypes.isNoteMark(node.getType()))
			{
				// From the section's first block the walk follows previousPart, clearing the links
				// of blocks the section owns and stopping at a block owned by the next sibling
				// section.
				GridSection section = (GridSection)node.findLayout().getTableParent();
				for (Region4 block = section.getFirstBlock(); block != null; block = (Region4)block.previousPart)
				{
					if ((GridSection)block.getOwnerNode() == section)
					{
						block.setPrevious(null);
						block.setNext(null);
					}
					else if ((GridSection)block.getOwnerNode() == (GridSection)section.getNextSibling())
					{
						break;
					}
				}
			}
		}

		if (node instanceof CommentSpan && node.hasWrapper())
		{
			if (!(node.getRunContainer().isDirty()) && !(node.getRunContainer().isOrdered()) && node.getRunContainer().getKind() != 5 && node.getRunContainer().getKind() != 3)
			{
				node.getRunContainer();
			}

			collectLinked(node.getBorderRule());
		}

		// Only type 25604, the drawing nodes registerLink records, gets link cleanup.
		if (node.getType() != 25604)
		{
			if (!(startLinks.containsKey(node)))
			{
				endLinks.containsKey(node);
			}
		}
		else
		{
			if (startLinks.containsKey(node))
			{
				DictionaryUtil.removeIfPresent(startLinks, node);
			}
			if (endLinks.containsKey(node))
			{
				DictionaryUtil.removeIfPresent(endLinks, node);
			}
			LayoutNode5 drawingNode  = (LayoutNode5)node;

			SeriesNodeView wrapper = drawingNode.createWrapper(false);
			// Fields in the drawing's wrapper whose formula kind is supported are unkeyed by
			// position.
			ArrayList<AbstractElement> list = new ArrayList<AbstractElement>();
			if (wrapper != null)
			{
				ArrayList<ArrayList<FieldNode>> linesList = DocumentLayout.gatherLineGroups(wrapper);
				for (int j = 0; j < linesList.size(); j++)
				{
					ArrayList<FieldNode> lineNodes = linesList.get(j);
					for (int u = 0; u < lineNodes.size(); u++)
					{
						FieldNode field = lineNodes.get(u);
						if (DataTypeCodec.isSupportedType(field.getFormulaKind()))
						{
							ListUtils.addAndGetIndex(list, field.getPosition());
						}
					}
				}
			}
			for (int i = 0; i < list.size(); i++)
			{
				DictionaryUtil.removeIfPresent(context.getNodesByKey(), list.get(i));
			}

			if (node.hasWrapper())
			{
				// Kind 3 commits to the section's selector and kind 4 to the helper of the
				// enclosing part of type 16; other kinds, or a missing section, block or helper,
				// commit nothing.
				int floaterKind = FloaterHelper.getFloaterKind(node);

				FloatingSelector selector = null;
				switch (floaterKind)
				{
					case 3:
					{
						Region4 region = node.findSection();
						if (region != null)
						{
							selector = region.ensureCache(false);
						}
						break;
					}
					case 4:
					{
						FlowBlock block = (FlowBlock)node.findPartOfType(16);
						if (block != null)
						{
							selector = block.getOrCreateHelper(false);
						}
						break;
					}
					default:
					{
						break;
					}
				}

				if (selector != null)
				{
					selector.commitItem(node);
				}
			}

			if (drawingNode.getNextNode() != null || drawingNode.getParentNode() != null)
			{
				ChildPart shading = drawingNode.getShadingInfo(false);
				if (shading != null)
				{
					// Unless the shading is flagged, its content moves to the previous part, which
					// takes its tail and also its head when it has none, or otherwise to the next
					// part in the mirror way. The moved objects are reparented, the neighbour gets
					// action 5, and the shading's story is marked clean.
					boolean create = !(shading.isFlagged());
					if (create)
					{
						if (shading.previousPart != null)
						{
							if (((LayoutNode9)shading.previousPart).getHead() == null)
							{
								((LayoutNode9)shading.previousPart).setHead(shading.getHead());
							}
							((LayoutNode9)shading.previousPart).setTail(shading.getTail());
							Parent currentObject = shading.getTail();
							while (currentObject != null)
							{
								currentObject.setParent(((LayoutNode9)shading.previousPart));
								currentObject = currentObject.getNextPart();
							}
							(shading.previousPart).applyAction(5);
						}
						else
						{
							if (((LayoutNode9)shading.nextPart).getTail() == null)
							{
								((LayoutNode9)shading.nextPart).setTail(shading.getTail());
							}
							((LayoutNode9)shading.nextPart).setHead(shading.getHead());

							Parent currentObject = shading.getHead();
							while (currentObject != null)
							{
								currentObject.setParent(((LayoutNode9)shading.nextPart));
								currentObject = currentObject.getPrevPart();
							}
							shading.nextPart.applyAction(5);
						}
						shading.getRunContainer().setDirty(false);
					}
					shading.removeFromContainers();
					drawingNode.clearShading();
				}

				// Unlinking B from A, B, C leaves A.next = C, C.parent = A, and B with neither
				// link.
				if (drawingNode.getParentNode() != null)
				{
					drawingNode.getParentNode().setNextNode(drawingNode.getNextNode());
				}
				if (drawingNode.getNextNode() != null)
				{
					drawingNode.getNextNode().setParentNode(drawingNode.getParentNode());
				}

				drawingNode.setParentNode((LayoutNode5)null);
				drawingNode.setNextNode((LayoutNode5)null);
			}
		}
		// Every node ends at its run container's walker, which recreates the walker map if
		// resolveLinks cleared it.
		getLayoutFor(node.getRunContainer()).processNode(node);
	}

	public LayoutWalker getLayoutFor(AbstractParser story)
	{
		if (this.storyLayouts == null)
		{
			this.storyLayouts = new HashMap<AbstractParser, LayoutWalker>();
		}

		LayoutWalker walker = CacheUtil.get(storyLayouts, story);
		if (walker == null)
		{
			walker = new LayoutWalker(story);
			DictionaryUtil.addUnique(storyLayouts, story, walker);
		}
		return walker;
	}

	public void registerLink(AbstractParser story, Span2 startNode, Span2 endNode) throws Exception
	{
		LayoutWalker layout = getLayoutFor(story);
		layout.insertAfter(startNode, endNode);

		if (endNode instanceof FieldNode && endNode.getRowSpan() == 2)
		{
			endNode.getRunContainer();
			AbstractParser storyContainer = endNode.getRunContainer();
			// Series views unwrap to the story of their node, and fields under a LabelPositioner
			// stay unkeyed.
			while (storyContainer instanceof SeriesNodeView)
			{
				storyContainer = ((SeriesNodeView)storyContainer).getNode().getRunContainer();
			}
			if (!(storyContainer instanceof LabelPositioner))
			{
				context.getNodesByKey().put(((FieldNode)endNode).getPosition(), endNode);
			}
		}

		// Shapes of subType 1 become start links and all others end links; nodes without a
		// DrawingShape are not recorded.
		if (endNode.getType() == 25604)
		{
			DrawingShape shape = ComponentLocator.find(((LayoutNode5)endNode).getOwnerDocument(), DrawingShape.class);
			if (shape != null)
			{
				if (shape.getSubType() == 1)
				{
					DictionaryUtil.addUnique(startLinks, endNode, endNode);
				}
				else
				{
					DictionaryUtil.addUnique(endLinks, endNode, endNode);
				}
			}
		}
	}

	public void resolveStory(Range2 info, Span2 cursor) throws Exception
	{
		// With no owner, the story is the start node's container, or else it follows the position
		// code: 5 gives the end node's wrapper, 6 to 11 a border story created on demand, 12 to 17
		// a change-log story, and 1 to 4 the section, font, frame and text style stories; other
		// codes throw. The result is cached in info.owner.
		AbstractParser story = info.owner;
		if (story == null)
		{
			if (info.getStart() != null && info.getStart().getRunContainer() != null)
			{
				story = info.getStart().getRunContainer();
			}
			else
			{
				switch (info.getPosition())
				{
					case 5:
					{
						ArgChecks.checkNotNull(info.getEnd(), "position");
						story = info.getEnd().createWrapper(true);
						break;
					}
					case 6:
					case 7:
					case 8:
					case 9:
					case 10:
					case 11:
					{
						ArgChecks.checkNotNull(info.getEnd(), "position");
						info.getEnd().getBorder();
						story = info.getEnd().getBorder().getOrCreate(context, info.getPosition(), true);
						break;
					}
					case 12:
					case 13:
					case 14:
					case 15:
					case 16:
					case 17:
					{
						story = context.getChangeLog().getStory(info.getPosition());
						break;
					}
					case 1:
					{
						story = context.getSectionStyles();
						break;
					}
					case 2:
					{
						story = context.getFontStyles();
						break;
					}
					case 3:
					{
						story = context.getFrameStyles();
						break;
					}
					case 4:
					{
						story = context.getTextStyles();
						break;
					}
					default:
					{
						throw new IllegalStateException("Unexpected story type.");
					}
				}
			}
			info.owner = story;
		}
		registerLink(story, info.getStart(), cursor);
	}

	public DocumentLayout getContext()
	{
		return this.context;
	}

	public void reset()
	{
		pendingLinks.pop();
	}

	public ReflowStateStack getPendingLinks()
	{
		return this.pendingLinks;
	}
}
