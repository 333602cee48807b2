/*
 * Writes the DrawingML chart part and its companion parts for a DOCX export. writeChartSpace is
 * the entry point. It emits the chartSpace root in one of two layouts, chosen by the chart
 * element's isGroup flag: a classic layout, or one whose tags all go through prefixedName with
 * that flag set. It then writes the chart, the plot area via writePlotArea, the legend, and either
 * external data or format overrides. Output always goes to the exporter's current writer, fetched
 * through graphics.getWriter(), so that writer is shared state. For user shapes, colour styles and
 * chart styles, a new part writer is created, pushed, written and popped, and that push/pop order
 * decides which part receives each element. writeUserShapes emits the anchors, uses writePoint for
 * their corners, and recurses through writeAnchorShape for groups.
 */
package app.layout;

import java.util.Iterator;

import app.core.ComponentLocator;
import app.core.StringKeyMap;
import app.core.StringUtils;
import app.core.Text2;
import app.core.CharUtil;
import app.core.OleStorage;
import app.core.Part;
import app.core.PointPacker;
import app.core.StreamUtils2;
import app.core.TextWriter2;
import app.core.NodeCursor;

/**
 * Chart and ancillary OOXML part writers for DrawingML.
 */
public final class DrawingChartWriter {

	/**
	 * Write anchor shape.
	 *
	 * @param positioned the positioned
	 * @param graphics   the graphics
	 * @throws Exception the exception
	 */
	public static void writeAnchorShape(final DrawingElement positioned, final AbstractDocxExporter graphics) throws Exception {
		// The container's kind picks the cdr element: 0 writes a shape, 1 a connector, 2 a picture
		// and 3 a group. Any other kind writes nothing at all, not even an empty element.
		final ShapeElement shape = positioned.getContainer();
		switch (shape.getKind()) {
			case 0 -> {
				final DmlNode shapeNode = (DmlNode) shape;
				final TextWriter2 w = graphics.getWriter();
				w.writeLabeled("cdr:sp");
				ShapeLocks.writeShapeNonVisual("cdr", shapeNode, graphics);
				ShapeXmlWriter.writeShapeProperties("cdr", shapeNode, graphics);
				DmlStyleWriter.writeStyleElements("cdr", shapeNode.getStyle6(), graphics);
				// Only kind 0 can write a text body, and only when one is attached. The body goes
				// after the style elements and before the element is closed.
				if (shapeNode.getTextBody() != null) {
					DrawingMlWriter.writeTextBody("cdr:txBody", shapeNode.getTextBody().getTableProps(), graphics);
				}
				w.endElement();
			}
			case 1 -> {
				final CxnShape connector = (DmlNode) shape;
				final TextWriter2 w2 = graphics.getWriter();
				w2.writeLabeled("cdr:cxnSp");
				ShapeLocks.writeShapeNonVisual("cdr", connector, graphics);
				ShapeXmlWriter.writeShapeProperties("cdr", connector, graphics);
				DmlStyleWriter.writeStyleElements("cdr", connector.getStyle6(), graphics);
				w2.endElement();
			}
			case 2 -> {
				final PicShape pic = (PicShape) shape;
				final TextWriter2 w3 = graphics.getWriter();
				w3.writeLabeled("cdr:pic");
				ShapeLocks.writeShapeNonVisual("cdr", pic, graphics);
				// The DrawingML picture schema orders nvPicPr, blipFill, spPr, style, so blipFill
				// must be written between the non-visual properties and the shape properties.
				DmlFillWriter.writeBlipFill("cdr", pic.getPicture(), graphics);
				ShapeXmlWriter.writeShapeProperties("cdr", pic, graphics);
				DmlStyleWriter.writeStyleElements("cdr", pic.getStyle6(), graphics);
				w3.endElement();
			}
			case 3 -> {
				// A group reads both its own properties and its children from the same positioned
				// element. Each child is itself a DrawingElement and is passed back into this
				// method.
				final ShapeElement groupRef = positioned.getContainer();
				final TextWriter2 w4 = graphics.getWriter();
				w4.writeLabeled("cdr:grpSp");
				ShapeLocks.writeShapeNonVisual("cdr", groupRef, graphics);
				GroupShapeWriter.writeGroupProperties("cdr", (ChildContainer) groupRef, graphics);
				// The recursion writes each child fully inside the open cdr:grpSp element, so
				// nested groups produce nested grpSp elements. The closing endElement runs only
				// after every child is done.
				final Iterator iterator = positioned.getChildIterator().iterator();
				while (iterator.hasNext()) {
					writeAnchorShape((DrawingElement) iterator.next(), graphics);
				}
				w4.endElement();
			}
			default -> {
			}
		}
	}

	/**
	 * Write the chart's format overrides.
	 *
	 * @param host     the host
	 * @param graphics the graphics
	 * @throws Exception the exception
	 */
	public static void writeFormatOverrides(final ShapeNode5 host, final AbstractDocxExporter graphics) throws Exception {
		// An empty override list returns before anything is written, so the output never contains
		// an empty fmtOvrs wrapper.
		if (host.getOrCreateChildren().size() == 0) return;
		final TextWriter2 writer = graphics.getWriter();
		// isGroup selects the naming variant passed to every prefixedName and chartPrefix call in
		// this block, so the wrapper, the items and the extension list all share one prefix
		// scheme.
		final boolean mc = host.isGroup();
		final String tag = DmlXmlUtil.prefixedName("fmtOvrs", mc);
		writer.writeLabeled(tag);
		for (final ContentNode3 item : host.getOrCreateChildren()) {
			final DocumentPartWriter fmtWriter = graphics.getWriter();
			final String itemTag = DmlXmlUtil.prefixedName("fmtOvr", mc);
			fmtWriter.writeLabeled(itemTag);
			// Each override carries its own index as the idx attribute. Shape properties are
			// written only when the item has content, while the extension list is always handed to
			// ExtensionListWriter.
			fmtWriter.writeIntValue("idx", item.getIndex());
			if (item.getContent() != null) {
				DmlXmlUtil.writeShapeProperties(item.getContent(), graphics, mc, null);
			}
			ExtensionListWriter.writeExtLstPrefixed(DmlXmlUtil.chartPrefix(mc), item.getExtensions(), graphics);
			DmlXmlUtil.prefixedName("fmtOvr", mc);
			fmtWriter.endElement();
		}
		DmlXmlUtil.prefixedName("fmtOvrs", mc);
		writer.endElement();
	}

