package com.bramefen.siyun.domain;

import cn.bmob.v3.BmobObject;

/**
 * Bmob-backed comment record that holds the commenting User and the comment text.
 */
public class Comment extends BmobObject {
	public static final String TAG = "Comment";
    private static final long serialVersionUID = 1L;
    
    public User mAuthor;
    private String commentContent;
    
    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }
}
