/*
 * Calls three api classes once each with the id 99 and expects every refused request to come back
 * as null rather than throw.
 */
package com.galvivan.feiyu;

import static org.junit.Assert.assertNull;

import com.galvivan.feiyu.api.NewsList;
import com.galvivan.feiyu.api.ReaderTwoApi;
import com.galvivan.feiyu.api.UserApi;
import com.galvivan.feiyu.tool.GlobalParams;

import org.junit.Test;

/** The app's own api/ classes when the news server refuses a request. */
public class NewsServerApiTest extends AppHarness {

    @Test
    public void refusedRequestsGiveNull() {
        assertNull(new NewsList().getNewsInfo("99", null));
        // getMyCollects takes no user argument and reads the id from GlobalParams.user, so the id
        // is set first.
        GlobalParams.user.setUser_id("99");
        assertNull(new UserApi().getMyCollects(1, 10));
        assertNull(new ReaderTwoApi().SendBook("1", "99"));
    }
}
