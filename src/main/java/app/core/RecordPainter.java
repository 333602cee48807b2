/*
 * Turns drawing records into graphic nodes: text layouts, image placements, and paths for arcs,
 * rectangles, curves, polygons, regions and stored paths. Shape builders create a PathNode and
 * pass it to applyPen or finishPath, which both call finalizeRecord. finalizeRecord sets the fill
 * from the brush reader and looks up the pen through the shared LayoutEngine. Only the finishPath
 * route then adds line-end shapes and groups them with the path. Text and images come back as
 * GraphicsState6 groups that carry a transform and sometimes a clip path.
 */
package app.core;

import java.util.ArrayList;
import java.util.Iterator;

public final class RecordPainter
{
    public LayoutEngine context;

    public RecordPainter( LayoutEngine context )
    {
        this.context = context;
    }

    public static GraphicsState6 layoutString( String text, Layout font, long[] location, ValueReader brushRef, int flags, AffineTransform matrix )
    {
        // A singular matrix yields null because it is inverted below, and text that
        // StringUtils.hasText rejects also yields null.
        if ( MathUtil.approxEquals( matrix.determinant(), 0.0 ) )
            return null;

        if ( !StringUtils.hasText( text ) )
            return null;

        long[] locationArray = location;
        GraphicsObject brush = brushRef.current();

        // Flag bit 2 rotates the matrix by 90 and moves the points by minus the font descent along
        // x before they are converted.
        if ( ( flags & 2 ) != 0 )
        {
            matrix.rotate( 90 );
            AffineTransform posMatrix = new AffineTransform( 1, 0, 0, 1, -font.getDescent(), 0 );
            posMatrix.transformArray( locationArray );
        }

        // The points are taken through the inverse of the matrix, and that same matrix is then set
        // as the returned group's transform.
        matrix.invert().transformArray( locationArray );

        LongList3 locations = new LongList3();
        // With flag bit 4 only the first point is read, and each later glyph starts where the
        // previous one ended, moved along x by the font's advance while y is kept. For example, a
        // start x of 10 with advances 5 and 6 gives x positions 10, 15 and 21.
        if ( ( flags & 4 ) != 0 )
        {
            // Calculate locations
            long pt = locationArray[ 0 ];
            for ( int codePoint : new CodePointIterator( text ) )
            {
                locations.add( pt );

                float advance = font.getAdvance( codePoint );
                float xPos = Float.intBitsToFloat( ( int ) pt ) + advance;
                pt = PointPacker.packFloats( xPos, PointPacker.unpackY( pt ) );
            }
        }
        else
        {
            // Calculate locations
            int codeUnitIndex = 0;
            // The array is indexed in UTF-16 units, so after a supplementary character the second
            // point of its pair is skipped.
            for ( int codePoint : new CodePointIterator( text ) )
            {
                locations.add( locationArray[ codeUnitIndex ] );
                codeUnitIndex += Utf16.isSupplementary( codePoint ) ? 2 : 1;
            }
        }

        GraphicsState6 graphicsState = new GraphicsState6();
        graphicsState.setTransform( matrix );

        int index = 0;
        // Each code point becomes its own TextItem, placed at the location stored for it above.
        for ( int codePoint : new CodePointIterator( text ) )
        {
            long loc = locations.get( index );
            graphicsState.addChild( new TextItem( font, brush, loc, Utf16.codePointToString( codePoint ) ) );
            index++;
        }

        return graphicsState;
    }

    public static void applyBrush( PathNode path, ValueReader brushObj )
    {
        if ( brushObj == null )
            path.setStyle( null );
        else
            path.setStyle( brushObj.current() );
    }

    public final PathNode applyPen( PathNode path, int penId, ValueReader brushRef ) throws Exception
    {
        // Passing false sets the pen but skips line ends, so the path itself comes back and the
        // cast holds.
        return ( PathNode ) finalizeRecord( path, penId, brushRef, false );
    }

