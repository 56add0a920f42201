/*
 * Shows a full-screen introduction with the action bar's title and icon hidden; tapping the
 * introduction image finishes the activity, returning to the screen that started it.
 */
package tw.norbelor.qrcode.safe.barcode;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class QRIntroduction extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.introduction);
        // Both the title and the home icon are hidden, so the action bar shows only its menu.
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayShowHomeEnabled(false);
        
        final ImageView imgIntroduction = (ImageView) findViewById(R.id.introduction);
        imgIntroduction.setOnClickListener(imgIntroductionClickListener);
	}
	
	View.OnClickListener imgIntroductionClickListener = new View.OnClickListener() {  
		public void onClick(View v) {
			QRIntroduction.this.finish();
		}
	};
}
