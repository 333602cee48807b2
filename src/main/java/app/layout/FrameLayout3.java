/*
 * Keeps, for a frame node of part type 1024, the child part where its content stops fitting.
 * fitLine trims an oversized frame by walking its children backward. It may shrink a table into
 * the space that is left, then stores the first overflowing part in currentPart and resets the
 * region's cached lists from that part on. containsPart and isInRange then tell whether a part
 * lies at or after that point. applyAction and prepare clear currentPart, and handleToken passes
 * float and list tokens to the section's cache.
 */
package app.layout;

import app.core.CloneableContent;
import app.core.ComponentLocator;
import app.core.GraphicsState6;
import app.core.PathNode;
import app.core.UnitConverter2;
import java.util.ArrayList;

public class FrameLayout3 extends LayoutNode6
{
	/**
	 * Stopping point set by fitLine: the part after the last child that fits, or a table shrunk to
	 * fit; null when there is none.
	 */
	public Parent currentPart;

	public FrameLayout3()
	{
	}

	/**
	 * Scans children from the first. Returns true if currentPart is reached first or equals part,
	 * and false if part is reached first, is not a child, or there is no current part.
	 */
	public final boolean containsPart(Parent part)
	{
		if (part != null)
		{
			part.getParentContainer();
		}
		if (!this.hasCurrent())
		{
			return false;
		}
		if (part == this.currentPart)
		{
			return true;
		}
		for (Parent current = this.getFirstChild(); current != null; current = current.getNextPart())
		{
			if (current == this.currentPart)
			{
				return true;
			}
			if (!(current == part))
			{
				continue;
			}
			return false;
		}
		return false;
	}

	@Override
	public final boolean applyAction(int play)
		throws Exception
	{
		if (super.applyAction(play))
		{
			return true;
		}
		// Any action the superclass did not take clears the stopping point; bit 2 also forwards
		// the action to the section.
		this.currentPart = null;
		if ((play & 2) != 0)
		{
			this.findSection().applyAction(play);
		}
		return false;
	}

	/**
	 * Same scan as containsPart, but against the node's boundary part; throws if neither the
	 * current part nor the boundary is among the children.
	 */
	public final boolean isInRange(LayoutNode5 node)
	{
		node.setFlag((short)1024, true);
		if (!this.hasCurrent())
		{
			return false;
		}
		this.currentPart.getParentContainer();

		Parent boundary = node.getParentContainer();
		if (node.getNestingLevel() > 0)
		{
			// Climb to the part whose parent is a frame
			for (; boundary.getParentContainer().getPartType() != 1024; boundary = boundary.getParentContainer())
			{
			}
		}

		for (Parent part = this.getFirstChild(); part != null; part = part.getNextPart())
		{
			if (part == this.currentPart)
			{
				return true;
			}
			if (!(part == boundary))
			{
				continue;
			}
			return false;
		}

		throw new IllegalStateException();
	}

	public final boolean isSectionFlagSet()
	{
		return ((LabelPositioner) this.getOwnerNode()).isMarkerKind();
	}

	@Override
	public final void handleToken(NodeToken token)
		throws Exception
	{
		if (!this.hasContainer())
		{
			return;
		}
		// Type 4 recreates a FloatBox from the first argument and processes it against the section
		// cache, and type 5 processes an ArrayList argument. Every other type is ignored, as is
		// any token when there is no container.
		switch (token.getType())
		{
			case 4:
			{
				this.processNode(FloatBox.recreate((FloatBox) token.getArgs()[0]), this.findSection().getCache(), 1024);
				return;
			}
			case 5:
			{
				this.processList((ArrayList) token.getArgs()[0], this.findSection().getCache());
				return;
			}
			case 6:
			default:
			{
				return;
			}
		}
	}

	/** True while fitLine measures a table against the remaining height (LayoutUtils2.fitWidth). */
	public boolean measuring;

	public final void setMeasuring(boolean value)
	{
		this.measuring = value;
	}

	/** Starts a layout pass: the part fitLine stopped at last time is forgotten. */
	public final void prepare()
	{
		this.currentPart = null;
	}

	/**
	 * The frame sits in a region's part chain (its own parent container); a frame that is not,
	 * whose getParentContainer falls back to its owner's region, is detached.
	 */
	public final boolean isAttached()
	{
		return super.getParentContainer() != null;
	}

	/**
	 * The frame is linked to a region other than the one its header or footer part was created
	 * for (LabelPositioner.ownerRegion), as a frame carried on to following pages is.
	 */
	public final boolean isLinked()
	{
		return this.region != null && ((LabelPositioner) this.getOwnerNode()).getOwnerRegion() != this.region;
	}

	public final boolean hasCurrent()
	{
		return this.currentPart != null;
	}

	/**
	 * The region this frame is linked to as its previous or next frame; Region4.setNext and
	 * setPrevious set it before storing the frame.
	 */
	public Region4 region;

	public final Region4 getRegion()
	{
		return this.region;
	}

	public final void setRegion(Region4 region)
	{
		this.region = region;
	}

