/*
 * Holds a 2D affine mapping as six public float entries, applies it to points packed into a long
 * (x as float bits in the low 32 bits, y read through PointPacker), and composes it with
 * translations, scales, rotations in degrees, and other transforms. A composition either acts on
 * input coordinates before the current mapping (translate, applyScale, rotate, copyFrom, or any
 * method called with relative 0) or on its output after it (any nonzero relative). The state
 * bitmask records which entries can be nonzero, so transformPoint and the composition code can
 * skip zero terms. Methods that touch the entries update state as they go, or call updateState to
 * rebuild it from the values. invert and decompose derive new values from the entries without
 * changing them.
 */
package app.core;

import java.util.Objects;

/**
 * 2D affine transform. The {@code state} bits tell which parts are in use:
 * bit 0 translation, bit 1 scale, bit 2 shear.
 */
public final class AffineTransform {

  // State after a quarter-turn rotation, indexed by the current state.
  public static int[] STATE_TRANSITIONS = new int[]{
          4,
          5,
          4,
          5,
          2,
          3,
          6,
          7
  };

  /**
   * Per updateState, 4 means both scale entries are exactly zero with some shear, and 6 means
   * shear plus any nonzero scale entry. transformPoint and the composition methods pick their
   * formulas from this value alone, so after writing the public entries directly, call
   * updateState; otherwise points are mapped without the terms a stale state skips.
   */
  public int state = 0;
  /**
   * updateState sets this equal to state for states 0 and 1 and to -1 for every other state; the
   * mutators adjust it alongside state, and -1 stays -1 under both the "|= 1" and the guarded
   * decrement used in translate.
   */
  public int stateCache;

  /**
   * A point (x, y) maps to (scaleX*x + shearX*y + translateX, shearY*x + scaleY*y + translateY),
   * as the state 7 branch of transformPoint computes. The initial values of 1 and 0 make a new
   * instance the identity, matching state 0.
   */
  public float scaleX = 1.0f;
  public float shearY;
  public float shearX;
  public float scaleY = 1.0f;
  public float translateX;
  public float translateY;

  /**
   * Moves the centre of src to the origin, scales by the size ratios, then moves to the centre of
   * dst; the last two calls use relative 1 so each acts after the steps before it. Example: src at
   * (0,0) sized 10x10 and dst at (0,0) sized 20x40 send (10,10) to (5,5), then (10,20), then
   * (20,40). A zero width or height in src gives infinite or NaN factors, since float division
   * does not throw.
   */
  public static AffineTransform rectMapping(Rect2 src, Rect2 dst) {
    AffineTransform aff = new AffineTransform();
    aff.translate(
            -(src.getX() + src.getWidth() / 2f),
            -(src.getY() + src.getHeight() / 2f)
    );
    aff.scaleWith(dst.getWidth() / src.getWidth(), dst.getHeight() / src.getHeight(), 1);
    aff.translateWith(
            dst.getX() + dst.getWidth() / 2f,
            dst.getY() + dst.getHeight() / 2f,
            1
    );
    return aff;
  }

  /**
   * p0 is the image of the source's left/top corner, p1 the image of the other end of the top edge
   * (so differences divide by the width) and p2 the image of the other end of the left edge
   * (divided by the height). The translation then solves p0 = linear part applied to (left, top)
   * plus translation. Example: src at (0,0) sized 10x5 with p0 (1,2), p1 (21,2), p2 (1,7) gives
   * scaleX 2, scaleY 1, no shear, translation (1,2).
   */
  public static AffineTransform fromParallelogram(Rect2 src, long[] dstParallelogram) {
    Objects.requireNonNull(dstParallelogram, "dstParallelogram");
    if (dstParallelogram.length != 3) {
      throw new IllegalArgumentException("Parallelogram points array should contain 3 points.");
    }
    long p0 = dstParallelogram[0];
    long p1 = dstParallelogram[1];
    long p2 = dstParallelogram[2];
    float p1x = Float.intBitsToFloat((int) p1);
    int p0xBits = (int) p0;
    float scaleX = (p1x - Float.intBitsToFloat(p0xBits)) / src.getWidth();
    float shearY = (PointPacker.unpackY(p1) - PointPacker.unpackY(p0)) / src.getWidth();
    float shearX = (Float.intBitsToFloat((int) p2) - Float.intBitsToFloat(p0xBits)) / src.getHeight();
    float scaleY = (PointPacker.unpackY(p2) - PointPacker.unpackY(p0)) / src.getHeight();
    float translateX = Float.intBitsToFloat(p0xBits) - (src.getLeft() * scaleX + src.getTop() * shearX);
    float translateY = PointPacker.unpackY(p0) - (src.getLeft() * shearY + src.getTop() * scaleY);
    return new AffineTransform(scaleX, shearY, shearX, scaleY, translateX, translateY);
  }

