/*
 * Base class for one chart group. Its series list, stacking mode, vary-colours flag, data labels
 * and up to three axis ids are all stored in a ChartProperties under integer keys (13, 12, 14, 3
 * and 0–2). normalizeSeries fills gaps in the series data, writes stacked values and assigns the
 * GridRenderer subclass for getChartType. With a non-empty series list, it must run before
 * renderAxes, renderSeries and refresh, which delegate to that renderer. The point count and the
 * filtered series list are computed lazily and cached.
 */
package app.layout;

import app.core.IntMap;
import app.core.ListUtils;
import app.core.PointPacker;
import java.util.ArrayList;
import java.util.Iterator;

public abstract class Item2 implements Cloneable {
  
  public ChartProperties properties;
  public GridRenderer renderer;
  public LayoutContext2 chart;
  public LazyBuilderHolder layout;
  public boolean reversed;
  public ArrayList<ChartModel> filteredSeries;
  /**
   * Number of axis slots filled by addAxis, from 0 to 3.
   */
  public int axisCount;
  /**
   * -1 means not yet computed. Only the constructor and normalizeSeries set it back to -1, so
   * adding series later does not reset a computed count.
   */
  public int cachedPointCount;
  
  public Item2() {
    this.properties = new ChartProperties();
    this.cachedPointCount = -1;
  }
  
  public final LayoutContext2 getChart() {
    return this.chart;
  }
  
  public final ObjectCollection getDataLabels() {
    // The collection is created on first access, bound to this group and stored in slot 3. Later
    // calls return the same instance.
    if (this.properties.getProperty(3) == null)
      this.properties.setProperty(3, new ObjectCollection(this));
    return (ObjectCollection)this.properties.getProperty(3);
  }
  
  public final Object copy() {
    try {
      return this.clone();
    } catch (CloneNotSupportedException e) {
      // The checked clone exception is rethrown unchecked so callers need no throws clause.
      throw new IllegalStateException(e);
    }
  }
  
  public final void addAxis(int axis) {
    // Axis ids go into slots 0, 1 and 2 in call order. For example, addAxis(a) then addAxis(b)
    // leaves 0 = a, 1 = b and axisCount = 2. A fourth call throws.
    switch(this.axisCount) {
      case 0:
        this.properties.setProperty(0, axis);
        break;
      case 1:
        this.properties.setProperty(1, axis);
        break;
      case 2:
        this.properties.setProperty(2, axis);
        break;
      default:
        throw new IllegalArgumentException("there cannot be more then 3 axis.");
    }
    
    // Advanced only after a slot is stored, so a rejected call leaves the count at 3.
    ++this.axisCount;
  }
  
  public final void setAxisLabel(int label, String text) {
    // Ignored while the group is not attached to a chart.
    if (this.chart != null)
      this.chart.setText(label, text);
  }
  
  public final void addSeries(ChartModel series) {
    this.getSeries().add(series);
  }
  
  public final void setChart(LayoutContext2 host) {
    this.chart = host;
  }
  
  public final void renderAxes(PlaybackEngine root, LayoutContext4 api) throws Exception {
    // An empty group renders nothing, so the renderer may still be null at this point.
    if (this.getSeries().size() == 0) {
      return;
    }
    
    this.renderer.beginRender(root, api);
  }
  
  public final void renderSeries(ChartLayout root, LayoutContext4 renderer) throws Exception {
    if (this.getSeries().size() == 0) {
      return;
    }
    
    this.renderer.renderLayer(root, renderer);
  }
  
  public final Item2 deepCopy() {
    // Starts as a field-by-field clone. Links to the host chart, the lazy layout and the
    // filtered-series cache are then dropped, so the copy rebuilds them for its new owner.
    Item2 copy = (Item2)this.copy();
    copy.chart = null;
    copy.layout = null;
    copy.filteredSeries = null;
    int i;
    if (this.properties != null)
      copy.properties = this.properties.copy();
    // Each series returned by the copy's getSeries is re-hosted on the copy.
    if (copy.getSeries() != null) {
      for(i = 0; i < copy.getSeries().size(); ++i) {
        copy.getSeries().get(i).setHost(copy);
      }
    }
    
    // An existing data-label collection, if present, is rebound to the copy. None is created here.
    ObjectCollection hanle = (ObjectCollection)copy.properties.getRaw(3);
    if (hanle != null) {
      hanle.setContext(copy);
    }
    
    return copy;
  }
  
