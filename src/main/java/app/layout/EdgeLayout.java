/*
 * Computes a box's edge positions from typed LayoutNode12 constraints on a parent widget. The
 * constructor registers a zero-valued constraint for ten types, so every constraint field the
 * getters read is set before use. setConstraint files a constraint by its type code, and for the
 * horizontal codes 2, 11 and 32 and the vertical codes 9, 19 and 24 it also replaces the current
 * edge and rebuilds the Bounds5 anchors for that axis. The position getters start from the
 * resolved value of rightEdge or leftEdge, shift it by none, half or all of a span (parent size
 * plus a constraint), then add a per-type offset constraint. Any type code outside the handled set
 * throws IllegalStateException.
 */
package app.layout;

import app.core.Rect2;

public final class EdgeLayout
{
    public LayoutNode12 leftEdge;
    public LayoutNode12 rightEdge;
    public LayoutNode12 horizontalCenter;
    
    public LayoutNode12 topEdge;
    public LayoutNode12 bottomEdge;
    public LayoutNode12 verticalCenter;

    public Bounds5 leftTarget;
    public Bounds5 leftSpace;
    public Bounds5 centerTarget;
    
    public Bounds5 topTarget;
    public Bounds5 bottomTarget;

    public Bounds5 horizontalAnchor;

    public Bounds5 rightSpace;
    public LayoutNode12 barrierEdge;

    public LayoutNode12 baselineEdge;
    public LayoutNode12 widthEdge;
    public LayoutNode12 heightEdge;
    
    /**
     * The widget whose width and height give the spans; its sign is dropped by Math.abs in the
     * getters.
     */
    public LayoutNode11 parentWidget;

    public Bounds5  verticalAnchor;

    /**
     * Registration 19 makes leftEdge type 19 and registration 32 makes rightEdge type 32, so these
     * are the starting edge types until setConstraint replaces them.
     */
    public EdgeLayout( LayoutNode11 nparentWidget )
    {
        super();

        parentWidget = nparentWidget;
        
        // register a zero-valued constraint for each supported type
        addConstraintType( 19 );
        addConstraintType( 32 );
        addConstraintType( 21 );
        addConstraintType( 10 );
        addConstraintType( 26 );
        addConstraintType( 34 );
        addConstraintType( 12 );
        addConstraintType( 7 );
        addConstraintType( 63 );
        addConstraintType( 18 );

        // These two anchors are built after the registrations; setConstraint never reassigns them,
        // and getAnchorFor reaches them only through codes 61 and 16.
        this.horizontalAnchor = new LengthProperty( this );
        this.verticalAnchor = new SpacingProperty2( this );
    }

    public final float getWidth()
    {
        float vuWidth = this.parentWidget.getWidth();

        return Math.abs(vuWidth);
    }

    public final float getHeight()
    {
        float vuHeight = this.parentWidget.getHeight();

        return Math.abs(vuHeight);
    }

    /**
     * For right edge type 11 with resolved value 100, parent width 40 and barrier 0, the span is
     * 40, giving 100 + 20 = 120, plus the baselineEdge offset, which is 0 while it keeps its
     * registered value.
     */
    public final float getLeftPosition()
    {
            float result = this.rightEdge.getResolvedValue();
            float leftSpace = this.getHorizontalSpace();

            int constrType = this.rightEdge.getType();

            // The case taken sets how much of the span is added: nothing for 2, half for 11, all
            // of it for 32.
            switch (constrType)
            {
                case 2:
                        break;
                case 11:
                        result += (leftSpace / 2);
                        break;
                case 32:
                        result += leftSpace;
                        break;
                default:
                    throw new IllegalStateException( "Unexpected constraint type." );
            }
            
            // getOffset must handle the same type code, so it throws for any code this switch does
            // not accept.
            result += this.getOffset( this.rightEdge.getType() );

            return result;
    }

