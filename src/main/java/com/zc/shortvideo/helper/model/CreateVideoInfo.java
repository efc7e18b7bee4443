/*
 * Serializable wrapper around one list of CreateItemInfo tasks. list is null until setList, and
 * getList returns the stored list itself.
 */
package com.zc.shortvideo.helper.model;

import java.io.Serializable;
import java.util.List;

public class CreateVideoInfo implements Serializable{
    private List<CreateItemInfo> list;

    public List<CreateItemInfo> getList() {
        return list;
    }

    public void setList(List<CreateItemInfo> list) {
        this.list = list;
    }
}
