/*
 * Runs its own looper so decoding never blocks the caller. The constructor fixes the reader's
 * formats and charset once; run then publishes the handler and loops, answering each decode
 * message with exactly one message. Callers must reach the thread through getHandler, which blocks
 * until run has made the handler. A quit message ends the loop and the thread.
 */
package com.yunos.camera.qrcode;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.mirelia.camera.ScanModule;
import com.peldevo.mirelia.R;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Decodes preview frames off the main thread. Its handler takes R.id.decode (arg1 width, arg2
 * height, obj the NV21 frame) and R.id.quit; each frame is answered to the module's handler with
 * R.id.decode_succeeded (obj the Result) or R.id.decode_failed.
 */
public class DecodeThread extends Thread {

    private final ScanModule mModule;
    /**
     * One reader is reused for every frame, so it is touched only on this thread.
     */
    private final MultiFormatReader mReader = new MultiFormatReader();
    /**
     * Released once the handler exists, which lets getHandler return it.
     */
    private final CountDownLatch mHandlerInitLatch = new CountDownLatch(1);
    private Handler mHandler;

    public DecodeThread(Context context, ScanModule module) {
        super("DecodeThread");
        mModule = module;
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE,
                BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A,
                BarcodeFormat.UPC_E, BarcodeFormat.CODE_128, BarcodeFormat.CODE_39));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        mReader.setHints(hints);
    }

    /** Waits until the thread's looper runs. */
    public Handler getHandler() {
        try {
            mHandlerInitLatch.await();
        } catch (InterruptedException e) {
            // On interrupt the flag is restored, and the handler returned may still be null.
            Thread.currentThread().interrupt();
        }
        return mHandler;
    }

    @Override
    public void run() {
        Looper.prepare();
        // Created after Looper.prepare so it binds to this thread's looper, not the caller's.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (message.what == R.id.decode) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                } else if (message.what == R.id.quit) {
                    // quit stops the loop and run returns; messages still queued are discarded.
                    Looper.myLooper().quit();
                }
            }
        };
        mHandlerInitLatch.countDown();
        Looper.loop();
    }

    private void decode(byte[] data, int width, int height) {
        Result rawResult = null;
        try {
            // The whole frame is used as the crop, not mirrored; only the luminance bytes at the
            // start of the NV21 data are read.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
                    width, height, false);
            rawResult = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // no code in this frame
        } catch (IllegalArgumentException e) {
            // the frame is smaller than the preview size says
        } finally {
            // reset in finally clears the reader's state after every frame, decoded or not.
            mReader.reset();
        }
        Handler handler = mModule.getHandler();
        // Frames without a code still get a failure reply, so the module hears back once per
        // request.
        if (rawResult != null) {
            Message.obtain(handler, R.id.decode_succeeded, rawResult).sendToTarget();
        } else {
            Message.obtain(handler, R.id.decode_failed).sendToTarget();
        }
    }
}
