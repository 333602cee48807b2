/*
 * Converts a document to XAML: a FlowDocument, or for format id 72 a Section stored inside an OPC
 * package. convert creates helper writers that share one AttributeWriter, one FillResolver and one
 * TextBoxRecord for warnings. It then walks each top-level node through ContentVisitor, which
 * calls back into the visitor methods here. Those methods write paragraphs, images, canvases and
 * special-character runs, and report features this output cannot hold. In package mode, images are
 * collected in an ImageStore and written as parts once the text is done.
 */
package app.layout;

import app.core.ByteBuffer2;
import app.core.GraphicsState6;
import app.core.MathUtil;
import app.core.OpcPackage;
import app.core.Part;
import app.core.Rect2;
import app.core.RelationshipsWriter;
import app.core.OutputPosition;
import app.core.ContentTypesWriter;
import app.core.StringEncoder;
import app.core.Text2;
import app.core.UnitConverter2;
import app.core.XamlElementWriter;

public final class XamlWriter extends XmlVisitor implements ElementHandler3, Converter
{
	public AttributeWriter writer;

	public ElementLayout source;

	public Document2 document;

	/**
	 * True for format id 72. It selects the Section root, package output and image collection.
	 */
	public boolean sectionMode;

	/**
	 * Output target of writer: the layout frame, or in section mode the XAML part's document.
	 */
	public OutputPosition docPart;

	public OpcPackage opcPackage;

	public ContentVisitor rootHandler;

	public TextRunWriter fieldHandler;

	public ListHandler paragraphs;

	/**
	 * Holds a paragraph box from visitElement until visitElementEnd pops it; isStructureOpen asks
	 * it whether a fill is open.
	 */
	public FillResolver bookmarks;

	public XamlExporter imageWriter;

	public RunWriter2 styleHandler;

	public TextBoxRecord tableHandler;

	public ShapeRenderer shapeHandler;

	/**
	 * Non-null only in section mode, where convert reads its images back after the text.
	 */
	public ImageStore imageStore;

	@Override
	public void onEnd()
	{
	}

	/**
	 * The root element is opened and closed in convert, so the document callbacks write nothing.
	 */
	@Override
	public void startDocument()
	{
	}

	@Override
	public void finishDocument()
	{
	}

	@Override
	public void beginDocument()
	{
		writeLineBreak();
	}

	@Override
	public void finishStream() throws Exception
	{
		flush();
	}

	@Override
	public int visitSizedBox(SizedBox box)
	{
		return 1;
	}

	@Override
	public boolean shouldStop()
	{
		return true;
	}

	@Override
	public boolean isStructureOpen()
	{
		return bookmarks.hasOpenFill();
	}

	@Override
	public int visitFootnote(Footnote footnote)
	{
		// Footnotes and endnotes produce only a warning through tableHandler, never output.
		tableHandler.report(1, //
				"FootNotes/EndNotes are not supported in " + "XAML yet.");

		return 1;
	}

	@Override
	public int visitFootnoteEnd(Footnote footnote)
	{
		return 0;
	}

	@Override
	public int visitOutputPosition(Comment comment)
	{
		return 1;
	}

	@Override
	public int visitOutputPositionEnd(Comment comment)
	{
		return 1;
	}

	@Override
	public void visitStructuredDocTag(Worksheet tag)
	{
	}

	@Override
	public int visitMathNode(MathNode math)
	{
		return 1;
	}

	@Override
	public int visitTextSpacing(TextSpacing spacing)
	{
		return 1;
	}

	@Override
	public void visitGroup(CharacterFormat2 format, boolean formatChanged)
	{
	}

	@Override
	public void visitPicture(CharacterFormat2 format)
	{
		// Several items are written as a single control-character run: a tab here, a non-breaking
		// space for fields, a soft hyphen for shape starts and a non-breaking hyphen for text
		// boxes.
		styleHandler.writeRun(format, ControlChars.CHAR_TAB);
	}

	@Override
	public void visitLink(CharacterFormat2 format, String s, int i)
	{
		styleHandler.writeRunWithSize(format, s, i);
	}

	@Override
	public void visitFieldStart(DataRecord2 record)
	{
	}

	@Override
	public void visitField(CharacterFormat2 format)
	{
		styleHandler.writeRun(format, ControlChars.CHAR_NBSP);
	}

	@Override
	public void visitTextOutput(CharacterFormat2 format)
	{
	}

	@Override
	public void visitFrame(DrawingShape rule)
	{
		tableHandler.report(1,
				"Horizontal rules are not supported in " + "XAML yet.");
	}

