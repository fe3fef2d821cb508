/*
 * Groups PlaceBean names into DiaryPlaceBean buckets by type, matching types ignoring case.
 * Construction and init leave one empty "自定义" bucket. addPlaceBeanList rebuilds every bucket from
 * scratch and appends an empty "自定义" bucket last when no input item has that type.
 */
package com.fenronix.one.bean;

import java.util.ArrayList;
import java.util.List;

public class DirayPlaceBeanList {
    List<DiaryPlaceBean> placeList;

    public DirayPlaceBeanList() {
        placeList = new ArrayList<DiaryPlaceBean>();
        init();
    }

    public void addPlaceBean(PlaceBean bean){
        String type = bean.getType();
        DiaryPlaceBean diaryPlaceBean = null;
        // There is no break, so if two buckets share a type the last one wins; names are appended
        // without removing duplicates.
        for(int i = 0; i < placeList.size(); i++){
            if(placeList.get(i).getType().equalsIgnoreCase(type))
                diaryPlaceBean = placeList.get(i);
        }
        if(diaryPlaceBean == null){
            diaryPlaceBean = new DiaryPlaceBean();
            diaryPlaceBean.setType(type);
            diaryPlaceBean.setPlaceList(new ArrayList<String>());
            placeList.add(diaryPlaceBean);
        }
        // The name is added as returned, with no check.
        diaryPlaceBean.getPlaceList().add(bean.getName());
    }

    public void addPlaceBeanList(List<PlaceBean> list){
        // Guards against setPlaceList(null); clear() also drops the bucket init made. Example:
        // input types X and Y give buckets X, Y, then an empty "自定义".
        if(placeList != null) {
            placeList.clear();
            boolean flag = false;
            for(int i = 0; i < list.size(); i++) {
                addPlaceBean(list.get(i));
                if(list.get(i).getType().equalsIgnoreCase("自定义"))
                    flag = true;
            }
            if(!flag){
                DiaryPlaceBean diaryPlaceBean = new DiaryPlaceBean();
                diaryPlaceBean.setType("自定义");
                diaryPlaceBean.setPlaceList(new ArrayList<String>());
                placeList.add(diaryPlaceBean);
            }
        }
    }

    public List<DiaryPlaceBean> getPlaceList() {
        return placeList;
    }

    //初始化
    public void init(){
        placeList.clear();
        DiaryPlaceBean diaryPlaceBean = new DiaryPlaceBean();
        diaryPlaceBean.setType("自定义");
        diaryPlaceBean.setPlaceList(new ArrayList<String>());
        placeList.add(diaryPlaceBean);
    }

    public void setPlaceList(List<DiaryPlaceBean> placeList) {
        this.placeList = placeList;
    }

    public int size(){
        return placeList.size();
    }
}
