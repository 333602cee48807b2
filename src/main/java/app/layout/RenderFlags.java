/*
 * Two static boolean switches shared process-wide, both starting false.
 */
package app.layout;

public final class RenderFlags {
	public static boolean enabled;
	public static boolean active;
}
