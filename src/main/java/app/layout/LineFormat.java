/*
 * Contract for a line's formatting: color-valued dash and line types, weight, visibility,
 * transparency, integer codes for dash, cap, join, fill and arrowheads, and a byte encoding; only
 * some of these properties have setters.
 */
package app.layout;

import app.core.Color2;

public interface LineFormat 
{
	Color2 getDashType();
	
	Color2 getLineType();
	
	void setLineType(Color2 lineType);

	double getWeight();

	void setWeight(double value);

	byte[] toBytes() throws Exception;

	void setVisible(boolean visible);

	boolean isVisible();
	
	int getDashStyle();
	
	int getStyle();
	
	int getStartArrowType();
	
	int getEndArrowWidth();
	
	int getFillType();
	
	int getCapStyle();
	
	int getJoinStyle();
	
	int getStartArrowLength();
	
	int getStartArrowWidth();
	
	int getEndArrowLength();
	
	void setEndArrowLength(int value);
	
	int getEndArrowType();
	
	double getTransparency();
	
	void setDashStyle(int value);
	
	void setCapStyle(int value);
	
	void setJoinStyle(int value);
}
