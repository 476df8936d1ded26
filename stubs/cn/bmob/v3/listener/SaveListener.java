/*
 * Stand-in for Bmob's SaveListener (the Bmob cloud database can't be had here): the result of a
 * save, sign-up, login or file upload.
 */
package cn.bmob.v3.listener;

public abstract class SaveListener {
    public abstract void onSuccess();

    public abstract void onFailure(int code, String msg);
}
