package app.layout;

/**
 * One diagram layout constraint (constr): an operator (op) relating the start side to the end
 * (reference) side, with a value (val) and a factor (fact).
 */
public final class Adjustment {

	// The start side: type, for, forName and ptType.
	public Settings start = new Settings();
	// The reference side: refType, refFor, refForName and refPtType.
	public Settings end = new Settings();
	// The operator code (AttrValues.parseConstrOp).
	public int mode;
	// The value (val).
	public double offset;
	// The factor (fact); 1 leaves the reference unscaled.
	public double scale = 1.0;

	public final Settings getStart() {
		return start;
	}

	public final Settings getEnd() {
		return end;
	}

	public final int getMode() {
		return mode;
	}

	public final void setMode(int value) {
		mode = value;
	}

	public final double getOffset() {
		return offset;
	}

	public final void setOffset(double value) {
		offset = value;
	}

	public final double getScale() {
		return scale;
	}

	public final void setScale(double value) {
		scale = value;
	}
}
