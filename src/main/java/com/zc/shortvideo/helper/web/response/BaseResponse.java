/*
 * Holds the state that each subclass fills in parseData: the raw reply text, a business result
 * code and message, and either one typed value or a typed list. Callers run parseData first, then
 * read isSuccess, getMsg, getData or getListData.
 */
package com.zc.shortvideo.helper.web.response;

import java.util.List;

/**
 * <pre>
 *     desc   : 网络响应基类
 * </pre>
 */

public abstract class BaseResponse<T> {
    protected static final int STATUS_OK = 200;//成功

    protected T data;//default data
    protected List<T> listData;//default list data

    private String response;//网络请求响应Json数据
    private String msg;//解析错误信息
    private int resultCode;//网络请求结果code（非HTTP代码），引用于服务器约定的业务状态码（错误码）

    /**
     * Compares the parsed code with 200. Before parseData sets a code, resultCode is the int
     * default 0, so this returns false.
     */
    public boolean isSuccess() {
        return STATUS_OK == resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getResponse() {
        return response;
    }

    public T getData() {
        return data;
    }

    public List<T> getListData() {
        return listData;
    }

    /**
     * Each implementation first stores the raw text with setResponse, then fills the code, the
     * message and any data the reply carries.
     */
    public abstract void parseData(String response);
}
