/*
 * Emits an RTF \pict group for one image. The constructors set the image bytes, type and size, the
 * goal size from a shape's bounds, and the crop amounts. writePicture then writes an optional
 * \*\picprop shape group, then borders, \defshp, the type control, size and scale, crop, \bliptag,
 * \blipupi for type 3, a \*\blipuid group and the image bytes. Conversion changes imageData and
 * imageType in place, so a later call sees the converted data.
 */
package app.layout;

import app.core.BitmapImage;
import app.core.ByteBuffer2;
import app.core.ByteCodec;
import app.core.ComponentLocator;
import app.core.FloatBits;
import app.core.ImageFormats;
import app.core.LayoutRect;
import app.core.LongPacker;
import app.core.MathUtil;
import app.core.UnitConverter2;

public final class PictureWriter
{
	/**
	 * Example: 567 / 56.69291338582678 is about 10.0013, and times 100 that is 1000.13, which
	 * rounds to 1000.
	 */
	public static int toPercent( int value )
	{
		return MathUtil.round( ( ( (double) value / 56.69291338582678 ) * 100.0 ) );
	}

	public DrawingElement shape;

	public int imageType;
	public byte[] imageData;
	public BorderCollection borders;
	public LayoutRect imageSize;
	public boolean inlineShape;
	public ReaderContext document;
	public int goalWidth;
	public int goalHeight;
	public int cropLeft;
	public int cropRight;
	public int cropTop;
	public int cropBottom;

	public static PictureWriter create( ReaderContext document, DrawingElement shape ) throws Exception
	{
		PictureWriter picture = new PictureWriter( document, shape );
		// inlineShape makes writePicture write the shape group with writeDefaultShape instead of
		// writeShapeProperties.
		picture.inlineShape = true;
		return picture;
	}

	public PictureWriter( ReaderContext doc )
	{
		this.document = doc;
	}

	public PictureWriter( ReaderContext doc, byte[] image ) throws Exception
	{
		this( doc );
		// setImageData must run first, because the goal size is copied from the detected image
		// size.
		this.setImageData( image );
		this.goalWidth = this.imageSize.getRoundedWidth();
		this.goalHeight = this.imageSize.getRoundedHeight();
	}

	/**
	 * Any other type writes nothing, and the group then has no type control.
	 */
	public void writeImageType( int format ) throws Exception
	{

		switch ( format )
		{
			case 3:
				document.getCharMap().writeIfValid( "\\wmetafile8" );
				return;
			case 4:
				document.getCharMap().writeIfValid( "\\macpict" );
				return;
			case 2:
				document.getCharMap().writeIfValid( "\\emfblip" );
				return;
			case 5:
				document.getCharMap().writeIfValid( "\\jpegblip" );
				return;
			case 6:
				document.getCharMap().writeIfValid( "\\pngblip" );
				return;
		}
	}

	public void writeSizeProps( int w, int h, int scaleX, int scaleY ) throws Exception
	{
		RtfWriter2 writer = document.getCharMap();
		writer.writeControlText( "\\picw", toPercent( w ) );
		writer.writeControlText( "\\pich", toPercent( h ) );
		writer.writeControlText( "\\picwgoal", w );
		writer.writeControlText( "\\pichgoal", h );
		writer.writeControlText( "\\picscalex", scaleX );
		writer.writeControlText( "\\picscaley", scaleY );
	}

	public void setImageData( byte[] data ) throws Exception
	{
		this.imageData = data;
		this.imageType = ImageFormats.detectFormat( this.imageData );
		this.imageSize = ImageFormats.readInfo( this.imageData );
	}

