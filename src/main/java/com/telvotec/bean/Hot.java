/*
 * Mutable reply holder with code, desc and a list that reuses Recommend.ResultObject; unlike the
 * read-only holders, its setters let it be built or changed in code.
 */
package com.telvotec.bean;

import java.util.List;

/**
 * 热门服务的数据类；条目与推荐内容同为Recommend.ResultObject
 */

public class Hot {

    private int code;
    private String desc;
    private List<Recommend.ResultObject> result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<Recommend.ResultObject> getResult() {
        return result;
    }

    public void setResult(List<Recommend.ResultObject> result) {
        this.result = result;
    }
}
