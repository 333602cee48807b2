package app.core;

public final class MtxBlockCodec {
}
