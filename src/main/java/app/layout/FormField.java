package app.layout;

import app.core.CharUtil;
import app.core.ComponentLocator;
import app.core.ArgChecks;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;
import app.core.UnitConverter2;

public class FormField extends CharRun
{

	public static String PLACEHOLDER = Text2.repeatChar('\u2002', 5);

	public ContentNode2 cachedField;
	public ListStyleProperties2 fieldData;

	public FormField(Document3 document, ListStyleProperties2 fieldData, TextProperties2 textStyle)
	{
		super(document, '\u0001', textStyle);
		this.fieldData = fieldData;
	}

	@Override
	public boolean accept(DocumentVisitor visitor) throws Exception
	{
		return isVisitContinue(visitor.visitFormField(this));
	}

	public final NamedElement getEnclosingContainer()
	{
		if (resolveFieldNode() == null)
		{
			return null;
		}
		NamedElement buttonElt = ComponentLocator.findComponent(resolveFieldNode().getStart().getNextSiblingNode(), NamedElement.class);
		if (buttonElt == null)
		{
			buttonElt = ComponentLocator.findComponent(resolveFieldNode().getStart().getPreviousSiblingNode(), NamedElement.class);
		}
		return buttonElt;
	}

	public boolean isRadio()
	{
		return fieldData.isVisible();
	}

	public double getHalfWidth()
	{
		return fieldData.getLimit() / 2.0;
	}

	public boolean isChecked()
	{
		if (fieldData.hasKey(21010))
		{
			return fieldData.isEnabled();
		}
		return fieldData.isRestart();
	}

	public DropDownItems getListOptions()
	{
		return fieldData.getTabStops();
	}

	public int getSelectedIndex()
	{
		if (fieldData.hasKey(21070))
		{
			return fieldData.getLevelCount();
		}
		return fieldData.getStartIndex();
	}

	public boolean isReadOnly()
	{
		return fieldData.isPrintable();
	}

	public String getValueText()
	{
		return fieldData.getPrefix();
	}

	public String getDefaultText()
	{
		return fieldData.getSuffix();
	}

	public String getAlternateText()
	{
		return fieldData.getDescription();
	}

	public int getMaxLength()
	{
		return fieldData.getIndentWidth();
	}

	public boolean isMultiLine()
	{
		return fieldData.isStrikethrough();
	}

	public boolean isComb()
	{
		return fieldData.isHidden();
	}

	public String getResultValue()
	{
		switch (getType())
		{
			case 70:
				if (resolveFieldNode() == null)
				{
					return "";
				}
				final String s = resolveFieldNode().getRawText(true);
				if (Text2.equalsNullSafe(s, PLACEHOLDER))
				{
					return "";
				}
				return s;

			case 71:
				return isChecked() ? "1" : "0";

			case 83:
				return getSelectedOption();

			default:
				throw new IllegalStateException("Unknown form field type.");
		}
	}

	public String getFormatText()
	{
		return fieldData.getLabel();
	}

	public String getCalcScript()
	{
		return fieldData.getAlias();
	}

	public int getSpellCheckMode()
	{
		return fieldData.getOrder();
	}

	public void setHidden(boolean value)
	{
		fieldData.setRepeating(!value);
	}

	@Override
	public final Node5 cloneNodeWithCallback(boolean recursive, PairVisitor2 callback)
	{
		FormField clone = (FormField) super.cloneNodeWithCallback(recursive, callback);
		clone.fieldData = (ListStyleProperties2) fieldData.cloneDetached();
		clone.cachedField = null;
		return clone;
	}

	public boolean isLocked()
	{
		return !fieldData.isRepeating();
	}

	public void setNumericValue(double value)
	{
		fieldData.setLimit(UnitConverter2.toHalves(value));
	}

	public void setBooleanValue(boolean value)
	{
		fieldData.setEnabled(value);
	}

	public void setRequired(boolean value)
	{
		fieldData.setRestart(value);
	}

	public String getName()
	{
		return fieldData.getCode();
	}

	public int getType()
	{
		if (resolveFieldNode() == null)
		{
			return 0;
		}
		return resolveFieldNode().getType();
	}

	@Override
	public int getNodeType()
	{
		return 25;
	}

	public void setText(String value) throws Exception
	{
		ArgChecks.checkNotNull(value, "value");
		fieldData.setCode(value);
		final NamedElement button = getEnclosingContainer();
		if (button != null)
		{
			button.createNode().setName(fieldData.getCode());
		}
	}

	public void setListIndex(int value)
	{
		fieldData.setLevelCount(value);
	}

	public void setScrollable(boolean value)
	{
		fieldData.setPrintable(value);
	}

	public void setAlignment(int value)
	{
		fieldData.setIndentWidth(value);
	}

	public void setDefaultValue(String value)
	{
		fieldData.setAlias(value);
	}

	public void setRotation(int value)
	{
		fieldData.setOrder(value);
	}

	public final void selectOption(String value)
	{
		for (int i = 0; i < getListOptions().getCount(); i++)
		{
			if (StringUtils.equalsNormalized(getListOptions().getItem(i), value))
			{
				setListIndex(i);
				return;
			}
		}
	}

	/**
	 * Whether this node is a legacy form field, i.e. it belongs to a field (FORMCHECKBOX,
	 * FORMTEXT, FORMDROPDOWN) rather than standing alone.
	 */
	public final boolean isFormField()
	{
		return resolveFieldNode() != null;
	}

	public final ListStyleProperties2 getFieldData()
	{
		return fieldData;
	}

	public final String getSelectedOption()
	{
		int index = getSelectedIndex();
		if (index < 0 || index >= getListOptions().getCount())
		{
			return "";
		}
		return getListOptions().getItem(index);
	}

	public final int getFieldKind()
	{
		switch (getType())
		{
			case 70:
				return 0;

			case 71:
				return 1;

			case 83:
				return 2;

			default:
				throw new IllegalStateException("Unknown form field type.");
		}
	}

	public void setResult(String value) throws Exception
	{
		ArgChecks.checkNotNull(value, "value");
		switch (getType())
		{
			case 70:
				resolveFieldNode().setResult(value);
				break;

			case 71:
				setBooleanValue(CharUtil.parseFlag(value) != 0);
				break;

			case 83:
				selectOption(value);
				break;

			default:
				throw new IllegalStateException("Unknown form field type.");
		}
	}

	public final ContentNode2 resolveFieldNode()
	{
		if (cachedField == null)
		{
			// find the field start (type 22) enclosing this node: walk back over previous siblings,
			// skipping nested fields whose end (type 24) is passed first
			int depth = 0;
			AbstractElement start = null;
			search:
			for (Node5 child = getPreviousSiblingNode(); child != null; child = child.getPreviousSiblingNode())
			{
				switch (child.getNodeType())
				{
					case 24:
						++depth;
						break;

					case 22:
						if (depth == 0)
						{
							start = (DataRecord2) child;
							break search;
						}
						--depth;
						break;
				}
			}
			if (start != null)
			{
				cachedField = start.computeBounds();
			}
		}

		return cachedField;
	}

	public static final StringIndexMap CASE_MODES = new StringIndexMap("uppercase", "lowercase", "first capital", "title case");

}
