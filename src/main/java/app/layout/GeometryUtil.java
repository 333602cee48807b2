/*
 * Two static geometry helpers: mirrorPoints reverses an array of Stop points, and fitTransform
 * rebuilds the transform of an unflagged ByteBlob image so that its pixel size is scaled and moved
 * onto the given bounds.
 */
package app.layout;

import app.core.ByteBlob;
import app.core.GraphicsObject;
import app.core.ImageFormats;
import app.core.LayoutRect;
import app.core.Rect2;
import app.core.Stop;

public final class GeometryUtil {

	/**
	 * Returns a new array in reverse order with each weight w turned into 1 - w and each type
	 * kept, so weights [0, 0.25, 1] come back as [0, 0.75, 1].
	 */
	public static Stop[] mirrorPoints(Stop[] points) {
		Stop[] mirrored = new Stop[points.length];

		for (int i = 0; i < points.length; i++) {
			mirrored[mirrored.length - 1 - i] = new Stop(points[i].getType(), 1f - points[i].getWeight());
		}

		return mirrored;
	}
	

	public static GraphicsObject fitTransform(GraphicsObject graphic, Rect2 bounds, int resolution) throws Exception {
		if (graphic instanceof ByteBlob) {
			// get image
			ByteBlob image = (ByteBlob) graphic;

			if (!image.isFlagged()) {
				// scale and move the image into the frame
				LayoutRect imageInfo = ImageFormats.readInfo(image.getData());

				// The reset comes first so that a repeated call replaces the old placement instead
				// of stacking on top of it.
				image.getTransform().reset();

				// The frame size is divided by the resolution and then by the image's own size; a
				// 200-wide frame at resolution 2 with a 50-pixel image gives scaleX = 100 / 50 =
				// 2.
				float imageWidth = bounds.getWidth() / (float) resolution;
				float imageHeight = bounds.getHeight() / (float) resolution;
				float offsetX = bounds.getX();
				float offsetY = bounds.getY();
				float scaleX = imageWidth / imageInfo.getWidth();
				float scaleY = imageHeight / imageInfo.getHeight();

				image.getTransform().translateWith(-bounds.getWidth() / 2f, -bounds.getHeight() / 2f, 1);
				image.getTransform().scaleWith(scaleX, scaleY, 1);
				image.getTransform().translateWith(bounds.getWidth() / 2f * scaleX, bounds.getHeight() / 2f * scaleY, 1);
				image.getTransform().translateWith(offsetX, offsetY, 1);

				return image;
			}
		}
		

		// Other graphics and flagged images come back unchanged.
		return graphic;
	}
}
