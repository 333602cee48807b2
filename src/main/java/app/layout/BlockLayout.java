/*
 * Builds one chart block. Each child item of the page style gets a PlaybackEngine, chosen by its
 * chart kind and cached under keyOf. layout() then takes the largest margin the nodes need on each
 * side and applies those margins to every cached node. It draws a background rectangle, lets each
 * node render its item, and moves the filled slot layers of renderState into the output group.
 * Inside layout() the renderState stack is pushed twice and popped twice, so the result group is
 * merged into whatever was on top before the call.
 */
package app.layout;

import app.core.AffineTransform;
import app.core.CacheUtil;
import app.core.GraphicsState6;
import app.core.PathNode;
import app.core.Rect2;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 图表块布局：为每个项创建布局节点，汇总四周边距，
 * 并将背景、各节点和各层图形组合到一个输出状态中。
 */
public final class BlockLayout {
    public ChartDocument context;
    public LayoutContext2 pageStyle;
    public Rect2 bounds;
    /**
     * The area every node is built against. The constructor computes it, and layout() moves it
     * left when a probe axis reports extra spacing, which also moves the final translation.
     */
    public Rect2 contentRect;
    public LayoutContext4 renderState;
    /**
     * The four margins start at 0 and only grow through Math.max in layout(). Nothing resets them
     * between calls.
     */
    public float leftExtent;
    public float rightExtent;
    public float topExtent;
    public float bottomExtent;
    /** 每个 Item 对应的渲染器缓存 */
    public HashMap<Long, PlaybackEngine> nodeCache;

    /**
     * PointFactory.computeBounds derives contentRect from bounds, the page style's style and
     * renderState, and this happens before renderState is stored. pageStyle comes from the
     * document's layout context.
     */
    public BlockLayout(ChartDocument context, LayoutContext4 renderState, Rect2 bounds) {
        this.nodeCache = new HashMap<>();
        this.context = context;
        this.pageStyle = context.getLayoutContext();
        this.bounds = bounds;
        this.contentRect = PointFactory.computeBounds(bounds, this.pageStyle.getStyle(), renderState);
        this.renderState = renderState;
    }

    /** 将起点与终点的序号组合为一个缓存键 */
    public static long keyOf(Item2 item) {
        // Every item without data labels returns key 0, so all such items share one cached node.
        // Otherwise the start series index fills the high 32 bits and the end index the low ones:
        // start 2 and end 5 give (2 << 32) + 5 = 8589934597.
        if (!item.supportsDataLabels()) {
            return 0L;
        } else {
            Endpoints2 endpoints = (Endpoints2) item;
            return ((long) endpoints.getStart().getSeriesIndex() << 32) + (long) endpoints.getEnd().getSeriesIndex();
        }
    }

    /**
     * Kinds 7, 8, 9 and 12 go to LayoutPlane in getNode. The same test excludes them from axis
     * probing and picks the page store renderer in layout().
     */
    public static boolean isTextKind(int kind) {
        return kind == 7 || kind == 8 || kind == 9 || kind == 12;
    }

    /**
     * Kind 5 is the only kind routed to PolarPlane, which casts the item to Endpoints2.
     */
    public static boolean isImageKind(int kind) {
        return kind == 5;
    }

    public static boolean isFrameKind(int kind) {
        return kind == 13 || kind == 14;
    }

    /** 按组件类型创建对应的 PlaybackEngine（缓存查找 → 新建 → 缓存） */
    public final PlaybackEngine getNode(Item2 item) throws Exception {
        // The kind checks run in a fixed order, so a text, image or frame kind wins even when
        // isLinear() is true. Remaining linear items get Chart3dView and everything else gets a
        // CartesianAxis. Every node is built with the current contentRect and the page style's
        // fixed-style flag.
        long key = keyOf(item);
        PlaybackEngine cached = CacheUtil.lookup(this.nodeCache, key);
        if (cached != null) {
            return cached;
        } else {
            PlaybackEngine node;
            if (isTextKind(item.getChartType())) {
                // LayoutPlane is built from the document and the bounds size bits; it does not
                // receive the item.
                node = new LayoutPlane(this.context, this.renderState, this.contentRect, this.bounds.getSizeBits(), this.pageStyle.hasFixedStyle());
            } else if (isImageKind(item.getChartType())) {
                node = new PolarPlane((Endpoints2) item, this.renderState, this.contentRect, this.pageStyle.hasFixedStyle());
            } else if (isFrameKind(item.getChartType())) {
                node = new CircleLayout(this.context, item, this.renderState, this.contentRect, this.pageStyle.hasFixedStyle());
            } else if (item.isLinear()) {
                node = new Chart3dView(this.context, item, this.renderState, this.contentRect, this.pageStyle.hasFixedStyle());
            } else {
                node = new CartesianAxis(this.context, item, this.renderState, this.contentRect, this.pageStyle.hasFixedStyle());
            }

            this.nodeCache.put(key, node);
            return node;
        }
    }