  /**
   * Each call acts before the current mapping, so they are applied to points in reverse order:
   * shift by -point, rotate, shift back, then the existing mapping. The rotation is therefore
   * about point in input coordinates.
   */
  public final void rotateAroundPoint(float angle, long point) {
    translate(Float.intBitsToFloat((int) point), PointPacker.unpackY(point));
    rotate(angle);
    translate(-Float.intBitsToFloat((int) point), -PointPacker.unpackY(point));
  }

  /**
   * With relative 0 this scales input coordinates through applyScale. Otherwise it multiplies the
   * output rows: the first row (scaleX, shearX, translateX) by factorX and the second (shearY,
   * scaleY, translateY) by factorY, so the translation is scaled too. The scale bit is only ever
   * added here, even when both factors are 1.
   */
  public final void scaleWith(float factorX, float factorY, int relative) {
    if (relative == 0) {
      applyScale(factorX, factorY);
      return;
    }
    if (state == 1 || state == 0) {
      state |= 2;
    }
    if ((state & 4) != 0) {
      shearX *= factorX;
      shearY *= factorY;
      // In states 4 and 5 the scale entries are zero, so only the shear entries need scaling.
      if ((state & 2) != 0) {
        scaleX *= factorX;
        scaleY *= factorY;
      }
    } else {
      scaleX *= factorX;
      scaleY *= factorY;
    }
    if ((state & 1) != 0) {
      translateX *= factorX;
      translateY *= factorY;
    }
    stateCache = -1;
  }

  /**
   * Angles are in degrees; relative 0 delegates to rotate. Otherwise the rotation is applied after
   * the current mapping, so the translation rotates as well. Quarter and half turns are done by
   * exact swaps and negations, because floating sine and cosine of these angles rarely give an
   * exact zero, which would leave tiny entries and a wider state.
   */
  public final void rotateWith(float angle, int relative) {
    if (angle == 0) {
      return;
    }
    if (relative == 0) {
      rotate(angle);
      return;
    }
    // The new first row is the negated old second row and the new second row is the old first row.
    // Example: from the identity, (1,0) then maps to (0,1).
    if (angle == 90 || angle == -270) {
      float tmp = scaleX;
      scaleX = -shearY;
      shearY = tmp;
      tmp = shearX;
      shearX = -scaleY;
      scaleY = tmp;
      tmp = translateX;
      translateX = -translateY;
      translateY = tmp;
      updateState();
    } else if (angle == -90 || angle == 270) {
      float tmp = scaleX;
      scaleX = shearY;
      shearY = -tmp;
      tmp = shearX;
      shearX = scaleY;
      scaleY = -tmp;
      tmp = translateX;
      translateX = translateY;
      translateY = -tmp;
      updateState();
    } else if (angle == 180 || angle == -180) {
      scaleX = -scaleX;
      shearX = -shearX;
      shearY = -shearY;
      scaleY = -scaleY;
      translateX = -translateX;
      translateY = -translateY;
      updateState();
    } else {
      // Each column (scaleX, shearY), (shearX, scaleY) and (translateX, translateY) is multiplied
      // by the rotation in double, then rounded to float. When the cosine is exactly 1, for
      // instance at 360, the entries are left as they are.
      double angleRad = MathUtil.toRadians(angle);
      double sin = Math.sin(angleRad);
      double cos = Math.cos(angleRad);
      if (cos != 1) {
        double tmpX;
        tmpX = scaleX;
        double tmpY = shearY;
        float m00 = (float) (cos * tmpX - sin * tmpY);
        float m01 = (float) (sin * tmpX + cos * tmpY);
        tmpX = shearX;
        tmpY = scaleY;
        float m10 = (float) (cos * tmpX - sin * tmpY);
        float m11 = (float) (sin * tmpX + cos * tmpY);
        tmpX = translateX;
        tmpY = translateY;
        float m02 = (float) (cos * tmpX - sin * tmpY);
        float m12 = (float) (sin * tmpX + cos * tmpY);
        scaleX = m00;
        shearY = m01;
        shearX = m10;
        scaleY = m11;
        translateX = m02;
        translateY = m12;
        updateState();
      }
    }
  }

  /**
   * All three steps use relative 1, so they run in the written order after the current mapping:
   * shift point to the origin, rotate, shift back. The rotation is therefore about point in output
   * coordinates.
   */
  public final void rotateAroundPointPre(float angle, long point) {
    translateWith(
            -Float.intBitsToFloat((int) point), -PointPacker.unpackY(point),
            1
    );
    rotateWith(angle, 1);
    translateWith(Float.intBitsToFloat((int) point),
            PointPacker.unpackY(point), 1
    );
  }

