/*
 * Shows a contact's individual call records as list rows, one ContactDetail per row, read from the
 * Vector the caller hands in. getView reuses rows through a CallDetailItemHolder kept in the view
 * tag. It fills in the direction icon, duration, call-kind badge, date and time, and attaches a
 * CallDetailClickListener that dials again when the row is tapped. The Vector is shared with the
 * caller: setItems, clearItems and release empty it in place.
 */
package com.quararex.tt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.dataprovider.ContactDetail;
import com.quararex.tt.util.TimeFormatter;

import java.util.Vector;

/**
 * 呼叫列表之详情里对应的适配器类
 */
public class CallDetailAdapter extends BaseAdapter{

    /**
     * 再利用上的'关键'鸟
     */
    private LayoutInflater inflater;
    /**
     * 上下文鸟
     */
    Context context;
    /**
     * 所容纳的通话记录类表鸟
     */
    private Vector items;
    /**
     * 构造器
     * @param context 上下文对象
     * @param items   通话记录列表
     * @param flag  
     */
    public CallDetailAdapter(Context context, Vector items, int flag) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }
    
    /**
     * 根据通话方向设置类型图标
     * @param holder 列表元素的view持有对象
     * @param direction 通话的方向
     */
    private void setTypeIcon(CallDetailItemHolder holder, int direction) {
        // The record's direction code picks the icon: 1 incoming, 2 outgoing, any other value the
        // missed icon.
        switch (direction) {
        case 1:
            holder.typeIcon.setImageResource(R.drawable.ic_calllog_in);
            break;
        case 2:
            holder.typeIcon.setImageResource(R.drawable.ic_calllog_out);
            break;
        default:
            holder.typeIcon.setImageResource(R.drawable.ic_calllog_missed);
            break;
        }
    }
    /**
     * 清除数据并释放资源
     */
    public void release() {
        // Empties the shared vector first, then drops the references; getCount then returns 0.
        // After this the context and inflater are null, so the adapter must not be asked for views
        // again.
        clearItems();
        context = null;
        inflater = null;
    }
    /**
     * 设置通话记录元素
     * @param items
     */
    public void setItems(Vector items) {
        // The old vector is cleared in place, so the caller's copy empties too. The vector already
        // held is kept as it is.
        if(this.items != null && this.items != items){
           this.items.clear();
           this.items = null;
        }
        this.items = items;
    }
    /**
     * 清空通话记录
     */
    public void clearItems(){
        // Clearing in place also empties the caller's vector, since the constructor and setItems
        // store the caller's object itself.
        if(items != null){
            items.clear();
            items = null;
         }
    }

    @Override
    public int getCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return (items == null) ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * 获取指定position位置上的view以及其背后数据Detail的渲染
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CallDetailItemHolder holder;
        View view;
        // A recycled row already carries its holder in the tag, so the findViewById lookups below
        // run only for newly inflated rows.
        if (convertView != null) {
            view = convertView;
            holder = (CallDetailItemHolder) view.getTag();
        } else {
            view = inflater.inflate(R.layout.calldetail_list_item, null);
            holder = new CallDetailItemHolder(this);
            holder.wholeView = view.findViewById(R.id.calllog_list_item_whole);
            holder.dateView = (TextView) view.findViewById(R.id.textview_calllog_date);
            holder.timeView = (TextView) view.findViewById(R.id.textview_calllog_time);
            holder.durationView = (TextView) view.findViewById(R.id.textview_calllog_duration);
            holder.tongtongIcon = (ImageView) view.findViewById(R.id.imageview_calllog_tongtong);
            holder.typeIcon = (ImageView) view.findViewById(R.id.imageview_calllog_type);
            view.setTag(holder);
        }
        // The record is read straight from the vector, so position must be below getCount().
        ContactDetail cd = (ContactDetail) items.get(position);
        setTypeIcon(holder, cd.accountType);
        // The record's version field is formatted as the call duration; accountType 3, the value
        // that also selects the missed icon, wraps it in the missed-call text.
        String sduration =  TimeFormatter.formatDuration(context, cd.version);
        if(cd.accountType == 3){
        	holder.durationView.setText(context.getString(R.string.calldetail_sys_missed_call_duration, sduration));
        }
        else{
        	holder.durationView.setText(sduration);
        }
        // syncStatus 2 and 3 each show their own call-kind badge; any other value hides it, so a
        // recycled row keeps no stale badge.
        if(cd.syncStatus==2){
            holder.tongtongIcon.setVisibility(View.VISIBLE);
            holder.tongtongIcon.setImageResource(R.drawable.ic_ttcall);
        }else if(cd.syncStatus==3){
            holder.tongtongIcon.setVisibility(View.VISIBLE);
            holder.tongtongIcon.setImageResource(R.drawable.ic_voipcall);
        }else{
            holder.tongtongIcon.setVisibility(View.GONE);
        }
        holder.dateView.setText(TimeFormatter.formatDate(context, cd.getModifiedTime()));
        holder.timeView.setText(TimeFormatter.formatTime(cd.getModifiedTime()));
        // A fresh listener per bind captures the current position, so a reused row dials the
        // record it now shows, not the one it showed before.
        holder.wholeView.setOnClickListener(new CallDetailClickListener(this, position, holder));
        holder.wholeView.setOnLongClickListener(new CallDetailLongClickListener(this));

        return view;
    }
    
}
