package com.fenronix.one.bean;

import java.util.ArrayList;
import java.util.List;

public class DirayPlaceBeanList {

	List<DiaryPlaceBean> placeList = new ArrayList<DiaryPlaceBean>();

	public DirayPlaceBeanList() {
		init();
	}

	public void addPlaceBean(PlaceBean bean) {
		String type = bean.getType();
		DiaryPlaceBean diaryPlace = null;
		for (int i = 0; i < placeList.size(); i++) {
			if (placeList.get(i).getType().equalsIgnoreCase(type)) {
				diaryPlace = placeList.get(i);
			}
		}
		if (diaryPlace == null) {
			diaryPlace = new DiaryPlaceBean();
			diaryPlace.setType(type);
			diaryPlace.setPlaceList(new ArrayList<String>());
			placeList.add(diaryPlace);
		}
		List<String> list = diaryPlace.getPlaceList();
		list.add(bean.getName());
	}

	public void addPlaceBeanList(List<PlaceBean> listPlace) {
		if (placeList != null) {
			placeList.clear();
			boolean addMyplace = false;
			for (int i = 0; i < listPlace.size(); i++) {
				addPlaceBean(listPlace.get(i));
				if (listPlace.get(i).getType().equalsIgnoreCase("\u81ea\u5b9a\u4e49")) {
					addMyplace = true;
				}
			}
			if (!addMyplace) {
				DiaryPlaceBean diaryPlace = new DiaryPlaceBean();
				diaryPlace.setType("\u81ea\u5b9a\u4e49");
				diaryPlace.setPlaceList(new ArrayList<String>());
				placeList.add(diaryPlace);
			}
		}
	}

	public List<DiaryPlaceBean> getPlaceList() {
		return placeList;
	}

	public void init() {
		placeList.clear();
		DiaryPlaceBean diaryPlace = new DiaryPlaceBean();
		diaryPlace.setType("\u81ea\u5b9a\u4e49");
		diaryPlace.setPlaceList(new ArrayList<String>());
		placeList.add(diaryPlace);
	}

	public void setPlaceList(List<DiaryPlaceBean> list) {
		placeList = list;
	}

	public int size() {
		return placeList.size();
	}
}
