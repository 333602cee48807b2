/*
 * Holds a chart's axis settings: scale values that stay NaN until set, the names of the x, y and z
 * axis charts, a series list, and three ChartFrame lists chosen by axis type 0, 1 or 2.
 * findAxisItem links a series to an axis item by matching the series name against value-axis items
 * (type 1) and then taking the same position in the requested list; getAxisItem handles
 * wrap-around. Axis charts are looked up by name on the parent, and the layout reader is created
 * on first use from the chart's buffer.
 */
package app.layout;

import app.core.ListUtils;
import app.core.StringUtils;
import app.core.Text2;
import java.util.ArrayList;
import java.util.Iterator;

public final class ChartAxisSettings extends ChartPart
{
    public double minValue = Double.NaN;
    public double maxValue = Double.NaN;
    public double majorUnit = Double.NaN;
    public double minorUnit = Double.NaN;
    public String xAxisName;
    public String yAxisName;
    public String zAxisName;
    public ArrayList<TextFrame> series = new ArrayList<TextFrame>();
    public ArrayList<ChartFrame> categoryAxis = new ArrayList<ChartFrame>();
    public ArrayList<ChartFrame> valueAxis = new ArrayList<ChartFrame>();
    public ArrayList<ChartFrame> seriesAxis = new ArrayList<ChartFrame>();
    public PropertyReader layout;

    public ChartAxisSettings(StyleRegistry styles)
    {
        super(styles);
    }

    public final void setMinValue(double minValue)
    {
        this.minValue = minValue;
    }

    public final void setMaxValue(double maxValue)
    {
        this.maxValue = maxValue;
    }

    /**
     * Any type other than 0, 1 or 2 throws IllegalArgumentException; the list returned is the live
     * field, so adding to it changes these settings.
     */
    public final ArrayList<ChartFrame> getAxisItems(int axisType)
    {
        ArrayList<ChartFrame> items;
        switch (axisType)
        {
            case 0:
                items = categoryAxis;
                break;
            case 1:
                items = valueAxis;
                break;
            case 2:
                items = seriesAxis;
                break;
            default:
                throw new IllegalArgumentException("Unexpected axis type.");
        }

        return items;
    }

    public final void setXAxisName(String name)
    {
        xAxisName = name;
    }

    public final void setYAxisName(String name)
    {
        yAxisName = name;
    }

    public final void setZAxisName(String name)
    {
        zAxisName = name;
    }

    public final ChartFrame getAxisItem(int axisType, int index, boolean wrap)
    {
        ArrayList<ChartFrame> items = getAxisItems(axisType);
        if(items.size() == 0)
        {
            return null;
        }
        else
        {
            // With wrap, any index past the end falls back to item 0. For three items, index 5
            // gives item 0 with wrap and null without; an empty list gives null either way.
            if(index >= items.size() && wrap)
            {
                index = 0;
            }

            return index < items.size() ? items.get(index) : null;
        }
    }

    public final void setMinorUnit(double minorUnit)
    {
        this.minorUnit = minorUnit;
    }

    public final void setMajorUnit(double majorUnit)
    {
        this.majorUnit = majorUnit;
    }

    public final ChartFrame findAxisItem(TextFrame series, int axisType, boolean wrap)
    {
        String seriesName;
        if(axisType == 1)
        {
            // A series without text in its name takes item 0 of the requested axis, or null when
            // that list is empty.
            if(!StringUtils.hasText(series.getName5()))
            {
                return getAxisItem(axisType, 0, wrap);
            }
            else
            {
                seriesName = series.getName5();
                ArrayList<ChartFrame> valueAxisItems = getAxisItems(axisType);

                for (ChartFrame item : valueAxisItems)
                {
                    // Value-axis items are matched by name directly; the first match wins, and no
                    // match gives null.
                    if (Text2.equalsNullSafe(item.getName2(), seriesName))
                    {
                        return item;
                    }
                }

                return null;
            }
        }
        else if(!StringUtils.hasText(series.getName5()))
        {
            return getAxisItem(axisType, 0, wrap);
        }
        else
        {
            // match by name on the value axis, then take the item at the same position
            seriesName = series.getName5();
            ArrayList<ChartFrame> valueAxisItems = getAxisItems(1);
            Iterator<ChartFrame> iterator = valueAxisItems.iterator();

            ChartFrame item;
            do
            {
                if(!iterator.hasNext())
                {
                    return null;
                }

                item = iterator.next();
            }    while(!Text2.equalsNullSafe(item.getName2(), seriesName));

            // The position of the first name match in the value axis picks the item in the
            // requested axis. For a match at position 2 and two category items, wrap gives item 0
            // and no wrap gives null.
            int index = valueAxisItems.indexOf(item);
            return index >= 0 ? getAxisItem(axisType, index, wrap) : null;
        }
    }

    public final void addSeries(TextFrame newSeries)
    {
        ListUtils.addAndGetIndex(series, newSeries);
    }

    public final void addAxisItem(ChartFrame axisItem)
    {
        // The item's getIndex picks the list, so it must be 0, 1 or 2.
        getAxisItems(axisItem.getIndex()).add(axisItem);
    }

    public final PropertyReader getLayout()
    {
        if (layout == null)
        {
            // Created once and reused on later calls.
            layout = new PropertyReader(getChart().getBuffer());
        }

        return layout;
    }

    public final LazyBufferHolder getXAxisChart()
    {
        // Looked up by name on the parent on every call. A name that is not found passes through
        // whatever findStyleByName returns.
        return (LazyBufferHolder) parent.findStyleByName(xAxisName, "chart");
    }

    public final LazyBufferHolder getYAxisChart()
    {
        return (LazyBufferHolder) parent.findStyleByName(yAxisName, "chart");
    }

    public final LazyBufferHolder getZAxisChart()
    {
        return (LazyBufferHolder) parent.findStyleByName(zAxisName, "chart");
    }

    public final String getXAxisName()
    {
        return xAxisName;
    }

    public final String getYAxisName()
    {
        return yAxisName;
    }

    public final String getZAxisName()
    {
        return zAxisName;
    }

    public final ArrayList<TextFrame> getSeries()
    {
        return series;
    }
}
