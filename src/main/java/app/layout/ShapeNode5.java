/*
 * Holds the data of one drawn shape: text runs, frame and body formatting, geometry, an optional
 * chart owner, child content nodes and named states. Several parts are created lazily by
 * getOrCreate methods. The layout and spacing accessors also go through the runs object and create
 * it when it is absent, so even the getters can change state. copyWith extends the base copy by
 * copying each non-null part. Name, title, description, fixed and enabled act only when the host
 * is top-level; otherwise the getters return empty or false and the setters do nothing.
 */
package app.layout;

import java.util.ArrayList;
import app.core.ListUtils;
import app.core.StringKeyMap;

public class ShapeNode5 extends ShapeElement implements ContentSource2
{
	public CellFlags style;

	public String label;

	public String altText;

	public ParaContext runs;

	public CellStyle4 textFrame;

	public Sequence attributes;

	public ThemeStyles textBody;

	public NamedIndex2 path;

	public CellFormat frameData;

	public ColorStyle layout;

	public ColorMap geometry;

	public ChartDocument owner;

	public String key;

	public ListLevelLabel paint;

	/**
	 * Null until getOrCreateChildren or copyWith allocates it; copyWith treats null as no
	 * children.
	 */
	public ArrayList<ContentNode3> children;

	/**
	 * Keyed by each state's name; copyWith rebuilds it by the copied states' names.
	 */
	public StringKeyMap<ObjectState> bookmarks;

	public boolean enabled = true;

	public boolean group;

	public boolean hidden;

	public boolean visible;

	/**
	 * Nesting level, starting at 2; setLevel keeps it within 1 to 48.
	 */
	public int level = 2;

	public int order = java.lang.Integer.MIN_VALUE;

	@Override
	public final int getKind() { return group ? 13 : 6; }

	@Override
	public final StyleSet2 getStyle6() { return null; }

	/**
	 * Hosts that are not top-level get an empty title instead of the stored one.
	 */
	@Override
	public final String getTitle() { return getHost().isTopLevel() ? super.getTitle() : ""; }

	public final boolean isEnabled4() { return enabled; }

	@Override
	public final DrawingShape2 getLayout() { return getOrCreateRuns().ensureTags(); }

	public final ArrayList<ContentNode3> getOrCreateChildren()
	{ if (children == null) children = new ArrayList<>();return children; }

	@Override
	public final ShapeElement copyWith(boolean dOpts, PairVisitor2 visitor)
	{
		ShapeNode5 copy = (ShapeNode5)super.copyWith(dOpts, visitor);
		if (owner != null)
		{
			// The chart is copied and linked back to the new shape, so the original chart keeps
			// its link to this shape.
			copy.setOwner(owner.copy());
			copy.owner.setChartPart(copy);
		}
		if (runs != null)
			copy.runs = runs.copy();
		if (paint != null)
			copy.paint = paint.copy();
		if (style != null)
			copy.style = style.copy();
		if (textFrame != null)
			copy.textFrame = textFrame.copy();
		if (textBody != null)
			copy.textBody = textBody.copyTheme();
		if (geometry != null)
			copy.geometry = geometry.copy();
		if (layout != null)
			copy.layout = layout.deepCopy();
		if (frameData != null)
			copy.frameData = frameData.deepCopy();
		if (attributes != null)
			copy.attributes = attributes.copy();
		if (children != null)
		{
			// A fresh list receives a copy of each child in the same order, so the two shapes
			// share no child list.
			copy.children = new ArrayList<>();
			for (ContentNode3 docPart2 : children)
			{
				ContentNode3 docPart3 = docPart2.copy();
				ListUtils.addAndGetIndex(copy.children, docPart3);
			}
		}
		if (bookmarks != null)
		{
			copy.bookmarks = new StringKeyMap<>();
			for (ObjectState docPart2 : bookmarks.values())
			{
				// Each state is deep-copied before being stored under the copy's name.
				ObjectState docPart3 = docPart2.deepCopy();
				copy.bookmarks.put(docPart3.getName(), docPart3);
			}
		}
		return copy;
	}

