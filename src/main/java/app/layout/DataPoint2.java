/*
 * Describes one chart data point whose settings live in a PropertyBag under integer keys: 0 index,
 * 1 explosion, 2 vary colors, 3 auto format, 4 marker settings, 5 series, 6 data label. Series and
 * marker settings are also cached in fields. Their getters first fill the cache from the bag, then
 * create a default and store it in the bag, so later reads return the same object. copy
 * deep-copies the bag and re-reads the cached fields from the new bag. setExplosion checks the
 * owning chart's type before it writes.
 */
package app.layout;

public class DataPoint2 implements Cloneable {

    public ParaContext series;

    public MarkerSettings extension;

    public PropertyBag properties = new PropertyBag((byte) 0);

    public Item2 chart;


    public DataPoint2(Item2 chart)
    {
        this.chart = chart;
    }

    /**
     * The cast unboxes the value, so key 3 must hold a non-null Boolean when this is called; the
     * int getters under keys 0 and 1 work the same way.
     */
    public boolean isAutoFormatted()
    {
        return (boolean)this.properties.getValue(3);
    }

    public int getExplosion()
    {
        return (int)this.properties.getValue(1);
    }

    public boolean isVaryColors()
    {
        return (boolean)this.properties.getValue(2);
    }

    /**
     * Returns the marker settings, creating and storing them when not set yet.
     */
    public MarkerSettings getExtension() {
        if (this.extension == null) {
            this.extension = (MarkerSettings) this.properties.getValue(4);
        }

        if (this.extension == null) {
            this.extension = new MarkerSettings();
            this.properties.setProperty(4, this.extension);
        }

        return this.extension;
    }

    public Object cloneSelf()
    {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The clone first shares this point's bag and cached fields, and both are replaced below. A
     * cached field is re-read from the copied bag only when it is set here, so an unset field
     * stays null in the copy and is filled later by its getter.
     */
    public final DataPoint2 copy() {
        DataPoint2 result = (DataPoint2) this.cloneSelf();

        // copy properties
        if (this.properties != null)
        {
           result.properties = this.properties.deepCopy();
        }

        if (this.series != null)
        {
           result.series = (ParaContext) result.properties.getValue(5);
        }

        if (this.extension != null)
        {
           result.extension = (MarkerSettings) result.properties.getValue(4);
        }

        return result;
    }

    /**
     * Only chart types 7, 8 and 12 accept the value. For any other type the bag is left unchanged
     * and the chart's setAxisLabel is called with code 65536 and the message.
     */
    public void setExplosion(int value)
    {
        boolean supported = false;
		
		if (this.chart.getChartType() == 7
				|| this.chart.getChartType() == 8
				|| this.chart.getChartType() == 12) 
		{
			supported = true;
		}
	
		if (supported) 
		{
			this.properties.setProperty(1, value);
		}
		else {
			this.chart.setAxisLabel(65536, "Explosion is not supported by this type of chart, value will not be set.");
		}
    }

    public final void setIndex(int value)
    {
        this.properties.setProperty(0, value);
    }

    public int getIndex()
    {
        return (int) this.properties.getValue(0);
    }

    /**
     * After the other bag's entries are copied in, a marker object found under key 4 gets the
     * other point's marker store added as a listener, but only when the other bag reports a
     * stroke. The call to other.getExtension() may create and store marker settings in the other
     * point.
     */
    public final void copyFrom(DataPoint2 other)
    {
        this.properties.copyFrom(other.properties);
		
		MarkerSettings extension = (MarkerSettings)this.properties.getProperty(4);
		
		if (extension != null && other.properties.hasStroke())
		{
			extension.getStore().addListener(other.getExtension().getStore());
		}
    }

    public final void setSeries(ParaContext series) {
		this.series = series;
        this.properties.setProperty(5, series);
    }

    public final void setChart(Item2 value){
        this.chart = value;
    }

    public final PropertyBag getProperties(){
        return this.properties;
    }

    public final Options getDataLabel()
	{
		return (Options)this.properties.getValue(6);
	}

    public final ParaContext getSeries()
	{
		if (this.series == null)
		{
			this.series = (ParaContext)this.properties.getValue(5);
		}
		if (this.series == null)
		{
			this.setSeries(new ParaContext());
		}

		return this.series;
	}

    public final Item2 getChart() {
        return this.chart;
    }

}
