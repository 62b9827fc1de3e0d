/*
 * Static map of in-progress tasks keyed by temp path, which lets workers detect a clash; all its
 * methods synchronize on the class.
 */
package com.quararex.tt.download;

import java.util.HashMap;

public class TaskRegistry {
    public static HashMap tasks = new HashMap();

    public static synchronized void addTask(TransferTask task) {
        tasks.put(task.tempPath, task);
    }

    public static synchronized void replaceTask(String tempPath, TransferTask task) {
        // Moves an entry after renaming has changed the task's tempPath.
        tasks.remove(tempPath);
        tasks.put(task.tempPath, task);
    }
    
    public static synchronized void removeTask(TransferTask task) {
        tasks.remove(task.tempPath);
    }
    
    public static synchronized boolean containsTask(TransferTask task) {
        return tasks.containsKey(task.tempPath);
    }
}