	public final CellStyle4 getOrCreateTextFrame()
	{ if (textFrame == null) textFrame = new CellStyle4();return textFrame; }

	public final ParaContext getOrCreateRuns()
	{ if (runs == null) runs = new ParaContext();return runs; }

	public final CellFormat getFrameData() { return frameData; }

	public final ColorStyle getLayout2() { return layout; }

	public final ColorMap getGeometry() { return geometry; }

	public final ThemeStyles getTextBody() { return textBody; }

	public final int getOrder() { return order; }

	public final int getLevel() { return level; }

	public final void setOrder(int value) { order = value; }

	/**
	 * Values outside 1 to 48 are ignored, e.g. 0 or 49 keep the current level.
	 */
	public final void setLevel(int value) { if (value > 0 && value <= 48) level = value; }

	public final boolean isVisible7() { return visible; }

	public final void setVisible(boolean value) { visible = value; }

	public final CellFlags getStyle4() { return style; }

	public final ListLevelLabel getPaint() { return paint; }

	public final String getLabel() { return label; }

	public final void setLabel(String value) { label = value; }

	public final String getAltText() { return altText; }

	public final void setAltText(String value) { altText = value; }

	public final NamedIndex2 getPath() { return path; }

	public final boolean isHidden4() { return hidden; }

	public final void setHidden(boolean value) { hidden = value; }

	public final ChartDocument getOwner() { return owner; }

	@Override
	public final boolean isEnabled()
	{
		return getHost().isTopLevel() && super.isEnabled();
	}

	@Override
	public final String getName() { return getHost().isTopLevel() ? super.getName() : ""; }

	/**
	 * For hosts that are not top-level the write is dropped, which matches isFixed returning false
	 * there.
	 */
	@Override
	public final void setFixed(boolean value) { if (getHost().isTopLevel())super.setFixed(value); }

	@Override
	public final boolean isFixed()
	{
		if (getHost().isTopLevel())
			return super.isFixed();
		return false;
	}

	@Override
	public final void setTitle(String value) { if (getHost().isTopLevel())super.setTitle(value); }

	@Override
	public final String getDescription() { return getHost().isTopLevel() ? super.getDescription() : ""; }

	@Override
	public final void setName(String value) { if (getHost().isTopLevel())super.setName(value); }

	@Override
	public final Element2 getSpacing() { return getOrCreateRuns().ensureLayoutRoot(); }

	public final boolean isGroup() { return group; }

	@Override
	public final void setStyle(StyleSet2 value) {}

	public final void setEnabled(boolean value) { enabled = value; }

	public final void setFrameData(CellFormat value) { frameData = value; }

	public final void setLayout(ColorStyle value) { layout = value; }

	public final void setGeometry(ColorMap value) { geometry = value; }

	@Override
	public final void setSpacing(Element2 value) { getOrCreateRuns().setLayoutRoot(value); }

	@Override
	public final void setLayout(DrawingShape2 value) { getOrCreateRuns().setTags(value); }

	public final void setTextBody(ThemeStyles value) { textBody = value; }

	public final void setStyle(CellFlags value) { style = value; }

	public final void setPaint(ListLevelLabel value) { paint = value; }

	public final void setPath(NamedIndex2 value) { path = value; }

	/**
	 * value must not be null, because it is linked back to this shape before being stored.
	 */
	public final void setOwner(ChartDocument value) { value.setChartPart(this);owner = value; }

	public ShapeNode5(String pKey) { this(pKey, false); }

	/**
	 * Fields not set here keep their initializers: enabled true, level 2 and order
	 * Integer.MIN_VALUE.
	 */
	public ShapeNode5(String pKey, boolean pGroup) { this.key = pKey;group = pGroup; }

	public final Sequence getOrCreateAttributes()
	{ if (attributes == null) attributes = new Sequence();return attributes; }
}
