package com.galvivan.feiyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvivan.feiyu.api.AdApi;
import com.galvivan.feiyu.api.CommenApi;
import com.galvivan.feiyu.api.NewsList;
import com.galvivan.feiyu.api.ReaderTwoApi;
import com.galvivan.feiyu.api.SubscribeApi;
import com.galvivan.feiyu.api.UserApi;
import com.galvivan.feiyu.model.Comment;
import com.galvivan.feiyu.model.Fresh;
import com.galvivan.feiyu.model.ReaderTwo;
import com.galvivan.feiyu.tool.GlobalParams;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The news server in stubs/, reached through the app's own api/ classes. */
public class NewsServerApiTest extends AppHarness {

    private static List<Integer> ids(List<? extends Fresh> news) {
        List<Integer> ids = new ArrayList<>();
        for (Fresh fresh : news) {
            ids.add(fresh.getNews_id());
        }
        return ids;
    }

    @Test
    public void newsComeByTypeNewestFirstPageByPageWithHeadlinesAndSearch() {
        NewsList api = new NewsList();
        assertEquals(List.of(1, 2, 3, 4, 5, 6, 7, 8, 9, 10), ids(api.getNewsList(1, 1, 10)));
        assertEquals(List.of(11, 12, 13), ids(api.getNewsList(1, 2, 10)));
        assertTrue(api.getNewsList(1, 3, 10).isEmpty());
        assertEquals(List.of(14, 15), ids(api.getNewsTop(2, 1, 1)));
        assertEquals(1, api.getNewsList(1, 1, 10).get(4).getNews_adv());
        assertEquals("http://ads.example/winter-sale.html", new AdApi().getAdUrl(5));
        assertEquals(List.of(18, 19, 20), ids(api.getSearchList("竞猜", 1, 10)));
        assertTrue(api.getSearchList("", 1, 10).isEmpty());

        String[] info = api.getNewsInfo("2", null);
        assertEquals("http://news.example/news/2.html", info[0]);
        assertEquals("1", info[1]);
        assertEquals("3", info[2]);
        assertEquals("0", info[12]);
        assertNull(api.getNewsInfo("99", null));
    }

    @Test
    public void loginKeepsOneUserPerPlatformAccountAndUnknownUsersAreRefused() {
        UserApi api = new UserApi();
        String id = login("阿明");
        api.login("QQ", "阿明改名", "icon2", "openid-阿明", "token");
        assertEquals(id, GlobalParams.user.getUser_id());
        assertEquals("阿明改名", api.getUserInfo(id).getUser_name());
        api.login("WeiXin", "阿明", "icon", "openid-阿明", "token");
        assertTrue(!id.equals(GlobalParams.user.getUser_id()));

        assertNull(api.getUserInfo("99").getUser_name());
        GlobalParams.user.setUser_id("99");
        assertNull(api.getMyCollects(1, 10));
        assertNull(new ReaderTwoApi().SendBook("1", "99"));
    }

    @Test
    public void readNewsAppliesEachPart() {
        UserApi api = new UserApi();
        String user = login("阿明");
        api.readNews(user, "1", 1, "1,4", 1, 1, "[\"第一\",\"第二\"]", 3, "2,4",
                "[{\"comments_content\":\"回你\",\"comment_num\":5}]");
        assertEquals(2, api.getUserInfo(user).getUser_today_share());
        assertEquals(2, api.getUserInfo(user).getUser_money());
        assertEquals(List.of(1), ids(api.getMyShares(1, 10)));
        assertEquals(List.of(1), ids(api.getMyCollects(1, 10)));
        assertEquals(List.of(1), ids(api.getMyParticipations(1, 10)));
        assertEquals("1", new NewsList().getNewsInfo("1", user)[12]);

        List<Comment> latest = new CommenApi().getCommenList(1, 1, 3, false);
        assertEquals("回你", latest.get(0).getComments_content());
        assertEquals("5", latest.get(0).getUp_commentid());
        assertEquals("第二", latest.get(1).getComments_content());
        assertEquals("第一", latest.get(2).getComments_content());
        List<Comment> hot = new CommenApi().getCommenList(1, 1, 10, true);
        assertEquals("4", hot.get(1).getSupport());
        assertEquals("2", hot.get(2).getSupport());
        assertEquals(1, new CommenApi().getCommenList(1, 1, 10, false).get(3).getComment_num());
        Fresh first = new NewsList().getNewsList(1, 1, 1).get(0);
        assertEquals("1", first.getNews_click());
        assertEquals(1, first.getNews_popscore());
        assertEquals(2, first.getNews_popsharescore());

        api.readNews(user, "1", 0, "", 2, 0, "[\"不算\"]", 0, "", "[]");
        assertTrue(api.getMyCollects(1, 10).isEmpty());
        assertEquals(8, new CommenApi().getCommenList(1, 1, 20, false).size());
    }

    @Test
    public void favouritesAndSubscriptions() {
        UserApi api = new UserApi();
        String user = login("阿明");
        api.collect(user, "3");
        api.collect(user, "7");
        assertEquals(List.of(7, 3), ids(api.getMyCollects(1, 10)));
        api.deleteCollect("7");
        assertEquals(List.of(3), ids(api.getMyCollects(1, 10)));

        ReaderTwoApi columns = new ReaderTwoApi();
        assertEquals("true", columns.SendBook("2,3", user));
        List<ReaderTwo> all = columns.getBookList(user);
        assertEquals("0", all.get(0).getIs_book());
        assertEquals("1", all.get(1).getIs_book());
        assertEquals(1, all.get(1).getTotal());
        assertEquals("体育快讯", all.get(1).getName());
        assertEquals("热门：年度十大流行语", all.get(1).getTitle());
        SubscribeApi subscribe = new SubscribeApi();
        assertEquals("true", subscribe.SendDelete("2", user));
        assertEquals("3", subscribe.getMySubscribeList(user).get(0).getId());
        assertEquals(1, subscribe.getMySubscribeList(user).size());
        assertEquals(List.of(1, 14, 3, 6), ids(subscribe.getSubscribeNewsList("1", 1, 4)));
        assertEquals(List.of(12), ids(subscribe.getSubscribeNewsList("1", 2, 4)));
    }
}
