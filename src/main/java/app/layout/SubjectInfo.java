/*
 * Base for properties built from three sub-properties named by the subclass's three selectors.
 * createCombined looks up each selector's name in the source list and takes its first style value,
 * using null for any that is absent, then bundles the three into one CompositeProperty. getParts
 * wraps the same three selectors in SourceWrappers in first, second, third order.
 */
package app.layout;

public abstract class SubjectInfo extends ChainedNodeConverter {

	public SourceWrapper[] cache;
	
	public SubjectInfo(String defaultValue) {
		super(defaultValue, false);
	}

	@Override
	public final PropertyValueList createCombined(PropertyList sourceProperties) {
		
	    StyledRunKey propertyAt1 = sourceProperties.findProperty(
	    	firstSelector().getName());
	    StyledRunKey propertyAt2 = sourceProperties.findProperty(
	    	secondSelector().getName());
	    StyledRunKey propertyAt3 = sourceProperties.findProperty(
	    	thirdSelector().getName());
	    
	    return new CompositeProperty(
	    	(propertyAt1 != null)? propertyAt1.getStyle().first() : null,
	        (propertyAt2 != null)? propertyAt2.getStyle().first() : null,
	        (propertyAt3 != null)? propertyAt3.getStyle().first() : null);
	}
	
	@Override
	public final SourceWrapper[] getParts() {
		// The parts array is built on the first call and then returned as is, so the selectors
		// must not change after that call.
		if (cache != null) {
			return cache;
		}
		
		cache = new SourceWrapper[] {
			new SourceWrapper(firstSelector(), false),
			new SourceWrapper(secondSelector(), false),
			new SourceWrapper(thirdSelector(), false) };
		return cache;
	}

	public abstract AbstractStyleSelector thirdSelector();

	public abstract AbstractStyleSelector secondSelector();

	public abstract AbstractStyleSelector firstSelector();
}
