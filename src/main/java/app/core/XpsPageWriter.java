/*
 * Emits XPS FixedPage markup through a XamlElementWriter. beginPage opens a FixedPage and a Canvas
 * scaled by 4/3 and records the page number that later warnings quote. The path, glyph, canvas and
 * image methods add elements inside them, and endGroup ends them. writePath leaves its Path open
 * and sets hasPath, so that closePath knows whether to end it. A standalone page writes namespace
 * attributes and finishes the writer; an embedded page ends one more element instead.
 */
package app.core;

public final class XpsPageWriter {
	public XamlElementWriter writer;
	public DocumentWriterBase docContext;
	public int pageNumber;
	/**
	 * Overwritten on every writePath, so closePath only reflects the latest call.
	 */
	public boolean hasPath;

	public XpsPageWriter(DocumentWriterBase context, XamlElementWriter writer) {
		this.docContext = context;
		this.writer = writer;
	}

	// Page sizes never go below 48
	public static double clampPageSize(float value) {
		// The converted pixel value, not the point value, is compared; e.g. 30 becomes 48 and 600
		// stays 600.
		double size = CapStyles.pointsToPixels(value);
		if (size > 48.0) {
			return size;
		}
		return 48.0;
	}

	public final void closeElement() {
		writer.endElement();
	}

	public final void writePath(PathNode source) throws Exception {
		XamlElementWriter writer = this.writer;
		DocumentWriterBase context = this.docContext;

		PathDataWriter data = new PathDataWriter();
		String pathData = data.render(source);
		// Empty path data opens no element at all. Otherwise the Path stays open after this
		// method, so closePath must follow.
		boolean hasData = StringUtils.hasText(pathData);

		if (hasData) {
			writer.writeLabeled("Path");

			if (source.getShape() != null) {
				// Stroke thickness comes from the shape's scale value.
				writer.setFloatAttribute("StrokeThickness", source.getShape().getScale());

				String lineJoin;
				// Join code 1 or any unknown code gives Bevel, 2 gives Round, and 0 or 3 gives
				// Miter.
				switch (source.getShape().getJoin()) {
					case 1:
						lineJoin = "Bevel";
						break;
					case 2:
						lineJoin = "Round";
						break;
					case 0:
					case 3:
						lineJoin = "Miter";
						break;
					default:
						lineJoin = "Bevel";
						break;
				}
				writer.writeAttribute("StrokeLineJoin", lineJoin);

				// A miter limit only applies to the two codes that map to Miter.
				if (source.getShape().getJoin() == 0 || source.getShape().getJoin() == 3) {
					writer.setFloatAttribute("StrokeMiterLimit", source.getShape().getMiterLimit());
				}

				// Both line ends use the same cap code.
				writer.writeAttribute("StrokeStartLineCap", CapStyles.getStyleName(source.getShape().getCap()));
				writer.writeAttribute("StrokeEndLineCap", CapStyles.getStyleName(source.getShape().getCap()));

				if (source.getShape().getDashStyle() != 0) {
					// A nonzero dash style adds the offset, dash cap and dash array; the offset is
					// taken from the shape's width.
					writer.setFloatAttribute("StrokeDashOffset", source.getShape().getWidth());

					String dashCap;
					// Cap 0 gives Flat, 2 Round, 3 Triangle, and 1 or any other code Square.
					switch (source.getShape().getCap()) {
						case 0:
							dashCap = "Flat";
							break;
						default:
						case 1:
							dashCap = "Square";
							break;
						case 2:
							dashCap = "Round";
							break;
						case 3:
							dashCap = "Triangle";
							break;
					}
					writer.writeAttribute("StrokeDashCap", dashCap);

					float[] dashes = source.getShape().getActiveDashes();
					StringBuilder dashArray = new StringBuilder();

					// Values are separated by single spaces; e.g. three dashes a, b, c become "a b
					// c", and the padding below makes that "a b c 0".
					for (int dash = 0; dash < dashes.length; dash++) {
						Formatter.appendNonNull(dashArray, CharUtil.formatFloat(dashes[dash]));
						if (dash < dashes.length - 1) {
							Formatter.appendNonNull(dashArray, " ");
						}
					}

					// An odd dash pattern is padded with a zero gap
					if (dashes.length % 2 == 1) {
						Formatter.appendNonNull(dashArray, " 0");
					}

					writer.writeAttribute("StrokeDashArray", dashArray.toString());
				}
			}

			boolean hasTransform = source.getTransform() != null;
			if (hasTransform) {
				writer.setMatrixAttribute("RenderTransform", source.getTransform());
			}

			writer.writeAttribute("Data", pathData);
			if (source.getFill() != null) {
				// The clip geometry is rendered by the same PathDataWriter as the path data.
				writer.writeAttribute("Clip", data.render(source.getFill()));
			}

			// Fill and stroke brushes are written as child elements after all attributes, and each
			// child is closed at once while the Path stays open.
			if (source.getStyle() != null) {
				GraphicsObject fill = source.getStyle();
				writer.writeLabeled("Path.Fill");
				BrushWriter.writeBrush(writer, context, fill);
				writer.endElement();
			}

			if (source.getShape() != null) {
				StrokeStyle stroke = source.getShape();
				writer.writeLabeled("Path.Stroke");
				BrushWriter.writeBrush(writer, context, stroke.getBrush());
				writer.endElement();
			}
		}
		hasPath = hasData;
	}

