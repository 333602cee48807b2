/*
 * Resolves a resource link by passing an OutputBinding, built from the document and the config's
 * file name and URI, to the processor. The binding's key, stream and enabled flag are then copied
 * back into the config; with no processor, the config is left untouched.
 */
package app.layout;

import app.core.LinkResolver;
import app.core.ResourceConfig;

public final class RtfFieldWriter implements LinkResolver
{
    public Document2 document;
    public RunProcessor processor;

    public RtfFieldWriter(Document2 document, RunProcessor processor)
    {
        this.document = document;
        this.processor = processor;
    }

    @Override
    public final void resolve(ResourceConfig config) throws Exception
    {
        if (processor == null)
            return;

        OutputBinding binding = new OutputBinding(document, config.getFileName(), config.getUri());
        processor.process(binding);

        config.setFileName(binding.getKey());

        // The URI is replaced by the binding's label only when the binding is complete; otherwise
        // the config keeps its original URI.
        if (binding.isComplete())
            config.setUri(binding.getLabel());

        config.setStream(binding.getStream());
        config.setEnabled(binding.isEnabled());
    }
}
