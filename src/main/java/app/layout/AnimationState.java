/*
 * Holds the state of one shape animation: a root layer carrying a copy of the owner's shape, a
 * result sequence, and the keyframe and value buffers that the setters fill in. The constructor
 * prepares the root layer. setSequence resets the per-sequence state, walks the source sequence,
 * joins each element to its predecessor through processPair, and checks the points it collected.
 * setStartEnd and start record the first keyframe only while started is false; later calls only
 * replace the current value and end reference. applyValues and applyChannelValues write into the
 * CubicBezier arrays that start assigns.
 */
package app.layout;

import app.core.BoundsEncoder;
import app.core.CubicBezier;
import app.core.CloneableContent;
import app.core.LongList3;
import app.core.Path2;
import app.core.PathNode;
import app.core.Subpath;
import app.core.Vertex3Buffer;

// app.layout
// ============================================================
public final
class AnimationState
{
    /**
     * Shared marker that start and reset store in currentValue; it is distinct from null and from
     * the Subpath that setStartEnd stores there.
     */
    public static Object sentinel = new Object();
    public PathNode rootLayer;
    public PathNode owner;
    public boolean  active;
    public boolean  changed;
    public Object   currentValue;
    public CloneableContent endRef;
    public int      mode;
    public boolean  complete;
    public boolean  opaque;
    public Vertex3Buffer endKey;
    public Vertex3Buffer endTime;
    public FloatPoint sourceInfo;
    public Path2 resultSeq;
    public Subpath lastKeyframe;
    public boolean started;
    public CubicBezier[] startValues;
    public CubicBezier[] endValues;


    public AnimationState( PathNode owner, FloatPoint sourceInfo )
    {
        this.sourceInfo = sourceInfo;
        this.rootLayer = new PathNode();
        this.owner = owner;
        // The root layer takes the shape returned by copy(), and the dash, compound array, flag
        // and scale setters below act on that shape.
        this.rootLayer.setShape( owner.getShape().copy() );

        this.rootLayer.getShape().setActiveDashes(
            PathOffsetter.emptyFloats );
        this.rootLayer.getShape().setCompoundArray(
            PathOffsetter.emptyFloats );
        this.rootLayer.getShape().setFlags( 0 );
        // An x from 0.9 to 1.0 inclusive is snapped to a scale of 1.0, so 0.95 gives 1.0; any
        // other x, such as 0.85 or 1.2, is used unchanged.
        this.rootLayer.getShape().setScale(
            (sourceInfo.getX() >= 0.9F
                && sourceInfo.getX() <= 1.0F)
                    ? 1.0F : sourceInfo.getX() );
    }


    // Adds the time to the subpath's points unless its last point is
    // already within 0.1 of it
    public static void
    setTimeIfDifferent( CloneableContent value, long time )
    {
        // The cast requires a Subpath. The last point is read at index size - 1, so the list is
        // expected to hold at least one point.
        Subpath entry = (Subpath) value;

        if (!BoundsEncoder.isNear(
            entry.getPoints().get( entry.getPoints().getSize() - 1),
                time, 0.1F ))
        {
            entry.getPoints().add( time );
        }
    }


    // Joins an element to the one before it. Returns true if a connecting
    // subpath was inserted into the sequence at the given index.
    public static boolean
    processPair( CloneableContent target,
        CloneableContent value, boolean converting,
            boolean changed, Path2 data, int source )
    {
        // In converting mode the target is the current Subpath. If the predecessor was linear, its
        // last point is extended with this subpath's first point. Otherwise the predecessor is a
        // curve, and this subpath's first point is overwritten with the curve's end control when
        // they are not within 0.1 of each other. Nothing is inserted, so the result is false.
        if (converting) {
            Subpath entry = (Subpath) target;
            if (changed) {
                setTimeIfDifferent( value, entry.getPoints().get( 0 ));
            }
            else {
                CubicBezier curve = (CubicBezier) value;
                if (!BoundsEncoder.isNear(
                    curve.getControl3(), entry.getPoints().get( 0 ), 0.1F ))
                {
                    entry.getPoints().set( 0, curve.getControl3() );
                }
            }
            return false;
        }

        // In curve mode a linear predecessor is extended with this curve's start control. A curve
        // predecessor whose end control is not near this start gets a two-point, open bridging
        // Subpath.
        CubicBezier curve = (CubicBezier) target;
        if (changed) {
            setTimeIfDifferent( value, curve.getControl0() );
        }
        else {
            CubicBezier previous = (CubicBezier) value;
            if (!BoundsEncoder.isNear(
                previous.getControl3(), curve.getControl0(), 0.1F ))
            {
                // Inserting at source moves the current curve to source + 1. The true result tells
                // setSequence to step past it.
                data.insertChild( source, new Subpath(
                    new long [] {
                        previous.getControl3(),
                        curve.getControl0() },
                    false ));
                return true;
            }
        }
        return false;
    }