    /**
     * 布局流程：
     * 1. 调整内容区域（固定样式且无父宿主时加宽；pageStyle.isTypeFourteen() 时按 CircleLayout 的偏移调整）
     * 2. 委托 pageStyle 布局所有子项
     * 3. 固定样式时为普通子项预建 CartesianAxis：有额外间距则左移内容区域并清空缓存，否则缓存该节点
     * 4. 遍历有系列的子项，计算四周边距并设置到所有缓存节点
     * 5. 创建背景路径并添加到渲染树
     * 6. 遍历有系列的子项，执行各节点的布局与渲染
     * 7. 按槽位顺序将非空图层添加到 renderState
     * 8. 设置平移矩阵，返回渲染状态
     */
    public final GraphicsState6 layout() throws Exception {
        GraphicsState6 result = new GraphicsState6();
        // The result group is pushed first, so the background, node output and slot layers all
        // land inside it. The last popAndMerge before return is its matching pop.
        this.renderState.pushAndAdd(result);
        Rect2 area = this.contentRect;
        // Fixed-style blocks without a parent host widen only the area passed to layoutChildren,
        // by twice the helper's default spacing, and use the full bounds height. For example,
        // width 400 and spacing 10 give 420; contentRect is unchanged.
        if (this.pageStyle.hasFixedStyle() && this.context.getParentHost() == null) {
            float width = this.contentRect.getWidth() + this.renderState.getHelper().defaultSpacing * 2.0F;
            area = new Rect2(area.getX(), area.getY(), width, this.bounds.getHeight());
        } else if (this.pageStyle.isTypeFourteen()) {
            area = Rect2.inflate(area, 0.0F, -CircleLayout.computeOffset(area.getWidth(), area.getHeight()));
        }

        // Children are laid out before any node below is created or measured.
        this.pageStyle.layoutChildren(area, this.renderState);
        if (this.pageStyle.hasFixedStyle()) {
            Iterator children = this.pageStyle.getChildren().iterator();

            while (children.hasNext()) {
                Item2 item = (Item2) children.next();
                if (!item.isLinear()) {
                    int kind = item.getChartType();
                    if (!isTextKind(kind) && !isImageKind(kind) && !isFrameKind(kind)) {
                        CartesianAxis axis = new CartesianAxis(this.context, item, this.renderState, this.contentRect, this.pageStyle.hasFixedStyle());
                        float spacing = axis.getExtraSpacing();
                        if (spacing > 0.0F) {
                            // Nodes cached so far were built with the old contentRect, so the
                            // cache is emptied and getNode rebuilds them against the shifted
                            // rectangle. This probe is not kept. Each item with positive spacing
                            // shifts x again.
                            this.nodeCache.clear();
                            this.contentRect = new Rect2(this.contentRect.getX() - spacing, this.contentRect.getY(), this.contentRect.getWidth(), this.contentRect.getHeight());
                        } else {
                            // Keeping the probe lets getNode reuse it instead of building a second
                            // CartesianAxis for the same key.
                            long key = keyOf(item);
                            this.nodeCache.put(key, axis);
                        }
                    }
                }
            }
        }

        Iterator measured = this.pageStyle.getChildren().iterator();

        while (measured.hasNext()) {
            Item2 item = (Item2) measured.next();
            // Items with no series are skipped here and again in the render loop, so they get no
            // node, add no margin and draw nothing.
            if (item.getSeries().size() != 0) {
                PlaybackEngine node = this.getNode(item);
                // Example: nodes reporting left margins 30 and 12 leave leftExtent at 30.
                this.leftExtent = Math.max(this.leftExtent, node.getStart());
                this.rightExtent = Math.max(this.rightExtent, node.getSpeed());
                this.topExtent = Math.max(this.topExtent, node.getAlpha());
                this.bottomExtent = Math.max(this.bottomExtent, node.getVolume());
            }
        }

        Iterator<Map.Entry<Long, PlaybackEngine>> entries = this.nodeCache.entrySet().iterator();

        while (entries.hasNext()) {
            Map.Entry<Long, PlaybackEngine> entry = entries.next();
            // Every cached node receives the same four margins. This loop must follow the
            // measuring loop, because getNode there may add nodes to the cache.
            entry.getValue().setClip(this.leftExtent, this.rightExtent, this.topExtent, this.bottomExtent);
        }

        AbstractRenderer renderer;
        // A single text-kind child uses the page store, a hosted block uses the pattern factory,
        // and any other block uses the shape factory.
        if (this.pageStyle.getChildren().size() == 1 && isTextKind(this.pageStyle.getChildren().get(0).getChartType())) {
            renderer = this.renderState.getHelper().getPageStore();
        } else if (this.context.getParentHost() != null) {
            renderer = this.renderState.getHelper().getPatternFactory();
        } else {
            renderer = this.renderState.getHelper().getShapeFactory();
        }

        // Hosted blocks fill the whole content area from the origin. Otherwise the rectangle is
        // inset by the margins: content 400x300 with left 30, right 10, top 20 and bottom 40 gives
        // (30, 20, 360, 240).
        PathNode background = PathNode.ofRect(this.context.getParentHost() != null ? new Rect2(0.0F, 0.0F, this.contentRect.getWidth(), this.contentRect.getHeight()) : new Rect2(this.leftExtent, this.topExtent, this.contentRect.getWidth() - (this.leftExtent + this.rightExtent), this.contentRect.getHeight() - (this.topExtent + this.bottomExtent)));
        PointFactory.applyCellStyle(background, this.pageStyle.getPathCache(), null, renderer, 1);
        // The background is added to the result group before any node output.
        this.renderState.peekTop().add(background);
        Iterator rendered = this.pageStyle.getChildren().iterator();

        while (rendered.hasNext()) {
            Item2 item = (Item2) rendered.next();
            if (item.getSeries().size() != 0) {
                PlaybackEngine node = this.getNode(item);
                // Within one iteration each node is prepared, started, passed to renderAxes and
                // then released, in that order.
                node.prepare();
                node.start();
                // The first node that renders sets the viewport later used to clip slot layers;
                // later nodes do not replace it.
                if (this.renderState.getMode().isEmpty()) {
                    this.renderState.setMode(node.getViewport());
                }

                item.renderAxes(node, this.renderState);
                item.refresh();
                node.release();
            }
        }

        // A second group collects the slot layers. The first popAndMerge below merges it back, and
        // the second merges the result group.
        GraphicsState6 layers = new GraphicsState6();
        this.renderState.pushAndAdd(layers);

        // Slots are visited in index order, which fixes the order in which layers are added. Null
        // and childless slots are skipped.
        for (int slot = 0; slot < this.renderState.getSlots().length; ++slot) {
            GraphicsState6 layer = this.renderState.getSlots()[slot];
            if (layer != null && layer.childCount() > 0) {
                // 这些槽位的图层按当前区域裁剪
                boolean clipped = false;
                // The listed slots set the flag and fall through to the shared code. So every
                // non-empty layer is added, but only those slots get the viewport path; slot 0 and
                // indices above 24 take the default branch unclipped.
                switch(slot) {
                    case 1:
                    case 2:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 14:
                    case 17:
                    case 18:
                    case 19:
                    case 24:
                        clipped = true;
                    case 3:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 15:
                    case 16:
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    default:
                        // No clipping happens when no node set a viewport.
                        if (clipped && !this.renderState.getMode().isEmpty()) {
                            layer.setPath(PathNode.ofRect(this.renderState.getMode()));
                        }

                        this.renderState.peekTop().add(layer);
                }
            }
        }

        this.renderState.popAndMerge();
        // The translation moves all output to the contentRect origin, including any left shift
        // made while probing axes.
        result.setTransform(new AffineTransform());
        result.getTransform().translate(this.contentRect.getX(), this.contentRect.getY());
        this.renderState.popAndMerge();
        return result;
    }

    /**
     * Returns the content area as adjusted by the last layout() call.
     */
    public final Rect2 getContentRect() {
        return this.contentRect;
    }
}
