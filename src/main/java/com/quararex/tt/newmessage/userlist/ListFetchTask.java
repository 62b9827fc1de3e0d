/*
 * Base for one-shot version checks. execute sends the subclass's request. The matching response,
 * or a matching Transaction event, reports to the ListUpdateCallback, and the task then
 * unregisters from EventBus.
 */
package com.quararex.tt.newmessage.userlist;

import de.greenrobot.event.EventBus;

import com.quararex.tt.friendmsg.handler.Transaction;

public abstract class ListFetchTask {
    protected final int maxRetries = 5;

    protected long requestId;

    protected ListUpdateCallback callback;

    public ListFetchTask(ListUpdateCallback callback) {
        this.callback = callback;
        // Registering here means the task receives events from construction until unregister.
        EventBus.getDefault().register(this);
    }

    protected abstract void sendRequest();

    public void unregister() {
        EventBus.getDefault().unregister(this);
        callback = null;
    }

    public void execute() {
    	sendRequest();
    }

    public void onEvent(Transaction transaction) {
        // A requestId of 0 means no request is outstanding. A matching Transaction event is
        // treated like an unknown version and asks for a full update with -1.
        if (requestId == 0 || requestId != transaction.transId) {
            return;
        }
        requestId = 0;

    	callback.onNeedUpdate(-1);
        unregister();
    }
}
