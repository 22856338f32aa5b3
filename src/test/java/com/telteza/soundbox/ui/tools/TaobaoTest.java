/*
 * Walks the Taobao authority page through both directions. The test opens the page from the tools
 * list once the user's device reports Taobao support, then taps the bind button. It fetches the
 * sign-in page the WebView loaded and feeds its Accept link to the app's WebViewClient. It then
 * checks the revoke label and the cloud's bind state. A second tap revokes the binding, and both
 * the label and the cloud's state go back.
 */
package com.telteza.soundbox.ui.tools;

import static com.telteza.soundbox.AppHost.cloudGet;
import static com.telteza.soundbox.AppHost.row;
import static com.telteza.soundbox.AppHost.text;
import static com.telteza.soundbox.AppHost.toolPage;
import static com.telteza.soundbox.AppHost.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.AppHost;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.ActivityTabaoAuthorize;
import com.telteza.soundbox.ui.activity.HtMainActivity;
import com.telteza.soundbox.ui.fragment.TaobaoAuthorityFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Taobao authority (tool 8): authorize through the sign-in page (the stand-in accepts), then revoke. */
@RunWith(RobolectricTestRunner.class)
public class TaobaoTest extends ToolsTestBase {

    /**
     * The reply carries "ret":0 while an account is bound and "ret":-1 once it is revoked, as the
     * checks below expect.
     */
    private static final String RELATED = "/api/taobaorelateIsBind";

    @Test
    public void authorizesAndRevokesTaobao() throws Exception {
        HtMainActivity home = AppHost.toolsPage("demo", "demo123");
        // The test waits for the user manager to report Taobao support before looking for the
        // Taobao row.
        assertTrue(AppHost.waitFor(() -> IHTUserMng.getInstance().isDevSupportTaoBaoAuth(), 5000));
        AppHost.clickRow(row((RecyclerView) tools(home).findViewById(R.id.recyclerview_func), "Taobao"));
        View page = toolPage(home, TaobaoAuthorityFragment.class).getView();
        // The label before any binding, which the test uses as the unbound state.
        assertEquals("授权账号", text(page, R.id.btn_bind));

        page.findViewById(R.id.btn_bind).performClick();
        Intent next = AppHost.nextStarted(home, 5000);
        ActivityTabaoAuthorize signIn = AppHost.setUp(Robolectric.buildActivity(ActivityTabaoAuthorize.class, next));
        // The WebView is taken as the first child of the activity's content view.
        WebView web = (WebView) ((ViewGroup) signIn.findViewById(android.R.id.content)).getChildAt(0);
        String html;
        // Robolectric's WebView records the URL it is asked to load but fetches nothing, so the
        // page is read here through a plain URL stream.
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String accept = html.substring(html.indexOf("href=\"") + 6, html.indexOf("\">Accept"));
        // Hands the link to the app's WebViewClient as if the page had navigated there.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, accept);
        assertTrue(AppHost.waitFor(() -> "解除授权".equals(text(page, R.id.btn_bind)), 15000));
        assertTrue(cloudGet("demo", "demo123", RELATED).contains("\"ret\":0"));

        // The same button, now carrying the revoke label, revokes the binding.
        page.findViewById(R.id.btn_bind).performClick();
        assertTrue(AppHost.waitFor(() -> "授权账号".equals(text(page, R.id.btn_bind)), 5000));
        assertTrue(cloudGet("demo", "demo123", RELATED).contains("\"ret\":-1"));
    }
}