    public final GraphicsState6 buildImageRecord( LazyFontSource fontContext, Rect2 rect, int imageObjId, Rect2 destRect ) throws Exception
    {
        // The rectangle is first adjusted by the options for the image object. The transform then
        // maps it onto destRect, and the adjusted rectangle also becomes the group's path.
        rect = context.getOptions().apply( rect, imageObjId );

        GraphicsState6 graphicsState = new GraphicsState6();
        graphicsState.addChild( fontContext.getFont() );
        graphicsState.setTransform( AffineTransform.rectMapping( rect, destRect ) );
        graphicsState.setPath( PathNode.ofRect( rect ) );

        return graphicsState;
    }

    public final GraphicsState6 buildPolygonRecord( LazyFontSource fontContext, Rect2 rect, int imageObjId, long[] destPoints ) throws Exception
    {
        rect = context.getOptions().apply( rect, imageObjId );

        GraphicsState6 graphicsState = new GraphicsState6();
        graphicsState.addChild( fontContext.getFont() );
        // This works like buildImageRecord, except that the rectangle is mapped onto the
        // parallelogram given by destPoints.
        graphicsState.setTransform( AffineTransform.fromParallelogram( rect, destPoints ) );
        graphicsState.setPath( PathNode.ofRect( rect ) );
        return graphicsState;
    }

    public final GraphicsState6 drawString( String text, Rect2 rect, int formatObjId, ValueReader brushRef, int fontObjId ) throws Exception
    {
        LengthSpec fontSpec = context.getPageLayout().getLengthSpec( fontObjId );
        // Without a font entry nothing is drawn, while a missing format falls back to a default
        // StringFormat.
        if ( fontSpec == null )
            return null;

        Layout font = fontSpec.resolve( context );
        StringFormat format = context.getPageLayout().getFormat( formatObjId );
        if ( format == null )
            format = new StringFormat();

        GraphicsObject brush = brushRef.current();
        StringBuilder safeString = new StringBuilder();
        for ( int ch : new CodePointIterator( text ) )
        {
            // Control characters other than CR and LF are dropped
            boolean isControl = ch != '\r' && ch != '\n' && ch >= 0 && ch <= 31;
            Formatter.appendNonNull( safeString, isControl ? "" : Utf16.codePointToString( ch ) );
        }
        text = safeString.toString();

        // Right-to-left text gets no special layout: an event is reported, the session is enabled,
        // and layout goes on.
        if ( format.isRightToLeft() )
        {
            context.getSheet().onEventWithData( 2, 3, "Right to left direction for '{0}' record is not supported.", "EmfPlusDrawString" );
            context.getSession().setEnabled( true );
        }

        TextGlyph string = new TextGlyph( text, format, brush, font, fontSpec.isRelative() );

        // Note: this actually means boundless or zero-sized
        boolean isBoundless = format.isNoWrap() || MathUtil.approxEquals( rect.getWidth(), 0.0 );
        // No-wrap, or a width of about zero, makes the width Float.MAX_VALUE, and the height is
        // handled the same way. For example, a 100 by 0 rectangle lays out as 100 by MAX_VALUE.
        float width = isBoundless ? Float.MAX_VALUE : rect.getWidth();

        isBoundless = format.isNoWrap() || MathUtil.approxEquals( rect.getHeight(), 0.0 );
        float height = isBoundless ? Float.MAX_VALUE : rect.getHeight();

        long dimensions = FloatBits.packFloats( width, height );

        Rect2 rectCopy = rect;
        // For vertical text the packed width and height are swapped, and so are the rectangle's,
        // so the layout runs sideways. The table is then rotated 90 about the rectangle's position
        // and moved by its width.
        if ( format.isVertical() )
        {
            dimensions = FloatBits.packFloats( FloatBits.unpackHighFloat( dimensions ), Float.intBitsToFloat( ( int ) dimensions ) );
            rectCopy = new Rect2( rect.getPositionBits(), FloatBits.packFloats( rect.getHeight(), rect.getWidth() ) );
        }

        SeriesLayout layout = new SeriesLayout();
        layout.layoutElements( string, new StyledBlock( dimensions, rectCopy, format, context.getFontSource() ) );

        GraphicsState6 table = layout.buildTable();
        if ( format.isVertical() )
        {
            // vertical
            if ( table.getTransform() == null )
                table.setTransform( new AffineTransform() );

            table.getTransform().rotateAroundPoint( 90, rect.getPositionBits() );
            table.getTransform().translateWith( rect.getWidth(), 0, 1 );
        }

        // Unless no-clip is set, a non-empty rectangle wraps the table in a group whose path is
        // that rectangle.
        if ( !format.isNoClip() && !rect.isEmpty() )
        {
            GraphicsState6 clipState = new GraphicsState6();
            clipState.setPath( PathNode.ofRect( rect ) );
            clipState.addChild( table );
            table = clipState;
        }

        return table;
    }