    public final PathNode
    getRootLayer()
    {
        return this.rootLayer;
    }

    public final void
    setMode( int value )
    {
        this.mode = value;
    }

    // Transfers the argument sequence into the object's internal store.
    public final void
    setSequence( Path2 sequence )
    {
        // A fresh result sequence is created and attached under the root layer on each call; its
        // closed flag and opaque both mirror the source.
        this.resultSeq = new Path2();
        this.resultSeq.setClosed( sequence.isClosed() );

        this.opaque = sequence.isClosed();
        this.rootLayer.addChild( this.resultSeq );
        // Clearing these fields lets a later setStartEnd or start behave as the first call again,
        // with mode back at 0.
        this.endRef = null;
        this.currentValue = null;
        this.lastKeyframe = null;
        this.started = false;
        this.mode = 0;

        // Collects every point of each Subpath, but only the start and end controls of each curve,
        // for the completeness check at the end.
        LongList3 point_list = new LongList3();
        CloneableContent last_element = null;

        // Records whether the previous element was a Subpath; it is passed to processPair as its
        // changed flag.
        boolean previous_is_linear = false;
        // childCount is read again on each pass, so bridging subpaths inserted during the loop
        // extend it.
        for (int i=0; i<sequence.childCount(); ++i)
        {
            CloneableContent current_element = sequence.getChild( i );

            if (current_element instanceof Subpath)
            {
                point_list.addAll(((Subpath)current_element).getPoints() );

                if (last_element != null) {
                    processPair(
                        current_element, last_element,
                            true, previous_is_linear, sequence, i );
                }
                // Closed paths join the first element to the last one
                else if (sequence.childCount() != 1 && sequence.isClosed()) {
                    // The first element has no predecessor. In a closed sequence with more than
                    // one child, the last child takes that role, and whether it is a Subpath
                    // selects how the join is made.
                    processPair( current_element,
                        sequence.getChild(sequence.childCount() - 1 ),
                            true, sequence.getChild( sequence.childCount() - 1) instanceof Subpath,
                                sequence, i );
                }
                previous_is_linear = true;
            }

            else if (current_element instanceof CubicBezier)
            {
                point_list.add( ((CubicBezier) current_element).getControl0() );
                point_list.add( ((CubicBezier) current_element).getControl3() );

                boolean is_linear = false;

                if (last_element != null) {
                    is_linear = processPair( current_element,
                        last_element, false, previous_is_linear,
                            sequence, i );
                }

                else if (sequence.childCount() != 1 && sequence.isClosed()) {
                    // When i is 0, the bridge goes to index 0 and the curve moves to index 1.
                    is_linear = processPair( current_element,
                        sequence.getChild( sequence.childCount() - 1 ),
                            false, sequence.getChild( sequence.childCount() - 1 ) instanceof Subpath,
                                sequence, i );
                }

                // Step over the inserted subpath
                if (is_linear) {
                    // Example: for children [C0, C1] where C0 ends at 10 and C1 starts at 20, the
                    // pass at i = 1 inserts {10, 20} at index 1 and pushes C1 to 2. The ++i here
                    // plus the loop's increment resume at index 3, the next original element.
                    ++i;
                }
                previous_is_linear = false;
            }

            // The predecessor is always the current element, even after a bridge was inserted, so
            // the next element joins to the curve and not to the bridge.
            last_element = current_element;
        }

        // complete holds whatever BoundsEncoder.checkPoints reports for the collected points.
        this.complete = BoundsEncoder.checkPoints( point_list );
    }


