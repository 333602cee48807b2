/*
 * Reads a group element (grpSp, wgp, spTree, lockedCanvas, wpc or graphicFrame) from the
 * DocumentParser into a GroupShape. Both public entry points check the current element name and
 * pass it to readGroupShape. readGroupShape makes the new shape the reader's current node and
 * picks a container type from the tag's kind. It then loops over the child elements, dispatching
 * on each one's index in CHILD_TAGS, and closes the node at the end. Nested groups and graphic
 * frames recurse into the same readers, and children that are not recognised go to skipElement.
 */
package app.layout;

import app.core.StringIndexMap;

/**Reader for group shapes (OOXML).*/
public final class GroupShapeParser extends BaseEffectReader 
{
//#region Constants

	public static final StringIndexMap CHILD_TAGS = new StringIndexMap(
			"grpSpPr", "sp", "cxnSp", "wsp",
			"grpSp", "wgp", "pic", "txSp",
			"nvGrpSpPr", "cNvPr", "cNvFrPr", "cNvGrpSpPr",
			"bg", "whole", "graphicFrame", "contentPart",
			"xfrm", "graphic", "extLst", "nvGraphicFramePr", 
			"ln", "blipFill", "gradFill", "grpFill",
			"noFill", "pattFill", "solidFill");

//#endregion
	
//#region Fields

	public DocumentParser reader;
	
//#endregion
	
//#region Constructors
	
	public GroupShapeParser(DocumentParser reader) 
	{
		this.reader = reader;
	}

//#endregion
	
//#region Methods
	
	/**Parses grpSp/wgp/spTree content including descendants.*/
	public static GroupShape readNestedGroup(DocumentParser reader)
			throws Exception 
	{
		// Returns null when the current element name is none of grpSp, wgp or spTree, so the
		// caller gets no shape.
		String mincerName = reader.getNumbering().getText();

		if (!("grpSp".equals(mincerName) ||
			"wgp".equals(mincerName) ||
			"spTree".equals(mincerName)))
			return null;

		GroupShape parent = readGroupShape(reader, mincerName);

		// The reader's builder factory is cleared only after a wgp group (kind 9) has been read.
		if (parent.getContainer().getKind() == 9)
			reader.getBuilderFactory().clear();

		return parent;
	}

	/**Parses lockedCanvas/wpc content including descendants.*/
	public static GroupShape readLockedCanvas(DocumentParser reader)
			throws Exception {

		String mincerName = reader.getNumbering().getText();

		// Only lockedCanvas and wpc are accepted here; any other name gives null.
		if (!("lockedCanvas".equals(mincerName) || 
				"wpc".equals(mincerName)))
			return null;

		return readGroupShape(reader, mincerName);
	}
	
	/**
	 * The container kind of a group element, as the writers use it: 9 wgp, 10 wpc, 5 lockedCanvas,
	 * and 3 for the DrawingML group types grpSp and spTree.
	 */
	public static int kindOf(String tag)
	{
		// Any tag other than these five throws, so readGroupShape must be called only with one of
		// them. graphicFrame maps to 12, the kind for which the xfrm, graphic and extLst children
		// are read.
		switch (tag)
		{
			case "wgp":
				return 9;
			case "wpc":
				return 10;
			case "lockedCanvas":
				return 5;
			case "graphicFrame":
				return 12;
			case "grpSp":
			case "spTree":
				return 3;
			default:
				throw new IllegalArgumentException("Unexpected group shape type.");
		}
	}

