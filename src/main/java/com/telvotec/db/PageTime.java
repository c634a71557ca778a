/*
 * Plain record of one page visit: the owning user row id, entry and leave times as strings, and a
 * page id. The empty constructor lets an instance be created first and filled through setters.
 */
package com.telvotec.db;

/**
 * @类描述:数据库操作PageTime，一次页面停留的记录
 */

public class PageTime {
    private String recordId;//登录记录ID（User的行ID）
    private String createTime;//进入时间
    private String leaveTime;//离开时间
    private String pageId;//页面ID

    /**
     * Argument order is recordId, createTime, leaveTime, pageId. All four are strings, so swapping
     * the two times still compiles and stores them reversed.
     */
    public PageTime(String recordId, String createTime, String leaveTime,
            String pageId) {
        this.recordId = recordId;
        this.createTime = createTime;
        this.leaveTime = leaveTime;
        this.pageId = pageId;
    }

    public PageTime() {
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getLeaveTime() {
        return leaveTime;
    }

    public void setLeaveTime(String leaveTime) {
        this.leaveTime = leaveTime;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }
}
