/*
 * Node matcher that accepts nodes by type: either a single type, where 0 accepts every node, or
 * any type in an array. init runs from both constructors and records whether all requested types
 * pass NodeUtils2.isNonSentinelType; isReady reports that result.
 */
package app.layout;

public class TypeFilter extends TextMatcher {
    public boolean matchesAll;
    public int type = 0;
    public int[] types;

    public TypeFilter(int t) {
        this.type = t;
        init();
    }

    public TypeFilter(int[] t) {
        this.types = t;
        init();
    }

    @Override
    public boolean accepts(Node5 c) throws Exception {
        if (this.types != null) {
            // With an array, the single type is ignored, and an empty array accepts nothing.
            for (int t : this.types) {
                if (c.getNodeType() == t) {
                    return true;
                }
            }
            return false;
        }
        return c.getNodeType() == this.type || this.type == 0;
    }

    public final void init() {
        // An empty array falls through to the single-type check, where the type is still 0.
        if (this.types != null && this.types.length > 0) {
            for (int i = 0; i < this.types.length; i++) {
                if (!NodeUtils2.isNonSentinelType(this.types[i])) {
                    this.matchesAll = false;
                    return;
                }
            }
            this.matchesAll = true;
            return;
        }
        this.matchesAll = NodeUtils2.isNonSentinelType(this.type);
    }

    @Override
    public final boolean isReady() {
        return this.matchesAll;
    }
}