	public void writePicture( boolean property, boolean convert, int tag ) throws Exception
	{
		final int MAX_DIMENSION = 31680;
		final int SCALE_FACTOR = 100;
		RtfWriter2 writer = document.getCharMap();
		writer.openNamedGroup( "\\pict" );

		if ( property )
		{
			if ( shape != null )
			{
				writer.openNamedGroup( "\\*\\picprop" );
				ShapeRtfWriter shapeWriter = new ShapeRtfWriter( this.document );

				if ( this.inlineShape )
				{
					shapeWriter.writeDefaultShape( shape );
				}
				else
				{
					shapeWriter.writeShapeProperties( shape, false );
				}

				writer.closeGroup();
			}
		}

		if ( convert )
		{
			// Types 5, 6, 8 and 9 are re-encoded as type 7. The next step turns any type 7 into
			// type 3, so type 7 never reaches the output.
			if ( imageType == 5 || imageType == 6 || imageType == 8 || imageType == 9 )
			{
				BitmapImage bm = new BitmapImage( imageData );
				try
				{
					ByteBuffer2 bw = new ByteBuffer2();
					bm.saveFormat( bw, 7 );
					imageData = bw.toByteArray();
					imageType = 7;
				}
				finally
				{
					bm.close();
				}
			}
		}

		if ( imageType == 7 )
		{
			imageData = ImageFormats.rewriteWithExif( imageData );
			imageType = 3;
		}

		// Sides are written left, right, top and bottom, looked up with modes 1, 2, 3 and 0.
		if ( borders != null )
		{
			this.writeBorder( 1, "\\brdrl" );
			this.writeBorder( 2, "\\brdrr" );
			this.writeBorder( 3, "\\brdrt" );
			this.writeBorder( 0, "\\brdrb" );
		}

		writer.writeBoolField( "\\defshp", shape != null && this.shape.hasBorder() );

		if ( imageData != null )
		{
			this.writeImageType( imageType );

			// An image dimension of zero or less falls back to the goal size.
			int origW = imageSize.getRoundedWidth() > 0 ? imageSize.getRoundedWidth() : goalWidth;
			int origH = imageSize.getRoundedHeight() > 0 ? imageSize.getRoundedHeight() : goalHeight;

			long scaleParams = computeSizeKey( origW, origH );

			// The low 32 bits hold the X percent and the high 32 bits hold the Y percent.
			// Rescaling is used for type 2, or when either percent lies outside 10 to 6553.
			// Example: goal 1440 over width 28800 with no crop gives 5, so the picture is
			// rescaled.
			boolean needsRescale = this.imageType == 2 || ( (int) scaleParams > 6553 || (int) ( scaleParams >>> 32 ) > 6553 || (int) scaleParams < 10 || (int) ( scaleParams >>> 32 ) < 10 );

			int scaleX;
			int scaleY;

			if ( needsRescale )
			{
				// Continuing the example, rawX is 1440 / 28800 = 0.05, so a 28800-wide image is
				// written as 1440 at scale 100, and the crops are scaled by 0.05 too.
				double rawX = goalWidth / (double) ( origW - cropLeft - cropRight );
				double rawY = goalHeight / (double) ( origH - cropTop - cropBottom );
				scaleX = MathUtil.round( imageSize.getRoundedWidth() * rawX );
				scaleY = MathUtil.round( imageSize.getRoundedHeight() * rawY );

				writeSizeProps( scaleX, scaleY, SCALE_FACTOR, SCALE_FACTOR );
				this.writeCrop( rawX, rawY );
			}
			else
			{
				// Each dimension above 31680 is halved until it fits, so 40000 becomes 20000. The
				// percent is then recomputed from the halved size, and crop is written unscaled.
				int finalW = origW;
				while ( finalW > MAX_DIMENSION )
				{
					finalW /= 2;
				}

				int finalH = origH;
				while ( finalH > MAX_DIMENSION )
				{
					finalH /= 2;
				}

				long finalScale = computeSizeKey( finalW, finalH );

				this.writeSizeProps( finalW, finalH, (int) finalScale, (int) ( finalScale >>> 32 ) );
				this.writeCrop( 1, 1 );

			}

			byte[] streamData = ByteCodec.newByteReader( imageData ).getKey();
			int effectiveId;
			// Tag 0xFF builds the id big-endian from the first four bytes of streamData, which
			// must then hold at least four bytes; any other tag is written as given.
			if ( tag == 0xFF )
			{
				effectiveId = ( ( streamData[ 0 ] & 0xFF ) << 24 ) | ( ( streamData[ 1 ] & 0xFF ) << 16 ) | ( ( streamData[ 2 ] & 0xFF ) << 8 ) | ( streamData[ 3 ] & 0xFF );
			}
			else
			{
				effectiveId = tag;
			}


			writer.writeControlText( "\\bliptag", effectiveId );

			if ( imageType == 3 )
			{
				writer.writeControlText( "\\blipupi", (int) imageSize.getWidthPoints() );
			}

			writer.openNamedGroup( "\\*\\blipuid" );
			writer.writeByteArray( streamData );
			writer.closeGroup();

			writer.writeByteArray( ImageFormats.stripWmfHeader( imageData ) );
		}
		else
		{
			// A positive goal size gives a type 3 group of that size filled by
			// ImageFormats.createEmptyWmf; otherwise only the type 5 control is written.
			if ( this.goalWidth > 0 && this.goalHeight > 0 )
			{
				this.writeImageType( 3 );
				writer.writeControlText( "\\picwgoal", goalWidth );
				writer.writeControlText( "\\pichgoal", this.goalHeight );
				writer.writeByteArray( ImageFormats.createEmptyWmf( goalHeight, goalWidth ) );
			}
			else
			{
				this.writeImageType( 5 );
			}
		}

		writer.closeGroup();
	}

