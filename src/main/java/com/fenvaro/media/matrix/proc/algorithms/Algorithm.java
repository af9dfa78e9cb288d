/*
 * Ties each subclass instance to a native algorithm created from the key's value, and keeps the
 * returned handle.
 */
package com.fenvaro.media.matrix.proc.algorithms;

import com.fenvaro.media.matrix.proc.GpuImageProcNativeBridge;

public abstract class Algorithm {
    public final long nativeHandle;
    public boolean initialized;

    public Algorithm(AlgorithmKey algorithmKey) {
        this.nativeHandle = GpuImageProcNativeBridge.createAlgorithm(algorithmKey.getKey(), this);
        this.initialized = true;
    }
}
