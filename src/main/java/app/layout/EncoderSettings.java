/*
 * Holds a settings record as plain int fields, one featureFlags bit set and five sub-objects, with
 * defaults read once from StyleProperties2 in the static block and copied into every new instance
 * by the constructor. Each setter calls ensureMutable before it writes; getters do not, and the
 * sub-object getters fill a null field with a fresh object bound to source. equals and mixFields
 * cover the same fields, which ensureInterned relies on when it returns an equal instance already
 * held in the source's fontCache instead of its argument. copyOf builds a new instance field by
 * field, and resolveValues and resolveLimits reset fields whose stored form depends on another
 * field.
 */
package app.layout;

import app.core.CacheUtil;
import app.core.DictionaryUtil;
import app.core.ObjectUtils;
import java.util.Objects;

/**
 * Typed access to a set of style properties. Defaults are read from
 * {@link StyleProperties2}; instances are shared through {@link #ensureInterned}.
 */
public final class EncoderSettings extends HashedValue {
    /**
     * Bits of featureFlags that the constructor sets from the default booleans, each read by the
     * getter testing the same value (isLookaheadEnabled tests 0x1000, isHdrEnabled 0x2000).
     * Setters pass literal masks, and the getter reading a mask is not always the like-named one:
     * setFastMode writes 0x80, which isDeblockEnabled reads, so match by mask value, not by name.
     */
    private static final int FLAG_LOOKAHEAD = 0x1000;
    private static final int FLAG_HDR = 0x2000;
    private static final int FLAG_EXTRA = 0x10000;
    private static final int FLAG_TWO_PASS = 0x2;
    private static final int FLAG_SEARCH = 0x4;
    private static final int FLAG_REFINE = 0x8;
    private static final int FLAG_WEIGHT = 0x10;
    private static final int FLAG_MATRIX = 0x20;
    private static final int FLAG_FAST = 0x40;
    private static final int FLAG_DEBLOCK = 0x80;

    /**
     * Starts as the shared defaultRateParams; getRateParams replaces a null here with a new
     * SpacingFormat bound to this instance's source.
     */
    public SpacingFormat rateParams;
    public int blockSize;
    public int searchRange;
    public int motionLevel;
    public int subpelMode;
    public int refineFlags;
    public int bitrateLimit;
    public int keyInterval;
    /**
     * -1 means no override, and getQualityLevel then falls back to qualityLevel; setQualityLevel
     * and resolveValues store -1 whenever the override equals qualityLevel, so each effective
     * level has one stored form for equals and mixFields.
     */
    public int qualityOverride;
    /**
     * Both start at -1; minQp is written by setMotionLevel and maxQp by setSearchRange, and
     * resolveLimits sets them back to -1.
     */
    public int minQp;
    public int maxQp;
    public int sliceCount;
    public CellSpan codecParams;
    public int threadCount;
    public int passIndex;
    public BorderSet3 matrixParams;
    public int qualityLevel;
    public TextStyle3 weightParams;
    /**
     * Created without a source in the static block; the constructor assigns these same objects to
     * every new instance, so its sub-object fields start out referring to one shared set until a
     * setter replaces them.
     */
    public static CellStyle defaultAdaptiveParams;
    public CellStyle adaptiveParams;
    public static CellSpan defaultCodecParams;
    public static BorderSet3 defaultMatrixParams;
    public static SpacingFormat defaultRateParams;
    public static TextStyle3 defaultWeightParams;
    /**
     * Returned by getMaxQp and written by setMaxQp; starts at defaultTuneFlags.
     */
    public int tuneFlags;
    public int lookahead;
    /**
     * Read by the is getters, written through setFlagBit, and built by the constructor from the
     * default booleans.
     */
    public int featureFlags;
    public int deblockMode;
    /**
     * The HTML division the paragraph came from (paragraph key 1585; 0 is none), which spacing
     * collapse compares (LayoutHelper).
     */
    public int groupId;
    /**
     * Merged-paragraph bookkeeping of TreeEditor: the mode (0 keeps each paragraph on its own),
     * the paragraph's item index, and the first and last item index a merged root covers (-1 for
     * none).
     */
    public int numberingMode;
    public int itemIndex;
    /**
     * -1 marks no merged range; the constructor leaves numberingMode and itemIndex at 0.
     */
    public int firstItemIndex = -1;
    public int lastItemIndex = -1;

