/*
 * Lays out a chart's series one stage at a time on a shared text canvas, then gathers their
 * shapes. layoutElements must run first: it builds a SeriesStage for each sibling series of the
 * chart and scales it. It then runs each stage on the canvas, moving the canvas origin between
 * stages. buildTable then adds each stage's shape, in the same order, to a new GraphicsState6.
 */
package app.core;

import java.util.ArrayList;

public final class SeriesLayout {
  public DocumentContext settings;

  public final GraphicsState6 buildTable() throws Exception {
    GraphicsState6 scene = new GraphicsState6();
    // elements stays null until layoutElements has run, and iterating it then throws
    // NullPointerException.
    for (SeriesStage r : elements) {
      scene.addChild(r.toShape());
    }
    return scene;
  }

  public SeriesStage[] elements;

  public final void layoutElements(Chart ch, DocumentContext settings) throws Exception {
    this.chart = ch;
    this.settings = settings;

    context = settings.getStyles();
    ArrayList<Layout2> series = chart.getSiblings();
    elements = new SeriesStage[series.size()];

    for (int j = 0; j < series.size(); j++) {
      Layout2 serie = series.get(j);
      SeriesStage result = new SeriesStage(serie, settings);

      result.setScale(context.getScale());
      elements[j] = result;
    }
    TextCanvas canvas = context;
    for (int i = 0; i < elements.length; i++) {
      SeriesStage stage = elements[i];

      Layout2 model = stage.getOutput();
      // Both values are evaluated on the stage's own output model, through its root.
      double x = model.getRoot().getZeroPoint().evaluate(model);
      double y = model.getRoot().getZeroOffset().evaluate(model);

      // The first stage runs at the canvas's current origin; from the second stage on, the
      // zero-point value is passed to setOriginY before the stage runs.
      if (i != 0) {
        canvas.setOriginY(x);
      }
      stage.run(canvas);

      // After every stage but the last, the zero-offset value is passed to setOriginX, ready for
      // the next stage.
      if (i != elements.length - 1) {
        canvas.setOriginX(y);
      }
    }
    // The font size is set from the chart's direction code only after all stages have run.
    context.setFontSize(chart.getDirectionCode());
  }

  public TextCanvas context;

  public Chart chart;
}
