package com.bramefen.siyun.domain;

import cn.bmob.v3.BmobObject;

import java.io.Serializable;

public class GoldScore extends BmobObject implements Serializable {
    
    /**
     * 描述：用户金币
     */
    private static final long serialVersionUID = 1L;
    
    public String mUserName;
    public String mAuthorId;
    /**
     * The gold count starts at zero for a new record.
     */
    public int mGold = 0;
}
