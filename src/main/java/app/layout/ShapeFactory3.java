/*
 * Converts layout options into a DrawingShape2 that describes a shape's outline, and attaches it
 * to a drawing element's container. buildShape reads numbered attributes from options.getFill().
 * applyShapeState then either stores the built shape as a style extension and attaches an empty
 * one, or attaches the built shape directly. attachShape picks the container type by
 * isSpecialMinus1.
 */
package app.layout;

import app.core.Color2;
import app.core.ComponentLocator;
import app.core.MathUtil;

public final class ShapeFactory3 {

	public static DrawingShape2 buildShape(LayoutOptions options, DrawingElement visualElement) throws Exception {
		// When the fill is both of empty kind and of kind zero, only attribute 4107 can give the
		// shape an outline; if it is absent or its base length is zero, the shape keeps just a
		// PlainElement.
		if (options.getFill().isEmptyKind() && options.getFill().isKindZero()) {
			DrawingShape2 emptyShape = new DrawingShape2();
			emptyShape.setGeometryValue(new PlainElement());
			BorderSpec2 crossProductBackend = (BorderSpec2) options.getFill().getRawValue(4107);
			if (crossProductBackend != null && !MathUtil.isZero(crossProductBackend.getBaseLength())) {
				emptyShape.setWeight(crossProductBackend.getBaseLength());
				int orientationValue = 0;
				// Styles 3 and 21 map to orientation 1, 15 to 2, 14 to 3, 10 and 16 to 4, and any
				// other style to 0.
				switch (crossProductBackend.getStyle()) {
				case 3:
					orientationValue = 1;
					break;
				case 10:
					orientationValue = 4;
					break;
				case 16:
					orientationValue = 4;
					break;
				case 15:
					orientationValue = 2;
					break;
				case 21:
					orientationValue = 1;
					break;
				case 14:
					orientationValue = 3;
					break;
				default:
					break;
				}
				emptyShape.setOrientationValue(orientationValue);
				Color2 crossProductColor = crossProductBackend.getKind();
				Paint2 paint = Paint2.solid(1.0, crossProductColor.red(), crossProductColor.green(), crossProductColor.blue());
				emptyShape.setGeometryValue(new DrawingTransform(paint));
				emptyShape.getGeometry().setStyle(visualElement);
				emptyShape.setPlacementValue(1);
				// Placement 1 uses a fixed scale of 100000 / 12500 = 8.0.
				emptyShape.setScale(100000.0 / 12500.0);
				emptyShape.setLine(new CopyableElement());
				emptyShape.setEffects(new CloneableRun());
				return emptyShape;
			}
			return emptyShape;
		} else {
			DrawingShape2 backend = new DrawingShape2();
			Element2 preparedOptionsBackend = new PlainElement();
			// Attributes are copied only when the options are visible, the fill is not of empty
			// kind, or attribute 508 is true; otherwise the result holds only a PlainElement
			// geometry.
			if (options.isVisible() || !options.getFill().isEmptyKind() || (Boolean) options.getFill().get(508)) {
				int shapeKey = (Integer) ShapeFactory2.readShapeKey(options, true);
				PlainElement plainElement = new PlainElement();
				boolean isConnector = (Boolean) options.getFill().get(700);
				boolean alwaysDraw = false;
				if ((shapeKey == 3) || (shapeKey == 2) || (shapeKey == 1)) {
					alwaysDraw = true;
				}
				// Connectors, and hidden options whose shape key is 1, 2 or 3, get a PlainElement
				// geometry instead of a built one.
				if (!isConnector && (!options.isHidden() || !alwaysDraw)) {
					preparedOptionsBackend = ShapeFactory2.buildByType(options, shapeKey);
					preparedOptionsBackend.setStyle(visualElement);
				} else {
					preparedOptionsBackend = plainElement;
				}
				backend.setWidth((Integer) options.getFill().get(459));
				backend.setOrientationValue((Integer) options.getFill().get(461));
				backend.setHiddenFlag((Boolean) options.getFill().get(505));
				backend.setCapStyle((Integer) options.getFill().get(471));
				if (!options.isHidden()) {
					CopyableElement strokeBackend = new CopyableElement();
					CloneableRun effectsBackend = new CloneableRun();
					int strokeA = (Integer) options.getFill().get(464);
					int strokeB = (Integer) options.getFill().get(467);
					int strokeC = (Integer) options.getFill().get(466);
					int effectA = (Integer) options.getFill().get(465);
					int effectB = (Integer) options.getFill().get(469);
					int effectC = (Integer) options.getFill().get(468);
					int kind = options.getFill().getState();
					boolean isGroup = options.getFill().isBlockArrowKind();
					// For block-arrow kinds other than states 178 to 181, the two attribute
					// triples swap places: 465, 469 and 468 go to the stroke, and 464, 467 and 466
					// to the effects.
					if (isGroup && (kind != 178) && (kind != 179) && (kind != 180) && (kind != 181)) {
						strokeBackend.setType(effectA);
						strokeBackend.setSize(effectB);
						strokeBackend.setSpace(effectC);
						effectsBackend.setType(strokeA);
						effectsBackend.setSize(strokeB);
						effectsBackend.setSpace(strokeC);
					} else {
						strokeBackend.setType(strokeA);
						strokeBackend.setSize(strokeB);
						strokeBackend.setSpace(strokeC);
						effectsBackend.setType(effectA);
						effectsBackend.setSize(effectB);
						effectsBackend.setSpace(effectC);
					}
					backend.setLine(strokeBackend);
					backend.setEffects(effectsBackend);
				}
				backend.setPlacementValue((Integer) options.getFill().get(470));
				int kind = options.getFill().getState();
				boolean hasExplicitExtent = options.getFill().getAttributes().hasKey(460);
				boolean shouldForceDirectScale = (kind == 2) || (kind == 3) || (kind == 20);
				// States 2, 3 and 20 without attribute 460 are forced to placement 2, which also
				// skips the scale step below.
				if (!hasExplicitExtent && shouldForceDirectScale) {
					backend.setPlacementValue(2);
				}
				if (backend.getPlacementValue() == 1) {
					double scale = 100000.0 / 12500.0;
					if (options.getFill().getAttributes().hasKey(460)) {
						// With attribute 460 present the scale is its value over 65536, so 131072
						// gives 2.0; without it the default of 8.0 stays.
						scale = ((Integer) options.getFill().getAttributes().getOrDefault(460)).intValue() / 65536.0;
					}
					backend.setScale(scale);
				}
				DashStyle dash = new DashStyle();
				dash.setIndex((Integer) options.getFill().get(462));
				backend.setFill(dash);
			}
			backend.setGeometryValue(preparedOptionsBackend);
			return backend;
		}
	}

