package ir.daldara.nodbeh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AboutMaTest {

    @Test
    public void ratesInMarketAndOpensTheSite() {
        AboutMa about = Robolectric.setupActivity(AboutMa.class);
        ShadowActivity shadow = shadowOf(about);

        about.findViewById(R.id.rotate).performClick();
        Intent rate = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=ir.daldara.doaahd", rate.getDataString());

        about.findViewById(R.id.other_app).performClick();
        Intent other = shadow.getNextStartedActivity();
        assertEquals(Site.class.getName(), other.getComponent().getClassName());

        Site site = Robolectric.buildActivity(Site.class, other).setup().get();
        WebView web = (WebView) ((ViewGroup) site.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://developer-site.example", shadowOf(web).getLastLoadedUrl());
    }
}