    /**
     * Filled once by the static block and read by the constructor, so changing one later only
     * affects instances constructed afterwards.
     */
    public static boolean defaultSearchEnabled;
    public static int defaultBlockSize;
    public static boolean defaultMatrixEnabled;
    public static boolean defaultRefineEnabled;
    public static boolean defaultWeightEnabled;
    public static boolean defaultTuneEnabled;
    public static boolean defaultLookaheadEnabled;
    public static boolean defaultPsyEnabled;
    public static boolean defaultExtraEnabled;
    public static boolean defaultTwoPass;
    public static int defaultKeyInterval;
    public static int defaultThreadCount;
    public static int defaultLookahead;
    public static int defaultQualityLevel;
    public static int defaultWeightBoost;
    public static int defaultMotionLevel;
    public static boolean defaultFastMode;
    public static boolean defaultRateControl;
    public static int defaultTuneFlags;
    public static int defaultSliceCount;
    public static int defaultSearchRange;
    public static int defaultDeblockMode;
    public static boolean defaultDeblockEnabled;
    public static boolean defaultCompactMode;
    public static int defaultSubpelMode;
    public static int defaultRefineFlags;

    /**
     * Sets or clears 0x80000, the bit isBlockAdaptive reads; the constructor never sets it.
     */
    public final void setRefineEnabled(boolean enabled) {
        this.ensureMutable();
        this.setFlagBit(enabled, 0x80000);
    }

    /**
     * Returns maxQp, which setSearchRange writes and resolveLimits resets.
     */
    public final int getMaxQpLimit() {
        return this.maxQp;
    }

    /**
     * Writes 512 (0x200), the bit isRateControl reads.
     */
    public final void setCompactMode(boolean enabled) {
        this.ensureMutable();
        this.setFlagBit(enabled, 512);
    }

    public final int getMinQp() {
        return this.minQp;
    }

    /**
     * Writes threadCount, read by getThreadCount; copyOf depends on each setter's actual target
     * field.
     */
    public final void setSliceCount(int value) {
        this.ensureMutable();
        this.threadCount = value;
    }

    /**
     * With qualityLevel 3 and qualityOverride -1 this returns 3; with an override of 5 it returns
     * 5.
     */
    public final int getQualityLevel() {
        return this.qualityOverride == -1 ? this.qualityLevel : this.qualityOverride;
    }

    /**
     * Writes passIndex, read by getPassIndex.
     */
    public final void setBlockSize(int value) {
        this.ensureMutable();
        this.passIndex = value;
    }

    public final int getMaxQualityLevel() {
        return this.qualityLevel;
    }

    /**
     * Reads 0x40, the bit setMatrixFlag writes.
     */
    public final boolean isFastMode() {
        return (this.featureFlags & 0x40) != 0;
    }

    /**
     * Writes maxQp, returned by getMaxQpLimit.
     */
    public final void setSearchRange(int value) {
        this.ensureMutable();
        this.maxQp = value;
    }

    public final boolean isMatrixEnabled() {
        return (this.featureFlags & 0x20) != 0;
    }

    /**
     * Writes minQp, returned by getMinQp.
     */
    public final void setMotionLevel(int value) {
        this.ensureMutable();
        this.minQp = value;
    }

    public final boolean isWeightEnabled() {
        return (this.featureFlags & 0x10) != 0;
    }

    /**
     * Compares against the current base, so set the base first when changing both: with base 3, a
     * value of 5 stores 5 and a value of 3 stores -1. A value of -1 also means no override.
     */
    public final void setQualityLevel(int value) {
        this.ensureMutable();
        this.qualityOverride = value == this.qualityLevel ? -1 : value;
    }

    /**
     * Leaves qualityOverride untouched, so an override that now equals the base stays stored until
     * resolveValues runs.
     */
    public final void setMaxQualityLevel(int value) {
        this.ensureMutable();
        this.qualityLevel = value;
    }

    /**
     * Fills a null field without ensureMutable, so this getter, and equals and mixFields that call
     * it, can write to the instance.
     */
    public final BorderSet3 getMatrixParams() {
        if (this.matrixParams == null) {
            this.matrixParams = new BorderSet3(source);
        }

        return this.matrixParams;
    }

    public final void setDeblockMode(int value) {
        this.ensureMutable();
        this.deblockMode = value;
    }

    public final CellStyle getAdaptiveParams() {
        if (this.adaptiveParams == null) {
            this.adaptiveParams = new CellStyle(source);
        }

        return this.adaptiveParams;
    }

    public final void setLookahead(int value) {
        this.ensureMutable();
        this.lookahead = value;
    }

    /**
     * Reads 8, the bit setSearchFlag writes.
     */
    public final boolean isRefineEnabled() {
        return (this.featureFlags & 8) != 0;
    }

    /**
     * Writes refineFlags, returned by getFlags.
     */
    public final void setSubpelLevel(int value) {
        this.ensureMutable();
        this.refineFlags = value;
    }

    /**
     * Reads 4, the bit setRefineFlag writes.
     */
    public final boolean isSearchEnabled() {
        return (this.featureFlags & 4) != 0;
    }

    public final int getDeblockMode() {
        return this.deblockMode;
    }

