package app.layout;

/**
 * The ratio is the owner's end times the scale, so setOwner must be called before getRatio.
 */
public final class ScaledLength implements ScaleProvider {
	public Bounds5 owner;
	public float scale;
	public Settings source;

	public ScaledLength(float value, Settings settings) {
		this.scale = value;
		this.source = settings;
	}

	@Override
	public final float getRatio() {
		return this.owner.getEnd() * this.scale;
	}

	public final void setOwner(Bounds5 value) {
		this.owner = value;
	}
}
