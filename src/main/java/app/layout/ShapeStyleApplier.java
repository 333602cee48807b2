/*
 * Copies side border styles from a PropertyList onto layout objects. applyDefaults sets the four
 * borders of a paragraph. For a frame of kind 1, applyAnchorOffsets stores each side as a
 * BorderSpec2 property through applySideBorder; for any other kind it applies side 3 to the
 * frame's line format.
 */
package app.layout;

import app.core.UnitConverter2;

public final class ShapeStyleApplier {
	
	public static void applyDefaults(PropertyList style, ParagraphProperties paragraph) throws Exception {
		// Side indices used here are 1 left, 2 right, 3 top and 0 bottom; an unspecified side
		// leaves that border as it was.
		BorderSpec3 spacing = BorderSpec3.sideStyle(style, 1);
		if (!spacing.isUnspecified()) {
			spacing.applyTo(paragraph.getBorders().getLeft());
		}
		spacing = BorderSpec3.sideStyle(style, 2);
		if (!spacing.isUnspecified()) {
			spacing.applyTo(paragraph.getBorders().getRight());
		}
		spacing = BorderSpec3.sideStyle(style, 3);
		if (!spacing.isUnspecified()) {
			spacing.applyTo(paragraph.getBorders().getTop());
		}
		spacing = BorderSpec3.sideStyle(style, 0);
		if (!spacing.isUnspecified()) {
			spacing.applyTo(paragraph.getBorders().getBottom());
		}
	}

	public static void applyAnchorOffsets(PropertyList style, DrawingShape frame) {
		switch (frame.getKind()) {
		case 1:
			switch (frame.getKind()) {
			case 0:
				break;
			case 2:
				break;
			}
			applySideBorder(style, frame, 3, 4106);
			applySideBorder(style, frame, 2, 4109);
			applySideBorder(style, frame, 0, 4108);
			applySideBorder(style, frame, 1, 4107);
			break;
		default:
			switch (frame.getKind()) {
			case 1:
			case 4:
			case 5:
				break;
			case 0:
				break;
			}
			final BorderSpec3 spacing = BorderSpec3.sideStyle(style, 3);
			if (!spacing.isUnspecified()) {
				spacing.apply(frame.getLineFormat());
				// Each of the four values is read through an Integer cast, so their defaults must
				// be Integers. Example: with every value at 100 and a converted weight of 50, all
				// four become 150.
				if (frame.getLineFormat().isDashed()) {
					// Grow properties 4143-4146 by the line width
					StyleDefaults attrs = frame.getAttributes();
					int px = (Integer)attrs.getOrDefault(4143);
					int py = (Integer)attrs.getOrDefault(4145);
					int qx = (Integer)attrs.getOrDefault(4144);
					int qy = (Integer)attrs.getOrDefault(4146);
					final int so = UnitConverter2.toEmu(frame.getLineFormat().getWeight2());
					attrs.setLocal(4143, px+so);
					attrs.setLocal(4145, py+so);
					attrs.setLocal(4144, qx+so);
					attrs.setLocal(4146, qy+so);
				}
			}
			break;
		}
	}

	/**
	 * An unspecified side does nothing, so any earlier value under prop stays; otherwise a fresh
	 * BorderSpec2 is filled and stored under prop.
	 */
	public static void applySideBorder(PropertyList style, DrawingShape frame, int iv, int prop) {
		final BorderSpec3 spacing = BorderSpec3.sideStyle(style, iv);
		if (!spacing.isUnspecified()) {
			BorderSpec2 border = new BorderSpec2();
			spacing.applyTo(border);
			frame.set(prop, border);
		}
	}
}