	/**
	 * For a text-flowing DrawingShape, the image, borders and crops come from its text body, and
	 * each crop is a holder fraction times the image width or height, rounded. The goal size
	 * always comes from the bounds: low 32 bits are the width float and high 32 bits the height
	 * float.
	 */
	public PictureWriter( ReaderContext document, DrawingElement shape ) throws Exception
	{
		this( document );
		this.shape = shape;
		DrawingShape drawing = ComponentLocator.tryCast( shape, DrawingShape.class );

		if ( drawing != null && drawing.isTextFlowing() )
		{
			PictureHolder shapeOverlay = drawing.getTextBody();
			this.setImageData( shapeOverlay.getBytes() );
			this.borders = shapeOverlay.getWrapper();

			this.cropLeft = MathUtil.round( this.imageSize.getRoundedWidth() * shapeOverlay.getOffsetY() );
			this.cropRight = MathUtil.round( this.imageSize.getRoundedWidth() * shapeOverlay.getWidth() );
			this.cropTop = MathUtil.round( this.imageSize.getRoundedHeight() * shapeOverlay.getHeight() );
			this.cropBottom = MathUtil.round( this.imageSize.getRoundedHeight() * shapeOverlay.getOffsetX() );
		}

		long bounds = shape.getBoundsInParent().getSizeBits();
		this.goalWidth = UnitConverter2.toTwentieths( Float.intBitsToFloat( (int) bounds ) );
		this.goalHeight = UnitConverter2.toTwentieths( FloatBits.unpackHighFloat( bounds ) );
	}

	/**
	 * Gives the goal as a percent of the cropped size on each axis: goal 2880 over width 1440 with
	 * no crop gives 200.
	 */
	public long computeSizeKey( double origW, double origH )
	{

		return LongPacker.packLongs( MathUtil.round( this.goalWidth / ( origW - cropLeft - cropRight ) * 100.0 ), MathUtil.round( this.goalHeight / ( origH - cropTop - cropBottom ) * 100.0 ) );
	}

	public void writeCrop( double scaleX, double scaleY ) throws Exception
	{
		RtfWriter2 writer = document.getCharMap();
		writer.writeControlText( "\\piccropl", MathUtil.round( this.cropLeft * scaleX ) );
		writer.writeControlText( "\\piccropr", MathUtil.round( this.cropRight * scaleX ) );
		writer.writeControlText( "\\piccropt", MathUtil.round( this.cropTop * scaleY ) );
		writer.writeControlText( "\\piccropb", MathUtil.round( this.cropBottom * scaleY ) );
	}

	/**
	 * Writes the control name and the border only when the border has a style.
	 */
	public void writeBorder( int mode, String propName ) throws Exception
	{
		BorderSpec2 border = this.borders.getBorder( mode );
		if ( border.hasStyle() )
		{
			document.getCharMap().writeIfValid( propName );
			BorderWriter.writeBorder( document, border );
		}
	}
}