	public final void closePath() {
		if (hasPath) {
			writer.endElement();
		}
	}

	public final void endGroup() {
		// Ends the innermost open element first. beginPage opens a FixedPage and then a Canvas.
		writer.endElement();

		if (docContext.isStandalonePage()) {
			writer.finish();
		} else {
			closeElement();
		}
	}

	public final void writeGlyphs(TextItem item) throws Exception {
		// The sanitized text passes through the document context to become the UnicodeString, and
		// that string then produces the Indices value.
		String fontId = writer.sanitize(item.getText());
		String unicode = docContext.buildCharList(item.getFont().getFont(), fontId);
		String indices = docContext.buildWidths(item.getFont().getFont(), unicode);

		// Nothing is written when no Unicode string results.
		if (StringUtils.hasText(unicode)) {
			// A leading brace has to be escaped with "{}"
			if (unicode.startsWith("{")) {
				unicode = "{}" + unicode;
			}

			writer.writeLabeled("Glyphs");
			// The origin is a packed long: X is the float whose bits are its low 32 bits, and Y is
			// unpacked by PointPacker.
			writer.setFloatAttribute("OriginX", Float.intBitsToFloat((int) item.getOrigin()));
			writer.setFloatAttribute("OriginY", PointPacker.unpackY(item.getOrigin()));
			writer.writeAttribute("UnicodeString", unicode);

			if (StringUtils.hasText(indices)) {
				writer.writeAttribute("Indices", indices);
			}

			// Warn about outlined or embossed text
			if (!item.getOutlineColor().isTransparent() && !Color2.sameColor(item.getOutlineColor(), Color2.BLACK)) {
				docContext.warn(2,
					Text2.format("Rendering of Outlined and Embossed text is not supported upon exporting to XPS. Text will be rendered as normal text. Page {0}.", pageNumber));
			}

			// Transparent text with a visible outline is filled with the outline color instead.
			Color2 fillColor = item.getColor().isTransparent() && !item.getOutlineColor().isTransparent() ?
				item.getOutlineColor() : item.getColor();
			writer.setColorAttribute("Fill", fillColor);

			writer.setFloatAttribute("FontRenderingEmSize", item.getFont().getFontSize());
			String fontName = docContext.getFontName(item.getFont().getFont());
			writer.writeAttribute("FontUri", fontName);

			Layout fontSource = item.getFont();
			String fontSimulations;
			if (fontSource.isBold() && fontSource.isItalic()) {
				fontSimulations = "BoldItalicSimulation";
			} else if (fontSource.isBold()) {
				fontSimulations = "BoldSimulation";
			} else if (fontSource.isItalic()) {
				fontSimulations = "ItalicSimulation";
			} else {
				fontSimulations = "";
			}

			// Plain fonts leave the string empty, so no StyleSimulations attribute is written.
			if (StringUtils.hasText(fontSimulations)) {
				writer.writeAttribute("StyleSimulations", fontSimulations);
			}

			if (item.getTransform() != null) {
				AffineTransform m = item.getTransform();
				writer.setMatrixAttribute("RenderTransform", m);
			}

			if (item.getFill() != null) {
				PathDataWriter data = new PathDataWriter();
				writer.writeAttribute("Clip", data.render(item.getFill()));
			}

			if (item.getBrush() != null) {
				TypedName link = item.getBrush();
				// Warns about local targets before writing the resolved target.
				checkLocalLinks(link);
				writer.writeAttribute("FixedPage.NavigateUri", resolveLinkTarget(link));
			}

			writer.endElement();
		}
	}

