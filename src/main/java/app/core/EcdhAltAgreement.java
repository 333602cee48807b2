package app.core;

public class EcdhAltAgreement {
}
