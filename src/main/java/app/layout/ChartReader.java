/*
 * Renders a DrawingElement into text. It builds a filter over the shared string table, then writes
 * the element's geometry through a LayeredRenderer into a byte buffer inside one page and one
 * graphics state. Finally it decodes the buffer as Unicode and pairs that text with the geometry's
 * source.
 */
package app.layout;

import app.core.ConfigurableFilter;
import app.core.ByteBuffer2;
import app.core.DocumentVisitor;
import app.core.FilterStream;
import app.core.FloatBits;
import app.core.GraphicsState6;
import app.core.LayeredRenderer;
import app.core.Length;
import app.core.DocumentSaver;
import app.core.StringEncoder;

/**  Renders the chart of a DrawingElement.  */
public final class ChartReader 
{
	public boolean ignoreFormats;
	public FilterStream sharedStrings;
	public DocumentSaver stylesTable;
	
	
	public ChartReader( boolean ignoreFormatIdentities, FilterStream stringTable, DocumentSaver stylesTable)
	{
		this.ignoreFormats = ignoreFormatIdentities;
		this.sharedStrings = stringTable;
		this.stylesTable = stylesTable;
	}

	
	/**  Renders the chart and returns the decoded output together with the content of its geometry.  */
	public final FieldPair2 readChart(DrawingElement hex) throws Exception 
	{
		
		ConfigurableFilter cb = new ConfigurableFilter(this.sharedStrings);
		cb.setIgnoreFormats(this.ignoreFormats);
		
		cb.setActive(true);
		cb.setReadOnly(false);
		cb.setEnabled(true);
		
		ByteBuffer2 buffer = new ByteBuffer2();

		try
		{

			
			DocumentVisitor layeredRenderer = new LayeredRenderer( buffer, cb, stylesTable);
			// The aspect ratio packs two floats into one long. The low 32 bits hold the float bits
			// of the first dimension, and FloatBits.unpackHighFloat reads the second from the high
			// half.
			Length size = new Length( Float.intBitsToFloat((int) (hex.getAspectRatio())), FloatBits.unpackHighFloat(hex.getAspectRatio()));
			GraphicsState6 state = new GraphicsState6();

			// Page and graphics state are opened here, then closed after the write in reverse
			// order: graphics state first, then the page.
			layeredRenderer.endPage();
			layeredRenderer.enterPage(size);
			layeredRenderer.enterGraphicsState(state);


			Geometry root = new Geometry( hex);

			// Kind 0 builds the shape content with DrawingShapeBuilder.create, and any other kind
			// lays out the root with ShapeLayout3.layoutRoot.
			layeredRenderer.writeTo(hex.getKind() == 0 ? DrawingShapeBuilder.create(root) : ShapeLayout3.layoutRoot(root));
			layeredRenderer.exitGraphicsState(state);							

			layeredRenderer.exitPage(size);
			layeredRenderer.startPage();

			buffer.size();
			// the first three bytes of the output are skipped
			return new FieldPair2(StringEncoder.getUnicode().getStringRange(buffer.toByteArray(), 3, (int)buffer.size() - 3), root.getSource());
		}
		
		finally
		{
			// The buffer is closed whether rendering succeeds or throws.
			buffer.close();
		}
	

	}




}
