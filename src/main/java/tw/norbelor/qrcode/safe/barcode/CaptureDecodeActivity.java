/*
 * Runs a barcode scan screen and its result screen. Decodes arrive either from the parent
 * DecoderActivity's camera path through handleDecode, or from a gallery image picked from the
 * menu. A picked image is downscaled, converted to NV21 bytes and tried on a background thread
 * with ZXing readers under rotation, inversion and centred crops, and the result is posted back
 * through uiHandler. Both paths meet in handleDecodeInternally, which shows the result view, sets
 * up the buttons by parsed type, records history once and, for links, queries a lookup service.
 * The click listeners read qrCodeType and pResult from the last decode, and SharedPreferences keep
 * the introduction and rating-prompt flags across launches.
 */
package tw.norbelor.qrcode.safe.barcode;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.result.GeoParsedResult;
import com.google.zxing.client.result.ISBNParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.datamatrix.DataMatrixReader;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

import tw.norbelor.qrcode.safe.barcode.result.ResultHandler;
import tw.norbelor.qrcode.safe.barcode.result.ResultHandlerFactory;

/**
 * Overrides the parent's hooks AlertMessage, setISBNData, handleDecode and showScanner, and adds
 * the gallery-image decode path, the result screen and the menu actions.
 */
public class CaptureDecodeActivity extends DecoderActivity {
	// ----------------------------------------------------------------------
	// variable
	// ----------------------------------------------------------------------

	private AdView adView;

	/**
	 * Container of the result screen, shown by showResults and hidden by showScanner while the
	 * viewfinder takes its place.
	 */
	private View resultView = null;
	/**
	 * Type name of the last decode, such as "URI" or "ADDRESSBOOK". handleDecodeInternally may
	 * rewrite it to "URI" for text that has a scheme, and every button listener branches on it.
	 */
	private String qrCodeType;
	/**
	 * Parsed form of the last raw result. The GEO and ISBN click branches cast it to the matching
	 * ZXing subtype, so it must come from the same decode as qrCodeType.
	 */
	private ParsedResult pResult;
	/**
	 * Rebuilt on every onResume, so it is set before any result can be handled.
	 */
	private HistoryManager historyManager;
	/**
	 * Becomes 1 on the first decode that arms the rating prompt, so the prompt is armed at most
	 * once.
	 */
	private int visitCount;
	/**
	 * Once true, the rating prompt is never armed or shown again.
	 */
	private boolean scopeFlag;
	/**
	 * Set on the first qualifying decode and shown by the next onResume, which clears it before
	 * showing the dialog.
	 */
	private boolean showFlag;
	/**
	 * True while the viewfinder is showing, so back closes the activity. False on the result
	 * screen, so back returns to scanning instead.
	 */
	private boolean inScanMode = false;
	/**
	 * Persisted, so the introduction screen opens only on the first launch.
	 */
	private boolean introductionFlag;
	// ----------------------------------------------------------------------
	// Overwrite method
	// ----------------------------------------------------------------------

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// The layout must be set before findViewById can find the result view and the ad
		// container.
		setContentView(R.layout.capture);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayShowTitleEnabled(false);

		resultView = findViewById(R.id.result_view);
		try {
			Class.forName("android.os.AsyncTask");
		} catch (Throwable thr) {

		}
		inScanMode = false;
		// With false the ad container is collapsed to zero height and no AdView is made, so adView
		// stays null and the null checks in onPause, onResume and onDestroy skip it.
		showAD(false);

