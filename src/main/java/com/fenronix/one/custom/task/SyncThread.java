/*
 * Uploads one diary to the server and records the outcome in the diary's sync flag. The
 * constructor picks the new-diary endpoint when getMethod returns 1 and the update endpoint
 * otherwise. run calls upload, which builds form fields from the diary and posts them with any
 * pending images and audio. It then sets the flag to 0 on success or 2 on failure, and saves the
 * whole shared diary list to the database.
 */
package com.fenronix.one.custom.task;

import com.google.gson.Gson;
import com.fenronix.lib.support.http.HttpUtility;
import com.fenronix.one.global.MyApplication;
import com.fenronix.one.helper.json.bean.JsonBeanBase;
import com.fenronix.one.helper.json.bean.JsonBeanDiaryInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SyncThread extends Thread {
    JsonBeanDiaryInfo diaryInfo;
    String uploadUrl;

    public SyncThread(JsonBeanDiaryInfo diaryInfo) {
        this.diaryInfo = diaryInfo;
        // Any method value other than 1, including 0 or negative values, leads to the update
        // endpoint.
        if (this.diaryInfo.getMethod() == 1) {
            uploadUrl = "https://203.0.113.10:443/api/diary/new";
        } else {
            uploadUrl = "https://203.0.113.10:443/api/diary/update";
        }
    }

    public void upload() {
        Map<String, String> params = buildParams();
        if (postDiary(params)) {
            diaryInfo.setSycFlag(0);
        } else {
            diaryInfo.setSycFlag(2);
        }
        // The save runs after the flag is set, on both success and failure, so the stored copy
        // keeps the latest outcome.
        MyApplication.getDiaryInfoList().backupToDb();
    }

    public boolean postDiary(Map<String, String> params) {
        boolean isSuccess = true;
        try {
            // Flag 1 marks an upload in progress until upload replaces it with 0 or 2.
            diaryInfo.setSycFlag(1);
            ArrayList<String> imageList = null;
            ArrayList<String> audioList = null;
            // Each list is sent only when its counter is above zero; otherwise null is passed. For
            // example, a NeedUploadImg of 0 sends no pictures even when the diary has some.
            if (diaryInfo.getNeedUploadImg() > 0)
                imageList = diaryInfo.getImagelist();
            if (diaryInfo.getNeedUploadAudio() > 0)
                audioList = diaryInfo.getAudiolist();
            String result = HttpUtility
                    .getInstance().executeUploadTask(uploadUrl, params, imageList, audioList);
            Gson p = new Gson();
            JsonBeanBase bean = p.fromJson(result, JsonBeanBase.class);
            // Any exception, including one raised here when the reply cannot give a bean, is
            // caught below and counts as failure.
            if (bean.isSuccessful()) {
                isSuccess = true; //success to sync
            } else {
                com.fenronix.one.libs.log.Logger.debug("上次日志失败");
                isSuccess = false;
            }
        } catch (Exception e) {
            com.fenronix.one.libs.log.Logger.debug("上次日志失败");
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * The uid comes from the application rather than the diary, and the score and media counts are
     * converted to strings for the form.
     */
    public Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Uid", MyApplication.getUid());
        params.put("Recordid", diaryInfo.getBaseinfo().getRecordid());
        params.put("Description", diaryInfo.getBaseinfo().getDescription());
        params.put("Who", diaryInfo.getBaseinfo().getWho());
        params.put("Place", diaryInfo.getBaseinfo().getPlace());
        params.put("Pose", diaryInfo.getBaseinfo().getPose());
        params.put("Duration", diaryInfo.getBaseinfo().getDuration());
        params.put("Score", String.valueOf(diaryInfo.getBaseinfo().getScore()));
        params.put("AudioCount",
                String.valueOf(diaryInfo.getBaseinfo().getAudioCount()));
        params.put("ImageCount",
                String.valueOf(diaryInfo.getBaseinfo().getImageCount()));
        params.put("RecordDate", diaryInfo.getBaseinfo().getRecordDate());
        params.put("UpdateTime", diaryInfo.getBaseinfo().getUpdateTime());
        params.put("RecordType", diaryInfo.getBaseinfo().getRecordType());
        return params;
    }

    @Override
    public void run() {
        upload();
    }
}
