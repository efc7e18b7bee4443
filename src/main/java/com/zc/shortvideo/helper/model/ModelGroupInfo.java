/*
 * Serializable group list: each ListDTO carries an id, a name and its ItemsDTO templates, which
 * inherit everything from ArticleTemplateInfo and add only a getter for the name field.
 */
package com.zc.shortvideo.helper.model;

import java.io.Serializable;
import java.util.List;

/**
 * Article-video template groups (/new-template-group-list): each group lists its templates.
 */
public class ModelGroupInfo implements Serializable {
    public List<ListDTO> list;

    public List<ListDTO> getList() {
        return list;
    }

    public static class ListDTO implements Serializable {
        public int group_id;
        public String group_name;
        public List<ItemsDTO> items;

        /** Raw, so the items serve where the article templates they extend are wanted. */
        @SuppressWarnings("rawtypes")
        public List getItems() {
            return items;
        }

        /** One template of the group; passed as "info" when a template is picked. */
        public static class ItemsDTO extends ArticleTemplateInfo {
            public String getName() {
                return name;
            }
        }
    }
}
