package app.layout;

/**
 * Represents frame tree element (MS Office Drawing related).
 */
public final class FrameTree extends ContainerRecord {

	/**
	 * The depth.
	 */
	public int depth;

	/**
	 * Creates new instance of frame tree.
	 */
	public FrameTree() {
		// Use create to build the standard set of child records.
		super(61442);
	}

	/**
	 * Creates new frame tree.
	 * 
	 * @param dg
	 *            the dg.
	 * @return the frame tree.
	 */
	public static FrameTree create(int dg) {

		FrameTree r = new FrameTree();
		r.depth = dg;

		// The ShapeRecord2 is added before the root; getFirstChild and getSecondChild look
		// children up by class, not by position.
		OfficeArtRecord grgt = new ShapeRecord2();
		r.getChildren().addRecord(grgt);
		// The instance is dg + 1, e.g. 2 for dg 1.
		grgt.getHeader().setInstance(dg + 1);

		// Create root node.
		ContainerRecord root = new ContentRoot();
		r.getChildren().addRecord(root);

		ContainerRecord srsp = new OfficeArtContainer();
		root.getChildren().addRecord(srsp);

		BoundsRecord grs = new BoundsRecord();
		srsp.getChildren().addRecord(grs);

		// The initial shape record in the root container has shape id 0 and record index 0.
		ShapeRecord srs = new ShapeRecord();
		srs.setShapeId(0);
		srs.setRecordIndex(0);
		srs.setEnabled(true);
		srs.enableEdge();
		srsp.getChildren().addRecord(srs);
		return r;
	}

    /**
     * Sets depth.
     * 
     *  @param value
     *               the new depth.
     *  
     *
     */
public final void setDepth(int value) {
        this.depth = value;
    }
    /**
     * Gets first child.
     * 
     *  @return the first child.
     *  
     *
     */
public final ContentRoot getFirstChild() {
        return (ContentRoot) findChild(ContentRoot.class);
    }
    /**
     * Gets depth.
     * 
     *  @return the depth.
     *  
     *
     */
public final int getDepth() {
        return depth;
    }
    /**
     * Gets second child.
     * 
     *  @return the second child.
     *  
     *
     */
public final ShapeRecord2 getSecondChild() {
        return (ShapeRecord2) findChild(ShapeRecord2.class);
    }

    /**
     * Updates data in the object.
     *
     */
public final void update() {
        // Adds to the counts already held in the record; nothing is reset, so repeated calls keep
        // increasing the shape count.
        FrameTree.accumulate(this, getSecondChild());
    }

	public static void accumulate(ContainerRecord c, ShapeRecord2 grgt) {

		for (int i = 0; i < c.getChildren().getCount(); i++) {
			OfficeArtRecord r = c.getChildren().getRecord(i);
			if (r instanceof ShapeRecord) {
				ShapeRecord s = (ShapeRecord) r;
				// Shapes that are neither outlined nor closed are counted; spidLast takes the
				// highest id of any shape that is not outlined.
				if (!s.isOutlined() && !s.isClosed()) {
					grgt.setShapeCount(grgt.getShapeCount() + 1);
				}
				if (!s.isOutlined()) {
					grgt.setSpidLast(Math.max(grgt.getSpidLast(), (s.getShapeId())));
				}
			}
			// Any container, including the root, is searched recursively.
			if (r instanceof ContainerRecord) {
				FrameTree.accumulate(((ContainerRecord) r), grgt);
			}
		}
	}
}