  /**
   * relative 0 delegates to copyFrom, where tx acts on points before this mapping; otherwise the
   * result maps p to tx(this(p)). When tx is translation-only, scale-only or shear-only, a cheaper
   * update handles it; every other state of tx reaches the general product below.
   */
  public final void concatenate(AffineTransform tx, int relative) {
    if (relative == 0) {
      copyFrom(tx);
      return;
    }

    int state0 = this.state;
    int state1 = tx.state;
    // Even states have zero translation, so the translation is assigned rather than added.
    switch (state1) {
      case 0:
        return;
      case 1:
        switch (state0) {
          case 0:
          case 2:
          case 4:
          case 6:
            this.translateX = tx.translateX;
            this.translateY = tx.translateY;
            this.state = (state0 | 1);
            stateCache = (stateCache | 1);
            break;
          case 1:
          case 3:
          case 5:
          case 7:
            this.translateX += tx.translateX;
            this.translateY += tx.translateY;
            break;
          default:
            break;
        }
        return;
      case 2: {
        if (state0 == 1 || state0 == 0) {
          this.state = state0 | 2;
        }
        float T00 = tx.scaleX;
        float T11 = tx.scaleY;
        if ((state0 & 4) != 0) {
          this.shearX *= T00;
          this.shearY *= T11;
          if ((state0 & 2) != 0) {
            this.scaleX *= T00;
            this.scaleY *= T11;
          }
        } else {
          this.scaleX *= T00;
          this.scaleY *= T11;
        }
        if ((state0 & 1) != 0) {
          this.translateX *= T00;
          this.translateY *= T11;
        }
        this.stateCache = -1;
        return;
      }
      // A shear-only tx swaps the rows: the new first row is tx.shearX times the old second row,
      // and the new second row is tx.shearY times the old first row. A shear of a shear gives pure
      // scale, so state 4 becomes 2 and 5 becomes 3. The first if changes state0 to 6 or 7, which
      // stops the second if from firing; states 0 to 3 gain the shear bit, and 6 and 7 keep
      // theirs.
      case 4: {
        if (state0 == 5 || state0 == 4) {
          state0 |= 2;
          this.state = state0 ^ 4;
        }
        if (state0 == 1 || state0 == 0 || state0 == 3 || state0 == 2) {
          this.state = state0 ^ 4;
        }
        float T01 = tx.shearX;
        float T10 = tx.shearY;
        float m00 = this.scaleX;
        this.scaleX = this.shearY * T01;
        this.shearY = m00 * T10;
        float m01 = this.shearX;
        this.shearX = this.scaleY * T01;
        this.scaleY = m01 * T10;
        float m02 = this.translateX;
        this.translateX = this.translateY * T01;
        this.translateY = m02 * T10;
        stateCache = -1;
        return;
      }
      default:
        break;
    }

    // When this has a translation t, the new translation is tx's linear part applied to t plus
    // tx's translation. The linear part is tx times this, with one case per state0 that skips this
    // mapping's zero entries.
    float T00 = tx.scaleX;
    float T01 = tx.shearX;
    float T02 = tx.translateX;
    float T10 = tx.shearY;
    float T11 = tx.scaleY;
    float T12 = tx.translateY;
    if ((state0 & 1) != 0) {
      float m02 = this.translateX;
      float m12 = this.translateY;
      T02 = T02 + m02 * T00 + m12 * T01;
      T12 = T12 + m02 * T10 + m12 * T11;
    }
    switch (state0) {
      // This linear part is the identity, so tx's entries are taken over directly, and state
      // becomes the union of both bit sets without a recount.
      case 0:
      case 1:
        this.translateX = T02;
        this.translateY = T12;
        this.scaleX = T00;
        this.shearY = T10;
        this.shearX = T01;
        this.scaleY = T11;
        this.state = state0 | state1;
        stateCache = -1;
        return;
      case 2:
      case 3: {
        this.translateX = T02;
        this.translateY = T12;
        float m00 = this.scaleX;
        this.scaleX = T00 * m00;
        this.shearY = m00 * T10;
        float m11 = this.scaleY;
        this.shearX = T01 * m11;
        this.scaleY = m11 * T11;
        break;
      }
      case 4:
      case 5: {
        this.translateX = T02;
        this.translateY = T12;
        float m10 = this.shearY;
        this.scaleX = T01 * m10;
        this.shearY = m10 * T11;
        float m01 = this.shearX;
        this.shearX = T00 * m01;
        this.scaleY = m01 * T10;
        break;
      }
      case 6:
      case 7: {
        this.translateX = T02;
        this.translateY = T12;
        float m00 = this.scaleX;
        float m10 = this.shearY;
        this.scaleX = m00 * T00 + m10 * T01;
        this.shearY = m00 * T10 + m10 * T11;
        float m01 = this.shearX;
        float m11 = this.scaleY;
        this.shearX = T00 * m01 + T01 * m11;
        this.scaleY = m01 * T10 + m11 * T11;
        break;
      }
      default:
        failUnknownState();
        break;
    }
    // Recomputed from the values because products can cancel entries or create new ones.
    updateState();
  }