	public final void writeCanvas(GraphicsState6 item) throws Exception {
		writer.writeLabeled("Canvas");

		// The Canvas is left open for its children, and the caller must end it.
		if (item.getPaint() != null) {
			checkLocalLinks(item.getPaint());
			writer.writeAttribute("FixedPage.NavigateUri", resolveLinkTarget(item.getPaint()));
		}

		if (item.getTransform() != null) {
			AffineTransform m = item.getTransform();
			writer.setMatrixAttribute("RenderTransform", m);
		}

		// A Clip is written only when FontChecks.hasDataLength accepts the item.
		if (FontChecks.hasDataLength(item)) {
			PathDataWriter data = new PathDataWriter();
			writer.writeAttribute("Clip", data.render(item.getFill()));
		}
	}

	public final void checkLocalLinks(TypedName link) {
		// A fully qualified link name is treated as a local resource and raises a level 4 warning.
		if (PathUtils.isFullyQualified(link.getName())) {
			docContext.warn(4,
				Text2.format("Hyperlinks to local resources can crash XPS viewer. This is a bug in XPS viewer. Page {0}.", pageNumber));
		}
	}

	public final String resolveLinkTarget(TypedName link) {
		if (link.isPrefixed()) {
			// Prefixed links become bookmark anchors, e.g. "#name", or
			// "../FixedDocument.fdoc#name" on a standalone page. Other links are returned
			// unchanged.
			return Text2.format(docContext.isStandalonePage() ? "../FixedDocument.fdoc#{0}" : "#{0}", docContext.bookmarkName(link.getName()));
		}

		return link.getName();
	}

	public final void writeFilledPath(DataNode item) throws Exception {
		writer.writeLabeled("Path");
		// A rectangle spanning the item's start and end points is filled with its image as a
		// brush.
		PathNode path = PathNode.ofRect(new Rect2(item.getStart(), item.getEnd()));

		PathDataWriter data = new PathDataWriter();
		writer.writeAttribute("Data", data.render(path));

		writer.writeLabeled("Path.Fill");
		BrushWriter.writeImageBrush(writer, docContext, item.getData(), item.getImageWidth(), item.getImageHeight(), 4, null);
		// The first close ends Path.Fill and the second ends the Path.
		closeElement();

		closeElement();
	}

	public final void writeNamedPath(String name, long origin) throws Exception {
		writer.writeLabeled("Path");
		writer.writeAttribute("Name", name);

		// The data is a single moveto with no drawn segments, marking a named point at the origin.
		String data = Text2.format("M {0},{1}",
			CharUtil.formatFloat(Float.intBitsToFloat((int) origin)), CharUtil.formatFloat(PointPacker.unpackY(origin)));
		writer.writeAttribute("Data", data);

		writer.setColorAttribute("Fill", Color2.BLACK);
		closeElement();
	}

	public final void beginPage(int pageNumber, float surfaceWidth, float surfaceHeight) throws Exception {
		this.pageNumber = pageNumber;

		if (docContext.isStandalonePage()) {
			// The standalone and embedded cases open FixedPage through different writer calls, and
			// only standalone pages declare the namespaces.
			writer.writeLine("FixedPage");
		} else {
			writer.writeLabeled("FixedPage");
		}

		if (docContext.isStandalonePage()) {
			writer.writeAttribute("xmlns", docContext.getEncoderStrategy().getNamespaceUri());
			writer.writeAttribute("xmlns:x", docContext.getEncoderStrategy().getResourceDictionaryKeyUri());
		}

		writer.writeAttribute("xml:lang", "en-us");

		writer.setDoubleAttribute("Width", clampPageSize(surfaceWidth));
		writer.setDoubleAttribute("Height", clampPageSize(surfaceHeight));
		writer.writeAttribute("Name", Text2.format("Page{0}", pageNumber));

		// The generator note is written only on standalone pages that have a generator name.
		if (StringUtils.hasText(docContext.getSettings().getGeneratorName()) && docContext.isStandalonePage()) {
			writer.writeName(Text2.format("Generated by {0}", docContext.getSettings().getGeneratorName()));
		}

		// Insert canvas together with default rendering transform
		writer.writeLabeled("Canvas");
		// A 4/3 scale turns 72 units into 96. This Canvas stays open until endGroup.
		AffineTransform renderingTransform = new AffineTransform();
		renderingTransform.scaleWith(4f / 3, 4f / 3, 0);
		writer.setMatrixAttribute("RenderTransform", renderingTransform);
	}
}
