/*
 * Contract a scanning activity offers to decoding code: showing alerts, taking ISBN data,
 * receiving a decoded result with its barcode image, and exposing its camera manager, handler and
 * viewfinder.
 */
package tw.norbelor.qrcode.safe.barcode;

import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;

import tw.norbelor.qrcode.safe.barcode.camera.CameraManager;

public interface IDecoderActivity {
	
	public void AlertMessage(String title, boolean isFinish);
	public void setISBNData(String isbn); 
	
	public void handleDecode(Result rawResult, Bitmap barcode);
	public CameraManager getCameraManager();
	public Handler getHandler();
	public ViewfinderView getViewfinder();
}
