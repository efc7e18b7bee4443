/*
 * Describes a paged request to the template-list endpoint for one template group. Callers set
 * page, size and group_id on the nested Builder, and build() copies them into a new request.
 * fillParams writes the three values as strings into the parameter map before passing it to the
 * base class. getResponseType tells the base class to parse the reply as
 * ArticleTemplateListResponse.
 */
package com.zc.shortvideo.helper.web.request;

import android.content.Context;

import com.zc.shortvideo.helper.web.RequestConstants;
import com.zc.shortvideo.helper.web.response.ArticleTemplateListResponse;

import java.util.HashMap;

public class ArticleTemplateListRequest extends BaseRequest<ArticleTemplateListResponse> {


  protected Context mContext;
  /**
   * Defaults apply when no setter is called: page 1, size 20, and group_id 0, which is sent as
   * "0".
   */
  protected int page = 1;
  protected int size = 20;
  protected int group_id;

  public ArticleTemplateListRequest(Context context) {
    TAG = "ArticleTemplateListRequest";
    mContext = context;
  }

  /**
   * Copies the three paging fields from the builder, so setter calls made on the builder after
   * build() do not change the request it returned.
   */
  public ArticleTemplateListRequest(Context context, ArticleTemplateListRequest builder) {
    TAG = "ArticleTemplateListRequest";
    mContext = context;
    page = builder.page;
    size = builder.size;
    group_id = builder.group_id;

  }

  @Override
  protected Class<ArticleTemplateListResponse> getResponseType() {
    return ArticleTemplateListResponse.class;
  }

  @Override
  protected void fillParams(HashMap<String, String> stringStringHashMap) {
    stringStringHashMap.put("page", String.valueOf(page));
    stringStringHashMap.put("size", String.valueOf(size));
    stringStringHashMap.put("group_id", String.valueOf(group_id));
    // The base class is called only after the three values are in the map.
    super.fillParams(stringStringHashMap);

  }

  @Override
  protected int getMethod() {
    return 2;
  }

  @Override
  protected String getUrl() {
    return RequestConstants.URL_TEMPLATE_LIST;
  }

  /**
   * Extends the request itself so the setters can write the inherited protected fields directly
   * and chain by returning this.
   */
  public static class Builder extends ArticleTemplateListRequest {

    public Builder(Context context) {
      super(context);
      mContext = context;
    }

    public Builder setSize(int size) {
      this.size = size;
      return this;
    }

    public Builder setPage(int page) {
      this.page = page;
      return this;
    }

    public Builder setGroup_id(int group_id) {
      this.group_id = group_id;
      return this;
    }

    public ArticleTemplateListRequest build() {
      return new ArticleTemplateListRequest(mContext, this);
    }
  }
}
