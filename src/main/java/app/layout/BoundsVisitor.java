/*
 * Computes the combined bounding rectangle of the path nodes that a graphics state hands to this
 * visitor. measureBounds starts the shared bounds field at Rect2.EMPTY and lets the state drive
 * the visit. Each entered path node is then measured through the ContentRenderer and merged into
 * that field.
 */
package app.layout;

import app.core.ContentRenderer;
import app.core.DocumentVisitor2;
import app.core.GraphicsState6;
import app.core.PathNode;
import app.core.Rect2;

public final class BoundsVisitor extends DocumentVisitor2
{

    public Rect2 bounds;
    public ContentRenderer renderer = new ContentRenderer();
    
    
    public static Rect2 measureBounds(GraphicsState6 astate) throws Exception
    {
        BoundsVisitor actor = new BoundsVisitor();
        actor.bounds = Rect2.EMPTY;
        
        astate.accept(actor);

        
        return actor.bounds;
    }
    
    
    @Override
    public final void enterPathNode(PathNode geometry) throws Exception
    {
        // measure a copy with the shape cleared
        PathNode coreState = geometry.deepCopy();
        
        // Clearing the shape only on the copy leaves the caller's node untouched for the rest of
        // the visit.
        coreState.setShape(null);
        
        Rect2 itemBounds = renderer.renderContent(coreState);

        // While bounds still equals EMPTY, the first measured rectangle replaces it. After that,
        // each new rectangle is unioned with the running total.
        bounds = !Rect2.areEqual(bounds,Rect2.EMPTY) ? Rect2.union(bounds,itemBounds) : itemBounds; 
        
        // The original node, not the measured copy, is passed on to the base visitor.
        super.enterPathNode(geometry);
    }
    
    
}
