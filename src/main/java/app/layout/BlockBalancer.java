/*
 * Lays out child nodes as one series using options parsed into a GradientOptions object.
 * applyOptions must run before getSpan or computeLayout, because both read the measurer that it
 * creates.
 */
package app.layout;

import app.core.IndexedMap;

public final class BlockBalancer extends ContainerUnit {

	public GradientOptions measurer;

	public BlockBalancer(final LayoutNode11 parent, final ShapeContext context) {
		super(parent, context);
	}

	@Override
	public final void applyOptions(final IndexedMap<String> options) {
		measurer = new GradientOptions();
		measurer.parseOptions(options);
	}

	@Override
	public final long getSpan() {
		// Sums each child's start measure along the linear direction and keeps the largest end
		// measure, e.g. starts 10 and 20 with ends 5 and 8 give pack(30, 8).
		float total = 0;
		float wmax = 0;
		for (final LayoutNode11 child : graph.getChildNodes()) {
			total += measurer.getLinearDirection().getStart(child);
			wmax = Math.max(wmax, measurer.getLinearDirection().getEnd(child));
		}
		return measurer.getLinearDirection().pack(total, wmax);
	}
	@Override
	public final void apply() {
	}
	@Override
	public final void computeLayout() {
		final SeriesLayout layout = new SeriesLayout(measurer, graph.getBounds());
		for (final LayoutNode11 n : graph.getChildNodes()) layout.addSeries(n);
		// With no series added, the bounds are left as they were.
		if(layout.isEmpty()) return;
		layout.normalize();
		layout.resetSeries();
		// Bounds are replaced before layoutSeries, so the series are placed inside the newly
		// computed bounds.
		graph.setBounds(layout.computeBounds());
		layout.layoutSeries(graph.getBounds());
	}

}
