package app.layout;

import app.core.ComponentLocator;
import app.core.ListUtils;
import app.core.StringKeyMap;
import app.core.StringUtils;
import app.core.Text2;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * A chart series: its data sets, renderers, attached elements and per-point items, all tied to the
 * host item. Several getters create their value on first use and cache it.
 */
public class ChartModel implements ExtensibleElement, Cloneable
{
	public Item2 host;
	public boolean visible;
	public boolean visibilitySet;

	public PercentCalculator localData, sourceData, effectiveData, totalData, displayData, styleData;

	public DataPoint2 axis;

	/** Zero-based index of the series. */
	public int index;

	/**
	 * Parent model, if present.
	 */
	public ChartModel parent;

	public int order;

	public StatisticalSeries primaryRenderer;

	public StatisticalSeries secondaryRenderer;

	/**
	 * Series name, if set.
	 */
	public TextLabel seriesInfo;

	public ObjectCollection trendline;

	public TriRef formatting;

	/**
	 * Elements attached to this series.
	 */
	public ArrayList<Trendline> elements = new ArrayList<>();

	public int firstIndex = -1;

	public int lastIndex = -1;

	public int selectedIndex = -1;

	/**
	 * Per-point items of this series.
	 */
	public IndexedItemMap children = new IndexedItemMap(this);

	public String name;

	public int cellWidth = 6;

	/**
	 * Cached points.
	 */
	public TextBlock[] points;

	public Attributes dataLabels;

	public boolean hidden;

	public int offset;

	public StringKeyMap<ObjectState> extensions;

	/**
	 * @param pHost
	 *            the host
	 */
	public ChartModel(Item2 pHost)
	{
		host = pHost;
	}

	/**
	 * Only the axis, the per-point items and the trendline are re-pointed to the new host.
	 * Elements and renderers keep their own series link.
	 */
	public final void setHost(Item2 newHost)
	{
		host = newHost;
		if (axis != null)
			axis.setChart(host);

		for (DataPoint2 point : children)
		{
			point.setChart(host);
		}
		if (trendline != null)
		{
			trendline.setContext(host);
		}
	}

