/*
 * A BooleanValue that also carries EcDomainParams, returned by getValue6.
 */
package app.core;

public class ValueHolder3 extends BooleanValue {

	public EcDomainParams value8;

	public ValueHolder3(boolean val, EcDomainParams value8) {
		super(val);
		this.value8 = value8;
	}

	public final EcDomainParams getValue6() {
		return this.value8;
	}

}
