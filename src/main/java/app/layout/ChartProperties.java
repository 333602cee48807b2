/*
 * Keeps a chart's settings in an index-keyed PropertySource and can produce an independent copy of
 * them. The constructor chains a PropertiesHolder whose owner is the static default instance, so
 * each new object's source is linked to the defaults filled in by the static block. The holder's
 * getItems returns the owner's source, and its next hands out a holder around a fresh copy of that
 * owner. copy clones the object shallowly, then swaps each mutable value it knows (series list,
 * paragraph contexts, shape options, colour array, marker store, extension map) for a copy, so the
 * new object holds its own instances of them.
 */
package app.layout;

import app.core.*;
import java.util.ArrayList;

public final class ChartProperties implements Cloneable
{
	/**
	 * Links a property source back to the ChartProperties it belongs to; a holder can be built
	 * with a null owner.
	 */
	public static final class PropertiesHolder implements ChainedItem, Cloneable {
		public Object cloneObject() {
			try {
				return clone();
			} catch (CloneNotSupportedException ex) {
				throw new IllegalStateException(ex);
			}
		}

		@Override
		public PropertySource getItems() {
			// A null owner yields null; that is the case for the default instance itself, whose
			// holder is built while the static field is still unassigned.
			if (owner != null) {
				return ChartProperties.getProperties(owner);
			}
			return null;
		}

		@Override
		public ChainedItem next() {
			// The clone is shallow, so without the owner copy below both holders would point at
			// the same ChartProperties.
			PropertiesHolder result = (PropertiesHolder) cloneObject();
			if (owner != null) {
				result.owner = owner.copy();
			}
			return result;
		}

		public PropertiesHolder(ChartProperties owner2) {
			owner = owner2;
		}

		public ChartProperties owner;
	}

	public PropertySource properties;
	public static ChartProperties instance;

	public ChartProperties() {
		properties = new AttributeMap();
		// While the static block is running, instance is still null here, so the defaults object
		// gets a holder with no owner; every later object links to the finished defaults.
		properties.add(new PropertiesHolder(instance));
		// Keys 13, 4, 6, 8 and 34 get fresh containers per object rather than in the static
		// defaults, so objects do not share these mutable values.
		properties.setAt(13, new ArrayList<>());
		properties.setAt(4, new ParaContext());
		properties.setAt(6, new ParaContext());
		properties.setAt(8, new ParaContext());
		properties.setAt(34, new MarkerStore());
	}

	public static PropertySource getProperties(ChartProperties chartProperties) {
		return chartProperties.properties;
	}

	public Object cloneObject() {
		try {
			return clone();
		} catch (CloneNotSupportedException ex) {
			throw new IllegalStateException(ex);
		}
	}

	public ChartProperties copy() {
		// clone copies fields shallowly, so properties still refers to this object's source until
		// it is replaced on the next line.
		ChartProperties copyProperties = (ChartProperties) cloneObject();
		copyProperties.properties = properties.getNext();
		// Each key below is copied only when getRaw returns a value; a null result is skipped.
		ArrayList<ChartModel> seriesData = (ArrayList) getRaw(13);
		if (seriesData != null) {
			ArrayList<ChartModel> copySeries = new ArrayList<>();
			for (ChartModel series : seriesData) {
				copySeries.add(series.copy());
			}
			copyProperties.setProperty(13, copySeries);
			// Parent links are remapped by position: a series whose parent sits at index k of the
			// old list gets the copy at index k. For example, if series 2's parent is series 0,
			// copy 2's parent becomes copy 0.
			for (int i = 0; i < seriesData.size(); i++) {
				ChartModel series2 = seriesData.get(i);
				if (series2.getParent() != null) {
					int parentIndex = seriesData.indexOf(series2.getParent());
					copySeries.get(i).setParent(copySeries.get(parentIndex));
				}
			}
		}
		ObjectCollection pointCollection = (ObjectCollection) getRaw(3);
		if (pointCollection != null) {
			copyProperties.setProperty(3, pointCollection.copy());
		}
		ParaContext textOptions = (ParaContext) getRaw(4);
		if (textOptions != null) {
			copyProperties.setProperty(4, textOptions.copy());
		}
		ParaContext autoOptions = (ParaContext) getRaw(6);
		if (autoOptions != null) {
			copyProperties.setProperty(6, autoOptions.copy());
		}
		ParaContext titleOptions = (ParaContext) getRaw(8);
		if (titleOptions != null) {
			copyProperties.setProperty(8, titleOptions.copy());
		}
		ShapeOptions formatting = (ShapeOptions) getRaw(26);
		if (formatting != null) {
			copyProperties.setProperty(26, formatting.deepCopy());
		}
		int[] scheme = (int[]) getRaw(27);
		if (scheme != null) {
			copyProperties.setProperty(27, scheme.clone());
		}
		MarkerStore markerLabels = (MarkerStore) getRaw(34);
		if (markerLabels != null) {
			copyProperties.setProperty(34, markerLabels.copy());
		}
		StringKeyMap extensions = (StringKeyMap) getRaw(36);
		if (extensions != null) {
			copyProperties.setProperty(36, ExtendableElement.copyMap(extensions));
		}
		return copyProperties;
	}

	public void setProperty(int index, Object value) {
		properties.setAt(index, value);
	}

	public Object getRaw(int index) {
		return properties.get(index);
	}

	public Object getProperty(int index) {
		return properties.getAt(index);
	}

	public boolean isSmoothed() {
		return properties.hasAt(2);
	}

	static {
		// Builds the shared defaults. Keys 3 and 36 are set to null explicitly, and the containers
		// at 4, 6, 8, 13 and 34 come from the constructor call rather than from here.
		instance = new ChartProperties();
		Integer zero = 0;
		instance.setProperty(0, zero);
		instance.setProperty(1, zero);
		instance.setProperty(2, zero);
		Integer n3 = 3;
		instance.setProperty(3, null);
		Boolean vFALSE = Boolean.FALSE;
		instance.setProperty(5, vFALSE);
		instance.setProperty(7, vFALSE);
		Integer n150 = 150;
		instance.setProperty(10, n150);
		instance.setProperty(11, n150);
		instance.setProperty(12, n3);
		instance.setProperty(14, vFALSE);
		instance.setProperty(15, zero);
		instance.setProperty(16, zero);
		instance.setProperty(17, zero);
		instance.setProperty(18, vFALSE);
		instance.setProperty(19, zero);
		instance.setProperty(20, vFALSE);
		instance.setProperty(9, vFALSE);
		instance.setProperty(21, zero);
		instance.setProperty(22, zero);
		Integer num = 10;
		instance.setProperty(23, num);
		instance.setProperty(24, vFALSE);
		instance.setProperty(25, vFALSE);
		instance.setProperty(27, new int[0]);
		Integer num2 = 1;
		instance.setProperty(28, num2);
		Integer num3 = 75;
		instance.setProperty(29, num3);
		Double num4 = Double.NaN;
		instance.setProperty(30, num4);
		instance.setProperty(31, zero);
		Integer num5 = 2;
		instance.setProperty(32, num5);
		instance.setProperty(33, n3);
		instance.setProperty(35, vFALSE);
		instance.setProperty(36, null);
	}
}
