/*
 * Stand-in for the COS Android SDK's TransferState (the SDK is not served on any registry
 * reachable here): the stages of a transfer task.
 */
package com.tencent.cos.xml.transfer;

public enum TransferState {
    WAITING,
    IN_PROGRESS,
    COMPLETED,
    FAILED
}
