package com.cloud.android.miniweatherex;

/**
 * Starts the SDK manager through AppContext's static field.
 */
final class AppContextTask implements Runnable {
    final AppContext appContext;
    
    AppContextTask(AppContext appContext){
        this.appContext = appContext;
    }

    @Override
    public final void run() {
        AppContext.sdkManager.deleteOldLogs();
    }
}
