package com.fenronix.one.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.fenronix.lib.support.database.DatabaseBackup;
import com.fenronix.one.custom.sync.SyncThread;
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

	List<JsonBeanDiaryInfo> listInfo = new ArrayList<JsonBeanDiaryInfo>();

	public void addContent(JsonBeanDiaryInfo info) {
		addContentNoSort(info);
		sort();
		backupToDb();
	}

	public boolean addContentNoSort(JsonBeanDiaryInfo info) {
		boolean change = false;
		if (info != null) {
			int i = 0;
			for (i = 0; i < listInfo.size(); i++) {
				JsonBeanDiaryInfo bean = listInfo.get(i);
				if (bean.getBaseinfo().getUid()
						.equalsIgnoreCase(info.getBaseinfo().getUid())
						&& bean.getBaseinfo().getRecordid()
								.equalsIgnoreCase(info.getBaseinfo().getRecordid())) {
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					try {
						if (sdf.parse(info.getBaseinfo().getUpdateTime()).compareTo(
								sdf.parse(bean.getBaseinfo().getUpdateTime())) > 0) {
							change = true;
							listInfo.set(i, info);
							deleteDiaryFile(bean);
							change = true;
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
					break;
				}
			}
			if (i >= listInfo.size()) {
				// 没找到
				listInfo.add(info);
				change = true;
			}
		}
		return change;
	}

	synchronized public void backupToDb() {
		DatabaseBackup.backup(MyApplication.getCurrentUid(), this.toJson());
	}

	public void clear() {
		listInfo.clear();
	}

	public void delete(JsonBeanDiaryInfo diary) {
		if (diary != null) {
			listInfo.remove(diary);
			deleteDiaryFile(diary);
			backupToDb();
		}
	}

	public void deleteDiaryFile(JsonBeanDiaryInfo info) {
		if (info != null) {
			List<String> filelist = info.getImagelist();
			if (filelist != null && filelist.size() > 0) {
				for (int i = 0; i < filelist.size(); i++) {
					CommonUtils.deleteFile(filelist.get(i));
				}
			}

			filelist = info.getAudiolist();
			if (filelist != null && filelist.size() > 0) {
				for (int i = 0; i < filelist.size(); i++) {
					CommonUtils.deleteFile(filelist.get(i));
				}
			}
		}
	}

	public JsonBeanDiaryInfo getItem(int i) {
		return listInfo.get(i);
	}

	public int getType(int position) {
		JsonBeanDiaryInfo info = listInfo.get(position);
		if (info.getBaseinfo().getUid().equalsIgnoreCase(MyApplication.getCurrentUid())) {
			return 0;
		} else {
			return 1;
		}
	}

	/*
	 * 删除已同步但不在列表中的数据
	 */
	public boolean removeNotContain(List<JsonBeanDiaryInfo> list, String uid) {
		if (list == null) {
			list = new ArrayList<JsonBeanDiaryInfo>();
		}
		Iterator<JsonBeanDiaryInfo> iterator = listInfo.iterator();
		boolean change = false;
		while (iterator.hasNext()) {
			JsonBeanDiaryInfo info = iterator.next();
			if (info.getSycFlag() == 0 && info.getBaseinfo().getUid().equalsIgnoreCase(uid)) {
				boolean find = false;
				for (JsonBeanDiaryInfo i : list) {
					if (i.getBaseinfo().getRecordid()
							.equalsIgnoreCase(info.getBaseinfo().getRecordid())) {
						find = true;
						break;
					}
				}
				if (!find) {
					deleteDiaryFile(info);
					iterator.remove();
					change = true;
				}
			}
		}
		return change;
	}

	synchronized public void removePartnerDiary() {
		boolean change = false;
		Iterator<JsonBeanDiaryInfo> iterator = listInfo.iterator();
		while (iterator.hasNext()) {
			JsonBeanDiaryInfo info = iterator.next();
			if (!info.getBaseinfo().getUid().equalsIgnoreCase(MyApplication.getCurrentUid())) {
				change = true;
				deleteDiaryFile(info);
				iterator.remove();
			}
		}
		if (change) {
			backupToDb();
		}
	}

	/*
	 * 同步数据后，重新定义数据列表
	 */
	synchronized public void replaceContent(List<JsonBeanDiaryInfo> list, String uid) {
		boolean change = removeNotContain(list, uid);
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				boolean added = addContentNoSort(list.get(i));
				change = change || added;
			}
			sort();
			if (change) {
				backupToDb();
			}
		}
	}

	public int size() {
		return listInfo.size();
	}

	public void sort() {
		Collections.sort(listInfo, new Comparator<Object>() {

			@Override
			public int compare(Object object1, Object object2) {
				int compare = 0;
				SimpleDateFormat sdf_account = new SimpleDateFormat("yyyy-MM-dd");
				SimpleDateFormat sdf_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					Date accountDate1 = sdf_account.parse(
							((JsonBeanDiaryInfo) object1).getBaseinfo().getRecordDate());
					Date accountDate2 = sdf_account.parse(
							((JsonBeanDiaryInfo) object2).getBaseinfo().getRecordDate());
					Date timeDate1 = sdf_time.parse(
							((JsonBeanDiaryInfo) object1).getBaseinfo().getUpdateTime());
					Date timeDate2 = sdf_time.parse(
							((JsonBeanDiaryInfo) object2).getBaseinfo().getUpdateTime());
					compare = accountDate1.compareTo(accountDate2);
					if (compare == 0) {
						compare = timeDate1.compareTo(timeDate2);
					}
				} catch (ParseException e) {
					return 0;
				}
				return 0 - compare;
			}
		});
	}

	public void sycToServer() {
		Iterator<JsonBeanDiaryInfo> iterator = listInfo.iterator();
		while (iterator.hasNext()) {
			JsonBeanDiaryInfo info = iterator.next();
			if (info.getSycFlag() == 2) {
				SyncThread sycThread = new SyncThread(info);
				sycThread.start();
			}
		}
	}

	public String toJson() {
		Gson gson = new Gson();
		String json = gson.toJson(listInfo);
		return json;
	}

	public void updatePartnerName(String oldname, String newname) {
		for (JsonBeanDiaryInfo info : listInfo) {
			String who = info.getBaseinfo().getWho();
			if (!TextUtils.isEmpty(who)) {
				String[] array = who.split("#");
				boolean change = false;
				for (int i = 0; i < array.length; i++) {
					if (array[i].equals(oldname)) {
						array[i] = newname;
						change = true;
					}
				}
				if (change) {
					String newstring = "";
					for (int i = 0; i < array.length; i++) {
						newstring += array[i];
					}
					info.getBaseinfo().setWho(newstring);
				}
			}
		}
	}
}
