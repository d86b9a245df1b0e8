/*
 * Displays a stored notification full screen. onCreate sets up the window and layout. onResume
 * reads the title, HTML message, link and link text through sf under fixed keys each time the
 * activity comes forward, fills the views, decides whether the link button shows, and passes the
 * website-notification id to sf.cancelNotification. Because the filling happens in onResume,
 * coming back to this screen picks up values stored in the meantime.
 */
package ir.daldara.notification;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import ir.daldara.doaahd.R;

public class AC_ViewNotification extends Activity {

	private Context context;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both window calls precede setContentView, since title and window features must be set
		// before content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_about);
		

		

		
		
		String id=getIntent().getExtras().getString("id");
		Log.d("new id is===", id);
		WebView myWebView = (WebView) findViewById(R.id.abt_abt);
		myWebView.getSettings().setJavaScriptEnabled(true);
		

		

		Button buttonView =(Button)findViewById(R.id.acViewNotification_btn_ViewButton);
		buttonView.setOnClickListener(
				new View.OnClickListener(){
					@Override
					public void onClick(View v){
						
						}
						

					
				});
		


	}
	
	@Override
	
	protected void onResume() {
		super.onResume();
		
		
		// As in onCreate, the launching intent must carry extras or this throws.
		String id=getIntent().getExtras().getString("id");


		final String title=sf.SettingManager_ReadString(AC_ViewNotification.this, "ntitle");
		final String description=sf.SettingManager_ReadString(AC_ViewNotification.this, "nmessage");
		final String link=sf.SettingManager_ReadString(AC_ViewNotification.this, "nlink");

		String linktext=sf.SettingManager_ReadString(AC_ViewNotification.this, "nlinktext");
		
		

		((TextView)findViewById(R.id.webView1)).setText(title);
		

		((TextView)findViewById(R.id.abt_title)).setText(Html.fromHtml(description));
	
		

		
			 // The button shows only for a non-empty link whose text, trimmed and lowercased,
			 // isn't "null". The listener is replaced on every resume, so a tap opens the link
			 // read most recently.
			 if(link.length()>0 &&  !linktext.toLowerCase().trim().equals("null")){
				 ((Button) findViewById(R.id.textView3)).setText(linktext);
				 ((Button) findViewById(R.id.textView3)).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							sf.OpenUrl(AC_ViewNotification.this, link);
							
						}
					});
				 
			 }
			 else{
				 ((Button ) findViewById(R.id.textView3)).setVisibility(View.GONE);
				 
			 }
		 
		 
		sf.cancelNotification(AC_ViewNotification.this, config.NOTIFICATIONID_WEBSITENOTIFICATION);
		
		
		
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
	    // Returning true without adding items leaves the options menu empty.
	    return true;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
	    int id = item.getItemId();
	    // The id is compared with the nodbeh package's R class, not the imported one. A match is
	    // consumed by returning true, and anything else gets default handling.
	    if (id == ir.daldara.nodbeh.R.id.action_settings) {
	        return true;
	    }

	    
	    return super.onOptionsItemSelected(item);
	}
	 
	
}