  /**
   * Compares the values rather than state, so it holds even when state is stale; -0.0 counts as 0.
   */
  public final boolean isIdentity() {
    return scaleX == 1 && shearY == 0 && shearX == 0 && scaleY == 1 && translateX == 0 && translateY == 0;
  }

  /** True when the transform only scales and translates, so axis-aligned shapes stay so. */
  public final boolean isSimple() {
    return shearY == 0 && shearX == 0;
  }

  public final void reset() {
    state = 0;
    stateCache = 0;
    scaleX = 1;
    shearY = 0;
    shearX = 0;
    scaleY = 1;
    translateX = 0;
    translateY = 0;
  }

  /**
   * Angles are in degrees. The linear part is multiplied on the right by the rotation, so input
   * coordinates rotate about the origin before the existing mapping; the translation is untouched.
   */
  public final void rotate(float angle) {
    if (angle == 0) {
      return;
    }
    if (angle == 90 || angle == -270) {
      float tmp = scaleX;
      scaleX = shearX;
      shearX = -tmp;
      tmp = shearY;
      shearY = scaleY;
      scaleY = -tmp;
      // The table swaps the scale and shear bits. If the result is scale-only with both entries
      // exactly 1, the scale bit is dropped. Example: rotate(-90) on the identity leaves state 4
      // with shearX 1 and shearY -1; rotate(90) then gives scaleX 1, scaleY 1 and table value 2,
      // so state becomes 0.
      int trans = STATE_TRANSITIONS[state];
      if ((trans & 6) == 2 && scaleX == 1 && scaleY == 1) {
        state = trans - 2;
      } else {
        state = trans;
      }
      stateCache = -1;
    } else if (angle == -90 || angle == 270) {
      float tmp = scaleX;
      scaleX = -shearX;
      shearX = tmp;
      tmp = shearY;
      shearY = -scaleY;
      scaleY = tmp;
      int trans = STATE_TRANSITIONS[state];
      if ((trans & 6) == 2 && scaleX == 1 && scaleY == 1) {
        state = trans - 2;
      } else {
        state = trans;
      }
      stateCache = -1;
    } else if (angle == 180 || angle == -180) {
      scaleX = -scaleX;
      scaleY = -scaleY;
      int trans = state;
      if ((trans & 4) != 0) {
        shearX = -shearX;
        shearY = -shearY;
      } else if (scaleX == 1 && scaleY == 1) {
        state = trans & -3;
      } else {
        state = trans | 2;
      }
      stateCache = -1;
    } else {
      double theta = MathUtil.toRadians(angle);
      double sin = Math.sin(theta);
      double cos = Math.cos(theta);
      if (cos != 1) {
        double tmpX = scaleX;
        double tmpY = shearX;
        float m00 = (float) (cos * tmpX + sin * tmpY);
        float m01 = (float) (-sin * tmpX + cos * tmpY);
        tmpX = shearY;
        tmpY = scaleY;
        float m10 = (float) (cos * tmpX + sin * tmpY);
        float m11 = (float) (-sin * tmpX + cos * tmpY);
        scaleX = m00;
        shearX = m01;
        shearY = m10;
        scaleY = m11;
        updateState();
      }
    }
  }

  /**
   * Scales input coordinates before the mapping: the first column (scaleX, shearY) by sx and the
   * second (shearX, scaleY) by sy, leaving the translation alone. Example: state 3 with scale
   * (0.5, 0.25) times (2, 4) gives (1, 1), so state drops to 1 and stateCache to 1.
   */
  public final void applyScale(float sx, float sy) {
    int state0 = state;
    if ((state0 & 2) != 0) {
      scaleX *= sx;
      scaleY *= sy;
    }
    switch (state0) {
      case 1:
      case 0:
        // States 0 and 1 had scale entries of 1, so the factors are assigned directly.
        scaleX = sx;
        scaleY = sy;
        if (scaleX != 1 || scaleY != 1) {
          state = state0 | 2;
          stateCache = -1;
        }
        break;
      case 2:
      case 3:
        if (scaleX == 1 && scaleY == 1) {
          state = state0 &= 1;
          stateCache = (state != 0) ? 1 : 0;
        } else {
          stateCache = -1;
        }
        break;
      case 4:
      case 5:
      case 6:
      case 7:
        // Shear entries become zero here only through a zero factor or underflow. In that case
        // state is rebuilt from the translation bit and the scale entries; in states 4 and 5 the
        // scale entries are zero, so the scale bit is kept.
        shearX *= sy;
        shearY *= sx;
        if (shearX == 0 && shearY == 0) {
          int trans = state & 1;
          if (scaleX == 1 && scaleY == 1) {
            stateCache = (trans != 0) ? 1 : 0;
          } else {
            trans |= 2;
            stateCache = -1;
          }
          state = trans;
        }
        break;
      default:
        failUnknownState();
        break;
    }
  }

