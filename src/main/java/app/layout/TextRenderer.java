/*
 * Renders a ListLevelNode's chart series. For each non-empty series it renders the line style,
 * splits the timestamps into segments and draws them, then adds the series labels as layers.
 * Trendlines are drawn once, after all series.
 */
package app.layout;

public final class TextRenderer extends GridRenderer
{
  public ListLevelNode source;

  public TextRenderer(Item2 model)
  {
    super(model);
    // The model must be a ListLevelNode, or this cast throws a ClassCastException.
    this.source = (ListLevelNode) model;
  }

  @Override
  public final ValueAnimator createCellRenderer(int n, DataPoint2 point, ChartLayout layout, LayoutContext4 context) throws Exception
  {
    // The bracket plot always gets true as its first flag, plus the source's running state and the
    // layout's minimum height.
    return PlotFactory.createBracketPlot(
      true,
      this.source.isRunning(),
      n,
      point,
      layout.getMinHeight(),
      context);
  }

  @Override
  public final void renderContent(PlaybackEngine data, LayoutContext4 context) throws Exception {
    for(ChartModel series : this.source.getSeries()) {
      if(!series.getSourceData().isEmpty()) {
        // The line style's deferred render runs once for each non-empty series, before that
        // series's segments are drawn.
        this.getLineStyle().renderDeferred(data, context);
        long[] timestamps = data.getTimestamps(series);
        final int[] axIds = data.getFrameMap(series);
        int status = this.source.getStatus();
        final boolean bl = (status == 4 || status == 5);
        if(!bl || series.isVisibilitySet()) {
          series.isVisible();
        }
        // The timestamps are split together with the frame map, and each segment is drawn with the
        // source's running and active flags.
        for(long[] segment : PointFactory.splitSegments(timestamps, axIds)) {
          PointFactory.drawSegments(
            segment,
            context,
            series,
            false,
            this.source.isRunning(),
            this.source.isActive()
            );
        }
        this.addLayers(LabelPlacement.buildAllAt(this.getContext(), series, timestamps));
      } }
    // This runs even when every series is empty.
    TrendlineRenderer.drawTrendlines(this.source, data, context);
  }
}
