/*
 * A document node of type 11 holding an index, a name, a length, a depth and a flags word. The
 * flags word packs two 7-bit fields plus a marker bit that is set whenever either field is
 * written. Its deprecated CursorState and Counter members map onto the same fields. setPosition
 * writes index and getLength reads index. getCount and setValue read and write depth. getPosition
 * always returns -1, and setLength ignores its argument.
 */
package app.layout;

public final class ElementNode extends Node5 implements CursorState, Counter {
    public int index;
    public String name;
    public int length;
    public int depth;
    public int flags;

    public ElementNode(Document3 owner) {
        // The index comes from the owner's next mark id.
        this(owner, owner.nextMarkId());
    }

    public ElementNode(Document3 owner, int index) {
        super(owner);
        this.index = index;
        // Depth starts at 2 in every constructor.
        this.depth = 2;
    }

    public ElementNode(Document3 owner, int index, String name, int length) {
        this(owner, index, name, length, 0);
    }

    public ElementNode(Document3 owner, int index, String name, int length, int flags) {
        super(owner);
        this.index = index;
        this.name = name;
        this.length = length;
        this.flags = flags;
        this.depth = 2;
    }

    @Override
    public final int getNodeType() {
        return 11;
    }

    public final int getLength2() {
        return length;
    }

    @Override
    public final boolean accept(DocumentVisitor visitor) throws Exception {
        return Node5.isVisitContinue(visitor.visitElementNode(this));
    }

    public final int getFlags() {
        return flags;
    }

    public final int getIndex() {
        return index;
    }

    public final String getName() {
        return name;
    }

    public final void setLength2(int length) {
        this.length = length;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final void setName(String name) {
        this.name = name;
    }

    /**
     * Stores the low 7 bits of hi in bits 8-14 and sets the marker bit 0x8000. For example, hi
     * 0x85 is stored as 0x0500, and getHighBits then returns 5.
     */
    public final void setHighBits(int hi) {
        this.flags = (this.flags & ~0x7f00) | ((hi & 0x7f) << 8);
        this.flags = this.flags | 0x8000;
    }

    /**
     * Stores the low 7 bits of lo in bits 0-6 and also sets 0x8000. For example, lo 200 (0xC8)
     * keeps 0x48, which is 72.
     */
    public final void setLowBits(int lo) {
        this.flags = (this.flags & ~0x7f) | (lo & 0x7f);
        this.flags = this.flags | 0x8000;
    }

    public final void setDepth(int depth) {
        this.depth = depth;
    }

    /**
     * True after either setter has run, or when the constructor's flags already had bit 0x8000.
     */
    public final boolean isMarked() {
        return (this.flags & 0x8000) == 0x8000;
    }

    public final int getHighBits() {
        return (this.flags & 0x7f00) >> 8;
    }

    public final int getLowBits() {
        return this.flags & 0x7f;
    }

    @Override
    @Deprecated
    public final void setPosition(int position) {
        this.index = position;
    }

    @Override
    @Deprecated
    public final int getPosition() {
        return -1;
    }

    @Override
    @Deprecated
    public final int getCount() {
        return depth;
    }

    @Override
    @Deprecated
    public final void setLength(int length) {
    }

    @Override
    @Deprecated
    public final int getLength() {
        return this.getIndex();
    }

    @Override
    @Deprecated
    public final void setValue(int value) {
        this.depth = value;
    }
}
