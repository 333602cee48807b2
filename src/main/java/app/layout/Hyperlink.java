/*
 * Models a hyperlink field as address, anchor, tooltip and target strings. It is built either by
 * parsing field instruction text or from a field structure, and toString renders it back to
 * HYPERLINK field code. The setters and the four-argument constructor turn null into an empty
 * string.
 */
package app.layout;

import app.core.PathUtils;
import app.core.Formatter;
import app.core.StringUtils;

public final class Hyperlink
{
	public String address = "";
	public String anchor = "";
	public String tooltip = "";
	public String target = "";

	public Hyperlink()
	{
	}

	public static Hyperlink parseField(String explicitValue)
	{
		Hyperlink hl = new Hyperlink();
		FieldInstruction instruction = new FieldInstruction(explicitValue, new HyperlinkElement());
		hl.setAddress(instruction.getArgumentValue(0, true, true));
		hl.setAnchor(instruction.getSwitchValue("\\l", true));
		if (instruction.isKnown("\\n")) {
			hl.setTarget("_blank");
		}
		hl.setTooltip(instruction.getSwitchValue("\\o", true));
		// Read after the \n check, so a non-empty \t value replaces _blank, while an empty or
		// missing \t leaves _blank in place.
		String targetValue = instruction.getSwitchValue("\\t", true);
		if (StringUtils.hasText(targetValue)) {
			hl.setTarget(targetValue);
		}
		return hl;
	}

	public static Hyperlink fromSource(FieldStructure source)
	{
		// The cast below requires the factory to return a HyperlinkElement for this source; any
		// other element type throws ClassCastException.
		source.syncFlags();
		ContentNode2 element = ElementFactory4.createReader(source);
		HyperlinkElement hf = (HyperlinkElement) element;
		Hyperlink hl = new Hyperlink();
		hl.setAddress(hf.getLinkText());
		hl.setAnchor(hf.getLocation());
		if (hf.opensInNewWindow()) {
			hl.setTarget("_blank");
		}
		hl.setTooltip(hf.getTargetPath());
		String targetValue = hf.getTooltip();
		if (StringUtils.hasText(targetValue)) {
			hl.setTarget(targetValue);
		}
		return hl;
	}



	public final String getAddress()
	{
		return address;
	}

	public final String getLocation()
	{
		// Joins address and anchor through PathUtils.addFragment, so the anchor becomes the
		// fragment part of the address.
		return PathUtils.addFragment(address, anchor);
	}



	public final String getTooltip()
	{
		return tooltip;
	}

	public final String getAnchor()
	{
		return anchor;
	}

	public final String getTarget()
	{
		return target;
	}



	public final void setAddress(String value)
	{
		address = (value == null) ? "" : value;
	}

	public final void setTooltip(String value)
	{
		tooltip = (value == null) ? "" : value;
	}

	public final void setAnchor(String value)
	{
		anchor = (value == null) ? "" : value;
	}

	public final void setTarget(String value)
	{
		target = (value == null) ? "" : value;
	}

	/**
	 * Writes each non-empty part, quoted by Parse.quote and followed by a space, in the order
	 * parseField reads them. For example, with only address and tooltip set, this gives "
	 * HYPERLINK ", the quoted address, then "\o " and the quoted tooltip.
	 */
	@Override
	public final String toString()
	{
		StringBuilder sb = new StringBuilder();
		Formatter.appendNonNull(sb, " HYPERLINK ");
		if (StringUtils.hasText(address)) {
			Formatter.appendFormat(sb, "{0} ", Parse.quote(address));
		}
		if (StringUtils.hasText(anchor)) {
			Formatter.appendFormat(sb, "\\l {0} ", Parse.quote(anchor));
		}
		if (StringUtils.hasText(tooltip)) {
			Formatter.appendFormat(sb, "\\o {0} ", Parse.quote(tooltip));
		}
		if (StringUtils.hasText(target)) {
			Formatter.appendFormat(sb, "\\t {0} ", Parse.quote(target));
		}
		return sb.toString();
	}

	public Hyperlink(String explicitValue, String anchor, String tooltip, String target)
	{
		this.setAddress(explicitValue);
		this.setAnchor(anchor);
		this.setTooltip(tooltip);
		this.setTarget(target);
	}
}
