package com.zc.shortvideo.helper.web.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zc.shortvideo.helper.application.MyApplication;
import com.zz.utils.HASH;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** Every request is signed: its own parameters sorted by name, empty ones left out, then the key. */
@RunWith(RobolectricTestRunner.class)
public class BaseRequestSignTest {

    @Test
    public void signsSortedNonEmptyParamsWithTheirKey() {
        HashMap<String, String> params = new HashMap<>();
        new TemplateListRequest.Builder(MyApplication.getInstance()).setGroupId(7).setPage(2).build()
                .fillParams(params);
        // the request-signing key is not here: the stand-in gives an empty one
        assertEquals(HASH.md5("group_id=7&page=2&size=20&key="), params.get("sign"));
        assertEquals("10006", params.get("app_id"));
        assertEquals("market", params.get("channel"));

        // a request that adds its own parameters signs them too
        params = new HashMap<>();
        new ArticleTemplateListRequest.Builder(MyApplication.getInstance()).setGroup_id(3).setPage(2).build()
                .fillParams(params);
        assertEquals(HASH.md5("group_id=3&page=2&size=20&key="), params.get("sign"));

        params = new HashMap<>();
        ArticleListRequest articles = new ArticleListRequest(MyApplication.getInstance());
        articles.channel_id = "";
        articles.size = 10;
        articles.fillParams(params);
        assertFalse(params.containsKey("page"));
        assertEquals(HASH.md5("size=10&key=YOUR_ARTICLE_SIGN_KEY"), params.get("sign"));
    }
}
