/*
 * Runnable that CollapsibleTextView posts so that its updateState runs later on the view's message
 * queue.
 */
package com.quararex.tt.sns.baseui;

class CollapsibleRefresher implements Runnable
{
    final CollapsibleTextView view;
    CollapsibleRefresher(CollapsibleTextView view1)
    {
        view = view1;
    }

    public void run()
    {
        view.updateState();
    }
}
