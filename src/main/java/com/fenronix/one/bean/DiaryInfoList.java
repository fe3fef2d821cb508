/*
 * Keeps diary entries in memory and saves the whole list, as Gson JSON, to DatabaseBackup under
 * the current user's uid. Incoming entries are merged by uid plus record id, the later update time
 * winning, and the list is sorted newest first. Removing or replacing an entry also deletes its
 * image and audio files. Only backupToDb, removePartnerDiary and replaceContent are synchronized.
 */
package com.fenronix.one.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.fenronix.lib.support.database.DatabaseBackup;
import com.fenronix.one.custom.task.SyncThread;
import com.fenronix.one.global.CommonUtils;
import com.fenronix.one.global.MyApplication;
import com.fenronix.one.helper.json.bean.JsonBeanDiaryInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class DiaryInfoList {
    /**
     * getItem and getType index into this list, so a position holds only until the next sort or
     * change.
     */
    List<JsonBeanDiaryInfo> listInfo = new ArrayList<JsonBeanDiaryInfo>();

    /**
     * Sorts and writes the full backup on every call, even when the merge changed nothing.
     */
    public void addContent(JsonBeanDiaryInfo info){
        addContentNoSort(info);
        sort();
        backupToDb();
    }

    // If a matching entry exists, replace it when info is newer; otherwise append info. Returns true when the list changed.
    public boolean addContentNoSort(JsonBeanDiaryInfo info){
        boolean ret = false;
        if(info != null) {
            JsonBeanDiaryInfo bean;
            int i;
            for (i = 0; i < listInfo.size(); i++) {
                bean = listInfo.get(i);
                // Both uid and record id must match, ignoring case; the break below stops at the
                // first match.
                if (bean.getBaseinfo().getUid().equalsIgnoreCase(info.getBaseinfo().getUid())
                        && bean.getBaseinfo().getRecordid().equalsIgnoreCase(info.getBaseinfo().getRecordid())) {
                    // Example: an incoming update time of 12:00:05 beats a stored 12:00:00 on the
                    // same day and replaces it; equal times keep the stored entry.
                    SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        if (dateFormat1.parse(info.getBaseinfo().getUpdateTime())
                                .compareTo(dateFormat1.parse(bean.getBaseinfo().getUpdateTime())) > 0) {
                            ret = true;
                            listInfo.set(i, info);
                            deleteDiaryFile(bean);
                            ret = true;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
            // i reaches size only if no entry matched, because a match exits via break with i
            // still inside the list.
            if(i >= listInfo.size()) {
                // An entry stored while its upload ran comes back marked "syncing"; no upload runs
                // for it now, so it is pending again.
                if(info.getSycFlag() == JsonBeanDiaryInfo.FLAG_SYC_ING)
                    info.setSycFlag(JsonBeanDiaryInfo.FLAG_SYC_NOT_YET);
                listInfo.add(info);
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Writes the whole list, so each mutator whose change should persist must call this
     * afterwards.
     */
    synchronized public void backupToDb(){
        DatabaseBackup.saveDiary(MyApplication.getUid(), toJson());
    }

    public void clear(){
        listInfo.clear();
    }

    /**
     * Files are deleted and the backup is written even when info was not in the list; removal
     * relies on JsonBeanDiaryInfo's equals.
     */
    public void delete(JsonBeanDiaryInfo info){
        if(info != null){
            listInfo.remove(info);
            deleteDiaryFile(info);
            backupToDb();
        }
    }

    public void deleteDiaryFile(JsonBeanDiaryInfo info){
        if(info != null) {
            List<String> list = info.getImagelist();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    CommonUtils.deleteFile(list.get(i));
                }
            }
            list = info.getAudiolist();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    CommonUtils.deleteFile(list.get(i));
                }
            }
        }
    }

    public JsonBeanDiaryInfo getItem(int position){
        return listInfo.get(position);
    }

    /**
     * Returns 0 for entries of the current user, with uids compared ignoring case, and 1 for any
     * other uid.
     */
    public int getType(int position){
        int retType = 1;
        String uid = listInfo.get(position).getBaseinfo().getUid();
        if(uid.equalsIgnoreCase(MyApplication.getUid()))
            retType = 0;
        return retType;
    }

    // Removes synced entries of uid whose record id is not in list; returns true if any were removed.
    public boolean removeNotContain(List<JsonBeanDiaryInfo> list, String uid){
        // Does not call backupToDb; replaceContent persists the result.
        boolean ret = false;
        JsonBeanDiaryInfo info;
        // A null list counts as empty, which removes every synced entry of uid. Example: server
        // has A and B, local synced entries are A and C, so only C goes.
        if(list == null)
            list = new ArrayList<JsonBeanDiaryInfo>();
        Iterator<JsonBeanDiaryInfo> iterator = listInfo.iterator();
        while(iterator.hasNext()){
            info = iterator.next();
            if(info.getSycFlag() == 0 && info.getBaseinfo().getUid().equalsIgnoreCase(uid)){
                boolean contain = false;
                for(JsonBeanDiaryInfo item : list){
                    if(item.getBaseinfo().getRecordid().equalsIgnoreCase(info.getBaseinfo().getRecordid())){
                        contain = true;
                        break;
                    }
                }
                if(!contain){
                    deleteDiaryFile(info);
                    iterator.remove();
                    ret = true;
                }
            }
        }
        return ret;
    }

    /**
     * Drops every entry not owned by the current user and deletes its files; backs up only if at
     * least one was removed.
     */
    synchronized public void removePartnerDiary(){
        Iterator<JsonBeanDiaryInfo> iterator = listInfo.iterator();
        JsonBeanDiaryInfo info;
        boolean ret = false;
        while (iterator.hasNext()) {
            info = iterator.next();
            if(!info.getBaseinfo().getUid().equalsIgnoreCase(MyApplication.getUid())) {
                ret = true;
                deleteDiaryFile(info);
                iterator.remove();
            }
        }
        if(ret)
            backupToDb();
    }

    /**
     * Pruning runs before merging, so entries just merged are not pruned; sorting and the backup
     * happen once at the end, the backup only if something changed.
     */
    synchronized public void replaceContent(List<JsonBeanDiaryInfo> list, String uid){
        boolean replace = removeNotContain(list, uid);
        if(list != null){
            for(int i = 0; i < list.size(); i++){
                // The merge call sits outside the OR so it runs for every item; writing replace ||
                // addContentNoSort(...) would skip merges once replace is true.
                boolean added = addContentNoSort(list.get(i));
                replace = replace || added;
            }
            sort();
            if(replace){
                backupToDb();
            }
        }
    }

    public int size(){
        return listInfo.size();
    }

    /**
     * Orders newest first: the record date (yyyy-MM-dd) decides and the update time breaks ties.
     * Example: with equal record dates, update times 10:00:00 and 09:00:00 give compareTo 1,
     * negated to -1, so the 10:00 entry comes first.
     */
    public void sort(){
        Collections.sort(listInfo, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                int ret;
                // SimpleDateFormat is not thread-safe, so each comparison builds its own pair.
                SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                JsonBeanDiaryInfo info1 = (JsonBeanDiaryInfo)o1;
                JsonBeanDiaryInfo info2 = (JsonBeanDiaryInfo)o2;
                try {
                    Date date1 = dateFormat2.parse(info1.getBaseinfo().getRecordDate());
                    Date date2 = dateFormat2.parse(info2.getBaseinfo().getRecordDate());
                    Date date3 = dateFormat1.parse(info1.getBaseinfo().getUpdateTime());
                    Date date4 = dateFormat1.parse(info2.getBaseinfo().getUpdateTime());
                    ret = date1.compareTo(date2);
                    if(ret == 0){
                        ret = date3.compareTo(date4);
                    }
                    ret = 0 - ret;
                } catch (ParseException e) {
                    ret = 0;
                }
                return ret;
            }
        });
    }

    /**
     * Starts a fresh SyncThread for each entry whose flag is 2.
     */
    public void sycToServer(){
        for(JsonBeanDiaryInfo info : listInfo){
            if(info.getSycFlag() == 2) {
                new SyncThread(info).start();
            }
        }
    }

    public String toJson(){
        Gson gson = new Gson();
        return gson.toJson(listInfo);
    }

    /**
     * Who holds names joined by '#', and every part equal to oldName is replaced. Example: "a#b#a"
     * with oldName "a" and newName "c" becomes "c#b#c". Because split drops trailing empty parts,
     * a matched "a#b#" is rebuilt as "c#b".
     */
    public void updatePartnerName(String oldName, String newName){
        boolean changed = false;
        for(JsonBeanDiaryInfo info : listInfo){
            String who = info.getBaseinfo().getWho();
            if(!TextUtils.isEmpty(who)){
                String[] parts = who.split("#");
                boolean sycFlag = false;
                for(int i = 0; i < parts.length; i++){
                    if(parts[i].equals(oldName)){
                        parts[i] = newName;
                        sycFlag = true;
                    }
                }
                if(sycFlag){
                    who = "";
                    for(int i = 0; i < parts.length; i++){
                        if(i > 0)
                            who += "#";
                        who += parts[i];
                    }
                    info.getBaseinfo().setWho(who);
                    changed = true;
                }
            }
        }
        if(changed)
            backupToDb();
    }
}