	@Override
	public void visitShapeStart(CharacterFormat2 format)
	{
		styleHandler.writeRun(format, ControlChars.CHAR_SOFT_HYPHEN);
	}

	@Override
	public void visitDrawingElementState(DrawingElement shape, boolean inline, String uri, Rect2 bounds,
			GraphicsState6 state)
	{
		// Floating shapes are written inline.
		if (shape.getNodeType() == 18 && !shape.isKindZero())
		{
			tableHandler.report(65536, //
					"Floating shapes positioning is not " + "supported in XAML yet.");
		}

		// Opens Image, Image.Source and BitmapImage; the three endElement calls below close them
		// innermost first. Decode sizes are the point bounds converted to pixels and rounded.
		writer.writeLabeled("Image");
		writer.writeAttribute("Width", NumberingFormats.formatWithSuffix(bounds.getWidth(), "pt"));
		writer.writeAttribute("Height", NumberingFormats.formatWithSuffix(bounds.getHeight(), "pt"));
		writer.writeLabeled("Image.Source");
		writer.writeLabeled("BitmapImage");

		writer.writeIntAttribute("DecodePixelWidth", MathUtil.round(
				UnitConverter2.pointsToPixels(bounds.getWidth())));
		writer.writeIntAttribute("DecodePixelHeight", MathUtil.round(
				UnitConverter2.pointsToPixels(bounds.getHeight())));

		writer.writeAttribute("UriSource", uri);
		writer.writeAttribute("CacheOption", "OnLoad");
		writer.endElement();
		writer.endElement();
		writer.endElement();
	}

	@Override
	public void writeAbsoluteTab()
	{
		tableHandler.report(65536,
				"Absolute position tabs are not supported in " + "XAML, using regular tab character.");
	}

	@Override
	public void visitDrawingElement(DrawingElement shape, String uri, Rect2 bounds)
	{
	}

	@Override
	public void visitOcxObject(OcxControl control)
	{
		writer.writeText(control.getClassId());
	}

	@Override
	public void visitCharRun(CharRun run)
	{
	}

	@Override
	public int visitElement(DocumentElement paragraph) throws Exception
	{
		StyleProperties2 gg = paragraph.buildLayoutProperties(3);

		// The box is pushed before any run is written, so writers sharing bookmarks see it while
		// the paragraph's content is visited.
		bookmarks.pushFill(gg.getBox());

		// visitElementEnd always closes one element and calls endOpenList for right-to-left
		// paragraphs, so both methods must reach the same direction for a paragraph.
		if (RunStyleResolver.forSource(paragraph).isRightToLeft())
		{
			paragraphs.executeSecond(paragraph, gg, 0);
		}
		else
		{
			paragraphs.closeList();

			writer.writeLabeled("Paragraph");

			XamlPropertyWriter.writeParagraph(writer, paragraph);
			XamlPropertyWriter.writeFontDefault(writer, new CharacterFormat2(paragraph.getPropertyMap(), paragraph.getDocument2()), bookmarks);
		}

		imageWriter.startParagraph();

		return 0;
	}

	@Override
	public int visitElementEnd(DocumentElement paragraph) throws Exception
	{
		bookmarks.popFill();
		imageWriter.endParagraph();

		writer.endElement();

		if (RunStyleResolver.forSource(paragraph).isRightToLeft())
		{
			paragraphs.endOpenList();
		}

		return 0;
	}

	@Override
	public int visitStructuredNode(StructuredNode field) throws Exception
	{
		fieldHandler.processNode(field);
		return 0;
	}

	@Override
	public void visitTextBox(CharacterFormat2 format)
	{
		styleHandler.writeRun(format, ControlChars.CHAR_NB_HYPHEN);
	}

	@Override
	public void endLine()
	{
		writer.endElement();
	}

	@Override
	public void visitPoint(double width, double height)
	{
		// The Canvas is left open for a later endElement to close.
		writer.writeLabeled("Canvas");
		writer.writeAttribute("Width", NumberingFormats.formatWithSuffix(
				width, "pt"));
		writer.writeAttribute("Height", NumberingFormats.formatWithSuffix(
				height, "pt"));
	}

	@Override
	public void flush()
	{
		writeLineBreak();
	}

	@Override
	public void endDocument()
	{
		writeLineBreak();
	}

	/**
	 * Emits an empty LineBreak. beginDocument, flush and endDocument all come down to
	 * this.
	 */
	public final void writeLineBreak()
	{
		writer.writeLabeled("LineBreak");
		writer.endElement();
	}

