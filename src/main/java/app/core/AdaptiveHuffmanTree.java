/*
 * Builds a binary code tree over `length` symbols, then writes or reads a variable-length bit code
 * per symbol and reshapes the tree after each one. Nodes live in an array indexed heap-style, so
 * the children of node i are 2i and 2i+1 and leaves sit at indices length..2*length-1. encode
 * walks from a leaf up to the root to build the code, while decode walks from the root down,
 * following the bits it reads. Both then call update, so an encoder and a decoder built with the
 * same length and fed the same symbols keep identical trees.
 */
package app.core;

/***
 * 自适应 Huffman 树。
 * <p>维护叶子节点映射与按序号存储的节点数组；每次编码或解码后递增沿途节点的权重，必要时交换节点以保持权重顺序。</p>
 *
 * 字段：
 * <ul>
 *     <li>{@link #coder}：读写比特所用的编码/解码器</li>
 *     <li>{@link #leaves}：符号到叶子节点的映射，<I>用于编码查找</I>。</li>
 *     <li>{@link #nodes}：所有节点的按序号存储（下标 0 不使用），<I>用于树更新阶段的交换节点与权重比较</I>。</li>
 *     <li>{@link #root}：树根节点。</li>
 * </ul>
 *
 * <p>空间消耗：节点数组长度为 2 * 叶子节点数，另需一个叶子映射表。</p>
 */
public final class AdaptiveHuffmanTree
{
    public IntMap<TreeNode3> leaves = new IntMap<>();
    public BitWriter3 coder;
    public TreeNode3[] nodes;
    public TreeNode3 root;

    /***
     * 构造自适应 Huffman 树。
     *
     * @param length 叶子节点数量（可表示的符号数量）
     * @param coder 编码/解码器
     */
    public AdaptiveHuffmanTree(final int length, BitWriter3 coder)
    {
        super();

        this.coder = coder;
        // Size 2*length gives indices 1..2*length-1 and leaves index 0 null; for length 4 that is
        // internal nodes 1..3 and leaves 4..7.
        this.nodes = new TreeNode3[2*length];
        for(int i=1, n=nodes.length; i<n; i++)
        {
            TreeNode3 tn = new TreeNode3();
            tn.rowIndex = i;
            nodes[i] = tn;
        }

        for(int i=1, n=nodes.length; i<n; i++)
        {
            TreeNode3 parent = nodes[i];
            if(i > 1) parent.parent = nodes[i/2];

            if(i < length)
            {
                TreeNode3 left = nodes[2*i], right = nodes[2*i+1];
                parent.left = left;
                parent.right = right;
            }

            // Indices from length upward become leaves, and depth is reused to hold the symbol, so
            // in a length-4 tree leaf 7 is symbol 3; each leaf starts at weight 1.
            if(i >= length)
            {
                parent.depth = i-length;
                parent.weight = 1;
                leaves.put(parent.depth, parent);
            }
        }

        root = nodes[1];
        root.updateWeight();
    }

    /***
     * 查询符号在当前树中的路径长度。
     *
     * @param symbol 符号索引
     * @return 路径长度乘以 65536
     */
    public final int pathLength(int symbol)
    {
        // Counts edges from leaf to root; the product is that count shifted left 16 bits, e.g. 2
        // edges give 131072.
        TreeNode3 leaf = leaves.get(symbol);
        int bitLength = 0;


        while(leaf != root)
        {
            bitLength++;
            leaf = leaf.parent;
        }

        return bitLength * 65536;
    }

    /***
     * 对指定符号进行 Huffman 编码输出，并更新树权重。
     *
     * @param symbol 符号索引
     * @throws Exception 写位失败或其他 I/O 错误
     */
    public final void encode(int symbol)
    throws Exception
    {
        TreeNode3 current = leaves.get(symbol);
        int bits = 0, bit = 1, length = 0;

        // 自叶子向根收集路径比特，右孩子记为 1
        while(current != root)
        {
            TreeNode3 parent = current.parent;
            bits = BitUtil.setBits(bits,bit, parent.right == current);

            // The mask doubles per level, so the choice made just above the leaf ends up in the
            // lowest bit and the choice at the root in bit length-1.
            bit = bit << 1;
            length++;
            current = parent;
        }

        ((Encoder)coder).writeBits(bits, length);

        // Updating only after the bits are written keeps this code equal to the one a decoder
        // sees, since it also updates after reading.
        update(symbol);
    }

    /***
     * 从比特流解码出下一个符号，并更新树权重。
     *
     * <p>从根开始按读到的比特遍历树节点，直到到达叶子。</p>
     *
     * @return 符号索引
     * @throws Exception 读取失败或非法状态
     */
    public final int decode()
    throws Exception
    {
        TreeNode3 tn = root;
        BitReader decoder = (BitReader)coder;
        while(!tn.isLeaf())
        {
            if(decoder.readBit()) tn = tn.right;
            else tn = tn.left;
        }

        int i = tn.depth;
        update(i);

        return i;
    }

    /***
     * 更新符号及其祖先节点的权重统计。
     *
     * <p>节点权重自增后，若前一序号节点的权重原本与之相等，
     * 则与权重不小于它的节点之后的首个节点交换位置，并同步行索引与父子关系。</p>
     *
     * @param symbol 符号索引
     */
    public void update(int symbol)
    {
        TreeNode3 current = leaves.get(symbol);

        while(true)
        {
            long weight = ++current.weight;
            if(current == root) return;

            // A swap is considered only when the previous index held exactly the weight this node
            // had before the increment.
            if(nodes[current.rowIndex - 1].weight == weight - 1)
            {
                int target = current.rowIndex - 1;
                // Moves toward lower indices past each node lighter than the new weight; with
                // weight-1 leaves at 4..7 and node 3 at weight 2, a hit on 7 passes 6 and 5 and
                // stops at 4.
                while(nodes[target - 1].weight < current.weight)
                    target--;

                int rowIndex = current.rowIndex;
                TreeNode3 node = nodes[rowIndex];
                TreeNode3 swap = nodes[target];

                nodes[rowIndex] = swap;
                nodes[target] = node;
                nodes[rowIndex].rowIndex = rowIndex;
                nodes[target].rowIndex = target;

                // Both parents are read before relinking because the setLeft/setRight calls change
                // which node each child slot holds.
                TreeNode3 parent = node.parent, dst = swap.parent;
                if(parent.left == node) parent.setLeft(swap);
                else parent.setRight(swap);
                if(dst.left == swap) dst.setLeft(node);
                else dst.setRight(node);
            }

            current = current.parent;
        }
    }
}
