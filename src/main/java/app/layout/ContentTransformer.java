/*
 * Renders graphics content and solves it against a set of path areas, collecting the solved output
 * in a new graphics state. transform moves the input's transform onto that new state and then
 * clears it on the input before rendering. The static method keeps its working state in a fresh
 * instance, so separate calls share nothing.
 */
package app.layout;

import app.core.FilterStream;
import app.core.GraphicsState6;
import app.core.Listener;
import app.core.Path2;
import app.core.StateBuilder;

public final class ContentTransformer {
	public GraphicsState6 document;
	public FilterStream documentRule;
	public Listener options;
	
	// Renders the content and solves it against the given areas.
    public static GraphicsState6 transform(
    		GraphicsState6 content,
    		Path2[] areas,
    		FilterStream documentRule,
    		Listener options
    			) throws Exception {
    	
    	ContentTransformer instance = new ContentTransformer();
    	instance.document    = content;
    	instance.documentRule = documentRule;
    	instance.options   = options;
    	
       GraphicsState6 newDocument = new GraphicsState6();
       newDocument.setTransform(instance.document.
       getTransform());
       // The transform must be copied first, because it is cleared on the input right after.
       instance.document.setTransform(null);
       
       // The processed result is cast to GraphicsState6, so process must return that type or the
       // cast throws.
       instance.document = (GraphicsState6) StateBuilder.process(
    		TextPathRenderer.createRendered(instance.document, instance.documentRule, instance.options));

       newDocument.addAll(
    		PathSolverFactory.solve(
    			instance.document,
    			new app.core.ContentRenderer().renderContent(instance.document),
    			areas,
    			false)
			);
       
       return newDocument;
    }
}
