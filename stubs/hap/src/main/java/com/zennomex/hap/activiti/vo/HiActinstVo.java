/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.activiti.vo;

/**
 * A row of act_hi_actinst (id and activity id).
 */
public class HiActinstVo {

    private String id_;

    private String actId_;

    public String getId_() {
        return id_;
    }

    public void setId_(String id_) {
        this.id_ = id_;
    }

    public String getActId_() {
        return actId_;
    }

    public void setActId_(String actId_) {
        this.actId_ = actId_;
    }
}
