/*
 * Runs the app's request builders synchronously against the local backend from Backend.start. The
 * tests cover template paging, SMS sign-in, a VIP order that the test itself marks paid, and video
 * upload with the works list. Sign-in reads the SMS code from Backend. User info is fetched
 * through an inline BaseRequest subclass, since the app has no builder for it. Each test signs in
 * with its own phone number, so saves, orders and uploads from one test never show in another
 * account.
 */
package com.zc.shortvideo.helper.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zc.shortvideo.helper.Backend;
import com.zc.shortvideo.helper.TestApp;
import com.zc.shortvideo.helper.model.UserInfo;
import com.zc.shortvideo.helper.model.VideoTemplateInfo;
import com.zc.shortvideo.helper.model.VideoWorksInfo;
import com.zc.shortvideo.helper.web.request.BaseRequest;
import com.zc.shortvideo.helper.web.request.BuyVipRequest;
import com.zc.shortvideo.helper.web.request.CheckOrderRequest;
import com.zc.shortvideo.helper.web.request.LoginRequest;
import com.zc.shortvideo.helper.web.request.SendSmsRequest;
import com.zc.shortvideo.helper.web.request.TemplateListRequest;
import com.zc.shortvideo.helper.web.request.VideoUploadRequest;
import com.zc.shortvideo.helper.web.request.VideoWorksListRequest;
import com.zc.shortvideo.helper.web.response.BaseResponse;
import com.zc.shortvideo.helper.web.response.BuyVipResponse;
import com.zc.shortvideo.helper.web.response.UserInfoResponse;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The app's request classes against the backend stand-in (stubs/server). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class BackendRequestsTest {

    @BeforeClass
    public static void server() {
        Backend.start();
    }

    /**
     * Read per test instance, after Robolectric has set up the application that the builders take.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void templateListIsPagedByGroup() throws Throwable {
        // Pages count from 1. Group 1 in pages of 2 gives 101 and 102 first, and page 3 holds the
        // single fifth template. Group 2 fits in one page of 20.
        assertEquals(Arrays.asList(101, 102), templateIds(1, 1, 2));
        assertEquals(Arrays.asList(105), templateIds(1, 3, 2));
        assertEquals(Arrays.asList(106, 107, 108), templateIds(2, 1, 20));
    }

    @Test
    public void smsCodeSignsInAndUserIsNotVip() throws Throwable {
        String phone = "13912345678";
        assertTrue(new SendSmsRequest.Builder(ctx).setPhone(phone).build().requestSynch().isSuccess());
        // A wrong code fails without using up the right one, which still signs in on the next
        // call.
        assertFalse(login(phone, "wrong").isSuccess());
        BaseResponse login = login(phone, Backend.smsCode(phone));
        assertTrue(login.getMsg(), login.isSuccess());

        UserInfo user = userInfo((String) login.getData());
        assertEquals(phone, user.phone);
        assertFalse(user.isVip);
        // A new account starts with three saves left, whatever the two counters are.
        assertEquals(3, user.config.saveMaxCount - user.config.saveCount);
    }

    @Test
    public void buyVipAnswersUnpaidUntilTheTestPays() throws Throwable {
        String token = signIn("13900000001");

        BuyVipResponse order = (BuyVipResponse) new BuyVipRequest.Builder(ctx).setToken(token).setVipId(1)
                .setPayType(1).build().requestSynch();
        assertTrue(order.getMsg(), order.isSuccess());
        String orderId = order.getData().order_id;
        // The order exists but stays at status 0, and the user stays non-VIP, until Backend.pay
        // marks it paid; after that both change.
        assertEquals(0, orderStatus(token, orderId));
        assertFalse(userInfo(token).isVip);

        Backend.pay(orderId);
        assertEquals(1, orderStatus(token, orderId));
        assertTrue(userInfo(token).isVip);
    }

    @Test
    public void uploadedVideoIsKeptAndListedInMyWorks() throws Throwable {
        String token = signIn("13900000002");
        File video = File.createTempFile("work", ".mp4");
        // The bytes are plain text: the upload does not check the format, and the download must
        // give back exactly these bytes.
        Files.write(video.toPath(), "not really a video".getBytes(StandardCharsets.UTF_8));

        BaseResponse upload = new VideoUploadRequest.Builder(ctx).setToken(token).setTemplateId("101")
                .setVideoFile(video.getPath()).build().requestSynch();
        assertTrue(upload.getMsg(), upload.isSuccess());
        List<?> works = new VideoWorksListRequest.Builder(ctx).setToken(token).build().requestSynch().getListData();
        assertEquals(1, works.size());
        VideoWorksInfo work = (VideoWorksInfo) works.get(0);
        // The upload's data is the token the works list reports for the same video.
        assertEquals(upload.getData(), work.videoToken);
        // try-with-resources closes the response body after it is read.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(work.url).build()).execute()) {
            assertEquals("not really a video", r.body().string());
        }
    }

    private String signIn(String phone) throws Throwable {
        new SendSmsRequest.Builder(ctx).setPhone(phone).build().requestSynch();
        // The login's data is the session token the other requests take.
        return (String) login(phone, Backend.smsCode(phone)).getData();
    }

    private List<Integer> templateIds(int group, int page, int size) throws Throwable {
        BaseResponse r = new TemplateListRequest.Builder(ctx).setGroupId(group).setPage(page).setSize(size)
                .build().requestSynch();
        assertTrue(r.getMsg(), r.isSuccess());
        List<Integer> ids = new ArrayList<>();
        // The list comes back untyped, so each element is cast to read its template id.
        for (Object t : r.getListData()) ids.add(((VideoTemplateInfo) t).template_id);
        return ids;
    }

    private BaseResponse login(String phone, String code) throws Throwable {
        return new LoginRequest.Builder(ctx).setType(1).setPhone(phone).setCaptcha(code).build().requestSynch();
    }

    private int orderStatus(String token, String orderId) throws Throwable {
        BaseResponse r = new CheckOrderRequest.Builder(ctx).setToken(token).setOrderId(orderId).setPayType(1)
                .build().requestSynch();
        return (Integer) r.getData();
    }

    /** get-user-info has no request class in the app: its path constant and response class. */
    private UserInfo userInfo(final String token) throws Throwable {
        // An anonymous request POSTs the token to the user-info path and parses the reply as
        // UserInfoResponse.
        BaseResponse r = new BaseRequest<UserInfoResponse>() {
            @Override
            protected int getMethod() {
                return METHOD_POST;
            }

            @Override
            protected String getUrl() {
                return RequestConstants.URL_GET_USERINFO;
            }

            @Override
            protected Class<UserInfoResponse> getResponseType() {
                return UserInfoResponse.class;
            }

            @Override
            protected void fillParams(HashMap<String, String> params) {
                // The token is put in first, and then the base implementation fills the rest of
                // the parameters.
                params.put("token", token);
                super.fillParams(params);
            }
        }.requestSynch();
        assertTrue(r.getMsg(), r.isSuccess());
        return (UserInfo) r.getData();
    }
}