	/**
	 * Does nothing for a null frame or one already within limit. Otherwise it moves the x offset
	 * back to each earlier child's end until the size fits, then sets the preferred height, resets
	 * region lists and stores currentPart.
	 */
	public static void fitLine(FrameLayout3 frame, int limit)
		throws Exception
	{
		int value;
		if (frame == null)
		{
			return;
		}
		int size = frame.measureSize();
		if (size > limit)
		{
			CellStyle2 colors = (CellStyle2) ((LabelPositioner) frame.getOwnerNode()).getFrame().getShading();
			int spacingBefore = ((CellStyle2) ((LabelPositioner) frame.getOwnerNode()).getFrame().getShading()).getSpacingBefore();
			int align = ((LabelPositioner) frame.getOwnerNode()).isMarkerKind() ? colors.getTextAlign() : colors.getHorizontalAlign();
			int alignedLimit = align + limit;
			LayoutBox5 table = null;
			Parent part = null;
			Parent candidate = frame.getPreviousChild(null);
			while (candidate != null)
			{
				frame.setOffsetX(candidate.getEndOffset());
				int measured = frame.measureSize();
				if (measured <= limit)
				{
					break;
				}
				table = ComponentLocator.find(candidate, LayoutBox5.class);
				part = table;
				candidate = frame.findPrevious(candidate);
			}
			boolean exhausted = candidate == null;
			if (!exhausted && table != null)
			{
				int remaining = limit - frame.measureSize();
				int fitted = -1;
				// The table is shrunk into the space left only when the document is a draft, the
				// next part is not in a different container, or the cached left offset fits that
				// space. measuring is true just during fitWidth.
				if (frame.getOwnerNode().getDocument().isDraft() || !table.isNextDifferentContainer() || table.getCachedLeftOffset() <= remaining)
				{
					frame.setMeasuring(true);
					fitted = LayoutUtils2.fitWidth(table, remaining);
					frame.setMeasuring(false);
				}
				// A positive width extends the offset by that much, hides the part after the table
				// and keeps the table as the stopping point; otherwise the fitting child is used.
				if (fitted > 0)
				{
					value = frame.measureSize() + fitted;
					frame.setOffsetX(value);
					FloaterHelper.setSubtreeHidden((LayoutBox5) table.nextPart);
				}
				else
				{
					part = candidate;
				}
			}
			else
			{
				part = candidate;
			}
			// If no child fit, a special first child resets the offset to 0 and becomes the
			// stopping point. A non-draft first child of type 8 caps limit at the current size and
			// stops at the second child. Otherwise currentPart ends null.
			if (exhausted && FloaterHelper.isSpecialPosition(frame.getFirstChild()))
			{
				value = 0;
				frame.setOffsetX(value);
				part = frame.getFirstChild();
			}
			else if (exhausted && frame.getFirstChild().getPartType() == 8 && !frame.getOwnerNode().getDocument().isDraft())
			{
				limit = frame.measureSize();
				part = frame.getFirstChild().getNextPart();
			}
			else if (!exhausted)
			{
				part = part.getNextPart();
			}
			// Marker kind gives Math.min(align + limit, align), e.g. align 10 and limit 50 give
			// 10. Otherwise spacingBefore 200, limit 150, size 120 and align 10 give 200 - 120 -
			// 10 = 70.
			value = ((LabelPositioner) frame.getOwnerNode()).isMarkerKind() ? Math.min(alignedLimit, align) : spacingBefore - Math.min(limit, frame.measureSize()) - align;
			frame.setPreferredHeight(value);
			if (part != null)
			{
				Region4 region = frame.findSection();
				FloatingSelector cache = region.ensureCache(false);
				ElementList4[] lists = new ElementList4[]{region.ensureBounds(false), region.ensureExtent(false)};
				// In each list present, items are removed through the one containing the part, and
				// every earlier item is recomputed. An index equal to the count removes nothing.
				for (int index = 0; index < 2; index = index + 1)
				{
					ElementList4 list = lists[index];
					if (list == null)
					{
						continue;
					}
					int containing = list.indexOfContaining((LayoutNode7) part);
					if (containing < list.getCount())
					{
						list.removeThrough(list.getItem(containing).getSource(), cache);
					}
					for (int itemIndex = 0; itemIndex < containing; itemIndex = itemIndex + 1)
					{
						list.getItem(itemIndex).recompute();
					}
				}
			}
			frame.currentPart = part;
		}
	}

	@Override
	public final LayoutNode9 getParentContainer()
	{
		// With no parent, the container is refreshed first and the label owner's getOwnerRegion is used
		// instead.
		LayoutNode9 parent = super.getParentContainer();
		if (parent == null)
		{
			if (this.getRegion() != null)
			{
				this.getRegion().refresh();
			}
			parent = ((LabelPositioner) this.getOwnerNode()).getOwnerRegion();
		}
		return parent;
	}

	@Override
	public final CloneableContent getAps()
		throws Exception
	{
		// Built on the first call as a shape whose path is the inset rectangle for the current
		// size, then kept through setAps.
		if (super.getAps() == null)
		{
			GraphicsState6 shape = LayoutBuilder.buildShape(this, false);
			shape.setPath(PathNode.ofRect(UnitConverter2.fontBoxToRect(LayoutBuilder.computeInset(this,
				this.measureSize()))));
			super.setAps(shape);
		}
		return super.getAps();
	}

	@Override
	public final int getPartType()
	{
		return 1024;
	}

	@Override
	public final void removeFromContainers()
	{
	}
}
