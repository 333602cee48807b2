/*
 * Read-write access to a picture's bytes, size, visibility, flags, fill and line colors, left
 * margin, crop edges and color points.
 */
package app.layout;

import app.core.Color2;

public interface PictureProperties
{

	byte[] getBytes() throws Exception;
	void setBytes(byte[] value);

	double getWidth();

	boolean isVisible();
	void setVisibleFlag(boolean value);

	int getFlags();

	Color2 getFillColor();

	Color2 getLineColor();
	void setLineColor(Color2 value);

	void setStyle(DrawingElement value);

	double getMarginLeft();
	void setMarginLeft(double value);

	boolean isLocked();

	void setMode(int value);

	double getHeight();
	double getCropTop();
	double getCropBottom();

	ColorOpacity[] getPoints();
	int getPointCount();

}
