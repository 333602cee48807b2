/*
 * A list value of Double items, which may be null, paired with a list of ValueFormat entries that
 * supplies a format code for each index. The weight, height and text all come from the first item.
 * fit and rasterize use a given or every index, each with its own format code. Formatting always
 * goes through FormattedNumber.formatValue with a factor of 1.0.
 */
package app.layout;

import app.core.ListUtils;
import java.util.ArrayList;

public class MultiValueProperty extends ListValue
{
    public ArrayList<ValueFormat> values;

    public MultiValueProperty(int index, ArrayList<ValueFormat> values)
    {
        super(index, 4);

        this.values = values;
    }

    @Override
    public final double getWeight()
    {
        // A null first item counts as weight 0.0.
        return this.getItems().get(0) != null ? (Double)this.getItems().get(0) : 0.0;
    }

    @Override
    public final TextBlock fit(int column)
    {
        // Example: with three items, column 5, or a column whose item is null, falls back to a
        // DoubleMeasure of the weight.
        if (column >= 0 && column < this.getCount() && this.getItems().get(column) != null)
        {
            return new FormattedNumber(this.getIndex(), (Double)this.getItems().get(column),
                this.getValueText(column));
        }
        return new DoubleMeasure(this.getIndex(), (float)this.getWeight());
    }

    @Override
    public final TextLabel rasterize(int index)
    {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < this.getItems().size(); i++)
        {
            if (this.getItems().get(i) != null)
            {
                String value = FormattedNumber.formatValue(
                    (Double)this.getItems().get(i), 1.0, this.getValueText(i));
                // Null items are added as null, so each line keeps the position of its item.
                ListUtils.addAndGetIndex(list, value);
            }
            else
            {
                ListUtils.addAndGetIndex(list, null);
            }
        }

        return PointFactory.fromLines(list);
    }

    @Override
    public final float getHeight()
    {
        return (float)this.getWeight();
    }

    @Override
    public final String getText()
    {
        return FormattedNumber.formatValue(this.getWeight(), 1.0, this.getValueText(0));
    }

    @Override
    public final boolean isEmpty()
    {
        // Returns what isDateFormat reports for the format code at index 0, which may be null.
        return PointFactory.isDateFormat(this.getValueText(0));
    }

    public final void setValues(ArrayList<ValueFormat> values)
    {
        this.values = values;
    }

    /**
     * Returns the format of the value at the index, or null when there is none.
     */
    public final String getValueText(int index)
    {
        ArrayList<ValueFormat> values = this.values;
        // A null format list, or one shorter than index + 1, gives a null format code instead of
        // failing.
        if (values != null && values.size() > index)
        {
            return this.values.get(index).getFormatCode();
        }
        return null;
    }
}
