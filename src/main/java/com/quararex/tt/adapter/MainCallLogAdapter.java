package com.quararex.tt.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.baseui.ContactPhotoLoader;
import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.dataprovider.CallUtil;
import com.quararex.tt.dataprovider.ContactDetail;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.tp.TPPackageUtil;
import com.quararex.tt.ui.MainCalllogActivity;
import com.quararex.tt.ui.MultiCalllog;
import com.quararex.tt.util.AppPreferences;
import com.quararex.tt.util.CallDialogs;
import com.quararex.tt.util.ListStyles;
import com.quararex.tt.util.MessageSender;
import com.quararex.tt.util.SystemUtils;
import com.quararex.tt.util.TimeFormatter;
import com.quararex.tt.voip.VoipApi;

import java.util.Date;
import java.util.Vector;

//通过实现OnClickListener接口，将拨出电话的click事件触发逻辑内聚于Adapter内部
public class MainCallLogAdapter extends BaseAdapter implements
        View.OnClickListener {
   
    /**
     * 加载器
     */
    private LayoutInflater inflater;
    /**
     * 上下文
     */
    Context context;
    /**
     * 所容纳的每一个通话记录
     */
    protected Vector records;
    /**
     * 所点击或选择的通话记录选项的position
     * 
     * 初始时为-1，表示未被选中
     */
    private int selectedPosition;
    /**
     * The user's own number, read once in the constructor; launchDetail compares record numbers
     * against it.
     */
    private String myNumber = "";
    /**
     * 构造器
     * @param loader 图片加载器
     * @param context 上下文
     * @param records 通话记录
     * @param mode  保留参数
     */
    public MainCallLogAdapter(ContactPhotoLoader loader, Context context,
            Vector records, int mode) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.records = records;
        myNumber = AppPreferences.getInstance().getOwnNumber(this.context);
        // -1 means no row is selected; onClick ignores button clicks until selectedPosition is 0
        // or more.
        selectedPosition = -1;
    }

    /**
     * 设置距离右边的宽度
     * @param view 指定的view容器
     * @param width 指定属性值
     */
    private void setRightMargin(TextView view,int width){
      // The view must sit in a RelativeLayout, or the cast fails; only the right margin is kept,
      // and left, top and bottom become 0.
      RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) view.getLayoutParams();
      p.setMargins(0, 0, width, 0);
      view.setLayoutParams(p);
    }
    
    /**
     * 打开详情
     * @param cd 选定的cd
     */
    void launchDetail(ContactDetail cd) {
        // Opens MultiCalllog with the group id and a title made of the name and the priority
        // between the two bracket strings; for example name "Ann" and priority 3 give "Ann" +
        // beforeNumber + "3" + afterNumber.
        Intent intent = new Intent();
        intent.setClass(context,MultiCalllog.class);
        String sortKey = cd.getSortKey();
        String strName = sortKey;
        // The own number takes precedence over the sort key; a null sort key falls back to the
        // display names DataCenter finds for the number.
        if ((myNumber != null) && myNumber.equals(cd.getNumber())) {
            strName = context.getResources().getString(R.string.calllog_me);
        } else if (sortKey == null) {
            strName = DataCenter.getDisplayNames(context,
                    cd.getNumber());
        }
        String strPriority = strName + context.getResources().getString(R.string.calllog_list_beforeNumber)
                + cd.getPriority() + context.getResources().getString(R.string.calllog_list_afterNumber);
        intent.putExtra("CONTACT_NAME", strPriority); 
        intent.putExtra("CALL_ID", cd.getGroupId());
        context.startActivity(intent);
    }

    /**
     * 根据记录设置通话次数
     * @param cd
     * @param callcountView
     */
    private void setCallCount(ContactDetail cd, TextView callcountView){
        String number = cd.getNumber();
        int callcount = 0;
        int contactId = 0;
        // A number that belongs to a contact is counted across that contact; otherwise it is
        // counted by the number alone, and a null number leaves the count at 0.
        contactId = DataCenter.getContactIdByTelephone(number);
        if(contactId != 0){
            callcount = DataCenter.getCallCountByContactId(contactId);
        }else if( number != null){
            callcount = DataCenter.getCallCountByTelephone(number);
        }
        // A count of 4 shows as "(4)"; a count of 0 hides the view.
        if(callcount>0){
            callcountView.setText("(" + callcount + ")");
            callcountView.setVisibility(View.VISIBLE);
        }else{
            callcountView.setVisibility(View.GONE);
        }
    }
    
    /**
     * 清空记录并释放资源
     */
    private void clearRecords() {
        // Clears the vector in place, which also empties it for whoever else holds it, then drops
        // the reference.
        if (records != null) {
            records.clear();
            records = null;
        }
    }

    /**
     * 获取当前通话的呼叫方式
     * @param telephone 联系人号码
     * @return
     */
    protected int getCallIcon(String telephone){
        // The default is the plain call icon, and a TP package always gets the voip icon. For a
        // number whose friend index is 1, the free-call icon is used when the call-over-wifi
        // preference is off. When that preference is on, it is used only if the network type is 3
        // or 0 and the friend sort index is 1 or 0.
        int callIcon = R.drawable.ic_main_call;
        if(TPPackageUtil.isTpPackage()){   
            callIcon = R.drawable.calllog_tool_voip;
        }
        else if (DataCenter.getFriendIndexByTelephone(telephone) == 1) {
            if(AppPreferences.getInstance().isCallWifi()){
                int netType = NetWorkUtil.getNetWorkAliveType();
                if(netType==3 || netType==0){
                    long id = DataUtil.phoneNumberToLong(telephone);
                    int index = DataCenter.getFriendSortIndex(id);
                    if(index==1 || index ==0){
                        callIcon = R.drawable.ic_main_freecall;
                    }
                }
            }else{
                callIcon=  R.drawable.ic_main_freecall;
            }
        }
        return callIcon;
    }
    /**
     * 获取记录中指定位置的元素
     * @param pos 位置
     * @return ContactDetail
     */
    public ContactDetail getRecord(int pos) {
        // Returns null when there are no records or pos is past the end; pos must be 0 or more.
        return records != null && pos < records.size() ? (ContactDetail) records.get(pos) : null;
    }
    
    /**
     * 释放资源
     */
    public void release() {
        // After release the context and inflater are null, so the adapter must not be bound or
        // clicked again.
        clearRecords();
        context = null;
        inflater = null;
    }
    /**
     * 绑定单条记录至view
     * @param pos 记录在记录列表中的位置
     * @param holder
     */
    void bindView(int pos, CalllogItemHolder holder) {
        //set item font size
        holder.timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ListStyles.getAdjustedTitleDimension(R.dimen.list_left_title_textsize));
        // Text sizes are reapplied on every bind, so a recycled row picks up the current adjusted
        // dimensions.
        holder.numberView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ListStyles.getAdjustedTitleDimension(R.dimen.list_left_title_textsize));
        holder.addressView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ListStyles.getAdjustedTitleDimension(R.dimen.list_left_sub_title_textsize));
        holder.statusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ListStyles.getAdjustedTitleDimension(R.dimen.list_left_sub_title_textsize));
        holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ListStyles.getAdjustedTitleDimension(R.dimen.list_left_sub_title_textsize));
        holder.durationView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ListStyles.getAdjustedTitleDimension(R.dimen.list_left_sub_title_textsize));
        
        // By default the number goes in the address view with a 5-pixel right margin; later
        // branches hide that view when the number itself becomes the title.
        ContactDetail cd = (ContactDetail) records.get(pos);
        holder.addressView.setVisibility(View.VISIBLE);
        holder.addressView.setText(cd.getNumber());
        setRightMargin(holder.addressView,5);
        
        // The record's row id is the key for the name lookup; a null or empty name falls back to
        // the number.
        String name = DataCenter.getNameByTelephone(Long.valueOf(cd.getRowId()));
        if(name == null || ((name!=null)&&name.equals(""))){
            name = cd.getNumber();
            // Numbers shorter than 3 characters show as unknown, and that text is written back
            // into cd.sortKey, the record's name.
            if(name!=null&&name.length()<3){
              name = context.getResources().getString(R.string.calllog_list_unknownnumber);
              cd.sortKey = name;
            }
            else{
            // set address view invisible
            holder.addressView.setVisibility(View.GONE);
            // The address view is set to "0" and loses its margin, since the number already shows
            // as the title.
            holder.addressView.setText("0");
            setRightMargin(holder.addressView,0);
            }
        }
        SystemUtils.postViewUpdate(holder.photoView, 2, 5, 2, 2);

        int priority = cd.getPriority();
        // For syncStatus 2 with a priority above 2, the title gets the priority in the bracket
        // strings; for example "Ann" and 5 give "Ann" + beforeNumber + "5" + afterNumber. This
        // branch sets no call icon and never wires the action buttons, even for the selected row.
        if(cd.getSyncStatus()==2 && priority > 2){
            holder.addressView.setVisibility(View.GONE);
            holder.addressView.setText("0");
            setRightMargin(holder.addressView,0);
            name = name + context.getResources().getString(R.string.calllog_list_beforeNumber)
                    + priority + context.getResources().getString(R.string.calllog_list_afterNumber);
            holder.contentLayout.setBackgroundResource(R.drawable.list_item_bg_selector);
            holder.actionLayout.setBackgroundResource(R.drawable.list_item_bg_selector);
            
        }else{     
            // Contact index 0 resets both backgrounds to the plain selector; other indexes keep
            // whatever background the row already has.
            if(DataCenter.getContactIndex(Long.valueOf(cd.getRowId()))==0){
                holder.contentLayout.setBackgroundResource(R.drawable.list_item_bg_selector);
                holder.actionLayout.setBackgroundResource(R.drawable.list_item_bg_selector);
            }
            
            holder.photoView.setImageResource(getCallIcon(cd.getNumber()));
            
            int callIcon;
            // Friend index 1 or 2 sets callIcon to 1, which later decides whether callButton is
            // shown.
            switch (DataCenter.getFriendIndexById(Long.valueOf(cd.getRowId()))){
            case 1:
                callIcon = 1;
                break;
            case 2:
                callIcon = 1;
                break;
            default:
                callIcon = 0;
                break;
            }
            // Only the selected row with priority 2 or less gets the calllog selector background
            // and live buttons. ttCallButton and smsButton are always wired, callButton only when
            // callIcon is 1, and voipButton only while VoipApi reports voip open. Hidden buttons
            // get a null listener.
            if(pos == selectedPosition && priority <=2){
                holder.contentLayout.setBackgroundResource(R.drawable.list_item_bg_calllog_selector);
                holder.actionLayout.setBackgroundResource(R.drawable.list_item_bg_calllog_selector);
                holder.ttCallButton.setOnClickListener(this);
                holder.smsButton.setOnClickListener(this);
                int padding = context.getResources().getDimensionPixelSize(R.dimen.calllog_tool_padding);
                if(callIcon != 0){
                    holder.callButton.setVisibility(View.VISIBLE);
                    holder.callButton.setOnClickListener(this);
                    if(VoipApi.isVoipOpen()){
                        holder.voipButton.setVisibility(View.VISIBLE);
                        holder.voipButton.setOnClickListener(this);
                        holder.callButton.setPadding(padding, padding, padding, padding);
                    }else{
                        holder.voipButton.setVisibility(View.GONE);
                        holder.voipButton.setOnClickListener(null);
                        holder.callButton.setPadding(padding, padding, padding, padding);
                    }
                }else{
                    holder.callButton.setVisibility(View.GONE);
                    holder.callButton.setOnClickListener(null);
                    if(VoipApi.isVoipOpen()){
                        holder.voipButton.setVisibility(View.VISIBLE);
                        holder.voipButton.setOnClickListener(this);
                        holder.smsButton.setPadding(padding, padding, padding, padding);
                    }else{
                        holder.voipButton.setVisibility(View.GONE);
                        holder.voipButton.setOnClickListener(null);
                        holder.smsButton.setPadding(padding, padding, padding, padding);
                    }
                }
            }
        }
        // timeView carries the name in the default colour; the missed-call branch below switches
        // it to a second colour.
        holder.timeView.setText(name);
        holder.timeView.setTextColor(0xFF2F3B44);
        
        // durationView shows the call count, not a duration.
        setCallCount(cd,holder.durationView);
        
            // numberView is always hidden; nameView, found by the date id, shows the remark or the
            // nickname.
            holder.numberView.setVisibility(View.GONE);
            long today = new Date().getTime();
            // daysBetween of 0 means the call was today: today's calls show the remark, older ones
            // the nickname.
            if (TimeFormatter.daysBetween(cd.modifiedTime, today) == 0){
                holder.nameView.setText(cd.getRemark());
            }else{
                holder.nameView.setText(cd.getNickname());
            }
        //set status icon here
        if(cd.getAccountType() == 1){
            // accountType 1 shows the incoming icon, 2 the outgoing icon, and anything else the
            // missed icon.
            holder.iconView.setImageResource(R.drawable.ic_calllog_in);
        }else if(cd.getAccountType() == 2){
              holder.iconView.setImageResource(R.drawable.ic_calllog_out);
        }else{
            holder.iconView.setImageResource(R.drawable.ic_calllog_missed);
            holder.timeView.setTextColor(0xFFB91900);
        }
        
        // syncStatus 2 and 3 show their own call-kind badge; other values hide it.
        if (cd.getSyncStatus() == 2) {
            holder.callTypeView.setVisibility(View.VISIBLE);
            holder.callTypeView.setImageResource(R.drawable.ic_ttcall);
        } else if (cd.getSyncStatus() == 3) {
            holder.callTypeView.setVisibility(View.VISIBLE);
            holder.callTypeView.setImageResource(R.drawable.ic_voipcall);
        }else{
            holder.callTypeView.setVisibility(View.GONE);
        }
        
        String label = cd.getLabel();
        // Spaces are stripped from the label; without a label the view turns INVISIBLE, keeping
        // its space, with no right margin.
        if(label!=null){
            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusView.setText(label.replace(" ", ""));
            
            setRightMargin(holder.statusView,5);
        }else{
            holder.statusView.setVisibility(View.INVISIBLE); 
            holder.statusView.setText(""); 
            setRightMargin(holder.statusView,0);
        }
        // New listeners are made on each bind and capture pos, so a recycled row acts on its
        // current record.
        holder.contentLayout.setOnTouchListener(new CallLogTouchListener(this,holder));
        holder.contentLayout.setOnClickListener(new CalllogDetailClickListener(this,pos));
        holder.actionLayout.setOnClickListener(new CalllogCallClickListener(this,pos));
    }

    /**
     * 设置记录的内容并渲染列表
     * @param records
     */
    public void setRecords(Vector records) {
        // The old vector is cleared in place before the new one is stored, so passing the vector
        // already held leaves the adapter with an empty list.
        if (this.records != null) {
            clearRecords();
        }
        this.records = records;
    }
     
    /**
     * 清除当前的点击记录
     */
    public void clearSelection(){
        // Resets the selection without a redraw; the rows keep their selected styling until they
        // are next bound.
        selectedPosition = -1;
    }
    
    /**
     * 清除当前的点击记录并渲染列表
     */
    public void clearSelectionAndNotify() {
        // notifyDataSetChanged makes the list rebind its rows, removing the selected background
        // and button wiring.
        selectedPosition = -1;
        notifyDataSetChanged();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int getCount() {
        return records == null ? 0 : records.size();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Object getItem(int pos) {
        // Vector.get throws for an index out of range; getRecord is the bounds-checked lookup.
        return records == null ? null : records.get(pos);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public long getItemId(int pos) {
        return pos;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        CalllogItemHolder holder;
        View view;

        // A recycled row already has its holder in the tag; only new rows are inflated and have
        // their children looked up.
        if (convertView != null) {
            view = convertView;
            holder = (CalllogItemHolder) view.getTag();
        } else {
            view = inflater.inflate(R.layout.calllog_list_item, null);
            holder = new CalllogItemHolder(this);
            holder.photoView = (ImageView) view.findViewById(R.id.imageview_calllog_quick);
            holder.timeView = (TextView) view.findViewById(R.id.textview_calllog_name);
            holder.durationView = (TextView) view.findViewById(R.id.textview_calllog_times);
            holder.addressView = (TextView) view.findViewById(R.id.textview_calllog_num);
            holder.numberView = (TextView) view.findViewById(R.id.textview_calllog_miss);
            holder.callTypeView = (ImageView) view.findViewById(R.id.imageview_calllog_tongtong);
            holder.statusView = (TextView) view.findViewById(R.id.textview_calllog_location);
            holder.iconView = (ImageView) view.findViewById(R.id.imageview_calllog_type);
            holder.nameView = (TextView) view.findViewById(R.id.textview_calllog_date);
            holder.actionLayout = (RelativeLayout) view.findViewById(R.id.layout_calllog);
            holder.contentLayout = (LinearLayout) view.findViewById(R.id.layout_calllog_left);            
            // callButton is bound to btn_tt_call and ttCallButton to btn_call; onClick dispatches
            // on these ids, not on the field names.
            holder.callButton = (Button) view.findViewById(R.id.btn_tt_call);
            holder.ttCallButton = (Button) view.findViewById(R.id.btn_call);
            holder.smsButton = (Button) view.findViewById(R.id.btn_send_sms);
            holder.voipButton  = (Button) view.findViewById(R.id.btn_voip);
            view.setTag(holder);
        }

        // Binding always runs, so every field shown is reset for the current position.
        bindView(pos, holder);

        return view;

    }
    /**
     *
     *处理view中的选项事件，比如选择拨打还是拨打网络电话
     */
    @Override
    public void onClick(View view){
        // Acts on the record at selectedPosition, not on the row the button sits in; with no
        // selection or no record, the click does nothing.
        if(selectedPosition >=0 ){
            ContactDetail cd = getRecord(selectedPosition);
            if(cd == null){
                return;
            }
            String number = cd.getNumber();
            switch(view.getId()){
            // btn_call scrolls the list to the top and places a system call.
            case R.id.btn_call:
            {
                ((MainCalllogActivity) context).moveListViewToTop();
                CallUtil.makeSysCall(context,number);
                break;
            }
            case R.id.btn_tt_call:
            {
                // A number whose long form is 0 gets an invalid-number toast instead of a call.
                long value = DataUtil.phoneNumberToLong(number);
                if (value != 0){    
                    ((MainCalllogActivity) context).moveListViewToTop();
                    SystemUtils.callNumber(context, number);

                }else{
                    Toast.makeText(context,context.getString(R.string.call_invalid_phonenumber), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.btn_voip:
            {
                // Voip needs active group sync; both the call and the bind-phone dialog are given
                // the activity's parent.
                if (MessageInterface.isGroupSyncActive()) {

                    long val = DataUtil.phoneNumberToLong(number);
                    if (val != 0) {
                        MainCalllogActivity ac = (MainCalllogActivity) context;
                        ac.moveListViewToTop();
                        CallCenter.sendVoipCall(ac.getParent(), number);
                    } else {
                        Toast.makeText(
                                context,
                                context.getString(R.string.call_invalid_phonenumber),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    CallDialogs.showBindPhoneDialog(((Activity) context)
                            .getParent());
                }
                break;
            }
            case R.id.btn_send_sms:
            {
                MessageSender.sendSms(context,number);
                break;
            }
            }
        }
    }

}
