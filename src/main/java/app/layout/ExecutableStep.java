/*
 * A StreamSource that imports a nested stream into an output document. open resets the document's
 * metadata options to a new ParseState and then runs a StreamImporter with the parser options,
 * while isOpen and readPage both depend on the render state.
 */
package app.layout;

import app.core.OutputPosition;

public final class ExecutableStep implements StreamSource
{
    public ParseSettings parserOptions;
    public OutputPosition nestedStream;
    public RenderState3 renderState;
    public Document2 outputDocument;
    
    public ExecutableStep(final OutputPosition nestedStream, final ParseSettings parserOptions, final RenderState3 renderState, final Document2 outputDocument) {
        this.parserOptions = parserOptions;
        this.nestedStream = nestedStream;
        this.renderState = renderState;
        this.outputDocument = outputDocument;
    }
    
    @Override
    public final void open() throws Exception {
        if (this.renderState != null) {
            this.renderState.isEnabled();
        }
        this.outputDocument.setMetadataOptions(new ParseState());
        new StreamImporter(this.nestedStream, this.outputDocument, this.parserOptions).run();
    }
    
    @Override
    public final boolean isOpen() {
        // Reports false whenever no render state was supplied.
        return this.renderState != null && this.renderState.isEnabled();
    }
    
    @Override
    public final OutputPosition readPage() throws Exception {
        // Needs a non-null renderState: it parses that state's stroke style, using the parser
        // options' name.
        return DocumentLoader.parse(this.renderState.getStrokeStyle(), this.parserOptions.getName());
    }
}
