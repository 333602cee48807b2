/*
 * Describes a PDF explicit destination: a page reference, a fit type from 0 to 7, and the
 * coordinates and zoom that the fit type uses. writeTo writes it as an array such as "[ref /XYZ
 * left top zoom]".
 */
package app.core;

// Class: Destination

public final class Destination
{
	// Fields
	public float zoom;
	public float left;
	public float bottom;
	public float right;
	public String pageRef;
	public int fitType;
	public float top;

	// Constructors
	public Destination(String pageRef)
	{
		this.pageRef = pageRef;
		this.fitType = 0;
	}

	public Destination(String pageRef, int fitType, float top)
	{
		this.pageRef = pageRef;
		this.fitType = fitType;
		this.top = top;
	}

	// Methods
	public static Destination create(String pageRef, float left, float top, float zoom)
	{
		// A negative zoom is rejected. Zero is allowed, and fromBits passes zero.
		if (zoom < 0.0F)
		{
			throw new IllegalArgumentException("ZoomFactor");
		}

		Destination destination = new Destination(pageRef);
		destination.left = left;
		destination.top = top;
		destination.zoom = zoom;
		return destination;
	}

	public static Destination fromBits(String pageRef, long bits)
	{
		// The low 32 bits of bits are read as the float left, PointPacker.unpackY supplies top,
		// and zoom is 0.
		return Destination.create(pageRef, Float.intBitsToFloat((int) bits), PointPacker.unpackY(bits), 0.0F);
	}

	public final void writeTo(PdfWriter writer) throws Exception
	{
		String pageRef = this.pageRef;
		String fitName;
		// Maps fitType to its PDF name. Any value outside 0 to 7 throws here, before anything is
		// written.
		switch (this.fitType)
		{
			case 0:
				fitName = "/XYZ";
				break;
			case 1:
				fitName = "/Fit";
				break;
			case 2:
				fitName = "/FitH";
				break;
			case 3:
				fitName = "/FitV";
				break;
			case 4:
				fitName = "/FitR";
				break;
			case 5:
				fitName = "/FitB";
				break;
			case 6:
				fitName = "/FitBH";
				break;
			case 7:
				fitName = "/FitBV";
				break;
			default:
				throw new IllegalArgumentException("Parameter name: value");
		}

		writer.writeFormatted3("[{0} {1}", pageRef, fitName);
		// Coordinates are truncated to ints before formatting, so 12.9 is written as 12. Only zoom
		// keeps its fraction.
		String leftText = CharUtil.formatInt((int) this.left);
		String bottomText = CharUtil.formatInt((int) this.bottom);
		String rightText = CharUtil.formatInt((int) this.right);
		String topText = CharUtil.formatInt((int) this.top);
		String zoomText = PdfWriter.formatFloat(this.zoom);
		// Each fit type writes only its own operands: /Fit and /FitB write none, /FitH and /FitBH
		// write top, /FitV and /FitBV write left, and /FitR writes left, bottom, right and top.
		switch (this.fitType)
		{
			case 0:
				writer.writeRaw(Text2.format(" {0} {1} {2}", leftText, topText, zoomText));
				break;
			case 1:
			case 5:
				break;
			case 2:
			case 6:
				writer.writeFormatted(" {0}", topText);
				break;
			case 3:
			case 7:
				writer.writeFormatted(" {0}", leftText);
				break;
			case 4:
				writer.writeFormatted3(" {0} {1}", leftText, bottomText);
				writer.writeFormatted3(" {0} {1}", rightText, topText);
				break;
			default:
				throw new IllegalArgumentException("Parameter name: FitType");
		}

		// Closes the array that was opened with the page reference and the fit name.
		writer.writeRaw("]");
	}
}
