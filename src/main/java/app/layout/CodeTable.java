/*
 * Maps small integer indexes to code values through a fixed lookup table and sorts code values
 * into numbered categories by range. lookupCode reads the table directly, isSpecialCode compares
 * an index with a fixed bound, and getCategory classifies a value by half-open ranges.
 */
package app.layout;

public final
class CodeTable {
	public static int[] codeTable = {
			0, 0, 17920, 50689, 9730, 9219, 9220, 9221,
			9222, 9223, 9224, 9225, 50750, 9727, 9228, 50701,
			33806, 33807, 17936, 33809, 25618, 42003, 42004, 23, 9238, 9239, 33816,
			33817, 33818, 9755, 17948, 17949, 17950, 17951, 17952, 17953, 17954,
			9251, 38, 39, 40, 41, 42, 43, 9258, 17451, 17452, 17453, 33838, 33839,
			9264, 9265, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 64, 2048, 2049, 2050, 68,
			18436, 26629, 2054, 18439, 73, 74, 2058, 0, 0, 0, 79, 18992, 51761,
			10802, 10803, 0, 2101, 2102, 2103, 2104, 2105, 2106, 2107, 2108, 93,
			10814, 59967, 34880, 19009, 10818, 19011, 10820, 18501, 10822, 51783,
			10824, 51785, 51786, 18507, 51788, 19021, 110, 111, 0, 113, 0, 0, 116,
			2133, 2134, 11776, 52737, 27650, 27651, 27652, 27653, 0, 0, 0, 0, 0, 0,
			12288, 12289, 133, 0, 0, 61955, 61956, 12293, 12294, 20487, 20488,
			12297, 12298, 20491, 36876, 12301, 12302, 45088, 45087, 12305, 12306,
			12307, 12308, 20501, 36886, 45079, 45080, 12313, 12314, 20507, 20508,
			12317, 163, 45087, 45088, 45089, 45090, 36899, 36900, 45093, 20518, 0,
			0, 0, 0, 0, 0, 0, 179, 0, 0, 21642, 38401, 38402, 13414, 13316, 197, 54790,
			37895, 54792, 191, 29706, 54831, 30241, 22050, 30243, 22052, 22053,
			54822, 30247
	};
	
	public static int lookupCode(int index)
	{
		// There is no bounds check, so a negative index or one past the end of the table throws
		// ArrayIndexOutOfBoundsException.
		return codeTable[index];
	}
	
	public static boolean isSpecialCode(int index)
	{
		// Any index below 0xd0 (208), including a negative one, passes; the table itself is not
		// consulted.
		return index < 0xd0;
	}
	
	public static int getCategory(int code)
	{
		// Ranges are half-open and tested in order. For example, 0x77 fails the first test because
		// its upper bound is exclusive and returns 3, while 0x80 lies in the gap 0x7c..0x82 and
		// falls through to 1, as do values of 0xc8 and above.
		if(code >= 0x41 && code < 0x77)
		{
			return 2;
		}
		else if(code >= 0x77 && code < 0x7c)
		{
			return 3;
		}
		else if(code >= 0x83 && code < 0xb6)
		{
			return 4;
		}
		else if(code >= 0xb6 && code < 0xc8)
		{
			return 5;
		}
		return 1;
	}
}