    /**
     * Writes subpelMode, returned by getSubpelLevel.
     */
    public final void setSearchLimit(int value) {
        this.ensureMutable();
        this.subpelMode = value;
    }

    public final int getLookahead() {
        return this.lookahead;
    }

    /**
     * Writes searchRange, returned by getSearchRange.
     */
    public final void setSubpelMode(int value) {
        this.ensureMutable();
        this.searchRange = value;
    }

    public final int getSubpelLevel() {
        return this.subpelMode;
    }

    /**
     * Writes motionLevel, returned by getMotionLevel.
     */
    public final void setMotionRange(int value) {
        this.ensureMutable();
        this.motionLevel = value;
    }

    public final int getSearchRange() {
        return this.searchRange;
    }

    /**
     * Writes blockSize, returned by getBlockSize.
     */
    public final void setThreadCount(int value) {
        this.ensureMutable();
        this.blockSize = value;
    }

    public final int getMotionLevel() {
        return this.motionLevel;
    }

    /**
     * Writes sliceCount, returned by getSliceCount.
     */
    public final void setPassIndex(int value) {
        this.ensureMutable();
        this.sliceCount = value;
    }

    public final int getFlags() {
        return this.refineFlags;
    }

    public final int getBlockSize() {
        return this.blockSize;
    }

    /**
     * Accepts null; the frame getters below then report no frame, and getWeightParams(true)
     * rebuilds one from the defaults.
     */
    public final void setWeightParams(TextStyle3 params) {
        this.ensureMutable();
        this.weightParams = params;
    }

    /**
     * Only ever sets 0x20000, the bit isSliceEnabled reads; no other bit changes.
     */
    public final void resetFlags() {
        this.ensureMutable();
        this.setFlagBit(true, 0x20000);
    }

    /**
     * Writes 16384 (0x4000), the bit isAdaptiveEnabled reads; the constructor never sets it.
     */
    public final void setCompactFlag(boolean enabled) {
        this.ensureMutable();
        this.setFlagBit(enabled, 16384);
    }

    public final boolean isSliceEnabled() {
        return (this.featureFlags & 0x20000) != 0;
    }

    /** Returns the weight params, creating them from the defaults when missing and {@code create} is set. */
    public final TextStyle3 getWeightParams(boolean create) {
        // The constructor assigns defaultWeightParams, so this branch runs only after the field
        // has been set to null; it copies fourteen values from the default but not the hidden
        // state set at the end of the static block.
        if (this.weightParams == null && create) {
            this.weightParams = new TextStyle3(source);
            this.weightParams.setVerticalAlign(defaultWeightParams.getVerticalAlign());
            this.weightParams.setSpaceAfter(defaultWeightParams.getSpaceAfter());
            this.weightParams.setLineSpacing(defaultWeightParams.getLineSpacing());
            this.weightParams.setKind(defaultWeightParams.getKind());
            this.weightParams.setIndent(defaultWeightParams.getIndent());
            this.weightParams.setSpaceBefore(defaultWeightParams.getSpaceBefore());
            this.weightParams.setFontSize(defaultWeightParams.getFontSize());
            this.weightParams.setBorderWidth(defaultWeightParams.getBorderWidth());
            this.weightParams.setAlignment(defaultWeightParams.getAlignment());
            this.weightParams.setMode(defaultWeightParams.getMode());
            this.weightParams.setLeftIndent(defaultWeightParams.getLeftIndent());
            this.weightParams.setRightIndent(defaultWeightParams.getRightIndent());
            this.weightParams.setTopMargin(defaultWeightParams.getTopMargin());
            this.weightParams.setBottomMargin(defaultWeightParams.getBottomMargin());
        }

        return this.weightParams;
    }

    /**
     * The constructor sets 0x10000 only when defaultExtraEnabled is true, which happens when
     * property 1175 has a nonzero default.
     */
    public final boolean isExtraEnabled() {
        return (this.featureFlags & 0x10000) != 0;
    }

    /**
     * Writes 8192 (0x2000), the bit isHdrEnabled reads; the constructor always sets that bit, so
     * new instances report it until this clears it.
     */
    public final void setBlockAdaptive(boolean enabled) {
        this.ensureMutable();
        this.setFlagBit(enabled, 8192);
    }

    public final int getSliceCount() {
        return this.sliceCount;
    }

    /**
     * Writes 4096 (0x1000), the bit isLookaheadEnabled reads.
     */
    public final void setRateControl(boolean enabled) {
        this.ensureMutable();
        this.setFlagBit(enabled, 4096);
    }

    /**
     * Writes 256 (0x100), the bit isTuneEnabled reads.
     */
    public final void setAutoQuant(boolean enabled) {
        this.ensureMutable();
        this.setFlagBit(enabled, 256);
    }

