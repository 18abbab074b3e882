/*
 * Checks three app helpers: AppConfig's saved login and two of its flags, StringUtils' relative
 * time labels and blank-text test, and HttpClientUtil's calls to the server field from AppHarness,
 * including calls made after that server is stopped.
 */
package com.galvivan.feiyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvivan.feiyu.model.User;
import com.galvivan.feiyu.net.HttpClientUtil;
import com.galvivan.feiyu.net.Url;
import com.galvivan.feiyu.tool.AppConfig;
import com.galvivan.feiyu.tool.StringUtils;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class ToolRulesTest extends AppHarness {

    @Test
    public void theSavedLoginIsGoneOnceItsIdIsEmptied() {
        assertNull(AppConfig.getPrefUserInfo());
        User user = new User();
        user.setUser_id("7");
        user.setUser_name("阿明");
        AppConfig.setPrefUserInfo(user);
        assertEquals("阿明", AppConfig.getPrefUserInfo().getUser_name());
        // Saving a user whose id is empty clears the saved login instead of storing it, so the
        // read below gives null.
        user.setUser_id("");
        AppConfig.setPrefUserInfo(user);
        assertNull(AppConfig.getPrefUserInfo());
        assertTrue(AppConfig.getDan());
        assertFalse(AppConfig.getIsIgnore());
    }

    @Test
    public void friendlyTimeNamesEachRange() {
        long now = System.currentTimeMillis() / 1000;
        assertEquals("刚刚", StringUtils.friendly_time(now - 30));
        assertEquals("5分钟前", StringUtils.friendly_time(now - 5 * 60));
        // The same rule is also checked with an int and a boxed Long argument, not only a long.
        assertEquals("3小时前", StringUtils.friendly_time((int) (now - 3 * 3600)));
        assertEquals("2天前", StringUtils.friendly_time(Long.valueOf(now - 2 * 86400)));
        long old = now - 40 * 86400;
        // Forty days back gives the plain yyyy-MM-dd date instead of a count. The expected value
        // is formatted the same way in the JVM's time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(old * 1000)), StringUtils.friendly_time(old));
        assertTrue(StringUtils.isEmpty("  "));
        assertFalse(StringUtils.isEmpty(" a "));
    }

    @Test
    public void httpClientUtilGivesTheBodyOrNullOnAnyFailure() {
        Map<String, String> params = Map.of("news_id", "1");
        assertTrue(HttpClientUtil.sendPost(Url.Newsinfo, params).contains("\"request\":\"true\""));
        assertTrue(HttpClientUtil.sendPostJsonArray(Url.Newsinfo, params).contains("news_url"));
        // The Feedback address gets no usable answer here, and sendPost turns that into null.
        assertNull(HttpClientUtil.sendPost(Url.Feedback, params));
        // After the server stops, even the address that worked above gives null from both methods.
        server.stop();
        assertNull(HttpClientUtil.sendPost(Url.Newsinfo, params));
        assertNull(HttpClientUtil.sendPostJsonArray(Url.Newsinfo, params));
    }
}
