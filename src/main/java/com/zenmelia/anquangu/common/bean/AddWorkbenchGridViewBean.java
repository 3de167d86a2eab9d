/*
 * Holds one grid item's label and two int picture values, one for the selected state and one for
 * the unselected, all given at construction and changeable by setters.
 */
package com.zenmelia.anquangu.common.bean;

import java.io.Serializable;

public class AddWorkbenchGridViewBean implements Serializable {
    String name;
    int picindexs;//选中的
    int picindexq;//非选中的

    /**
     * Order is name, then the selected value, then the unselected one; both are ints, so swapping
     * them compiles.
     */
    public AddWorkbenchGridViewBean(String name, int picindexs, int picindexq) {
        this.name = name;
        this.picindexs = picindexs;
        this.picindexq = picindexq;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPicindexs() {
        return picindexs;
    }

    public void setPicindexs(int picindexs) {
        this.picindexs = picindexs;
    }

    public int getPicindexq() {
        return picindexq;
    }

    public void setPicindexq(int picindexq) {
        this.picindexq = picindexq;
    }
}
