/*
 * Reads drawing and embedded object elements during XML import and fills in the DrawingShape.
 * processDrawing clears the style name, reads the attributes through processElement, then goes
 * through child elements and appends the frame. processElement dispatches each attribute by its
 * index in SUPPORTED_ATTRIBUTES. A local href is loaded as image bytes or as an OLE storage, while
 * an external one is stored only as a file name or title. readImageBytes resolves the href to an
 * archive entry, passes its bytes through convertMetafile and shares equal content through the
 * parser's binary cache.
 */
package app.layout;

import app.core.ByteArrayKey;
import app.core.ByteBuffer2;
import app.core.ByteCodec;
import app.core.ContentStreamParser;
import app.core.FloatBits;
import app.core.GraphicsState6;
import app.core.ObjectHashMap;
import app.core.OleStorage;
import app.core.StreamUtils2;
import app.core.StringEncoder;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;
import app.core.XmlReader;

public final class ChildParser {
	/**
	 * The position of each name sets the case label in processElement: href is 0, class-id is 1,
	 * and indexes 2 to 10 are reported as unsupported.
	 */
	public static final StringIndexMap SUPPORTED_ATTRIBUTES;

	// Identical image data is shared through the importer's binary cache.
	public static byte[] readImageBytes(ImportContext parser) throws Exception {
		// Every "./" is removed and a leading slash is added, so "./Pictures/a.png" becomes
		// "/Pictures/a.png".
		String archivePath = Text2.format("/{0}", parser.getXmlReader().getPrefix().replace("./", ""));
		PackagePart2 file = parser.getArchive().getEntry(archivePath);
		// A missing entry gives null, and callers then set no data.
		if (file == null) {
			return null;
		} else {
			byte[] contentBytes = convertMetafile(parser, file.getStream());
			ByteArrayKey wrapper = ByteCodec.newByteReader(contentBytes);
			ObjectHashMap cache = parser.getBinaryObjects();
			byte[] cached = (byte[]) cache.get(wrapper);
			if (cached == null) {
				// putIfAbsent keeps whichever array was stored first if another caller filled the
				// same key.
				cache.putIfAbsent(wrapper, contentBytes);
			} else {
				contentBytes = cached;
			}

			return contentBytes;
		}
	}

	public static void processDrawing(ImportContext parser, ParentNode paragraph, DrawingShape drawing) throws Exception {
		parser.setCurrentStyleName(null);
		// The element name is read before its attributes are consumed; it bounds the child loop
		// below.
		String drawingType = parser.getXmlReader().getText();
		processElement(parser, drawing, drawingType, false);
		XmlReader xmlReader = parser.getXmlReader();

		while (xmlReader.containsChild(drawingType)) {
			if (!parser.readDrawingMetadata(drawing.getAttributes())) {
				String elementName = xmlReader.getText();
				// Children that readDrawingMetadata does not handle are skipped, except
				// binary-data, list and p, which are reported as unsupported.
				if (!"binary-data".equals(elementName) && !"list".equals(elementName) && !"p".equals(elementName)) {
					xmlReader.skipElement();
					continue;
				}

				parser.reportUnsupported(1, true, "draw:image");
			}
		}

		// The frame is appended only when it is not already among the paragraph's children, so the
		// drawing is not inserted twice.
		if (paragraph == null || !paragraph.getChildIterator().contains(drawing)) {
			parser.appendFrame(paragraph, drawing);
		}

	}

	public static void processObject(ImportContext parser, DrawingShape drawing, String elementName) throws Exception {
		processElement(parser, drawing, elementName, false);
	}