    /**
     * Same start and offset as getLeftPosition, but type 2 subtracts half the span, 11 adds
     * nothing and 32 adds half.
     */
    public final float getRightPosition()
    {
            float result = this.rightEdge.getResolvedValue();
            float leftSpace = this.getHorizontalSpace();

            int constrType = this.rightEdge.getType();

            switch (constrType)
            {
                case 2:
                        result -= (leftSpace / 2);
                        break;
                case 11:
                        break;
                case 32:
                        result += (leftSpace / 2);
                        break;
                default:
                    throw new IllegalStateException( "Unexpected constraint type." );
            }
            
            result += this.getOffset( this.rightEdge.getType() );

            return result;
    }

    /**
     * Parent width plus the resolved barrierEdge value, made non-negative; for example width -30
     * with barrier 10 gives 20.
     */
    public final float getHorizontalSpace()
    {
        return Math.abs( this.parentWidget.getWidth() + this.barrierEdge.getResolvedValue() );
    }

    /**
     * Type 2 subtracts the whole span, 11 subtracts half and 32 subtracts nothing before the
     * offset is added.
     */
    public final float getBottomPosition()
    {
            float result = this.rightEdge.getResolvedValue();
            float leftSpace = this.getHorizontalSpace();

            int constrType = this.rightEdge.getType();

            switch (constrType)
            {
                case 2:
                        result -= leftSpace;
                        break;
                case 11:
                        result -= (leftSpace / 2);
                        break;
                case 32:
                        break;
                default:
                    throw new IllegalStateException( "Unexpected constraint type." );
            }
            
            result += this.getOffset( this.rightEdge.getType() );

            return result;
    }

    /**
     * Works like the horizontal getters but on leftEdge and the vertical span: type 9 adds half
     * the span, 19 adds all of it, 24 adds nothing.
     */
    public final float getTopPosition()
    {
        float result = this.leftEdge.getResolvedValue();
        float topSpace = this.getVerticalSpace();

        int constrType = this.leftEdge.getType();

        switch (constrType)
        {
            case 9:
                    result += (topSpace / 2);
                    break;

            case 19:
                    result += topSpace;
                    break;
            case 24:
                    break;
            default:
                throw new IllegalStateException( "Unexpected constraint type." );
        }
        
        result += this.getOffset( this.leftEdge.getType() );

        return result;
    }

    /**
     * Type 9 adds nothing, 19 adds half the span and 24 subtracts half, so this lies halfway
     * between getTopPosition and getBottomOffset.
     */
    public final float getHorizontalCenterPosition()
    {
        float result = this.leftEdge.getResolvedValue();
        float topSpace = this.getVerticalSpace();

        int constrType = this.leftEdge.getType();

        switch (constrType)
        {
            case 9:
                    break;

            case 19:
                    result += (topSpace / 2);
                    break;
            case 24:
                    result -= (topSpace / 2);
                    break;
            default:
                throw new IllegalStateException( "Unexpected constraint type." );
        }
        
        result += this.getOffset( this.leftEdge.getType() );

        return result;
    }

    /**
     * Parent height plus the resolved heightEdge value, made non-negative.
     */
    public final float getVerticalSpace()
    {
        return Math.abs( this.parentWidget.getHeight() + this.heightEdge.getResolvedValue() );
    }

    /**
     * For left edge type 19 at 50 with a span of 30, the 19 case adds nothing, leaving 50 plus the
     * horizontalCenter offset; type 9 would give 35 and type 24 would give 20 before that offset.
     */
    public final float getBottomOffset()
    {
        float result = this.leftEdge.getResolvedValue();
        float topSpace = this.getVerticalSpace();

        int constrType = this.leftEdge.getType();

        switch (constrType)
        {
            case 9:
                    result -= (topSpace / 2);
                    break;

            case 19:
                    break;
            case 24:
                    result -= topSpace;
                    break;
            default:
                throw new IllegalStateException( "Unexpected constraint type." );
        }
        
        result += this.getOffset( this.leftEdge.getType() );

        return result;
    }

    /**
     * Returns the anchor object held for the type code; for the type currently set as an edge it
     * is that constraint itself, otherwise the helper object setConstraint built.
     */
    public final Bounds5 getAnchorFor(int constrType)
    {
        switch (constrType)
        {
            case 2:
                    return this.bottomTarget;
            case 9:
                    return this.centerTarget;
            case 11:
                    return this.topTarget;
            case 16:
                    return this.verticalAnchor;
            case 19:
                    return this.leftTarget;
            case 24:
                    return this.leftSpace;
            case 32:
                    return this.rightSpace;
            case 61:
                    return this.horizontalAnchor;
            default:
                throw new IllegalStateException( "Unexpected constraint type." );
        }
    }