  /**
   * Shifts input coordinates before the mapping: the translation grows by the linear part applied
   * to (dx, dy), and each case multiplies only the entries its state allows. Even states had zero
   * translation, so they assign. Example: state 2 with scale (2,2) and translate(3,4) gives
   * translation (6,8) and state 3; translate(-3,-4) then cancels it exactly and returns to state
   * 2.
   */
  public final void translate(float dx, float dy) {
    switch (state) {
      case 0:
        translateX = dx;
        translateY = dy;
        if (translateX != 0 || translateY != 0) {
          state = 1;
          stateCache = 1;
        }
        break;

      case 1:
        translateX += dx;
        translateY += dy;
        if (translateX == 0 && translateY == 0) {
          state = 0;
          stateCache = 0;
        }
        break;

      case 2:
        translateX = scaleX * dx;
        translateY = scaleY * dy;
        if (translateX != 0 || translateY != 0) {
          state = 3;
          stateCache |= 1;
        }
        break;

      case 3:
        translateX = translateX + scaleX * dx;
        translateY = translateY + scaleY * dy;
        if (translateX == 0 && translateY == 0) {
          state = 2;
          if (stateCache != -1) {
            stateCache--;
          }
        }
        break;

      case 4:
        translateX = shearX * dy;
        translateY = shearY * dx;
        if (translateX != 0 || translateY != 0) {
          state = 5;
          stateCache |= 1;
        }
        break;

      case 5:
        translateX += shearX * dy;
        translateY += shearY * dx;
        if (translateX == 0 && translateY == 0) {
          state = 4;
          if (stateCache != -1) {
            stateCache--;
          }
        }
        break;

      case 6:
        translateX = scaleX * dx + shearX * dy;
        translateY = shearY * dx + scaleY * dy;
        if (translateX != 0 || translateY != 0) {
          state = 7;
          stateCache |= 1;
        }
        break;

      case 7:
        translateX = scaleX * dx + shearX * dy + translateX;
        translateY = shearY * dx + scaleY * dy + translateY;
        if (translateX == 0 && translateY == 0) {
          state = 6;
          if (stateCache != -1) {
            stateCache--;
          }
        }
        break;

      default:
        failUnknownState();
    }
  }

  /**
   * The checks at the top decide through ObjectUtils.sameRef; otherwise each entry is compared
   * with float ==, so state is ignored and 0.0 equals -0.0.
   */
  public static boolean sameTransform(AffineTransform tr1, AffineTransform tr2) {
    if (ObjectUtils.sameRef(tr1, tr2)) {
      return true;
    } else if (ObjectUtils.sameRef(null, tr1)) {
      return false;
    } else if (ObjectUtils.sameRef(null, tr2)) {
      return false;
    } else {
      return tr1.scaleX == tr2.scaleX && tr1.shearY == tr2.shearY && tr1.shearX == tr2.shearX && tr1.scaleY == tr2.scaleY && tr1.translateX == tr2.translateX && tr1.translateY == tr2.translateY;
    }
  }

  /**
   * The input is first repacked as the result for state 0. In states 4 and 5 only the shear
   * entries are read, giving (shearX*y, shearY*x), which is why state must match the entries.
   */
  public final long transformPoint(long point) {
    long result = PointPacker.packFloats(
            Float.intBitsToFloat((int) point),
            PointPacker.unpackY(point)
    );
    int state = this.state;
    float x = Float.intBitsToFloat((int) result);
    float y = PointPacker.unpackY(result);
    switch (state) {
      case 0:
        break;
      case 1:
        result = PointPacker.packFloats(x + translateX, y + translateY);
        break;
      case 2:
        result = PointPacker.packFloats(x * scaleX, y * scaleY);
        break;
      case 3:
        result = PointPacker.packFloats(x * scaleX + translateX, y * scaleY + translateY);
        break;
      case 4:
        result = PointPacker.packFloats(y * shearX, x * shearY);
        break;
      case 5:
        result = PointPacker.packFloats(y * shearX + translateX, x * shearY + translateY);
        break;
      case 6:
        result = PointPacker.packFloats(scaleX * x + shearX * y, shearY * x + scaleY * y);
        break;
      case 7:
        result = PointPacker.packFloats(scaleX * x + shearX * y + translateX, shearY * x + scaleY * y + translateY);
        break;
      default:
        failUnknownState();
    }
    return result;
  }

