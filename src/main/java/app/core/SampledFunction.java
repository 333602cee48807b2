/*
 * Turns a gradient element into a sample table for a function of one input and three outputs,
 * written as 8-bit bytes. fromStream builds rows of [position, red, green, blue] from the
 * element's child stops or, without children, by blending its border and fill colours. The minima
 * and maxima of each column become domain and range. Unevenly spaced rows are resampled to 256
 * rows by linear interpolation.
 */
package app.core;

/**
 * A sampled function. The values of the function are specified as an array
 * of samples and written out as bytes.
 */
public final class SampledFunction {

    /**
     * writeSamples throws for any value other than 8.
     */
    public int bitsPerSample = 8;
    public int inputCount;
    public int outputCount;
    public int sampleCount;
    public float[] domain;
    public float[] range;
    public float[][] samples;

    /**
     * Used when getPrimary or getSecondary return null.
     */
    public static float[] DEFAULT_DOMAIN = {0F, 1F};
    public static float[] DEFAULT_RANGE = {0F, 1F};

    public static SampledFunction fromStream(RectangleElement element) {
        boolean isRaster = false;
        int lengthX = 0;
        int sourceLength = 0;
        float[][] tempFuncRange;
        if (element.getChildren() == null) {
            // no stops: blend the border and fill colors
            float[] relativePositions = element.getPrimary();
            if (relativePositions == null) {
                relativePositions = DEFAULT_DOMAIN;
            }
            float[] amounts = element.getSecondary();
            if (amounts == null) {
                amounts = DEFAULT_RANGE;
            }

            // There is one row per position plus a final row at position 1 holding the border
            // colour. amounts must have at least as many entries as relativePositions.
            sourceLength = relativePositions.length + 1;
            tempFuncRange = new float[sourceLength][];
            for (int i = 0; i < sourceLength; i++) {
                tempFuncRange[i] = new float[4];
            }
            int last = sourceLength - 1;
            tempFuncRange[last][0] = 1F;
            for (int c = 0; c < 3; c++) {
                tempFuncRange[last][c + 1] = readComponent(element.getBorderStyle(), c);
            }

            for (int i = 0; i < last; i++) {
                if (relativePositions[i] <= 1) {
                    tempFuncRange[i][0] = relativePositions[i];
                }
                // A position above 1 leaves the row at 0. Each channel mixes border and fill by
                // the matching amount: amount 0.25 with border red 1.0 and fill red 0 gives 0.25.
                for (int k = 0; k < 3; k++) {
                    tempFuncRange[i][k + 1] = amounts[i] * readComponent(element.getBorderStyle(), k)
                            + (1 - amounts[i]) * readComponent(element.getFillStyle(), k);
                }
            }
        } else {

            // one sample per gradient stop
            sourceLength = element.getChildren().length;
            tempFuncRange = new float[sourceLength][];
            for (int i = 0; i < sourceLength; i++) {
                tempFuncRange[i] = new float[4];
            }
            for (int i = 0; i < sourceLength; i++) {
                // A stop's getWeight becomes the row position and getType its colour.
                tempFuncRange[i][0] = element.getChildren()[i].getWeight();
                for (int c = 0; c < 3; c++) {
                    Color2 color = element.getChildren()[i].getType();
                    tempFuncRange[i][c + 1] = readComponent(color, c);
                }
            }
        }

        float[] minima = new float[4];
        float[] maxima = new float[4];

        // Starting at plus and minus infinity lets the first row set both bounds of each column.
        for (int j = 0; j < 4; j++) {
            minima[j] = Float.POSITIVE_INFINITY;
            maxima[j] = Float.NEGATIVE_INFINITY;
        }

        for (int i = 0; i < sourceLength; i++) {
            for (int j = 0; j < 4; j++) {
                if (minima[j] > tempFuncRange[i][j]) {
                    minima[j] = tempFuncRange[i][j];
                }
                if (maxima[j] < tempFuncRange[i][j]) {
                    maxima[j] = tempFuncRange[i][j];
                }
            }
        }

        float[] tempFuncDomain = new float[2];
        float[] tempRange = new float[6];

        // Column 0 fills the domain pair and columns 1 to 3 fill the three range pairs.
        for (int i = 0; i < 4; i++) {
            if (i <= 0) {
                tempFuncDomain[i * 2] = minima[i];
                tempFuncDomain[i * 2 + 1] = maxima[i];
            } else {
                tempRange[(i - 1) * 2] = minima[i];
                tempRange[(i - 1) * 2 + 1] = maxima[i];
            }
        }

        int finalLength = sourceLength;
        float[] deltas = new float[1];

        // check if values are equidistant along the x-axis
        // if true, whole function is accepted
        // if false, function will be linearly resized
        for (int k = 0; k < 1; k++) {
            deltas[k] = Float.POSITIVE_INFINITY;
        }
        // The first gap only records deltas[0]. Any later gap that MathUtil.isEqual finds
        // different from the smallest so far marks the rows for resampling. Positions 0, 0.5, 1
        // keep the rows; positions 0, 0.2, 1 do not.
        for (int i = 1; i < finalLength; i++) {
            for (int k = 0; k < 1; k++) {
                float delta = tempFuncRange[i][k] - tempFuncRange[i - 1][k];
                if (!MathUtil.isEqual(delta, deltas[k]) && (deltas[k] == Float.POSITIVE_INFINITY) == false) {
                    isRaster = true;
                }
                if (delta < deltas[k]) {
                    deltas[k] = delta;
                }
            }
        }
        if (isRaster) {
            int tempLength = 256;
            lengthX = tempLength;
            // Sample i sits at x = i * step, where step is the domain width over 256. A 0–1 domain
            // gives x from 0 to 255/256.
            deltas[0] = (tempFuncDomain[1] - tempFuncDomain[0]) / (float) lengthX;
            float[][] tempFunc = new float[tempLength][];
            for (int i = 0; i < tempLength; i++) {
                tempFunc[i] = new float[4];
            }

            // j is the stop being approached and k is the one behind it. Before the first stop k
            // is -1, and the previous point is taken as (0, 0).
            int k = -1;
            int j = 0;

            for (int i = 0; i < tempLength; i++) {
                tempFunc[i][0] = (float) i * deltas[0];
                float x = tempFuncRange[j][0];
                float pre_x = 0;
                if (k >= 0) {
                    pre_x = tempFuncRange[k][0];
                }
                for (int c = 1; c < 4; c++) {
                    float y = tempFuncRange[j][c];
                    float pre_y = 0;
                    if (k >= 0) {
                        pre_y = tempFuncRange[k][c];
                    }
                    // Interpolates linearly between the two stops and clamps to the channel's
                    // range. When both stops share a position, the current stop's value is used.
                    // With stops (0, red 0) and (0.2, red 1), x = 1/256 gives about 0.0195.
                    if (!MathUtil.isZero(x - pre_x)) {
                        tempFunc[i][c] = ((y - pre_y) / (x - pre_x)) * (tempFunc[i][0] - pre_x) + pre_y;
                        if (tempFunc[i][c] < tempRange[(c - 1) * 2]) {
                            tempFunc[i][c] = tempRange[(c - 1) * 2];
                        }
                        if (tempFunc[i][c] > tempRange[(c - 1) * 2 + 1]) {
                            tempFunc[i][c] = tempRange[(c - 1) * 2 + 1];
                        }
                    } else {
                        tempFunc[i][c] = y;
                    }
                }
                // Once x reaches the current stop's position, both indexes move one stop on.
                if (tempFunc[i][0] >= tempFuncRange[j][0]) {
                    j += 1;
                    k += 1;
                }
            }
            finalLength = lengthX;
            tempFuncRange = tempFunc;
        }
        return new SampledFunction(finalLength, tempFuncRange, tempFuncDomain, tempRange);
    }

