/*
 * Writes a group shape as XML: writeGroup picks the element name and namespace prefix from the
 * group's kind, the exporter depth and the kind of the outermost enclosing group found by
 * findGroupRoot, opens that element, then writes the non-visual properties and the grpSpPr block
 * through writeGroupProperties. writeGroup leaves its own group element open; only grpSpPr is
 * ended here.
 */
package app.layout;

import app.core.Text2;

/**
 * Writes group shapes.
 */
public final class GroupShapeWriter {

	/**
	 * Returns topmost group containing the shape passed (including it).
	 * 
	 * @param ds
	 *           the ds.
	 * @return the topmost group containing.
	 */
	public static DrawingElement findGroupRoot(DrawingElement ds) {
		// Climbs while the parent's node type is 17 or 18; any other parent ends the climb with
		// null, meaning the shape has no group root.
		while (!ds.isTopLevel()) {
			if ((ds.getParent().getNodeType() == 18) || (ds.getParent().getNodeType() == 17)) {
				ds = (DrawingElement) ds.getParent();
			} else {
				return null;
			}
		}
		return ds;
	}

	/**
	 * Writes the group shape.
	 * 
	 * @param ds
	 *               the ds.
	 * @param ctx
	 *               the ctx.
	 */
	public static void writeGroup(DrawingElement ds, AbstractDocxExporter ctx) throws Exception {

		ShapeElement grp = ds.getContainer();
		boolean v2 = ctx.getDepth() == 2;
		int groupType;
		String prefix;
		String elem;

		// Without a root, only kinds 3 and 9 are accepted as the group type.
		DrawingElement root = GroupShapeWriter.findGroupRoot(ds);
		if (root != null) {
			groupType = root.getContainer().getKind();
		} else {
			switch (grp.getKind()) {
				case 3:
				case 9:
					groupType = grp.getKind();
					break;
				default:
					throw new IllegalArgumentException("Unexpected group shape type.");
			}
		}

		switch (grp.getKind()) {
			case 9:
				elem = "wgp";
				prefix = "wp";
				if (!v2) {
					prefix = "wpg";
				}
				break;
			case 3:
				elem = "grpSp";
				prefix = "a";
				break;
			default:
				throw new IllegalArgumentException("Unexpected group shape type.");
		}

		// The root's kind can override the prefix: a kind-3 group under a kind-9 root at depth 2
		// is written as wp:grpSp instead of a:grpSp.
		if ((groupType == 10) || (groupType == 9)) {
			prefix = "wp";
			if (!v2) {
				prefix = "wpg";
			}
		}

		String nm = Text2.format("{0}:{1}", prefix, elem);

		GroupShape2 gs = (GroupShape2) grp;

		// Write element
		DocumentPartWriter x = ctx.getWriter();
		x.writeLabeled(nm);
		if (grp.getKind() == 9) {
			String ns = NamespaceUris.namespaceFor(9, v2);
			x.writeAttribute("xmlns:wpg", ns);
		}

		// Write properties
		ShapeLocks.writeShapeNonVisual(prefix, gs, ctx);
		writeGroupProperties(prefix, gs, ctx);
	}

	public static void writeGroupProperties(String prefx, ChildContainer gs, AbstractDocxExporter ctx) throws Exception {

		DocumentPartWriter x = ctx.getWriter();
		x.writeLabeled(Text2.format("{0}:grpSpPr", prefx));

		// bwMode is written only when its name differs from the name of mode 1.
		if (gs.getKind() == 9 || gs.getKind() == 3) {
			String nm = "bwMode";
			String def = ColorParser2.bwModeName(1);
			String value = ColorParser2.bwModeName(((GroupShape2) gs).getBlackWhiteMode());
			x.writeAttributeIfDifferent(nm, value, def);
		}

		String nm = "a:xfrm";
		ShapeTransformWriter.writeTransform(nm, gs.getFrame2(), ctx);
		DmlFillWriter.writeFill(gs.getStyle2(), ctx, false);
		DmlEffectWriter.writeEffectList(gs.getShadow(), ctx, false);
		ChartWriter2.writeScene3d(gs.getOwner(), ctx, false);

		ExtensionListWriter.writeExtLst(gs.getExtensions(), ctx);

		x.endElement();
	}

}
