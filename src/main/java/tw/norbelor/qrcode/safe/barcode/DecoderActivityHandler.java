package tw.norbelor.qrcode.safe.barcode;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.Result;

import tw.norbelor.qrcode.safe.barcode.camera.CameraManager;

/**
 * Runs on the UI thread: starts the preview and the decode thread, asks for the next frame after
 * a failed decode and hands a decoded result to the activity.
 */
final class DecoderActivityHandler extends Handler {

	private final IDecoderActivity activity;
	private final DecodeThread decodeThread;
	private final CameraManager cameraManager;

	DecoderActivityHandler(IDecoderActivity activity, CameraManager cameraManager) {
		this.activity = activity;
		this.cameraManager = cameraManager;
		decodeThread = new DecodeThread(activity);
		decodeThread.start();
		cameraManager.startPreview();
		cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.decode_succeeded) {
			Object[] decoded = (Object[]) message.obj;
			activity.handleDecode((Result) decoded[0], (Bitmap) decoded[1]);
		} else if (message.what == R.id.decode_failed) {
			cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
		}
	}

	void quitSynchronously() {
		cameraManager.stopPreview();
		decodeThread.getHandler().sendEmptyMessage(R.id.quit);
		try {
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			// continue
		}
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
	}
}
