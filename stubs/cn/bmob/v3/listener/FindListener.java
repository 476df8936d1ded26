/*
 * Stand-in for Bmob's FindListener (the Bmob cloud database can't be had here): the result of a
 * BmobQuery. The queried class is taken from this listener's type argument.
 */
package cn.bmob.v3.listener;

import java.util.List;

public abstract class FindListener<T> {
    public abstract void onSuccess(List<T> list);

    public abstract void onError(int code, String msg);
}
