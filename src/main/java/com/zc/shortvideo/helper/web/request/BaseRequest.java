/*
 * Builds, signs and sends one HTTP call per request object, and turns the reply into a
 * BaseResponse of the type the subclass chooses. A subclass names the endpoint, the HTTP method
 * and the response class. request and requestSynch then call fillParams, fillHeaders and fillFiles
 * in that order, pick get, post or postFile from getMethod, and run the call with OkHttp.
 * fillParams signs the parameters before it adds the shared app fields, so only values a subclass
 * puts in before calling super are covered by the sign. A status code that is not a success
 * becomes a thrown exception carrying the error body.
 */
package com.zc.shortvideo.helper.web.request;

import android.text.TextUtils;

import com.liyan.encryp.EncrypUtils;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.web.response.BaseResponse;
import com.zz.utils.DLog;
import com.zz.utils.HASH;
import com.zz.utils.RxJavaUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class BaseRequest<T> {
    /**
     * Values returned by getMethod; request and requestSynch compare against these three only.
     */
    public static final int METHOD_GET = 1;
    public static final int METHOD_POST = 2;
    public static final int METHOD_POST_FILE = 3;

    /**
     * Log tag; the constructor sets it to the runtime class's simple name, and subclass
     * constructors may overwrite it afterwards.
     */
    protected String TAG = "";

    protected abstract int getMethod();

    protected abstract String getUrl();

    /**
     * Must be a BaseResponse subclass with a no-argument constructor, because get, post and
     * postFile create it with newInstance and cast it to BaseResponse.
     */
    protected abstract Class<T> getResponseType();

    public BaseRequest() {
        TAG = this.getClass().getSimpleName();
    }

    /**
     * Signs whatever the subclass has already put into params, then adds the common fields. Keys
     * are sorted so the signed string does not depend on HashMap order, and keys with null or
     * empty values are left out of it. For example a=1, b=2 and an empty c give a=1&b=2&key=K,
     * whose MD5 becomes sign. With no non-empty values the string starts with &key=.
     */
    protected void fillParams(HashMap<String, String> params) {

        List<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);

        String param = "";

        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            DLog.d(TAG, "key: " + key);
            String realValue = params.get(key);
            if (!TextUtils.isEmpty(realValue)) {
                if (param.length() == 0) {
                    param += key + "=" + realValue;
                } else {
                    param += "&" + key + "=" + realValue;
                }
            }
        }

        // 最后附加上加密key
        String sign;


        // The key is appended last and is never put into params itself, so it is not sent.
        String signKey = String.valueOf(getSignKey());
        param += "&key=" + signKey;
        // 日志中不输出签名key
        DLog.v(TAG, "params: " + param.substring(0, param.length() - signKey.length()));
        sign = HASH.md5(param);

        params.put("sign", sign);

        // These fields are added after the sign is computed and so are not part of it.
        params.put("app_id", "10006");
        params.put("apk_sign", MyApplication.getInstance().getSign());
        params.put("apk_ver_name", "1.0.4");
        params.put("apk_ver_code", String.valueOf(1000004));
        params.put("channel", MyApplication.getInstance().getChannel());
        // A token comes from the stored user info only for a logged-in user, and only when params
        // has no token or maps it to null, so a token set by the subclass wins.
        if (MyApplication.getInstance().getUserInfo().isLogin && params.get("token") == null) {
            params.put("token", MyApplication.getInstance().getUserInfo().token);
        }

        params.put("packageName", MyApplication.getInstance().getPackageName());
    }

    /**
     * Requests whose URL ends with get-article-list use a fixed key; every other request asks
     * EncrypUtils for a key based on the application instance.
     */
    private String getSignKey() {
        if(getUrl().endsWith("get-article-list")){
            return "YOUR_ARTICLE_SIGN_KEY";
        }else {
            return EncrypUtils.getKey(MyApplication.getInstance(), "");
        }

    }

    /**
     * Empty hook; subclasses may add HTTP headers. When the map stays empty the request is built
     * with no extra headers.
     */
    protected void fillHeaders(HashMap<String, String> header) {

    }

    /**
     * Empty hook; only METHOD_POST_FILE requests use it, and each key maps to the files sent under
     * that form field name.
     */
    protected void fillFiles(HashMap<String, List<File>> files) {

    }


    /**
     * Callbacks for request: onPretreatment gets the parsed response inside the background step,
     * before onResponse gets it from onFinish; onError gets failures.
     */
    public interface RequestListener {
        void onError(Exception error);
        void onResponse(BaseResponse response);
        void onPretreatment(BaseResponse response);
    }


    /**
     * Runs the whole fill, sign and send sequence through RxJavaUtil.run. A null listener is
     * allowed and simply receives nothing.
     */
    public void request(final RequestListener listener) {

        RxJavaUtil.run(new RxJavaUtil.OnRxAndroidListener<BaseResponse>() {
            @Override
            public BaseResponse doInBackground() throws Throwable {
                HashMap<String, String> params = new HashMap<>();
                fillParams(params);

                HashMap<String, String> headers = new HashMap<>();
                fillHeaders(headers);

                HashMap<String, List<File>> files = new HashMap<>();
                fillFiles(files);

                String url = getUrl();

                BaseResponse response = null;

                // For GET the parameters go into the query string, joined with & if the URL
                // already has a ?, otherwise with ?. For example .../list plus a=1 gives
                // .../list?a=1.
                if(getMethod() == METHOD_GET && !params.isEmpty()) {
                    String paramsStr = parsrParameters(params, "UTF-8");
                    DLog.d(TAG, "request paramsStr: " + paramsStr);
                    url += (url.contains("?")?"&":"?")  +  paramsStr;
                }
                DLog.d(TAG, "request: " + url);
                DLog.d(TAG, "request params: " + params.toString());
                DLog.d(TAG, "request headers: " + headers.toString());
                // If getMethod returns none of the three constants, response stays null and null
                // is passed on.
                if (getMethod() == METHOD_GET) {
                    response = get(url, headers);
                } else if (getMethod() == METHOD_POST) {
                    response = post(url, headers, params);
                } else if(getMethod() == METHOD_POST_FILE) {
                    response = postFile(url, headers, params, files);
                }

                if (listener != null) {
                    // Called before doInBackground returns, so it sees the response ahead of
                    // onResponse.
                    listener.onPretreatment(response);
                }

                return response;
            }

            @Override
            public void onFinish(BaseResponse baseResponse) {
                if (listener != null) {
                    listener.onResponse(baseResponse);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (listener != null) {
                    // Only the throwable's message is kept; its type and stack trace are not
                    // passed on.
                    listener.onError(new Exception(throwable.getMessage()));
                }
            }

        });

    }

    /**
     * Same steps as request, but they run on the calling thread, the response is returned directly
     * and exceptions propagate. OkHttp's execute blocks until the reply arrives, so the caller
     * blocks too.
     */
    public BaseResponse requestSynch() throws Throwable {
        HashMap<String, String> params = new HashMap<>();
        fillParams(params);

        HashMap<String, String> headers = new HashMap<>();
        fillHeaders(headers);

        HashMap<String, List<File>> files = new HashMap<>();
        fillFiles(files);

        String url = getUrl();

        BaseResponse response = null;

        if(getMethod() == METHOD_GET && !params.isEmpty()) {
            String paramsStr = parsrParameters(params, "UTF-8");
            DLog.d(TAG, "request paramsStr: " + paramsStr);
            url += (url.contains("?")?"&":"?")  +  paramsStr;
        }
        DLog.d(TAG, "request: " + url);
        DLog.d(TAG, "request params: " + params.toString());
        DLog.d(TAG, "request headers: " + headers.toString());
        if (getMethod() == METHOD_GET) {
            response = get(url, headers);
        } else if (getMethod() == METHOD_POST) {
            response = post(url, headers, params);
        } else if(getMethod() == METHOD_POST_FILE) {
            response = postFile(url, headers, params, files);
        }

        return response;
    }

    /**
     * Builds a new OkHttpClient for every call, with a 10 s connect timeout and 30 s read and
     * write timeouts. The status code decides the outcome. If the response type's isSuccess
     * accepts it, the body text is parsed into the new response object. Otherwise the error body
     * text, or a fixed network-error message, is thrown.
     */
    private BaseResponse get(String url, HashMap<String, String> headers) throws Throwable {

        OkHttpClient client = new OkHttpClient().newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        Request.Builder builder;
        // A null or empty header map gives a plain builder; otherwise every entry is added as a
        // header.
        if(headers != null && !headers.isEmpty()) {
            builder = getBuilder(headers);
        } else {
            builder = getBaseBuilder();
        }
        builder.url(url);
        Request request = builder.build();
        try {
            Response response = client.newCall(request).execute();
            if (response == null) {
                throw new Exception("get response is null");
            }

            // The response object is created before the body is read, so that its own isSuccess
            // can judge the status code.
            BaseResponse br = (BaseResponse) getResponseType().newInstance();

            br.setResultCode(response.code());


            DLog.d(TAG, "get response code: " + br.getResultCode());
            if (br.isSuccess()) {
                String bodyStr = response.body().string();
                DLog.d(TAG, "get response body: " + bodyStr);
                br.parseData(bodyStr);
            } else {
                ResponseBody body = response.body();
                if (body != null) {
                    String errorStr = body.string();
                    DLog.e(TAG, "get error: "+ errorStr);
                    throw new Exception("get response: " + errorStr);
                } else {
                    throw new Exception("get response: 网络异常");
                }
            }
            response.close();
            return br;
        } catch (Exception e) {
            throw e;
        }
    }


    private BaseResponse post(String url, HashMap<String, String> headers, HashMap<String, String> parameterList) throws Throwable {


        OkHttpClient client = new OkHttpClient().newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        Request.Builder builder;
        if(headers != null && !headers.isEmpty()) {
            builder = getBuilder(headers);
        } else {
            builder = getBaseBuilder();
        }
        builder.url(url);
        // Every parameter becomes a form field, including ones the signing step skipped. Field
        // order follows HashMap iteration, not the sorted signing order.
        if (parameterList != null) {
            FormBody.Builder body = new FormBody.Builder();

            for (String key : parameterList.keySet()) {
                body.add(key, ""+parameterList.get(key));
            }

            builder.post(body.build());
        }

        Request request = builder.build();

        try {
            Response response = client.newCall(request).execute();
            if (response == null) {
                throw new Exception("post response is null");
            }
            BaseResponse br = (BaseResponse) getResponseType().newInstance();

            br.setResultCode(response.code());
            DLog.d(TAG, "post response code: " + br.getResultCode());

            if (br.isSuccess()) {
                String bodyStr = response.body().string();
                DLog.d(TAG, "post response body: " + bodyStr);
                br.parseData(bodyStr);
            } else {
                ResponseBody body = response.body();
                if (body != null) {
                    String errorStr = body.string();
                    DLog.e(TAG, "post error: "+ errorStr);
                    throw new Exception("post response: " + errorStr);
                } else {
                    throw new Exception("post response: 网络异常");
                }
            }

            response.close();
            return br;



        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Sends parameters and files as one multipart form, with longer timeouts for uploads: 30 s
     * connect, 300 s read and write. Parameters with null values are skipped here, unlike in post.
     * Several files under one key each become a separate part with the same field name.
     */
    private BaseResponse postFile(String url, HashMap<String, String> headers, HashMap<String, String> parameterList, HashMap<String, List<File>> fileList) throws Throwable {
        OkHttpClient client = new OkHttpClient().newBuilder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(300, TimeUnit.SECONDS)
                .build();

        MultipartBody.Builder requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        if (parameterList != null && parameterList.size() > 0) {
            for (String key : parameterList.keySet()) {
                if (parameterList.get(key) != null) {
                    requestBody.addFormDataPart(key, parameterList.get(key));
                }
            }
        }


        if (fileList != null && fileList.size() > 0) {
            for (String key : fileList.keySet()) {
                List<File> files = fileList.get(key);
                if (files != null) {
                    for (File file: files) {
                        DLog.d("postFile", key + "_" + file.getAbsolutePath());
                        // Names ending in .jpg, .png, .gif or .jpeg are sent as image/png; any
                        // other file goes as application/octet-stream.
                        if (isImage(file)) {
                            requestBody.addFormDataPart(key, file.getName(),
                                    RequestBody.create(MEDIA_TYPE_PNG, file));
                        } else {
                            requestBody.addFormDataPart(key, file.getName(),
                                    RequestBody.create(MEDIA_TYPE_FILE, file));
                        }
                    }
                }

            }
        }

        Request.Builder builder;
        if(headers != null && !headers.isEmpty()) {
            builder = getBuilder(headers);
        } else {
            builder = getBaseBuilder();
        }
        builder.url(url);
        builder.post(requestBody.build());
        Request request = builder.build();


        try {
            Response response = client.newCall(request).execute();
            if (response != null) {
                BaseResponse br = (BaseResponse) getResponseType().newInstance();
                br.setResultCode(response.code());
                DLog.d(TAG, "postFile response code: " + br.getResultCode());
                if (br.isSuccess()) {
                    String bodyStr = response.body().string();
                    DLog.d(TAG, "postFile response body: " + bodyStr);
                    br.parseData(bodyStr);
                } else {
                    ResponseBody body = response.body();
                    if (body != null) {
                        String errorStr = body.string();
                        DLog.e(TAG, "postFile error: "+ errorStr);
                        throw new Exception("postFile response: " + errorStr);
                    } else {
                        throw new Exception("postFile response: 网络异常");
                    }
                }
                response.close();
                return br;
            } else {
                throw new Exception("postFile response is null");
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Case-insensitive extension check; for example PHOTO.JPG counts as an image and photo.webp
     * does not.
     */
    private boolean isImage(File file) {
        return file.getName().toLowerCase().endsWith(".jpg")
                || file.getName().toLowerCase().endsWith(".png")
                || file.getName().toLowerCase().endsWith(".gif")
                || file.getName().toLowerCase().endsWith(".jpeg");
    }

    /**
     * Instance fields, so they are set when the request object is constructed, before any postFile
     * call.
     */
    private MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    private MediaType MEDIA_TYPE_FILE = MediaType.parse("application/octet-stream");


    /**
     * URL-encodes each key and value with the given charset, joins them with & and drops the
     * trailing &. The map must not be empty: with no entries the length is 0 and the substring end
     * index would be -1, which is why callers check isEmpty first.
     */
    private String parsrParameters(Map<String, String> parameterList, String encode) {
        StringBuilder sb = new StringBuilder();
        try {
                for (Map.Entry<String, String> entry: parameterList.entrySet()) {
                    sb.append(URLEncoder.encode(entry.getKey(), encode));
                    sb.append('=');
                    sb.append(URLEncoder.encode(entry.getValue(), encode));
                    sb.append('&');
                }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sb.substring(0, sb.length() - 1);
    }

    private static Request.Builder getBaseBuilder() {
        return new Request.Builder();
    }

    private static Request.Builder getBuilder(HashMap<String, String> headers) {
        Request.Builder builder = getBaseBuilder();
        for (String key:headers.keySet()) {
            builder.addHeader(key, headers.get(key));
        }
        return builder;
     }
}
