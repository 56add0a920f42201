/*
 * Runs its own looper so decoding never blocks the UI thread. Callers first get the handler
 * through getHandler(), which waits until run() has built it, and then post frames to it. Each
 * frame is cropped by CameraManager, binarized and decoded, and one reply goes to the activity's
 * handler unless that handler is gone. A quit message ends the loop and the thread.
 */
package tw.norbelor.qrcode.safe.barcode;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.concurrent.CountDownLatch;

/**
 * Decodes preview frames off the UI thread. It takes R.id.decode and R.id.quit messages and
 * answers the activity's handler with R.id.decode_succeeded, whose obj holds the result and its
 * thumbnail, or with R.id.decode_failed.
 */
final class DecodeThread extends Thread {

	private final IDecoderActivity activity;
	private final MultiFormatReader reader = new MultiFormatReader();
	/**
	 * Counted down once in run() after the handler exists; getHandler() waits on it.
	 */
	private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
	private Handler handler;

	DecodeThread(IDecoderActivity activity) {
		this.activity = activity;
	}

	Handler getHandler() {
		try {
			handlerInitLatch.await();
		} catch (InterruptedException ie) {
			// continue
		}
		return handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		// The no-argument Handler binds to this thread's looper, so Looper.prepare() must come
		// first or the constructor throws.
		handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				if (message.what == R.id.decode) {
					decode((byte[]) message.obj, message.arg1, message.arg2);
				} else if (message.what == R.id.quit) {
					Looper.myLooper().quit();
				}
			}
		};
		handlerInitLatch.countDown();
		Looper.loop();
	}

	private void decode(byte[] data, int width, int height) {
		Result rawResult = null;
		PlanarYUVLuminanceSource source = activity.getCameraManager()
				.buildLuminanceSource(data, width, height);
		// source is null while the camera is closed; rawResult then stays null and a failure is
		// reported.
		if (source != null) {
			try {
				rawResult = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			} catch (ReaderException re) {
				// no code in this frame
			} finally {
				reader.reset();
			}
		}
		Handler activityHandler = activity.getHandler();
		// After onPause the activity drops its handler, so a late frame is simply discarded.
		if (activityHandler == null) {
			return;
		}
		if (rawResult != null) {
			int[] pixels = source.renderThumbnail();
			int thumbWidth = source.getThumbnailWidth();
			int thumbHeight = source.getThumbnailHeight();
			Bitmap thumbnail = Bitmap.createBitmap(thumbWidth, thumbHeight, Bitmap.Config.ARGB_8888);
			thumbnail.setPixels(pixels, 0, thumbWidth, 0, 0, thumbWidth, thumbHeight);
			// obj carries the Result at index 0 and the thumbnail at index 1, the order in which
			// the activity handler unpacks them.
			activityHandler.obtainMessage(R.id.decode_succeeded, new Object[]{rawResult, thumbnail})
					.sendToTarget();
		} else {
			activityHandler.sendEmptyMessage(R.id.decode_failed);
		}
	}
}
