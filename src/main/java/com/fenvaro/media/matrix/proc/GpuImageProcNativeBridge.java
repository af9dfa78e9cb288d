/*
 * Declares the JNI entry points of a native GPU image-processing library, plus the static Java
 * callbacks that native code invokes. Native objects such as the processor, texture converters,
 * frames, algorithms and data outputs are held in Java as long handles. A create call returns a
 * handle, later calls take it as their first argument, and a release or close call is paired with
 * it. Images go down through the send and apply calls. Results come back through onImageAvailable,
 * which copies RGBA bytes into the renderer's bitmap, or through onTextureAvailable, which sends
 * the texture frame back into the processor.
 */
package com.fenvaro.media.matrix.proc;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.util.Log;

import com.fenvaro.media.matrix.proc.algorithms.Algorithm;
import com.fenvaro.media.matrix.proc.output.ImageDataOutput;
import com.fenvaro.media.matrix.proc.output.TextureDataOutput;
import com.google.android.material.internal.e0_2;

import java.lang.ref.SoftReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import kotlinx.coroutines.internal.MainDispatcherLoader;

import s4.FilterImageDataOutput;
import s4.FilterRenderer;
import s4.IFilterManager;

import sc.CoroutineBuilders;

/**
GpuImageProcNativeBridge 定义了 native GPU 图像处理引擎（C++）与 Java 层之间的 JNI 接口
 */
public final class GpuImageProcNativeBridge {
    static {
        // The library is loaded when the class initializes, before any native method here can be
        // called. If loading fails, class initialization fails and no member can be used.
        System.loadLibrary("fenvaro_image_proc");
    }

    /**
     * Each static callback below first calls Companion.getClass(), which only dereferences this
     * shared instance.
     */
    public static final GpuImageProcNativeBridgeCompanion Companion = new GpuImageProcNativeBridgeCompanion();

    /**
     * The value returned here is the gpuImageProc handle passed to the later calls.
     * onTextureAvailable passes GpuImageProc.nativePtr in that position.
     */
    public static final native  long    createGpuImageProc(long appContext, String appFilesDir, GpuImageProc interceptor);

    public static final native  void    releaseGpuImageProc(long gpuImageProc);

    public static final native  void    sendGpuImageProcBitmap(long gpuImageProc, Bitmap bitmap);

    public static final native  boolean   applyGpuImageProcBitmap(long gpuImageProc, Bitmap bitmap);

    public static final native  void    setGpuImageProcDataOutput(long gpuImageProc, long dataOutput);

    public static final native  void    sendGpuImageProcByteArray(long gpuImageProc, byte[] data, int width, int height, int channels);

    public static final native  void    sendGpuImageProcFrame(long gpuImageProc, long textureFrame);

    public static final native  void    sendGpuImageProcImageFrame(long gpuImageProc, long imageFrame);

    public static final native  void    setGpuImageProcIsStreamMode(long gpuImageProc, boolean streamMode);

    public static final native  void    setGpuImageProcIsCanOutput(long gpuImageProc, boolean canOutput);

    //ExternalTextureConverter
    public static final native long     createExternalTextureConverter(SoftReference<?> ref,long context, String threadName);

    public static final native void     closeExternalTextureConverter(long externalTextureConverter);

    public static final native long     getExternalTextureConverterGlContext(long externalTextureConverter);

    public static final native void     setExternalTextureConverterRotation(long externalTextureConverter,  int rotation);

    public static final native void     setExternalTextureConverterFlipY(long externalTextureConverter,  boolean flip);

    public static final native void     setExternalTextureConverterNumBuffers(long externalTextureConverter,  int numBuffers);

    public static final native void     setExternalTextureConverterMaxNumBuffers(long externalTextureConverter, int maxNumBuffers);

    public static final native void     setExternalTextureConverterDestSize(long externalTextureConverter, int destWidth, int destHeight);

    //TextureToSurfaceConverter
    public static final native long     createTextureToSurfaceConverter(long gpuImageProc,  String threadName);

    public static final native void     closeTextureToSurfaceConverter(long textureToSurfaceConverter);

