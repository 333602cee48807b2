/*
 * Passes the bullet character U+2022 to its single-character base class.
 */
package app.layout;

public final class BulletMarker extends app.layout.SingleCharMatcher
{
	public BulletMarker()
	{
		super('\u2022');
	}
}
