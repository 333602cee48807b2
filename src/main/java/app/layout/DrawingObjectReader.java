/*
 * Reads legacy drawing-object control words into a DrawingElement. beforeItem looks up each word
 * in DRAWING_TOKENS, and the word's position picks the case. Position, size and colours are held
 * in fields until finish, while line styles and shape kinds go straight into the element's
 * attributes. A group of type 102 is handled by this same reader: prepare turns on skipping so its
 * words go to the base handler, and finish for that group turns it off. Finish for type 101 turns
 * the held values into position and size, or removes the element with a warning when no shape word
 * was read.
 */
package app.layout;

import app.core.Color2;
import app.core.StringIndexMap;
import app.core.UnitConverter2;

public final class DrawingObjectReader extends ControlWordHandler
{
	/**
	 * The index of each word is its case number in beforeItem, so inserting or reordering words
	 * shifts every case after it.
	 */
	public static final StringIndexMap DRAWING_TOKENS = new StringIndexMap("\\dpx", "\\dpy", "\\dpxsize", "\\dpysize", "\\dodhgt", "\\dplinesolid", "\\dplinedado", "\\dplinedadodo", "\\dplinedash", "\\dplinedot", "\\dpfillpat", "\\dplinecor", "\\dplinecog", "\\dplinecob", "\\dpfillbgcr", "\\dpfillbgcg", "\\dpfillbgcb", "\\dplinew", "\\dplinehollow", "\\dpline", "\\dprect", "\\dproundr", "\\dpellipse", "\\dptxbx");
	public DrawingElement target;
	public double width;
	/**
	 * Set by \dpline, \dprect, \dproundr, \dpellipse or \dptxbx; if none of them is read, finish
	 * removes the element.
	 */
	public boolean shapeSeen;
	public int lineColorB;
	public int lineColorG;
	public int lineColorR;
	public int fillColorB;
	public int fillColorG;
	public int fillColorR;
	public double originX;
	public double originY;
	public double height;
	/**
	 * True while inside a type-102 group; prepare sets it and finish for that group clears it.
	 */
	public boolean skipping;
	
	public DrawingObjectReader(ParagraphLog context, DrawingElement target)
	{
		super(context);
		this.shapeSeen = false;
		this.target = target;
	}
	
	@Override
	public final void beforeItem(ByteTokenScanner tokens) throws Exception
	{
		// While skipping, each word goes to the base handler, so words of the nested group cannot
		// overwrite the held geometry.
		if (this.skipping)
		{
			super.beforeItem(tokens);
			return;
		}
		switch (DRAWING_TOKENS.indexOf(tokens.readText()))
		{
			// Positions and sizes are divided by 20, so \dpx1440 gives originX 72.0.
			case 0:
				this.originX = tokens.readNumber() / 20.0D;
				return;
			case 1:
				this.originY = tokens.readNumber() / 20.0D;
				return;
			case 2:
				this.width = tokens.readNumber() / 20.0D;
				return;
			case 3:
				this.height = tokens.readNumber() / 20.0D;
				return;
			case 4:
				this.target.setSubType(tokens.readNumber());
				return;
			// Each line-style word stores its own value under attribute 462, and the last one read
			// wins.
			case 5:
				this.target.getAttributes().put(462, Integer.valueOf(0));
				return;
			case 6:
				this.target.getAttributes().put(462, Integer.valueOf(3));
				return;
			case 7:
				this.target.getAttributes().put(462, Integer.valueOf(4));
				return;
			case 8:
				this.target.getAttributes().put(462, Integer.valueOf(1));
				return;
			case 9:
				this.target.getAttributes().put(462, Integer.valueOf(5));
				return;
			case 10:
				this.target.getAttributes().put(443, Boolean.TRUE);
				return;
			case 11:
				// Colour components are kept raw here and combined into a colour only in finish.
				this.lineColorR = tokens.readNumber();
				return;
			case 12:
				this.lineColorG = tokens.readNumber();
				return;
			case 13:
				this.lineColorB = tokens.readNumber();
				return;
			case 14:
				this.fillColorR = tokens.readNumber();
				return;
			case 15:
				this.fillColorG = tokens.readNumber();
				return;
			case 16:
				this.fillColorB = tokens.readNumber();
				return;
			case 17:
				this.target.getAttributes().put(459, UnitConverter2.rawToEmuTenth(tokens.readNumber()));
				return;
			case 18:
				this.target.getAttributes().put(508, Boolean.valueOf(false));
				return;
			case 19:
				this.target.getAttributes().put(4155, Integer.valueOf(20));
				this.shapeSeen = true;
				return;
			case 20:
				this.target.getAttributes().put(4155, Integer.valueOf(1));
				this.shapeSeen = true;
				return;
			case 21:
				this.target.getAttributes().put(4155, Integer.valueOf(2));
				this.shapeSeen = true;
				return;
			case 22:
				this.target.getAttributes().put(4155, Integer.valueOf(3));
				this.shapeSeen = true;
				return;
			case 23:
				this.target.getAttributes().put(4155, Integer.valueOf(202));
				this.shapeSeen = true;
				return;
		}
		// Words not in the table are tried first as horizontal and then as vertical position
		// keywords. Integer.MIN_VALUE means no match, and a word matching neither is ignored.
		int value = PositionKeywords.horizontalShapeCode(tokens.readText());
		if (value != Integer.MIN_VALUE)
		{
			this.target.setRowIndex(value);
			return;
		}
		value = PositionKeywords.verticalShapeCode(tokens.readText());
		if (value != Integer.MIN_VALUE) {
			this.target.setAnchorMode(value);
		}
	}
	
