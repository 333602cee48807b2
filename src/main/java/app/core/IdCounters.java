/*
 * Static mutable counters reachable from anywhere; idSeed starts at 1 and lastId at 0.
 */
package app.core;

public final class IdCounters
{
	public static int idSeed = 1;
	public static int lastId;

}
