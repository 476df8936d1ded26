package com.bramefen.siyun.domain;

import cn.bmob.v3.BmobObject;

import java.io.Serializable;

public class FeedBack extends BmobObject implements Serializable {
    
    /**
     * 描述：反馈实体
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Feedback entry holding the submitting user and the free-text content.
     */
    public User mAuthor;
    public String mContent;
}
