/*
 * Stand-in for the COS Android SDK's TransferStateListener (the SDK is not served on any
 * registry reachable here): told each stage a transfer task enters.
 */
package com.tencent.cos.xml.transfer;

public interface TransferStateListener {

    void onStateChanged(TransferState state);
}
