package app.core;

/// <summary>
/// A filter that accepts only type 6.
/// </summary>

public final class SixthTypeFilter extends ResourceCache {
	public SixthTypeFilter(int width, Listener obs) { 
		super(width, obs, 7);
	}
	
	@Override
	public final boolean accepts(int type) { 
		return type == 6;
	}
}
