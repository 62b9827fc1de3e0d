/*
 * Feeds chat messages to a list view. getItemType classifies each message into a view type,
 * getView builds or reuses a matching item holder, and the holder is then bound to the message and
 * refreshed. Alongside the rows it drives one voice countdown through static fields that every
 * instance and CountdownTask share. startCountdown schedules a one-second timer and starts
 * playback; release and destroy stop it. Per-message refresh callbacks sit in a map until destroy
 * clears it. setItems must supply the list before the list view asks for counts or views.
 */
package com.quararex.tt.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quararex.tt.chat.invoke.ChatInfoInvoke;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class MessageAdapter extends BaseAdapter
{
    protected Context context;
    /**
     * Raw list whose elements are read back as ChatMessage in getView and getItemViewType.
     */
    protected List items;
    protected FriendPicLoader avatarLoader;
    private Map callbacks;
    /**
     * The running timer and its task are replaced together by startCountdown and cancelled
     * together on stop.
     */
    private Timer timer;
    private CountdownTask timerTask;
    /**
     * Static, so one countdown exists per process across all adapters. startCountdown does nothing
     * while this is null, and release clears it.
     */
    public static CountdownListener countdownListener = null;
    /**
     * Read and decremented by CountdownTask on the timer thread, and reset by startCountdown.
     */
    public static int countdown = 0;
    /**
     * Message whose countdown is running. startCountdown may resend it, and release clears it.
     */
    public static ChatMessage currentMessage = null;
    public static boolean countdownRunning = false;
    protected LayoutInflater inflater;
    protected long peerId;
    protected boolean groupChat;
    protected boolean hidden = false;

    public MessageAdapter(Context context, boolean isGroup, long peerId)
    {
        super();
        this.context = context;
        this.groupChat = isGroup;
        this.peerId = peerId;
        inflater = LayoutInflater.from(this.context);
        // Keyed by ChatMessage, so lookups depend on ChatMessage's equals and hashCode.
        callbacks = new HashMap();
    }

    // view type of a message; 0 means no item view is built for it
    public static int getItemType(ChatMessage message)
    {
        // Stays 0 for a null message, a message type of 0, and any unmatched case. For example,
        // type 255 with status 2 from neither self nor the other sender stays 0.
        int type = 0;

        if (message != null)
        {
            short msgType = message.getType();
            short subStatus = message.getStatus();
            int state = message.getState();

            // Types handled here get a fixed row whoever sent them, before any sender check.
            if (msgType != 0)
            {
                switch (msgType)
                {
                    case 7:
                        // Type 7 gives 21 with status 1 and 20 with any other status.
                        return subStatus == 1 ? 21 : 20;

                    case 16:
                        return 19;

                    case 17:
                        // An article of a public account holds its id as summary (JsonTextControler
                        // sets it; the store keeps it); a group invitation has none.
                        return android.text.TextUtils.isEmpty(message.getSummary()) ? 23 : 19;

                    case 255:
                        if (subStatus == 0)
                        {
                            return 25;
                        }
                        if (subStatus == 1)
                        {
                            return 26;
                        }
                        // Type 255 with another status falls through to the sender checks below.
                        // There it gives -1 for either sender, because 255 has no case in those
                        // switches.
                        break;

                    case 260:
                        return 22;

                    case 261:
                        return 27;

                    default:
                        break;
                }

                // Checked before the sender mappings. For example, type 4 from the other sender
                // gives the tip row 24 in state 19 and 11 in any other state.
                if (state == 19 && message.isOtherSender()
                        && (msgType == 9 || msgType == 4))
                {
                    type = 24;
                }
                else if (message.isSelf())
                {
                    // Own messages map to 1 through 9, with types 1 and 9 sharing the text row.
                    switch (msgType)
                    {
                        case 1:
                        case 9:
                            type = 1;
                            break;
                        case 3:
                            type = 3;
                            break;
                        case 4:
                            type = 2;
                            break;
                        case 5:
                            type = 4;
                            break;
                        case 18:
                            type = 8;
                            break;
                        case 19:
                            type = 7;
                            break;
                        case 20:
                            type = 6;
                            break;
                        case 22:
                            type = 9;
                            break;
                        case 258:
                            type = 5;
                            break;
                        default:
                            // -1 equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so the list view never
                            // recycles these rows, and createHolder builds an unsupported-item
                            // holder every time.
                            type = -1;
                            break;
                    }
                }
                else if (message.isOtherSender())
                {
                    // Mirrors the own-message mapping shifted by 9. For example, type 5 gives 4
                    // for own messages and 13 here, and type 20 gives 6 and 15.
                    switch (msgType)
                    {
                        case 1:
                        case 9:
                            type = 10;
                            break;
                        case 3:
                            type = 12;
                            break;
                        case 4:
                            type = 11;
                            break;
                        case 5:
                            type = 13;
                            break;
                        case 18:
                            type = 17;
                            break;
                        case 19:
                            type = 16;
                            break;
                        case 20:
                            type = 15;
                            break;
                        case 22:
                            type = 18;
                            break;
                        case 258:
                            type = 14;
                            break;
                        default:
                            type = -1;
                            break;
                    }
                }
            }
        }
        return type;
    }

    private ChatItemView createHolder(Context context, ChatMessage message, ViewGroup viewGroup)
    {
        // The result is null for type 0 or any value without a case. getView only calls this for
        // nonzero types, and each nonzero value getItemType returns (-1 and 1 to 27) has a case
        // below.
        int type = getItemType(message);
        BaseChatItem holder = null;
        switch (type)
        {
            case -1:
                holder = new RightUnsupportItem(context, viewGroup);
                break;
            case 1:
                holder = new RightTextItem(context, viewGroup);
                break;
            case 2:
                holder = new ChatRightAudioHolder(context, viewGroup);
                break;
            case 3:
                holder = new ChatRightCallHolder(context, viewGroup);
                break;
            case 4:
                holder = new RightPicItem(context, viewGroup);
                break;
            case 5:
                holder = new ChatRightEmojiHolder(context, viewGroup);
                break;
            case 6:
                holder = new RightGameItem(context, viewGroup);
                break;
            case 7:
                holder = new RightCardItem(context, viewGroup);
                break;
            case 8:
                holder = new RightPubFwdItem(context, viewGroup);
                break;
            case 9:
                holder = new RightUrlItem(context, viewGroup);
                break;
            case 10:
                holder = new ChatLeftTextHolder(context, viewGroup);
                break;
            case 11:
                holder = new LeftAudioItem(context, viewGroup);
                break;
            case 12:
                holder = new LeftCallItem(context, viewGroup);
                break;
            case 13:
                holder = new PicItem(context, viewGroup);
                break;
            case 14:
                holder = new EmojiItem(context, viewGroup);
                break;
            case 15:
                holder = new GameItem(context, viewGroup);
                break;
            case 16:
                holder = new CardItem(context, viewGroup);
                break;
            case 17:
                holder = new ChatLeftPubFwdHolder(context, viewGroup);
                break;
            case 18:
                holder = new ChatLeftUrlHolder(context, viewGroup);
                break;
            case 19:
                holder = new ChatPublicHolder(context, viewGroup);
                break;
            case 20:
                holder = new GroupEventMsgHolder(context, viewGroup);
                break;
            case 21:
                holder = new GroupSystemMsgHolder(context, viewGroup);
                break;
            case 22:
                holder = new ChatSystemHolder(context, viewGroup);
                break;
            case 23:
                holder = new GroupInviteItem(context, viewGroup);
                break;
            case 24:
                holder = new AddFriendTipItem(context, viewGroup);
                break;
            case 25:
                holder = new LeftFeedbackItem(context, viewGroup);
                break;
            // Type 26 reuses the own text holder class but keeps its own view type, so its views
            // are recycled separately from type 1.
            case 26:
                holder = new RightTextItem(context, viewGroup);
                break;
            case 27:
                holder = new SystemItem(context, viewGroup);
                break;
            default:
                break;
        }

        return holder;
    }

    /**
     * Stops a countdown only when a listener is registered. It clears the running flag, cancels
     * the timer and task, tells the listener the countdown ended, and stops playback. The static
     * listener and current message are cleared in every case, so a later startCountdown needs a
     * listener set again.
     */
    public void release()
    {
        if (countdownListener != null)
        {
            countdownRunning = false;
            if (timer != null)
            {
                // Cancelling the timer stops future runs, but a run already in progress on the
                // timer thread can still finish.
                timer.cancel();
                timer.purge();
                timer = null;
                timerTask.cancel();
                timerTask = null;
            }
            countdownListener.onCountdownEnd();

            ChatInfoInvoke.stopPlay();
        }
        countdownListener = null;
        currentMessage = null;
    }

    /**
     * Keeps one callback per message. Registering again for an equal message replaces the earlier
     * callback. Null arguments, or a map already cleared by destroy, are ignored.
     */
    public void registerCallback(ChatMessage item, ItemRefreshCallback callback)
    {
        if (callbacks != null && item != null && callback != null)
            callbacks.put(item, callback);
    }

    public void setAvatarLoader(FriendPicLoader avatarLoader)
    {
        this.avatarLoader = avatarLoader;
    }

    /**
     * Does nothing unless countdownListener is set. Otherwise it resets the counter to time,
     * replaces any running timer with a fresh task, and starts playback of fileName. With time 3,
     * the listener gets ticks 3, 2, 1 and 0 about a second apart. From the fifth run on, the
     * counter is below zero, so the chatting screen's timeout handler runs every second until the
     * timer is cancelled.
     */
    public void startCountdown(String fileName, long transId, int time)
    {
        if (countdownListener != null)
        {
            countdownRunning = true;
            // Set before the task is scheduled so the first run, at delay 0, reports the full
            // time.
            countdown = time;
            if (currentMessage != null && currentMessage.isOtherSender() && currentMessage.getLastModified() == 1)
            {
                ChatInfoInvoke.resendChatItem(currentMessage);
            }

            // The old task is cancelled so two tasks never decrement the shared counter at once.
            if (timer != null)
            {
                timer.cancel();
                timer.purge();
                timerTask.cancel();
            }
            timerTask = new CountdownTask(this);
            timer = new Timer();
            // A delay of 0 makes the first tick immediate. Later runs follow every 1000 ms on the
            // timer's own thread, not the UI thread.
            timer.schedule(timerTask, 0, 1000);

            ChatInfoInvoke.startPlay(fileName, transId);
        }
    }

    public void setItems(List messages)
    {
        // The caller's list is kept by reference, so later edits to it show up the next time the
        // list view queries the adapter.
        this.items = messages;
    }

    public void setHidden(boolean hidden)
    {
        this.hidden = hidden;
    }

    /**
     * Stops playback, drops pending avatar loads, clears the callback map and cancels the timer.
     * Unlike release, it neither notifies countdownListener nor resets the static countdown
     * fields.
     */
    public void destroy()
    {

        ChatInfoInvoke.stopPlay();

        if (avatarLoader != null)
        {
            avatarLoader.clearPending();
            avatarLoader = null;
        }
        if (callbacks != null)
        {
            callbacks.clear();
            callbacks = null;
        }

        if (timer != null && timerTask != null)
        {
            timer.cancel();
            timer.purge();
            timerTask.cancel();
            timer = null;
            timerTask = null;
        }
    }

    /**
     * Runs the callback registered for an equal message, found through equals and hashCode.
     * Messages without a callback are ignored.
     */
    public void invokeCallback(ChatMessage item)
    {
        if (callbacks.containsKey(item))
        {
            ((ItemRefreshCallback) callbacks.get(item)).onItemChanged();
        }
    }

    @Override
    public int getCount()
    {
        // Requires setItems to have been called first.
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Row ids are positions, so an id moves to a different message when items are inserted or
        // removed above it.
        return position;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Can return -1 for unsupported messages, and the list view then treats that row as never
        // recycled.
        return getItemType((ChatMessage) items.get(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        ChatMessage message = (ChatMessage) items.get(position);

        // Type 0 rows get an empty plain View. A recycled view of that type is returned unchanged.
        if (getItemType(message) == 0)
        {
            if (view == null)
                view = new View(context);
        }
        else
        {
            ChatItemView holder = null;

            // Only new holders get bindListener and clearView; recycled holders keep the wiring
            // from when they were built.
            if (view == null)
            {
                holder = createHolder(context, message, parent);
                holder.bindListener(this);
                holder.clearView();
            }
            else
            {
                // The list view hands back only views of the same view type, so this holder
                // matches the message's layout. The cast relies on the holder having stored itself
                // as the view's tag.
                holder = (ChatItemView) view.getTag();
            }
            // Every call rebinds and refreshes, because a recycled holder still shows its previous
            // message.
            holder.bindModel(message);
            holder.refresh();
            view = holder.getItemView();
        }

        return view;
    }

    @Override
    public int getViewTypeCount()
    {
        // Must exceed 27, the largest type getItemType returns. -1 needs no slot because the list
        // view ignores it.
        return 29;
    }
}
