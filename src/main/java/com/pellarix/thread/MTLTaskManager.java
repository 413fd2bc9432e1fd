package com.pellarix.thread;

public final class MTLTaskManager {
    
    private MTLTaskManager() {}
    
    /**
     * Starts the task at once on its own daemon thread, so that the JVM can still exit.
     */
    public static void addTask(MTLTask task) {
        task.setDaemon(true);
        task.start();
    }
    
}