	/**
	 * @return the localData
	 */
	public final PercentCalculator getLocalData()
	{
		if (localData == null)
		{
			localData = new PercentCalculator();
		}

		return localData;
	}
	/**
	 * @return the points
	 */
	public final TextBlock[] getPoints()
	{
		return computePoints();
	}
	/**
	 * Returns the local data, or the local data of the first series of another item with the same start
	 * whose counts match the source data.
	 *
	 * @return the effectiveData
	 */
	public final PercentCalculator getEffectiveData()
	{
		// Cached after the first call. Only copy() clears it, so later changes to local or source
		// data are not picked up here.
		if (effectiveData == null)
		{
			PercentCalculator bestMatch;

			// By default, use local data.
			if (getLocalData().isEmptyOrLocked())
			{
				// Without local data, use the local data of the host's first series.
				bestMatch = host.getFirstSeries().getLocalData();
			}
			else
			{
				bestMatch = getLocalData();
			}

			// The search below runs only when the chosen data is empty or locked, or when its
			// value count differs from the source's. If no other item matches, the mismatching
			// choice is kept.
			if (bestMatch.isEmptyOrLocked() || bestMatch.getSource().getPointCount() != getSourceData().getSource().getPointCount())
			{
				Endpoints2 location = ComponentLocator.find(host, Endpoints2.class);

				// A host without Endpoints2 skips the search entirely.
				if (location != null)
				{
					for (Item2 graph : host.getChart().getChildren())
					{
						// Only consider items with the same start.
						Endpoints2 other = ComponentLocator.find(graph, Endpoints2.class);
						if (other != null && other.getStart().getSeriesIndex() == location.getStart().getSeriesIndex())
						{
							PercentCalculator candidate = graph.getFirstSeries().getLocalData();
							if (!candidate.isEmptyOrLocked())
							{
								// The first item in chart order with the same point count wins.
								if (candidate.getSource().getPointCount() == getSourceData().getSource().getPointCount())
								{
									bestMatch = candidate;
									break;
								}
							}
						}
					}
				}
			}

			effectiveData = bestMatch;
		}

		return effectiveData;
	}
	/**
	 * @return the cellWidth
	 */
	public final int getCellWidth()
	{
		return cellWidth;
	}
	/**
	 * @return the visibilitySet
	 */
	public final boolean isVisibilitySet()
	{
		return visibilitySet;
	}
	/**
	 * Fills in the local data and copies the source data into the display data.
	 */
	public final void syncData()
	{
		// Fill in the local data entries.
		Layout layout = getLocalData().getSource();

		if (layout != null)
		{
			// Extends the local values from their current point count up to getPointCount() with
			// interpolated values. Nothing is added when the local data already covers that many
			// points.
			if (getLocalData().isFirstFlagged())
			{
				for (int x = getLocalData().getSource().getPointCount(); x < getPointCount(); x++)
				{
					getLocalData().getSource().getValues().set(x, getLocalData().interpolate(x));
				}
			}
			else if (getLocalData().getSource().getValues().size() == 0)
			{
				// Locked before the placeholders are written, so later isEmptyOrLocked checks
				// still treat this data as having no local values.
				getLocalData().lock();

				for (int i = 0; i < getLocalData().getSource().getPointCount(); i++)
				{
					// Placeholder ranges are index based, e.g. value 2 becomes (2, 3).
					getLocalData().getSource().getValues().set(i, new DoubleMeasure(i, i + 1));
				}
			}
		}

		// Copy the source data into the display data.
		if (getSourceData().getSource() != null)
		{
			// A fresh Layout is built on every call, so earlier display values are dropped rather
			// than merged.
			getDisplayData().setSource(new Layout(getSourceData().getSource().getKind(), getSourceData().getSource().isCached()));
			getDisplayData().getSource().setFormatCode(getSourceData().getSource().getFormatCode());
			getDisplayData().getSource().setPointCount(getSourceData().getSource().getPointCount());
			if (getSourceData().getParent() != null)
				getDisplayData().setParent(getSourceData().getParent().copy());

			for (int i = 0; i < getSourceData().getSource().getPointCount(); i++)
			{
				TextBlock point = getSourceData().getValue(i);
				// Null source values are skipped, so the display data can hold fewer values than
				// its value count.
				if (point != null)
					getDisplayData().getSource().add(point.copy());
			}

		}

		// Reset the per-point items.
		getChildren().resetAllItems();
	}

