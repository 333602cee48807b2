package app.layout;

import app.core.Color2;
import app.core.GraphicsState6;

/**
 * Surface that shape drawing writes to. Width and height are reported as floats.
 */
public interface ShapeCanvas {
	void setAlpha(float value);

	Object getObject(GridSpec id);

	boolean isSupported(GridSpec object);

	GraphicsState6 createRenderer(Object container,
			long frameRate, float captureScale,
			Color2 colorProducer);

	boolean isEmpty();

	void setPen(DrawingState pen);

	void setStrokeWidth(float width);

	float getHeight();

	float getWidth();

	void setVisible(boolean visible);

	/** The flag setVisible sets; while it is on, the shape's flips are not applied to the canvas. */
	boolean isEnabled();
}
