/*
 * Stand-in for Baidu's offers wall listener (the Baidu ad service can't be had here).
 */
package com.baidu.mobads.appoffers;

public interface PointsUpdateListener {
    void onPointsUpdateSuccess(int totalPoints);

    void onPointsUpdateFailed(String error);
}
