/*
 * Provides an address-block merge field that maps field keys to display labels, sorts switch
 * strings into categories and builds its result from a query connection or a fallback placeholder.
 * createResult asks the document's layer for a connection registered for this field. Without one
 * it resolves the literal «AddressBlock» placeholder from the field start. With one it applies
 * default field flags and resolves the inline content through a PlaceholderResolver. The label map
 * and switch table are static, so every instance shares them, and they are filled once when the
 * class loads.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.StringKeyMap;
import app.core.StringUtils;
import app.core.Text2;


public class AddressBlockField extends ContentNode2 implements RtfTextSource, NameLookup
{
	/**
	 * Shared key-to-label map that getOptions hands out as is, so any change made through it is
	 * seen by every field.
	 */
	private static StringKeyMap<String> fieldLabels;

	private static final StringIndexMap escapeTable = new StringIndexMap("\\d", "\\c", "\\e", "\\f", "\\l");

	static
	{
		fieldLabels = new StringKeyMap<String>(false);
		fieldLabels.add("TITLE0", "Courtesy Title");
		fieldLabels.add("NICK0", "Nickname");
		fieldLabels.add("FIRST0", "First Name");
		fieldLabels.add("MIDDLE0", "Middle Name");
		fieldLabels.add("LAST0", "Last Name");
		fieldLabels.add("SUFFIX0", "Suffix");
		fieldLabels.add("TITLE1", "Spouse Courtesy Title");
		fieldLabels.add("NICK1", "Spouse Nickname");
		fieldLabels.add("FIRST1", "Spouse First Name");
		fieldLabels.add("MIDDLE1", "Spouse Middle Name");
		fieldLabels.add("LAST1", "Spouse Last Name");
		fieldLabels.add("SUFFIX1", "Spouse Suffix");
		fieldLabels.add("COMPANY", "Company");
		fieldLabels.add("STREET1", "Address 1");
		fieldLabels.add("STREET2", "Address 2");
		fieldLabels.add("CITY", "City");
		fieldLabels.add("STATE", "State");
		fieldLabels.add("POSTAL", "Postal Code");
		fieldLabels.add("COUNTRY", "Country or Region");

	}

	@Override
	@Deprecated
	public int indexOf(String str)
	{
		// Turns the switch's position in escapeTable into a category: "\d" gives 1, the other four
		// entries give 2, and any other result gives 0.
		switch (escapeTable.indexOf(str))
		{
			case 0:
				return 1;
			case 1:
			case 2:
			case 3:
			case 4:
				return 2;
			default:
				return 0;
		}
	}

	@Override
	@Deprecated
	public String readText()
	{
		return getLabelText();
	}

	@Override
	@Deprecated
	public Document2 getFormat()
	{
		return getStart().requireMainDocument();
	}

	public String getLabelText()
	{
		// readText delegates here, so both return the value of the "\f" switch on the result part.
		return getResultPart().getSwitchValue("\\f", false);
	}

	@Override
	@Deprecated
	public String render(StringConverter fn1, FieldSwitch fn2) throws Exception
	{
		String str = fn1.convert(fn2.getName());
		// Joins prefix, converted value and suffix, so prefix "(", value "Main St" and suffix ")"
		// give "(Main St)". When hasText rejects the value, the result is "" and the prefix and
		// suffix are dropped too.
		return StringUtils.hasText(str) ? Text2.format("{0}{1}{2}", fn2.getPrefix(), str, fn2.getSuffix()) : "";
	}

	@Override
	public final RangeHolder createResult() throws Exception
	{
		// The layer's entry for this field is cast to QueryConnection; a null entry means there is
		// no data source and takes the placeholder path below.
		QueryConnection set = (QueryConnection)getDocument().getLayer().lookup(this);
		if (set == null)
		{
			return MergeFieldUtil.resolveMergeFieldFromStart(this, "«AddressBlock»");
		}

		MergeFieldUtil.applyFieldFlagsDefault(this);
		PlaceholderResolver col = new PlaceholderResolver(this, set);
		return new ImageCommand(this, col.resolveInline());
	}

	@Override
	@Deprecated
	public StringKeyMap<String> getOptions()
	{
		return fieldLabels;
	}
}