    public static final native void     setTextureToSurfaceConverterSurface(long textureToSurfaceConverter,  Object surface, int surfaceId, boolean isPbuffer);

    public static final native boolean         removeTextureToSurfaceConverterSurface(long textureToSurfaceConverter, int surfaceId);

    public static final native void     sendTextureToSurfaceConverterFrame(long textureToSurfaceConverter,  long textureFrame);

    public static final native void     drawTextureToSurfaceConverterFrame(long textureToSurfaceConverter,  int surfaceId, int textureId, int format);

    public static final native long     getTextureToSurfaceConverterGlContext(long textureToSurfaceConverter);

    public static final native void     setTextureToSurfaceConverterFlipY(long textureToSurfaceConverter,  boolean flip);

    public static final native void     setTextureToSurfaceConverterDestSize(long textureToSurfaceConverter, int destWidth, int destHeight);


    public static final native long     createTextureFrameWrapper(SoftReference<?> ref,int textureId, int width, int height);

    public static final native void     releaseTextureFrameWrapper(long frame);

    //ImageFrame
    public static final native long     createImageFrameFromBitmap(Bitmap bitmap);

    public static final native long     createImageFrameFromBlob(byte[] blob);

    public static final native int      getImageFrameWidth(long imageFrame);
    public static final native int      getImageFrameHeight(long imageFrame);

    public static final native void     releaseImageFrame(long imageFrame);

    //TextureFrame
    public static final native void     releaseTextureFrame(long textureFrame);

    public static final native void     setTextureFrameLandmarks(long textureFrame,float[] landmarks);

    public static final native void     onTextureFrameAvailable(long textureFrame);

    //GpuImageProc
    public static final native long     getGpuImageProcGlContext(long impl);

    public static final native void     updateTransformMatrix(long impl, float[] mat);

    public static final native byte[]   rgbaEncodeTojpeg(byte[] argb, int width, int height);

    //Algorithm
    public static final native void     invalidateAlgorithm(long algorithm);

    public static final native long     createAlgorithm(long algorithm, Algorithm managed);

    public static final native void     addAlgorithm(long algorithm, long nativeAlgorithm);

    public static final native void     removeAlgorithm(long algorithm, long nativeAlgorithm);

    //Algorithm parameters
    public static final native void     setParameterInt(long algorithmNative, String name, int value);
    public static final native void     setParameterFloat(long algorithmNative, String name, float value);
    public static final native void     setParameterBoolean(long algorithmNative, String name, boolean value);
    public static final native void     setParameterByteArray(long algorithmNative, String name, byte[] array);
    public static final native void     setParameterLong(long algorithmNative, String name, long value);
    public static final native void     setParameterBitmap(long algorithmNative, String name, Bitmap bitmap);
    public static final native long     getParameter(long algorithmNative);

    //CACOTextureBuffer
    public static final native long     createCACOTextureBuffer(long gpuImageProc, String debugTextBufferName);
    public static final native void     sendCACOTextureBufferFrame(long textureBuffer, long frame);
    public static final native void     releaseCACOTextureBuffer(long textureBuffer);
    public static final native void     setCACOTextureBufferDataOutput(long textureBuffer,  long dataOutput);

    /**
     * Skips everything for a null interceptor.
     */
    public static final void onGpuImageProcGlPrepared(GpuImageProc interceptor) {
        Companion.getClass();
        if (interceptor != null) {
            synchronized (interceptor) {
                // This reads the EGL context current on the calling thread, so the context
                // converted and handed on belongs to whichever thread native code calls from. If
                // no context is current, it is EGL14.EGL_NO_CONTEXT.
                EGLContext currentContext = EGL14.eglGetCurrentContext();
                // convert to a javax.microedition.khronos.egl.EGLContext
                javax.microedition.khronos.egl.EGLContext sharedContext = interceptor.getCurrentEglContext(currentContext);
                // The listener is not called directly. OnGlPreparedBlock, which holds the
                // interceptor and the converted context, is passed to CoroutineBuilders.launch
                // with e0_2.e applied to the main dispatcher loader's dispatcher. A null listener
                // skips the launch.
                if (interceptor.listener != null) {
                    CoroutineBuilders.launch(e0_2.e(MainDispatcherLoader.dispatcher), null, new OnGlPreparedBlock(interceptor, sharedContext, null), 3);
                }
            }
        }
    }

