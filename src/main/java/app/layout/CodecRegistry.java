/*
 * Holds one static array of numbering settings and returns a level for the first entry that
 * matches a value, so array order decides which entry wins when several match.
 */
package app.layout;

/**
 * Registered numbering settings, tried in order when looking up a value.
 */
public final class CodecRegistry
{
	public static SettingsBase[] codecs = {
			new VersionScheme(),
			new ListNumberFormat(),
			new DottedSequence(),
			new DotVersionFormat(),
			new ClosingParenSymbol(),
			new ParenthesisNumberFormat(),
			new AsteriskSymbol(),
			new HyphenBreak(),
			new RingBulletStyle(),
			new BulletMarker()
		};

	public CodecRegistry(boolean boolEnable)
	{
		// Only the first entry is switched on or off, and because the array is static this affects
		// every later findCodec call.
		codecs[0].setEnabled(boolEnable);
	}

	public static NumberingLevel findCodec(String value)
	{
		for (SettingsBase codec : codecs)
		{
			KeyValue keyValueMatch = codec.lookup(value);
			// A match carrying more than 8 values is skipped, and the next setting is tried.
			if (keyValueMatch != null && keyValueMatch.getValues().length <= 8)
			{
				return new NumberingLevel(codec, keyValueMatch.getValues(), keyValueMatch.getKey());
			}
		}

		// No matching codec.
		return null;
	}
}
