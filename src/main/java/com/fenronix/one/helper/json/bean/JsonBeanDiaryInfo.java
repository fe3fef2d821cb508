/*
 * Describes one diary entry for syncing: its base info, its image and audio string lists, whether
 * each kind of media needs uploading, whether the entry is new or updated, and its sync state.
 */
package com.fenronix.one.helper.json.bean;

import com.fenronix.one.bean.DiaryBaseInfoBean;

import java.util.ArrayList;

public class JsonBeanDiaryInfo {
	//单个日记基本信息
	/** 日记的基本信息 */
	DiaryBaseInfoBean baseinfo;

	ArrayList<String> imagelist;

	ArrayList<String> audiolist;

	// 标记同步状态
	/** 尚未同步完成 */
	public static final int FLAG_SYC_NOT_YET = 2;

	/** 同步完成 */
	public static final int FLAG_SYC_FINISH = 0;

	/** 同步中 */
	public static final int FLAG_SYC_ING = 1;

	// 标记是上传新日记还是更新日记
	public static final int METHOD_NEW = 1;

	public static final int METHOD_UPDATE = 2;

	/** 这条日记是否需要上传图片 */
	int needUploadImg;

	/** 这条日记是否需要上传音频 */
	int needUploadAudio;

	/**
	 * Returns 0 until setMethod is called, and 0 equals neither METHOD_NEW nor METHOD_UPDATE.
	 */
	public int getMethod() {
		return method;
	}

	public void setMethod(int method) {
		this.method = method;
	}

	/** 标记这条日记作了什么事(更新日记还是新建日记) */
	int method;

	/**
	 * Defaults to FLAG_SYC_FINISH (0), so a new object counts as fully synced until setSycFlag
	 * gives it FLAG_SYC_ING (1) or FLAG_SYC_NOT_YET (2).
	 */
	int sycFlag = FLAG_SYC_FINISH;

	public int getSycFlag() {
		return sycFlag;
	}

	public void setSycFlag(int sycFlag) {
		this.sycFlag = sycFlag;
	}

	public DiaryBaseInfoBean getBaseinfo() {
		return baseinfo;
	}

	public ArrayList<String> getImagelist() {
		return imagelist;
	}

	public void setBaseinfo(DiaryBaseInfoBean baseinfo) {
		this.baseinfo = baseinfo;
	}

	public void setImagelist(ArrayList<String> imagelist) {
		this.imagelist = imagelist;
	}

	public int getNeedUploadImg() {
		return needUploadImg;
	}

	public void setNeedUploadImg(int needUploadImg) {
		this.needUploadImg = needUploadImg;
	}


	public int getNeedUploadAudio() {
		return needUploadAudio;
	}

	public void setNeedUploadAudio(int needUploadAudio) {
		this.needUploadAudio = needUploadAudio;
	}

	public ArrayList<String> getAudiolist() {
		return audiolist;
	}

	public void setAudiolist(ArrayList<String> audiolist) {
		this.audiolist = audiolist;
	}


}