	/**
	 * The two checks are independent: a special element updates its Canvas3 parent only when its
	 * wrap type is 0, and every other element sets the layout on its CxnShape container.
	 */
	public static void attachShape(DrawingShape2 outputBackend, DrawingElement container) {
		if (container.isSpecialMinus1() && ((GroupShape) container).getWrapType() == 0) {
			((Canvas3) container.getContainer()).setParent(outputBackend);
		}
		if (!container.isSpecialMinus1()) {
			((CxnShape) container.getContainer()).setLayout(outputBackend);
		}
	}

	public static void applyShapeState(DrawingShape2 inputBackend, DrawingElement containingElement, LayoutOptions outputBackend) {
		// When the options are visible or the fill is not empty, and attribute 508 is false, the
		// built shape is stored as a style extension and an empty shape is attached in its place.
		if (((outputBackend.isVisible()) || (!outputBackend.getFill().isEmptyKind())) && (!(Boolean) outputBackend.getFill().get(508))) {
			addStyleExtension(containingElement.getContainer(), inputBackend);
			inputBackend = new DrawingShape2();
			inputBackend.setGeometryValue(new PlainElement());
		} else if (outputBackend.isLocked()) {
			DmlNode shapeBackend = ComponentLocator.locate(containingElement.getContainer(), DmlNode.class);
			if (shapeBackend != null) {
				addStyleExtension(shapeBackend, shapeBackend.getLayout());
			}
		}
		attachShape(inputBackend, containingElement);
	}

	/**
	 * Wraps the shape in an ObjectState keyed by a fixed extension URI and registers it on the
	 * element, which must be a ShapeLayoutSource or the cast fails.
	 */
	public static void addStyleExtension(ExtensibleElement containingElement, DrawingShape2 outputBackend) {
		String extensionUri = "{91240B29-F687-4F45-9708-019B960494DF}";
		ObjectState extension = new ObjectState(extensionUri, null);
		extension.setOutline(outputBackend);
		ShapeFactory2.registerEntry((ShapeLayoutSource) containingElement, extension);
	}
}
