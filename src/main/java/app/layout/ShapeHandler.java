/*
 * Reads a floating shape's control words into a DrawingElement. Edge keywords are held in fields
 * until finish, while anchoring, z-order and wrapping words update the document at once. A type 99
 * group carries the shape's text: prepare opens a paragraph and sets inShape, and finish closes
 * it. Type 92 groups go to one shared instruction builder whose origin, extent, edges and value
 * text are applied when a type 89, 90 or 104 group finishes.
 */
package app.layout;

import app.core.LongBits;
import app.core.LongPacker;
import app.core.StringIndexMap;
import app.core.StringUtils;

/*
 * Reads a floating shape.
 */
public final class ShapeHandler extends ControlWordHandler {

	/**
	 * Positions in this list are the case labels used in beforeItem.
	 */
	public static final StringIndexMap SHAPE_KEYWORDS=new StringIndexMap(
		"\\shplid",
		"\\shpleft",
		"\\shpright",
		"\\shptop",
		"\\shpbottom",
		"\\shpbxcolumn",
		"\\shpbxmargin",
		"\\shpbxpage",
		"\\shpbxignore",
		"\\shpbymargin",
		"\\shpbypara",
		"\\shpbypage",
		"\\shpbyignore",
		"\\shpz",
		"\\shpfblwtxt",
		"\\shpwr",
		"\\shpwrk",
		"\\shplockanchor",
		"\\defshp"
	);

	public DrawingElement document;
	/**
	 * Raw edges from \shpleft, \shptop, \shpright and \shpbottom; they start at 0 and are used in
	 * finish only when topLevel is set.
	 */
	public int shapeLeft, shapeTop, shapeRight, shapeBottom;
	public boolean topLevel;
	/**
	 * Set while a type 99 group is open; during that time keywords go to the base handler unless
	 * the document is special.
	 */
	public boolean inShape;
	/**
	 * Created on the first type 92 group and reused for later ones, then read in finish.
	 */
	public ShapeInstructionHandler shapeBuilder;

	public ShapeHandler(final ParagraphLog owner, final DrawingElement document, final boolean topLevel) {
		super(owner);
		this.document = document;
		this.topLevel = topLevel;
		shapeLeft = shapeTop = shapeBottom = shapeRight = 0;
	}
	@Override
	public final void beforeItem(final ByteTokenScanner scanner) throws Exception {	//Don't parse shape properties if we are inside a shape record.
		if(!inShape || document.isSpecial()) {
			switch (SHAPE_KEYWORDS.indexOf(scanner.readText())) {
			case 14:	//shpfblwtxt
				break;
			case 0:	//shplid
				if(!document.isSpecial()) document.setIndentValue(scanner.readNumber());
				break;
			case 1:	//shpleft
				shapeLeft = scanner.readNumber();
				break;
			case 3:	//shptop
				shapeTop = scanner.readNumber();
				break;
			case 2:	//shpright
				shapeRight = scanner.readNumber();
				break;
			case 4:	//shpbottom
				shapeBottom = scanner.readNumber();
				break;
			case 15:	//shpwr
				// A layout kind of 0 is kept as it is; only a non-zero kind is replaced by the
				// number.
				if(document.getLayoutKind() != 0) document.setLayoutKind(scanner.readNumber());
				break;
			case 13:	//shpz
				document.setSubType(scanner.readNumber());
				break;
			case 5:	//shpbxcolumn
				// Key 912 takes the \shpbx reference (column 2, margin 0, page 1) and ignore
				// removes it; key 914 is handled the same way for \shpby (margin 0, para 2, page
				// 1).
				document.getAttributes().setLocal(912, 2);
				break;
			case 6:	//shpbxmargin
				document.getAttributes().setLocal(912, 0);
				break;
			case 7:	//shpbxpage
				document.getAttributes().setLocal(912, 1);
				break;
			case 8:	//shpbxignore
				document.getAttributes().removeKey(912);
				break;
			case 9:	//shpbymargin
				document.getAttributes().setLocal(914, 0);
				break;
			case 10:	//shpbypara
				document.getAttributes().setLocal(914, 2);
				break;
			case 11:	//shpbypage
				document.getAttributes().setLocal(914, 1);
				break;
			case 12:	//shpbyignore
				document.getAttributes().removeKey(914);
				break;
			case 16:	//shpwrk
				document.setStyleType(scanner.readNumber());
				break;
			case 17:	//shplockanchor
				document.setFlipped(true);
				break;
			case 18:	//defshp
				break;
			default:		//Check if this is a position keyword
				// Other words are tried as horizontal position codes first, then as vertical ones;
				// a word that matches neither is dropped.
				final int passId=PositionKeywords.horizontalShapeCode(scanner.readText());
				if(passId != Integer.MIN_VALUE) document.setRowIndex(passId);
				else {
					final int pos=PositionKeywords.verticalShapeCode(scanner.readText());
					if(pos != Integer.MIN_VALUE) document.setAnchorMode(pos);
				}
			}
		}
		else super.beforeItem(scanner);
	}
	@Override
	public final void afterItem(final ByteTokenScanner scanner) throws Exception {
		// For a type 99 group whose document already has image data, the base afterItem is
		// skipped.
		if(!(getCurrentType().getType() == 99 && document.findImageData() != null)) super.afterItem(scanner);
	}