	/**
	 * Write each anchored shape as absolute or relative size anchors.
	 *
	 * @param positioned the positioned
	 * @param graphics   the graphics
	 * @throws Exception the exception
	 */
	public static void writeUserShapes(final DrawingElement positioned, final AbstractDocxExporter graphics) throws Exception {
		final DocumentPartWriter wx = graphics.getWriter();
		// Depth 2 makes NamespaceUris2 return its alternate URI set. The same test is repeated for
		// the cdr namespace on each anchor.
		final boolean mc = graphics.getDepth() == 2;
		// The root declares only the c and a prefixes, so each anchor below must declare xmlns:cdr
		// itself before any cdr child element is written.
		wx.writeLine("c:userShapes");
		final String numPrefix = "xmlns:c";
		final String numUri = NamespaceUris2.getUri(9, mc);
		wx.writeAttribute(numPrefix, numUri);
		final String drawPrefix = "xmlns:a";
		final String drawUri = NamespaceUris2.getUri(6, mc);
		wx.writeAttribute(drawPrefix, drawUri);
		// The child collection is cast to NodeCollection so the anchors can be iterated with a
		// for-each loop. Each child becomes one anchor element.
		final NodeCollection<DrawingElement> poss = (NodeCollection<DrawingElement>) positioned.getChildIterator();
		for (final DrawingElement pos : poss) {
			final DocumentPartWriter cdrWriter = graphics.getWriter();
			final boolean cdrMc = graphics.getDepth() == 2;
			// An anchor whose getDepth2 is 0 is written as an absolute-size anchor. Any other
			// value produces a relative-size anchor.
			final String cdrTag = pos.getDepth2() == 0 ? "cdr:absSizeAnchor" : "cdr:relSizeAnchor";
			cdrWriter.writeLabeled(cdrTag);
			final String cdrKey = "xmlns:cdr";
			final String cdrUri = NamespaceUris2.getUri(26, cdrMc);
			cdrWriter.writeAttribute(cdrKey, cdrUri);
			// Both corners are stored as packed longs, and writePoint unpacks each one into x and
			// y children. from is written before to, and both come before the shape inside the
			// anchor.
			final long from = pos.getCacheKeyA();
			writePoint("cdr:from", from, cdrWriter);
			final long to = pos.getCacheKeyB2();
			writePoint("cdr:to", to, cdrWriter);
			writeAnchorShape(pos, graphics);
			cdrWriter.endElement();
		}
		// finish completes the drawing part after the last anchor. This method must run while the
		// drawing part's writer is the current one, which writeChartSpace arranges by pushing it
		// first.
		wx.finish();
	}

	/**
	 * Write the chartData element: external data, each data entry and extensions.
	 *
	 * @param chart    the chart
	 * @param graphics the graphics
	 * @throws Exception the exception
	 */
	public static void writeChartData(final ShapeNode5 chart, final AbstractDocxExporter graphics) throws Exception {
		// In the prefixed layout, chartData is written first inside chartSpace. It holds the
		// external-data reference, then one data entry per attribute collection, then that
		// collection's extension list.
		final TextWriter2 txWriter = graphics.getWriter();
		final boolean txMc = chart.isGroup();
		final String chartDataTag = DmlXmlUtil.prefixedName("chartData", txMc);
		txWriter.writeLabeled(chartDataTag);
		// External data is written here, inside chartData, only for the prefixed layout. The
		// classic layout writes it near the end of writeChartSpace instead.
		writeExternalData(chart, graphics);
		for (final ItemCollection2 dataSeries : chart.getOrCreateAttributes()) {
			DmlXmlUtil.writeData(dataSeries, graphics, txMc);
		}
		final String ext15Prefix = DmlXmlUtil.chartPrefix(txMc);
		ExtensionListWriter.writeExtLstPrefixed(ext15Prefix, chart.getOrCreateAttributes().getExtensions(), graphics);
		DmlXmlUtil.prefixedName("chartData", txMc);
		txWriter.endElement();
	}

