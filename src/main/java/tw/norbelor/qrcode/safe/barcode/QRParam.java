/*
 * Package-wide constants: a log tag, contact and developer strings, integer codes, the package
 * name, a fragment tag, colour values and ad unit identifiers. The colours are ARGB ints: WHITE
 * and BLACK are fully opaque, and masking with RGB_MASK keeps red, green and blue while clearing
 * alpha.
 */
package tw.norbelor.qrcode.safe.barcode;

public class QRParam {
	static final String TAG = "DevStudio";
	
	static final String EMAIL_ADDRESS = "contact@developer.example";
	static final String DEVELOPER_ID = "DevStudio";
	
	static final int PICK_APP = 8200;
	static final int PICK_IMAGE = 8100;
	
	static final String PACKAGE_NAME = "tw.norbelor.qrcode.safe.barcode";
	
	static final int REQUEST_CAMERA = 6000;
	static final int REQUEST_READ_EXTERNAL_STORAGE = 6001;
	
	static final String TAG_FRAGMENT = "TAG_FRAGMENT";
	
	static final int WHITE = 0xFFFFFFFF;
	static final int BLACK = 0xFF000000;
	static final int RGB_MASK = 0x00FFFFFF;
	
	//For AD
	static final String TWMOBILE_APP_ID = "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX";
	static final String TWMOBILE_BANNER_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	static final String TWMOBILE_INTERSTITIAL_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
}
