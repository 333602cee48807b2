/*
 * 4x4 transform stored as sixteen named doubles and applied to row vectors: a point maps to x
 * times row 0 plus y times row 1 plus z times row 2 plus the fourth row (tx, ty, tz, m33), with
 * column 3 (m03, m13, m23, m33) giving the divisor w. typeFlags records which parts differ from
 * identity and is refreshed by updateFlags after entries change; concatenate and transformPoint
 * switch on it to skip products with known zeros. rotate, translate and concatenate change the
 * instance in place, while fromBitsAndScale and fromRotation build new transforms whose third row
 * leans x and y by z.
 */
package app.core;

public final class Transform3D
{
    public static Transform3D fromBitsAndScale(final Point3D dstPoint, final long value)
    {
        // The low 32 bits of value are read as float bits for x; PointPacker.unpackY supplies y,
        // and both are offset by dstPoint.
        final double a = Float.intBitsToFloat((int) value) + dstPoint.getX();
        final double b = PointPacker.unpackY(value) + dstPoint.getY();
        // c = -1/z, so z = 0 gives an infinite c. For dstPoint z = 2, c = -0.5 and the result has
        // m20 = -0.5a, m21 = -0.5b and m23 = -0.5.
        final double c = -(1.0D / dstPoint.getZ());

        return new Transform3D(a * c, b * c, c);
    }

	/**
	 * Identity: only the diagonal is set and the other fields keep their zero defaults, so
	 * typeFlags stays 0 without calling updateFlags.
	 */
	public Transform3D()
	{
		m33 = 1.0D;
		m22 = 1.0D;
		m11 = 1.0D;
		m00 = 1.0D;
	}

	/**
	 * x and y fill m20 and m21, z fills m23, and m22 is zero, so input z no longer reaches output
	 * z. Example: (0, 0, -0.5) gets flags 2 | 8 = 10, because the zero m22 counts as a
	 * non-identity diagonal and m23 is non-zero.
	 */
	public Transform3D(final double x, final double y, final double z)
	{
		m00 = 1.0D;
		m01 = 0.0D;
		m02 = 0.0D;
        m03 = 0.0D;
		m10 = 0.0D;
		m11 = 1.0D;
		m12 = 0.0D;
        m13 = 0.0D;
		m20 = x;
		m21 = y;
		m22 = 0.0D;
        m23 = z;
		tx = 0.0D;
		ty = 0.0D;
		tz = 0.0D;
        m33 = 1.0D;
		updateFlags();
	}

	/**
	 * Stale flags make concatenate and transformPoint skip terms that are no longer zero, so
	 * updateFlags must follow any direct field change.
	 */
	public int typeFlags;

	public double m03;

	public double m01;

	public double m02;

	public double m00;

	public double m13;

	public double m11;

	public double m12;

	public double m10;

	public double m23;

	public double m21;

	public double m22;

	public double m20;

	/**
	 * tx, ty and tz form the fourth row with m33; transformPoint adds them after the 3x3 products.
	 */
	public double tx;

	public double ty;

	public double tz;

	public double m33;

    /**
     * The angle is converted by MathUtil.toRadians and subtracted from pi; half its cosine and
     * sine, negated, become m20 and m21. A zero angle skips the trigonometry, giving flags 2, a
     * transform that only sets z to 0.
     */
    public static Transform3D fromRotation(double angle) {
        double sx = 0.0D, sy = 0.0D;
        if (angle != 0.0D)
        {
            angle = 3.141592653589793D - MathUtil.toRadians(angle);
            sx = Math.cos(angle) / 2.0D;
            sy = Math.sin(angle) / 2.0D;
        }
        return new Transform3D(-sx, -sy, 0);
    }

    public final double getTy()
	{
	    return ty;
	}

    public final double getTx()
    {
        return tx;
    }

    public final double getM11()
    {
        return m11;
    }

    public final double getM10()
    {
        return m10;
    }

    public final double getM01()
    {
        return m01;
    }