	public final TextBlock[] computePoints()
	{
		// The first result is cached and nothing in this class resets it. A later data change
		// shows only after points is set back to null.
		if (points != null)
			return points;

		ArrayList<TextBlock> entries = new ArrayList<>();

		// Without local data, generate a point for each index.
		if (getLocalData().isEmptyOrLocked())
		{
			// Without local data each index gets a unit range, e.g. 3 points give (0,1), (1,2),
			// (2,3).
			for (int i = 0; i < getPointCount(); i++)
				ListUtils.addAndGetIndex(entries, new DoubleMeasure(i, i + 1));
		}
		else
		{
			for (int i = 0; i < getValueCount(); i++)
			{
				if (getLocalData().getValue(i) == null)
				{
					continue;
				}

				ListUtils.addAndGetIndex(entries, getLocalData().getValue(i));
			}
		}

		// Sort the points.
		Collections.sort(entries);

		// The array is kept sorted because indexOfPoint relies on binary search.
		points = entries.toArray(new TextBlock[0]);

		return points;
	}
	/**
	 * @return the axis
	 */
	public final DataPoint2 getAxis()
	{
		if (axis == null)
		{
			axis = new DataPoint2(host);
		}

		return axis;
	}
	/**
	 * Creates a deep copy of this series.
	 *
	 * @return Series The copy.
	 */
	public final ChartModel copy()
	{
		// Starts from a shallow clone, so every reference not replaced below stays shared with the
		// original, including host, parent and the cached points.
		ChartModel newSeries = (ChartModel)cloneObject();
		if (axis != null)
			newSeries.axis = axis.copy();

		if (localData != null)
		{
			newSeries.localData = localData.copy();
		}
		if (sourceData != null)
		{
			newSeries.sourceData = sourceData.copy();
		}
		if (displayData != null)
		{
			newSeries.displayData = displayData.copy();
		}
		if (styleData != null)
		{
			newSeries.styleData = styleData.copy();
		}
		if (primaryRenderer != null)
		{
			newSeries.primaryRenderer = primaryRenderer.copyWithSeries();
			// The copied renderer must point at the copy, not at this series.
			newSeries.primaryRenderer.setOwner(newSeries);
		}
		if (secondaryRenderer != null)
		{
			newSeries.secondaryRenderer = secondaryRenderer.copyWithSeries();
			newSeries.secondaryRenderer.setOwner(newSeries);
		}
		if (seriesInfo != null)
		{
			newSeries.seriesInfo = seriesInfo.copy();
		}
		if (trendline!=null)
			newSeries.trendline=trendline.copy();

		// Copy the elements and attach them to the copy.
		newSeries.elements = new ArrayList<>();
		for (Trendline element : elements)
		{
			Trendline newElement = element.copy();
			newElement.setSeries(newSeries);
			ListUtils.addAndGetIndex(newSeries.elements, newElement);
		}

		// A new map is needed because the clone still shares the original's map.
		newSeries.children = new IndexedItemMap(newSeries);

		for (DataPoint2 point : children)
		{
			DataPoint2 newPoint = point.copy();
			newSeries.children.addItem(newPoint);
		}

		if (dataLabels != null)
			newSeries.dataLabels = dataLabels.copy();
		if (formatting != null)
			newSeries.formatting = formatting.deepCopy();
		if (extensions != null)
			newSeries.extensions = ExtendableElement.copyMap(extensions);

		// Cleared so that the copy derives these from its own data instead of reusing the
		// original's.
		newSeries.effectiveData = null;
		newSeries.totalData = null;

		return newSeries;
	}
	/**
	 * @return the dataLabels
	 */
	public final Attributes getDataLabels()
	{
		if (dataLabels == null)
			dataLabels = new Attributes();
		return dataLabels;
	}
	/**
	 * @return the selectedIndex
	 */
	public final int getSelectedIndex()
	{
		return selectedIndex;
	}
	/**
	 * Gets last index
	 * @return lastIndex
	 */
	public final int getLastIndex()
	{
		return lastIndex;
	}
	/**
	 * Gets first index
	 * @return firstIndex
	 */
	public final int getFirstIndex()
	{
		return firstIndex;
	}
	/**
	 * @return the name
	 */
	public final String getName()
	{
		return name;
	}
	/**
	 * @return the parent
	 */
	public final ChartModel getParent()
	{
		return parent;
	}
	/**
	 * @return the formatting
	 */
	public final TriRef getFormatting()
	{
		return formatting;
	}
	/**
	 * @return the totalData
	 */
	public final PercentCalculator getTotalData()
	{
		if (totalData == null)
		{
			// Uses the filters of the extension stored under this key, or an empty calculator when
			// there is none. The result is cached.
			ObjectState ext = extensions == null ? null : extensions.get("{02D57815-91ED-43cb-92C2-25804820EDAC}");
			totalData = ext != null ? ext.getFilters() : new PercentCalculator();
		}

		return totalData;
	}
	public final boolean hasData()
	{
		// Reads the field directly, without lazy creation, so sourceData must already be set.
		return sourceData.getSource() != null && sourceData.getSource().getPointCount() > 0;
	}
	public final ArrayList<Trendline> getElements()
	{
		return elements;
	}
	/**
	 * Returns the secondary renderer.
	 * @return Renderer.
	 */
	public final StatisticalSeries getSecondaryRenderer()
	{
		return secondaryRenderer;
	}
	/**
	 * Returns the primary renderer.
	 * @return Renderer.
	 */
	public final StatisticalSeries getPrimaryRenderer()
	{
		return primaryRenderer;
	}
	public ObjectCollection getTrendline()
	{
		if (trendline==null)
		{
			trendline=new ObjectCollection(host);
		}

		return trendline;
	}
	/**
	 * @return the styleData
	 */
	public final PercentCalculator getStyleData()
	{
		if (styleData == null)
		{
			styleData = new PercentCalculator();
		}

		return styleData;
	}
	/**
	 * Returns the per-point items of this series.
	 * @return Points
	 */
	public IndexedItemMap getChildren()
	{
		return children;
	}
	/**
	 * Returns the count of points of this graph.
	 * @return Points
	 */
	public final int getPointCount()
	{
		// Source data takes precedence whenever it has points. Otherwise local data is used, and 0
		// when neither has any.
		if (getSourceData().getSource() != null && getSourceData().getSource().getPointCount() > 0)
		{
			return getSourceData().getSource().getPointCount();
		}
		else if (getLocalData().getSource() != null && getLocalData().getSource().getPointCount() > 0)
		{
			return getLocalData().getSource().getPointCount();
		}

		return 0;
	}
	/**
	 * @return the hidden
	 */
	public final boolean isHidden()
	{
		return hidden;
	}
	/**
	 * Returns the count of values of this graph.
	 * @return Points
	 */
	public final int getValueCount()
	{
		// Same precedence as getPointCount, applied to value counts.
		if (getSourceData().getSource() != null && getSourceData().getSource().getPointCount() > 0)
		{
			return getSourceData().getSource().getPointCount();
		}
		else if (getLocalData().getSource() != null && getLocalData().getSource().getPointCount() > 0)
		{
			return getLocalData().getSource().getPointCount();
		}

		return 0;
	}
	/**
	 * @return the display name
	 */
	public String getDisplayName()
	{
		if (seriesInfo == null)
		{
			// The index is zero-based, so index 0 yields "Series1".
			return Text2.format("Series{0}", index + 1);
		}
		else
		{
			return seriesInfo.toPlainText();
		}
	}
	/**
	 * @return the displayData
	 */
	public final PercentCalculator getDisplayData()
	{
		if (displayData == null)
		{
			displayData = new PercentCalculator();
		}

		return displayData;
	}
	/**
	 * @return the offset
	 */
	public final int getOffset()
	{
		return offset;
	}
	/**
	 * @return the sourceData
	 */
	public final PercentCalculator getSourceData()
	{
		if (sourceData == null)
		{
			sourceData = new PercentCalculator();
		}

		return sourceData;
	}
	/**
	 * @return the visible
	 */
	public boolean isVisible()
	{
		return visible;
	}
	/**
	 * @return a shallow clone
	 */
	public Object cloneObject()
	{
		try
		{
			return clone();
		}
		catch (CloneNotSupportedException e)
		{
			// Not expected to happen, since this class implements Cloneable.
			throw new IllegalStateException(e);
		}
	}

