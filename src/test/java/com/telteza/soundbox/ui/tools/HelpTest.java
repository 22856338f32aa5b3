/*
 * Opens Help from the tools page and checks the help fragment's WebView: the last URL it loaded
 * must be the cloud's help page with a fragment carrying appChannelId 14. A separate logged-in
 * request to the cloud then confirms that the same path serves a page with a Help heading.
 */
package com.telteza.soundbox.ui.tools;

import static com.telteza.soundbox.AppHost.cloudGet;
import static com.telteza.soundbox.AppHost.tapTool;
import static com.telteza.soundbox.AppHost.toolPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.fragment.HelpFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Help (tool 9): the help articles page, reached through the setting. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest extends ToolsTestBase {

    @Test
    public void showsTheHelpArticles() throws Exception {
        WebView web = (WebView) toolPage(tapTool("demo", "demo123", "Help"), HelpFragment.class)
                .getView().findViewById(R.id.detail_webview);
        // The page is expected under the test cloud's base URL.
        String page = cloud.baseUrl() + "/help.soundbox.example/vue/help/index.html";
        assertEquals(page + "#/?appChannelId=14", shadowOf(web).getLastLoadedUrl());
        assertTrue(cloudGet("demo", "demo123", "/help.soundbox.example/vue/help/index.html").contains("<h1>Help</h1>"));
    }
}