    /**
     * Maps channels 0, 1 and 2 to red, green and blue scaled to 0–1, so 128 gives about 0.502. Any
     * other channel throws IllegalArgumentException.
     */
    public static float readComponent(Color2 color, int channel) {
        int channelValue = 0;
        switch (channel) {
            case 0:
                channelValue = color.red();
                break;
            case 1:
                channelValue = color.green();
                break;
            case 2:
                channelValue = color.blue();
                break;
            default:
                throw new IllegalArgumentException();
        }
        return (float) ((double) channelValue / 255.0);
    }

    /**
     * Always one input and three outputs; the arrays are stored as passed.
     */
    public SampledFunction(int sampleCount, float[][] samples, float[] domain, float[] range) {
        this.samples = samples;
        this.sampleCount = sampleCount;
        this.inputCount = 1;
        this.outputCount = 3;
        this.domain = domain;
        this.range = range;
    }

    public final int getOutputCount() {
        return outputCount;
    }

    public final int getInputCount() {
        return inputCount;
    }

    public final int getSampleCount() {
        return sampleCount;
    }

    public final void writeSamples(PdfWriter writer) throws Exception {
        if (bitsPerSample != 8) {
            throw new UnsupportedOperationException("Only 8 bit per sample functions supported so far.");
        }
        byte[][] sampleBytes = new byte[sampleCount][];
        for (int i = 0; i < sampleCount; i++) {
            sampleBytes[i] = new byte[inputCount + outputCount];
        }
        for (int i = 0; i < (inputCount + outputCount); i++) {
            double min;
            double max;

            if (i < inputCount) {
                min = domain[i * 2];
                max = domain[i * 2 + 1];
            } else {
                min = range[(i - inputCount) * 2];
                max = range[(i - inputCount) * 2 + 1];
            }

            double delta = max - min;
            // Scales a column so its min maps to 0 and its max to 255. A zero-width column uses
            // factor 1 instead of dividing by zero. Range 0.2–0.6 with value 0.4 gives 127.5,
            // which rounds half-even to 128.
            double invDelta = MathUtil.isZero(delta) ? 1.0 : ((double) 255 / delta);

            for (int j = 0; j < sampleCount; j++) {
                double value = samples[j][i];
                int intVal = (int) MathUtils.roundHalfEven((value - min) * invDelta);

                // The cast keeps the low 8 bits, so 255 is stored as the byte -1.
                sampleBytes[j][i] = (byte) intVal;
            }
        }
        // Bytes go out row by row and cover only the output columns: red, green and blue for each
        // sample in turn.
        for (int i = 0; i < sampleCount; i++) {
            for (int j = inputCount; j < inputCount + outputCount; j++) {
                writer.writeByte(sampleBytes[i][j]);
            }
        }
    }

    public final float[] getDomain() {
        return domain;
    }

    public final float[] getRange() {
        return range;
    }

    public final int getBitsPerSample() {
        return bitsPerSample;
    }
}
