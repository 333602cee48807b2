package app.layout;

import java.util.ArrayList;

public final class RunProperties3 {
    public int fontSize;
    public String fontFamily;
    public String fontNameA;
    public String fontNameB;
    public String fontNameC;
    public ArrayList<IndexedValue> textItems;
    public ArrayList<IndexedValue> fontItems;
    public ArrayList<IndexedValue> spacingItems;
    public boolean extra;
    public int ltrLevel;
    public int bidiLevel;

    /**
     * Sorts property keys into three write lists: textItems, fontItems and spacingItems. Some keys
     * only set fields. Unlisted keys are dropped. Duplicate keys append twice to the lists, while
     * fields keep the last value.
     */
    public RunProperties3(TextProperties2 props, ThemeStyles themeStyles) {
        this.bidiLevel = 0;
        this.ltrLevel = 0;
        this.textItems = new ArrayList<>(29);
        this.fontItems = new ArrayList<>(6);
        this.spacingItems = new ArrayList<>(5);
        for (int i = 0; i < props.getCount(); i++) {
            int key = props.keyAt(i);
            Object value = props.getValue(i);
            // Bold and italic keys are resolved against the whole set before storage, so the lists
            // hold resolved values.
            if (key == 60 || key == 70 || key == 250 || key == 260) {
                value = ((BoolEx) value).resolve(props, key);
            }

            switch (key) {
                case 10:
                case 12:
                case 13:
                case 14:
                case 15:
                case 20:
                case 30:
                case 40:
                case 45:
                case 50:
                case 80:
                case 90:
                case 100:
                case 110:
                case 120:
                case 130:
                case 132:
                case 140:
                case 150:
                case 160:
                case 170:
                case 180:
                case 200:
                case 210:
                case 220:
                case 290:
                case 300:
                case 310:
                case 360:
                case 370:
                case 450:
                case 770:
                case 780:
                case 880:
                    app.core.ListUtils.addAndGetIndex(this.textItems, new IndexedValue(key, value));
                    break;
                case 60:
                case 70:
                case 190:
                case 380:
                case 390:
                    app.core.ListUtils.addAndGetIndex(this.fontItems, new IndexedValue(key, value));
                    break;
                // Key 230 goes into fontItems and also sets fontFamily. Key 270 does the same for
                // spacingItems and fontNameA.
                case 230:
                    app.core.ListUtils.addAndGetIndex(this.fontItems, new IndexedValue(key, value));
                    this.fontFamily = StringEncoder.resolveName(value, themeStyles);
                    break;
                // Keys 235 and 240 only set names and are never written as items.
                case 235:
                    this.fontNameB = StringEncoder.resolveName(value, themeStyles);
                    break;
                case 240:
                    this.fontNameC = StringEncoder.resolveName(value, themeStyles);
                    break;
                case 250:
                case 260:
                case 340:
                case 350:
                    app.core.ListUtils.addAndGetIndex(this.spacingItems, new IndexedValue(key, value));
                    break;
                // Keys 265 and 268 become levels: 0 when absent, 1 for false, 2 for true.
                // FontAttributeWriter chooses direction words from this pair.
                case 265:
                    this.bidiLevel = !((BoolEx) value).booleanValue() ? 1 : 2;
                    break;
                case 268:
                    this.ltrLevel = !((BoolEx) value).booleanValue() ? 1 : 2;
                    break;
                case 270:
                    app.core.ListUtils.addAndGetIndex(this.spacingItems, new IndexedValue(key, value));
                    this.fontNameA = StringEncoder.resolveName(value, themeStyles);
                    break;
                case 400:
                    // Cast to Integer, so a value of any other type throws ClassCastException.
                    this.fontSize = (Integer) value;
                    break;
                // Key 440 stays a text item and sets extra, which makes the language be written as
                // 1024.
                case 440:
                    app.core.ListUtils.addAndGetIndex(this.textItems, new IndexedValue(key, value));
                    this.extra = true;
                    break;
                default:
                    break;
            }
        }

    }

    public final String pickFont(int scriptCode) {
        return Parse.pickName(scriptCode, this.fontFamily, this.fontNameA, this.fontNameB, this.fontNameC);
    }

    public final int getSize()
    {
        return this.fontSize;
    }

    public final String getFontFamily()
    {
        return this.fontFamily;
    }

    public final String getFontNameB()
    {
        return this.fontNameB;
    }

    public final String getFontNameC()
    {
        return this.fontNameC;
    }

    public final ArrayList<IndexedValue> getTextItems()
    {
        return this.textItems;
    }

    public final ArrayList<IndexedValue> getFontItems()
    {
        return this.fontItems;
    }

    public final ArrayList<IndexedValue> getSpacingItems()
    {
        return this.spacingItems;
    }

    public final boolean hasExtra()
    {
        return this.extra;
    }

    public final int getBidiLevel()
    {
        return this.bidiLevel;
    }

    public final int getLtrLevel()
    {
        return this.ltrLevel;
    }

    /**
     * True when either level is 2.
     */
    public final boolean isRtl() {
        return this.bidiLevel == 2 || this.ltrLevel == 2;
    }
}
