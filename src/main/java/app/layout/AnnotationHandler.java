package app.layout;

import app.core.StringIndexMap;
import app.core.XmlReader;

/**
 * Handles the annotation element.
 */
public final class AnnotationHandler extends ParagraphPropertiesReader {

	public static final StringIndexMap annotationNames=new StringIndexMap("annotation");
	public AnnotationReader annotationHandler;

	public AnnotationHandler(RunPropertiesParser ah, HeaderFooterParser drawingHandler) {
      super(ah, drawingHandler);
	}

	/** Sets the annotation handler. */
	public void setAnnotationHandler(AnnotationReader ah) {
		annotationHandler=ah;
	}

	/** Reads an annotation mark; returns false for any other name. */
	@Override
   public boolean handleUnknownProperty(String name, XmlTokenReader context, StyleProperties2 cp) {
		// Index 0 is "annotation", the only name in the map, so only that name is handled.
		if (annotationNames.indexOf(name)==0)
			AnnotationReader.readAnnotationMark(cp, context);
		else
			return false;
		return true;
	}

	/** Reads an annotation element; returns false for any other name. */
	@Override
   public boolean handleUnknownElement(String name, AbstractDocumentBuilder context, StyleProperties2 cp, TextProperties2 fh)
			throws Exception {
		// setAnnotationHandler must have been called first. Otherwise an annotation element throws
		// NullPointerException here.
		if (annotationNames.indexOf(name)==0)
			annotationHandler.readDrawing(context, cp, fh);
		else
			return false;
		return true;
	}
}
