package tw.norbelor.qrcode.safe.barcode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

import tw.norbelor.qrcode.safe.barcode.camera.CameraManager;

/**
 * Base of the scanning screen: shows the camera preview in preview_view under the viewfinder
 * while resumed and decodes its frames, and closes the camera when paused. Subclasses set a
 * layout holding preview_view and viewfinder_view.
 */
public abstract class DecoderActivity extends Activity implements IDecoderActivity,
		SurfaceHolder.Callback {

	protected CameraManager cameraManager;
	protected ViewfinderView viewfinderView;
	private DecoderActivityHandler handler;
	private boolean hasSurface;

	@Override
	protected void onResume() {
		super.onResume();
		if (cameraManager == null) {
			cameraManager = new CameraManager(getApplication());
			viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
			viewfinderView.setCameraManager(cameraManager);
		}
		SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
		}
		showScanner();
	}

	@Override
	protected void onPause() {
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		if (cameraManager != null) {
			cameraManager.closeDriver();
		}
		super.onPause();
	}

	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			cameraManager.openDriver(surfaceHolder);
			if (handler == null) {
				handler = new DecoderActivityHandler(this, cameraManager);
			}
		} catch (Exception e) {
			AlertMessage("CAMERABAD", true);
		}
	}

	protected void showScanner() {
	}

	/**
	 * Marks the points where the code was found on its thumbnail, which the luminance source
	 * renders at half the size of the framing rect.
	 */
	protected void drawResultPoints(Bitmap barcode, Result rawResult) {
		ResultPoint[] points = rawResult.getResultPoints();
		if (points != null) {
			Canvas canvas = new Canvas(barcode);
			Paint paint = new Paint();
			paint.setColor(getResources().getColor(R.color.result_points));
			paint.setStrokeWidth(4.0f);
			for (ResultPoint point : points) {
				if (point != null) {
					canvas.drawPoint(point.getX() / 2, point.getY() / 2, paint);
				}
			}
		}
	}

	public CameraManager getCameraManager() {
		return cameraManager;
	}

	public Handler getHandler() {
		return handler;
	}

	public ViewfinderView getViewfinder() {
		return viewfinderView;
	}
}