	/**
	 * Write the chartSpace part: root, chart, plot area and the related parts.
	 *
	 * @param node     the node
	 * @param graphics the graphics
	 * @throws Exception the exception
	 */
	public static void writeChartSpace(final DrawingElement node, final AbstractDocxExporter graphics) throws Exception {
		final DrawingElement root = node;
		// The chart element is located as a ShapeNode5 component of the root's container. If none
		// is found the method returns before opening chartSpace, so nothing is written.
		final ShapeNode5 chartElement = (ShapeNode5) ComponentLocator.find((Object) root.getContainer(), (Class) ShapeNode5.class);
		if (chartElement == null) {
			return;
		}
		final DocumentPartWriter wr = graphics.getWriter();
		// Two separate switches apply from here. strict, from the exporter depth, picks the
		// namespace URI variants. prefixed, from the chart, picks the tag naming and the layout.
		final boolean strict = graphics.getDepth() == 2;
		final boolean prefixed = chartElement.isGroup();
		final String csTag = DmlXmlUtil.prefixedName("chartSpace", prefixed);
		wr.writeLine(csTag);
		final String xmlnsPrefix = "xmlns:" + DmlXmlUtil.chartPrefix(prefixed);
		// The URI declared for the chart prefix depends on the layout, so the prefix that
		// chartPrefix returns is bound to a URI that matches the tags written below it.
		final String xmlnsUri = NamespaceUris2.getUri(chartElement.isGroup() ? 28 : 9, strict);
		wr.writeAttribute(xmlnsPrefix, xmlnsUri);
		final String aKey = "xmlns:a";
		final String aUri = NamespaceUris2.getUri(6, strict);
		wr.writeAttribute(aKey, aUri);
		final String rKey = "xmlns:r";
		final String rUri = NamespaceUris2.getUri(0, strict);
		wr.writeAttribute(rKey, rUri);
		// The prefixed layout writes only chartData before the chart element. The classic layout
		// instead writes date1904, lang, roundedCorners, the style, clrMapOvr, pivotSource and
		// protection, in that order.
		if (prefixed) {
			writeChartData(chartElement, graphics);
		} else {
			final String date1904Tag = DmlXmlUtil.prefixedName("date1904", prefixed);
			wr.writeElementIfAttributes(date1904Tag, "val", chartElement.isHidden4());
			final String langTag = DmlXmlUtil.prefixedName("lang", prefixed);
			wr.writeElementIfAttributes(langTag, "val", chartElement.getLabel());
			final String roundedTag = DmlXmlUtil.prefixedName("roundedCorners", prefixed);
			wr.writeElementIfAttributes(roundedTag, "val", chartElement.isVisible7());
			final String styleTag = DmlXmlUtil.prefixedName("style", chartElement.isGroup());
			// A negative order means there is no c14 style. In that case the plain style is
			// written only when the level is not 2. For example, order -1 with level 2 writes no
			// style, while order 5 with level 3 writes an AlternateContent whose Choice has
			// c14:style val 5 and whose Fallback has style val 3.
			if (chartElement.getOrder() < 0) {
				if (chartElement.getLevel() != 2) {
					wr.writeElementIfAttributes(styleTag, "val", chartElement.getLevel());
				}
			} else {
				// Here the namespace variant comes from the writer's mode, not from the exporter
				// depth used for the root's namespaces.
				final boolean schemaStrict = wr.getMode() == 2;
				wr.writeLabeled("mc:AlternateContent");
				final String mcKey = "xmlns:mc";
				final String mcUri = NamespaceUris2.getUri(14, schemaStrict);
				wr.writeAttribute(mcKey, mcUri);
				wr.writeLabeled("mc:Choice");
				final String requiresKey = "Requires";
				wr.writeAttribute(requiresKey, "c14");
				final String c14Key = "xmlns:c14";
				final String c14Uri = NamespaceUris2.getUri(25, schemaStrict);
				wr.writeAttribute(c14Key, c14Uri);
				wr.writeElementIfAttributes("c14:style", "val", chartElement.getOrder());
				// The three endElement calls close mc:Choice, mc:Fallback and mc:AlternateContent,
				// in nesting order.
				wr.endElement();
				wr.writeLabeled("mc:Fallback");
				final String fallStyleTag = DmlXmlUtil.prefixedName("style", chartElement.isGroup());
				wr.writeElementIfAttributes(fallStyleTag, "val", chartElement.getLevel());
				wr.endElement();
				wr.endElement();
			}
			// In the classic layout the colour map goes before pivotSource. In the prefixed layout
			// it is written after the chart element instead.
			writeColorMap(chartElement.getGeometry(), graphics, prefixed);
			// pivotSource is written only when a pivot label object exists. Its name and fmtId
			// come from that object's label and position, and its extensions close the element.
			final ListLevelLabel pivot = chartElement.getPaint();
			if (pivot != null) {
				final DocumentPartWriter pvtWriter = graphics.getWriter();
				final String pvtTag = DmlXmlUtil.prefixedName("pivotSource", prefixed);
				pvtWriter.writeLabeled(pvtTag);
				final String nameTag = DmlXmlUtil.prefixedName("name", prefixed);
				pvtWriter.writeStatement(nameTag, pivot.getLabel());
				final String fmtTag = DmlXmlUtil.prefixedName("fmtId", prefixed);
				pvtWriter.writeElementIfAttributes(fmtTag, "val", pivot.getPosition());
				final String extPrefix = DmlXmlUtil.chartPrefix(prefixed);
				ExtensionListWriter.writeExtLstPrefixed(extPrefix, pivot.getExtensions(), graphics);
				DmlXmlUtil.prefixedName("pivotSource", prefixed);
				pvtWriter.endElement();
			}
			final CellFlags protection = chartElement.getStyle4();
			// The protection block is written only when at least one of the five flags is set. The
			// flags map as follows: hidden to chartObject, locked to data, wrapped to formatting,
			// shrinkToFit to selection, and indented to userInterface.
			if (protection != null && (protection.isHidden() || protection.isLocked() || protection.isWrapped() || protection.isShrinkToFit() || protection.isIndented())) {
				final String protTag = DmlXmlUtil.prefixedName("protection", prefixed);
				wr.writeLabeled(protTag);
				final String chartObjTag = DmlXmlUtil.prefixedName("chartObject", prefixed);
				DmlXmlUtil.writeTrueFlag(chartObjTag, protection.isHidden(), wr);
				final String dataTag = DmlXmlUtil.prefixedName("data", prefixed);
				DmlXmlUtil.writeTrueFlag(dataTag, protection.isLocked(), wr);
				final String fmtTag = DmlXmlUtil.prefixedName("formatting", prefixed);
				DmlXmlUtil.writeTrueFlag(fmtTag, protection.isWrapped(), wr);
				final String selTag = DmlXmlUtil.prefixedName("selection", prefixed);
				DmlXmlUtil.writeTrueFlag(selTag, protection.isShrinkToFit(), wr);
				final String uiTag = DmlXmlUtil.prefixedName("userInterface", prefixed);
				DmlXmlUtil.writeTrueFlag(uiTag, protection.isIndented(), wr);
				DmlXmlUtil.prefixedName("protection", prefixed);
				wr.endElement();
			}
		}
		// The chart element's owner supplies the content of the chart element: title, surfaces,
		// plot area, legend and display options.
		final ChartDocument chart = chartElement.getOwner();
		final DocumentPartWriter cwr = graphics.getWriter();
		final String chartTag = DmlXmlUtil.prefixedName("chart", prefixed);
		cwr.writeLabeled(chartTag);
		// chart.isLocked() is passed to the title writer, and in the classic layout it is also
		// written as autoTitleDeleted.
		DmlXmlUtil.writeTitle(chart.getTitle(), graphics, chart.isLocked(), prefixed);
		if (!prefixed) {
			final String autoTag = DmlXmlUtil.prefixedName("autoTitleDeleted", prefixed);
			cwr.writeElementIfAttributes(autoTag, "val", chart.isLocked());
			DmlXmlUtil.writePivotFormats(chart.getItemList(), graphics, prefixed);
			DmlXmlUtil.writeView3D(chart, graphics, prefixed);
			final String floorTag = DmlXmlUtil.prefixedName("floor", prefixed);
			DmlXmlUtil.writeSurfaceElement(floorTag, chart.getAreaStyle(), graphics, prefixed);
			final String sideTag = DmlXmlUtil.prefixedName("sideWall", prefixed);
			DmlXmlUtil.writeSurfaceElement(sideTag, chart.getBorderStyle(), graphics, prefixed);
			final String backTag = DmlXmlUtil.prefixedName("backWall", prefixed);
			DmlXmlUtil.writeSurfaceElement(backTag, chart.getWallStyle(), graphics, prefixed);
		}
		// The plot area and the legend are written in both layouts. The classic-only parts are
		// wrapped around them in two separate blocks, which keeps the schema order.
		writePlotArea(chart.getLayoutContext(), graphics, prefixed);
		DmlXmlUtil.writeLegend(chart.getLegend(), graphics, prefixed);
		if (!prefixed) {
			final String plotVisTag = DmlXmlUtil.prefixedName("plotVisOnly", prefixed);
			DmlXmlUtil.writeTrueFlag(plotVisTag, chart.isAutoScale(), cwr);
			final String blanksTag = DmlXmlUtil.prefixedName("dispBlanksAs", prefixed);
			// The dispBlanksAs value is the name ChartEnums gives for the chart's version number.
			cwr.writeElementIfAttributes(blanksTag, "val", ChartEnums.dispBlanksAsName(chart.getVersion()));
			final String overMaxTag = DmlXmlUtil.prefixedName("showDLblsOverMax", prefixed);
			cwr.writeElementIfAttributes(overMaxTag, "val", chart.isManualLayout());
		}
		final String ext14Prefix = DmlXmlUtil.chartPrefix(prefixed);
		ExtensionListWriter.writeExtLstPrefixed(ext14Prefix, chart.getExtensions(), graphics);
		DmlXmlUtil.prefixedName("chart", prefixed);
		cwr.endElement();
		// Shape and text properties follow the closed chart element in both layouts.
		DmlXmlUtil.writeShapeProperties(chartElement.getOrCreateRuns(), graphics, prefixed, null);
		DmlXmlUtil.writeTextProperties(chartElement.getOrCreateTextFrame(), graphics, prefixed);
		// The prefixed layout writes clrMapOvr and fmtOvrs at this point. The classic layout
		// writes externalData here, because its chartData block was skipped earlier.
		if (prefixed) {
			writeColorMap(chartElement.getGeometry(), graphics, prefixed);
			writeFormatOverrides(chartElement, graphics);
		} else {
			writeExternalData(chartElement, graphics);
		}
		// A drawing part is created only when the root has children. With no children, no
		// userShapes reference and no part are produced.
		if (root.getChildIterator().getCount() != 0) {
			final String drawingRelType = RelationshipTypes.uriOf(37, graphics.getDepth() == 2);
			// The {0} slot takes the exporter's next index for the drawing relationship type, so
			// each chart's drawing part gets its own file name.
			final String drawingTarget = Text2.format("/word/drawings/drawing{0}.xml", graphics.nextPartIndex(drawingRelType));
			final NodeCursor chartRelId2 = new NodeCursor((Object) null);
			// The new part is related to the part of the current writer, which is the chart part.
			// The relationship id comes back through the NodeCursor out-parameter.
			final DocumentPartWriter drawingWriter = graphics.createPartWriter(graphics.getWriter().getPart(), drawingTarget, "application/vnd.openxmlformats-officedocument.drawingml.chartshapes+xml", drawingRelType, chartRelId2);
			final String drawingRelId = (String) chartRelId2.getValue();
			final String userShapesTag = DmlXmlUtil.prefixedName("userShapes", prefixed);
			// The userShapes reference must be written to the chart part before the drawing writer
			// is pushed. After the push, getWriter would return the drawing part.
			graphics.getWriter().writeElementIfAttributes(userShapesTag, "r:id", drawingRelId);
			// While the drawing writer is pushed, every getWriter call inside writeUserShapes
			// targets the drawing part. The pop returns output to the chart part.
			graphics.pushWriter(drawingWriter);
			writeUserShapes(node, graphics);
			graphics.popWriter();
		}
		final ThemeStyles themeReference = chartElement.getTextBody();
		if (themeReference != null) {
			// The theme part is written through MainDocumentPart, with the flag set to true for
			// this chart context.
			MainDocumentPart.writeThemePart(themeReference, graphics, true);
		}
		final ColorStyle colorStyle = chartElement.getLayout2();
		if (colorStyle != null) {
			final String colorsRelType = RelationshipTypes.uriOf(51, graphics.getDepth() == 2);
			// The colour-style part name uses a relative target and its own per-type index, unlike
			// the absolute drawing target above.
			final String colorsTarget = Text2.format("chart/colors{0}.xml", graphics.nextPartIndex(colorsRelType));
			final NodeCursor chartRelId3 = new NodeCursor((Object) null);
			final DocumentPartWriter colorsWriter = graphics.createPartWriter(graphics.getWriter().getPart(), colorsTarget, "application/vnd.ms-office.chartcolorstyle+xml", colorsRelType, chartRelId3);
			chartRelId3.getValue();
			// The colour-style content is written through the pushed part writer and then popped,
			// following the same pattern as the user-shapes part.
			graphics.pushWriter(colorsWriter);
			ColorStyleWriter.write(colorStyle, graphics);
			graphics.popWriter();
		}
		final CellFormat cellStyle = chartElement.getFrameData();
		if (cellStyle != null) {
			final String styleRelType = RelationshipTypes.uriOf(50, graphics.getDepth() == 2);
			final String styleTarget = Text2.format("chart/style{0}.xml", graphics.nextPartIndex(styleRelType));
			final NodeCursor chartRelId4 = new NodeCursor((Object) null);
			// The chart-style part follows the same create, push, write, pop sequence, indexed by
			// its own relationship type.
			final DocumentPartWriter styleWriter = graphics.createPartWriter(graphics.getWriter().getPart(), styleTarget, "application/vnd.ms-office.chartstyle+xml", styleRelType, chartRelId4);
			chartRelId4.getValue();
			graphics.pushWriter(styleWriter);
			ChartStyleWriter.writeChartStyle(cellStyle, graphics);
			graphics.popWriter();
		}
		final String ext15Prefix = DmlXmlUtil.chartPrefix(prefixed);
		ExtensionListWriter.writeExtLstPrefixed(ext15Prefix, chartElement.getExtensions(), graphics);
		// The chart's own extension list comes last. finish then completes the chart part.
		wr.finish();
	}

