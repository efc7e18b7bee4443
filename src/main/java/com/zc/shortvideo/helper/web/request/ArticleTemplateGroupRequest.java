/*
 * Requests the template group list. Despite the class name it targets URL_TEMPLATE_GROUP_LIST and
 * sends only the parameters that BaseRequest.fillParams adds.
 */
package com.zc.shortvideo.helper.web.request;

import android.content.Context;

import com.zc.shortvideo.helper.web.RequestConstants;
import com.zc.shortvideo.helper.web.response.ArticleTemplateGroupResponse;

import java.util.HashMap;

public class ArticleTemplateGroupRequest extends BaseRequest<ArticleTemplateGroupResponse> {

  protected Context mContext;


  public ArticleTemplateGroupRequest(Context context) {
    TAG = "ArticleTemplateGroupRequest";
    mContext = context;
  }

  /**
   * Nothing is copied from the builder because neither class declares request fields.
   */
  public ArticleTemplateGroupRequest(Context context, ArticleTemplateGroupRequest builder) {
    TAG = "ArticleTemplateGroupRequest";
    mContext = context;

  }

  @Override
  protected Class<ArticleTemplateGroupResponse> getResponseType() {
    return ArticleTemplateGroupResponse.class;
  }

  @Override
  protected void fillParams(HashMap<String, String> stringStringHashMap) {

    super.fillParams(stringStringHashMap);
  }

  @Override
  protected int getMethod() {
    return 2;
  }

  @Override
  protected String getUrl() {
    // URL_GET_TEMPLATE_GROUP_LIST is a different path; this class uses the /template-group-list
    // one.
    return RequestConstants.URL_TEMPLATE_GROUP_LIST;
  }

  public static class Builder extends ArticleTemplateGroupRequest {

    public Builder(Context context) {
      super(context);
      mContext = context;
    }


    public ArticleTemplateGroupRequest build() {
      return new ArticleTemplateGroupRequest(mContext, this);
    }
  }
}
