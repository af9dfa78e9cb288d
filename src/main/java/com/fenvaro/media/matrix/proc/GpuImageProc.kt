/*
 * Wraps a native GPU image processor that is reached through a handle held in nativePtr.
 * Construction checks the output type, creates the native processor from the input size, and sets
 * the output type and stream mode. When a render task is requested, it also builds a helper around
 * the native GL context. After that, addAlgorithm, submitImage and setCanOutput forward to the
 * native bridge until release sets the released flag. getCurrentEglContext turns an EGL14 context
 * into its EGL10 form by briefly making it current on a 1x1 pbuffer surface, then restoring
 * whatever EGL state was current before.
 */
package com.fenvaro.media.matrix.proc

import android.graphics.Bitmap
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLSurface
import com.fenvaro.media.matrix.proc.algorithms.Algorithm
import com.fenvaro.media.matrix.proc.output.ImageDataOutput
import com.fenvaro.media.matrix.proc.output.TextureDataOutput
import com.google.android.gms.internal.ads.o_2
import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLContext
import render.GlRenderer

/**
 * 基于GPU的Image处理器，通过OpenGL设备实现图片处理功能；调用submitImage来提交待处理图片
 *
 * Image processor based on GPU to achieve image processing functionality through OpenGL
 * Device; Call submitImage to submit the pending image
 *
 * @param config 图片处理配置 Image Processor Configuration
 */
class GpuImageProc(config: Config) {
    /**
     * EGL10 entry point, used only in getCurrentEglContext to read the current context in the
     * javax form.
     */
    @JvmField
    val egl = EGLContext.getEGL() as EGL10

    /**
     * Holds -1 until init stores the handle from createGpuImageProc, and every bridge call
     * afterwards passes it.
     */
    @JvmField
    var nativePtr = NO_GPU_IMAGE_PROC
    /**
     * Stays null unless config.isUseRenderTask is true.
     */
    @JvmField
    var glHelper: o_2? = null
    @JvmField
    var glRenderer: GlRenderer? = null
    /**
     * Set once by release and checked by addAlgorithm, submitImage and setCanOutput, which throw
     * once it is true.
     */
    @JvmField
    var released = false
    /**
     * Scratch array that receives the match count from eglChooseConfig, reused across
     * getCurrentEglContext calls.
     */
    @JvmField
    val numConfigs = IntArray(1)

    init {
        val output = config.dataOutput
        // Only image and texture outputs pass, and any other type throws before a native processor
        // is created.
        if (output !is ImageDataOutput && output !is TextureDataOutput) {
            throw IllegalStateException("Output is not supported.")
        }

        nativePtr = GpuImageProcNativeBridge.createGpuImageProc(
            config.inputWidth,
            config.inputHeight,
            this
        )

        val outputType = output.outputType
        GpuImageProcNativeBridge.setGpuImageProcDataOutput(nativePtr, outputType)
        GpuImageProcNativeBridge.setGpuImageProcIsStreamMode(nativePtr, config.isStreamMode)
        // The helper is built on the native processor's GL context, with a GlContextWorker
        // wrapping this processor as its listener.
        if (config.isUseRenderTask) {
            val listener = GlContextWorker(this)
            glHelper = o_2(
                GpuImageProcNativeBridge.getGpuImageProcGlContext(nativePtr),
                listener
            )
        }
    }

    /**
     * 添加算法
     * @param algorithm Algorithm
     */
    fun addAlgorithm(algorithm: Algorithm) {
        if (released) {
            throw IllegalStateException("GpuImageProc has released, not allow AddAlgorithm.")
        }
        // An algorithm that is not loaded is refused, because its native pointer is what gets
        // attached.
        if (!algorithm.isAlgorithmLoaded) {
            throw IllegalStateException("Algorithm is invalid, please create new algorithm before add to GpuImageProc.")
        }
        GpuImageProcNativeBridge.addAlgorithm(
            nativePtr,
            algorithm.algorithmNativePtr
        )
    }

    /** 提交待处理的图片，进入处理流程
     *
     * Submit the image for processing to enter the processing flow
     *
     * @param bitmap input image bitmap
     */
    fun submitImage(bitmap: Bitmap) {
        if (released) {
            throw IllegalStateException("GpuImageProc has released, not allow submitImage.")
        }
        GpuImageProcNativeBridge.applyGpuImageProcBitmap(nativePtr, bitmap)
    }

    /**
     * Makes [context] current on a 1x1 pbuffer surface when it is not already current,
     * reads it back as an EGL10 context and restores the previous EGL state.
     */
    fun getCurrentEglContext(context: android.opengl.EGLContext): EGLContext {
        // The full EGL14 state (context, display, draw and read surfaces) is captured so it can be
        // put back after the switch.
        val current12 = EGL14.eglGetCurrentContext()
        val current12Display = EGL14.eglGetCurrentDisplay()
        val current12Draw = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW)
        val current12Read = EGL14.eglGetCurrentSurface(EGL14.EGL_READ)

        val display12 = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
        var surface12: EGLSurface? = null

        // If the context is already current, no surface is created and it is read directly.
        if (current12 != context) {
            val surfaceAttribs = intArrayOf(
                EGL14.EGL_WIDTH, 1,
                EGL14.EGL_HEIGHT, 1,
                EGL14.EGL_NONE
            )
            val configAttribs = intArrayOf(
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT or EGL14.EGL_WINDOW_BIT,
                EGL14.EGL_NONE
            )
            val eglConfig12 =
                arrayOfNulls<EGLConfig?>(1)
            // Asks for at most one config supporting both pbuffer and window surfaces.
            if (!EGL14.eglChooseConfig(
                    display12, configAttribs, 0, eglConfig12, 0,
                    1, numConfigs, 0
                )
            ) {
                throw IllegalArgumentException("eglChooseConfig failed")
            }
            // eglChooseConfig can succeed while matching nothing, so the count is checked
            // separately.
            if (numConfigs[0] <= 0) {
                throw IllegalArgumentException(
                    "No configs match requested attributes"
                )
            }
            val config12 = eglConfig12[0]!!
            surface12 = EGL14.eglCreatePbufferSurface(
                display12,
                config12, surfaceAttribs, 0
            )
            EGL14.eglMakeCurrent(display12, surface12, surface12, context)
        }

        // The EGL10 call reads the same now-current context and returns it as a javax EGLContext.
        val eglContext = egl.eglGetCurrentContext()

        if (current12 != context) {
            // The previous state is restored before the temporary surface is destroyed, so the
            // surface is no longer current when it goes.
            EGL14.eglMakeCurrent(
                current12Display, current12Draw, current12Read,
                current12
            )
            EGL14.eglDestroySurface(display12, surface12)
        }

        return eglContext
    }

    /**
     * 是否允许输出
     * @param isCanOutput true to allow output
     */
    fun setCanOutput(isCanOutput: Boolean) {
        if (released) {
            throw IllegalStateException("GpuImageProc has released, not allow submitImage.")
        }
        GpuImageProcNativeBridge.setGpuImageProcIsCanOutput(nativePtr, isCanOutput)
    }

    /**
     * 释放处理器；之后的调用会抛出异常
     *
     * Releases the native processor once; later calls throw
     */
    fun release() {
        // A second call does nothing, so the native release runs at most once; nativePtr keeps its
        // value.
        if (!released) {
            released = true
            GpuImageProcNativeBridge.releaseGpuImageProc(nativePtr)
        }
    }

    companion object {
        private const val NO_GPU_IMAGE_PROC = -1L
    }
}