    public final double getM00()
    {
        return m00;
    }

	// Flags: 1 translation, 2 diagonal terms, 4 off-diagonal terms, 8 projection row, 16 non-unit m33
	public final void updateFlags()
	{
		typeFlags = 0;
		if(tx != 0.0D || ty != 0.0D || tz != 0.0D)
		{
			typeFlags |= 1;
		}
		if(m03 != 0.0D || m13 != 0.0D || m23 != 0.0D)
		{
			typeFlags |= 8;
		}
		if(m33 != 1.0D)
		{
			typeFlags |= 16;
		}
		// Any non-zero off-diagonal entry gives 4, plus 2 whenever some diagonal entry is
		// non-zero, even an identity diagonal; 4 alone therefore means the diagonal is all zero,
		// which case 4 in concatenate and transformPoint relies on.
		if(m10 != 0.0D || m20 != 0.0D || m01 != 0.0D || m21 != 0.0D || m02 != 0.0D || m12 != 0.0D)
		{
			if(m00 != 0.0D || m11 != 0.0D || m22 != 0.0D)
			{
				typeFlags |= 6;
			} else
			{
				typeFlags |= 4;
			}
		} else if(m00 != 1.0D || m11 != 1.0D || m22 != 1.0D)
		{
			// Reached only with a zero off-diagonal, so bit 2 alone lets callers use just m00, m11
			// and m22.
			typeFlags |= 2;
		}
		if(typeFlags == 0)
		{
			typeFlags = 0;
		}
	}

	/**
	 * Applies the y rotation, then x, then z, each multiplied on the right so it acts after the
	 * current transform; angles pass through MathUtil.toRadians. A zero angle, or one whose cosine
	 * is exactly 1, leaves the matrix and flags untouched.
	 */
	public final void rotate(final double ax, final double ay, final double az)
	{
		if(ay != 0.0D)
		{
			double a = MathUtil.toRadians(ay);
			final double sin = Math.sin(a);
            final double cos = Math.cos(a);
            a = -sin;
            if(cos != 1.0D)
            {
                // Mixes columns 0 and 2 of every row, the fourth row included; column 3 is
                // untouched, so w is unaffected. Old values are cached because each new entry
                // needs both originals.
                final double mm00 = m00;
                final double mm02 = m02;
                m00 = cos * mm00 + sin * mm02;
                m02 = cos * mm02 + a * mm00;
                final double mm10 = m10;
                final double mm12 = m12;
                m10 = cos * mm10 + sin * mm12;
                m12 = cos * mm12 + a * mm10;
                final double mm20 = m20;
                final double mm22 = m22;
                m20 = cos * mm20 + sin * mm22;
                m22 = cos * mm22 + a * mm20;
                final double mmtx = tx;
                final double mmtz = tz;
                tx = cos * mmtx + sin * mmtz;
                tz = cos * mmtz + a * mmtx;
                // Flags are refreshed after each axis because rotating moves values between
                // diagonal and off-diagonal entries.
                updateFlags();
            }
		}
        if(ax != 0.0D)
        {
            double a = MathUtil.toRadians(ax);
            final double sin = Math.sin(a);
            final double cos = Math.cos(a);
            a = -sin;
            if(cos != 1.0D)
            {
                // Same pattern, mixing columns 1 and 2.
                final double mm01 = m01;
                final double mm02 = m02;
                m01 = cos * mm01 + a * mm02;
                m02 = sin * mm01 + cos * mm02;
                final double mm11 = m11;
                final double mm12 = m12;
                m11 = cos * mm11 + a * mm12;
                m12 = sin * mm11 + cos * mm12;
                final double mm21 = m21;
                final double mm22 = m22;
                m21 = cos * mm21 + a * mm22;
                m22 = sin * mm21 + cos * mm22;
                final double mmty = ty;
                final double mmtz = tz;
                ty = cos * mmty + a * mmtz;
                tz = sin * mmty + cos * mmtz;
                updateFlags();
            }
        }
        if(az != 0.0D)
        {
            double a = MathUtil.toRadians(az);
            final double sin = Math.sin(a);
            final double cos = Math.cos(a);
            a = -sin;
            if(cos != 1.0D)
            {
                // Same pattern, mixing columns 0 and 1.
                final double mm00 = m00;
                final double mm01 = m01;
                m00 = cos * mm00 + a * mm01;
                m01 = sin * mm00 + cos * mm01;
                final double mm10 = m10;
                final double mm11 = m11;
                m10 = cos * mm10 + a * mm11;
                m11 = sin * mm10 + cos * mm11;
                final double mm20 = m20;
                final double mm21 = m21;
                m20 = cos * mm20 + a * mm21;
                m21 = sin * mm20 + cos * mm21;
                final double mmtx = tx;
                final double mmty = ty;
                tx = cos * mmtx + a * mmty;
                ty = sin * mmtx + cos * mmty;
                updateFlags();
            }
        }
	}

