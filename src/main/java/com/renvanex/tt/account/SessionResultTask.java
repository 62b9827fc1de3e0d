/*
 * Runnable posted to the checker's handler that delivers one session-check result. It reads
 * owner.listener when it runs, not when it was created, so a release in between drops the result.
 */
package com.renvanex.tt.account;

class SessionResultTask implements Runnable {
        final SessionChecker owner;
        public int result;
        public int code;
        public String number;
        public String token;

        public SessionResultTask(SessionChecker session, int status, int r, String n, String token) {
            owner = session;
            // status is stored in result and r in code, matching the argument order that
            // onSessionChecked expects.
            result = status;
            code = r;
            number = n;
            this.token = token;
        }

        public void run() {
            SessionCheckCallback l = owner.listener;
            if (l != null) {
                l.onSessionChecked(result, code, number, token);
            }
        }
    }