  /**
   * Fills gaps in the series data, applies stacking and picks the renderer for the chart type.
   */
  public final void normalizeSeries() {
    if (this.getSeries().size() != 0) {
      int i;
      Iterator value;
      ChartModel series;
      PercentCalculator source;
      // Gap handling depends on the host version. Version 1 interpolates between known source
      // points, version 2 writes 0 at missing positions, and any other version leaves the data as
      // it is.
      switch(this.getChart().getHost().getVersion()) {
        case 1:
          value = this.getSeries().iterator();
          
          while(value.hasNext()) {
            series = (ChartModel)value.next();
            source = series.getSourceData();
            PercentCalculator dest = series.getLocalData();
            // Keys are added in increasing j, so keyAt(j) and keyAt(j + 1) are neighbouring known
            // positions.
            IntMap<TextBlock> index = new IntMap<>();
            
            int j;
            for(j = 0; j < series.getValueCount(); ++j) {
              TextBlock block = source.getValue(j);
              if (block != null) {
                index.put(j, block);
              }
            }
            
            // Interpolate the missing values between each pair of known points
            for(j = 0; j < index.size() - 1; ++j) {
              i = index.keyAt(j);
              int idx2 = index.keyAt(j + 1);
              TextBlock block1 = dest.getValue(i);
              TextBlock block2 = source.getValue(i);
              TextBlock block3 = dest.getValue(idx2);
              TextBlock block4 = source.getValue(idx2);
              if (block1 != null && block2 != null && block3 != null && block4 != null) {
                // Each known end is packed as the pair (local height, source height).
                // interpolateColor can then map the local height of a point in between to a source
                // value.
                long color1 = PointPacker.packFloats(block1.getHeight(), block2.getHeight());
                long color2 = PointPacker.packFloats(block3.getHeight(), block4.getHeight());

                for(int index3 = i + 1; index3 < idx2; ++index3) {
                  TextBlock block5 = dest.getValue(index3);
                  // Positions with no local value stay unfilled.
                  if (block5 != null) {
                    long color = PointFactory.interpolateColor(color1, color2, block5.getHeight());
                    // The y half of the interpolated pair becomes the new source value at that
                    // position.
                    source.getSource().add(new DoubleMeasure(index3, (double)PointPacker.unpackY(color), false));
                  }
                }
              }
            }
          }
          break;
        case 2:
          value = this.getSeries().iterator();
          
          while(value.hasNext()) {
            series = (ChartModel)value.next();
            source = series.getSourceData();
            
            for(i = 0; i < series.getValueCount(); ++i) {
              if (source.getValue(i) == null) {
                // Missing source values become explicit zeros.
                source.getSource().add(new DoubleMeasure(i, 0.0D, false));
              }
            }
          }
      }

      // Property 12 is the stacking mode. Modes 0 and 3 leave values unstacked, mode 1 divides the
      // running sums by each point's summed magnitudes, and any other mode keeps plain running
      // sums.
      i = ((Integer)this.properties.getProperty(12)).intValue();
      if (i != 0 && i != 3) {
        // Cleared so the point count is recomputed after the gap filling above.
        this.cachedPointCount = -1;
        boolean flag = i == 1;
        // For chart types 10 and 11, negative values accumulate in their own sums and stack away
        // from the positive ones. For example, series values 3, -2 and 4 at one point give 3, -2
        // and 7 here, but 3, 1 and 5 for other types.
        boolean flag2 = this.getChartType() == 10 || this.getChartType() == 11;
        float magnitudes[] = PointFactory.sumSeriesMagnitudes(this);
        float positiveSums[] = new float[this.getPointCount()];
        float negativeSums[] = new float[this.getPointCount()];
        Iterator seriesIterator = this.getSeries().iterator();

        while(seriesIterator.hasNext()) {
          ChartModel sourceSeries = (ChartModel)seriesIterator.next();
          PercentCalculator dataset = sourceSeries.getDisplayData();
          source = sourceSeries.getSourceData();
          // Only series whose source kind is 2 receive stacked values.
          if (source.getSource().getKind() == 2) {
            int pointIndex;
            for(pointIndex = 0; pointIndex < this.getPointCount(); ++pointIndex) {
              TextBlock number = dataset.getValue(pointIndex);
              boolean flag3 = number != null && number.getLevel() == 2;
              String sign = flag3 ? ((FormattedNumber)number).getFormatCode() : null;
              // A point that is not a FormattedNumber (level 2), or whose height is NaN, adds 0
              // and carries no format code.
              float height = flag3 && !Float.isNaN(number.getHeight()) ? number.getHeight() : 0.0F;
              float[] bucket = height < 0.0F && flag2 ? negativeSums : positiveSums;
              bucket[pointIndex] = bucket[pointIndex] + height;
              // In percent mode, a point whose magnitude sum is 0 gives a float division by zero,
              // producing NaN or Infinity.
              float result = flag ? bucket[pointIndex] / magnitudes[pointIndex] : bucket[pointIndex];
              source.getSource().add(new FormattedNumber(pointIndex, result, sign));
            }
            
            // Each stacked series is sized to the group's full point count.
            source.getSource().setPointCount(this.getPointCount());
          }
        }
      }
    }
    
    // The renderer is chosen by chart type. Any type outside 0–15 throws.
    switch(this.getChartType()) {
      case 0:
      case 1:
        this.renderer = new CurveShapeWriter(this);
        break;
      case 2:
      case 3:
        this.renderer = new LineSeriesRenderer(this);
        break;
      case 4:
        this.renderer = new CandlestickChart(this);
        break;
      case 5:
        this.renderer = new PathRenderer(this);
        break;
      case 6:
        this.renderer = new TextRenderer(this);
        break;
      case 7:
      case 8:
      case 9:
        this.renderer = new SeriesRenderer(this);
        break;
      case 10:
      case 11:
        this.renderer = new LayoutEngine2(this);
        break;
      case 12:
        this.renderer = new CircleLayout2(this);
        break;
      case 13:
      case 14:
        this.renderer = new BubbleRenderer(this);
        break;
      case 15:
        this.renderer = new PageDrawer(this);
        break;
      default:
        throw new IllegalArgumentException("Unexpected chart type.");
    }

  }
  
