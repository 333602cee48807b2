package app.core;

public class ValueHolder3 extends BooleanValue {

	public HeldValue value8;

	public ValueHolder3(boolean val, HeldValue value8) {
		super(val);
		this.value8 = value8;
	}

	public final HeldValue getValue6() {
		return this.value8;
	}

}