    /**
     * Offsets go straight into the fourth row, so they shift results after the 3x3 part is applied
     * instead of being rotated or scaled by it.
     */
    public final void translate(final double dx, final double dy, final double dz)
    {
        final int as = typeFlags & 1;
        // With current flags, bit 1 clear means tx, ty and tz are zero, so overwriting equals
        // adding; bit 1 is set afterwards even for a zero offset, which only routes later calls
        // through the translation paths.
        if(as == 1)
        {
            tx += dx;
            ty += dy;
            tz += dz;
            return;
        }
        tx = dx;
        ty = dy;
        tz = dz;
        typeFlags |= 1;
    }

	/**
	 * Shared by the default branches of the flag switches.
	 */
	public static void throwUnknownState()
	{
		throw new IllegalStateException("Missing case in transform state switch.");
	}

	/**
	 * Replaces this with this times m1, so m1 acts after the current transform on row vectors. A
	 * null m1 leaves everything unchanged.
	 */
	public final void concatenate(final Transform3D m1)
	{
        if (m1 == null) {
            return;
        }
        final int mystate = typeFlags;
        final int m1state = m1.typeFlags;
        // All of m1's entries are read before any field is written, which keeps concatenate(this)
        // correct; otherwise later products would use already-updated values.
        final double m1m00 = m1.m00;
        final double m1m10 = m1.m10;
        final double m1m20 = m1.m20;
        final double m1tx = m1.tx;
        final double m1m01 = m1.m01;
        final double m1m11 = m1.m11;
        final double m1m21 = m1.m21;
        final double m1ty = m1.ty;
        final double m1m02 = m1.m02;
        final double m1m12 = m1.m12;
        final double m1m22 = m1.m22;
        final double m1tz = m1.tz;
        final double m1m03 = m1.m03;
        final double m1m13 = m1.m13;
        final double m1m23 = m1.m23;
        final double m1m33 = m1.m33;
        // Bits 1 or 16 mean the fourth row is not (0, 0, 0, 1), so it is multiplied through m1;
        // otherwise the product's fourth row is simply m1's.
        if((mystate & 17) != 0)
        {
            final double  my00 = tx,  my10 = ty,  my20 = tz,  my30 = m33;
            tx = my00 * m1m00 + my10 * m1m10 + my20 * m1m20 + my30 * m1tx;
            ty = my00 * m1m01 + my10 * m1m11 + my20 * m1m21 + my30 * m1ty;
            tz = my00 * m1m02 + my10 * m1m12 + my20 * m1m22 + my30 * m1tz;
            m33 = my00 * m1m03 + my10 * m1m13 + my20 * m1m23 + my30 * m1m33;
        }
        else
        {
            tx = m1tx;
            ty = m1ty;
            tz = m1tz;
            m33 = m1m33;
        }
        // Bits 2, 4 and 8 tell which entries of rows 0 to 2 are known zeros, so each case
        // multiplies only the non-zero ones; every even value 0 to 14 has a case.
        switch(mystate & 14) {
        case 0:
            // Rows 0 to 2 of this are identity, so the product's rows are m1's; the flags become
            // the union of both sets and updateFlags is skipped.
            m00 = m1m00;
            m01 = m1m01;
            m02 = m1m02;
            m03 = m1m03;
            m10 = m1m10;
            m11 = m1m11;
            m12 = m1m12;
            m13 = m1m13;
            m20 = m1m20;
            m21 = m1m21;
            m22 = m1m22;
            m23 = m1m23;
            typeFlags |= m1state;
            return;

        case 2:
            // Diagonal only: each row of m1 is scaled by the matching diagonal entry.
            final double ty00 = m00;
            m00 = ty00 * m1m00;
            m01 = ty00 * m1m01;
            m02 = ty00 * m1m02;
            m03 = ty00 * m1m03;
            final double ty11 = m11;
            m10 = ty11 * m1m10;
            m11 = ty11 * m1m11;
            m12 = ty11 * m1m12;
            m13 = ty11 * m1m13;
            final double ty22 = m22;
            m20 = ty22 * m1m20;
            m21 = ty22 * m1m21;
            m22 = ty22 * m1m22;
            m23 = ty22 * m1m23;
            break;

        case 4:
            // Zero diagonal: each row combines the two other rows of m1, weighted by its
            // off-diagonal entries.
            final double tx01 = m01;
            final double tx02 = m02;
            m00 = tx01 * m1m10 + tx02 * m1m20;
            m01 = tx01 * m1m11 + tx02 * m1m21;
            m02 = tx01 * m1m12 + tx02 * m1m22;
            m03 = tx01 * m1m13 + tx02 * m1m23;
            final double tx10 = m10;
            final double tx12 = m12;
            m10 = tx10 * m1m00 + tx12 * m1m20;
            m11 = tx10 * m1m01 + tx12 * m1m21;
            m12 = tx10 * m1m02 + tx12 * m1m22;
            m13 = tx10 * m1m03 + tx12 * m1m23;
            final double tx20 = m20;
            final double tx21 = m21;
            m20 = tx20 * m1m00 + tx21 * m1m10;
            m21 = tx20 * m1m01 + tx21 * m1m11;
            m22 = tx20 * m1m02 + tx21 * m1m12;
            m23 = tx20 * m1m03 + tx21 * m1m13;
            break;

        case 6:
            final double t000 = m00;
            final double t001 = m01;
            final double t002 = m02;
            m00 = t000 * m1m00 + t001 * m1m10 + t002 * m1m20;
            m01 = t000 * m1m01 + t001 * m1m11 + t002 * m1m21;
            m02 = t000 * m1m02 + t001 * m1m12 + t002 * m1m22;
            m03 = t000 * m1m03 + t001 * m1m13 + t002 * m1m23;
            final double t010 = m10;
            final double t011 = m11;
            final double t012 = m12;
            m10 = t010 * m1m00 + t011 * m1m10 + t012 * m1m20;
            m11 = t010 * m1m01 + t011 * m1m11 + t012 * m1m21;
            m12 = t010 * m1m02 + t011 * m1m12 + t012 * m1m22;
            m13 = t010 * m1m03 + t011 * m1m13 + t012 * m1m23;
            final double t020 = m20;
            final double t021 = m21;
            final double t022 = m22;
            m20 = t020 * m1m00 + t021 * m1m10 + t022 * m1m20;
            m21 = t020 * m1m01 + t021 * m1m11 + t022 * m1m21;
            m22 = t020 * m1m02 + t021 * m1m12 + t022 * m1m22;
            m23 = t020 * m1m03 + t021 * m1m13 + t022 * m1m23;
            break;

        case 10:
            // Diagonal plus column 3: row i uses its diagonal entry with m1's row i and its
            // column-3 entry with m1's fourth row.
            final double txx0 = m00;
            final double txx3 = m03;
            m00 = txx0 * m1m00 + txx3 * m1tx;
            m01 = txx0 * m1m01 + txx3 * m1ty;
            m02 = txx0 * m1m02 + txx3 * m1tz;
            m03 = txx0 * m1m03 + txx3 * m1m33;
            final double txx1 = m11;
            final double txx31 = m13;
            m10 = txx1 * m1m10 + txx31 * m1tx;
            m11 = txx1 * m1m11 + txx31 * m1ty;
            m12 = txx1 * m1m12 + txx31 * m1tz;
            m13 = txx1 * m1m13 + txx31 * m1m33;
            final double txx2 = m22;
            final double txx32 = m23;
            m20 = txx2 * m1m20 + txx32 * m1tx;
            m21 = txx2 * m1m21 + txx32 * m1ty;
            m22 = txx2 * m1m22 + txx32 * m1tz;
            m23 = txx2 * m1m23 + txx32 * m1m33;
            break;

        case 12:
            // Zero diagonal with column 3: the off-diagonal pair and the column-3 entry combine
            // m1's two other rows and its fourth row.
            final double tx002 = m01;
            final double tx003 = m02;
            final double tx033 = m03;
            m00 = tx002 * m1m10 + tx003 * m1m20 + tx033 * m1tx;
            m01 = tx002 * m1m11 + tx003 * m1m21 + tx033 * m1ty;
            m02 = tx002 * m1m12 + tx003 * m1m22 + tx033 * m1tz;
            m03 = tx002 * m1m13 + tx003 * m1m23 + tx033 * m1m33;
            final double tx011 = m10;
            final double tx013 = m12;
            final double tx0133 = m13;
            m10 = tx011 * m1m00 + tx013 * m1m20 + tx0133 * m1tx;
            m11 = tx011 * m1m01 + tx013 * m1m21 + tx0133 * m1ty;
            m12 = tx011 * m1m02 + tx013 * m1m22 + tx0133 * m1tz;
            m13 = tx011 * m1m03 + tx013 * m1m23 + tx0133 * m1m33;
            final double tx022 = m20;
            final double tx023 = m21;
            final double tx0233 = m23;
            m20 = tx022 * m1m00 + tx023 * m1m10 + tx0233 * m1tx;
            m21 = tx022 * m1m01 + tx023 * m1m11 + tx0233 * m1ty;
            m22 = tx022 * m1m02 + tx023 * m1m12 + tx0233 * m1tz;
            m23 = tx022 * m1m03 + tx023 * m1m13 + tx0233 * m1m33;
            break;

        case 8:
        case 14:
            // Flag 8 alone still has an identity diagonal, but it shares the full product with
            // case 14 rather than having a shortcut.
            final double tx0000 = m00;
            final double tx0001 = m01;
            final double tx0002 = m02;
            final double tx0003 = m03;
            m00 = tx0000 * m1m00 + tx0001 * m1m10 + tx0002 * m1m20 + tx0003 * m1tx;
            m01 = tx0000 * m1m01 + tx0001 * m1m11 + tx0002 * m1m21 + tx0003 * m1ty;
            m02 = tx0000 * m1m02 + tx0001 * m1m12 + tx0002 * m1m22 + tx0003 * m1tz;
            m03 = tx0000 * m1m03 + tx0001 * m1m13 + tx0002 * m1m23 + tx0003 * m1m33;
            final double tx0010 = m10;
            final double tx0011 = m11;
            final double tx0012 = m12;
            final double tx0013 = m13;
            m10 = tx0010 * m1m00 + tx0011 * m1m10 + tx0012 * m1m20 + tx0013 * m1tx;
            m11 = tx0010 * m1m01 + tx0011 * m1m11 + tx0012 * m1m21 + tx0013 * m1ty;
            m12 = tx0010 * m1m02 + tx0011 * m1m12 + tx0012 * m1m22 + tx0013 * m1tz;
            m13 = tx0010 * m1m03 + tx0011 * m1m13 + tx0012 * m1m23 + tx0013 * m1m33;
            final double tx0020 = m20;
            final double tx0021 = m21;
            final double tx0022 = m22;
            final double tx0023 = m23;
            m20 = tx0020 * m1m00 + tx0021 * m1m10 + tx0022 * m1m20 + tx0023 * m1tx;
            m21 = tx0020 * m1m01 + tx0021 * m1m11 + tx0022 * m1m21 + tx0023 * m1ty;
            m22 = tx0020 * m1m02 + tx0021 * m1m12 + tx0022 * m1m22 + tx0023 * m1tz;
            m23 = tx0020 * m1m03 + tx0021 * m1m13 + tx0022 * m1m23 + tx0023 * m1m33;
            break;

        default:
            Transform3D.throwUnknownState();
            break;
        }
        // Flags are recomputed from the new values, since a product can add or cancel any part.
        updateFlags();
    }