  public final void refresh() throws Exception {
    if (this.getSeries().size() == 0) {
      return;
    }
    
    this.renderer.finishLayers();
    
  }
  
  /**
   * The group's varyColors flag (property 14, false unless set): each point of the series then
   * gets its own colour.
   */
  public final boolean isVaryColors()
  {
    return ((Boolean) getProperties().getProperty(14)).booleanValue();
  }

  final public boolean isPie()
  {
    return this.getChartType() == 5;
  }

  public final int getPointCount()
  {
    // The result is the largest value count over all series. With no series the cache stays -1, so
    // the loop runs again on every call.
    if (this.cachedPointCount < 0)
    {
      for(ChartModel series : this.getSeries())
      {
        this.cachedPointCount = Math.max(this.cachedPointCount, series.getValueCount());
      }
    }

    return this.cachedPointCount;
  }

  public final boolean supportsDataLabels()
  {
    // Types 0–6, 10, 11, 13, 14 and 15 support data labels. Type 16 supports them if any series
    // has an order other than 5 or 6. All other types do not.
    switch (this.getChartType())
    {
      case 15:
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 10:
      case 11:
      case 13:
      case 14:
        return true;
      case 7:
      case 8:
      case 9:
      case 12:
      default:
        return false;
      case 16:
        for(ChartModel series : this.getSeries())
        {
          if (series.getOrder() != 5 && series.getOrder() != 6)
            return true;
        }

        return false;
    }
  }
  
  public final boolean isReversed()
  {
    return this.reversed;
  }

  public final ChartProperties getProperties()
  {
    return this.properties;
  }

  public final ArrayList<ChartModel> getFilteredSeries()
  {
    // Built once from the series that report hasData. Only deepCopy clears it (on the copy), so
    // series data changed later is not reflected here.
    if (this.filteredSeries == null)
    {
      this.filteredSeries = new ArrayList<ChartModel>();
      for(ChartModel series : this.getSeries())
      {
        if (series.hasData())
        {
          ListUtils.addAndGetIndex(this.filteredSeries, series);
        }
      }
    }

    return this.filteredSeries;
  }
  
  public final ArrayList<ChartModel> getSeries()
  {
    // Property 13 holds the series list. The cast is unchecked.
    return (ArrayList<ChartModel>)this.properties.getProperty(13);
  }
  
  public final ChartModel getFirstSeries()
  {
    // Throws on an empty series list.
    return this.getSeries().get(0);
  }
  
  public final LazyBuilderHolder getLayout()
  {
    if (this.layout == null)
    {
      // Requires the group to be attached to a chart. The holder is then cached for later calls.
      this.layout = new LazyBuilderHolder(this.chart.getHost().getChartPart(), this);
    }

    return this.layout;
  }

  public boolean isSingleSeries()
  {
    return this.getSeries().size() == 1 && this.getFirstSeries().getChildren().isSingle();
  }
  
  
  public abstract int getChartType();
  
  public final boolean isLinear() {
    int type = this.getChartType();
    // Types 1, 3, 8, 11, 13 and 14 count as linear.
    return type == 1 || type == 3 || type == 8 || type == 11 || type == 13 || type == 14;
  }

}