    /**
     * Writes 128 (0x80), the bit isDeblockEnabled reads.
     */
    public final void setFastMode(boolean enabled) {
        this.ensureMutable();
        this.setFlagBit(enabled, 128);
    }

    public final void setTwoPass(boolean enabled) {
        this.ensureMutable();
        this.setFlagBit(enabled, 2);
    }

    /**
     * Writes 64 (0x40), the bit isFastMode reads.
     */
    public final void setMatrixFlag(boolean enabled) {
        this.ensureMutable();
        this.setFlagBit(enabled, 64);
    }

    /**
     * Writes 32 (0x20), the bit isMatrixEnabled reads.
     */
    public final void setWeightFlag(boolean enabled) {
        this.ensureMutable();
        this.setFlagBit(enabled, 32);
    }

    /**
     * Writes 16 (0x10), the bit isWeightEnabled reads.
     */
    public final void setSliceFlag(boolean enabled) {
        this.ensureMutable();
        this.setFlagBit(enabled, 16);
    }

    public final void setSearchFlag(boolean enabled) {
        this.ensureMutable();
        this.setFlagBit(enabled, 8);
    }

    public final void setRefineFlag(boolean enabled) {
        this.ensureMutable();
        this.setFlagBit(enabled, 4);
    }

    public final void setExtraFlag(boolean enabled) {
        this.ensureMutable();
        this.setFlagBit(enabled, 65536);
    }

