/*
 * Converts packed ARGB colors to XYZ and back through two 3x3 row-major matrices, and blends two
 * colors by mixing them linearly in XYZ space.
 */
package app.core;

public final class ColorMath
{
    public static double[] toXyzMatrix = new double[]
    {
        0.4360747, 0.3850649, 0.1430804,
        0.2225045, 0.7168786, 0.0606169,
        0.0139322, 0.0971045, 0.7141733
    };

    public static double[] from_xyz = new double[]
    {
        3.1338561, -1.6168667, -0.4906146,
        -0.9787684,  1.9161415,  0.0334540,
        0.0719453, -0.2289914,  1.4052427
    };

    public static double[] toXyz(Color2 c)
    {
        double[] array = new double[3];

        int r = c.getArgb();

        // Takes the low byte first, so n=2 gets blue, n=1 green and n=0 red; alpha is ignored.
        for (int n = 2; n >= 0; n--, r >>= 8)
        {
            array[n] = GammaCorrection.srgbToLinear(r & 0xFF);
        }

        return MathUtil.multiply(toXyzMatrix, array);
    }

    public static Color2 blend(Color2 d, Color2 s, double ds)
    {
        if (ds == 0.0)
        {
            return s;
        }
        else if (ds == 1.0)
        {
            return d;
        }
        else
        {
            final double[] ds_xyz = toXyz(d);
            double[] s_xyz = toXyz(s);

            for (int i = 0; i < 3; i++)
            {
                // ds weights d: with ds=0.25 each component is 25% d and 75% s.
                s_xyz[i] = (ds_xyz[i] * ds + s_xyz[i] * (1.0 - ds));
            }

            double[] res = MathUtil.multiply(from_xyz, s_xyz);
            // Each of the three shifts moves earlier bytes up, ending with 0xFF in the top byte,
            // then red, green, blue.
            int env = 255; // opaque alpha

            for (double re : res)
            {
                env <<=  8;

                env |= GammaCorrection.linearToSrgb(re);
            }

            return new Color2(env);
        }
    }
}