  /**
   * Corners are in the order left/top, right/top, right/bottom, left/bottom, and each is mapped in
   * place.
   */
  public final long[] transformCorners(Rect2 rect) {
    long[] corners = new long[]{
            PointPacker.packFloats(rect.getLeft(), rect.getTop()),
            PointPacker.packFloats(rect.getRight(), rect.getTop()),
            PointPacker.packFloats(rect.getRight(), rect.getBottom()),
            PointPacker.packFloats(rect.getLeft(), rect.getBottom())
    };
    transformArray(corners);
    return corners;
  }

  /**
   * The result is built by BoundsEncoder.fromPoints from the images of the left/top and
   * right/bottom corners only.
   */
  public final Rect2 transformBounds(Rect2 rect) {
    long[] p2 = new long[]{
            transformPoint(PointPacker.packFloats(rect.getLeft(), rect.getTop())),
            transformPoint(PointPacker.packFloats(rect.getRight(), rect.getBottom())),
    };
    return BoundsEncoder.fromPoints(p2);
  }

  /**
   * Adding 0.0f turns -0.0f into +0.0f, so entries that equals treats as equal hash alike. The
   * entries are folded row by row with factor 31, and the two 32-bit halves are combined with xor.
   */
  @Override
  public final int hashCode() {
    long bits = (long) Float.floatToIntBits(scaleX + 0.0f);
    bits = bits * 31L + (long) Float.floatToIntBits(shearX + 0.0f);
    bits = bits * 31L + (long) Float.floatToIntBits(translateX + 0.0f);
    bits = bits * 31L + (long) Float.floatToIntBits(shearY + 0.0f);
    bits = bits * 31L + (long) Float.floatToIntBits(scaleY + 0.0f);
    bits = bits * 31L + (long) Float.floatToIntBits(translateY + 0.0f);
    return (int) (bits >> 32) ^ (int) bits;
  }

  /**
   * Computes this times source, so source acts on points first. From state 0 every field is
   * copied, including state and stateCache. A translation-only or scale-only source goes through
   * translate or applyScale, and a shear-only source has its own cases; every other source reaches
   * the general product below.
   */
  public final void copyFrom(AffineTransform source) {
    int state0 = state;
    int state1 = source.state;
    if (state0 == 0) {
      scaleX = source.scaleX;
      scaleY = source.scaleY;
      shearX = source.shearX;
      shearY = source.shearY;
      translateX = source.translateX;
      translateY = source.translateY;
      state = state1;
      stateCache = source.stateCache;
      return;
    }
    switch (state1) {
      case 0:
        return;
      case 1:
        translate(source.translateX, source.translateY);
        return;
      case 2:
        applyScale(source.scaleX, source.scaleY);
        return;
      // "^ 6" swaps the scale and shear bits: 2 becomes 4, 3 becomes 5, 4 becomes 2 and 5 becomes
      // 3. From state 1 the linear part is the identity, so the result takes the source's shear
      // and keeps its own translation. States 6 and 7 keep their state.
      case 4:
        switch (state0) {
          case 1:
            scaleX = 0;
            shearX = source.shearX;
            shearY = source.shearY;
            scaleY = 0;
            state = 5;
            stateCache = -1;
            return;
          case 2:
          case 3:
            shearX = scaleX * source.shearX;
            scaleX = 0;
            shearY = scaleY * source.shearY;
            scaleY = 0;
            state = state0 ^ 6;
            stateCache = -1;
            return;
          case 4:
          case 5:
            scaleX = shearX * source.shearY;
            shearX = 0;
            scaleY = shearY * source.shearX;
            shearY = 0;
            state = state0 ^ 6;
            stateCache = -1;
            return;
          case 6:
          case 7: {
            float T01 = source.shearX;
            float T10 = source.shearY;
            float m00 = scaleX;
            scaleX = shearX * T10;
            shearX = m00 * T01;
            float m10 = shearY;
            shearY = scaleY * T10;
            scaleY = m10 * T01;
            stateCache = -1;
            return;
          }
          default:
            break;
        }
        // unknown state: fall through to the general case
      default:
        break;
    }

    // Each row of this linear part, using only the entries its state allows, multiplies the
    // source's full matrix. The translation grows by this linear part applied to the source's
    // translation.
    float T00 = source.scaleX;
    float T01 = source.shearX;
    float T02 = source.translateX;
    float T10 = source.shearY;
    float T11 = source.scaleY;
    float T12 = source.translateY;
    switch (state0) {
      // This linear part is the identity, so the source's linear entries are copied and the
      // translations summed.
      case 1:
        scaleX = T00;
        shearX = T01;
        translateX += T02;
        shearY = T10;
        scaleY = T11;
        translateY += T12;
        state = state1 | 1;
        stateCache = -1;
        return;
      case 2:
      case 3: {
        float m00 = scaleX;
        scaleX = T00 * m00;
        shearX = T01 * m00;
        translateX += T02 * m00;
        float m11 = scaleY;
        shearY = T10 * m11;
        scaleY = T11 * m11;
        translateY += T12 * m11;
        break;
      }
      case 4:
      case 5: {
        float m01 = shearX;
        scaleX = T10 * m01;
        shearX = T11 * m01;
        translateX += T12 * m01;
        float m10 = shearY;
        shearY = T00 * m10;
        scaleY = T01 * m10;
        translateY += T02 * m10;
        break;
      }
      case 6:
      case 7: {
        // Only state 6 picks up the source's bits, such as its translation bit; 6 and 7 return
        // without a recount.
        if (state0 == 6) {
          state = state0 | state1;
        }
        float m00 = scaleX;
        float m01 = shearX;
        scaleX = T00 * m00 + T10 * m01;
        shearX = T01 * m00 + T11 * m01;
        translateX = translateX + m00 * T02 + m01 * T12;
        float m10 = shearY;
        float m11 = scaleY;
        shearY = T00 * m10 + T10 * m11;
        scaleY = T01 * m10 + T11 * m11;
        translateY = translateY + T02 * m10 + T12 * m11;
        stateCache = -1;
        return;
      }
      default:
        failUnknownState();
        break;
    }
    // States 2 to 5 recount because the product can fill in or cancel entries.
    updateState();
  }

