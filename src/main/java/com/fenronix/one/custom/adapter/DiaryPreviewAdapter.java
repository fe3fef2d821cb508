/*
 * Shows diary previews from the application-wide DiaryInfoList, using two row layouts chosen by
 * each item's type from that list. When the list is empty, the adapter reports a single row and
 * fills it with a hint text instead of a diary. A diary row shows the description, the relative
 * record date, a type label and up to nine pictures in a grid, loaded through Universal Image
 * Loader. updateDiaries hands new content and a uid to the shared list and leaves refreshing the
 * view to the caller.
 */
package com.fenronix.one.custom.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenronix.lib.support.utils.DateFormatter;
import com.fenronix.one.R;
import com.fenronix.one.bean.DiaryInfoList;
import com.fenronix.one.global.MyApplication;
import com.fenronix.one.helper.json.bean.JsonBeanDiaryInfo;
import com.fenronix.one.util.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DiaryPreviewAdapter extends BaseAdapter {
    // ListView 类型数量
    int viewTypeCount = 2;

    ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * This is the shared list object, so changes made to it elsewhere show up in this adapter too.
     */
    DiaryInfoList diaryList = MyApplication.getDiaryInfoList();

    public void updateDiaries(List<JsonBeanDiaryInfo> diaryInfoList, String uid) {
        diaryList.replaceContent(diaryInfoList, uid);
    }

    @Override
    public int getCount() {
        // An empty list reports one row so the hint can be shown: a size of 0 gives 1, while a
        // size of 5 gives 5.
        return diaryList.size() > 0 ? diaryList.size() : 1;
    }

    @Override
    public Object getItem(int position) {
        return diaryList.size() > 0 ? diaryList.getItem(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The hint row reports type 0 and so uses the left layout. Types must stay 0 or 1, because
        // getViewTypeCount returns 2.
        return diaryList.size() > 0 ? diaryList.getType(position) : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DiaryPreviewViewHolder holder;
        View v = convertView;
        if (convertView == null) {
            holder = new DiaryPreviewViewHolder(this);
            LayoutInflater vi = LayoutInflater.from(parent.getContext());
            // The layout is chosen only when a row is inflated. The list view hands back recycled
            // rows of the same type only, so a reused row already has the right layout.
            if (getItemViewType(position) == 0) { // left item
                v = vi.inflate(R.layout.fenronix_record_listcell, null);
            } else { // right item
                v = vi.inflate(R.layout.fenronix_record_listcell_right, null);
            }
            holder.content = (TextView) v.findViewById(R.id.record_content);
            holder.date = (TextView) v.findViewById(R.id.date);
            holder.type = (TextView) v.findViewById(R.id.record_type);
            holder.imageGrid = (GridLayout) v.findViewById(R.id.grid_image);
            v.setTag(holder);
        } else {
            holder = (DiaryPreviewViewHolder) v.getTag();
        }
        if (diaryList.size() > 0) {
            JsonBeanDiaryInfo diary = diaryList.getItem(position);
            holder.content.setText(diary.getBaseinfo().getDescription());
            holder.date.setText(DateFormatter
                    .formatRelativeDate(diary.getBaseinfo().getRecordDate()));
            // Any record type other than "RecordSex", ignoring case, gets the second label.
            if (diary.getBaseinfo().getRecordType()
                    .equalsIgnoreCase("RecordSex"))
                holder.type.setText("性事");
            else
                holder.type.setText("心事");
            List<String> images = diary.getImagelist();

            if (images == null || images.size() == 0) {
                holder.imageGrid.setVisibility(View.GONE);
            } else {
                holder.imageGrid.setVisibility(View.VISIBLE);
                int count = images.size();

                // The grid's children are cast to ImageView and must be at least as many as the
                // images. For example, 3 images show children 0 to 2, and the loop below hides
                // children 3 to 8.
                for (int i = 0; i < count; i++) {
                    ImageView image = (ImageView) holder.imageGrid.getChildAt(i);
                    image.setVisibility(View.VISIBLE);
                    if (images.get(i).startsWith("http")) {
                        imageLoader.displayImage(images.get(i), image, ImageOptions.pictureOptions());
                    } else {
                        imageLoader.displayImage("file://" + images.get(i), image, ImageOptions.pictureOptions());
                    }
                }
                // The rest of the nine slots are hidden, so a recycled row never shows pictures
                // from an earlier diary.
                for (int i = count; i < 9; i++) {
                    ImageView image = (ImageView) holder.imageGrid.getChildAt(i);
                    image.setVisibility(View.GONE);
                }
            }
        } else {
            holder.content.setText("试试记一笔，这里是您的私密空间，只有您自己才能查看.");
            holder.date.setText("今天");
            holder.type.setText("温馨提示");
            holder.imageGrid.setVisibility(View.GONE);
        }
        return v;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

}
