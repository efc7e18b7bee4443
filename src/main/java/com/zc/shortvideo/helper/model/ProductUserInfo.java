/*
 * Holds a uid and two CreateItemInfo lists, list and listDone, both starting as empty ArrayLists
 * so the getters return non-null until a setter passes null.
 */
package com.zc.shortvideo.helper.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductUserInfo implements Serializable {

    private String uid;
    private List<CreateItemInfo> list = new ArrayList<>();
    private List<CreateItemInfo> listDone = new ArrayList<>();

    /**
     * Getters return the stored list itself, so adding to the result changes this object;
     * serializing needs the CreateItemInfo elements to be serializable too.
     */
    public List<CreateItemInfo> getListDone() {
        return listDone;
    }

    public void setListDone(List<CreateItemInfo> listDone) {
        this.listDone = listDone;
    }

    public List<CreateItemInfo> getList() {
        return list;
    }

    public void setList(List<CreateItemInfo> list) {
        this.list = list;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