	public static GroupShape readGroupShape(DocumentParser reader,
			String tag)
			throws Exception 
	{
		GroupShape canvas = new GroupShape(reader.getStyles(), (byte) 0);
		int kind = kindOf(tag);
		// wpc and lockedCanvas get a Canvas3 container and every other kind gets a GroupShape2.
		// The later cast to Canvas3 under kind 10 and the casts to GroupShape2 under kind 12 rely
		// on this.
		boolean isLockedCanvas = (kind == 10 ||
									kind == 5);

		// switchNode here and closeNode(17) after the loop bracket all the child parsing.
		reader.switchNode(canvas);
		canvas.setContainer(isLockedCanvas ?
			new Canvas3(kind) : new GroupShape2(kind));

		GroupShapeParser instance = new GroupShapeParser(reader);
		// The current element name is kept as endTag, and containsChild(endTag) keeps the loop
		// going over that element's children.
		String endTag = instance.reader.getNumbering().getText();
		int groupKind = canvas.getContainer().getKind();
		
		while (instance.reader.getNumbering().containsChild(endTag))
			switch (CHILD_TAGS.indexOf(instance.reader.getNumbering().
					getText())) 
			{
				// Group shape properties.
				case 0:
				{
					DrawingPropertiesParser.parseGroupProperties(
						instance.reader, ((ChildContainer)canvas.getContainer()));
					break;
				}

				// sp, cxnSp and wsp are each parsed as a shape and added to the reader.
				case 1: 
				case 2: 
				case 3: 
				{
					DrawingShape drawing = ShapeParser.parse(
							instance.reader);

					instance.reader.addShape(drawing);
					break;
				}

				// A nested grpSp or wgp is read recursively through readNestedGroup.
				case 4: 
				case 5: 
				{										
					readNestedGroup(instance.reader);
					break;
				}

				case 6:
				{
					PictureParser.parse(instance.reader);
					break;
				}

				// txSp sets a fill only on GroupShape2 containers; inside a canvas it is skipped.
				case 7: 
				{
					if (canvas.getContainer() instanceof GroupShape2)
					{
						PropertySet text = TextBodyParser.
							parseTextShape(instance.reader);

						((GroupShape2)canvas.getContainer()).setFill(text);
					}
					else
						skipElement(instance.reader.getNumbering());
					break;
				}

				case 8:
				{
					// For nvGrpSpPr a FixedTwoType style is created the first time it is needed,
					// so parseShapeStyle always has a target.
					if (canvas.getContainer().getStyle3() == null)
						canvas.getContainer().setStyle(new FixedTwoType());

					DrawingPropertiesParser.parseShapeStyle(
						canvas.getContainer().getStyle3(), instance.reader);
					break;
				}
				case 9:
				{
					ShapeElement drawing = canvas.getContainer();

					ensureProperties(drawing);
					
					drawing.getStyle3().setStyleInfo(
							DrawingPropertiesParser.parseNonVisualProperties(
								instance.reader));
					break;
				}
				// cNvFrPr and cNvGrpSpPr both store connector properties on the container's style,
				// which ensureProperties creates first if it is missing.
				case 10:
				case 11: 
				{					
					ShapeElement connector = canvas.getContainer();

					ensureProperties(connector);

					connector.getStyle3().setProps(
							DrawingPropertiesParser.parseConnector(
								instance.reader));
					break;
				}

				case 12:
				{
					// Only a wpc canvas (kind 10) reads bg. Of its children only the six fill
					// elements are read. If several appear, the last one read becomes the
					// background; if none appears, the background is set to null.
					if (groupKind == 10)
					{
						Canvas3 fill = (Canvas3)canvas.getContainer();
						Element2 canvasFill = null;
						
						while (instance.reader.getNumbering().
							containsChild("bg"))
							switch (CHILD_TAGS.indexOf(instance.reader.
								getNumbering().getText()))
							{
								case 21: // a:blipFill

								case 22: // a:gradFill

								case 23: // a:grpFill

								case 24: // a:noFill

								case 25: // a:pattFill

								case 26: // a:solidFill

									canvasFill = FillReader.readFillChoice(
										instance.reader);
									break;

								default:
									skipElement(instance.reader.getNumbering());
									break;
							}

						fill.setBackground(canvasFill);
					}
					else
						skipElement(instance.reader.getNumbering());

					break;
				}

				case 13:
				{
					// Only a wpc canvas reads whole. The last a:ln child wins, and with no a:ln
					// the parent is set to null.
					if (groupKind == 10)
					{
						Canvas3 wholeCanvas = (Canvas3)canvas.
							getContainer();
						
						DrawingShape2 wholeProperties = null;
						
						while (instance.reader.getNumbering().
							containsChild("whole"))
							switch (CHILD_TAGS.indexOf(instance.reader.
								getNumbering().getText()))
							{
								case 20: // a:ln

									wholeProperties = LinePropertiesParser.
										parseLine(instance.reader);
									break;

								default:
									skipElement(instance.reader.getNumbering());
									break;
							}

						wholeCanvas.setParent(wholeProperties);
					}
					else
						skipElement(instance.reader.getNumbering());

					break;
				}

				case 14: 
				{
					// A graphicFrame recurses into readGroupShape with its own tag, which kindOf
					// maps to 12.
					readGroupShape(instance.reader, instance.reader.
							getNumbering().getText());
					break;
				}

				case 15:
				{
					ContentPartReader.parseContentPart(instance.reader);
					break;
				}

				// xfrm, graphic and extLst are read only inside a graphic frame (kind 12) and are
				// skipped everywhere else.
				case 16: // xfrm
				{
					if (groupKind == 12)
						canvas.getContainer().setInfo(DrawingTransformParser.
							parseTransform(instance.reader.getNumbering(),
								instance.reader.getBuilderFactory()));
					else
						skipElement(instance.reader.getNumbering());

					break;
				}

				case 17:
				{
					if (groupKind == 12)
						GraphicDataReader.readGraphic(instance.reader);	
					else
						skipElement(instance.reader.getNumbering());
				
					break;
				}

				case 18:
				{
					if (groupKind == 12)
						((GroupShape2)canvas.getContainer()).setExtensions(
							ExtListReader.readExtensions(instance.reader));
					else
						skipElement(instance.reader.getNumbering());
				
					break;
				}

				// Unlike nvGrpSpPr, nvGraphicFramePr always installs a fresh DefaultOrderTask and
				// replaces any earlier style.
				case 19:
				{
					canvas.getContainer().setStyle(new DefaultOrderTask());
					DrawingPropertiesParser.parseShapeStyle(
						canvas.getContainer().getStyle3(), instance.reader);
					break;
				}

				default:
				{
					skipElement(instance.reader.getNumbering());
					break;
				}
			}

		reader.closeNode(17);
		return canvas;
	}
	
	public static void ensureProperties(ShapeElement canvas)
	{
		// Kind 12 gets a DefaultOrderTask and every other kind a FixedTwoType. A style that
		// already exists is kept.
		boolean connector = canvas.getKind() == 12;
		
		if (canvas.getStyle3() == null)
			canvas.setStyle(connector ?
				new DefaultOrderTask() : new FixedTwoType());		
	}
	
//#endregion
}