	/**
	 * Write the external workbook or OLE part and reference it from the externalData element.
	 *
	 * @param chart    the chart
	 * @param graphics the graphics
	 * @throws Exception the exception
	 */
	public static void writeExternalData(final ShapeNode5 chart, final AbstractDocxExporter graphics) throws Exception {
		final boolean ext = chart.isGroup();
		final DocumentPartWriter wx = graphics.getWriter();
		String relId = null;
		// Three cases are possible. A path object embeds a package or OLE part. Otherwise,
		// non-blank alt text becomes an external hyperlink relationship. If neither applies, relId
		// stays null and no externalData element is written.
		if (chart.getPath() != null) {
			// A TextField2 component on the path marks a packaged workbook, and its text is used
			// as the content type. Without it the data is saved as an OLE object.
			final TextField2 data = (TextField2) ComponentLocator.find((Object) chart.getPath(), (Class) TextField2.class);
			final boolean packaged = data != null;
			final String rawMime = packaged ? data.getText() : "application/vnd.openxmlformats-officedocument.oleObject";
			final RelationshipTypes relFactory = graphics.getRelationshipTypes();
			final String relType = packaged ? relFactory.packageRel() : relFactory.oleObject();
			final String partName = packaged ? "/word/embeddings/Microsoft_Excel_Worksheet{0}{1}" : "/word/embeddings/OleObject{0}{1}";
			final String safeExt = EnumParser.fileExtension(rawMime);
			// An application/octet-stream content type takes the spreadsheet MIME type's file
			// extension for the part name, while the part keeps octet-stream as its content type.
			final String finalExt = "application/octet-stream".equals(rawMime) ? EnumParser.fileExtension("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet") : safeExt;
			// {0} is the exporter's counter for the relationship type and {1} is the chosen
			// extension, so repeated embeddings get distinct names.
			final String partUri = Text2.format(partName, graphics.nextPartIndex(relType), finalExt);
			final NodeCursor chartRelId5 = new NodeCursor((Object) null);
			// The embedded part is related to the current writer's part, and its id is returned
			// through the NodeCursor.
			final Part srcPart = graphics.getPartRegistry().addRelationshipInternal(wx.getPart(), partUri, rawMime, relType, chartRelId5);
			relId = (String) chartRelId5.getValue();
			if (packaged) {
				// Setting the source stream back to offset 0 makes the copy start from the first
				// byte, no matter how far it had been read before.
				data.getParent().writeLong(0L);
				StreamUtils2.copyStream(data.getParent(), srcPart.getDocument());
			} else {
				// In the non-packaged case the path must be an OleEmbedding. Its container is
				// wrapped in an OleStorage and saved into the new part's document.
				final OleStorage storage = new OleStorage(((OleEmbedding) chart.getPath()).getContainer());
				storage.save(srcPart.getDocument());
			}
		} else if (StringUtils.hasText(chart.getAltText())) {
			relId = graphics.addHyperlinkRelationship(chart.getAltText());
		}
		if (StringUtils.hasText(relId)) {
			final String externalDataTag = DmlXmlUtil.prefixedName("externalData", ext);
			wx.writeLabeled(externalDataTag);
			// Depth 2 with the prefixed layout puts the id under an inline p5 prefix, bound to the
			// non-strict URI for id 0. Every other case uses r:id, which relies on the r prefix
			// declared on chartSpace.
			if (graphics.getDepth() == 2 && ext) {
				final String p5Key = "xmlns:p5";
				final String p5Uri = NamespaceUris2.getUri(0, false);
				wx.writeAttribute(p5Key, p5Uri);
				wx.writeAttribute("p5:id", relId);
			} else {
				wx.writeAttribute("r:id", relId);
			}
			// autoUpdate is written only when it is false. The prefixed layout writes it as an
			// attribute, and the classic layout writes it as a child element with val.
			if (!chart.isEnabled4()) {
				if (ext) {
					final String autoUpKey = DmlXmlUtil.prefixedName("autoUpdate", true);
					wx.writeOnOffAttribute(autoUpKey, chart.isEnabled4());
				} else {
					final String autoUpValTag = DmlXmlUtil.prefixedName("autoUpdate", false);
					wx.writeElementIfAttributes(autoUpValTag, "val", chart.isEnabled4());
				}
			}
			DmlXmlUtil.prefixedName("externalData", ext);
			wx.endElement();
		}
	}