    public final PathNode loadPath( int pathObjId, ValueReader brushRef )
    {
        // The stored region is converted to a path and given the brush as fill, with no pen
        // applied.
        ClipRegion clipRegion = context.getPageLayout().getRegion( pathObjId );
        if ( clipRegion == null )
            return null;

        PathNode node = RegionCodec.convertRegion( clipRegion );
        applyBrush( node, brushRef );
        return node;
    }

    public final PathNode createShapePath( Rect2 rect, float start, float sweep, int penId ) throws Exception
    {
        // Create and add an PropertyStore wrapper.
        PathNode pathNode = new PathNode();
        Path2 path2 = new Path2();
        pathNode.addChild( path2 );
        PropertyStore arcShape = new PropertyStore( rect, start, sweep );
        path2.addShape( arcShape );

        // A null brush reader clears the fill, so the arc is only stroked.
        return applyPen( pathNode, penId, null );
    }

    public final PathNode createBoundedShapePath( Rect2 rect, float start, float sweep, int penId, ValueReader brushRef ) throws Exception
    {
        // Create and add an PropertyStore wrapper.
        PathNode pathNode = new PathNode();
        Path2 path2 = new Path2();
        pathNode.addChild( path2 );
        PropertyStore arcShape = new PropertyStore( rect, start, sweep );
        path2.addShape( arcShape );

        // Create and add an PropertyStore wrapper fill Subpath.
        Subpath subpath = new Subpath();
        // A second subpath holds the arc's center followed by its start point, and the fill comes
        // from brushRef.
        subpath.getPoints().add( arcShape.getCenter() );
        subpath.getPoints().add( arcShape.getStartPoint() );
        path2.addChild( subpath );

        return applyPen( pathNode, penId, brushRef );
    }

    /**
     * Create a DrawRectangles path with the following parameters
     *
     * @param rect       A Rectangle
     * @param penId      index of pen
     * @param brushRef   brush reference
     * @return A PathNode object with the path set correctly
     */
    public final PathNode createRectanglePath( Rect2 rect, int penId, ValueReader brushRef ) throws Exception
    {
        PathNode pathNode = ShapeFactory.ofRect( rect );
        return applyPen( pathNode, penId, brushRef );
    }

    /**
     * Create a DrawClosedCurves path with the following parameters.
     *
     * @param points   An array of points
     * @param tension  The curve tension
     * @param penId    index of pen
     * @param brushRef brush reference
     * @return A PathNode object with the path set correctly
     */
    public final PathNode createClosedCurvePath( long points[], float tension, int penId, ValueReader brushRef ) throws Exception
    {
        // The points are padded to wrap around: the last point goes first, and the first two are
        // repeated at the end, so each point of the curve has neighbours. For A,B,C the array
        // becomes C,A,B,C,A,B, and the curve covers indices 1 to 3. An empty array throws at
        // points.length - 1.
        int extras = 3;
        int pathLength = points.length + 1;
        long[] pathPoints = new long[ points.length + extras ];
        System.arraycopy( points, 0, pathPoints, 1, points.length );
        pathPoints[ 0 ] = points[ points.length - 1 ];
        pathPoints[ pathLength ] = pathPoints[ 1 ];
        pathPoints[ pathLength + 1 ] = pathPoints[ 2 ];
        PathNode pathNode = ShapeFactory.ofSmoothCurve( pathPoints, 1, pathPoints.length - extras, tension );

        return applyPen( pathNode, penId, brushRef );
    }

