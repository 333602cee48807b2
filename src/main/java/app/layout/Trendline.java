/*
 * Fits a trendline to a chart series and samples the fitted curve for drawing. computeFit builds
 * the x positions (fittedPoints), extended by the forward and backward amounts, then fits by type.
 * Types 1 and 4 solve polynomial least squares; types 0, 2 and 5 take logs of y, x or both and fit
 * a line; type 3 reuses the series' source data. buildCurve evaluates the fit at each position and
 * midpoint through addCurvePoint, filling fittedCurve and fitResults in step. The getters compute
 * the results lazily and copy clears them. minX is shared state that collectDataPoints lowers and
 * isValid reads.
 */
package app.layout;

import app.core.*;
import java.util.Arrays;

public final class Trendline extends ExtendableElement implements Cloneable
{
    // Least-squares fit: returns (X^T X)^-1 X^T y for the polynomial design matrix X
    public static double[][] solveLeastSquares(LongList3 points, int columns)
    {
        // Row r of the design matrix holds the powers x^0 to x^(columns-1) of point r's x, read as
        // float bits from the low 32 bits of the packed long. For example, x = 2 with columns 3
        // gives the row 1, 2, 4.
        double[][] design = createMatrix(points.getSize(), columns);

        for(int row = 0; row < points.getSize(); ++row)
            for(int col = 0; col < columns; ++col)
                design[row][col] = Math.pow(Float.intBitsToFloat((int)points.get(row)), col);

        double[][] values = createMatrix(points.getSize(), 1);

        for(int row = 0; row < points.getSize(); ++row)
            values[row][0] = PointPacker.unpackY(points.get(row));

        double[][] transposed = createMatrix(design[0].length, design.length);

        for(int row = 0; row < design.length; ++row)
            for(int col = 0; col < design[0].length; ++col)
                transposed[col][row] = design[row][col];

        // normal = X^T X is a columns-by-columns square matrix. inverse starts as the identity and
        // receives every row operation applied to normal, so it ends as normal's inverse.
        double[][] normal = multiplyMatrices(transposed, design);
        int size = normal.length;
        double[][] inverse = createMatrix(size, size);

        for(int i = 0; i < size; ++i)
            inverse[i][i] = 1.0D;

        // Gauss-Jordan elimination of the normal matrix
        for(int pivot = 0; pivot < normal.length; ++pivot)
        {
            // A zero pivot is repaired by adding rows into the pivot row, and the loop repeats for
            // as long as the diagonal entry stays zero.
            double divisor = 0.0D;
            while(divisor == 0.0D)
            {
                divisor = normal[pivot][pivot];
                if(divisor == 0.0D)
                    for(int row = 0; row < normal.length; ++row)
                        if(normal[pivot][pivot] == 0.0D)
                            for(int col = 0; col < normal.length; ++col)
                                normal[pivot][col] = normal[pivot][col] + normal[row][col];
            }

            // The divisor is captured before the row is scaled. Reading normal[pivot][pivot]
            // inside this loop would divide the columns after the pivot by 1 once the diagonal has
            // been scaled.
            for(int col = 0; col < normal.length; ++col)
            {
                normal[pivot][col] = normal[pivot][col] / divisor;
                inverse[pivot][col] = inverse[pivot][col] / divisor;
            }

            for(int row = 0; row < normal.length; ++row)
            {
                if(row != pivot)
                {
                    // After scaling, normal[pivot][pivot] is 1, so the factor equals this row's
                    // entry in the pivot column, which the subtraction brings to zero.
                    double factor = normal[row][pivot] / normal[pivot][pivot];

                    for(int col = 0; col < normal[0].length; ++col)
                    {
                        normal[row][col] = normal[row][col] - normal[pivot][col] * factor;
                        inverse[row][col] = inverse[row][col] - inverse[pivot][col] * factor;
                    }
                }
            }
        }

        // The result is (X^T X)^-1 (X^T y), a columns-by-1 matrix whose entry k is the coefficient
        // of x^k.
        return multiplyMatrices(inverse, multiplyMatrices(transposed, values));
    }

