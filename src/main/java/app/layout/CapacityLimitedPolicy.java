package app.layout;

/**
 * Feeds content into the current shape data's tail, starting a new saved segment once the last
 * snake holds capacity children. If the tail cannot take the content, the shape data is replaced
 * by a scaled copy and the content is added again.
 */
public final class CapacityLimitedPolicy extends ShapeBase3 {


    public int capacity;


    public CapacityLimitedPolicy(long index, int width, int height, float z, int capacity) {
        super(index, width, height, z);
        this.capacity = capacity;
    }


    @Override
    public void render(SpacingMetrics content) {
        // Saving happens before the extend, so the content being added opens the new segment; for
        // example, capacity 3 with 3 children saves first.
        if (this.getShapeData().getLastSnake().getChildren().size() >= this.capacity) {
            this.getShapeData().saveCurrent();
        }
        if (this.getShapeData().extendTail(content)) {
            return;
        }
        // Only reached when extendTail failed: the distance to the tail becomes the scale of a
        // replacement copy, and the result of the second extend is not checked.
        float contentHeight = this.getShapeData().distanceToTail(content);
        this.setShapeData(this.getShapeData().copyWithScale(contentHeight));
        this.getShapeData().extendTail(content);
    }


    @Override
    public boolean isValid() {
        return (true);
    }


}
