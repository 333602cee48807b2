/*
 * Picks a concrete walker subclass from an integer kind and gives every walker shared helpers that
 * look up an ItemRecord's point keys in the shared PointModel and append the nodes found to a
 * result list. Each subclass supplies computeSegments. collect builds a new walker of another kind
 * with this walker's context and enabled flag and runs it, so one walker can reuse another's
 * result; firstResult does this with kind 8.
 */
package app.layout;

import java.util.ArrayList;

/** Collects related nodes of a model; subclasses define the relation. */
public abstract class ChainWalker 
{
    //#region Fields

    public PointModel context;
    /**
     * Passed on unchanged to every walker that create or collect builds; addOptional also reads it
     * to decide whether the H point is added.
     */
    public boolean enabled;
    //#endregion Fields

    //#region Constructors

    public ChainWalker(PointModel context, boolean craft)
    {
        this.context = context;
        this.enabled = craft;
    }

    //#endregion Contructors

    //#region Methods

    /**
     * Creates the walker for the given kind.
     */
    public static ChainWalker create(PointModel context, int kind, boolean enabled)
    {
        // Kinds 0 to 12 each map to one subclass. Any other value, negative ones included, falls
        // back to SiblingsAfter, the same class as kind 7.
        switch (kind)
        {
            case 0:
                return new EmptyNodeFinder(context, enabled);

            case 1:
                return new ChainCollector(context, enabled);

            case 2:
                return new ArgumentCollector(context, enabled);

            case 3:
                return new SpanCollector(context, enabled);

            case 4:
                return new ChildCollector2(context, enabled);

            case 5:
                return new ChildCollector(context, enabled);

            case 6:
                return new AncestorLookup(context, enabled);

            case 7:
                return new SiblingsAfter(context, enabled);

            case 8:
                return new ChainTargetCollector(context, enabled);

            case 9:
                return new ConnectedEdges(context, enabled);

            case 10:
                return new SiblingNodeCollector(context, enabled);

            case 11:
                return new NeighborFinder(context, enabled);

            case 12:
                return new NodeListBuilder(context, enabled);

            default:
                return new SiblingsAfter(context, enabled);
        }
    }

    public final PointModel getContext()
    {
        return context;
    }

    /**
     * Returns the first node collected by the walker of kind 8, or null if there is none.
     */
    public final StyledNode firstResult(StyledNode s)
    {
        ArrayList<StyledNode>results = collect(8, s);
        results.size();
        return (results.size()  == 0) ? null : results.get(0);
    }

    /**
     * The lookup result is appended without a check; addSecondary and addTertiary do the same for
     * the E and G keys.
     */
    public final void addPrimary(ArrayList<StyledNode>results, ItemRecord r)
    {
        results.add(context.findPointByKey(r.getPointC()));
    }

    public final void addSecondary(ArrayList<StyledNode>results, ItemRecord r)
    {
        results.add(context.findPointByKey(r.getPointE()));
    }

    public final void addTertiary(ArrayList<StyledNode>results, ItemRecord r)
    {
        results.add(context.findPointByKey(r.getPointG()));
    }

    public final void addOptional(ArrayList<StyledNode>results, ItemRecord r, boolean hierarchy)
    {
        // The H point is left out only when the caller asks for hierarchy and this walker is
        // enabled. In the other three combinations of the two flags it is appended.
        if (hierarchy && this.enabled)
        {
            return;
        }

        results.add(context.findPointByKey(r.getPointH()));
    }

    public final ArrayList<StyledNode> collect(int kind, StyledNode s)
    {
        // A new walker is built on every call, so nothing carries over between calls except the
        // context and the enabled flag.
        return ChainWalker.create(context, kind, enabled).computeSegments(s);
    }

    public abstract ArrayList<StyledNode> computeSegments(StyledNode s);

    //#endregion Methods
}
