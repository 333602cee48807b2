/*
 * Chart view of type 11 whose target is the chart item at the index stored in property 2, or at -1
 * when that property is null.
 */
package app.layout;

public final class ListNumbering2 extends ChartSeriesView implements TargetHolder {
        @Override
        public final AxisOptions getTarget() {
            var layoutContext = getChart();
            var value = getProperties().getProperty(2);
            int pos = value != null ? ((Integer)value).intValue() : -1;
            return layoutContext.itemAt(pos);
        }

        @Override
        public final int getChartType() {
            return 11;
        }
    }
