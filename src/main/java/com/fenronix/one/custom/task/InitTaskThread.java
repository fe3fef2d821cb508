/*
 * Each DataQueryHelper call starts only after the previous one returns, so the cached records are
 * loaded before any query begins.
 */
package com.fenronix.one.custom.task;

import com.fenronix.one.custom.DataQueryHelper;

/**
 * 后台依次加载缓存记录并查询各项数据
 */
public class InitTaskThread extends Thread {
    @Override
    public void run() {
          DataQueryHelper.loadCachedRecords();
          DataQueryHelper.queryPrivateMessages();
          DataQueryHelper.queryAttention();
          DataQueryHelper.queryPartners();
          DataQueryHelper.queryPlaces();
    }

}
