/*
 * Shows saved scan history as a checkable list and lets the user act on one entry or delete the
 * checked ones. A HistoryThread loads records through HistoryManager and posts each one to
 * uiHandler as an UPDATE_HISTORY message; the handler appends it to itemList, which is also the
 * adapter's data, and updates the title count. Tapping a row's text hides the list behind
 * resultView, fills in the type and text, and relabels and rewires the shared action buttons
 * according to the item's type string. The back key or any action returns to the list. Deletion
 * runs on a worker thread over a copy of itemList and posts DELETE_HISTORY for each record, then
 * CLOSE_PROGRESSBAR. itemList itself is only changed inside uiHandler.
 */
package tw.norbelor.qrcode.safe.barcode;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.client.result.GeoParsedResult;
import com.google.zxing.client.result.ISBNParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;

import java.util.ArrayList;
import java.util.List;

public class HistoryView extends Activity {
	/**
	 * Message codes that worker threads post to uiHandler; handleMessage switches on them.
	 */
	private static final int UPDATE_HISTORY = 100;
	private static final int DELETE_HISTORY = 101;
	private static final int CLOSE_PROGRESSBAR = 102;
	
	/**
	 * The adapter holds this same list, so it is only changed inside uiHandler, each change
	 * followed by notifyDataSetChanged.
	 */
	private ArrayList<HistoryItem> itemList;
	private ListViewAdapter customListAdapter;
	private ListView listView;
	/**
	 * This panel's visibility decides what the back key does.
	 */
	private View resultView = null;
	/**
	 * A new dialog is made for each deletion run, and CLOSE_PROGRESSBAR dismisses it.
	 */
	private ProgressDialog barProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.history_list);
        
        getActionBar().setDisplayShowHomeEnabled(false);
        
        resultView = findViewById(R.id.result_view);
        
        // The list must exist before the adapter is built, because the adapter keeps this
        // reference as its data.
        itemList = new ArrayList<HistoryItem>();
        
        //Create ListView
		listView = (ListView)findViewById(R.id.listView);
		customListAdapter = new ListViewAdapter(this, R.layout.history_content, itemList);
		listView.setAdapter(customListAdapter);
		
		// The title starts at zero and is raised by each UPDATE_HISTORY message.
		getActionBar().setTitle(getResources().getString(R.string.menu_history)+"(0)");
		
		//先show出UI
		showHistory();
		
		//開啟thread取得history trace
		HistoryThread historyThread = new HistoryThread();
		// Loading runs off the UI thread, so the list fills in one row per message while the
		// screen is already showing.
		historyThread.start();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.history, menu);
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items handled here report true; any other item goes to the superclass.
		boolean returnValue = true;
		switch (item.getItemId()) {
			case R.id.menu_scan:
				//To Scan
				Intent homeIntent = new Intent(this, CaptureActivity.class);
				this.startActivity(homeIntent);
				// Finishing means CaptureActivity replaces this screen instead of stacking above
				// it.
				this.finish();
				break;
			case R.id.menu_delete:
				//To Delete
				if(itemList == null || itemList.size() == 0) {
					break;
				}
				// Checked rows are counted first so that the dialog's maximum equals the number of
				// deletions; for example, 3 checked rows out of 5 give a maximum of 3.
				int delCount = 0;
				for(int i = 0; i < itemList.size(); i++) {
					HistoryItem hItem = itemList.get(i);
					if (hItem.getCheck()) {
						delCount++;
					}
				}
				if(delCount > 0) {
					// The worker walks its own copy; rows leave itemList on the UI thread.
					final ArrayList<HistoryItem> delList = new ArrayList<HistoryItem>(itemList);
					this.barProgressDialog = new ProgressDialog(HistoryView.this);
		            this.barProgressDialog.setMessage("Progress ...");
		            this.barProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		            this.barProgressDialog.setProgress(0);
		            this.barProgressDialog.setMax(delCount);
		            this.barProgressDialog.show();
		            
		            new Thread(new Runnable() {      
		                public void run() {
		                	int progress = 0;
		                	int i = 0;
		                	try{
			                	// i only moves past unchecked rows. After a checked row at i is
			                	// removed, the next row slides into i. For example, with [A
			                	// checked, B checked, C], the loop deletes A at 0, then B at 0,
			                	// then skips C.
			                	while(i < delList.size()) {
			                		HistoryItem hItem = delList.get(i);
									if (hItem.getCheck()) {
										// Deletes the stored record by the result text, then drops
										// the row from the copy and has the UI thread drop it from
										// the list.
										HistoryManager historyManager = new HistoryManager(HistoryView.this);
										historyManager.deleteItem(hItem.getResult().getText());
										progress++;
										delList.remove(i);
										Message msg = new Message();
										msg.what = DELETE_HISTORY;
										// The handler removes the row by object equality, because
										// indices in the shrinking copy no longer match itemList;
										// arg2 is the running count for the bar.
										msg.obj = hItem;
										msg.arg1 = i;
										msg.arg2 = progress;
										uiHandler.sendMessage(msg);
										// Each deletion adds a 100 ms pause, so n deletions take
										// at least n × 100 ms.
										Thread.sleep(100);
										// the next item has moved into index i
										continue;
									}
									i++;
			                	}
			                	// Sent once the whole copy has been walked; the handler closes the
			                	// dialog and refreshes the title.
			                	Message msg = new Message();
			    				msg.what = CLOSE_PROGRESSBAR;
			    				uiHandler.sendMessage(msg);
			                } catch (Exception e) {
			                	Message msg = new Message();
			    				msg.what = CLOSE_PROGRESSBAR;
			    				uiHandler.sendMessage(msg);
			                }
		                }
		            }).start();
				}
				
				break;
			default:
				returnValue = super.onOptionsItemSelected(item);
		}
		return returnValue;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = true;
		
		// Back from the list returns to the scanner; back from the detail panel only returns to
		// the list.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(resultView.getVisibility() != View.VISIBLE) {
				//to Main page
				Intent intent = new Intent(this, CaptureActivity.class);
				this.startActivity(intent);
				this.finish();
			} else {
				showHistory();
			}
		} else {
			returnValue = super.onKeyDown(keyCode, event);
		}

		return returnValue;
	}
	
	protected void showHistory() {
		// Setting resultView to GONE is the state onKeyDown checks to tell that the list is
		// showing.
		resultView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}
	
	protected void showResults() {
		resultView.setVisibility(View.VISIBLE);
		// The list is made INVISIBLE rather than GONE, so it keeps its layout space while hidden.
		listView.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 取得應用程式資料目錄路徑
	 */
	private String getAppDataDir() {
		// The method returns an empty string if the data directory lookup throws.
		String dirPath = "";
		try {
			dirPath = getApplicationInfo().dataDir;
		} catch (Exception e) {
			
		}
		
		return dirPath;
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so these
	 * messages run on the UI thread.
	 */
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case UPDATE_HISTORY:
					HistoryItem item = (HistoryItem)msg.obj;
					if(item != null) {
						itemList.add(item);
						customListAdapter.notifyDataSetChanged();
						// The count shown is the number of rows received so far.
						getActionBar().setTitle(getResources().getString(R.string.menu_history)+"("+itemList.size()+")");
					}
					
					break;
				case DELETE_HISTORY:
					// Removal uses equals, so the row goes wherever it now sits in itemList.
					itemList.remove(msg.obj);
					customListAdapter.notifyDataSetChanged();
					// Progress is skipped if there is no dialog or the count falls outside 1 to
					// max.
					if(barProgressDialog != null && msg.arg2 != 0 && msg.arg2 <= barProgressDialog.getMax()) {
						barProgressDialog.setProgress(msg.arg2);
					}
					break;
				case CLOSE_PROGRESSBAR:
					barProgressDialog.dismiss();
					// Each row left the list with its own DELETE_HISTORY; the title shows the count
					// left once deletion ends.
					getActionBar().setTitle(getResources().getString(R.string.menu_history)+"("+itemList.size()+")");
					break;
			}
			super.handleMessage(msg);
		}
	};

	
	/**
	 * Opens the scanner and closes this screen, as the scan menu item does.
	 */
	View.OnClickListener btnScanButtonOnClickListener = new View.OnClickListener() {  
		public void onClick(View v) {
			Intent intent = new Intent(HistoryView.this, CaptureActivity.class);
			startActivity(intent);
			
			HistoryView.this.finish();
		}
	};
	
	
	/**
	 * Caches a row's subviews on the row view's tag, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView scanDate;
		TextView displayValue;
		ImageView image;
		CheckBox itemCheck;
	}
	
	
	/**
	 * The adapter shares its data list with itemList, so rows added or removed there show after
	 * notifyDataSetChanged.
	 */
	public class ListViewAdapter extends ArrayAdapter {
		
		private Context context;
		private int layoutResourceId;
		private ArrayList data = new ArrayList();
		private LayoutInflater inflater = null;

	    public ListViewAdapter(Context context, int layoutResourceId, ArrayList data) {
			super(context, layoutResourceId, data);
			this.layoutResourceId = layoutResourceId;
			this.context = context;
			this.data = data;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the item id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			
	        // A recycled row reuses its cached holder; only a new row is inflated and looked up.
	        if(convertView == null)
	        {
				convertView = inflater.inflate(R.layout.history_content, parent, false);
	            holder = new ViewHolder();
	            holder.itemCheck = (CheckBox)convertView.findViewById(R.id.itemCheckBox);
	            holder.scanDate = (TextView)convertView.findViewById(R.id.scanDate);
	            holder.displayValue = (TextView)convertView.findViewById(R.id.displayValue);

	            convertView.setTag(holder);
	        }else{
	            holder = (ViewHolder) convertView.getTag();
	        }
	        // A position past the end of data returns the view without binding it.
	        if(position < data.size() ) {
		        final HistoryItem item = (HistoryItem)data.get(position);
		        // Listeners are set again on every bind, because a recycled view may now show a
		        // different item; each closure keeps this position's item.
		        holder.displayValue.setOnClickListener(new View.OnClickListener() { 
		            public void onClick(View v) {
		            	showResults();
		            	
		            	// These detail buttons are shared by all rows, so each tap relabels and
		            	// rewires them for the tapped item.
		            	Button openBtn = (Button) findViewById(R.id.openBtn);
		            	Button smsBtn = (Button) findViewById(R.id.smsBtn);
		            	Button copyBtn = (Button) findViewById(R.id.copyBtn);
		                final Button otherBtn = (Button) findViewById(R.id.otherBtn);
		                Button closeBtn = (Button) findViewById(R.id.closeBtn);

		                // Visibility is reset first, since the last item shown may have hidden
		                // these buttons.
		                otherBtn.setVisibility(View.GONE);
		                openBtn.setVisibility(View.VISIBLE);
		                smsBtn.setVisibility(View.VISIBLE);
		                
		                TextView typeTextView = (TextView) findViewById(R.id.type_text_view);
		                typeTextView.setText(item.getType());
		                
		                TextView contentsTextView = (TextView) findViewById(R.id.contents_text_view);
		                contentsTextView.setText(item.getDisplay());
		                
		                // The same type names choose the button labels here and the actions in the
		                // click handlers below.
		                if(item.getType().equals("ADDRESSBOOK")) {
		                	ParsedResult pResult = ResultParser.parseResult(item.getResult());
		                	QRUtility qrUtil = new QRUtility(HistoryView.this);
		                	openBtn.setText(R.string.btn_contact);
		        			smsBtn.setVisibility(View.GONE);
		        			
		        			// The map button appears only when the contact has an address, and the
		        			// phone button only when it has a cell number.
		        			String addr = qrUtil.getAddressBookAddressByOrder(pResult);
		        			if(addr != null && !addr.equals("")) {
		        				smsBtn.setVisibility(View.VISIBLE);
			        			smsBtn.setText(R.string.btn_openmap);
		        			}
		        			
		        			otherBtn.setVisibility(View.GONE);
		        			String number = qrUtil.getAddressBookCellNumberByOrder(pResult);
		        			if(number != null && !number.equals("")) {
		        				otherBtn.setVisibility(View.VISIBLE);
		        				otherBtn.setText(R.string.btn_phone);
		        			}
		        		} else if(item.getType().equals("EMAIL_ADDRESS")) {
		        			openBtn.setText(R.string.btn_email);
		        			smsBtn.setText(R.string.btn_message);
		        			smsBtn.setVisibility(View.GONE);
		        		} else if(item.getType().equals("PRODUCT")) {
		        			openBtn.setText(R.string.btn_productsearch);
		        			smsBtn.setText(R.string.btn_message);
		        			smsBtn.setVisibility(View.GONE);
		        		} else  if(item.getType().equals("URI")) {
		        			openBtn.setText(R.string.btn_link);
		        			smsBtn.setText(R.string.btn_message);
		        			smsBtn.setVisibility(View.GONE);
		        		} else if(item.getType().equals("WIFI")) {
		        			openBtn.setText(R.string.btn_wifi);
		        			smsBtn.setText(R.string.btn_message);
		        			smsBtn.setVisibility(View.GONE);
		        		} else if(item.getType().equals("GEO")) {
		        			openBtn.setText(R.string.btn_openmap);
		        			smsBtn.setText(R.string.btn_message);
		        			smsBtn.setVisibility(View.GONE);
		        		} else if(item.getType().equals("TEL")) {
		        			openBtn.setText(R.string.btn_phone);
		        			smsBtn.setText(R.string.btn_message);
		        			smsBtn.setVisibility(View.GONE);
		        		} else  if(item.getType().equals("SMS")) {
		        			openBtn.setText(R.string.btn_email);
		        			openBtn.setVisibility(View.GONE);
		        			smsBtn.setText(R.string.btn_message);
		        		} else  if(item.getType().equals("CALENDAR")) {
		        			openBtn.setText(R.string.btn_email);
		        			smsBtn.setText(R.string.btn_message);
		        			openBtn.setVisibility(View.GONE);
		        			smsBtn.setVisibility(View.GONE);
		        		} else if(item.getType().equals("ISBN")) {
		        			// ISBN is the one type that keeps both buttons visible: book search
		        			// and product search.
		        			openBtn.setText(R.string.btn_booksearch);
		        			smsBtn.setText(R.string.btn_productsearch);
		        		} else {
		        			// Unknown types show only the message and copy buttons.
		        			openBtn.setVisibility(View.GONE);
		        			openBtn.setText(R.string.btn_email);
		        			smsBtn.setText(R.string.btn_message);
		        		}
		                
		                copyBtn.setOnClickListener(new View.OnClickListener() {
		                	@Override
		        			public void onClick(View arg0) {
		                		// android.content.ClipboardManager exists only from API 11, so on
		                		// older versions the tap does nothing.
		                		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				                	final TextView contentsTextView = (TextView) findViewById(R.id.contents_text_view);
				        			ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				        		    clipboard.setText(contentsTextView.getText().toString());
				        		    Toast.makeText(HistoryView.this, R.string.btn_copy, Toast.LENGTH_LONG).show();
		                		}
		                	}
		        		});
		                
		                openBtn.setOnClickListener(new View.OnClickListener() {
		                	@Override
		        			public void onClick(View arg0) {
		                		String contents;
		                		if (item.getType() != null) {
		                			ParsedResult pResult = ResultParser.parseResult(item.getResult());
		                			if (item.getType().equals("ADDRESSBOOK")) {
		                				QRUtility qrUtil = new QRUtility(HistoryView.this);
		                				qrUtil.insertAddressBook(pResult);
		                			} else  if(item.getType().equals("EMAIL_ADDRESS")) {
		                				QRUtility qrUtil = new QRUtility(HistoryView.this);
		                				qrUtil.sendEMail(pResult);
		                			} else  if(item.getType().equals("PRODUCT")) {
		                				contents = item.getDisplay();
		                				String url = "http://www.google." + LocaleManager.getProductSearchCountryTLD(HistoryView.this) + "/m/products?q=" + contents;
		                				QRUtility qrUtil = new QRUtility(HistoryView.this);
			        	        		qrUtil.openURL(url);
		                			} else  if(item.getType().equals("URI")) {
		                				contents = item.getDisplay();
		                					
		                				QRUtility qrUtil = new QRUtility(HistoryView.this);
		                				qrUtil.openURL(contents);
		                			} else if(item.getType().equals("WIFI")) {
		                				// The store app link is tried first; if no activity
		                				// handles the market: scheme, the web listing opens
		                				// instead.
		                				Uri  proURL           = Uri.parse("market://details?id=tw.norbelor.qrcode.banner");
		          				        Intent intPro = new Intent(Intent.ACTION_VIEW, proURL);
		          				      
		          				        try {
		          				        	HistoryView.this.startActivity(intPro);
		          				        } catch (ActivityNotFoundException ex) {
		          				        	HistoryView.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=tw.norbelor.qrcode.banner")));
		          				        }
		                			} else  if(item.getType().equals("GEO")) {
		                				// The cast assumes the parser returns a GeoParsedResult
		                				// for GEO items; for example, 25.0,121.5 gives
		                				// geo:25.0,121.5?q=25.0,121.5.
		                				GeoParsedResult result = (GeoParsedResult) pResult;
		                				String geoAddress = "geo:" + result.getLatitude() + "," + result.getLongitude() + "?q=" + result.getLatitude() + "," + result.getLongitude();
		                				
		                				QRUtility qrUtil = new QRUtility(HistoryView.this);
			        	        		qrUtil.openGEO(geoAddress);
		                			} else if(item.getType().equals("TEL")) {
		                				contents = item.getDisplay();
		                				QRUtility qrUtil = new QRUtility(HistoryView.this);
			        	        		qrUtil.dialNumber(contents);
		                			} else  if(item.getType().equals("SMS")) {
		                				String email = "";
		                				contents = item.getDisplay();
		                				// The mail is composed with an empty address, an empty
		                				// second argument and the displayed text.
		                				new QRUtility(HistoryView.this).sendEMail(email, "", contents);
		                			} else  if(item.getType().equals("CALENDAR")) {
		                				String email = "";
		                				contents = item.getDisplay();
		                				new QRUtility(HistoryView.this).sendEMail(email, "", contents);
		                			} else  if(item.getType().equals("ISBN")) {
		                				ISBNParsedResult isbnResult = (ISBNParsedResult) pResult;
		                				String url = "http://books.google." + LocaleManager.getBookSearchCountryTLD(HistoryView.this) + "/books?vid=isbn" + isbnResult.getISBN();
		                				QRUtility qrUtil = new QRUtility(HistoryView.this);
			        	        		qrUtil.openURL(url);
		                			}	else {
		                				String email = "";
		                				contents = item.getDisplay();
		                				new QRUtility(HistoryView.this).sendEMail(email, "", contents);
		                			}
		                			
		                			// The screen returns to the list after any open action that
		                			// has a known type.
		                			showHistory();
		                		}
		                	}
		        		});
		                
		                smsBtn.setOnClickListener(new View.OnClickListener() {
		                	@Override
		        			public void onClick(View arg0) {
		                		String contents;
		                		ParsedResult pResult = ResultParser.parseResult(item.getResult());
		                		if (item.getType().equals("SMS")) {
		                			QRUtility qrUtil = new QRUtility(HistoryView.this);
		                			qrUtil.sendSMS(pResult);
		                		} else if(item.getType().equals("TEL")) {
		                			contents = item.getDisplay();
		                			QRUtility qrUtil = new QRUtility(HistoryView.this);
		                			qrUtil.dialNumber(contents);
		                		} else  if(item.getType().equals("ADDRESSBOOK")) {
		                			QRUtility qrUtil = new QRUtility(HistoryView.this);
		                			String addr = qrUtil.getAddressBookAddressByOrder(pResult);
		                			if(addr != null && !addr.equals("")) {
		                				// Spaces become '+' for the query; for example, "1 Main
		                				// St" gives geo:0,0?q=1+Main+St.
		                				addr = addr.replace(' ', '+');
		                				qrUtil.openURL("geo:0,0?q="+addr);
		                			}
		                		} else if(item.getType().equals("ISBN")) {
		                			ISBNParsedResult isbnResult = (ISBNParsedResult) pResult;
		                			// For ISBN, this button searches products by ISBN, while the
		                			// open button searches books.
		                			String url = "http://www.google." + LocaleManager.getProductSearchCountryTLD(HistoryView.this) + "/m/products?q=" + isbnResult.getISBN();
		                			QRUtility qrUtil = new QRUtility(HistoryView.this);
		                			qrUtil.openURL(url);
		                		}	else {
		        					contents = item.getDisplay();
		        					new QRUtility(HistoryView.this).sendSMS("", contents);
		                		}
		                		
		                		showHistory();
		                	}
		        		});
		                
		                // Only ADDRESSBOOK items act here, and the screen stays on the detail
		                // panel afterwards.
		                otherBtn.setOnClickListener(new View.OnClickListener() {
		                	@Override
		        			public void onClick(View arg0) {
		                		ParsedResult pResult = ResultParser.parseResult(item.getResult());
		                		if(item.getType().equals("ADDRESSBOOK")) {
		                			QRUtility qrUtil = new QRUtility(HistoryView.this);
		                			String number = qrUtil.getAddressBookCellNumberByOrder(pResult);
		                			if(number != null && !number.equals("")) {
		                				qrUtil.dialNumber(number);
		                			}
		                		}
		        			}
		        		});
		                
		                closeBtn.setOnClickListener(new View.OnClickListener() {
		                	@Override
		        			public void onClick(View arg0) {
		                		showHistory();
		        			}
		        		});
		            }
		        });
		        
		        // The box's state is written into the item, which the delete handler and its
		        // worker read.
		        holder.itemCheck.setOnClickListener(new View.OnClickListener() { 
		            public void onClick(View v) {
		            	CheckBox cb = (CheckBox) v; 
		            	item.setCheck(cb.isChecked());
		            }
		        });
		        
		        // The check state is set from the item on each bind, so a recycled row never keeps
		        // the previous item's state.
		        holder.itemCheck.setChecked(item.getCheck());
		        holder.displayValue.setText(item.getDisplay());
		        holder.scanDate.setText(item.getDate());
	        }
			return convertView;
		}
	    
	}
	
	
	class HistoryThread extends Thread {
		@Override
		public void run() {
			super.run();
			// Runs the load on this background thread; results reach the UI only through
			// uiHandler.
			getHistoryData();
		}
	} 
	
	private void getHistoryData() {
		HistoryManager historyManager = new HistoryManager(HistoryView.this);
		// All records are built first, then posted one at a time, so rows appear in the order the
		// manager returns them.
		List<HistoryItem> items = historyManager.buildHistoryItems();
		
		for(int i = 0; i < items.size(); i++) {
			// Null entries are skipped, so the title count covers only posted rows.
			if(items.get(i) != null) {
				Message msg = new Message();
				msg.what = UPDATE_HISTORY;
				msg.obj = items.get(i);
				uiHandler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * Returns an integer downscale factor of at least 1. When the width exceeds the target, the
	 * widths are divided; when only the height does, the heights are divided; otherwise the factor
	 * is 1. For example, 1000x800 to 300x300 gives 1000/300 = 3.33, truncated to 3.
	 */
	public static int reckonThumbnail(int oldWidth, int oldHeight,
            int newWidth, int newHeight) {
        if ((oldHeight > newHeight && oldWidth > newWidth)
                || (oldHeight <= newHeight && oldWidth > newWidth)) {
            int be = (int) (oldWidth / (float) newWidth);
            if (be <= 1) {
                be = 1;
            }
            return be;
        } else if (oldHeight > newHeight && oldWidth <= newWidth) {
            int be = (int) (oldHeight / (float) newHeight);
            if (be <= 1) {
                be = 1;
            }
            return be;
        }
        return 1;
    }
	
	/**
	 * Scales x and y separately to exactly width × height, so the aspect ratio can change; for
	 * example, 200x100 to 100x100 uses factors 0.5 and 1.0. The bitmap must have non-zero
	 * dimensions.
	 */
	public static Bitmap PicZoom(Bitmap bmp, int width, int height) {
	    int bmpWidth = bmp.getWidth();
	    int bmpHeight = bmp.getHeight();

	    Matrix matrix = new Matrix();

	    matrix.postScale((float) width / bmpWidth, (float) height / bmpHeight);

	    return Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight, matrix, true);
	}
	
	/**
	 * Returns true only for a non-null string of one of the listed lengths made entirely of hex
	 * digits; for example, "0123456789" passes, while "01234567zz" fails at the first 'z'.
	 */
	private static boolean isHexKey(String hexKeyString) {
		boolean valid = false;
		if (hexKeyString != null) {
			int length = hexKeyString.length();
			// Valid keys are 10, 26 or 58 hex characters long
			if (length == 10 || length == 26 || length == 58) {
				valid = true;
				for (int x = 0; x < length; x++) {
					char c = hexKeyString.charAt(x);
					// Invalid if any character does not match (0-9 || a-f || A-F)
					if (!((c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F'))) {
						valid = false;
						break;
					}
				}
			}
		}
		return valid;
	}
}