    public static double[][] fitWithIntercept(LongList3 points, int columns, double intercept)
    {
        double[][] coefficients = solveLeastSquares(points, columns);
        if(Double.isNaN(intercept))
            return coefficients;

        double current = coefficients[0][0];
        // Both bounds start at 0, so the range always includes zero. For example, y values from 2
        // to 8 give maxY 8, minY 0 and a tolerance of 0.008.
        double maxY = 0.0D;
        double minY = 0.0D;

        for(int i = 0; i < points.getSize(); ++i)
        {
            long point = points.get(i);
            maxY = Math.max(PointPacker.unpackY(point), maxY);
            minY = Math.min(PointPacker.unpackY(point), minY);
        }

        double tolerance = (maxY - minY) / 1000.0D;
        // The anchor point (0, intercept) is appended to the caller's list and stays there, so the
        // list passed in is modified in place.
        points.add(PointPacker.packFloats(0.0F, (float)intercept));

        // Refit on the fitted values until the constant term reaches the requested intercept
        for(; !MathUtil.isClose(current, intercept, tolerance); current = coefficients[0][0])
        {
            // Each pass rewrites every point except the last one, the anchor, with the current
            // fit's value at its x and then refits, which pulls the constant term towards the
            // anchor's y.
            for(int i = 0; i < points.getSize() - 1; ++i)
            {
                float x = Float.intBitsToFloat((int)points.get(i));
                float y = 0.0F;

                for(int power = 0; power < columns; ++power)
                    y += (float)(coefficients[power][0] * Math.pow(x, power));

                points.set(i, PointPacker.packFloats(x, y));
            }

            coefficients = solveLeastSquares(points, columns);
        }

        // The constant term is set exactly to the intercept, discarding the difference that
        // remained within the tolerance.
        coefficients[0][0] = intercept;
        return coefficients;
    }

    public static double[][] multiplyMatrices(double[][] left, double[][] right)
    {
        // The inner dimension is right.length. Entries start at zero from createMatrix, so += sums
        // the dot products directly.
        double[][] result = createMatrix(left.length, right[0].length);

        for(int row = 0; row < result.length; ++row)
            for(int col = 0; col < result[0].length; ++col)
                for(int k = 0; k < right.length; ++k)
                    result[row][col] += left[row][k] * right[k][col];

        return result;
    }

    public static double[][] createMatrix(int rows, int columns)
    {
        double[][] matrix = new double[rows][];

        for(int row = 0; row < rows; ++row)
            matrix[row] = new double[columns];

        return matrix;
    }

    public static PercentCalculator createDefaultLine()
    {
        // An empty line with zero points, used in place of the results when the fit is not valid.
        PercentCalculator line = new PercentCalculator();
        line.setSource(new Layout(0, true));
        line.getSource().setPointCount(0);
        return line;
    }

    public void buildCurve(double[][] coefficients, int order)
    {
        // There is one sample per position plus one midpoint between each neighbouring pair. For
        // example, 4 positions give 7 samples.
        int count = fittedPoints.getSource().getPointCount() * 2 - 1;
        fittedCurve = new PercentCalculator();
        fittedCurve.setSource(new Layout(2, false));
        fittedCurve.getSource().setPointCount(count);
        // When the first flag is set, x is the 1-based position (1, 1.5, 2, 2.5 and so on);
        // otherwise it is the value's height, and each midpoint averages two neighbouring heights.
        boolean useIndex = fittedPoints.isFirstFlagged();
        fitResults = new LongList3(count);
        TextBlock[] values = fittedPoints.getValues();
        // Sorting in place orders the positions before sampling, so each midpoint lies between
        // adjacent x values.
        Arrays.sort(values);

        for(int i = 0; i < fittedPoints.getSource().getPointCount(); ++i)
        {
            TextBlock value = values[i];
            if(value != null)
            {
                // A null entry is skipped entirely and contributes neither a sample nor a
                // midpoint.
                addCurvePoint(useIndex ? i + 1 : value.getHeight(), coefficients, order);
                if(i < fittedPoints.getSource().getPointCount() - 1)
                {
                    TextBlock next = values[i + 1];
                    addCurvePoint(useIndex ? i + 1.5F : (value.getHeight() + next.getHeight()) / 2.0F, coefficients, order);
                }
            }
        }
    }

    public void setIntercept(double intercept)
    {
        properties.setProperty(4, intercept);
    }

    public void setForward(double forward)
    {
        properties.setProperty(3, forward);
    }

    public void setBackward(double backward)
    {
        properties.setProperty(0, backward);
    }

    public LongList3 getFitResults()
    {
        // Any of the three getters triggers computeFit, which rebuilds all three results together.
        if(fitResults == null)
            computeFit();

        return fitResults;
    }

    public PercentCalculator getFittedPoints()
    {
        if(fittedPoints == null)
            computeFit();

        return fittedPoints;
    }

