package com.cloud.android.miniweatherex;

/**
 * Uploads and deletes the old crash logs through AppContext's crash handler.
 */
final class AppContextTask implements Runnable {
    final AppContext appContext;
    
    AppContextTask(AppContext appContext){
        this.appContext = appContext;
    }

    @Override
    public final void run() {
        AppContext.crashHandler.deleteOldLogs();
    }
}