	/**
	 * Write the shared plot-area and each axis.
	 *
	 * @param positioned the positioned
	 * @param graphics   the graphics
	 * @param ext        the ext
	 * @throws Exception the exception
	 */
	public static void writePlotArea(final LayoutContext2 positioned, final AbstractDocxExporter graphics, final boolean ext) throws Exception {
		final TextWriter2 writer = graphics.getWriter();
		writer.writeLabeled(DmlXmlUtil.prefixedName("plotArea", ext));
		// The classic layout writes a manual layout and then one chart-type element per plot
		// group. The prefixed layout writes a single plotAreaRegion instead.
		if (!ext) {
			DmlXmlUtil.writeManualLayout(DmlXmlUtil.chartPrefix(ext), positioned.getStyle(), graphics, ext);
			for (final Item2 plot : positioned.getChildren()) {
				// The chart type code picks the element name; for example, type 10 gives barChart
				// and type 6 gives scatterChart. Any code outside 0 to 15 throws
				// IllegalArgumentException and stops the export.
				final String chartTag = switch (plot.getChartType()) {
					case 14 -> DmlXmlUtil.prefixedName("surface3DChart", ext);
					case 13 -> DmlXmlUtil.prefixedName("surfaceChart", ext);
					case 7 -> DmlXmlUtil.prefixedName("pieChart", ext);
					case 12 -> DmlXmlUtil.prefixedName("ofPieChart", ext);
					case 8 -> DmlXmlUtil.prefixedName("pie3DChart", ext);
					case 9 -> DmlXmlUtil.prefixedName("doughnutChart", ext);
					case 3 -> DmlXmlUtil.prefixedName("line3DChart", ext);
					case 2 -> DmlXmlUtil.prefixedName("lineChart", ext);
					case 0 -> DmlXmlUtil.prefixedName("areaChart", ext);
					case 1 -> DmlXmlUtil.prefixedName("area3DChart", ext);
					case 10 -> DmlXmlUtil.prefixedName("barChart", ext);
					case 11 -> DmlXmlUtil.prefixedName("bar3DChart", ext);
					case 5 -> DmlXmlUtil.prefixedName("radarChart", ext);
					case 6 -> DmlXmlUtil.prefixedName("scatterChart", ext);
					case 15 -> DmlXmlUtil.prefixedName("bubbleChart", ext);
					case 4 -> DmlXmlUtil.prefixedName("stockChart", ext);
					default -> throw new IllegalArgumentException("Unexpected Dml chart type");
				};
				graphics.getWriter().writeLabeled(chartTag);
				final DocumentPartWriter cu = graphics.getWriter();
				final ChartProperties properties = plot.getProperties();
				// Each property is looked up by its raw numeric key, and a null value skips that
				// element. The order of these checks fixes the order of the children inside the
				// chart-type element.
				final Object barDirVal = properties.getRaw(15);
				if (barDirVal != null) {
					final String barDirTag = DmlXmlUtil.prefixedName("barDir", ext);
					cu.writeElementIfAttributes(barDirTag, "val", ChartEnums.barDirectionName((Integer) barDirVal));
				}
				final Object ofPieTypeVal = properties.getRaw(28);
				if (ofPieTypeVal != null) {
					final String ofPieTag = DmlXmlUtil.prefixedName("ofPieType", ext);
					cu.writeElementIfAttributes(ofPieTag, "val", ChartEnums.pieBarTypeName((Integer) ofPieTypeVal));
				}
				final Object radarStyleVal = properties.getRaw(32);
				if (radarStyleVal != null) {
					final String radarTag = DmlXmlUtil.prefixedName("radarStyle", ext);
					cu.writeElementIfAttributes(radarTag, "val", ChartEnums.radarStyleName((Integer) radarStyleVal));
				}
				final Object scatterVal = properties.getRaw(33);
				if (scatterVal != null) {
					final String scatterTag = DmlXmlUtil.prefixedName("scatterStyle", ext);
					cu.writeElementIfAttributes(scatterTag, "val", ChartEnums.scatterStyleName((Integer) scatterVal));
				}
				final Object wireframeVal = properties.getRaw(35);
				if (wireframeVal != null) {
					final String wireframeTag = DmlXmlUtil.prefixedName("wireframe", ext);
					cu.writeElementIfAttributes(wireframeTag, "val", wireframeVal);
				}
				final Object groupingVal = properties.getRaw(12);
				if (groupingVal != null) {
					final String groupingTag = DmlXmlUtil.prefixedName("grouping", ext);
					cu.writeElementIfAttributes(groupingTag, "val", ChartEnums.barGroupingName((Integer) groupingVal));
				}
				final Object varyColorsVal = properties.getRaw(14);
				if (varyColorsVal != null) {
					final String varyColorsTag = DmlXmlUtil.prefixedName("varyColors", ext);
					cu.writeElementIfAttributes(varyColorsTag, "val", varyColorsVal);
				}
				final Object headerVal = properties.getRaw(13);
				// The presence of key 13 triggers series output. The stored value itself is not
				// passed on, since writeChartSeries reads the plot directly.
				if (headerVal != null) {
					DmlChartWriter.writeChartSeries(plot, graphics);
				}
				final Object dataLabels = properties.getRaw(3);
				if (dataLabels != null) {
					DmlXmlUtil.writeDataLabels((ObjectCollection) dataLabels, graphics, ext);
				}
				final Object dropLinesVal = properties.getRaw(4);
				// The visibility flags are unboxed from Boolean even when the matching lines are
				// absent, so getProperty(5) and getProperty(7) must return non-null values for
				// every plot.
				final boolean dropLinesVisible = (Boolean) properties.getProperty(5);
				if (dropLinesVal != null) {
					DmlXmlUtil.writeOptionalSpPr(DmlXmlUtil.prefixedName("dropLines", ext), (ParaContext) dropLinesVal, graphics, dropLinesVisible, ext);
				}
				final Object hiLowVal = properties.getRaw(6);
				final boolean hiLowVisible = (Boolean) properties.getProperty(7);
				if (hiLowVal != null) {
					DmlXmlUtil.writeOptionalSpPr(DmlXmlUtil.prefixedName("hiLowLines", ext), (ParaContext) hiLowVal, graphics, hiLowVisible, ext);
				}
				final Object gapWidthVal = properties.getRaw(11);
				if (gapWidthVal != null) {
					final String gapWidthTag = DmlXmlUtil.prefixedName("gapWidth", ext);
					cu.writeElementIfAttributes(gapWidthTag, "val", gapWidthVal);
				}
				final Object gapDepthVal = properties.getRaw(10);
				if (gapDepthVal != null) {
					final String gapDepthTag = DmlXmlUtil.prefixedName("gapDepth", ext);
					cu.writeElementIfAttributes(gapDepthTag, "val", gapDepthVal);
				}
				final Object shapeVal = properties.getRaw(16);
				if (shapeVal != null) {
					final String shapeTag = DmlXmlUtil.prefixedName("shape", ext);
					cu.writeElementIfAttributes(shapeTag, "val", ChartEnums.bar3dShapeName((Integer) shapeVal));
				}
				final Object overlapVal = properties.getRaw(17);
				if (overlapVal != null) {
					final String overlapTag = DmlXmlUtil.prefixedName("overlap", ext);
					cu.writeElementIfAttributes(overlapTag, "val", overlapVal);
				}
				final Object splitTypeVal = properties.getRaw(31);
				if (splitTypeVal != null) {
					final String splitTypeTag = DmlXmlUtil.prefixedName("splitType", ext);
					cu.writeElementIfAttributes(splitTypeTag, "val", ChartEnums.dLblsTypeName((Integer) splitTypeVal));
				}
				final Object splitPosVal = properties.getRaw(30);
				if (splitPosVal != null) {
					final String splitPosTag = DmlXmlUtil.prefixedName("splitPos", ext);
					cu.writeElementIfAttributes(splitPosTag, "val", splitPosVal);
				}
				final Object custSplitVal = properties.getRaw(27);
				if (custSplitVal != null) {
					DmlXmlUtil.writeCustSplit((int[]) custSplitVal, cu, ext);
				}
				final Object secondSizeVal = properties.getRaw(29);
				if (secondSizeVal != null) {
					final String secondSizeTag = DmlXmlUtil.prefixedName("secondPieSize", ext);
					cu.writeElementIfAttributes(secondSizeTag, "val", secondSizeVal);
				}
				final Object serLinesVal = properties.getRaw(8);
				if (serLinesVal != null) {
					DmlXmlUtil.writeOptionalSpPr(DmlXmlUtil.prefixedName("serLines", ext), (ParaContext) serLinesVal, graphics, (Boolean) properties.getProperty(9), ext);
				}
				final Object bubble3DVal = properties.getRaw(18);
				if (bubble3DVal != null) {
					final String bubble3DTag = DmlXmlUtil.prefixedName("bubble3D", ext);
					cu.writeElementIfAttributes(bubble3DTag, "val", bubble3DVal);
				}
				final Object bubbleScaleVal = properties.getRaw(19);
				if (bubbleScaleVal != null) {
					final String bubbleScaleTag = DmlXmlUtil.prefixedName("bubbleScale", ext);
					cu.writeElementIfAttributes(bubbleScaleTag, "val", bubbleScaleVal);
				}
				final Object showNegVal = properties.getRaw(20);
				if (showNegVal != null) {
					final String showNegTag = DmlXmlUtil.prefixedName("showNegBubbles", ext);
					cu.writeElementIfAttributes(showNegTag, "val", showNegVal);
				}
				final Object sizeRepVal = properties.getRaw(21);
				if (sizeRepVal != null) {
					final String sizeRepTag = DmlXmlUtil.prefixedName("sizeRepresents", ext);
					cu.writeElementIfAttributes(sizeRepTag, "val", ChartEnums.dispUnitsAltName((Integer) sizeRepVal));
				}
				final Object firstSliceVal = properties.getRaw(22);
				if (firstSliceVal != null) {
					final String firstSliceTag = DmlXmlUtil.prefixedName("firstSliceAng", ext);
					cu.writeElementIfAttributes(firstSliceTag, "val", firstSliceVal);
				}
				final Object holeVal = properties.getRaw(23);
				if (holeVal != null) {
					final String holeTag = DmlXmlUtil.prefixedName("holeSize", ext);
					cu.writeElementIfAttributes(holeTag, "val", holeVal);
				}
				final Object upDownVal = properties.getRaw(26);
				if (upDownVal != null) {
					final ShapeOptions updown = (ShapeOptions) upDownVal;
					// Up/down bars are omitted only when both isVisible and isLocked are false.
					// Otherwise the gap width comes from getZoomPercent, upBars is gated by
					// isVisible, and downBars is gated by isLocked.
					final boolean omitElement = !updown.isVisible() && !updown.isLocked();
					if (!omitElement) {
						final String bandTag = DmlXmlUtil.prefixedName("upDownBars", ext);
						graphics.getWriter().writeLabeled(bandTag);
						final String bandGapTag = DmlXmlUtil.prefixedName("gapWidth", ext);
						graphics.getWriter().writeElementIfAttributes(bandGapTag, "val", updown.getZoomPercent());
						DmlXmlUtil.writeOptionalSpPr(DmlXmlUtil.prefixedName("upBars", ext), updown.getLineProperties(), graphics, updown.isVisible(), ext);
						DmlXmlUtil.writeOptionalSpPr(DmlXmlUtil.prefixedName("downBars", ext), updown.getEffectProperties(), graphics, updown.isLocked(), ext);
						final String ext3Prefix = DmlXmlUtil.chartPrefix(ext);
						ExtensionListWriter.writeExtLstPrefixed(ext3Prefix, updown.getExtensions(), graphics);
						final TextWriter2 barsWriter = graphics.getWriter();
						final String updownBarsTag = DmlXmlUtil.prefixedName("upDownBars", ext);
						barsWriter.endElement();
					}
				}
				final Object markerVal = properties.getRaw(24);
				if (markerVal != null) {
					final String markerTag = DmlXmlUtil.prefixedName("marker", ext);
					cu.writeElementIfAttributes(markerTag, "val", markerVal);
				}
				final Object smoothVal = properties.getRaw(25);
				if (smoothVal != null) {
					final String smoothTag = DmlXmlUtil.prefixedName("smooth", ext);
					cu.writeElementIfAttributes(smoothTag, "val", smoothVal);
				}
				final Object bandsVal = properties.getRaw(34);
				if (bandsVal != null) {
					DmlXmlUtil.writeBandFormats((MarkerStore) bandsVal, graphics, ext);
				}
				// Up to three axId elements are written from keys 0, 1 and 2, each only when
				// present. They come after the other chart settings and before the extension list.
				final Object axId0Val = properties.getRaw(0);
				if (axId0Val != null) {
					final String axId0Tag = DmlXmlUtil.prefixedName("axId", ext);
					cu.writeElementIfAttributes(axId0Tag, "val", axId0Val);
				}
				final Object axId1Val = properties.getRaw(1);
				if (axId1Val != null) {
					final String axId1Tag = DmlXmlUtil.prefixedName("axId", ext);
					cu.writeElementIfAttributes(axId1Tag, "val", axId1Val);
				}
				final Object axId2Val = properties.getRaw(2);
				if (axId2Val != null) {
					final String axId2Tag = DmlXmlUtil.prefixedName("axId", ext);
					cu.writeElementIfAttributes(axId2Tag, "val", axId2Val);
				}
				final Object series14Val = properties.getRaw(36);
				if (series14Val != null) {
					ExtensionListWriter.writeExtLstPrefixed(DmlXmlUtil.chartPrefix(ext), (StringKeyMap) series14Val, graphics);
				}
				graphics.getWriter().endElement();
			}
		} else {
			// The prefixed layout writes one plotAreaRegion containing the plot surface, the
			// series of the first child only, and the rules as its extension list.
			final TextWriter2 regionWriter = graphics.getWriter();
			final String regionTag = DmlXmlUtil.prefixedName("plotAreaRegion", true);
			regionWriter.writeLabeled(regionTag);
			final String surfaceTag = DmlXmlUtil.prefixedName("plotSurface", true);
			DmlXmlUtil.writeSurfaceElement(surfaceTag, positioned.getState(), graphics, true);
			DmlChartWriter.writeChartSeries(positioned.firstChild(), graphics);
			final String ext4Prefix = DmlXmlUtil.chartPrefix(true);
			ExtensionListWriter.writeExtLstPrefixed(ext4Prefix, positioned.getRules(), graphics);
			final String plotAreaRegionTag = DmlXmlUtil.prefixedName("plotAreaRegion", true);
			regionWriter.endElement();
		}
		// Axes are written in both layouts, after the chart groups or the region. The prefixed
		// layout uses writeAxis, and the classic layout uses writeAxisByType.
		for (final AxisOptions axis : positioned.getItems().getValues()) {
			if (ext) {
				AxisWriter.writeAxis(axis, graphics);
			} else {
				AxisWriter.writeAxisByType(axis, graphics);
			}
		}
		if (!ext) {
			// A data table exists only in the classic layout and only when a measure object is
			// present. The flags map as follows: locked to horizontal borders, wrapped to vertical
			// borders, hidden to outline, and vertical to keys.
			final TextStyle2 table = positioned.getMeasure();
			if (table != null) {
				final DocumentPartWriter tw = graphics.getWriter();
				final String dTableTag = DmlXmlUtil.prefixedName("dTable", ext);
				tw.writeLabeled(dTableTag);
				final String showHorzTag = DmlXmlUtil.prefixedName("showHorzBorder", ext);
				tw.writeElementIfAttributes(showHorzTag, "val", table.isLocked());
				final String showVertTag = DmlXmlUtil.prefixedName("showVertBorder", ext);
				tw.writeElementIfAttributes(showVertTag, "val", table.isWrapped());
				final String showOutlineTag = DmlXmlUtil.prefixedName("showOutline", ext);
				tw.writeElementIfAttributes(showOutlineTag, "val", table.isHidden());
				final String showKeysTag = DmlXmlUtil.prefixedName("showKeys", ext);
				tw.writeElementIfAttributes(showKeysTag, "val", table.isVertical());
				DmlXmlUtil.writeShapeProperties(table.getFill(), graphics, ext, null);
				DmlXmlUtil.writeTextProperties(table.getOutline(), graphics, ext);
				final String dataTableTag = DmlXmlUtil.prefixedName("dTable", ext);
				tw.endElement();
			}
		}
		// Shape properties and then the extension list close plotArea in both layouts.
		DmlXmlUtil.writeShapeProperties(positioned.getPathCache(), graphics, ext, null);
		final String ext5Prefix = DmlXmlUtil.chartPrefix(ext);
		ExtensionListWriter.writeExtLstPrefixed(ext5Prefix, positioned.getExtensions(), graphics);
		final String plotAreaTag = DmlXmlUtil.prefixedName("plotArea", ext);
		writer.endElement();
	}

