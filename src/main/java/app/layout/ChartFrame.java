/*
 * Chart part storing a frame's name2, description, index and the ids of a primary and a secondary
 * chart. The ids are resolved on each call through parent, and the chart data accessor is built
 * once and kept.
 */
package app.layout;

import app.core.StringUtils;

/**
 * A frame in a chart that references a primary and a secondary chart.
 */
public final class ChartFrame extends ChartPart {
   public PropertyAccessor chartData;
   public String name2;
   public int index;
   public String description;
   public String secondaryChartId;
   public String primaryChartId;

   public ChartFrame(StyleRegistry par) {
      super(par);
   }

   /**
    * Looks the id up under the kind "chart" and casts the result; an id with no text returns null
    * without any lookup.
    */
   public LazyBufferHolder getSecondaryChart() {
      if (StringUtils.hasText(secondaryChartId))
         return (LazyBufferHolder)parent.findStyleByName(secondaryChartId, "chart");
      else return null;
   }

   /**
    * Same lookup as getSecondaryChart, for the primary id.
    */
   public LazyBufferHolder getPrimaryChart() {
      if (StringUtils.hasText(primaryChartId))
         return (LazyBufferHolder)parent.findStyleByName(primaryChartId, "chart");
      else return null;
   }

   /** Returns name2 of the frame in a chart. */
   public String getName2() {
      return name2;
   }

   public String getDescription() {
      return description;
   }

   public int getIndex() {
      return index;
   }

   public void setName2(String s) {
      name2=s;
   }

   public void setIndex(int i) {
      index=i;
   }

   public void setSecondaryChartId(String id) {
      secondaryChartId=id;
   }

   public void setPrimaryChartId(String id) {
      primaryChartId=id;
   }

   public void setDescription(String str) {
      description=str;
   }

   /** Returns the model for accessing chart data. */
   public PropertyAccessor getChartData() {
      // Built from the buffer of getChart() on the first call; later calls return that same
      // accessor.
      if (chartData==null)
         chartData=new PropertyAccessor(getChart().getBuffer());
      return chartData;
   }
}
