/*
 * Writes a frame layout tree as HTML. A PageProperties with items becomes a table whose children
 * become cells, and each child recurses as another table or ends as an iframe. writeTableNode
 * starts from the document's binder. Each pushNode is matched by appendText with the same tag in
 * reverse order, so nesting depends on keeping that pairing.
 */
package app.layout;

import app.core.FilePaths;
import app.core.MathUtil;
import app.core.StringUtils;
import app.core.UnitConverter2;

public final class TableHtmlWriter
{
	public NodeBuilder writer;
	public FrameHelper context;
	public String tableClass;
	public String frameClass;
	public ExportLogger logger;

	public TableHtmlWriter(NodeBuilder writer, FrameHelper context, ExportLogger logger, String tableClass, String frameClass)
	{
		this.writer = writer;
		this.context = context;
		this.logger = logger;
		this.tableClass = tableClass;
		this.frameClass = frameClass;
	}

	/**
	 * Returns the border length for the child at i: its column value divided by 20. The last child
	 * gets 0. A hidden child borrows the next child's value when that child is visible. For
	 * example, a visible 40 gives 2.0, and a hidden child followed by a visible 30 gives 1.5.
	 */
	public static double spacingRatio(NodeList5 children, int i)
	{
		if (i == children.getCount() - 1)
			return 0.0;

		PageProperties p = children.get(i);

		double cols = p.isVisible() ? p.getColumns() : 0.0;

		if (i + 1 < children.getCount() && !p.isVisible())
		{
			p = children.get(i + 1);

			if (p.isVisible())
				cols = p.getColumns();
		}

		return cols / 20.0;
	}

	public void writeTableNode(Document2 document) throws Exception
	{
		document.getBinder();

		PageProperties table = document.getBinder();

		writeTable(table);
	}

	/**
	 * Writes a leaf as an iframe with a borderless style. Title, name and src are added only when
	 * their texts have content, and src is just the file name of the normalized resolved source.
	 */
	public void writeFrame(PageProperties table) throws Exception
	{
		this.writer.pushNode("iframe", 0);
		this.writer.addAttribute("class", this.frameClass);

		StyleBuilder3 b = new StyleBuilder3();
		b.addHex("border", "none");

		if (StringUtils.hasText(table.getTitle()))
			this.writer.addAttribute("title", table.getTitle());

		if (StringUtils.hasText(table.getHeaderText()))
			this.writer.addAttribute("name", table.getHeaderText());

		if (StringUtils.hasText(table.getFooterText()))
		{
			String url = StyleUtils.normalizeUrl(this.context.resolveSource(table));

			this.writer.addAttribute("src", FilePaths.getFileName(url));
		}

		// Width and height become equal left/right and top/bottom margins, converted from pixels
		// to points; zero or negative values add nothing.
		if (table.getWidth() > 0)
		{
			b.addLength("margin-left", UnitConverter2.pixelsToPoints(table.getWidth()), 4);
			b.addLength("margin-right", UnitConverter2.pixelsToPoints(table.getWidth()), 4);
		}

		if (table.getHeight() > 0)
		{
			b.addLength("margin-top", UnitConverter2.pixelsToPoints(table.getHeight()), 4);
			b.addLength("margin-bottom", UnitConverter2.pixelsToPoints(table.getHeight()), 4);
		}

		// Locked frames and a nonzero start page have no HTML output and are only reported to the
		// logger.
		if (table.isLocked())
			this.logger.report(268435456, "Frame.NoResize property doesn't have a counterpart in iframe HTML element and has been ignored.");

		if (table.getStartPage() != 0)
			this.logger.report(268435456, "Frame.ScrollType property doesn't have a counterpart in iframe HTML5 element and has been ignored.");

		this.writer.addStyle(b.build());

		this.writer.appendText("iframe");
	}

	public void writeTable(PageProperties p) throws Exception
	{
		p.hasItems();

		this.writer.pushNode("table", 0);
		this.writer.addAttribute("class", this.tableClass);

		int layout = p.getPageOffset();

		// Layout 0 puts each child frame in its own row, layout 1 puts all of them in a single row.
		if (layout == 0)
		{
			p.hasItems();

			for (int i = 0; i < p.getCounter().getCount(); i++)
			{
				PageProperties childContext = p.getCounter().get(i);

				this.writer.pushNode("tr", 0);
				this.writer.pushNode("td", 0);

				StyleBuilder3 b = new StyleBuilder3();
				b.addHex("vertical-align", "top");
				// Margin 0 or 1 writes the spacing as a length in unit 6, margin 2 writes it as a
				// plain number, and other margins add no height.
				switch (childContext.getMargin())
				{
					case 0, 1 ->
						b.addLength("height", childContext.getSpacing(), 6);
					case 2 ->
						b.addNumber("height", childContext.getSpacing());
					default ->
					{
					}
				}

				double sr = spacingRatio(p.getCounter(), i);

				// Layout 0 uses a full border, while layout 1 uses an inset border.
				if (!MathUtil.isZero(sr))
					b.setBorder(DecorationKind.solid, new AbsoluteLength(sr, 4));

				if (b.getCount() != 0)
					this.writer.addStyle(b.build());

				// Children with items recurse into a nested table; the rest become iframes inside
				// the cell.
				if (childContext.hasItems())
					writeTable(childContext);
				else
					writeFrame(childContext);

				this.writer.appendText("td");
				this.writer.appendText("tr");
			}
		}
		else
		{
			// Layout values other than 0 and 1 write an empty table element.
			switch (layout)
			{
				case 1:
				{
					p.hasItems();

					this.writer.pushNode("tr", 0);

					for (int i = 0; i < p.getCounter().getCount(); i++)
					{
						PageProperties childContext = p.getCounter().get(i);

						this.writer.pushNode("td", 0);

						StyleBuilder3 b = new StyleBuilder3();
						b.addHex("vertical-align", "top");
						switch (childContext.getMargin())
						{
							case 0, 1 ->
								b.addLength("width", childContext.getSpacing(), 6);
							case 2 ->
								b.addNumber("width", childContext.getSpacing());
							default ->
							{
							}
						}

						double sr = spacingRatio(p.getCounter(), i);

						if (!MathUtil.isZero(sr))
							b.setInsetBorder(DecorationKind.solid, new AbsoluteLength(sr, 4));

						if (b.getCount() != 0)
							this.writer.addStyle(b.build());

						if (childContext.hasItems())
							writeTable(childContext);
						else
							writeFrame(childContext);

						this.writer.appendText("td");
					}

					this.writer.appendText("tr");
				}
			}
		}

		this.writer.appendText("table");
	}
}