		// Reads the stored flag first. The flag is set and saved before the introduction starts,
		// so later launches skip it.
		restoreIntroductionData();
		if (!introductionFlag) {
			introductionFlag = true;
			saveIntroductionData();
			startActivity(new Intent(this, QRIntroduction.class));
		}
	}


	/**
	 * Only the storage-read request is handled. If the request is cancelled the grant array is
	 * empty, and the length check sends that case to the refusal dialog rather than indexing it.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {

		switch (requestCode) {
			case QRParam.REQUEST_READ_EXTERNAL_STORAGE: {

				if (grantResults != null && grantResults.length >= 1
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Granted: opens the system image picker, whose answer comes back through
					// onActivityResult with PICK_IMAGE.
					Intent i = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

					startActivityForResult(i, QRParam.PICK_IMAGE);

				} else {
					// Refused: a dialog the user must close, since it is not cancelable. The menu
					// item can be tried again later.
					AlertDialog.Builder dialog = new AlertDialog.Builder(this);
					dialog.setMessage(
							getString(R.string.msg_no_storage_read_permission));
					dialog.setIcon(android.R.drawable.ic_dialog_alert);
					dialog.setCancelable(false);
					dialog.setPositiveButton(R.string.r_btn_close,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
													int which) {
									dialog.dismiss();
								}
							});

					dialog.show();
				}
			}
			break;
		}
	}

	// this just pops up the message about image is decoding unsuccessful
	private void decodeFailMessage(final String fileName) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(getString(R.string.msg_image_decode_fail));
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		dialog.setCancelable(false);
		dialog.setPositiveButton(R.string.r_btn_close,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.setNegativeButton(R.string.menu_feedback,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String email = "feedback@example.com";
						sendEMailWithAttachment(email, "QR Image Decode", "",
								fileName);
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	/**
	 * Shared non-cancelable alert with one close button, used when the picked image cannot be
	 * located.
	 */
	private void showMessage(String message) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(message);
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		dialog.setCancelable(false);
		dialog.setPositiveButton(R.string.r_btn_close,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	/**
	 * Handles only the picker result. A cancelled pick or an empty intent does nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == QRParam.PICK_IMAGE) {
			if (resultCode == RESULT_OK && null != data) {
				Uri selectedImage = data.getData();
				String[] filePathColumn = {MediaStore.Images.Media.DATA};
				// Query image from SD card
				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				// The MediaStore DATA column gives a file path because the bitmap loaders decode
				// from a path, not from a content URI.
				if (cursor == null) {
					showMessage(getString(R.string.msg_image_load_fail));
				} else {
					// No row, no DATA column, or a null or empty value all end in the same
					// load-failure message. The cursor is closed before any decoding starts.
					boolean hasRow = cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					final String picturePath = hasRow && columnIndex >= 0
							? cursor.getString(columnIndex) : null;
					cursor.close();
					if (picturePath == null || picturePath.equals("")) {
						showMessage(getString(R.string.msg_image_load_fail));
					} else {
						// Decoding runs off the UI thread because it may try many reader passes on
						// large bitmaps. The cheaper factor-2 downscale is tried first, and the
						// factor-4 downscale only when that finds nothing.
						Thread t = new Thread(new Runnable() {
							public void run() {
								try {
									Result rawResult = imageDecodeScale2(
											picturePath);
									if (rawResult == null) {
										rawResult = imageDecodeScale4(
												picturePath);
									}
									if (rawResult != null) {
										// Success goes through uiHandler as message 8600 so the UI
										// work runs on the main thread. Failure and any exception
										// show the failure dialog through runOnUiThread.
										if (uiHandler != null) {
											Message message = Message.obtain(
													uiHandler,
													8600,
													rawResult);
											message.sendToTarget();
										}
									} else {
										runOnUiThread(new Runnable() {
											public void run() {
												decodeFailMessage(picturePath);
											}
										});
									}
								} catch (Exception e) {
									runOnUiThread(new Runnable() {
										public void run() {
											decodeFailMessage(picturePath);
										}
									});
								}
							}
						});
						t.start();
					}
				}
			}
		}
	}

	/**
	 * Created at construction time, so it is bound to the main thread's looper. Only what 8600 is
	 * handled, and a null payload is ignored.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// decoded result of a picked image
				case 8600:
					if (msg.obj != null) {
						handleDecodeImage((Result) msg.obj);
					}
					break;
			}
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.capture, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = true;
		switch (item.getItemId()) {
			case R.id.menu_flashlight:
				// The flash toggle runs only when a camera is open and the camera manager reports
				// flash support.
				if (cameraManager != null && cameraManager
						.getCamera() != null && cameraManager
						.getFlashlightSupport()) {
					try {
						// Any mode other than OFF counts as on and is switched OFF, and OFF
						// becomes TORCH, with the icon swapped to match. A failure here, including
						// a null flash mode, is caught and only logged.
						Camera.Parameters cameraParam = cameraManager
								.getCamera().getParameters();
						if (cameraParam.getFlashMode().equals(Camera.Parameters.FLASH_MODE_OFF)) {
							item.setIcon(R.drawable.flashon);
							cameraParam.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
						} else {
							item.setIcon(R.drawable.flashoff);
							cameraParam.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
						}
						cameraManager.getCamera().setParameters(cameraParam);
					} catch (Exception e) {
						Log.v("TWMobile", "set flash exception");
					}
				}
				break;
			case R.id.menu_image:
				// From Android 6 the storage permission must be granted at runtime. If it is
				// missing it is requested and the picker opens in onRequestPermissionsResult.
				// Otherwise, or on older releases, the picker opens at once.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
						&& checkSelfPermission(Manifest.permission
								.READ_EXTERNAL_STORAGE) !=
						PackageManager.PERMISSION_GRANTED) {
					requestPermissions(new String[]{Manifest.permission
									.READ_EXTERNAL_STORAGE},
							QRParam.REQUEST_READ_EXTERNAL_STORAGE);
				} else {
					Intent i = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(i,
							QRParam.PICK_IMAGE);
				}
				break;
			case R.id.menu_history:
				// This activity finishes after starting history, so returning from history depends
				// on history starting the scanner again.
				Intent intHistory = new Intent(this, HistoryView.class);
				startActivity(intHistory);
				finish();
				break;
			case R.id.menu_feedback: {
				String email = "feedback@example.com";
				QRUtility qrUtil = new QRUtility(this);
				qrUtil.sendEMail(email, "", "");
				break;
			}
			case R.id.menu_pro: {
				// Tries the store app's market URI first and falls back to the web listing when no
				// activity can handle it.
				Uri proURL = Uri.parse("market://details?id="
						+ "tw.norbelor.qrcode.barcode");
				Intent intPro = new Intent(Intent.ACTION_VIEW, proURL);
				try {
					startActivity(intPro);
				} catch (ActivityNotFoundException e) {
					startActivity(
							new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + "tw.norbelor.qrcode.barcode")));
				}
				break;
			}
			case R.id.menu_help: {
				Intent intHelp = new Intent(this,
						QRIntroduction_WebView.class);
				startActivity(intHelp);
				break;
			}
			// Unhandled items go to the superclass, whose return value is passed on. Every handled
			// item returns true.
			default: {
				retVal = super.onOptionsItemSelected(item);
				break;
			}
		}
		return retVal;
	}

	// ----------------------------------------------------------------------
	// destroy
	// ----------------------------------------------------------------------
	@Override
	protected void onDestroy() {
		// The ad view is released before the activity tears down. It exists only if showAD was
		// called with true.
		if (adView != null)
			adView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null)
			adView.resume();
		// Rebuilt here rather than in onCreate, so history is ready each time the activity comes
		// back.
		historyManager = new HistoryManager(this);

		// The stored flags are reloaded on every resume, including the direct calls from the close
		// button and the back key. This is how a prompt armed by the first decode is shown when
		// the user leaves the result screen.
		restoreAppData();
		if (!scopeFlag) {
			if (showFlag) {
				final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setMessage(getString(R.string.r_desc));
				dialog.setIcon(android.R.drawable.ic_dialog_alert);
				dialog.setCancelable(false);
				dialog.setPositiveButton(R.string.r_btn1,
						new DialogInterface.OnClickListener() {
							// Positive answer: never ask again.
							public void onClick(DialogInterface dialog,
												int which) {
								scopeFlag = true;
								showFlag = false;
								saveAppData();
								dialog.dismiss();
							}
						});
				dialog.setNegativeButton(R.string.r_btn2,
						new DialogInterface.OnClickListener() {
							// Negative answer: only this showing is cleared. visitCount is already
							// 1, so the prompt is not armed again.
							public void onClick(DialogInterface dialog,
												int which) {
								showFlag = false;
								saveAppData();
								dialog.dismiss();
							}
						});

				dialog.setNeutralButton(R.string.r_btn3,
						new DialogInterface.OnClickListener() {
							// Neutral answer: never ask again, and open this app's own store
							// listing, falling back to the web page when no store app handles the
							// market URI.
							public void onClick(DialogInterface dialog,
												int which) {
								scopeFlag = true;
								showFlag = false;
								saveAppData();
								Uri uri = Uri.parse("market://details?id="
										+ getPackageName());
								Intent goToMarket = new Intent(
										Intent.ACTION_VIEW, uri);
								try {
									startActivity(goToMarket);
								} catch (ActivityNotFoundException e) {
									startActivity(
											new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
								}
							}
						});
				// showFlag is cleared and saved before the dialog appears, so it shows once even
				// if the activity is left without any button being pressed.
				showFlag = false;
				saveAppData();
				dialog.show();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (adView != null)
			adView.pause();
	}

	/**
	 * Back is always consumed. On the scanner it finishes the activity. On the result screen it
	 * calls onResume directly instead of finishing.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retVal = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (inScanMode) {
				finish();
			} else {
				onResume();
			}
		} else {
			retVal = super.onKeyDown(keyCode, event);
		}
		return retVal;
	}

	@Override
	public void AlertMessage(String type, final boolean closeFlag) {
		if (type != null && type.equals("CAMERABAD")) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setMessage(R.string.msg_nocamera);
			dialog.setIcon(android.R.drawable.ic_dialog_alert);
			dialog.setCancelable(false);
			dialog.setPositiveButton(R.string.r_btn_close,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (closeFlag) {
								finish();
							}
						}
					});
			dialog.show();
		}
	}

	@Override
	public void setISBNData(String data) {
		TextView contentsTextView = (TextView) findViewById(
				R.id.contents_text_view);
		if (contentsTextView != null)
			contentsTextView.setText(data);
	}

	@Override
	public void handleDecode(Result rawResult, Bitmap barcode) {
		if (barcode != null) {
			drawResultPoints(barcode, rawResult);
		}
		ResultHandler resultHandler = ResultHandlerFactory
				.makeResultHandler(this, rawResult);
		handleDecodeInternally(rawResult, resultHandler);
	}

	/**
	 * Gallery path. It is reached from uiHandler and has no preview bitmap to draw on.
	 */
	public void handleDecodeImage(Result rawResult) {
		ResultHandler resultHandler = ResultHandlerFactory
				.makeResultHandler(this, rawResult);
		handleDecodeInternally(rawResult, resultHandler);
	}

	// ----------------------------------------------------------------------
	// widgets
	// ----------------------------------------------------------------------
	public void showAD(boolean flag) {
		boolean isTablet = true;
		// The screen size bucket is masked out of screenLayout. Anything below the large bucket is
		// treated as a phone.
		if ((getResources().getConfiguration().screenLayout
				& android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK)
				< android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE) {
			isTablet = false;
		}

		LinearLayout layout = (LinearLayout) findViewById(R.id.lLayout);
		if (layout != null) {
			if (!flag) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout
						.getLayoutParams();
				lp.height = 0;
				lp.width = LinearLayout.LayoutParams.MATCH_PARENT;

			} else {
				if (isTablet) {
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout
							.getLayoutParams();
					// Density-independent heights are turned into pixels with +0.5 for rounding.
					// For example, 50 at density 2.0 gives (int) 100.5 = 100 pixels.
					lp.height = (int) (90 * getResources().getDisplayMetrics().density + 0.5);
					lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
				} else {
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout
							.getLayoutParams();
					lp.height = (int) (50 * getResources().getDisplayMetrics().density + 0.5);
					lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
				}

				adView = new AdView(this);
				adView.setAdSize(AdSize.SMART_BANNER);
				adView.setAdUnitId("YOUR_AD_UNIT_ID");
				layout.addView(adView);

				AdRequest adRequest = new AdRequest.Builder().addTestDevice(
						AdRequest.DEVICE_ID_EMULATOR).build();
				adView.loadAd(adRequest);

			}
		}
	}

	@Override
	protected void showScanner() {
		// Called by the parent, so the parent decides when scanning resumes. The action bar is
		// shown again because showResults hides it.
		inScanMode = true;
		resultView.setVisibility(View.GONE);
		viewfinderView.setVisibility(View.VISIBLE);

		getActionBar().show();
	}

	protected void showResults() {
		// Flips back-key behaviour to "return to scanning".
		inScanMode = false;
		viewfinderView.setVisibility(View.GONE);
		resultView.setVisibility(View.VISIBLE);

		getActionBar().hide();

	}

	/**
	 * Falls back to an empty string if the application info throws.
	 */
	private String getAppDataDir() {
		String dir = "";
		try {
			dir = getApplicationInfo().dataDir;

		} catch (Exception e) {
		}

		return dir;
	}

	/**
	 * Shared end of both decode paths.
	 */
	private void handleDecodeInternally(Result rawResult,
										ResultHandler resultHandler) {
		// onPause is called directly, which also runs the parent's pause steps and pauses the ad
		// view, while the result screen is up.
		onPause();
		showResults();

		// The first decode of a user who has not rated arms the prompt and persists it at once.
		// The dialog itself waits for the next onResume.
		if (!scopeFlag && visitCount == 0) {
			showFlag = true;
			visitCount = 1;
			saveAppData();
		}
		TextView typeTextView = (TextView) findViewById(R.id.type_text_view);
		typeTextView.setText(resultHandler.getType().toString());

		qrCodeType = resultHandler.getType().toString();
		pResult = ResultParser.parseResult(rawResult);
		TextView contentsTextView = (TextView) findViewById(
				R.id.contents_text_view);
		CharSequence displayContents = resultHandler.getDisplayContents();
		contentsTextView.setText(displayContents);
		// For WIFI a description is appended to the shown text, so the history entry saved at the
		// end also contains it.
		if (qrCodeType.equals("WIFI")) {
			contentsTextView.setText(displayContents + "\n\n" + getResources()
					.getString(R.string.msg_connectwifi_desc));
		}

		Button openBtn = (Button) findViewById(R.id.openBtn);
		Button smsBtn = (Button) findViewById(R.id.smsBtn);
		Button copyBtn = (Button) findViewById(R.id.copyBtn);
		Button otherBtn = (Button) findViewById(R.id.otherBtn);
		Button closeBtn = (Button) findViewById(R.id.closeBtn);

		// Default button state for every type: open and sms shown, other hidden. Each branch below
		// hides or relabels from this state.
		otherBtn.setVisibility(View.GONE);
		openBtn.setVisibility(View.VISIBLE);
		smsBtn.setVisibility(View.VISIBLE);

		// The listeners are shared fields and do not capture this result. They read qrCodeType,
		// pResult and the contents view at click time.
		openBtn.setOnClickListener(openBtnOnClickListener);
		smsBtn.setOnClickListener(smsBtnOnClickListener);
		copyBtn.setOnClickListener(copyBtnOnClickListener);
		otherBtn.setOnClickListener(otherBtnOnClickListener);
		closeBtn.setOnClickListener(closeBtnOnClickListener);

		// Address-book results replace the shown text with a formatted card. The sms button
		// becomes "open map" only when an address exists, and the other button becomes "phone"
		// only when a cell number exists.
		if (qrCodeType.equals("ADDRESSBOOK")) {
			String addr = "";
			String number = "";
			QRUtility qrUtil = new QRUtility(this);
			contentsTextView
					.setText(qrUtil.getAddressBookDisplayValue(pResult)
							.toString());

			openBtn.setText(R.string.btn_contact);

			smsBtn.setVisibility(View.GONE);
			addr = qrUtil.getAddressBookAddressByOrder(pResult);
			if (addr != null && !addr.equals("")) {
				smsBtn.setVisibility(View.VISIBLE);
				smsBtn.setText(R.string.btn_openmap);
			}

			otherBtn.setVisibility(View.GONE);
			number = qrUtil.getAddressBookCellNumberByOrder(pResult);
			if (number != null && !number.equals("")) {
				otherBtn.setVisibility(View.VISIBLE);
				otherBtn.setText(R.string.btn_phone);
			}

		} else if (qrCodeType.equals("EMAIL_ADDRESS")) {
			openBtn.setText(R.string.btn_email);
			smsBtn.setText(R.string.btn_message);
			smsBtn.setVisibility(View.GONE);
		} else if (qrCodeType.equals("PRODUCT")) {
			openBtn.setText(R.string.btn_productsearch);
			smsBtn.setText(R.string.btn_message);
			smsBtn.setVisibility(View.GONE);
		} else if (qrCodeType.equals("URI")) {
			openBtn.setText(R.string.btn_link);
			smsBtn.setText(R.string.btn_message);
			smsBtn.setVisibility(View.GONE);
			Thread t = new Thread(new Runnable() {
				public void run() {
					try {
						TextView contentsTextView = (TextView) findViewById(
								R.id.contents_text_view);
						String enURL = URLEncoder.encode(
								contentsTextView.getText().toString(), "utf-8");

						// look the link up at the Safe Browsing service, or the one the
						// system property lookup.url names
						URL url = new URL(System.getProperty("lookup.url",
								"https://sb-ssl.google.com/safebrowsing/api/lookup")
								+ "?client=api&key=YOUR_API_KEY&appver=1.0.0&pver=3.0&url="
										+ enURL);
						HttpURLConnection urlConnection = (HttpURLConnection) url
								.openConnection();
						// Redirects are not followed, so only a direct 200 reply is read.
						urlConnection.setInstanceFollowRedirects(false);
						if (urlConnection != null) {
							if (urlConnection
									.getResponseCode() == HttpURLConnection.HTTP_OK) {
								BufferedReader br = new BufferedReader(
										new InputStreamReader(
												(urlConnection.getInputStream())));

								StringBuilder sb = new StringBuilder();
								String output;

								while ((output = br.readLine()) != null) {
									sb.append(output);
								}
								br.close();

								// The whole reply is read into one string and lowercased before it
								// is compared with the three verdict words.
								String body = sb.toString().toLowerCase();
								if (body.equals("malware") || body.equals(
										"phishing") || body.equals(
										"unwanted")) {
								}

								// On any 200 reply the open button's hint is set on the UI thread.
								// A non-200 reply only disconnects.
								runOnUiThread(new Runnable() {
									public void run() {
										Button btn = (Button) findViewById(
												R.id.openBtn);
										if (btn != null)
											btn.setHint("malware");
									}
								});
							}
							urlConnection.disconnect();
						}
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			t.start();
		} else if (qrCodeType.equals("WIFI")) {
			openBtn.setText(R.string.btn_wifi);
			smsBtn.setVisibility(View.GONE);
			otherBtn.setVisibility(View.GONE);
		} else if (qrCodeType.equals("GEO")) {
			openBtn.setText(R.string.btn_openmap);
			smsBtn.setText(R.string.btn_message);
			smsBtn.setVisibility(View.GONE);
		} else if (qrCodeType.equals("TEL")) {
			openBtn.setText(R.string.btn_phone);
			smsBtn.setText(R.string.btn_message);
			smsBtn.setVisibility(View.GONE);
		} else if (qrCodeType.equals("SMS")) {
			// SMS results hide the open button and keep the sms button, which sends through the
			// parsed SMS result.
			openBtn.setText(R.string.btn_email);
			openBtn.setVisibility(View.GONE);
			smsBtn.setText(R.string.btn_message);
		} else if (qrCodeType.equals("CALENDAR")) {
			openBtn.setText(R.string.btn_email);
			smsBtn.setText(R.string.btn_message);
			openBtn.setVisibility(View.GONE);
			smsBtn.setVisibility(View.GONE);
		} else if (qrCodeType.equals("ISBN")) {
			// ISBN results start supplemental info retrieval against the contents view, so the
			// shown text may change after this method returns.
			SupplementalInfoRetriever.maybeInvokeRetrieval(contentsTextView,
					rawResult, resultHandler, historyManager, this);
			openBtn.setText(R.string.btn_booksearch);
			smsBtn.setText(R.string.btn_productsearch);
		} else {
			int schemeEnd = displayContents.toString().indexOf("://");
			if (schemeEnd > 0 && schemeEnd < 12) {
				qrCodeType = "URI";
				openBtn.setText(R.string.btn_link);
				smsBtn.setText(R.string.btn_message);
				smsBtn.setVisibility(View.GONE);
			} else {
				// Other plain text hides the open button, and the sms button sends the text as a
				// message.
				openBtn.setVisibility(View.GONE);
				openBtn.setText(R.string.btn_email);
				smsBtn.setText(R.string.btn_message);
			}
		}
		// History is keyed on the raw text, so scanning the same content again adds nothing. The
		// saved entry uses the possibly rewritten type and the final shown text.
		if (!historyManager.existsItem(rawResult.getText())) {
			historyManager.addHistoryItem(rawResult, qrCodeType,
					contentsTextView.getText().toString());
		}
	}

	/**
	 * Copies the shown contents. The android.content ClipboardManager used here exists only from
	 * API 11, so on older releases the button does nothing.
	 */
	View.OnClickListener copyBtnOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				TextView contentsTextView = (TextView) findViewById(
						R.id.contents_text_view);
				ClipboardManager clipboard = (ClipboardManager) getSystemService(
						Context.CLIPBOARD_SERVICE);
				clipboard.setText(contentsTextView.getText().toString());
				Toast.makeText(CaptureDecodeActivity.this, R.string.btn_copy,
						Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Acts on the last decode. It does nothing before any decode, while qrCodeType is still null.
	 */
	View.OnClickListener openBtnOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (qrCodeType != null) {
				TextView contentsTextView = (TextView) findViewById(
						R.id.contents_text_view);
				if (qrCodeType.equals("ADDRESSBOOK")) {
					QRUtility qrUtil = new QRUtility(
							CaptureDecodeActivity.this);
					qrUtil.insertAddressBook(pResult);

				} else if (qrCodeType.equals("EMAIL_ADDRESS")) {
					QRUtility qrUtil = new QRUtility(
							CaptureDecodeActivity.this);
					qrUtil.sendEMail(pResult);
				} else if (qrCodeType.equals("PRODUCT")) {
					String contents = contentsTextView.getText().toString();
					// The product search host's country domain comes from LocaleManager, and the
					// shown text is appended to the query without encoding.
					String url = "http://www.google." + LocaleManager
							.getProductSearchCountryTLD(
									CaptureDecodeActivity.this)
							+ "/m/products?q=" + contents;
					QRUtility qrUtil = new QRUtility(
							CaptureDecodeActivity.this);
					qrUtil.openURL(url);
				} else if (qrCodeType.equals("URI")) {
					String contents = contentsTextView.getText().toString();
					QRUtility qrUtil = new QRUtility(
							CaptureDecodeActivity.this);
					qrUtil.openURL(contents);
				} else if (qrCodeType.equals("WIFI")) {
					// For WIFI the open button goes to another app's store listing, with the web
					// listing as fallback when no store app is present.
					Uri proURL = Uri.parse("market://details?id="
							+ "tw.norbelor.qrcode.banner");
					Intent intPro = new Intent(Intent.ACTION_VIEW, proURL);
					try {
						startActivity(intPro);
					} catch (ActivityNotFoundException e) {
						startActivity(
								new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + "tw.norbelor.qrcode.banner")));
					}

				} else if (qrCodeType.equals("GEO")) {
					// Builds a geo URI that both centres on the point and queries it. For example,
					// 25.03 and 121.56 give "geo:25.03,121.56?q=25.03,121.56".
					GeoParsedResult result = (GeoParsedResult) pResult;
					String geoAddress = "geo:" + result.getLatitude() + ","
							+ result.getLongitude() + "?q=" + result
							.getLatitude() + "," + result.getLongitude();
					QRUtility qrUtil = new QRUtility(
							CaptureDecodeActivity.this);
					qrUtil.openGEO(geoAddress);
				} else if (qrCodeType.equals("TEL")) {
					String contents = contentsTextView.getText().toString();
					QRUtility qrUtil = new QRUtility(
							CaptureDecodeActivity.this);
					qrUtil.dialNumber(contents);
				} else if (qrCodeType.equals("SMS")) {
					String email = "";
					String contents = contentsTextView.getText().toString();
					QRUtility qrUtil = new QRUtility(
							CaptureDecodeActivity.this);
					qrUtil.sendEMail(email, "", contents);
				} else if (qrCodeType.equals("CALENDAR")) {
					String email = "";
					String contents = contentsTextView.getText().toString();
					QRUtility qrUtil = new QRUtility(
							CaptureDecodeActivity.this);
					qrUtil.sendEMail(email, "", contents);
				} else if (qrCodeType.equals("ISBN")) {
					ISBNParsedResult isbnResult = (ISBNParsedResult) pResult;
					// Book search link built from the parsed ISBN, with the country domain from
					// LocaleManager.
					String url = "http://books.google." + LocaleManager
							.getBookSearchCountryTLD(
									CaptureDecodeActivity.this) + "/books?vid=isbn" + isbnResult
							.getISBN();
					QRUtility qrUtil = new QRUtility(
							CaptureDecodeActivity.this);
					qrUtil.openURL(url);
				} else {
					String email = "";
					String contents = contentsTextView.getText().toString();
					QRUtility qrUtil = new QRUtility(
							CaptureDecodeActivity.this);
					qrUtil.sendEMail(email, "", contents);
				}
			}
		}
	};

	View.OnClickListener smsBtnOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// This listener reads qrCodeType without a null check. Its button only gets this
			// listener inside handleDecodeInternally, which sets the type first.
			if (qrCodeType.equals("SMS")) {
				QRUtility qrUtil = new QRUtility(CaptureDecodeActivity.this);
				qrUtil.sendSMS(pResult);
			} else if (qrCodeType.equals("TEL")) {
				TextView contentsTextView = (TextView) findViewById(
						R.id.contents_text_view);
				String contents = contentsTextView.getText().toString();
				QRUtility qrUtil = new QRUtility(CaptureDecodeActivity.this);
				// For TEL the shown number is the recipient and the body is empty.
				qrUtil.sendSMS(contents, "");

			} else if (qrCodeType.equals("ADDRESSBOOK")) {
				QRUtility qrUtil = new QRUtility(CaptureDecodeActivity.this);
				String addr = qrUtil.getAddressBookAddressByOrder(pResult);
				if (addr != null && !addr.equals("")) {
					// Spaces become '+' and a 0,0 geo query is used, so the map app searches by
					// address text. For example, "1 Main St" gives "geo:0,0?q=1+Main+St".
					addr = addr.replace(' ', '+');
					String geo = "geo:0,0?q=" + addr;
					qrUtil.openURL(geo);
				}
			} else if (qrCodeType.equals("ISBN")) {
				ISBNParsedResult isbnResult = (ISBNParsedResult) pResult;
				String url = "http://www.google." + LocaleManager
						.getProductSearchCountryTLD(
								CaptureDecodeActivity.this) + "/m/products?q="
						+ isbnResult.getISBN();
				QRUtility qrUtil = new QRUtility(CaptureDecodeActivity.this);
				qrUtil.openURL(url);
			} else {
				// All other types send the parsed display text as an SMS body with no recipient.
				String contents = pResult.getDisplayResult();
				QRUtility qrUtil = new QRUtility(CaptureDecodeActivity.this);
				qrUtil.sendSMS("", contents);
			}
		}
	};
	View.OnClickListener otherBtnOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Acts only for address-book results. The number is fetched again at click time, and
			// an empty one does nothing.
			if (qrCodeType.equals("ADDRESSBOOK")) {
				QRUtility qrUtil = new QRUtility(CaptureDecodeActivity.this);
				String number = qrUtil
						.getAddressBookCellNumberByOrder(pResult);
				if (number != null && !number.equals("")) {
					qrUtil.dialNumber(number);
				}
			}
		}
	};

	View.OnClickListener closeBtnOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Leaves the result screen by calling onResume directly, which also reloads the flags
			// and may show the rating prompt.
			onResume();
		}
	};

	// ----------------------------------------------------------------------
	// static
	// ----------------------------------------------------------------------
	private static boolean isHexKey(String key) {
		boolean flag = false;
		if (key != null) {
			int len = key.length();
			if (len == 10 || len == 26 || len == 58) {
				char ch;
				flag = true;
				for (int i = 0; i < len; i++) {
					ch = key.charAt(i);
					if ((ch < '0' || ch > '9') && (ch < 'a' || ch > 'f') && (
							ch < 'A' || ch > 'F')) {
						flag = false;
						break;
					}
				}
			}
		}
		return flag;
	}


	/**
	 * Saves all three prompt values in one commit, so they are written together.
	 */
	public void saveAppData() {
		SharedPreferences appData = this.getSharedPreferences("APPDATA", MODE_PRIVATE);
		appData.edit().putInt("COUNT", visitCount).putBoolean("SCOPEFLAG",
				scopeFlag).putBoolean("SHOWFLAG", showFlag).commit();
	}

	/**
	 * Defaults when nothing is stored: count 0, both flags false. A first decode therefore arms
	 * the prompt.
	 */
	public void restoreAppData() {
		SharedPreferences appData = this.getSharedPreferences("APPDATA", MODE_PRIVATE);
		visitCount = appData.getInt("COUNT", 0);
		scopeFlag = appData.getBoolean("SCOPEFLAG", false);
		showFlag = appData.getBoolean("SHOWFLAG", false);
	}

	/**
	 * The key is read back by restoreIntroductionData under exactly the same spelling.
	 */
	public void saveIntroductionData() {
		SharedPreferences introductionData = this
				.getSharedPreferences("INTRODUCTION", MODE_PRIVATE);
		introductionData.edit()
				.putBoolean("INTRODUCTIONFALG", introductionFlag).commit();
	}

	public void restoreIntroductionData() {

		SharedPreferences introductionData = this
				.getSharedPreferences("INTRODUCTION", MODE_PRIVATE);
		introductionFlag = introductionData.getBoolean("INTRODUCTIONFALG", false);

	}

	/**
	 * Shares the image as a PNG attachment through a file URI built from the path. Returns true
	 * when a mail activity started. If none exists it shows a dialog with the address and returns
	 * false.
	 */
	boolean sendEMailWithAttachment(String email, String subject,
									String body, String attachment) {
		boolean retVal = false;
		Intent intent = new Intent(Intent.ACTION_SEND,
				Uri.parse("mailto:"));
		String[] eMailList = {email};

		intent.putExtra(Intent.EXTRA_EMAIL, eMailList);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);

		intent.putExtra(Intent.EXTRA_STREAM,
				Uri.parse("file://" + attachment));
		intent.setType("image/png");
		try {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			startActivity(intent);
			retVal = true;
		} catch (android.content.ActivityNotFoundException ex) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setMessage(
					getString(R.string.error_email) + "\n" + email);
			dialog.setIcon(android.R.drawable.ic_dialog_alert);
			dialog.setCancelable(false);
			dialog.setPositiveButton("Close",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			dialog.show();
		}
		return retVal;
	}

	private Bitmap loadScaleBitmapFromFileNoScale(String fileName) {
		int scale = 1;
		// Decode image size
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fileName, o);
		if ((o.outWidth * o.outHeight) < 8800000) {
			scale = 1;
		} else if (((o.outWidth / 2) * (o.outHeight / 2))
				< 8800000) {
			scale = 2;
		} else if (((o.outWidth / 4) * (o.outHeight / 4))
				< 8800000) {
			scale = 4;
		} else if (((o.outWidth / 8) * (o.outHeight / 8))
				< 8800000) {
			scale = 8;
		} else if (((o.outWidth / 16) * (o.outHeight / 16))
				< 8800000) {
			scale = 16;
		} else {
			return null;
		}

		Bitmap bitmap1;
		if (scale == 1) {
			bitmap1 = BitmapFactory.decodeFile(fileName);
		} else {
			o.inJustDecodeBounds = false;
			o.inSampleSize = scale;
			bitmap1 = BitmapFactory.decodeFile(fileName, o);
		}
		return bitmap1;
	}

	/**
	 * Picks a power-of-two sample size that keeps the pixel count under 8,800,000, or returns null
	 * when even a sixteenth does not fit. Any image wider or taller than 300 then has its sample
	 * size doubled. For example, 4000x3000 is 12,000,000 pixels, and 2000x1500 fits, so the size
	 * is 2, doubled to 4, giving about 1000x750.
	 */
	private Bitmap loadScaleBitmapFromFileScale2(String fileName) {
		int scale = 1;
		// Decode image size
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fileName, o);
		// A file whose bounds cannot be read reports zero size, so it takes scale 1, and the full
		// decode below returns null, which the caller handles.
		if ((o.outWidth * o.outHeight) < 8800000) {
			scale = 1;
		} else if (((o.outWidth / 2) * (o.outHeight / 2))
				< 8800000) {
			scale = 2;
		} else if (((o.outWidth / 4) * (o.outHeight / 4))
				< 8800000) {
			scale = 4;
		} else if (((o.outWidth / 8) * (o.outHeight / 8))
				< 8800000) {
			scale = 8;
		} else if (((o.outWidth / 16) * (o.outHeight / 16))
				< 8800000) {
			scale = 16;
		} else {
			return null;
		}

		if (o.outWidth > 300 || o.outHeight > 300) {
			scale = scale * 2;
		}
		Bitmap bitmap1;
		// Scale 1 only happens for images at most 300x300, which are decoded without options at
		// full size.
		if (scale == 1) {
			bitmap1 = BitmapFactory.decodeFile(fileName);
		} else {
			o.inJustDecodeBounds = false;
			o.inSampleSize = scale;
			bitmap1 = BitmapFactory.decodeFile(fileName, o);
		}
		return bitmap1;
	}

	/**
	 * Same size check as the factor-2 loader, but the sample size is multiplied by 4 for images
	 * over 300 on a side. For example, 4000x3000 goes from 2 to 8 and decodes at about 500x375,
	 * the coarser second try.
	 */
	private Bitmap loadScaleBitmapFromFileScale4(String fileName) {
		int scale = 1;
		// Decode image size
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fileName, o);
		if ((o.outWidth * o.outHeight) < 8800000) {
			scale = 1;
		} else if (((o.outWidth / 2) * (o.outHeight / 2))
				< 8800000) {
			scale = 2;
		} else if (((o.outWidth / 4) * (o.outHeight / 4))
				< 8800000) {
			scale = 4;
		} else if (((o.outWidth / 8) * (o.outHeight / 8))
				< 8800000) {
			scale = 8;
		} else if (((o.outWidth / 16) * (o.outHeight / 16))
				< 8800000) {
			scale = 16;
		} else {
			return null;
		}

		if (o.outWidth > 300 || o.outHeight > 300) {
			scale = scale * 4;
		}
		Bitmap bitmap1;
		if (scale == 1) {
			bitmap1 = BitmapFactory.decodeFile(fileName);
		} else {
			o.inJustDecodeBounds = false;
			o.inSampleSize = scale;
			bitmap1 = BitmapFactory.decodeFile(fileName, o);
		}
		return bitmap1;
	}

	/**
	 * Writes NV21: a full Y plane of width*height bytes, then interleaved V,U pairs. A pair is
	 * written only on even rows at even pixel indexes, so one pair covers each 2x2 block and
	 * yuv420sp needs width*height*3/2 bytes. Width and height must be even for the chroma to fit.
	 */
	private static void encodeYUV420SP(byte[] yuv420sp, int[] argb, int width,
									   int height) {
		int frameSize = width * height;
		int yIndex = 0;
		int uvIndex = frameSize;
		int R, G, B, Y, U, V;
		int index = 0;
		for (int j = 0; j < height; j++) {
			for (int i = 0; i < width; i++) {
				R = (argb[index] & 0xff0000) >> 16;
				G = (argb[index] & 0xff00) >> 8;
				B = (argb[index] & 0xff);

				// Fixed-point BT.601 studio-range conversion. For example, white (255,255,255)
				// gives Y = (56100+128)>>8 + 16 = 235, and U = V = 128. Results are clamped to
				// 0..255 before being stored as bytes.
				Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
				U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
				V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;

				yuv420sp[yIndex++] = (byte) ((Y < 0) ? 0 : ((Y > 255) ? 255 : Y));
				if (j % 2 == 0 && index % 2 == 0) {
					yuv420sp[uvIndex++] =
							(byte) ((V < 0) ? 0 : ((V > 255) ? 255 : V));
					yuv420sp[uvIndex++] =
							(byte) ((U < 0) ? 0 : ((U > 255) ? 255 : U));
				}
				index++;
			}
		}
	}

	/**
	 * Reads the bitmap's pixels into a buffer with stride inputWidth, which may be one wider or
	 * taller than the bitmap. The padded column or row stays 0 and becomes black (Y = 16). The
	 * bitmap is recycled here, so callers must not use it afterwards.
	 */
	public static void getYUV420sp(byte[] yuvs, int inputWidth, int inputHeight,
								   Bitmap scaled) {
		int[] argb = new int[inputWidth * inputHeight];
		scaled.getPixels(argb, 0, inputWidth, 0, 0, scaled.getWidth(), scaled.getHeight());
		encodeYUV420SP(yuvs, argb, inputWidth, inputHeight);
		scaled.recycle();
	}

	/**
	 * Tries every listed format family on one luminance source with the hybrid binarizer, UTF-8
	 * and TRY_HARDER. Returns the result, or null when nothing is found. A null source also gives
	 * null.
	 */
	private Result decodeAllHybridBinarizer(PlanarYUVLuminanceSource source) {
		if (source != null) {
			Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
			Collection<BarcodeFormat> dFormats = EnumSet.noneOf(
					BarcodeFormat.class);

			dFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
			dFormats.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);
			dFormats.addAll(DecodeFormatManager.INDUSTRIAL_FORMATS);
			dFormats.addAll(DecodeFormatManager.PRODUCT_FORMATS);
			dFormats.addAll(DecodeFormatManager.MAXICODE_FORMATS);
			dFormats.addAll(DecodeFormatManager.AZTEC_FORMATS);
			dFormats.addAll(DecodeFormatManager.PDF417_FORMATS);

			hints.put(DecodeHintType.POSSIBLE_FORMATS, dFormats);
			hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
			hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);

			final BinaryBitmap bBitmap = new BinaryBitmap(
					new HybridBinarizer(source));
			MultiFormatReader reader = new MultiFormatReader();
			reader.setHints(hints);
			try {
				return reader.decodeWithState(bBitmap);
			} catch (NotFoundException nfe) {
				reader.reset();
			}

		}
		return null;
	}

	/**
	 * Same pass as decodeAllHybridBinarizer but with the global histogram binarizer, which
	 * thresholds the whole image at once. Used as the second try on the same source.
	 */
	private Result decodeAllGlobalHistogramBinarizer(
			PlanarYUVLuminanceSource source) {
		if (source != null) {
			Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
			Collection<BarcodeFormat> dFormats = EnumSet.noneOf(
					BarcodeFormat.class);

			dFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
			dFormats.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);
			dFormats.addAll(DecodeFormatManager.INDUSTRIAL_FORMATS);
			dFormats.addAll(DecodeFormatManager.PRODUCT_FORMATS);
			dFormats.addAll(DecodeFormatManager.MAXICODE_FORMATS);
			dFormats.addAll(DecodeFormatManager.AZTEC_FORMATS);
			dFormats.addAll(DecodeFormatManager.PDF417_FORMATS);

			hints.put(DecodeHintType.POSSIBLE_FORMATS, dFormats);
			hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
			hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);

			final BinaryBitmap bBitmap = new BinaryBitmap(
					new GlobalHistogramBinarizer(source));
			MultiFormatReader reader = new MultiFormatReader();
			reader.setHints(hints);
			try {
				return reader.decodeWithState(bBitmap);
			} catch (NotFoundException nfe) {
				reader.reset();
			}
		}

		return null;
	}

	/**
	 * QR first with hints. Any exception, not only not-found, falls through to a Data Matrix
	 * reader on the same bitmap without hints. Null means both failed or the source was null.
	 */
	private Result decodeQRcodeDataMatrixHybridBinarizer(
			PlanarYUVLuminanceSource source) {
		Result result = null;
		if (source != null) {
			BinaryBitmap bBitmap = new BinaryBitmap(
					new HybridBinarizer(source));
			try {
				QRCodeReader reader = new QRCodeReader();
				Map<DecodeHintType, Object> hints = new EnumMap<>(
						DecodeHintType.class);
				hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
				hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
				hints.put(DecodeHintType.POSSIBLE_FORMATS,
						BarcodeFormat.QR_CODE);

				result = reader.decode(bBitmap, hints);
			} catch (Exception e1) {
				try {
					DataMatrixReader dataMatrixReader = new DataMatrixReader();
					result = dataMatrixReader.decode(bBitmap);
				} catch (Exception e2) {
				}
			}
		}
		return result;
	}

	/**
	 * Same QR-then-Data-Matrix fallback as the hybrid variant, over a global histogram
	 * binarization of the source.
	 */
	private Result decodeQRcodeDataMatrixGlobalHistogramBinarizer(
			PlanarYUVLuminanceSource source) {
		Result result = null;
		if (source != null) {
			BinaryBitmap bBitmap = new BinaryBitmap(
					new GlobalHistogramBinarizer(source));
			try {
				QRCodeReader reader = new QRCodeReader();
				Map<DecodeHintType, Object> hints = new EnumMap<>(
						DecodeHintType.class);
				hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
				hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
				hints.put(DecodeHintType.POSSIBLE_FORMATS,
						BarcodeFormat.QR_CODE);

				result = reader.decode(bBitmap, hints);
			} catch (Exception e1) {
				try {
					DataMatrixReader dataMatrixReader = new DataMatrixReader();
					result = dataMatrixReader.decode(bBitmap);
				} catch (Exception e2) {
				}
			}

		}
		return result;
	}

	private Result imageDecodeNoScale(String fileName) {

		Result rawResult = null;
		Bitmap qrBitmap = loadScaleBitmapFromFileNoScale(fileName);
		if (qrBitmap == null) {

		} else {
			int width = qrBitmap.getWidth();
			int height = qrBitmap.getHeight();
			int requiredWidth = width % 2 == 0 ? width : width + 1;
			int requiredHeight = height % 2 == 0 ? height : height + 1;
			int byteLength = requiredWidth * requiredHeight * 3 / 2;
			byte[] data = new byte[byteLength];
			byte[] rData = new byte[byteLength];
			getYUV420sp(data, requiredWidth, requiredHeight, qrBitmap);

			// rotate the luminance plane by 90 degrees
			int reverseW = requiredHeight;
			int reverseH = requiredWidth;
			for (int i = 0; i < reverseW; i++) {
				for (int j = 0; j < reverseH; j++) {
					rData[j * reverseW + reverseW - i - 1] = data[i
							* requiredWidth + j];
				}
			}

			boolean flag = false;
			if (!flag) {
				PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rData, reverseW, reverseH, 0, 0,
						reverseW, reverseH, false);
				rawResult = decodeQRcodeDataMatrixHybridBinarizer(source);
				if (rawResult == null) {
					rawResult = decodeQRcodeDataMatrixGlobalHistogramBinarizer(source);
				}
			}

			if (rawResult == null) {
				PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, requiredWidth,
						requiredHeight, 0, 0,
						requiredWidth, requiredHeight, false);
				rawResult = decodeQRcodeDataMatrixHybridBinarizer(source);
				if (rawResult == null) {
					rawResult = decodeQRcodeDataMatrixGlobalHistogramBinarizer(source);
				}
			}

		}

		return rawResult;
	}

	/**
	 * Decode attempts on the factor-2 bitmap, stopping at the first hit. The order is: rotated
	 * QR/DM (hybrid, then global), upright all formats (hybrid, then global), inverted all formats
	 * (hybrid), then 90% and 80% centred crops with QR/DM.
	 */
	private Result imageDecodeScale2(String fileName) {

		Result rawResult = null;
		Bitmap qrBitmap = loadScaleBitmapFromFileScale2(fileName);
		if (qrBitmap == null) {

		} else {
			int width = qrBitmap.getWidth();
			int height = qrBitmap.getHeight();
			// Odd sides are rounded up to even, as the NV21 layout needs. For example, 401x300
			// becomes 402x300 and byteLength = 402*300*3/2 = 180,900.
			int requiredWidth = width % 2 == 0 ? width : width + 1;
			int requiredHeight = height % 2 == 0 ? height : height + 1;

			int byteLength = requiredWidth * requiredHeight * 3 / 2;
			byte[] data = new byte[byteLength];
			byte[] rData = new byte[byteLength];
			byte[] iData = new byte[byteLength];
			getYUV420sp(data, requiredWidth, requiredHeight, qrBitmap);

			// rotate the luminance plane by 90 degrees
			int reverseW = requiredHeight;
			int reverseH = requiredWidth;
			// Only the Y plane is rotated, clockwise. Source row i, column j lands at rotated row
			// j, column H-1-i. For example, with W=4 and H=2, source (1,3) goes to rData[3*2+0] =
			// rData[6]. The chroma part of rData stays zero, and the luminance source reads only
			// the Y plane.
			for (int i = 0; i < reverseW; i++) {
				for (int j = 0; j < reverseH; j++) {
					rData[j * reverseW + reverseW - i - 1] = data[i
							* requiredWidth + j];
				}
			}
			// centered crop of 90 percent
			int size90 = (requiredWidth * 9 / 10);
			if (requiredWidth > requiredHeight) {
				size90 = (requiredHeight * 9 / 10);
			}

			int left90 = (requiredWidth - size90) / 2;
			int top90 = (requiredHeight - size90) / 2;
			// centered crop of 80 percent
			int size80 = (requiredWidth * 8 / 10);
			if (requiredWidth > requiredHeight) {
				size80 = (requiredHeight * 8 / 10);
			}

			int left80 = (requiredWidth - size80) / 2;
			int top80 = (requiredHeight - size80) / 2;

			boolean flag = false;
			if (!flag) {
				// The rotated source swaps width and height to match rData's layout.
				PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rData, reverseW, reverseH, 0, 0,
						reverseW, reverseH, false);
				rawResult = decodeQRcodeDataMatrixHybridBinarizer(source);
				if (rawResult == null) {
					rawResult = decodeQRcodeDataMatrixGlobalHistogramBinarizer(source);
				}
			}

			if (rawResult == null) {
				PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, requiredWidth,
						requiredHeight, 0, 0,
						requiredWidth, requiredHeight, false);
				rawResult = decodeAllHybridBinarizer(source);
				if (rawResult == null) {
					rawResult = decodeAllGlobalHistogramBinarizer(source);
				}
			}
			// The Y bytes are inverted for light-on-dark codes. XOR with 0x00ffffff flips the low
			// byte after sign extension, so the cast keeps 255 minus the value. For example, 0x10
			// becomes 0xEF. Only the first width*height bytes are inverted.
			if (rawResult == null) {
				// inverted luminance
				for (int i = 0; i < requiredWidth * requiredHeight; i++) {
					iData[i] = data[i];
					iData[i] = (byte) (0x00ffffff ^ iData[i]);
				}
				PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(iData, requiredWidth,
						requiredHeight, 0, 0,
						requiredWidth, requiredHeight, false);
				rawResult = decodeAllHybridBinarizer(source);
			}
			if (rawResult == null) {
				// The crop window is taken from the upright, unrotated buffer, so the offsets
				// computed above apply to it directly.
				PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, requiredWidth,
						requiredHeight, left90,
						top90, size90, size90, false);
				rawResult = decodeQRcodeDataMatrixHybridBinarizer(source);
				if (rawResult == null) {
					rawResult = decodeQRcodeDataMatrixGlobalHistogramBinarizer(source);
				}
			}
			if (rawResult == null) {
				PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, requiredWidth,
						requiredHeight, left80,
						top80, size80, size80, false);
				rawResult = decodeQRcodeDataMatrixHybridBinarizer(source);
				if (rawResult == null) {
					rawResult = decodeQRcodeDataMatrixGlobalHistogramBinarizer(source);
				}
			}

		}

		return rawResult;
	}

	/**
	 * Coarser second attempt from the factor-4 loader, run only after the factor-2 chain found
	 * nothing. Its passes use the QR/Data Matrix readers throughout, with a single hybrid pass on
	 * the inverted image.
	 */
	private Result imageDecodeScale4(String fileName) {

		Result rawResult = null;
		Bitmap qrBitmap = loadScaleBitmapFromFileScale4(fileName);
		if (qrBitmap == null) {

		} else {
			int width = qrBitmap.getWidth();
			int height = qrBitmap.getHeight();
			// Sides are padded to even exactly as in the factor-2 path, so the same NV21 size rule
			// holds.
			int requiredWidth = width % 2 == 0 ? width : width + 1;
			int requiredHeight = height % 2 == 0 ? height : height + 1;
			int byteLength = requiredWidth * requiredHeight * 3 / 2;
			byte[] data = new byte[byteLength];
			byte[] rData = new byte[byteLength];
			byte[] iData = new byte[byteLength];
			getYUV420sp(data, requiredWidth, requiredHeight, qrBitmap);

			// rotate the luminance plane by 90 degrees
			int reverseW = requiredHeight;
			int reverseH = requiredWidth;
			// Same clockwise Y-plane rotation as in imageDecodeScale2.
			for (int i = 0; i < reverseW; i++) {
				for (int j = 0; j < reverseH; j++) {
					rData[j * reverseW + reverseW - i - 1] = data[i
							* requiredWidth + j];
				}
			}
			// centered crop of 90 percent
			int size90 = (requiredWidth * 9 / 10);
			if (requiredWidth > requiredHeight) {
				size90 = (requiredHeight * 9 / 10);
			}

			int left90 = (requiredWidth - size90) / 2;
			int top90 = (requiredHeight - size90) / 2;
			// centered crop of 80 percent
			int size80 = (requiredWidth * 8 / 10);
			if (requiredWidth > requiredHeight) {
				size80 = (requiredHeight * 8 / 10);
			}

			int left80 = (requiredWidth - size80) / 2;
			int top80 = (requiredHeight - size80) / 2;

			boolean flag = false;
			if (!flag) {
				PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rData, reverseW, reverseH, 0, 0,
						reverseW, reverseH, false);
				rawResult = decodeQRcodeDataMatrixHybridBinarizer(source);
				if (rawResult == null) {
					rawResult = decodeQRcodeDataMatrixGlobalHistogramBinarizer(source);
				}
			}

			// Upright full frame second, after the rotated tries, with QR/DM hybrid and then
			// global.
			if (rawResult == null) {
				PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, requiredWidth,
						requiredHeight, 0, 0,
						requiredWidth, requiredHeight, false);
				rawResult = decodeQRcodeDataMatrixHybridBinarizer(source);
				if (rawResult == null) {
					rawResult = decodeQRcodeDataMatrixGlobalHistogramBinarizer(source);
				}
			}
			// Inverts only the Y plane as in the factor-2 path. Here the QR/Data Matrix readers
			// are tried instead of every format.
			if (rawResult == null) {
				// inverted luminance
				for (int i = 0; i < requiredWidth * requiredHeight; i++) {
					iData[i] = data[i];
					iData[i] = (byte) (0x00ffffff ^ iData[i]);
				}
				PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(iData, requiredWidth,
						requiredHeight, 0, 0,
						requiredWidth, requiredHeight, false);
				rawResult = decodeQRcodeDataMatrixHybridBinarizer(source);
			}

			// The crops come last, each with hybrid and then global QR/DM, and the first non-null
			// result is returned.
			if (rawResult == null) {
				PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, requiredWidth,
						requiredHeight, left90,
						top90, size90, size90, false);
				rawResult = decodeQRcodeDataMatrixHybridBinarizer(source);
				if (rawResult == null) {
					rawResult = decodeQRcodeDataMatrixGlobalHistogramBinarizer(source);
				}
			}
			if (rawResult == null) {
				PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, requiredWidth,
						requiredHeight, left80,
						top80, size80, size80, false);
				rawResult = decodeQRcodeDataMatrixHybridBinarizer(source);
				if (rawResult == null) {
					rawResult = decodeQRcodeDataMatrixGlobalHistogramBinarizer(source);
				}
			}

		}

		return rawResult;
	}

}
