package com.telteza.headend.api.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.telteza.headend.api.data.HTHistories;
import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import standin.cloud.CloudStandIn;

@RunWith(RobolectricTestRunner.class)
public class HTRequestExecutorTest {

    private CloudStandIn cloud;

    @Before
    public void setUp() {
        cloud = AppHost.startCloud();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void expiredSessionLogsInAgainAndReplaysTheRequest() throws Exception {
        IHTPreferencesUser.getInstance().setUserAccount("demo");
        IHTPreferencesUser.getInstance().setUserPassword("demo123");
        final AtomicInteger result = new AtomicInteger(99);
        IHTRequestResult listener = new IHTRequestResult() {
            @Override
            public void onRequestSuccess(int code, Object data) {
                result.set(code);
            }

            @Override
            public void onRequestTimeout() {
                result.set(-98);
            }

            @Override
            public void onRequestError(int code, String msg) {
                result.set(code);
            }
        };
        new HTReloginRequest().relogin(listener);
        assertTrue(AppHost.waitFor(() -> result.get() == 0, 5000));
        String firstCookie = HTRequestExecutor.getInstance().getCookie();

        cloud.expireSessions();
        result.set(99);
        HTBaseRequest history = new HTBaseRequest(HTHistories.class);
        history.setUrl(HTApi.USER_HISTORY_GET.url());
        HTRequestExecutor.getInstance().start(history, listener);
        assertTrue(AppHost.waitFor(() -> result.get() != 99, 8000));
        assertEquals(0, result.get());
        assertNotEquals(firstCookie, HTRequestExecutor.getInstance().getCookie());
    }
}
