/*
 * An element handler that accepts no control words, since handleControl returns false for every
 * word. handleStart and handleEnd each create one through ServiceRegistry and pass it to the OMML
 * math parser or the math-paragraph parser.
 */
package app.layout;

public final class SkipHandler extends StyledElementHandler {

	@Override
	public final boolean handleControl(String word, Countable controlStack) {
		return false;
	}

	public static void handleStart(AbstractDocumentBuilder builder) throws Exception {
		SkipHandler item = ServiceRegistry.createParser(builder);
		OmmlReader2.parseMath(item);
	}

	public static void handleEnd(AbstractDocumentBuilder builder) throws Exception {
		SkipHandler item = ServiceRegistry.createParser(builder);
		OmmlReader2.parseMathPara(item);
	}

	public SkipHandler(AbstractDocumentBuilder builder, ElementHandler2 handler, InlineContentReader reader) {
		super(builder, handler, reader);
	}
}
