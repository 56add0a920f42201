package tw.norbelor.qrcode.safe.barcode.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * Opens the camera, runs its preview and hands single preview frames to a handler. The framing
 * rect is the centred square of the screen that is decoded; it is mapped onto the preview frame.
 */
public final class CameraManager {

	private final Context context;
	private Camera camera;
	private Camera.Size previewSize;
	private boolean previewing;
	private Rect framingRect;
	private Rect framingRectInPreview;
	private Handler previewHandler;
	private int previewMessage;

	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		public void onPreviewFrame(byte[] data, Camera camera) {
			if (previewHandler != null) {
				previewHandler.obtainMessage(previewMessage, previewSize.width, previewSize.height, data)
						.sendToTarget();
				previewHandler = null;
			}
		}
	};

	public CameraManager(Context context) {
		this.context = context;
	}

	/**
	 * Opens the back camera on the given surface, with the torch off. Throws when the device has
	 * no camera or it cannot be opened.
	 */
	public synchronized void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = Camera.getNumberOfCameras() > 0 ? Camera.open() : null;
			if (camera == null) {
				throw new IOException("No camera");
			}
			Camera.Parameters parameters = camera.getParameters();
			previewSize = parameters.getPreviewSize();
			if (getFlashlightSupport()) {
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				camera.setParameters(parameters);
			}
		}
		camera.setPreviewDisplay(holder);
	}

	public synchronized void closeDriver() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	public synchronized void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public synchronized void stopPreview() {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
		previewHandler = null;
	}

	/**
	 * The next preview frame reaches handler as message, with the width and height in arg1 and
	 * arg2 and the data in obj.
	 */
	public synchronized void requestPreviewFrame(Handler handler, int message) {
		if (camera != null && previewing) {
			previewHandler = handler;
			previewMessage = message;
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	public synchronized Rect getFramingRect() {
		if (framingRect == null) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			int size = Math.min(metrics.widthPixels, metrics.heightPixels) * 5 / 8;
			int left = (metrics.widthPixels - size) / 2;
			int top = (metrics.heightPixels - size) / 2;
			framingRect = new Rect(left, top, left + size, top + size);
		}
		return framingRect;
	}

	synchronized Rect getFramingRectInPreview() {
		if (framingRectInPreview == null && camera != null) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			Rect rect = new Rect(getFramingRect());
			rect.left = rect.left * previewSize.width / metrics.widthPixels;
			rect.right = rect.right * previewSize.width / metrics.widthPixels;
			rect.top = rect.top * previewSize.height / metrics.heightPixels;
			rect.bottom = rect.bottom * previewSize.height / metrics.heightPixels;
			framingRectInPreview = rect;
		}
		return framingRectInPreview;
	}

	/**
	 * The luminance of the framing rect in a preview frame, or null while the camera is closed.
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		Rect rect = getFramingRectInPreview();
		if (rect == null) {
			return null;
		}
		return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
				rect.width(), rect.height(), false);
	}

	public Camera getCamera() {
		return camera;
	}

	public boolean getFlashlightSupport() {
		return context.getPackageManager()
				.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
	}
}
