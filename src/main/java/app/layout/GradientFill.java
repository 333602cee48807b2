/*
 * Represents a gradient paint built from an ordered list of color stops plus a shader, a crop
 * transform, a cycle count and a mirror flag. process picks a shader, computes bounds, builds a
 * stop array with synthetic 0 and 1 ends where missing, and hands it to the shader's sink. Getters
 * create the stop list, shader and transform on demand, so the other methods never see them as
 * null.
 */
package app.layout;

import java.util.ArrayList;

/**
 A gradient fill made of color stops.
 */
public class GradientFill extends Element2
{
	public ArrayList<GradientStop> stops;
	public ElementHandler shader;
	public int cycles;
	public CropRect transform;
	public boolean mirrored;
	/**
	 * Set by setShader, so a shader set explicitly here wins over one from the fill resolved in
	 * process.
	 */
	public boolean shaderOverridden = false;
	
	/**
	 Creates the gradient graphics object for the given render state.
	 @param state Paint state.
	 */
	@Override
	public final app.core.GraphicsObject process(RenderState state) throws Exception
	{
		// A fill resolved through the state's options may supply its shader, but only when this
		// fill's shader was never set explicitly.
		GradientFill gf = app.core.ComponentLocator.castOrNull(
			state.getOptions().writeParagraph(state), GradientFill.class);
		
		ElementHandler shader = gf != null ? gf.getShader() : null;
		if (shaderOverridden || shader == null)
			shader = getShader();
		if (shader != null)
			shader.flush(state);
		
		app.core.Rect2 rect = transform != null ? 
			getTransform().apply(state.getBounds()) : state.getBounds();
		// Only both sizes being NaN gives the default object; a single NaN size is replaced by 1
		// when the sink is created below.
		if (app.core.MathUtil.isNaN(rect.getWidth()) &&
			app.core.MathUtil.isNaN(rect.getHeight()))
			return app.core.GraphicsObject.createDefault();
		
		app.core.FloatBlockHolder sink = shader.createSink(
			new app.core.Rect2(rect.getX(), rect.getY(),
			app.core.MathUtil.isNaN(rect.getWidth()) ? 1 : rect.getWidth(),
				app.core.MathUtil.isNaN(rect.getHeight()) ? 1 : rect.getHeight()),
			state, mirrored);
		
		app.core.Stop[] stops = null;
		if (getStops().size() != 0)
		{
			int len = getStops().size();
			// A first stop not at 0 or a last stop not near 1 each add one extra slot. For
			// example, stops at 0.2 and 0.7 give a length of 4: index 0 is the first stop's color
			// at 0, index 3 is the last stop's color at 1, and the real stops fill 1 and 2.
			if (hasLeadingStop())
				++len;
			if (hasTrailingStop())
				++len;
			stops = new app.core.Stop[len];
			
			if (hasLeadingStop())
				stops[0] = getFirstStop().createStop(0, state.computeLayout(), state.getStyle());
			if (hasTrailingStop())
				stops[len-1] = getLastStop().createStop(1, state.computeLayout(), state.getStyle());
			
			// Real stops shift right by one when a leading stop took index 0.
			int offset = hasLeadingStop() ? 1 : 0;
			for (int i = 0; i < getStops().size(); i++)
			{
				GradientStop stop = getStops().get(i);
				stops[i + offset] = new app.core.Stop(
					stop.getColor().resolve(state.computeLayout(), 
						state.getStyle()), 
					(float)stop.getPosition());
			}
			
			// This uses this fill's own shader, not the one chosen above.
			if (getShader().isEmpty())
				stops = GeometryUtil.mirrorPoints(stops);
			// Two stops are expanded into six evenly interpolated stops.
			if (stops.length == 2)
			{
				app.core.Color2 start = stops[0].getType(), end = stops[1].getType();
				stops = new app.core.Stop[] {
					new app.core.Stop(start, 0), 
					new app.core.Stop(app.core.ColorBlender.interpolate(start, end, 0.2f), 0.2f), 
					new app.core.Stop(app.core.ColorBlender.interpolate(start, end, 0.4f), 0.4f), 
					new app.core.Stop(app.core.ColorBlender.interpolate(start, end, 0.6f), 0.6f), 
					new app.core.Stop(app.core.ColorBlender.interpolate(start, end, 0.8f), 0.8f), 
					new app.core.Stop(end, 1) 
				};
			}
		}
		// With no stops, the sink receives a null array.
		sink.setChildren(stops); 
		sink.setWrapMode(3); 
		return sink;
	}
	