    public int getValueType()
    {
        // Without a source, value type 1 is used, and computeFit then copies the series values
        // directly.
        if(series.getLocalData().getSource() == null)
            return 1;

        return series.getLocalData().getSource().getKind();
    }

    public PercentCalculator getFittedCurve()
    {
        if(fittedCurve == null)
            computeFit();

        return fittedCurve;
    }

    public String getLabel()
    {
        return (String)properties.getPropertyValue(5);
    }

    public int getOrder()
    {
        return (Integer)properties.getPropertyValue(6);
    }

    public ParaContext getTextProperties()
    {
        // The text properties are created on first access and stored, so later calls return the
        // same object.
        if(properties.getPropertyValue(8) == null)
            properties.setProperty(8, new ParaContext());

        return (ParaContext)properties.getPropertyValue(8);
    }

    public boolean isValid()
    {
        // Types 2 and 5 take the logarithm of x, so they need the smallest collected x, minX, to
        // be above zero. Every other type counts as valid.
        return getType() != 5 && getType() != 2 || minX > 0.0F;
    }

    public Object cloneObject()
    {
        try
        {
            return clone();
        }
        catch(CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public void computeFit()
    {
        fittedPoints = new PercentCalculator();
        fittedPoints.setSource(new Layout(getValueType(), false));
        // Value types 1 and 3 copy the series values and extend the point count by the forward
        // amount; any other value type builds positions from dates or from category values.
        if(getValueType() != 1 && getValueType() != 3)
        {
            if(series.getLocalData().isFirstFlagged())
                buildDatePoints();
            else
                buildCategoryPoints();
        } else
        {
            if(getValueType() != 1 && getValueType() != 3)
                throw new IllegalArgumentException("String value type is expected.");

            for(int i = 0; i < series.getValueCount(); ++i)
                fittedPoints.getSource().add(series.getLocalData().getValue(i).copy());

            fittedPoints.getSource().setPointCount(series.getValueCount() + MathUtil.toCount(getForward()));
        }

        switch(getType())
        {
            case 0:
                fitExponential();
                break;
            case 1:
            case 4:
                // The order comes from getOrder only when it is below the number of points,
                // otherwise it is 2, and type 1 always uses 1. The fit gets order + 1 columns, one
                // per coefficient. For example, order 3 with 5 points fits 4 coefficients.
                LongList3 points = collectDataPoints(series);
                int order = 2;
                if(getOrder() < points.getSize())
                    order = getOrder();

                if(getType() == 1)
                    order = 1;

                buildCurve(fitWithIntercept(points, order + 1, getIntercept()), order);
                break;
            case 2:
                fitLogarithmic();
                break;
            case 3:
                // Type 3 fits nothing: the series' source data serves as the curve, and fitResults
                // holds the raw collected points.
                fittedCurve = series.getSourceData();
                fitResults = collectDataPoints(series);
                break;
            case 5:
                fitPower();
                break;
            default:
                throw new IllegalArgumentException("Unexpected TrendlineType");
        }

        // An invalid fit replaces the positions and the curve with empty lines, while fitResults
        // keeps whatever the fit produced.
        if(!isValid())
        {
            fittedPoints = createDefaultLine();
            fittedCurve = createDefaultLine();
        }

    }

    public void setLabel(String label)
    {
        properties.setProperty(5, label);
    }

    public void setOrder(int order)
    {
        // Orders outside 2..6 are ignored, and the stored value stays as it was.
        if(order >= 2 && order <= 6)
            properties.setProperty(6, order);

    }

    public void fitExponential()
    {
        double[][] coefficients = createMatrix(2, 1);
        LongList3 points = collectDataPoints(series);

        for(int i = 0; i < points.getSize(); ++i)
        {
            long point = points.get(i);
            // Replacing y with ln y turns y = e^a·e^(bx) into the line ln y = a + bx.
            points.set(i, PointPacker.packFloats(Float.intBitsToFloat((int)point), (float)Math.log(PointPacker.unpackY(point))));
        }

        // A fixed intercept has to be met in log space, so its logarithm is passed. Order 0 is
        // passed because addCurvePoint reads type 0's two coefficients directly.
        coefficients = fitWithIntercept(points, 2, Double.isNaN(getIntercept()) ? Double.NaN : Math.log(getIntercept()));

        buildCurve(coefficients, 0);
    }

    public void fitLogarithmic()
    {
        LongList3 points = collectDataPoints(series);
        // collectDataPoints must run before isValid because it updates minX. An invalid fit
        // returns early and leaves the curve to the reset in computeFit.
        if(!isValid())
            return;

        for(int i = 0; i < points.getSize(); ++i)
        {
            long point = points.get(i);
            // Replacing x with ln x turns y = a + b ln x into a line in the new x.
            points.set(i, PointPacker.packFloats((float)Math.log(Float.intBitsToFloat((int)point)), PointPacker.unpackY(point)));
        }

        buildCurve(solveLeastSquares(points, 2), 0);
    }

    public void fitPower()
    {
        LongList3 points = collectDataPoints(series);
        if(!isValid())
            return;

        for(int i = 0; i < points.getSize(); ++i)
        {
            long point = points.get(i);
            // Taking logs of both coordinates turns y = e^a·x^b into the line ln y = a + b ln x.
            points.set(i, PointPacker.packFloats((float)Math.log(Float.intBitsToFloat((int)point)), (float)Math.log(PointPacker.unpackY(point))));
        }

        buildCurve(solveLeastSquares(points, 2), 0);
    }

    public void buildDatePoints()
    {
        if(!series.getLocalData().isFirstFlagged())
            throw new IllegalArgumentException("Date values are expected.");

        // The format code of the first value is reused for every forecast point appended below.
        String formatCode = ((FormattedNumber)series.getLocalData().getFirstValue()).getFormatCode();
        double min = Double.MAX_VALUE;
        double max = -1.7976931348623157E308D;

        for(int i = 0; i < series.getPoints().length; ++i)
        {
            FormattedNumber source = ComponentLocator.cast(series.getPoints()[i], FormattedNumber.class);
            if(source != null)
            {
                // Each point keeps its original index i and weight, so gaps in the series keep
                // their positions.
                FormattedNumber point = new FormattedNumber(i, source.getWeight(), source.getFormatCode());
                fittedPoints.getSource().add(point);
                min = Math.min(min, point.getHeight());
                max = Math.max(max, point.getHeight());
            }
        }

        fittedPoints.getSource().setPointCount(series.getValueCount() + MathUtil.toCount(getForward()));
        // Forecast spacing is the average spread per value. For example, heights from 10 to 40
        // over 3 values give a step of 10, so two extra points land at 50 and 60.
        double step = (max - min) / series.getValueCount();

        for(int i = series.getValueCount(); i < fittedPoints.getSource().getPointCount(); ++i)
        {
            max += step;
            fittedPoints.getSource().add(new FormattedNumber(i, max, formatCode));
        }

    }

    @Override
    public StringKeyMap<ObjectState> getExtensions()
    {
        return (StringKeyMap)properties.getPropertyValue(11);
    }

    public void buildCategoryPoints()
    {
        double min = Double.MAX_VALUE;
        double max = -1.7976931348623157E308D;

        for(int i = 0; i < series.getValueCount(); ++i)
        {
            TextBlock value = series.getLocalData().getValue(i);
            if(value != null)
            {
                min = Math.min(min, value.getHeight());
                max = Math.max(max, value.getHeight());
            }
        }

        double step = (max - min) / series.getValueCount();
        // Key 0 holds the backward amount, so padding starts that far below the smallest value,
        // and end lies the forward amount beyond the largest.
        double position = min - (Double)properties.getPropertyValue(0);
        double end = getForward() + max;
        // Logarithmic and power types cannot use x ≤ 0, so a negative start is clamped to 0 and
        // the shortfall is moved to the far end. For example, min 1 with backward 3 gives position
        // -2, so end grows by 2 and position becomes 0.
        if((getType() == 5 || getType() == 2) && position < 0.0D)
        {
            end += Math.abs(position);
            position = 0.0D;
        }

        int index = 0;
        // Padding points are generated only when MathUtil.isSet accepts the step.
        if(MathUtil.isSet(step))
        {
            for(; position < min; position += step)
            {
                fittedPoints.getSource().add(new DoubleMeasure(index, (float)position));
                index++;
            }
        }

        // Indexes continue from the padding, so positions are numbered consecutively across the
        // padding, the values and the forecast.
        for(int i = 0; i < series.getValueCount(); ++i)
        {
            FormattedNumber source = ComponentLocator.cast(series.getLocalData().getValue(i), FormattedNumber.class);
            if(source != null)
            {
                fittedPoints.getSource().add(new FormattedNumber(index, source.getWeight(), source.getFormatCode()));
                index++;
            }
        }

        if(MathUtil.isSet(step))
        {
            // Forecast points are added while max is below end, or while MathUtil.isBelow holds
            // for them when a forward amount is set.
            for(; max < end || !MathUtil.isNaN(getForward()) && MathUtil.isBelow(max, end); max += step)
            {
                fittedPoints.getSource().add(new DoubleMeasure(index, (float)max));
                index++;
            }
        }

        fittedPoints.getSource().setPointCount(index);
    }

    public Trendline copy()
    {
        Trendline result = (Trendline)cloneObject();
        // The properties are deep-copied and the cached results cleared, so the copy recomputes
        // from its own settings; series and minX are carried over by the shallow clone.
        result.properties = properties.deepCopy();
        result.fittedPoints = null;
        result.fittedCurve = null;
        result.fitResults = null;
        return result;
    }

    public PropertyCollection getProperties()
    {
        return properties;
    }

    public void setShape(CellStyle5 shape)
    {
        properties.setProperty(9, shape);
    }

    public int getType()
    {
        return (Integer)properties.getPropertyValue(10);
    }

    public int getPeriod()
    {
        return (Integer)properties.getPropertyValue(7);
    }

    @Override
    public void setExtensions(StringKeyMap<ObjectState> extensions)
    {
        properties.setProperty(11, extensions);
    }

    public void setType(int type)
    {
        properties.setProperty(10, type);
    }

    public void setPeriod(int period)
    {
        // Periods outside 2..255 are ignored.
        if(period >= 2 && period <= 255)
            properties.setProperty(7, period);

    }

    public void setSeries(ChartModel series)
    {
        this.series = series;
    }

    public double getIntercept()
    {
        return (Double)properties.getPropertyValue(4);
    }

    public double getForward()
    {
        return (Double)properties.getPropertyValue(3);
    }

    public void setDisplayRSquared(boolean display)
    {
        properties.setProperty(2, display);
    }

    public void setDisplayEquation(boolean display)
    {
        properties.setProperty(1, display);
    }

    public LongList3 collectDataPoints(ChartModel source)
    {
        LongList3 points = new LongList3();

        // Points come from this trendline's series, but y values are looked up in the given
        // source's data by each point's index, and a point with no matching source value is
        // skipped.
        for(int i = 0; i < series.getPoints().length; ++i)
        {
            TextBlock point = series.getPoints()[i];
            if(point != null)
            {
                TextBlock sourceValue = source.getSourceData().getValue(point.getIndex());
                if(sourceValue != null)
                {
                    minX = Math.min(minX, point.getHeight());
                    // An empty point uses its 1-based position as x.
                    points.add(PointPacker.packFloats(point.isEmpty() ? i + 1 : point.getHeight(), sourceValue.getHeight()));
                }
            }
        }

        return points;
    }

    public void addCurvePoint(float x, double[][] coefficients, int order)
    {
        float y;
        switch(getType())
        {
            case 0:
                y = (float)(Math.exp(coefficients[0][0])
                        * Math.exp(coefficients[1][0] * x));
                break;
            case 1:
            case 4:
                y = 0.0F;

                for(int power = 0; power < order + 1; ++power)
                    y += (float)(coefficients[power][0] * Math.pow(x, power));

                break;
            case 2:
                // For an x that MathUtil.isDegenerate flags, no logarithm is taken and a fallback
                // based on the constant term is used instead; type 5 does the same with its scale.
                if(!MathUtil.isDegenerate(x))
                    y = (float)(coefficients[1][0] * Math.log(x) + coefficients[0][0]);
                else
                    y = (float)coefficients[0][0] * 0.9F;

                break;
            case 5:
                double scale = Math.exp(coefficients[0][0]);
                if(!MathUtil.isDegenerate(x))
                    y = (float)(scale * Math.pow(x, coefficients[1][0]));
                else
                    y = (float)scale * 1.2F;

                break;
            default:
                throw new IllegalArgumentException("Not expected trendline type.");
        }

        // The index is fitResults' size before the add on the next line, so entry n of fittedCurve
        // matches entry n of fitResults.
        fittedCurve.getSource().add(new FormattedNumber(fitResults.getSize(), y, null));
        fitResults.add(PointPacker.packFloats(x, y));
    }

    /**
     * Starts at the largest float so that the first collected x replaces it.
     */
    public float minX = Float.MAX_VALUE;
    public PropertyCollection properties = new PropertyCollection();
    public LongList3 fitResults;
    public PercentCalculator fittedCurve;
    public PercentCalculator fittedPoints;
    public ChartModel series;
}