  public final float getShearY() {
    return shearY;
  }


  public final float getScaleX() {
    return scaleX;
  }

  public final AffineTransform copy() {
    AffineTransform dest = new AffineTransform();
    dest.scaleX = scaleX;
    dest.shearY = shearY;
    dest.shearX = shearX;
    dest.scaleY = scaleY;
    dest.translateX = translateX;
    dest.translateY = translateY;
    dest.state = state;
    dest.stateCache = stateCache;
    return dest;
  }

  /**
   * Uses the closed-form inverse: the 2x2 inverse for the linear part and its negation applied to
   * the translation. It throws only when the determinant is exactly zero, so near-singular inputs
   * give very large entries. Example: scale (2,1) with translation (4,0) inverts to scale (0.5,1)
   * with translation (-2,0).
   */
  public final AffineTransform invert() {
    double det = determinant();
    if (det == 0) {
      throw new IllegalStateException("Can't invert transform");
    }
    float m00 = (float) (scaleY / det);
    float m01 = (float) (-shearY / det);
    float m10 = (float) (-shearX / det);
    float m11 = (float) (scaleX / det);
    float m02 = (float) ((shearX * translateY - scaleY * translateX) / det);
    float m12 = (float) ((-scaleX * translateY + shearY * translateX) / det);
    return new AffineTransform(m00, m01, m10, m11, m02, m12);
  }

  public final void transformArray(long[] arr) {
    for (int i = 0; i < arr.length; i++) {
      arr[i] = transformPoint(arr[i]);
    }
  }


  /**
   * The products are computed in float and only the result is widened, so the double return adds
   * no precision.
   */
  public final double determinant() {
    return scaleX * scaleY - shearX * shearY;
  }

  /**
   * relative 0 delegates to translate. Otherwise the offset is added after the mapping, straight
   * into the translation. Unlike translate, an exact cancellation here keeps the translation bit.
   */
  public final void translateWith(float factorX, float factorY, int relative) {
    if (relative == 0) {
      translate(factorX, factorY);
      return;
    }
    int state0 = state;
    switch (state0) {
      case 0:
      case 2:
      case 4:
      case 6:
        translateX = factorX;
        translateY = factorY;
        state = state0 | 1;
        stateCache = stateCache | 1;
        break;
      case 1:
      case 3:
      case 5:
      case 7:
        translateX += factorX;
        translateY += factorY;
        break;
      default:
        break;
    }
  }