	public final TextLabel getSeriesInfo()
	{
		return seriesInfo;
	}

	@Override
	@Deprecated
	public StringKeyMap<ObjectState> getExtensions()
	{
		return extensions;
	}

	/**
	 * @return the index
	 */
	public final int getIndex()
	{
		return index;
	}

	/**
	 * @param hiddden
	 *            the hidden to set
	 */
	public final void setHidden(boolean hiddden)
	{
		hidden = hiddden;
	}

	/**
	 *
	 * @return the host
	 */
	public final Item2 getHost()
	{
		return host;
	}

	/**
	 *
	 * @param number the index to set
	 */
	public final void setIndex(int number)
	{
		index = number;
	}

	/**
	 * @return the order
	 */
	public final int getOrder()
	{
		return order;
	}

	/** Sets the series name.
	 * @param value
	 *            the name to set
	 */
	public void setSeriesName(String value)
	{
		// Null or blank input clears the name, so getDisplayName falls back to the generated one.
		if (StringUtils.hasText(value))
		{
			if (seriesInfo == null)
			{
				seriesInfo = new TextLabel();
			}
			seriesInfo.setSource(value);
		}
		else
		{
			seriesInfo = null;
			host.setAxisLabel(1, "Series name cannot be empty, name as Series plus one based index will be generated.");
		}
	}

