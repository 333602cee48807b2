package app.core;

/**
 * One entry of the descending list of scanlines kept by PolygonSweep.
 */
public final class Scanline {
	public long value;
	public Scanline next;

	public Scanline(long value, Scanline next) {
		this.value = value;
		this.next = next;
	}
}
