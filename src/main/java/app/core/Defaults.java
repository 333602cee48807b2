package app.core;

/** Holder of a shared default instance. */
public class Defaults {

	/** Default singleton instance. */
	public final static Defaults INSTANCE = new Defaults();

}