	/**
	 * @param offset
	 *            the offset to set
	 */
	public final void setOffset(int offset)
	{
		this.offset = offset;
	}

	/**
	 * @param cellWidth
	 *            the cellWidth to set
	 */
	public final void setCellWidth(int cellWidth)
	{
		this.cellWidth = cellWidth;
	}

	/**
	 * @param visible
	 *            the visible to set
	 */
	public void setVisible(boolean visible)
	{
		this.visible = visible;
		// Records that visibility was set explicitly, so false here can be told apart from the
		// default.
		visibilitySet = true;
	}

	/**
	 * @param selectedIndex
	 *            the selectedIndex to set
	 */
	public final void setSelectedIndex(int selectedIndex)
	{
		this.selectedIndex = selectedIndex;
	}

	/**
	 * Sets last index
	 * @param last
	 *            the lastIndex to set
	 */
	public final void setLastIndex(int last)
	{
		this.lastIndex = last;
	}

	/**
	 * Sets first index
	 * @param first
	 *            the firstIndex to set
	 */
	public final void setFirstIndex(int first)
	{
		this.firstIndex = first;
	}

	/**
	 * @param order
	 *            the order to set
	 */
	public final void setOrder(int order)
	{
		this.order = order;
	}

	/**
	 * @param value
	 *            the name to set
	 */
	public final void setName(String value)
	{
		this.name = value;
	}

	@Override
	@Deprecated
	public void setExtensions(StringKeyMap<ObjectState> value)
	{
		extensions = value;
	}

	/**
	 * @param parent
	 *            the parent to set
	 */
	public final void setParent(ChartModel parent)
	{
		this.parent = parent;
	}

	/** Returns the position of the point among the points of this series.
	 *
	 * @param point
	 * @return
	 */
	public final int indexOfPoint(TextBlock point)
	{
		// When the local data covers all points, the point index is its position.
		if (getLocalData().isEmptyOrLocked() || getPointCount() != getLocalData().getSource().getPointCount())
		{
			// A point not present in the array gives a negative result, following the
			// Arrays.binarySearch insertion-point rule.
			return Arrays.binarySearch(computePoints(), point);
		}
		else
		{
			// Used only when local data exists and its point count equals getPointCount().
			return point.getIndex();
		}
	}
	/**
	 * @param trendline the trendline to set
	 */
	public final void setTrendline(ObjectCollection trendline)
	{
		this.trendline = trendline;
	}
	/**
	 * @param formatting the formatting to set
	 */
	public final void setFormatting(TriRef formatting)
	{
		this.formatting = formatting;
	}
	/**
	 * @param info the series info to set
	 */
	public final void setSeriesInfo(TextLabel info)
	{
		this.seriesInfo = info;
	}
	/**
	 * Adds an element to this series.
	 * @param element
	 */
	public final void addElement(Trendline element)
	{
		// The series link is set before the element is added.
		element.setSeries(this);
		ListUtils.addAndGetIndex(elements, element);
	}
	/**
	 * Add a renderer as part of this series.
	 * @param seriesExtension
	 */
	public final void addRenderer(StatisticalSeries seriesExtension)
	{
		seriesExtension.setOwner(this);

		// Mode 0 sets the primary renderer and any other mode the secondary one. An existing
		// renderer in that slot is replaced.
		if (seriesExtension.getMode() == 0)
		{
			primaryRenderer = seriesExtension;
		}
		else
		{
			secondaryRenderer = seriesExtension;
		}
	}
}
