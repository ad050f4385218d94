/*
 * Opens the About and Service Agreement entries of the More screen and checks the version number
 * shown and the bundled HTML page the agreement WebView loads.
 */
package com.garneno.hol.android.jkda.wys.my;

import static com.garneno.hol.android.jkda.wys.main.Doctor.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.garneno.hol.android.jkda.wys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    @Test
    public void aboutShowsTheVersionAndTheAgreementItsPage() {
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.about).performClick();
        // getNextStartedActivity removes the Intent it returns, so the second call further down
        // gets the agreement Intent, not this one.
        Intent about = shadowOf(more).getNextStartedActivity();
        AboutProduceActivity version = Robolectric.buildActivity(AboutProduceActivity.class, about).setup().get();
        assertEquals("1.0", text(version.getWindow().getDecorView(), R.id.version_num));

        more.findViewById(R.id.service_agreement).performClick();
        Intent agreement = shadowOf(more).getNextStartedActivity();
        AgreeMentActivity page = Robolectric.buildActivity(AgreeMentActivity.class, agreement).setup().get();
        assertEquals("服务协议", text(page.getWindow().getDecorView(), R.id.tv_title_name));
        // Robolectric's WebView shadow records the last URL instead of rendering it, so the asset
        // path is compared as a string.
        assertEquals("file:///android_asset/xieyi.html",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
