/*
 * Builds an about screen where each control leads somewhere else: a back button closes it, one
 * control shares a text resource, one opens this package's store page through a market URI, one
 * opens the in-app Site activity, and image buttons open fixed web pages. All wiring happens once
 * in onCreate, no state is kept between clicks, and each listener creates its Intent only when
 * tapped.
 */
package ir.daldara.nodbeh;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import ir.daldara.doaahd.PersianReshape;

public class AboutMa extends Activity {

    private  WebView _txt_ticker;
    TextView _txt_marquee;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // To remove the title bar of this activity.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Comes after requestWindowFeature because features can't be requested once content is
        // set. The ids looked up next must match the aboutma layout types for the casts to
        // succeed.
        setContentView(R.layout.aboutma);

        View about_other = findViewById(R.id.about_other);
        View rotate = findViewById(R.id.rotate);
        View other_app = findViewById(R.id.other_app);
        ImageView img_teleg = (ImageView)findViewById(R.id.img_teleg);
        ImageView img_line = (ImageView)findViewById(R.id.img_line);
        ImageView img_sms = (ImageView)findViewById(R.id.img_sms);
        ImageView img_email = (ImageView)findViewById(R.id.img_email);
        ImageView img_insta = (ImageView)findViewById(R.id.img_insta);
        ImageView img_site = (ImageView)findViewById(R.id.img_site);

        final ImageButton backPage = (ImageButton) findViewById(R.id.backPage);

        TextView txt_header = (TextView) findViewById(R.id.txt_header);
        // One Typeface loaded from assets is shared by the three text views below.
        Typeface font = Typeface.createFromAsset(getAssets(), "BYEKAN.TTF");
        txt_header.setTypeface(font);

        TextView txt_doloper = (TextView) findViewById(R.id.txt_doloper);
        txt_doloper.setTypeface(font);

        TextView txt_tozih_aboutma = (TextView) findViewById(R.id.txt_tozih_aboutma);
        txt_tozih_aboutma.setTypeface(font);



        // Ends only this activity and returns to the screen that launched it.
        backPage.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                finish();
            }
        });

        about_other.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Any app accepting text/plain can receive this. The shared text is the call
                // string resource, so the message is changed there.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "   ";
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareBody);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.call));
                // The chooser title goes through PersianReshape from the doaahd package, so this
                // screen needs that class in the same build.
                startActivity(Intent.createChooser(sharingIntent, PersianReshape.fa("\u0645\u0639\u0631\u0641\u06cc \u0628\u0647 \u062f\u0648\u0633\u062a\u0627\u0646 \u0627\u0632 \u0637\u0631\u06cc\u0642",getApplicationContext())));

            }
        });

        rotate.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                //  جهت اجرای برنامه جهت امتیاز دہی
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getPackageName()));
                // ACTION_VIEW on a market details URI built from getPackageName() targets this
                // app's own listing, whatever package it is installed as.
                startActivity(intent);

            }
        });

        other_app.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The explicit intent is built with the application context, but startActivity is
                // the activity's own method, so no new-task flag is needed.
                Intent intentv = new Intent(getApplicationContext(),
                        Site.class);
                startActivity(intentv);

            }
        });


        img_teleg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each social or site handler opens a fixed http URI, which the system resolves to
                // a browser or a matching app.
                Intent intentv = new Intent(Intent.ACTION_VIEW, Uri.parse("http://telegram.me/example_author"));
                startActivity(intentv);

            }
        });
        img_line.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intentv = new Intent(Intent.ACTION_VIEW, Uri.parse("http://line.me/ti/p/%40example_id"));
                startActivity(intentv);

            }
        });
        img_sms.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        img_email.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        img_insta.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intentv = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/example.author"));
                startActivity(intentv);

            }
        });
        img_site.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intentv = new Intent(Intent.ACTION_VIEW, Uri.parse("http://developer-site.example"));
                startActivity(intentv);

            }
        });

    }

}