	@Override
	public final void afterItem(ByteTokenScanner tokens)
			throws Exception
	{
		// For a type-102 group whose element already holds image data, the base handler's
		// after-item step is skipped.
		if ((getCurrentType().getType() != 102) || (this.target.findImageData() == null)) {
			super.afterItem(tokens);
		}
	}
	
	@Override
	public final CommandProcessor resolveChild(TypedValue2 token)
			throws Exception
	{
		// Only type-102 groups stay with this reader; every other group is resolved by the base
		// handler.
		if (token.getType() != 102) {
			return super.resolveChild(token);
		}
		return this;
	}
	
	@Override
	public final void prepare(ByteTokenScanner tokens)
			throws Exception
	{
		// Outside a type-102 group, prepare only sets attribute 443 to FALSE, which keeps finish
		// from writing a fill colour until \dpfillpat sets it again.
		if (getCurrentType().getType() != 102)
		{
			this.target.getAttributes().put(443, Boolean.FALSE);
			return;
		}
		// Entering the nested group flushes pending nodes and zeroes the held geometry and colours
		// before the attributes below are reset.
		getBuilder().flushPendingNodes();clearState();
		this.target.getAttributes().put(443, Boolean.FALSE);
		this.target.getAttributes().put(129, Integer.valueOf(0));
		this.target.getAttributes().put(131, Integer.valueOf(0));
		this.target.getAttributes().put(130, Integer.valueOf(0));
		this.target.getAttributes().put(132, Integer.valueOf(0));
		// When no shape word has stored attribute 4155, the element's order is set to 202.
		if (!this.target.getAttributes().hasKey(4155)) {
			this.target.setOrder(202);
		}
		this.skipping = true;
	}
	
	/**
	 * Drops the position, size and colours read so far, so the words after a nested group start
	 * from zero.
	 */
	public final void clearState()
	{
		this.originX = 0.0D;
		this.originY = 0.0D;
		this.width = 0.0D;
		this.height = 0.0D;
		this.lineColorR = 0;
		this.lineColorG = 0;
		this.lineColorB = 0;
		this.fillColorR = 0;
		this.fillColorG = 0;
		this.fillColorB = 0;
	}
	
	@Override
	public final void finish()
			throws Exception
	{
		switch (getCurrentType().getType())
		{
			case 101:
				if ((this.target.isTopLevel()) && (this.shapeSeen))
				{
					// A negative size means the box reaches back from the origin: originY 100 with
					// height -40 gives top 60 and height 40, with 4096 set to 2 (1 for a negative
					// width).
					if (this.height < 0.0D)
					{
						this.target.setTop(this.originY + this.height);
						this.target.setHeightNoRefresh(-this.height);
						this.target.getAttributes().put(4096, Integer.valueOf(2));
					}
					else
					{
						this.target.setTop(this.originY);
						this.target.setHeightNoRefresh(this.height);
					}
					if (this.width < 0.0D)
					{
						this.target.setLeft(this.originX + this.width);
						this.target.setWidthNoRefresh(-this.width);
						this.target.getAttributes().put(4096, Integer.valueOf(1));
					}
					else
					{
						this.target.setLeft(this.originX);
						this.target.setWidthNoRefresh(this.width);
					}
					// When both sizes are negative, 4096 becomes 3, replacing the 1 or 2 written
					// above.
					if ((this.width < 0.0D) && (this.height < 0.0D)) {
						this.target.getAttributes().put(4096, Integer.valueOf(3));
					}
					// The line colour is written whenever this branch runs; the fill colour only
					// when attribute 443 holds TRUE.
					this.target.getAttributes().put(448, Color2.rgb(this.lineColorR, this.lineColorG, this.lineColorB));
					if ((this.target.getAttributes().hasKey(443)) && (((Boolean)this.target.getAttributes().getLocal(443)).booleanValue())) {
						this.target.getAttributes().put(385, Color2.rgb(this.fillColorR, this.fillColorG, this.fillColorB));
					}
				}
				getBuilder().flushPendingNodes();
				// Without a shape word the element is removed and warning 1 is added, even when it
				// is not top-level.
				if (!this.shapeSeen)
				{
					this.target.removeFromParent();
					owner.addWarning(1, "Legacy drawing object is not supported.");
				}
				break;
			case 102:
				getBuilder().flushPendingNodes();
				// Ends skipping, so words after the nested group are read into the fields again.
				this.skipping = false;
				break;
			default:
				super.finish();
				break;
		}
	}
}
