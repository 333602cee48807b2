/*
 * Wraps one int of bit flags, tested through BitUtil.anyBitsSet and changed through
 * BitUtil.setBits. Each numbered setter setFlagN targets mask 1 << N (setFlag0 is 1, setFlag15 is
 * 32768), as do isFlag7 and isFlag9 through isFlag15. isFlag1, isFlag2, isFlag4, isFlag8, isFlag32
 * and isFlag64 instead test the mask equal to the number in their name.
 */
package app.layout;

import app.core.BitUtil;

public final class FlagSet {
    public int flags;

    public boolean isFlag64() {
        return BitUtil.anyBitsSet(this.flags, 64);
    }

    public boolean isFlag32() {
        return BitUtil.anyBitsSet(this.flags, 32);
    }

    public boolean isFlag8() {
        return BitUtil.anyBitsSet(this.flags, 8);
    }

    /**
     * Accepts any mask, so several bits can be changed in one call; the numbered setters are
     * one-bit shorthands for it.
     */
    public void setFlag(int mask, boolean value) {
        this.flags = BitUtil.setBits(this.flags, mask, value);
    }

    public boolean isFlag(int mask) {
        return BitUtil.anyBitsSet(this.flags, mask);
    }

    /**
     * Replaces the whole word at once, dropping the default bits set by the no-argument
     * constructor.
     */
    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setFlag15(boolean value) {
        this.setFlag(32768, value);
    }

    public void setFlag14(boolean value) {
        this.setFlag(16384, value);
    }

    public void setFlag13(boolean value) {
        this.setFlag(8192, value);
    }

    public void setFlag12(boolean value) {
        this.setFlag(4096, value);
    }

    public void setFlag11(boolean value) {
        this.setFlag(2048, value);
    }

    public void setFlag10(boolean value) {
        this.setFlag(1024, value);
    }

    public void setFlag9(boolean value) {
        this.setFlag(512, value);
    }

    public void setFlag7(boolean value) {
        this.setFlag(128, value);
    }

    public void setFlag6(boolean value) {
        this.setFlag(64, value);
    }

    public void setFlag5(boolean value) {
        this.setFlag(32, value);
    }

    public void setFlag3(boolean value) {
        this.setFlag(8, value);
    }

    public void setFlag2(boolean value) {
        this.setFlag(4, value);
    }

    public void setFlag1(boolean value) {
        this.setFlag(2, value);
    }

    public void setFlag0(boolean value) {
        this.setFlag(1, value);
    }

    public boolean isFlag4() {
        return BitUtil.anyBitsSet(this.flags, 4);
    }

    public boolean isFlag2() {
        return BitUtil.anyBitsSet(this.flags, 2);
    }

    public boolean isFlag1() {
        return BitUtil.anyBitsSet(this.flags, 1);
    }

    public int getFlags() {
        return this.flags;
    }

    public boolean isFlag15() {
        return BitUtil.anyBitsSet(this.flags, 32768);
    }

    public boolean isFlag14() {
        return BitUtil.anyBitsSet(this.flags, 16384);
    }

    public boolean isFlag13() {
        return BitUtil.anyBitsSet(this.flags, 8192);
    }

    public boolean isFlag12() {
        return BitUtil.anyBitsSet(this.flags, 4096);
    }

    public boolean isFlag11() {
        return BitUtil.anyBitsSet(this.flags, 2048);
    }

    public boolean isFlag10() {
        return BitUtil.anyBitsSet(this.flags, 1024);
    }

    public boolean isFlag9() {
        return BitUtil.anyBitsSet(this.flags, 512);
    }

    public boolean isFlag7() {
        return BitUtil.anyBitsSet(this.flags, 128);
    }

    public FlagSet() {
        // 20516 is 16384 + 4096 + 32 + 4, so on a new set only isFlag4, isFlag32, isFlag12 and
        // isFlag14 return true among the getters.
        this.flags = 20516;
    }

    public FlagSet(int flags) {
        this.flags = flags;
    }
}
