/*
 * Stand-in for the COS Android SDK's COSXMLTask (the SDK is not served on any registry reachable
 * here): a transfer running on a background thread, with its progress, result and state
 * listeners. Listeners are called on that thread.
 */
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This stub offers no pause, resume or cancel, which the COS SDK's tasks have; once started, a
 * task here only passes from WAITING to IN_PROGRESS and then to COMPLETED or FAILED.
 */
public abstract class COSXMLTask {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "cos-transfer");
        thread.setDaemon(true);
        return thread;
    });

    protected final CosXmlRequest request;

    private CosXmlProgressListener progressListener;
    private CosXmlResultListener resultListener;
    private TransferStateListener stateListener;
    private TransferState state = TransferState.WAITING;
    private CosXmlResult result;
    private CosXmlClientException clientException;
    private CosXmlServiceException serviceException;

    protected COSXMLTask(CosXmlRequest request) {
        this.request = request;
    }

    /** Does the transfer, reporting progress to the listener given. */
    protected abstract CosXmlResult transfer(CosXmlProgressListener progress)
            throws CosXmlClientException, CosXmlServiceException;

    void start() {
        EXECUTOR.execute(this::run);
    }

    public void setCosXmlProgressListener(CosXmlProgressListener listener) {
        synchronized (this) {
            progressListener = listener;
        }
    }

    public void setCosXmlResultListener(CosXmlResultListener listener) {
        synchronized (this) {
            resultListener = listener;
            if (!isFinished()) {
                return;
            }
        }
        notifyResult(listener);
    }

    /** The listener is told the current state at once, then each later one, in order. */
    public synchronized void setTransferStateListener(TransferStateListener listener) {
        stateListener = listener;
        listener.onStateChanged(state);
    }

    private void run() {
        changeState(TransferState.IN_PROGRESS);
        CosXmlResult done = null;
        CosXmlClientException client = null;
        CosXmlServiceException service = null;
        try {
            done = transfer(this::onProgress);
        } catch (CosXmlClientException e) {
            client = e;
        } catch (CosXmlServiceException e) {
            service = e;
        }
        CosXmlResultListener listener;
        synchronized (this) {
            result = done;
            clientException = client;
            serviceException = service;
            listener = resultListener;
        }
        changeState(done != null ? TransferState.COMPLETED : TransferState.FAILED);
        if (listener != null) {
            notifyResult(listener);
        }
    }

    private void onProgress(long complete, long target) {
        CosXmlProgressListener listener;
        synchronized (this) {
            listener = progressListener;
        }
        if (listener != null) {
            listener.onProgress(complete, target);
        }
    }

    private synchronized void changeState(TransferState next) {
        state = next;
        if (stateListener != null) {
            stateListener.onStateChanged(next);
        }
    }

    private boolean isFinished() {
        return result != null || clientException != null || serviceException != null;
    }

    private void notifyResult(CosXmlResultListener listener) {
        CosXmlResult done;
        CosXmlClientException client;
        CosXmlServiceException service;
        synchronized (this) {
            done = result;
            client = clientException;
            service = serviceException;
        }
        if (done != null) {
            listener.onSuccess(request, done);
        } else {
            listener.onFail(request, client, service);
        }
    }
}
