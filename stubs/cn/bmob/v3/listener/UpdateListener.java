/*
 * Stand-in for Bmob's UpdateListener (the Bmob cloud database can't be had here): the result of an
 * update.
 */
package cn.bmob.v3.listener;

public abstract class UpdateListener {
    public abstract void onSuccess();

    public abstract void onFailure(int code, String msg);
}