	@Override
	public final int getTypeCode() {
		return 1;
	}
	
	@Override
	public final Element2 duplicate() 
	{
		GradientFill dup = new GradientFill();
		dup.mirrored = mirrored;
		dup.cycles = cycles;
		for (GradientStop g : getStops())
		{
			ArrayList<GradientStop> list = dup.getStops();
			GradientStop inn = new GradientStop();
			inn.setColor(g.getColor().copy());
			inn.setPosition(g.getPosition());
			list.add(inn);
		}
		// setShader also sets shaderOverridden, so the original's flag is copied afterwards.
		dup.setShader(getShader().copy());
		dup.shaderOverridden = shaderOverridden;
		// getTransform creates a transform on the original if it had none, so the copy always has
		// one.
		dup.transform = getTransform().copy();
		return dup;
	}
	
	public final GradientStop getLastStop()
	{
		if (getStops().size() == 0)
			return null;
		return getStops().get(getStops().size()-1);
	}
	
	public final GradientStop getFirstStop()
	{
		if (getStops().size() == 0)
			return null;
		return getStops().get(0);
	}
	
	public final boolean hasTrailingStop() { 
		// A last stop at a position near 1 counts as already closing the gradient.
		return getLastStop() != null && !app.core.MathUtil.approxEquals(getLastStop().getPosition(), 1.0);
	}
	
	public final boolean hasLeadingStop() { 
		return getFirstStop() != null && !app.core.MathUtil.isZero(getFirstStop().getPosition());
	}
	
	public final CropRect getTransform() {
		if (transform == null)
			transform = new CropRect();
		return transform;
	}
	
	public final ElementHandler getShader() {
		if (shader == null)
			shader = new LineStyle();
		return shader;
	}
	
	public final ArrayList<GradientStop> getStops() {
		if (stops == null)
			stops = new ArrayList<GradientStop>();
		return stops;
	}
	
	public final int getCycles() {
		return cycles;
	}
	
	public final void setStops(ArrayList<GradientStop> value) {
		stops = value;
	}
	
	public final void setCycles(final int value) {
		cycles = value;
	}
	
	public final void setTransform(CropRect value) {
		transform = value;
	}
	
	/**
	 * This has an effect only while the shader is a LineStyle, which the default shader is; the
	 * value is stored as the width in minutes and read back by getMarginLeft.
	 */
	public final void setAlpha(final double value)
	{
		LineStyle custom = app.core.ComponentLocator.castOrNull(getShader(), 
			LineStyle.class);
		if (custom != null)
			custom.setWidth(TimeSpan.fromMinutes(value));
	}
	
	public final void setShader(final ElementHandler value)
	{
		shader = value;
		shaderOverridden = true;
	}
	
	public final void setMirrored(boolean value) {
		mirrored = value;
	}
	
	public final boolean isMirrored() {
		return mirrored;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if (!super.equals(obj))
			return false;
		GradientFill other = (GradientFill)obj;
		// Transform and shader go through getters that create defaults, so a field that was never
		// set is compared as a default instance.
		return other.mirrored == mirrored &&
			other.cycles == cycles &&
			app.core.ObjectUtils.equalsSafe(other.getTransform(), getTransform()) &&
			app.core.ObjectUtils.equalsSafe(other.getShader(), getShader()) &&
			app.core.CollectionUtils.listEquals(other.getStops(), getStops());
	}
	
	@Override
	public int hashCode()
	{
		int hash = super.hashCode() ^ getTransform().hashCode() ^ 
			cycles ^ app.core.DoubleHash.hashBoolean(mirrored) ^ 
			getShader().hashCode();
		// XOR makes the stop part of the hash independent of stop order.
		for (GradientStop g : getStops())
			hash ^= g.hashCode();
		return hash;
	}
	
	@Override
	public final double getMarginLeft() 
	{
		LineStyle style = app.core.ComponentLocator.castOrNull(getShader(), LineStyle.class);
		return style != null ? style.getWidth().getMinutes() : 0;
	}
	
	@Override
	public final void onContentChanged(Paint2 value) 
	{
		for (GradientStop g : getStops())
			g.getColor().inherit(value);
	}
	
	@Override
	public final app.core.Color2 executeWith(RenderState state) throws Exception
	{
		// The first stop's resolved color stands for the whole gradient; with no stops the empty
		// color is returned.
		if (getStops().size() > 0)
		{
			GradientStop first = getStops().get(0);
			return first.getColor().resolve(state.computeLayout(), state.getStyle());
		}
		return app.core.Color2.EMPTY;
	}
}
