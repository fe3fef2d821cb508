/*
 * Feeds a list view with attention messages from the application-wide list returned by
 * MyApplication.getAttentionList, one row per entry. getView inflates a row once, caches its child
 * views in an AttentionViewHolder stored as the row's tag, and rebinds those views for whichever
 * message the position points to. Each row shows sender or recipient, time, text and a coloured
 * status. Its reject and accept buttons get AttentionMsgClickListener objects that carry this
 * adapter, an action code and the row position. The handler given to the constructor is kept in a
 * package-visible field.
 */
package com.fenronix.one.custom.adapter;

import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenronix.one.R;
import com.fenronix.one.bean.AttentionBean;
import com.fenronix.one.global.MyApplication;

import java.util.List;

public class AttentionMsgAdaper extends BaseAdapter {

    /**
     * The list reference is taken once, when the adapter is built, so the adapter sees later
     * changes to that same list object but not a list that replaces it.
     */
    private List<AttentionBean> attentionList = MyApplication.getAttentionList();
    Handler handler;
    public AttentionMsgAdaper(Handler handler) {
        super();
        this.handler = handler;
    }


    @Override
    public int getCount() {
        return attentionList.size();
    }

    @Override
    public Object getItem(int position) {
        return attentionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AttentionViewHolder holder;
        View v = convertView;
        // Only a fresh row is inflated and searched for its views; a recycled convertView already
        // carries its holder in its tag from an earlier call.
        if (convertView == null) {
            holder = new AttentionViewHolder();
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            v = inflater.inflate(R.layout.fenronix_listcell_attention_msg, null);
            holder.content = (TextView) v.findViewById(R.id.content);
            holder.time = (TextView) v.findViewById(R.id.time);
            holder.avatar = (ImageView) v.findViewById(R.id.avatar);
            holder.status = (TextView) v.findViewById(R.id.status);
            holder.name = (TextView) v.findViewById(R.id.name);
            holder.reject = (Button) v.findViewById(R.id.reject);
            holder.accept = (Button) v.findViewById(R.id.accept);
            holder.actionLayout = (RelativeLayout)v.findViewById(R.id.layout_action);
            v.setTag(holder);
        } else {
            holder = (AttentionViewHolder) v.getTag();
        }
        AttentionBean message = attentionList.get(position);
        int red = Color.rgb(255, 0, 0);
        int green = Color.rgb(0, 255, 0);
        int grey = Color.rgb(128, 128, 128);
        holder.name.setText("来自:" + message.getFromFenronixId());
        holder.time.setText(message.getTime());
        holder.content.setText(message.getMessage());
        // Buttons are hidden and the status is cleared to grey before the message is applied, so a
        // recycled row never keeps the state of the message it showed before.
        holder.actionLayout.setVisibility(View.GONE);
        holder.status.setText("");
        holder.status.setTextColor(grey);
        // A sender id equal to the signed-in user's id, ignoring case, marks an outgoing message,
        // so the name line is rewritten to show the recipient and the "me" icon is used.
        if (message.getFromFenronixId().equalsIgnoreCase(MyApplication.getUserInfo().getFenronixId())){
            holder.avatar.setImageResource(R.drawable.icon_button_me);
            holder.name.setText("发往:" + message.getToFenronixId());
        }
        else {
            holder.avatar.setImageResource(R.drawable.icon_systemhead_female_00);
        }
        // A "request" sent by the user shows a red pending label, and a request from someone else
        // shows the accept and reject buttons instead. "accepted" is green, and any other status,
        // unknown values included, gets the grey rejected label.
        if (message.getStatus().equalsIgnoreCase("request")) {
            if (message.getFromFenronixId().equalsIgnoreCase(MyApplication.getUserInfo().getFenronixId())){
                holder.actionLayout.setVisibility(View.GONE);
                holder.status.setText("待验证");
                holder.status.setTextColor(red);
            }
            else {
                holder.actionLayout.setVisibility(View.VISIBLE);
                holder.status.setText("");
                holder.status.setTextColor(grey);
            }
        } else if (message.getStatus().equalsIgnoreCase("accepted")) {
            holder.status.setText("已接受");
            holder.status.setTextColor(green);
        } else {
            holder.status.setText("已拒绝");
            holder.status.setTextColor(grey);
        }
        // New listeners are made on every bind, with action 1 for reject and 2 for accept, so a
        // recycled button always reports the position it shows now.
        AttentionMsgClickListener rejectListener = new AttentionMsgClickListener(this, 1, position);
        holder.reject.setOnClickListener(rejectListener);
        AttentionMsgClickListener acceptListener = new AttentionMsgClickListener(this, 2, position);
        holder.accept.setOnClickListener(acceptListener);

        return v;
    }
}
