/*
 * Turns the chosen report-reason row into a report type and files it for the stored user through
 * UserInfoInterface.reportBlackUser.
 */
package com.quararex.tt.newmessage.uifriend.dialog;

import android.content.DialogInterface;

import com.quararex.tt.newmessage.friendlist.UserInfoInterface;

final class ReportTypeListener
    implements android.content.DialogInterface.OnClickListener
{

    ReportTypeListener(long l)
    {
        userId = l;
    }

    @Override
    public void onClick(DialogInterface dialog, int i)
    {
        int reportType = -1;
        // Rows 0 to 3 map to types 1 to 4, so the third row sends 3; any other index leaves the
        // type at -1, which is still sent.
        switch(i)
        {
        case 0:
            reportType = 1;
            break;
        case 1:
            reportType = 2;
            break;
        case 2:
            reportType = 3;
            break;
        case 3:
            reportType = 4;
            break;
        default:
            break;
        }
        UserInfoInterface.reportBlackUser(userId, reportType);
    }

    final long userId;
}