	@Override
	public final CommandProcessor resolveChild(final TypedValue2 tag) throws Exception {
		switch (tag.getType()) {
		case 91:
			return this;
		case 106:
			// A document in state 202 gets an OleObjectHandler without the shape; any other state
			// gets one bound to the document as a DrawingShape.
			if(document.getState() != 202) return new OleObjectHandler(owner, (DrawingShape)document);
			return new OleObjectHandler(owner);
		case 99:
			return this;
		case 92:
			if(shapeBuilder == null) shapeBuilder = new ShapeInstructionHandler(owner, document);
			return shapeBuilder;
		default:
			return super.resolveChild(tag);
		}
	}

	@Override
	public final void prepare(final ByteTokenScanner scanner) throws Exception {
		if(owner.isHidden()) document.setVisible(true);
		final TypedValue2 cs=getCurrentType();
		// The base finishCell runs after the paragraph opens, and indent value 1 is applied only
		// when key 4155 is absent.
		if(cs.getType() == 99) {	//Initialize paragraph formatting
			getBuilder().openParagraph();
			super.finishCell();
			inShape = true;
			//Apply some default properties
			if(!document.getAttributes().hasKey(4155)) document.setIndentValue(1);
		}
		else super.prepare(scanner);
	}
	@Override
	public final void finish() throws Exception {
		final TypedValue2 cs=getCurrentType();
		if(cs.getType() == 89 || cs.getType() == 90 || cs.getType() == 104) {
			// Only a top-level shape takes the \shp edges; a nested shape takes its rectangle from
			// the instruction builder further down.
			if(topLevel) ShapeBounds.setNormalizedBounds(document, shapeLeft, shapeRight, shapeTop, shapeBottom);
			if(shapeBuilder != null) {
				// complete is called before any of the builder's values are read below.
				shapeBuilder.complete();
				if(document.hasValidState()) {
					// Origin and extent are each packed into one long, and only when the document
					// reports a valid state.
					document.setPackedOffset(LongBits.pack(shapeBuilder.getOriginX(), shapeBuilder.getOriginY()));
					document.setLocalSize(LongPacker.packLongs(shapeBuilder.getExtentWidth(), shapeBuilder.getExtentHeight()));
				}
				if(!topLevel) ShapeBounds.setRect(document, shapeBuilder.getLeft(), shapeBuilder.getRight(), shapeBuilder.getTop(), shapeBuilder.getBottom());
				if(StringUtils.hasText(shapeBuilder.getValueText())) {
					// Value text goes to key 4104 when the builder is alternate and to 4103
					// otherwise; blank text sets neither key.
					if(shapeBuilder.isAlternate()) document.getAttributes().setLocal(4104, shapeBuilder.getValueText());
					else document.getAttributes().setLocal(4103, shapeBuilder.getValueText());
				}
				ShapeUtil.updateChildren(document.getAttributes());
				// 1980 is set to TRUE only when an override exists and the key has no value yet.
				if(document.hasOverride() && !document.getAttributes().hasKey(1980))
					document.set(1980, Boolean.TRUE);
			}
			// The builder's current element is not closed for nested shapes, the background shape,
			// documents whose own flag says they are not top level, or special documents ending a
			// type 104 group.
			if((!document.isSpecial() || cs.getType() != 104) && topLevel && document != getDocument().getBackgroundShape() && document.isTopLevel()) getBuilder().closeCurrent();
		}
		else if(cs.getType() == 99) {
			// Ends the paragraph opened in prepare, so later keywords are parsed as shape
			// properties again.
			getBuilder().closeParagraph();
			inShape = false;
		}
		else super.finish();
	}

}
