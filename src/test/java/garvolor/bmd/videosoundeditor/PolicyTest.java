/*
 * Checks that the policy screen's WebView loads the privacy page from the app assets, and that the
 * asset holds a privacy policy.
 */
package garvolor.bmd.videosoundeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PolicyTest extends JobFixtures {

    @Test
    public void showsThePrivacyPageFromTheAssets() throws Exception {
        GARVOLOR_PolicyActivity policy = Robolectric.buildActivity(GARVOLOR_PolicyActivity.class).setup().get();
        String url = shadowOf((WebView) policy.findViewById(R.id.wv_policy)).getLastLoadedUrl();
        assertEquals("file:///android_asset/dream_stoper_privacy.html", url);
        String page = new String(policy.getAssets().open("dream_stoper_privacy.html").readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page.contains("Privacy Policy"));
    }
}
