/*
 * Shows a stored notification once, in onCreate: it reads the title, HTML message, link and link
 * text through sf under fixed keys, and fills the views. It shows the bitmap held in
 * AndroidAppRequestManager.lastLargeIcon at that moment. It adds a link button only when the link
 * values are usable, then passes the website-notification id to sf.cancelNotification. Nothing
 * refreshes if those values change while the screen is open.
 */
package ir.daldara.notification;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ir.daldara.doaahd.R;

public class AC2_ViewNotification extends Activity {


	SharedPreferences prefs;
	Typeface typeface ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.notification_media_action);


		ImageView img_close=(ImageView)findViewById(R.id.cancel_action);
		
		// Closing just finishes the activity and leaves the values read below untouched.
		img_close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AC2_ViewNotification.this.finish();
				
			}
		});



	
		
	
		
		// The launching intent must carry extras, otherwise getExtras() returns null and this read
		// and the colour reads below throw.
		String id=getIntent().getExtras().getString("id");


		final String title=sf.SettingManager_ReadString(AC2_ViewNotification.this, "ntitle");
		final String description=sf.SettingManager_ReadString(AC2_ViewNotification.this, "nmessage");
		final String link=sf.SettingManager_ReadString(AC2_ViewNotification.this, "nlink");

		String linktext=sf.SettingManager_ReadString(AC2_ViewNotification.this, "nlinktext");
		
		String ssColorFont = getIntent().getExtras().getString("ColorFont");
		String ssColorBk = getIntent().getExtras().getString("ColorBk");


	
		TextView acViewNotification_txt_Title = (TextView) findViewById(R.id.list_drawer);
		acViewNotification_txt_Title.setText(title);

	
	
		
		TextView acViewNotification_txt_Description = (TextView) findViewById(R.id.abt_title);
		// Html.fromHtml renders tags in the message as styled text instead of showing them
		// literally.
		acViewNotification_txt_Description.setText(Html.fromHtml(description));

		
		
		
		ImageView acViewNotification_img_LargeIcon = (ImageView) findViewById(R.id.status_bar_latest_event_content);
		acViewNotification_img_LargeIcon.setImageBitmap(AndroidAppRequestManager.lastLargeIcon);
		
			 // Both strings must be non-null here. The button appears only if the link is
			 // non-empty and the link text, once trimmed and lowercased, isn't "null". For
			 // example, " NULL " becomes "null" and hides it. GONE also removes the button's
			 // layout space.
			 if(link.length()>0 &&  !linktext.toLowerCase().trim().equals("null")){
				 ((Button) findViewById(R.id.media_actions)).setText(linktext);
				 ((Button) findViewById(R.id.media_actions)).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							sf.OpenUrl(AC2_ViewNotification.this, link);
							
						}
					});
				 
			 }
			 else{
				 ( (Button) findViewById(R.id.media_actions)).setVisibility(View.GONE);
				 
			 }
		 
		 
		sf.cancelNotification(AC2_ViewNotification.this, config.NOTIFICATIONID_WEBSITENOTIFICATION);


	}

}
