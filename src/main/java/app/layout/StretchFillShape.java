/*
 * Stretch fill: writes an a:stretch element with its fillRect margins and, when rendering, maps
 * the fill rectangle onto the drawing bounds through a transform. The fill is created lazily by
 * getFill, which equals, hashCode and both output methods go through.
 */
package app.layout;

import app.core.AffineTransform;
import app.core.ByteBlob;
import app.core.LayoutRect;
import app.core.MathUtil;
import app.core.ObjectUtils;
import app.core.ArgChecks;
import app.core.Rect2;
import app.core.UnitConverter2;

public class StretchFillShape implements Renderable {

	public CropRect fill;

	@Override
	public final void applyTo(DocumentPartWriter writer) {

		writer.writeLabeled("a:stretch");
		writer.writeMargins(getFill(), "a", "fillRect", true);
		writer.endElement();

	}

	@Override
	public final void render(ByteBlob bw, RenderState rc, LayoutRect area) {

		bw.setWrapMode(4);

		// Bounds are converted from EMU, then shrunk or grown by the fill rectangle.
		Rect2 rc2 = UnitConverter2.rectFromEmu(rc.getBounds());

		Rect2 trgRect2 = getFill().computeRect(rc2);

		// When the fill is not precise, only x and y pass through toEmu; width and height are kept
		// as they are.
		if (!getFill().isPrecise()) {
			int trgdX = UnitConverter2.toEmu(trgRect2.getX());
			int trgdY = UnitConverter2.toEmu(trgRect2.getY());
			trgRect2 = new Rect2(trgdX, trgdY, trgRect2.getWidth(), trgRect2.getHeight());
		}

		// nothing is drawn for an empty target
		if (!MathUtil.isZero(trgRect2.getWidth()) && !MathUtil.isZero(trgRect2.getHeight())) {
			AffineTransform txc = AffineTransform.rectMapping(bw.getMode(), trgRect2);
			// The rectangle mapping is concatenated onto the writer's current transform.
			bw.getTransform().concatenate(txc, 1);
		}

	}

	@Override
	public final int getPriority() {
		return 3;
	}

	@Override
	public final Renderable copy() {
		// The copy holds its own CropRect; a missing fill stays missing until first read.
		StretchFillShape result = new StretchFillShape();

		CropRect fill = this.fill;
		if (fill != null) {
			result.fill = fill.copy();
		}

		return result;
	}

	public final void setFill(CropRect rg) {
		this.fill = rg;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}

		if (!ArgChecks.haveSameClassAndHash(this, obj)) {
			return false;
		}

		StretchFillShape other = (StretchFillShape)obj;

		// Both sides go through getFill, so a missing fill is compared as a freshly created
		// CropRect.
		return ObjectUtils.equalsSafe(other.getFill(), getFill());
	}

	public final CropRect getFill() {
		if (this.fill == null) {
			this.fill = new CropRect();
		}

		return this.fill;
	}

	@Override
	public int hashCode() {
		// Calling this creates the fill when it is missing.
		return getFill().hashCode();
	}

}