    /**
     * After the identity test, the cast below is reached only when hasSameHash(other) holds. Both
     * the base qualityLevel and the effective level are compared, and sub-objects go through their
     * lazy getters, so comparing can create missing sub-objects on either side, including a
     * rebuilt frame from getWeightParams(true).
     */
    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!this.hasSameHash(other)) {
            return false;
        } else {
            EncoderSettings that = (EncoderSettings)other;
            return this.sliceCount == that.sliceCount &&
                    this.blockSize == that.blockSize &&
                    this.searchRange == that.searchRange &&
                    this.lookahead == that.lookahead &&
                    this.deblockMode == that.deblockMode &&
                    this.motionLevel == that.motionLevel &&
                    this.subpelMode == that.subpelMode &&
                    this.refineFlags == that.refineFlags &&
                    this.bitrateLimit == that.bitrateLimit &&
                    this.keyInterval == that.keyInterval &&
                    this.qualityLevel == that.qualityLevel &&
                    this.getQualityLevel() == that.getQualityLevel() &&
                    this.minQp == that.minQp &&
                    this.maxQp == that.maxQp &&
                    this.tuneFlags == that.tuneFlags &&
                    this.threadCount == that.threadCount &&
                    ObjectUtils.equalsSafe(this.getAdaptiveParams(), that.getAdaptiveParams()) &&
                    ObjectUtils.equalsSafe(this.getMatrixParams(), that.getMatrixParams()) &&
                    ObjectUtils.equalsSafe(this.getWeightParams(true), that.getWeightParams(true)) &&
                    ObjectUtils.equalsSafe(this.getCodecParams(), that.getCodecParams()) &&
                    ObjectUtils.equalsSafe(this.getRateParams(), that.getRateParams()) &&
                    this.groupId == that.groupId && this.numberingMode == that.numberingMode &&
                    this.itemIndex == that.itemIndex && this.firstItemIndex == that.firstItemIndex &&
                    this.lastItemIndex == that.lastItemIndex &&
                    this.passIndex == that.passIndex &&
                    this.featureFlags == that.featureFlags;
        }
    }

    public final void setRateParams(SpacingFormat params) {
        this.ensureMutable();
        this.rateParams = params;
    }

    public final void setMatrixParams(BorderSet3 params) {
        this.ensureMutable();
        this.matrixParams = params;
    }

    /**
     * Does not call ensureMutable itself; the public flag setters call it first, so direct callers
     * go without that check. With featureFlags 0x2006, clearing mask 0x4 gives 0x2002 and setting
     * 0x1 gives 0x2007.
     */
    public final void setFlagBit(boolean enabled, int mask) {
        if (enabled) {
            this.featureFlags |= mask;
        } else {
            this.featureFlags &= ~mask;
        }

    }

    /**
     * Delegates to HashedValue; mixFields feeds in exactly the fields equals compares, so equal
     * instances pass equal values.
     */
    @Override
    public final int hashCode() {
        return super.hashCode();
    }

    public final void setAdaptiveParams(CellStyle params) {
        this.ensureMutable();
        this.adaptiveParams = params;
    }

    public final void setCodecParams(CellSpan params) {
        this.ensureMutable();
        this.codecParams = params;
    }

    /**
     * Adding a field here needs the matching comparison in equals, and the reverse. Like equals,
     * it reads sub-objects through the lazy getters and so can create them.
     */
    @Override
    public final void mixFields() {
        this.addInt(this.sliceCount);
        this.addInt(this.blockSize);
        this.addInt(this.searchRange);
        this.addInt(this.lookahead);
        this.addInt(this.deblockMode);
        this.addInt(this.motionLevel);
        this.addInt(this.subpelMode);
        this.addInt(this.refineFlags);
        this.addInt(this.bitrateLimit);
        this.addInt(this.keyInterval);
        this.addInt(this.qualityLevel);
        this.addInt(this.getQualityLevel());
        this.addInt(this.maxQp);
        this.addInt(this.minQp);
        this.addInt(this.tuneFlags);
        this.addInt(this.threadCount);
        this.mixObject(this.getAdaptiveParams());
        this.mixObject(this.getMatrixParams());
        this.mixObject(this.getWeightParams(true));
        this.mixObject(this.getCodecParams());
        this.mixObject(this.getRateParams());
        this.addInt(this.featureFlags);
        this.addInt(this.passIndex);
        this.addInt(this.groupId);
        this.addInt(this.numberingMode);
        this.addInt(this.itemIndex);
        this.addInt(this.firstItemIndex);
        this.addInt(this.lastItemIndex);
    }

    /**
     * Zero maps to the shared GroupId.NONE; any other value gets a new GroupId on each call.
     */
    public final GroupId getGroupId() {
        return this.groupId == 0 ? GroupId.NONE : new GroupId(this.groupId);
    }

    public final void setGroupId(int value) {
        this.ensureMutable();
        this.groupId = value;
    }

    public final int getNumberingMode() {
        return this.numberingMode;
    }

    public final int getItemIndex() {
        return this.itemIndex;
    }

    public final void setItemIndex(int value) {
        this.ensureMutable();
        this.itemIndex = value;
    }

    public final void setFirstItemIndex(int value) {
        this.ensureMutable();
        this.firstItemIndex = value;
    }

    public final void setLastItemIndex(int value) {
        this.ensureMutable();
        this.lastItemIndex = value;
    }

    /**
     * The frame's width in thousandths of a point (its float placement width); 0 without a frame.
     */
    public final int getWidth() {
        TextStyle3 frame = this.getWeightParams(false);
        return frame == null ? 0 : frame.getSpaceAfter();
    }

    /**
     * The frame's wrap type (its float placement kind); 0 without a frame.
     */
    public final int getWrapType() {
        TextStyle3 frame = this.getWeightParams(false);
        return frame == null ? 0 : frame.getKind();
    }

    /**
     * The frame is placed by an offset, not by a horizontal alignment.
     */
    public final boolean isHorizontallyFixed() {
        TextStyle3 frame = this.getWeightParams(false);
        return frame == null || frame.getBorderWidth() == 0;
    }

    /**
     * The frame is placed by an offset, not by a vertical alignment.
     */
    public final boolean isVerticallyFixed() {
        TextStyle3 frame = this.getWeightParams(false);
        return frame == null || frame.getMode() == 0;
    }

    /**
     * What the frame's vertical position is relative to (its vertical relation); 0 without a frame.
     */
    public final int getAnchorMode() {
        TextStyle3 frame = this.getWeightParams(false);
        return frame == null ? 0 : frame.getAlignment();
    }

    /**
     * Returns the equal instance already in the source's cache, adding
     * {@code pr} to the cache when there is none. Instances without a source
     * or already cached are returned as they are.
     */
    public static EncoderSettings ensureInterned(EncoderSettings pr) {
        // A null argument becomes a fresh instance with no source, which the next test returns
        // without caching.
        EncoderSettings result = pr == null ? new EncoderSettings(null) : pr;
        if (result.source == null) {
            return result;
        } else if (result.isCached()) {
            return result;
        } else {
            // When no matching entry is in source.fontCache, the argument is added as both key and
            // value and returned; otherwise the cached instance is returned instead, so callers
            // must use the return value.
            final EncoderSettings existing = CacheUtil.find(result.source.fontCache, result);
            if (existing == null) {
                DictionaryUtil.addUnique(result.source.fontCache, result, result);
            } else {
                result = existing;
            }

            return result;
        }
    }

    /** Copies the settings into a new instance with the same source. */
    public static EncoderSettings copyOf(EncoderSettings original) {
        Objects.requireNonNull(original, "pr");
        EncoderSettings copy = new EncoderSettings(original.source);
        // Each setter call writes exactly the field read from original (setPassIndex stores into
        // sliceCount, setSearchRange into maxQp), so these pairs must change together with the
        // setter bodies.
        copy.setPassIndex(original.sliceCount);
        copy.setThreadCount(original.blockSize);
        copy.setSubpelMode(original.searchRange);
        copy.setMotionRange(original.motionLevel);
        copy.setSearchLimit(original.subpelMode);
        copy.setLookahead(original.lookahead);
        copy.setDeblockMode(original.deblockMode);
        copy.setSubpelLevel(original.refineFlags);
        copy.setBitrateLimit(original.bitrateLimit);
        copy.setKeyInterval(original.keyInterval);
        // The base goes first so setQualityLevel compares against the copied base: an original
        // with base 3 and no override hands over 3, which is stored as -1 again, whereas compared
        // against the default base it could be kept as an override of 3.
        copy.setMaxQualityLevel(original.qualityLevel);
        copy.setQualityLevel(original.getQualityLevel());
        copy.setSearchRange(original.maxQp);
        copy.setMotionLevel(original.minQp);
        copy.setMaxQp(original.tuneFlags);
        // Read through the lazy getters, getWeightParams(true) included, so a missing sub-object
        // on the original is created before it is copied.
        copy.setAdaptiveParams(CellStyle.copyStyle(original.getAdaptiveParams()));
        copy.setMatrixParams(BorderSet3.copy(original.getMatrixParams()));
        copy.setWeightParams(TextStyle3.copyOf(original.getWeightParams(true)));
        copy.setCodecParams(CellSpan.copy(original.getCodecParams()));
        copy.setRateParams(SpacingFormat.copyOf(original.getRateParams()));
        // Assigned directly, past setFlagBit and ensureMutable, so every bit comes over unchanged;
        // threadCount, passIndex and the group and item fields get no setter call above and are
        // copied only here.
        copy.featureFlags = original.featureFlags;
        copy.threadCount = original.threadCount;
        copy.passIndex = original.passIndex;
        copy.groupId = original.groupId;
        copy.numberingMode = original.numberingMode;
        copy.itemIndex = original.itemIndex;
        copy.firstItemIndex = original.firstItemIndex;
        copy.lastItemIndex = original.lastItemIndex;
        return copy;
    }

    public final int getThreadCount() {
        return this.threadCount;
    }

    public final int getPassIndex() {
        return this.passIndex;
    }

    public final boolean isCompactMode() {
        return (this.featureFlags & 0x400) != 0;
    }

    public final boolean isAdaptiveEnabled() {
        return (this.featureFlags & 0x4000) != 0;
    }

    public final boolean isPsyEnabled() {
        return (this.featureFlags & 0x800) != 0;
    }

    public final boolean isHdrEnabled() {
        return (this.featureFlags & 0x2000) != 0;
    }

    public final int getBitrateLimit() {
        return this.bitrateLimit;
    }

    /**
     * Only ever sets 0x40000, the bit isAutoQuant reads; the constructor never sets it.
     */
    public final void setHdrFlag() {
        this.ensureMutable();
        this.setFlagBit(true, 0x40000);
    }

    public final int getKeyInterval() {
        return this.keyInterval;
    }

    public final boolean isAutoQuant() {
        return (this.featureFlags & 0x40000) != 0;
    }

    public final int getMaxQp() {
        return this.tuneFlags;
    }

    public final boolean isLookaheadEnabled() {
        return (this.featureFlags & 0x1000) != 0;
    }

    public final boolean isBlockAdaptive() {
        return (this.featureFlags & 0x80000) != 0;
    }

    public final boolean isTuneEnabled() {
        return (this.featureFlags & 0x100) != 0;
    }

    public final boolean isRateControl() {
        return (this.featureFlags & 0x200) != 0;
    }

    public final boolean isDeblockEnabled() {
        return (this.featureFlags & 0x80) != 0;
    }

    /**
     * Writes 1024 (0x400), the bit isCompactMode reads.
     */
    public final void setPsyFlag(boolean enabled) {
        this.ensureMutable();
        this.setFlagBit(enabled, 1024);
    }

    public final CellSpan getCodecParams() {
        if (this.codecParams == null) {
            this.codecParams = new CellSpan(source);
        }

        return this.codecParams;
    }

    public final SpacingFormat getRateParams() {
        if (this.rateParams == null) {
            this.rateParams = new SpacingFormat(source);
        }

        return this.rateParams;
    }

    /**
     * Writes 2048 (0x800), the bit isPsyEnabled reads.
     */
    public final void setTuneFlag(boolean enabled) {
        this.ensureMutable();
        this.setFlagBit(enabled, 2048);
    }

    public final TextStyle3 getWeightParamsLazy() {
        return this.getWeightParams(true);
    }

    public final void setBitrateLimit(int value) {
        this.ensureMutable();
        this.bitrateLimit = value;
    }

    public final boolean isTwoPass() {
        return (this.featureFlags & 0x2) != 0;
    }

    public final void setKeyInterval(int value) {
        this.ensureMutable();
        this.keyInterval = value;
    }

    /**
     * Reads the field rather than getRateParams, so it never creates a SpacingFormat; null or a
     * left spacing of 0 gives false.
     */
    public final boolean hasRateParams() {
        SpacingFormat params = this.rateParams;
        return params != null && params.getLeftSpacing() != 0;
    }

    /**
     * Run after the builder's property loop, whose order is not fixed: an override that ended up equal to
     * the base level is no override, the rule setQualityLevel applies when it runs last.
     */
    public final void resolveValues() {
        this.ensureMutable();
        // Base 5 set after an override of 5 leaves 5 stored; resetting it to -1 gives equals and
        // mixFields the same state a direct setQualityLevel(5) on base 5 would.
        if (this.qualityOverride == this.qualityLevel) {
            this.qualityOverride = -1;
        }
    }

    /**
     * A side with automatic spacing (lookahead or deblock mode Integer.MIN_VALUE) has no explicit limit:
     * that side's limit goes back to -1, so matchesSpacing compares with the neighbour.
     */
    public final void resolveLimits() {
        this.ensureMutable();
        // Lookahead at Integer.MIN_VALUE clears maxQp, read by getMaxQpLimit, and deblockMode at
        // Integer.MIN_VALUE clears minQp, read by getMinQp; any other value leaves the limits as
        // they are.
        if (this.lookahead == Integer.MIN_VALUE) {
            this.maxQp = -1;
        }
        if (this.deblockMode == Integer.MIN_VALUE) {
            this.minQp = -1;
        }
    }

    /**
     * Writes tuneFlags, returned by getMaxQp.
     */
    public final void setMaxQp(int value) {
        this.ensureMutable();
        this.tuneFlags = value;
    }

    static {
        // Property 1175 takes priority: a nonzero default is kept unscaled and sets
        // defaultExtraEnabled, which the constructor turns into FLAG_EXTRA; only a zero falls back
        // to 50 times property 1170, so 10 gives 500.
        defaultSliceCount = (Integer)StyleProperties2.getDefault(1175);
        if (defaultSliceCount != 0) {
            defaultExtraEnabled = true;
        } else {
            defaultSliceCount = 50 * (Integer)StyleProperties2.getDefault(1170);
        }

        // These defaults are stored as 50 times the property value, so 12 becomes 600; the boolean
        // and plain integer defaults further down are taken as they are.
        defaultBlockSize = 50 * (Integer)StyleProperties2.getDefault(1160);
        defaultSearchRange = 50 * (Integer)StyleProperties2.getDefault(1150);
        defaultMotionLevel = 50 * (Integer)StyleProperties2.getDefault(1592);
        defaultSubpelMode = 50 * (Integer)StyleProperties2.getDefault(1593);
        // Both come from the LineSpacing under key 1650: its value scaled by 50 and its rule
        // unscaled.
        defaultRefineFlags = 50 * ((LineSpacing)StyleProperties2.getDefault(1650)).getValue();
        defaultKeyInterval = ((LineSpacing)StyleProperties2.getDefault(1650)).getRule();
        defaultLookahead = 50 * (Integer)StyleProperties2.getDefault(1200);
        defaultDeblockMode = 50 * (Integer)StyleProperties2.getDefault(1220);
        defaultSearchEnabled = (Boolean)StyleProperties2.getDefault(1040);
        defaultRefineEnabled = (Boolean)StyleProperties2.getDefault(1050);
        defaultWeightEnabled = (Boolean)StyleProperties2.getDefault(1060);
        defaultMatrixEnabled = (Boolean)StyleProperties2.getDefault(1470);
        defaultFastMode = (Boolean)StyleProperties2.getDefault(1022);
        defaultDeblockEnabled = (Boolean)StyleProperties2.getDefault(1070);
        defaultTuneEnabled = (Boolean)StyleProperties2.getDefault(1090);
        defaultRateControl = (Boolean)StyleProperties2.getDefault(1080);
        defaultCompactMode = (Boolean)StyleProperties2.getDefault(1240);
        defaultPsyEnabled = (Boolean)StyleProperties2.getDefault(1250);
        defaultThreadCount = (Integer)StyleProperties2.getDefault(1510);
        defaultLookaheadEnabled = (Boolean)StyleProperties2.getDefault(1560);
        defaultQualityLevel = (Integer)StyleProperties2.getDefault(1000);
        defaultWeightBoost = (Integer)StyleProperties2.getDefault(1020);
        defaultTwoPass = (Boolean)StyleProperties2.getDefault(1130);
        defaultTuneFlags = (Integer)StyleProperties2.getDefault(1280);
        // Default sub-objects get no source; instances reach them only through the constructor's
        // field assignments.
        defaultAdaptiveParams = new CellStyle(null);
        defaultMatrixParams = new BorderSet3(null);
        defaultCodecParams = new CellSpan(null);
        defaultRateParams = new SpacingFormat(null);
        defaultWeightParams = new TextStyle3(null);
        defaultWeightParams.setVerticalAlign((Integer)StyleProperties2.getDefault(1480));
        defaultWeightParams.setSpaceAfter(50 * (Integer)StyleProperties2.getDefault(1310));
        // The LevelPair under 1430 is folded into one signed number by TextStyle3.signedOffset
        // before it is stored as the line spacing.
        LevelPair levelPair = (LevelPair)StyleProperties2.getDefault(1430);
        defaultWeightParams.setLineSpacing(TextStyle3.signedOffset(levelPair.getValue(), levelPair.getType()));
        defaultWeightParams.setKind((Integer)StyleProperties2.getDefault(1340));
        defaultWeightParams.setIndent(50 * (Integer)StyleProperties2.getDefault(1292));
        defaultWeightParams.setSpaceBefore(50 * (Integer)StyleProperties2.getDefault(1302));
        defaultWeightParams.setFontSize((Integer)StyleProperties2.getDefault(1320));
        defaultWeightParams.setBorderWidth((Integer)StyleProperties2.getDefault(1290));
        defaultWeightParams.setAlignment((Integer)StyleProperties2.getDefault(1330));
        defaultWeightParams.setMode((Integer)StyleProperties2.getDefault(1300));
        defaultWeightParams.setLeftIndent(50 * (Integer)StyleProperties2.getDefault(1500));
        defaultWeightParams.setRightIndent(50 * (Integer)StyleProperties2.getDefault(1490));
        // Top and bottom margins reuse the left and right indents already scaled by 50, so these
        // two calls must follow the indent calls.
        defaultWeightParams.setTopMargin(defaultWeightParams.getLeftIndent());
        defaultWeightParams.setBottomMargin(defaultWeightParams.getRightIndent());
        // The hidden state is the negation of the boolean under 1660.
        defaultWeightParams.setHidden(!(Boolean)StyleProperties2.getDefault(1660));
    }

    /**
     * Copies each default into its field, with bitrateLimit taking defaultWeightBoost, sets
     * qualityOverride, minQp and maxQp to -1 and passIndex to 0, and points the five sub-object
     * fields at the shared static defaults.
     */
    public EncoderSettings(ResourceCaches src) {
        super(src);
        this.sliceCount = defaultSliceCount;
        this.blockSize = defaultBlockSize;
        this.searchRange = defaultSearchRange;
        this.motionLevel = defaultMotionLevel;
        this.subpelMode = defaultSubpelMode;
        this.refineFlags = defaultRefineFlags;
        this.keyInterval = defaultKeyInterval;
        this.lookahead = defaultLookahead;
        this.deblockMode = defaultDeblockMode;
        this.passIndex = 0;
        this.qualityLevel = defaultQualityLevel;
        this.qualityOverride = -1;
        this.minQp = -1;
        this.maxQp = -1;
        this.bitrateLimit = defaultWeightBoost;
        this.threadCount = defaultThreadCount;
        this.tuneFlags = defaultTuneFlags;
        this.adaptiveParams = defaultAdaptiveParams;
        this.matrixParams = defaultMatrixParams;
        this.weightParams = defaultWeightParams;
        this.codecParams = defaultCodecParams;
        this.rateParams = defaultRateParams;
        // Built from the default booleans; FLAG_HDR is set unconditionally, and bit 0x1, bit
        // 0x4000 and the bits from 0x20000 upward are never set here.
        int flags = 0;
        if (defaultTwoPass) {
            flags |= FLAG_TWO_PASS;
        }

        if (defaultSearchEnabled) {
            flags |= FLAG_SEARCH;
        }

        if (defaultRefineEnabled) {
            flags |= FLAG_REFINE;
        }

        if (defaultWeightEnabled) {
            flags |= FLAG_WEIGHT;
        }

        if (defaultMatrixEnabled) {
            flags |= FLAG_MATRIX;
        }

        if (defaultFastMode) {
            flags |= FLAG_FAST;
        }

        if (defaultDeblockEnabled) {
            flags |= FLAG_DEBLOCK;
        }

        if (defaultTuneEnabled) {
            flags |= 0x100;
        }

        if (defaultRateControl) {
            flags |= 0x200;
        }

        if (defaultCompactMode) {
            flags |= 0x400;
        }

        if (defaultPsyEnabled) {
            flags |= 0x800;
        }

        if (defaultLookaheadEnabled) {
            flags |= FLAG_LOOKAHEAD;
        }

        flags |= FLAG_HDR;
        if (defaultExtraEnabled) {
            flags |= FLAG_EXTRA;
        }

        this.featureFlags = flags;
    }
}