	/**
	 * Write the clrMapOvr element for the given color map.
	 *
	 * @param colorMap the colorMap
	 * @param graphics the graphics
	 * @param ext      the ext
	 */
	public static void writeColorMap(final ColorMap colorMap, final AbstractDocxExporter graphics, final boolean ext) {
		// A null colour map writes nothing, so no clrMapOvr element appears.
		if (colorMap == null) return;
		final String clrTag = DmlXmlUtil.prefixedName("clrMapOvr", ext);

		// All twelve scheme slots are passed as attribute name and value pairs, in the fixed order
		// bg1 through folHlink.
		graphics.getWriter().writeElementIfAttributes(
				clrTag,
				"bg1", colorMap.background1,
				"tx1", colorMap.text1,
				"bg2", colorMap.background2,
				"tx2", colorMap.text2,
				"accent1", colorMap.accent1,
				"accent2", colorMap.accent2,
				"accent3", colorMap.accent3,
				"accent4", colorMap.accent4,
				"accent5", colorMap.accent5,
				"accent6", colorMap.accent6,
				"hlink", colorMap.hyperlink,
				"folHlink", colorMap.followedHyperlink
		);
	}

	/**
	 * One anchor point written as a pair of child elements.
	 *
	 * @param localName the localName
	 * @param pt        the pt
	 * @param wx        the wx
	 */
	public static void writePoint(final String localName, final long pt, final DocumentPartWriter wx) {
		wx.writeLabeled(localName);
		final String xk = "cdr:x";
		// The low 32 bits of the packed point are reinterpreted as float bits for x; for example,
		// x 0.25 is stored as low bits 0x3E800000. y is unpacked by PointPacker, and both values
		// are formatted with the same precision argument.
		wx.writeStatement(xk, CharUtil.formatFloat(Float.intBitsToFloat((int) pt), 5));
		final float yv = PointPacker.unpackY(pt);
		final String yk = "cdr:y";
		wx.writeStatement(yk, CharUtil.formatFloat(yv, 5));
		wx.endElement();
	}
}