  /**
   * Returns null when MathUtil.isZero accepts the determinant. Otherwise it returns the
   * determinant divided by the local scaleX, the local scaleX, a shear factor, an angle in
   * degrees, and the raw translation. Example: after rotate(30) on the identity the entries are
   * cos, -sin, sin, cos, giving about [1, 1, 0, 30, translateX, translateY].
   */
  public final float[] decompose() {
    double det = determinant();
    if (MathUtil.isZero(det)) {
      return null;
    }
    double shearX;
    double scaleY, scaleX;
    double angle;

    // With scaleY near zero the arctangent would be close to ±90, so 90 is used and the values are
    // read straight from the entries.
    if (MathUtil.areEqual(this.scaleY, 0.0f)) {
      angle = 90;
      scaleX = -this.shearX;
      scaleY = this.shearY;
      shearX = -this.scaleX / this.shearY;
    } else {
      // atan keeps the angle within (-90, 90) degrees, so its cosine is positive and the local
      // scaleX takes the sign of the scaleY entry.
      angle = Math.atan(-this.shearX / this.scaleY);
      scaleX = this.scaleY / Math.cos(angle);
      angle = MathUtil.toDegrees(angle);
      shearX = (this.scaleX * this.shearX + this.shearY * this.scaleY) / det;
      scaleY = det / scaleX;
    }

    return new float[]{
            (float) scaleY,
            (float) scaleX,
            (float) shearX,
            (float) angle,
            translateX,
            translateY
    };
  }

  /**
   * Replaces the last two elements with the inverse linear part applied to the translation, the
   * shift that acts before the linear part. Example: scale 2 with translation (4,6) yields (2,3),
   * since 2*(x+2) = 2x+4.
   */
  public final float[] decomposeWithTranslation() {
    float[] d = decompose();
    if (d == null) {
      return null;
    }
    double det = determinant();
    d[4] = (float) ((scaleY * translateX - shearX * translateY) / det);
    d[5] = (float) ((scaleX * translateY - shearY * translateX) / det);
    return d;
  }


  /**
   * Delegates to applyScale, so the scale acts on input coordinates.
   */
  public final void scaleUniform(float scale) {
    applyScale(scale, scale);
  }

  public final float getTranslateY() {
    return translateY;
  }

  public final float getTranslateX() {
    return translateX;
  }

  public final float getScaleY() {
    return scaleY;
  }

  public final float getShearX() {
    return shearX;
  }

  /** The six values in constructor order: scaleX, shearY, shearX, scaleY, translateX, translateY. */
  public final float[] getElements() {
    return new float[]{scaleX, shearY, shearX, scaleY, translateX, translateY};
  }

  @Override
  public final String toString() {
    return Text2.format("{0}, {1}, {2}, {3}, {4}, {5}", scaleX, shearY, shearX, scaleY, translateX, translateY);
  }

  /**
   * Uses exact comparisons: states 4 and 5 need both scale entries exactly zero, so shear with
   * only one zero scale entry gives 6 or 7.
   */
  public final void updateState() {
    if (shearX == 0.0f && shearY == 0.0f) {
      if (scaleX == 1.0f && scaleY == 1.0f) {
        if (translateX == 0.0f && translateY == 0.0f) {
          state = 0;
          stateCache = 0;
        } else {
          state = 1;
          stateCache = 1;
        }
      } else {
        if (translateX == 0.0f && translateY == 0.0f) {
          state = 2;
          stateCache = -1;
        } else {
          state = 3;
          stateCache = -1;
        }
      }
    } else {
      if (scaleX == 0.0f && scaleY == 0.0f) {
        if (translateX == 0.0f && translateY == 0.0f) {
          state = 4;
          stateCache = -1;
        } else {
          state = 5;
          stateCache = -1;
        }
      } else {
        if (translateX == 0.0f && translateY == 0.0f) {
          state = 6;
          stateCache = -1;
        } else {
          state = 7;
          stateCache = -1;
        }
      }
    }
  }

  @Override
  public final boolean equals(Object obj) {
    if (!(obj instanceof AffineTransform)) {
      return false;
    }
    return sameTransform(this, (AffineTransform) obj);
  }

  /**
   * Arguments follow the order of getElements and toString; state is then derived from the values.
   */
  public AffineTransform(float scaleX, float shearY, float shearX, float scaleY, float translateX, float translateY) {
    this.scaleX = scaleX;
    this.shearY = shearY;
    this.shearX = shearX;
    this.scaleY = scaleY;
    this.translateX = translateX;
    this.translateY = translateY;
    updateState();
  }

  /**
   * The field initialisers make this the identity, with state and stateCache at zero.
   */
  public AffineTransform() {
  }

  public static boolean isNullOrIdentity(AffineTransform value) {
    return value == null || value.isIdentity();
  }

  /**
   * Reached from the switch defaults in translate, applyScale and transformPoint, and in the
   * general branches of concatenate and copyFrom, when state is outside 0 to 7.
   */
  public static void failUnknownState() {
    throw new IllegalStateException("Missing case in transform state switch.");
  }
}
