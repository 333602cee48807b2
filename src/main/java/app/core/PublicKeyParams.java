package app.core;

/**
 * The public half of an elliptic-curve key pair: a point on the curve together with the domain
 * parameters it belongs to.
 */
public class PublicKeyParams extends ValueHolder3 implements KeyPairMarker {

    public CurvePoint point;

    public EcDomainParams domainParameters;

    public PublicKeyParams(CurvePoint point, EcDomainParams parameters) {
        super(false, parameters);
        if (point == null) {
            throw new IllegalArgumentException("point");
        }
        this.point = point;
        this.domainParameters = parameters;
    }

    public final CurvePoint getPoint() {
        return this.point;
    }

    public final EcDomainParams getParameters() {
        return this.domainParameters;
    }
}