	@Override
	public ContentType convert(ElementLayout layout)
			throws Exception
	{
		this.source = layout;
		this.document = layout.context;

		sectionMode = (layout.settings.getFormatId() == 72);

		docPart = source.frame;

		if (sectionMode)
		{
			// A section is written as a XAML package with the document as its entry part.
			opcPackage = new OpcPackage();

			Part xmlPart = new Part(
					"/Xaml/Document.xaml",
					"application/vnd.ms-wpf.xaml+xml");

			opcPackage.getParts().add(xmlPart);

			// From here the writer targets the XAML part instead of the frame; the frame receives
			// the whole package at save.
			docPart = xmlPart.getDocument();

			opcPackage.getRelationships().addNew(
					"DocPartRelId0",
					"http://schemas.microsoft.com/wpf/2005/10/xaml/entry",
					xmlPart.getName(), false);
		}

		writer = new AttributeWriter(docPart, StringEncoder.getDefault(), false, false);

		// Each helper takes ones created before it, so this order matters: writer comes first, and
		// shapeHandler needs imageWriter and imageStore.
		tableHandler = new TextBoxRecord(document);
		fieldHandler = new TextRunWriter(this, document.getLayoutOptions(), 1);
		bookmarks = new FillResolver();
		imageWriter = new XamlExporter(writer, tableHandler);
		styleHandler = new RunWriter2(document, writer, bookmarks);
		paragraphs = new ListHandler(writer, styleHandler);

		SaveOptions4 settings = (SaveOptions4) source.settings;
		imageStore = sectionMode ? new ImageStore() : null;

		// In section mode images go to imageStore; otherwise the images folder, its URI and the
		// saving callback from the save options are passed.
		shapeHandler = new ShapeRenderer(this, imageWriter, settings.getSettings(),
				new ImageResource(source.title, imageStore, settings.getImagesFolder(),
						settings.getImagesFolderUri(),
						"Image file cannot be written to disk. When saving the document to a stream either ImagesFolder should be specified or custom streams should be provided via ImageSavingCallback. Please see documentation for details.",
						false, settings.getImageSavingCallback()),
				document.getSettings(), null, false, false, settings.getWriterOptions());

		FormFieldNode blockWriter = new FormFieldNode(document, fieldHandler, imageWriter, tableHandler);
		TableWriter3 elementWriter = new TableWriter3(writer);
		BookmarkRejector featureWriter = new BookmarkRejector(tableHandler);
		ElementProcessor2 inlineShapeWriter = new ElementProcessor2(this, shapeHandler, paragraphs);

		rootHandler = new ContentVisitor(paragraphs, this, blockWriter, featureWriter, elementWriter,
				bookmarks, inlineShapeWriter);

		writer.writeLine(sectionMode ? "Section" : "FlowDocument");
		writer.writeAttribute("xmlns", "http://schemas.microsoft.com/winfx/2006/xaml/presentation");
		writer.writeAttribute("xmlns:x", "http://schemas.microsoft.com/winfx/2006/xaml");
		writer.writeAttribute("xml:space", "preserve");

		// Each top-level child is cast to DocumentNode and wrapped in its own Section element.
		// closeList runs before that element closes, so no list spans two sections.
		for (Node5 node = document.getFirstChild(); node != null; node = node.getNextSiblingNode())
		{
			DocumentNode section = (DocumentNode) node;
			writer.writeLabeled("Section");
			section.findChild().accept(rootHandler);
			paragraphs.closeList();
			writer.endElement();
		}

		writer.finish();

		if (sectionMode)
		{
			// Store the collected images as package parts.
			Part xmlPart = opcPackage.getParts().get("/Xaml/Document.xaml");

			// Each image becomes a part under /Xaml/ named after its file, such as
			// /Xaml/photo.png, linked from the XAML part by a component relationship. Its buffer
			// is closed even when the write throws.
			for (ImageEntry image : imageStore.getImages())
			{
				String partName = Text2.format("/Xaml/{0}", image.getFileName());
				String contentType = image.getContentType();
				Part imagePart = new Part(partName, contentType);
				ByteBuffer2 data = image.getData();

				try
				{
					imagePart.getDocument().write(data.getBuffer(), 0, (int) data.getLength());
				}
				finally
				{
					data.close();
				}

				opcPackage.getParts().add(imagePart);
				xmlPart.getRelations().addOrFind(
						"http://schemas.microsoft.com/wpf/2005/10/xaml/component", partName, false);
			}
		}

		if (sectionMode)
		{
			// The content types and relationship parts must be written before save, which writes
			// the package to the original frame.
			ContentTypesWriter.write(opcPackage, false);
			RelationshipsWriter.write(opcPackage, false);
			opcPackage.save(source.frame);
		}

		// The result is application/xaml+xml in both modes, even though section mode saves a
		// package.
		return new ContentType("application/xaml+xml");
	}
}
