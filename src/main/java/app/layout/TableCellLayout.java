/*
 * Lays out one table cell for rendering and derives its merge type, bounds, shading and border
 * lines. The two-block constructor sets merge type 4 and shifts the cell by the difference in
 * preferred size between the blocks. The other constructor maps the owner cell's position type to
 * types 1 to 3 and may promote type 2 to 3. Types 1 and 4 count as merged, and only for them does
 * render walk the block's tail chain and side content between onFlush and onFinish. Bounds are
 * cached on first request from TableLayout.computeBoxRect.
 */
package app.layout;

import app.core.Rect2;


	public final class TableCellLayout extends LayoutNode3
	{
		/**
		 * Starts empty; getSize fills it on first use and calls computeBoxRect again only while
		 * the cached rect is empty.
		 */
		private Rect2 size = Rect2.EMPTY;

		private boolean fitToText;

		/**
		 * Ends construction as 1, 2, 3 or 4; isMerged treats 1 and 4 as merged.
		 */
		private int mergeType = 0;
		
		public TableCellLayout(FlowBlock parent, FlowBlock next) throws Exception
		{
			super(parent);
			mergeType = 4;
			// Sizes are in thousandths, so a next block 3000 wider than the parent moves x left by
			// 3.0; y shifts the same way by the difference in height.
			this.setX(this.getX() - (next.getLayoutInfo().getPreferredWidth() - parent.getLayoutInfo().getPreferredWidth()) / 1000.0F);
			this.setY(this.getY() - (next.getLayoutInfo().getPreferredHeight() - parent.getLayoutInfo().getPreferredHeight()) / 1000.0F);
		}

		public TableCellLayout(FlowBlock cell, boolean fitToText) throws Exception
		{
			super(cell);
			this.fitToText = fitToText;
			// Position type 0 gives 1 and type 3 gives 3. Type 1 gives 1 when the previous
			// container is the same and 2 otherwise. Type 2 gives 3 when it is the same and 2
			// otherwise. Any other value throws.
			switch (((FormulaNode)((FlowBlock)element).getOwnerNode()).getPositionType())
			{
				case 0:
					mergeType = 1;
					break;
				case 1:
					mergeType = !((FlowBlock)element).getLayoutInfo().isPrevDifferentContainer() ? 1 : 2;
					break;
				case 2:
					mergeType = !((FlowBlock)element).getLayoutInfo().isPrevDifferentContainer() ? 3 : 2;
					break;
				case 3:
					mergeType = 3;
					break;
				default:
					throw new IllegalStateException("Unexpected cell merge type.");
			}
			ParagraphNode table = (ParagraphNode)((FormulaNode)((FlowBlock)element).getOwnerNode()).getParentNode();
			// A type-2 cell becomes type 3 when its parent row is hidden, fitToText is set, and
			// the row has an earlier sibling that is not hidden.
			if (mergeType == 2 && table.getParagraphProperties().isHidden() && this.fitToText && !table.isFirstChild()
					&& !((ParagraphNode)table.getPrevSibling()).getParagraphProperties().isHidden())
			{
				mergeType = 3;
			}
			if (mergeType == 2)
			{
				FormulaNode cellBox = (FormulaNode)((FlowBlock)element).getOwnerNode();
				// Scans the following sibling cells, keeping type 2 and returning early at the end
				// of the row or at a cell whose first child has a span count above 0. Scanning
				// continues while a sibling is not type 3 and its previous container differs;
				// otherwise the loop ends and the type becomes 3.
				do
				{
					cellBox = cellBox.getNextSibling2();
					if (cellBox == null || cellBox.getFirstChildParams().getLayoutInfo().getSpanCount() > 0)
					{
						return;
					}
				}
				while (cellBox.getPositionType() != 3 && cellBox.getFirstChildParams().getLayoutInfo().isPrevDifferentContainer());
				mergeType = 3;
			}
		}

		@Override
		public final void render(Listener listener) throws Exception
		{
			FlowBlock source = (FlowBlock)element;
			source.updateLayout();
			listener.onFlush(this);
			// Unmerged cells (types 2 and 3) produce only the flush and finish callbacks, with
			// nothing in between.
			if (this.isMerged())
			{
				renderChain(listener, source.getTail());
				renderAll(listener, source.getOrCreateSide(false));
			}
			listener.onFinish(this);
		}

		@Override
		public final Rect2 getBounds() throws Exception
		{
			Rect2 bounds = this.getSize();
			// Grows the box by 1 on every side, so a 10×5 cell at (2,3) gives 12×7 at (1,2).
			return new Rect2(bounds.getX() - 1f, bounds.getY() - 1f, bounds.getWidth() + 2f, bounds.getHeight() + 2f);
		}

		public final InheritableAttributes getBorderStyle()
		{
			// Copies the shading writer's primary, secondary and mode into a new attribute set on
			// each call.
			CellStyle style = ((TextBoxSettings)((FormulaNode)((FlowBlock)element).getOwnerNode()).getShading()).getWriter();
			InheritableAttributes attributes = new InheritableAttributes();
			attributes.setFontSpec(style.getPrimary());
			attributes.setParaSpec(style.getSecondary());
			attributes.setLevel(style.getMode());
			return attributes;
		}

		public final int getMergeType()
		{
			return this.mergeType;
		}

		/**
		 * The cell has a shading to paint under its content: a pattern or a fill colour.
		 */
		public final boolean isMasked()
		{
			return !((TextBoxSettings)((FormulaNode)((FlowBlock)element).getOwnerNode()).getShading()).getWriter().isPlain();
		}

		/**
		 * The shading is a pattern (mode other than clear, 0 or 65535), painted with the block's
		 * pattern paint over the cell rather than as one colour.
		 */
		public final boolean hasBackground()
		{
			int mode = ((TextBoxSettings)((FormulaNode)((FlowBlock)element).getOwnerNode()).getShading()).getWriter().getMode();
			return mode != 0 && mode != 65535;
		}

		/**
		 * The shaded area relative to the cell's position: the box inside the cell borders.
		 */
		public final Rect2 getMaskBounds() throws Exception
		{
			return this.getSize();
		}

		public final Rect2 getSize() throws Exception
		{
			if (this.size.isEmpty())
			{
				this.size = TableLayout.computeBoxRect(((FlowBlock)element));
			}
			return this.size;
		}

		public final boolean isMerged()
		{
			return this.mergeType == 1 || this.mergeType == 4;
		}

		public final boolean hasHeader()
		{
			return (((FormulaNode)((FlowBlock)element).getOwnerNode()).isBlockLayout());
		}

		public static BorderSpec2 getBorderLine(FlowBlock fb, int index)
		{
			BorderSet3 cellSpec = ((TextBoxSettings)((FormulaNode)fb.getOwnerNode()).getShading()).getParser();
			// Only edges 0 and 3 get merge-aware handling; any other index returns the cell's own
			// border directly.
			if (index != 3 && index != 0)
			{
				return LayoutBuilder.createPageSetup(cellSpec.getBorder(index));
			}
			BorderSet3 borders = ((TextBoxSettings)((FormulaNode)fb.getOwnerNode()).getShading()).getParser();
			boolean isRtl = fb.isReversed();
			boolean merged = true;
			boolean isLtr = !isRtl;
			CellStyle3 border;

			if (index == 0 || index == 3)
			{
				int mergeType = ((FormulaNode)fb.getOwnerNode()).getPositionType();
				boolean ownEdge;

				if (index == 3)
				{
					// Edge 3 belongs to the cell when it is vertically merged and the next
					// container is the same. Merging applies only to position types 2 and 3. A
					// merged cell that does not own the edge gets noneStyle, one that owns it
					// takes the last sibling's border, and an unmerged cell uses its own.
					ownEdge = fb.getLayoutInfo().isVerticalMerge() && !fb.getLayoutInfo().isNextDifferentContainer();
					if (mergeType != 2 && mergeType != 3)
					{
						merged = false;
					}

					if (!ownEdge && merged)
					{
						border = CellStyle3.noneStyle;
					}
					else if (merged)
					{
						border = ((TextBoxSettings)((FormulaNode)fb.getOwnerNode()).getLastSibling().getShading()).getParser()
							.getBorder(index);
					}
					else
					{
						border = ((TextBoxSettings)((FormulaNode)fb.getOwnerNode()).getShading()).getParser().getBorder(
							index);
					}
				}
				else
				{
					// Edge 0 belongs to the cell when it is horizontally merged or the block is
					// not reversed. Merging applies to position types 1 and 2, and a merged owner
					// takes the first sibling's border.
					ownEdge = fb.getLayoutInfo().isHorizontalMerge() || isLtr;
					if (mergeType != 2 && mergeType != 1)
					{
						merged = false;
					}

					if (!ownEdge && merged)
					{
						border = CellStyle3.noneStyle;
					}
					else if (merged)
					{
						border = ((TextBoxSettings)((FormulaNode)fb.getOwnerNode()).getFirstSibling().getShading())
							.getParser().getBorder(index);
					}
					else
					{
						border = ((TextBoxSettings)((FormulaNode)fb.getOwnerNode()).getShading()).getParser().getBorder(
							index);
					}
				}

				// A hidden cell border falls back to the parent row's paragraph border set. When
				// the cell does not own the edge, index 4 is used instead of the edge index.
				if (border.isHidden())
				{
					borders = ((ParagraphNode)((FormulaNode)fb.getOwnerNode()).getParentNode())
						.getParagraphProperties().getBorder();
					if (!ownEdge)
					{
						index = 4;
					}
					border = borders.getBorder(index);
				}
			}
			else
			{
				border = borders.getBorder(index);
			}
			return LayoutBuilder.createPageSetup(border);
		}
	}
