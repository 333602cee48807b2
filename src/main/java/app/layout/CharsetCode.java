/*
 * Converts one integer code into a type and value pair, and back again through toLegacyCode. Codes
 * 0, 1 and 2 map to types 1, 2 and 3 with value 0. Codes 3 to 132 map to type 4 with value n - 3.
 * All other codes, negatives included, map to type 5 with value n - 256.
 */
package app.layout;

public final class CharsetCode {

    public int type;
    public int value;

    public CharsetCode() {
        // Type 0 is outside the mapped types, so toLegacyCode returns the stored value itself,
        // here 0.
        this(0, 0);
    }

    public CharsetCode(int type, int value) {
        this.type = type;
        this.value = value;
    }

    public CharsetCode(int n) {
        int type = 0;
        value = 0;
        switch (n) {
            case 0:
                type = 1;
                break;
            case 1:
                type = 2;
                break;
            case 2:
                type = 3;
                break;
            default:
                // For example, n = 10 gives type 4 with value 7, and n = 300 gives type 5 with
                // value 44. n = 133 gives type 5 with value -123, and toLegacyCode adds 256 to get
                // 133 back.
                if (n >= 3 && n <= 132) {
                    type = 4;
                    value = n - 3;
                    break;
                } else {
                    type = 5;
                    value = n - 256;
                    break;
                }
        }

        this.type = type;
    }

    public final int getType() {
        return type;
    }

    public final int getValue() {
        return value;
    }

    public final int toLegacyCode() {
        int value;
        int type = this.type;
        switch (type) {
            case 1:
                value = 0;
                break;
            case 2:
                value = 1;
                break;
            case 3:
                value = 2;
                break;
            case 4:
                value = this.value + 3;
                break;
            default:
                switch (type) {
                    case 5:
                        value = this.value + 256;
                        break;
                    // Types outside 1 to 5, which only the two-argument constructor can set,
                    // return the stored value unchanged.
                    default:
                        value = this.value;
                        break;
                }
        }
        return value;
    }
}
