package com.quararex.tt.groupcontact;

 class LoadDataThread extends Thread {
        final GroupContactLoader manager;

        LoadDataThread(GroupContactLoader manager, String name) {
            super(name == null? LoadDataThread.class.getCanonicalName():name);
            this.manager = manager;
        }

        /**
         * Clears isRunning after loading, so refreshMemory may start another load.
         */
        public void run() {
            new GroupDataLoader(manager.context).loadAllData();
            manager.isRunning = false;
        }
    }