    public static final void onGpuImageProcGlReleased(GpuImageProc interceptor) {
        Companion.getClass();
    }

    /**
     * These texture callbacks only call get on their SoftReference and discard the result, so a
     * cleared reference that returns null has no effect.
     */
    public static final void onTextureFrameWrapperReleased(SoftReference<?> texturePtr) {
        Companion.getClass();
        texturePtr.get();
    }

    public static final void onTextureIdCreated(SoftReference<?> texturePtr, int prevId) {
        Companion.getClass();
        texturePtr.get();
    }

    public static final void onTextureIdDestroy(SoftReference<?> texturePtr, int textureId) {
        Companion.getClass();
        texturePtr.get();
    }


    /**
     * Clears initialized so the Java Algorithm reads as not initialized; a null argument is
     * ignored.
     */
    public static final void onAlgorithmReleased(Algorithm managed) {
        Companion.getClass();
        if (managed != null) {
            managed.initialized = false;
        }
    }

    public static final void updateTexImageWhenRendering(final SoftReference<?> nativeHandle) {
        Companion.getClass();
        nativeHandle.get();
    }


    public static final native long createImageDataOutput(ImageDataOutput dataOutput);

    public static final native long createTextureDataOutput(TextureDataOutput dataOutput);

    public static final void onImageAvailable(ImageDataOutput dataOutput, byte[] rgba, int width, int height) {
        Companion.getClass();
        // dataOutput must be a FilterImageDataOutput, or this cast throws ClassCastException.
        FilterRenderer renderer = ((FilterImageDataOutput) dataOutput).renderer;
        renderer.getClass();
        // Null rgba, or a missing or recycled outputBitmap, drops the frame without any
        // notification.
        if (rgba != null) {
            Bitmap bitmap = renderer.outputBitmap;
            if (bitmap != null && !bitmap.isRecycled()) {
                try {
                    // A new buffer of width * height * 4 bytes is allocated for every frame; for
                    // example, 640 x 480 gives 1,228,800 bytes. If rgba is longer than that, put
                    // throws BufferOverflowException, which the catch below does not handle.
                    renderer.pixelBuffer = ByteBuffer.allocate(width * height * 4);
                    ByteBuffer byteBuffer1 = renderer.pixelBuffer;
                    ((Buffer) byteBuffer1).rewind();
                    ByteBuffer byteBuffer2 = renderer.pixelBuffer;
                    byteBuffer2.put(rgba);
                    byteBuffer1 = renderer.pixelBuffer;
                    ((Buffer) byteBuffer1).rewind();
                    Bitmap targetBitmap = renderer.outputBitmap;
                    // copyPixelsFromBuffer throws if the buffer holds fewer bytes than the bitmap
                    // needs, so outputBitmap must not need more than width * height * 4 bytes.
                    targetBitmap.copyPixelsFromBuffer(renderer.pixelBuffer);
                    IFilterManager imanager = renderer.iFilterManager;
                    targetBitmap = renderer.outputBitmap;
                    // The listener receives the renderer's own outputBitmap, the same object that
                    // is overwritten on every frame.
                    imanager.onBitmapAvailable(targetBitmap);
                } catch (OutOfMemoryError e) {
                    String message = "onImageAvailable e=" + e.getMessage();
                    Log.e(renderer.tag, message);
                }
            }
        }
    }

    public static final void onTextureAvailable(TextureDataOutput dataOutput, long nativeHandle, int width, int height, int textureId) {
        Companion.getClass();
        // dataOutput must be a GpuImageProcTextureDataOutput. The incoming frame handle is fed
        // straight back into that output's processor through sendGpuImageProcFrame.
        sendGpuImageProcFrame(((GpuImageProcTextureDataOutput) dataOutput).gpuImageProc.nativePtr, nativeHandle);
    }

    public static final void onNewTextureFrame(SoftReference<?> weakRef, long nativeHandle, int width, int height, int textureId) {
        Companion.getClass();
        weakRef.get();
    }
}