    public final void
    setStartEnd( Subpath start, Subpath endMarker )
    {
        // Each call replaces the end reference and current value and marks the state changed; only
        // the first call, while started is false, records lastKeyframe and sets active.
        this.endRef = endMarker;
        this.currentValue = start;
        this.changed = true;

        // If start ran first, started is already true, so lastKeyframe stays null and active stays
        // false.
        if (this.started) {
            return;
        }

        this.started = true;
        this.lastKeyframe = start;
        this.active = true;
    }


    // Fills the end values from the table in reverse order, repeating the
    // last defined component
    public final void
    applyChannelValues( Vertex3Buffer value )
    {
        // Starts at 0, so a table with no rows sets every entry to (0, 0, 0).
        long last_defined = 0;

        // Entries are filled from the back of the array. Example: with 3 entries and one row whose
        // component 2 is 7, endValues[2] comes from row 0 and endValues[1] and endValues[0] become
        // (7, 7, 7).
        for (int i=0; i<this.endValues.length; i++)
        {
            if (value.rows() > i) {
                this.endValues[ this.endValues.length-1 - i ]
                    .setFromTable( value, i );
                last_defined = value.getComponent2( i );
            }
            else {
                this.endValues[ this.endValues.length-1 - i ]
                    .setFromTriple( last_defined, last_defined, last_defined );
            }
        }
    }


    // Fills the start values from the table, repeating the last defined
    // component
    public final void
    applyValues( Vertex3Buffer value )
    {
        long last_defined = 0;

        // Example: with 4 entries and 2 rows, entries 0 and 1 come from the rows, and entries 2
        // and 3 repeat component 2 of row 1.
        for (int i=0; i< this.startValues.length; i++)
        {
            if (value.rows() > i) {
                this.startValues[i].setFromTable( value, i );
                last_defined = value.getComponent2( i );
            }
            else {
                this.startValues[i].setFromTriple(
                    last_defined, last_defined, last_defined );
            }
        }

        // In mode 2, before setStartEnd has made the state active, the table also becomes endTime.
        if (this.mode == 2 && !this.active) {
            this.endTime = value;
        }
    }


    public final void
    start( Vertex3Buffer byTo,
        CubicBezier[] start, CubicBezier end )
    {
        // Marks the current value as the sentinel and clears changed, the opposite of setStartEnd.
        this.currentValue = sentinel;
        this.endKey = byTo;
        this.startValues = start;

        // On the first start, endTime and endValues take the same objects as endKey and
        // startValues. Until a later start replaces startValues, both fill methods therefore write
        // into the same CubicBezier array.
        if (!this.started)
        {
            this.started = true;
            this.active = false;
            this.endTime = byTo;
            this.endValues = start;
        }
        this.endRef = end;
        this.changed = false;
    }


    public final void
    setOpaque( boolean value )
    {
        this.opaque = value;
    }

    public final PathNode       getOwner() { return this.owner; }
    public final int            getMode() { return this.mode; }
    public final boolean        isComplete() { return this.complete; }
    public final boolean        isOpaque() { return this.opaque; }
    public final Vertex3Buffer getEndTime() { return this.endTime; }
    public final Vertex3Buffer getEndKey() { return this.endKey; }
    public final Subpath   getLastKeyframe() { return this.lastKeyframe; }
    public final boolean        isActive() { return this.active; }
    public final boolean        isChanged() { return this.changed; }
    public final Object         getCurrentValue() { return this.currentValue; }
    public final CloneableContent getEndRef() { return this.endRef; }
    public final FloatPoint     getSourceInfo() { return this.sourceInfo; }
    public final Path2      getResultSeq() { return this.resultSeq; }

    // Sets the current value to the sentinel.
    public final void
    reset()
    {
        this.currentValue = sentinel;
    }
}