	/**
	 * clip decides whether loaded image bytes go to the fill format or to the text body.
	 */
	public static void processElement(ImportContext parser, DrawingShape drawing, String elementName, boolean clip) throws Exception {
		XmlReader xmlReader = parser.getXmlReader();
		String uid = null;
		String classId = null;

		while (xmlReader.hasDeclaredAttributes()) {
			switch (SUPPORTED_ATTRIBUTES.indexOf(xmlReader.getText())) {
			case 0: {
				String resourceRef = parser.getXmlReader().getPrefix();
				// References with an http, https or file scheme are never loaded; they are only
				// recorded as names.
				if (!resourceRef.startsWith("http:") && !resourceRef.startsWith("https:") && !resourceRef.startsWith("file:")) {
					if (!"object-ole".equals(elementName) && !"object".equals(elementName)) {
						if (elementName.endsWith("image")) {
							byte[] imageBytes = readImageBytes(parser);
							if (imageBytes != null) {
								if (clip) {
									drawing.getFillFormat().setRawData(imageBytes);
								} else {
									drawing.getTextBody().setBytes(imageBytes);
								}
							}
						}
					} else {
						// For object and object-ole elements the bytes are parsed as an OLE
						// compound storage.
						byte[] binaryStream = readImageBytes(parser);
						if (binaryStream != null) {
							ByteBuffer2 bytes = new ByteBuffer2(binaryStream);
							OleStorage oleFile = new OleStorage(bytes);
							CompObjStream compObjStream = BorderMerger.readOptionalObject(oleFile.getRoot());
							ShapeWrapper2 shapeModel = drawing.getTextModel();
							String mediaType = BorderMerger.findStyleValue(parser, resourceRef);
							NamedIndex2 shapeContent = null;
							// Only an octet-stream media type is resolved further: a prog id
							// ending in ".12" maps by keyword, any other prog id maps by the
							// CompObj format, and with no CompObj stream the generic OLE type is
							// used, which leads to a plain embedding.
							if ("application/octet-stream".equals(mediaType)) {
								String progId;
								if (compObjStream != null) {
									if (StringUtils.hasText(compObjStream.getProgId()) && compObjStream.getProgId().endsWith(".12")) {
										progId = ShapeNames.mimeTypeForKeyword(compObjStream.getProgId());
									} else {
										progId = ShapeNames.mimeTypeForFormat(compObjStream.getFormat().toString());
									}
								} else {
									progId = "application/vnd.openxmlformats-officedocument.oleObject";
								}

								if (!"application/vnd.openxmlformats-officedocument.oleObject".equals(progId)) {
									// The "Package" stream of the storage becomes the content of
									// the typed embedding.
									shapeContent = new TextField2(oleFile.getRoot().openStream("Package"), progId);
								}
							}

							// Anything not resolved to a package type stays a plain OLE embedding.
							if (shapeContent == null) {
								shapeContent = new OleEmbedding(oleFile.getRoot());
							}

							shapeModel.setShape(shapeContent);
							if (compObjStream != null && StringUtils.hasText(compObjStream.getProgId())) {
								shapeModel.setName(compObjStream.getProgId());
							}

							// The continue skips the reset of uid below, so this value can serve
							// as the name fallback after the loop.
							uid = shapeModel.getPageRect().toString();
							continue;
						}

						// When the object bytes cannot be loaded, the reference is kept as a file
						// name.
						drawing.getTextBody().setFileName(BorderMerger.stripFileUrlPrefix(resourceRef));
					}
				} else {
					if ("object-ole".equals(elementName) || "object".equals(elementName)) {
						drawing.getTextModel().setTitle(BorderMerger.stripFileUrlPrefix(resourceRef));
					}

					if (elementName.endsWith("image")) {
						drawing.getTextBody().setFileName(BorderMerger.stripFileUrlPrefix(resourceRef));
					}
				}

				// Every href path other than a loaded OLE object clears uid.
				uid = null;
				break;
			}
			case 1:
				classId = xmlReader.getPrefix();
				break;
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
				parser.reportUnsupported(256, false, elementName);
				break;
			default:
				parser.reportUnexpectedTag(elementName, xmlReader.getText());
				break;
			}
		}

		// Only object or object-ole elements whose text model has no name yet reach the fallback
		// below.
		boolean nameKnown = drawing.getTextModel() == null || StringUtils.hasText(drawing.getTextModel().getName())
				|| !"object-ole".equals(elementName) && !"object".equals(elementName);
		if (!nameKnown) {
			// Without a usable GUID from the embedded object, the class-id attribute is used.
			if (!StringUtils.hasText(uid) || "00000000-0000-0000-0000-000000000000".equals(uid)) {
				uid = classId;
			}

			if (StringUtils.hasText(uid)) {
				// Example: with no usable uid and a class-id present, the class-id maps to the
				// shape's prog id name.
				drawing.getTextModel().setName(ShapeNames.progIdForKeyword(uid));
			}
		}
	}

	// VCL metafiles are converted; any other data is returned as is.
	public static byte[] convertMetafile(ImportContext parser, ByteBuffer2 bytes) throws Exception {
		ContentStreamParser parser1 = new ContentStreamParser(bytes, new ErrorForwarder(parser.getDocumentSettings()), parser.getDocument().getSettings());
		parser1.getStream().writeLong(0L);
		// The first six bytes are read as ASCII and compared with the VCL metafile signature.
		String vclMagic = StringEncoder.getAscii().getString(parser1.readBytes(6));
		parser1.getStream().writeLong(0L);
		if (!"VCLMTF".equals(vclMagic)) {
			return bytes.toByteArray();
		} else {
			ByteBuffer2 resultStream = new ByteBuffer2();

			byte[] resultBytes;
			try {
				GraphicsState6 graphicsState = parser1.readHeader();
				// Height and width are packed into a single long that is passed as the image size.
				long imageSize = FloatBits.packFloats(parser1.getHeight(), parser1.getWidth());
				SaveOptions options = new SaveOptions(103);
				options.resetCopies();
				options.setEmbedFonts(false);
				ImageSaver.saveImage(graphicsState, imageSize, resultStream, options, null, parser.getDocument().getSettings());
				resultBytes = StreamUtils2.toByteArray(resultStream);
			} finally {
				// The output stream is closed even when reading or saving throws.
				resultStream.close();
			}

			return resultBytes;
		}
	}

	static {
		SUPPORTED_ATTRIBUTES = new StringIndexMap(new String[]{"href", "class-id", "filter-name", "actuate", "show", "type", "id", "level", "opacity", "position", "repeat"});
	}
}