    /**
     * Each edge type maps to one offset constraint; with the default registrations these all
     * resolve to 0.
     */
    public final float getOffset(int constrType)
    {
        switch( constrType )
        {
            case 2:
                return this.widthEdge.getResolvedValue();
            case 9:
                return this.topEdge.getResolvedValue();
            case 11:
                return this.baselineEdge.getResolvedValue();
            case 19:
                return this.horizontalCenter.getResolvedValue();
            case 24:
                return this.bottomEdge.getResolvedValue();
            case 32:
                return this.verticalCenter.getResolvedValue();
            default:
                throw new IllegalStateException( "Unexpected constraint type." );
        }
    }

    /**
     * Each registered constraint gets a FloatValue of 0 as its end anchor, so it adds nothing
     * until replaced.
     */
    public final void addConstraintType( int type )
    {
        LayoutNode12 constraint = new LayoutNode12( type );
        constraint.setEndAnchor( new FloatValue( 0.0F ) );

        this.setConstraint( constraint );
    }

    /**
     * A later call with the same type code replaces the earlier constraint; for edge types it also
     * discards the anchors built before.
     */
    public final void setConstraint( LayoutNode12 newValue )
    {
        switch (newValue.getType())
        {

            // Types 19, 9 and 24 each become leftEdge; the anchor slot matching the type holds the
            // constraint and the other two get fresh helper objects.
            case 19:
                    this.leftEdge = newValue;
                    this.leftTarget = newValue;
                    this.centerTarget = new LengthProperty2(this);
                    this.leftSpace = new FixedFloatStyle(this);
                    break;

            case 7:
                    this.widthEdge = newValue;
                    break;

            case 63:
                    this.heightEdge = newValue;
                    break;

            // Types 11, 32 and 2 each become rightEdge in the same pattern: the slot matching the
            // type holds the constraint and the others are rebuilt.
            case 11:
                this.rightEdge = newValue;
                this.rightSpace = new MetricAdapter(this);
                this.topTarget = newValue;
                this.bottomTarget = new ScaledFloatNode(this);
                break;

            case 10:
                this.topEdge = newValue;
                break;

            case 26:
                this.bottomEdge = newValue;
                break;

            case 34:
                this.verticalCenter = newValue;
                break;

            case 21:
                this.horizontalCenter = newValue;
                break;

            case 9:
                    this.leftEdge = newValue;
                    this.leftTarget = new ProgressSource(this);
                    this.centerTarget = newValue;
                    this.leftSpace = new FixedFloatStyle(this);
                    break;

            case 32:
                    this.rightEdge = newValue;
                    this.rightSpace = newValue;
                    this.topTarget = new PercentLength(this);
                    this.bottomTarget = new ScaledFloatNode(this);
                    break;

            case 2:
                    this.rightEdge = newValue;
                    this.rightSpace = new MetricAdapter(this);
                    this.topTarget = new PercentLength(this);
                    this.bottomTarget = newValue;
                    break;

            case 24:
                    this.leftEdge = newValue;
                    this.leftTarget = new ProgressSource(this);
                    this.centerTarget = new LengthProperty2(this);
                    this.leftSpace = newValue;
                    break;

            case 12:
                this.baselineEdge = newValue;
                break;

            // Feeds getHorizontalSpace, so replacing it changes every horizontal position that
            // uses the span.
            case 18:
                    this.barrierEdge = newValue;
                    break;

            default:
                throw new IllegalStateException( "Unexpected constraint type." );
        }
    }

    /**
     * Four getters are evaluated in this order and passed to Rect2 in that order; the two
     * positions throw if either edge holds a type their switches do not accept.
     */
    public final Rect2 toBounds()
    {
        float top = this.getBottomOffset();
        float bottom = this.getBottomPosition();
        float right = this.getVerticalSpace();
        float left = this.getHorizontalSpace();
        
        return new Rect2( top, bottom, right, left);
    }
}
