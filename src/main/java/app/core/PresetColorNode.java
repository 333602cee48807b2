/*
 * Renders page content into an in-memory bitmap and copies rectangular tiles out of it. Visit
 * callbacks are forwarded to a ContentStreamBuilder. renderTile then draws that builder's output
 * onto the canvas through the tiler transform and copies the matching region into a new bitmap.
 * finish swaps in a new canvas of the same size. execute releases the painter, the canvas and the
 * renderer.
 */
package app.core;

/**
 * Renders visited content into a raster image and cuts tiles out of it.
 */
public final class PresetColorNode
        implements
            ShapeVisitor,
            ThrowingRunnable
{

    public ResourceSet source;

    public ContentStreamBuilder pageWriter;

    public SymbolCanvas painter;

    public BitmapImage canvas;

    public AffineTransform tiler;

    public GraphicsRenderer stream;

    public PresetColorNode( Rect2 pageFrame,
                            CachedDocument doc,
                            ResourceSet source,
                            FilterStream stream )
    {
        this.source = source;
        this.pageWriter = new ContentStreamBuilder( pageFrame, doc, source );

        // Width and height come back packed in one long, and the two casts below unpack it.
        long size = computeScale( pageFrame );

        this.canvas = new BitmapImage( (int)( size ),
                                       (int)( size >>> 32 ),
                                       72.00f,
                                       72.00f );

        this.painter = new SymbolCanvas( canvas );

        // tiler is built from the page frame and a rectangle at 0 sized from the same packed
        // value. drawPage and renderTile use it to reach canvas coordinates.
        tiler = AffineTransform.rectMapping( pageFrame,
                                          new Rect2( 0L,
                                                     LongPacker.unpackLong( size ) ) );

        GraphicsState state = new GraphicsState( stream );
        state.setState( 2 );

        FlagSet2 flags = new FlagSet2();
        flags.markDirty();
        flags.setTabWidth( 3 );
        flags.setLineSpacing( 5 );
        flags.setIndent( 3 );

        this.stream = new GraphicsRenderer( null, state );
    }

    // Halves the frame size until it fits the pixel limit; width in the low
    // 32 bits, height in the high 32 bits.
    public static long computeScale( Rect2 rect )
    {
        int rw = MathUtil.toInt( rect.getWidth() );
        int rh = MathUtil.toInt( rect.getHeight() );

        // Both sides are halved together, which keeps the aspect ratio up to integer truncation.
        // For example, 10001 by 6001 becomes 5000 by 3000 after one pass.
        while( ImageFormats.exceedsPixelLimit( rw, rh ) )
        {
            rw /= 2;
            rh /= 2;
        }

        return LongPacker.packLongs( rw, rh );
    }

    @Override
    public final void visitStart( CloneableContent info )
            throws Exception
    {
        pageWriter.visitStart( info );
    }

    public final void drawPage( GraphicsState6 page )
            throws Exception
    {
        GraphicsState6 image = new GraphicsState6();

        image.setTransform( tiler );

        image.addChild( page );

        // The page is wrapped in a parent node that carries tiler, so it is rendered under that
        // transform.
        stream.renderNode( image, painter.getCanvas() );
    }

    @Override
    public final void visitEnd( CloneableContent info )
            throws Exception
    {
        pageWriter.visitEnd( info );
    }

    @Override
    public final void finish()
    {
        pageWriter.finish();

        // The size is read before the canvas is closed so that the replacement matches it. The
        // painter is released first because it draws on that canvas.
        int rw = canvas.getWidth3();
        int rh = canvas.getHeight3();

        painter.releaseCanvas();

        canvas.close();

        canvas = new BitmapImage( rw, rh );

        painter = new SymbolCanvas( canvas );
    }

    public final BitmapImage renderTile( Rect2 tileRect, long size )
            throws Exception
    {
        // The accumulated content is drawn before pageWriter.finish is called on it.
        drawPage( pageWriter.getOutput() );
        pageWriter.finish();

        // The tile rectangle passes through the source transform and then through tiler to find
        // the area of the canvas to copy.
        Rect2 layoutTile = source.getTransform().transformBounds( tileRect );
        Rect2 tileClip = tiler.transformBounds( layoutTile );

        BitmapImage tile = new BitmapImage( (int)( size ),
                                            (int)( size >>> 32 ),
                                            72.00f,
                                            72.00f );

        canvas.drawMirrored( tileClip,
                             tile,
                             Rect2.fromIntRect( new Rectangle( 0, 0, tile.getWidth3(), tile.getHeight3() ) ),
                             false,
                             false );

        return tile;
    }

    @Override
    public final void execute()
    {
        // Each resource is set to null after release, so a second call does nothing.
        if( painter != null )
        {
            painter.releaseCanvas();
            painter = null;
        }

        if( canvas != null )
        {
            canvas.close();
            canvas = null;
        }

        if( stream != null )
        {
            stream.close();
            stream = null;
        }
    }
}
