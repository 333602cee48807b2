/*
 * Filters visited chart elements and orders what remains. onFill starts a fresh result and records
 * whether every input item and every output item passes matches. onSkip then sets currentNode to a
 * copy of each element or to null; the onBegin, onFinish and onMark calls that follow fill that
 * copy and add it to the result, and do nothing while it is null. start sorts the result by
 * distance from the plane point and rebuilds it from a PlaneSplitter partition.
 */
package app.layout;

import app.core.ChartElement;
import app.core.Contour;
import app.core.DefaultVisitor;
import app.core.DistanceComparator;
import app.core.ElementList;
import app.core.SplitNode;
import app.core.ItemCollection;
import app.core.PlaneSplitter;
import app.core.Point3D;
import app.core.Vector3;

/**
 * Visitor which removes all object which pretty much belong to the back.
 */
public final class NodeFilterTransformer extends DefaultVisitor
{
    public ItemCollection result;
    public boolean keepChildren;
    public boolean keepAttributes;
    public boolean skipping;
    public Vector3 selector;
    public Point3D matcher;
    public int mode;

    public NodeFilterTransformer(boolean backfacing,
        Vector3 referencePlaneVector, Point3D planePoint, int mode)
    {
        this.skipping = backfacing;
        this.selector = referencePlaneVector;
        this.selector.normalize();
        this.matcher = planePoint;
        this.mode = mode;
    }

    @Override
    public final void start() throws Exception
    {
        ItemCollection ss = result;
        Point3D refPoint = matcher;

        // An empty result is left as it is; otherwise the sorted items are partitioned into a
        // SplitNode and gathered back into the cleared list.
        if (ss.getItems().size() != 0)
        {
            // Sort the items by distance from the reference point.
            ss.sort(new DistanceComparator(refPoint));

            // Partition the faces.
            SplitNode partition = new SplitNode();

            PlaneSplitter visitor = new PlaneSplitter();
            visitor.partitionFaces(partition, ss.getItems());

            // Write the result collection.
            ss.getItems().clear();
            visitor.gatherFaces(ss.getItems(), partition);
        }
    }

    @Override
    public final void onBegin(ChartElement edge) throws Exception
    {
        if (currentNode == null)
            return;
        
        result.addItem(currentNode);
    }

    @Override
    public final void onMark(Point3D markerCoord) throws Exception
    {
        // Points go into the last contour of the current copy, so onFinish must have added a
        // contour before the first point arrives.
        if (currentNode == null)
            return;

        ((Contour)((ElementList)currentNode)
            .get3(((ElementList)currentNode)
            .size4() - 1)).add(markerCoord);
    }

    @Override
    public final void onSkip(ChartElement edge) throws Exception
    {
        // Elements are dropped only when skipping is set. In that case, an element with no first
        // child or an empty first child is dropped; type 5 is dropped when every input item
        // matched, type 6 when every output item matched, and any other type when matches accepts
        // it.
        boolean remove = false;
        if (skipping)
        {
            if (edge.size4() == 0 || edge.get3(0).size4() == 0)
                remove = true;
            else
            {
                switch (edge.getType())
                {
                    case 5:
                        remove = keepChildren;
                        break;
                    case 6:
                        remove = keepAttributes;
                        break;
                    default:
                        remove = matches(edge);
                        break;
                }
            }
        }

        if (remove)
            currentNode = null;
        else
            currentNode = new ChartElement(edge.getOrigin(), edge.getType(),
                edge.getIndex(), edge.getStyle(), 
                edge.getPainter());
    }

    @Override
    public final void onFill(ItemCollection shape) throws Exception
    {
        result = new ItemCollection();
        keepChildren = true;
        keepAttributes = true;
        // Each loop stops at the first item that fails, leaving its flag false; with no items, the
        // flag stays true.
        for (int i = 0; i < shape.getInputItems().length && keepChildren; i++)
        {
            keepChildren = matches(shape.getInputItems()[i]);
        }
        for (int i = 0; i < shape.getOutputItems().length && keepAttributes; i++)
        {
            keepAttributes =  matches(shape.getOutputItems()[i]);
        }
    }

    @Override
    public final void onFinish(Contour loop) throws Exception
    {
        if (currentNode != null)
        {
            ((ElementList)currentNode).add(new Contour(loop.isClosed()));
        }
    }

    public final ItemCollection getResult()
    {
        return result;
    }

    public final boolean matches(ChartElement n)
    {
        // Mode 1 compares the normalized direction from the plane point to the element's first
        // point with the element's origin. Other modes compare the origin with the normalized
        // reference vector.
        if (mode == 1)
        {
            Vector3 tmp = new Vector3(matcher, n.get3(0).get3(0));
            tmp.normalize();
            return tmp.isSameSide(n.getOrigin());
        }
        else
        {
            return n.getOrigin().isSameSide(selector);
        }
    }

    public ChartElement currentNode;
}
