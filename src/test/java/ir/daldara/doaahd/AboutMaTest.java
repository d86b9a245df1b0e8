package ir.daldara.doaahd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AboutMaTest {

    @Test
    public void launcherScreenSharesRatesAndGoesBack() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("ir.daldara.doaahd");
        AboutMa about = Robolectric.buildActivity(AboutMa.class, launch).setup().get();
        ShadowActivity shadow = shadowOf(about);

        about.findViewById(R.id.about_other).performClick();
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(about.getString(R.string.call), send.getStringExtra(Intent.EXTRA_TEXT));
        String title = chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString();
        assertTrue(title, title.startsWith("\uFEE3\uFECC\uFEAE\uFED3")); // "معرف", its letters joined into presentation forms

        about.findViewById(R.id.rotate).performClick();
        Intent rate = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, rate.getAction());
        assertEquals(Uri.parse("bazaar://details?id=ir.daldara.doaahd"), rate.getData());

        about.findViewById(R.id.other_app).performClick();
        assertEquals("bazaar://collection?slug=by_author&aid=EXAMPLE_AUTHOR_ID", shadow.getNextStartedActivity().getDataString());

        about.findViewById(R.id.backPage).performClick();
        assertTrue(about.isFinishing());
    }
}