	/**
	 * Returns a new Point3D; only the argument's coordinates are read. With bits 8 or 16 the
	 * result is divided by w = |m03 x + m13 y + m23 z + m33|, otherwise w is 1. Example: the (0,
	 * 0, -0.5) transform, flags 10, maps (2, 4, 1): w = |-0.5 + 1| = 0.5, case 2 gives (2, 4, 0),
	 * and division yields (4, 8, 0).
	 */
	public final Point3D transformPoint(final Point3D point3)
	{
		double x = point3.getX(), y = point3.getY(), z = point3.getZ();
        final Point3D point = new Point3D(x, y, z);
		final int s = typeFlags;
        Point3D d = point;

        x = point.getX();
		y = point.getY();
        z = point.getZ();
        final double w;
        if ((s & 8 + 16) == 0)
		{
			w = 1.0D;
		} else
		{
			w = Math.abs(m03 * x + m13 * y + m23 * z + m33);
            // A zero divisor returns the untransformed coordinates instead of dividing by zero.
            if (w == 0.0D) {
                return new Point3D(x, y, z);
            }
		}
		// The low three bits pick the cheapest formula; case 4 omits the diagonal because bit 4
		// without bit 2 means it is all zero, and case 0 keeps the copied point apart from the
		// division by w.
		switch(s & 7)
		{
        case 0:
            break;

        case 1:
            d = new Point3D(x + tx, y + ty, z + tz);
            break;

        case 2:
            d = new Point3D(m00 * x, m11 * y, m22 * z);
            break;

        case 3:
            d = new Point3D(m00 * x + tx, m11 * y + ty, m22 * z + tz);
            break;

        case 4:
            d = new Point3D(m10 * y + m20 * z, m01 * x + m21 * z, m02 * x + m12 * y);
            break;

        case 5:
            d = new Point3D(m10 * y + m20 * z + tx, m01 * x + m21 * z + ty, m02 * x + m12 * y + tz);
            break;

        case 6:
            d = new Point3D(m00 * x + m10 * y + m20 * z, m01 * x + m11 * y + m21 * z, m02 * x + m12 * y + m22 * z);
            break;

        case 7:
            d = new Point3D(m00 * x + m10 * y + m20 * z + tx, m01 * x + m11 * y + m21 * z + ty,
                    m02 * x + m12 * y + m22 * z + tz);
            break;

        default:
            Transform3D.throwUnknownState();
            break;

        }
        // Division runs after every case, so the projection bits combine with any of the linear
        // cases.
        d.setX(d.getX() / w);
        d.setY(d.getY() / w);
        d.setZ(d.getZ() / w);
        return d;
    }

	@Override
    public final String toString()
	{
		// Lists the entries row by row, with the fourth row tx, ty, tz, m33 last.
		return Text2.format(
				"{0}, {1}, {2}, {3}, {4}, {5}, {6}, {7}, {8}, {9}, {10}, {11}, {12}, {13}, {14}, {15}", m00, m01,
				m02, m03, m10, m11, m12, m13, m20, m21, m22, m23, tx, ty, tz, m33);
	}

}