    /**
     * Create a path made of the given rectangles.
     *
     * @param points   An array of rectangles.
     * @param penId    index of pen
     * @param brushRef brush reference
     * @return A PathNode instance holding one subpath per rectangle
     */
    public final PathNode createPolygonPath( Rect2[] points, int penId, ValueReader brushRef ) throws Exception
    {
        PathNode node = new PathNode();
        for ( Rect2 point : points )
            node.addChild( Path2.fromRect( point ) );

        return applyPen( node, penId, brushRef );
    }

    public final CloneableContent createCachedPath( int pathObjId, int penId, ValueReader brush ) throws Exception
    {
        PathNode cachedPath = context.getPageLayout().getPath( pathObjId );
        if ( cachedPath == null )
            return null;

        // The stored path is deep-copied so that setting the pen and brush leaves the cached path
        // unchanged.
        PathNode pathCopy = cachedPath.deepCopy();

        return finishPath( pathCopy, penId, brush );
    }

    public final CloneableContent finishPath( PathNode path, int penId, ValueReader brushRef ) throws Exception
    {
        return finalizeRecord( path, penId, brushRef, true );
    }

    public final CloneableContent finalizeRecord( PathNode path, int penId, ValueReader brush, boolean isClosedPath ) throws Exception
    {
        if ( path == null )
            return null;

        applyBrush( path, brush );

        // Add pen
        if ( penId == Integer.MAX_VALUE )
        {
            path.setShape( null );
        }
        else
        {
            FlaggedRef pen = context.getPageLayout().getPenRef( penId );
            path.setShape( pen.getRef() );

            // A pen with unsupported features is still used, and markDone makes the message appear
            // once for that pen.
            if ( pen.isFlagged() && !pen.isDone() )
            {
                context.recordMessage( "EmfPlusPen object uses unsupported features." );
                pen.markDone();
            }
        }

        // Only the finishPath route goes on to line ends, and a path without a pen has none to
        // build.
        if ( !isClosedPath )
            return path;

        // No pen
        if ( path.getShape() == null )
            return path;

        boolean checkLineEnds = LineEndRenderer.hasEndType( path.getShape().getAttributes() );
        ArrayList<PathNode> list = new ArrayList<>();

        // When the pen's attributes include an end type, the line ends are built from the
        // simplified path, which is also what gets returned.
        if ( checkLineEnds )
            path = PathSimplifier.simplify( path, true );

        LineEndRenderer.buildLineEnds( list, path, path.getShape().getAttributes() );
        // With no line-end shapes the path comes back alone. Otherwise the path and each line end
        // become children of one group.
        if ( list.size() == 0 )
            return path;

        CompositeNode2 composite = new GraphicsState6();
        composite.addChild( path );
        for ( PathNode lineEndPathNode : list )
            composite.addChild( lineEndPathNode );

        return composite;
    }

    public final CloneableContent createBezierPath( long[] points, int penId ) throws Exception
    {
        // Bezier and arc curves pass no brush, so they are stroked only.
        PathNode pathNode = ShapeFactory.ofPackedPath( points );
        return finishPath( pathNode, penId, null );
    }

    public final CloneableContent createArcPath( long[] points, int startIndex, int endIndex, float tension, int penRef ) throws Exception
    {
        PathNode pathNode = ShapeFactory.ofSmoothCurve( points, startIndex, endIndex, tension );
        return finishPath( pathNode, penRef, null );
    }

    public final CloneableContent createCurvePath( long[] points, boolean isClosed, int penRef, ValueReader brushRef ) throws Exception
    {
        PathNode pathNode = ShapeFactory.ofPath( points, isClosed );

        return finishPath( pathNode, penRef, brushRef );
    }
}
