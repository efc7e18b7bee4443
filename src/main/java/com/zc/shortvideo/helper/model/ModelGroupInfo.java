package com.zc.shortvideo.helper.model;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of new-template-group-list: template groups, each with its templates.
 */
public class ModelGroupInfo implements Serializable {
    private List<ListDTO> list;

    public List<ListDTO> getList() {
        return list;
    }

    public void setList(List<ListDTO> list) {
        this.list = list;
    }

    public static class ListDTO implements Serializable {
        private int group_id;
        private String group_name;
        private List<ArticleTemplateInfo> items;

        public int getGroup_id() {
            return group_id;
        }

        public void setGroup_id(int group_id) {
            this.group_id = group_id;
        }

        public String getGroup_name() {
            return group_name;
        }

        public void setGroup_name(String group_name) {
            this.group_name = group_name;
        }

        public List<ArticleTemplateInfo> getItems() {
            return items;
        }

        public void setItems(List<ArticleTemplateInfo> items) {
            this.items = items;
        }

        /** A template of the group, as the template picker hands it back. */
        public static class ItemsDTO extends ArticleTemplateInfo {
            public String getName() {
                return name;
            }
        }
    }
}
