package app.layout;

import app.core.NumberUtils;
import app.core.StringKeyMap;
import app.core.Text2;

/**
 * Display unit settings of a chart axis, with an optional title.
 */
public class ChartAxis implements ExtensibleElement, TitledNode, Cloneable {

	/**
	 * Gets the value of the custom unit.
	 * 
	 * @return The value of the custom unit.
	 */
	public double getCustomUnit() {
		return customUnit;
	}
	
	public AxisOptions owner;
	
	public final void setOwner(AxisOptions value) {
		owner = value;
	}

	public int unitType = 0;
	
	/**
	 * Gets the unit type.
	 * 
	 * @return The unit type.
	 */
	public int getUnitType() {
		return unitType;
	}

	public Object cloneObject() {
		try {
			return clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
	
	public double customUnit = 1d;
	public CopyableRange title;
	public StringKeyMap<ObjectState> extensions;

	@Override
	@Deprecated
	public StyleProperties getTitle() {
		return getTitleObject();
	}

	public final StyleProperties getTitleObject() {
		return title;
	}
	
	public final void setTitle(CopyableRange value) {
		title = value;
	}

	@Override
	@Deprecated
	public void setTitle(StyleProperties value) {
	}

	/**
	 * Gets the factor of the current unit type; the custom unit value for the custom type, 1 when there is none.
	 * 
	 * @return The factor of the current unit type.
	 */
	public final double getUnitValue() {
		// Unit types are powers of ten, for example 2 gives 1e9 and 8 gives 1e4; 1 returns
		// customUnit, and 0 or any unlisted type gives 1.
		switch (unitType) {
		case 2:
			return 1000000000d;
		case 4:
			return 100d;
		case 3:
			return 100000000d;
		case 5:
			return 100000d;
		case 6:
			return 1000000d;
		case 7:
			return 10000000d;
		case 8:
			return 10000d;
		case 9:
			return 1000d;
		case 10:
			return 1000000000000d;
		case 1:
			return customUnit;
		default:
			return 1d;
		}
	}

	/**
	 * Gets a legacy code derived from the owner's tick label position.
	 * 
	 * @return The legacy code.
	 */
	@Deprecated
	public int getTickLabelPos() {
		// Owner positions 0, 1 and 2 become 5, 6 and 7, and any other becomes 4; owner must be set
		// or this throws NullPointerException.
		switch (owner.getLabelSide()) {
		case 0:
			return 5;
		case 1:
			return 6;
		case 2:
			return 7;
		default:
			return 4;
		}
	}

	/**
	 * Sets the value of the custom unit and switches the unit type to custom.
	 * 
	 * @param value
	 *            The value of the custom unit.
	 */
	public void setCustomUnit(double value) {
		// Type 1 is what makes getUnitValue return this value.
		unitType = 1;
		customUnit = value;
	}

	/**
	 * Sets the unit type.
	 * 
	 * @param value
	 *            The unit type.
	 * @throws IllegalArgumentException
	 *             The unit type is not allowed for the chart type of the owner.
	 */
	public void setUnitType(int value) {
		// Only checked when an owner with a host is set; otherwise any value is stored. Type 1 is
		// refused for chart type 16, and 11 for every other chart type.
		if (owner != null && owner.getHost() != null) {
			final int type = owner.getHost().getChartType();
			if (value == 1 && type == 16)
				throw new IllegalArgumentException(
						"The AxisBuiltInUnit.Custom value is not allowed in MS Office 2016 new charts.");
			if (value == 11 && type != 16)
				throw new IllegalArgumentException(Text2.format(
						"The AxisBuiltInUnit.Percentage value is not supported by the {0} chart type.", type));
		}
		unitType = value;
	}

	public final ChartAxis copyAxis() {
		// The clone is shallow, so title and extensions are replaced with copies; the copied title
		// is pointed back at the copy, not at this axis.
		ChartAxis copy = (ChartAxis) cloneObject();
		CopyableRange title = this.title;
		if (title != null) {
			(copy.title = (CopyableRange) title.duplicate()).setContext(copy);
		}
		StringKeyMap<ObjectState> extensions = this.extensions;
		if (extensions != null) {
			copy.extensions = ExtendableElement.copyMap(extensions);
		}
		return copy;
	}

	public final boolean hasExtensions() {
		// True as soon as anything differs from the defaults: a unit type, a title, or at least
		// one extension.
		return unitType != 0 || title != null
				|| (extensions != null && extensions.size() > 0);
	}

	@Override
	@Deprecated
	public TextLabel createRow(LayoutContext4 context) {
		TextLabel label = null;
		if (title != null) {
			TextLabel font;
			// The title's own font, when it has one, takes precedence over the generated unit
			// text.
			if ((font = title.getFont()) == null) {
				String text;
				switch (unitType) {
				case 2:
					text = "Billions";
					break;
				case 4:
					text = "Hundreds";
					break;
				case 6:
					text = "Millions";
					break;
				case 9:
					text = "Thousands";
					break;
				case 10:
					text = "Trillions";
					break;
				default:
					double unitValue = getUnitValue();
					// Values below 1e-9 or above 99999999999 are written in exponential form; type
					// 3 (1e8) stays general.
					text = Text2.format("x {0}", unitValue < 0.000000001d || unitValue > 99999999999d
							? NumberUtils.formatExponential(unitValue) : NumberUtils.formatGeneral(unitValue));
					break;
				}
				label = PointFactory.fromString(text);
			} else {
				label = title.getFont();
			}
		}
		return label;
	}

	@Override
	@Deprecated
	public StringKeyMap<ObjectState> getExtensions() {
		return extensions;
	}

	@Override
	@Deprecated
	public boolean isHidden() {
		return false;
	}

	@Override
	@Deprecated
	public boolean isLocked() {
		return false;
	}

	@Override
	@Deprecated
	public void setExtensions(StringKeyMap<ObjectState> value) {
		extensions = value;
	}
}
