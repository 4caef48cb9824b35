/*
 * A Runnable that shows a long toast in the given activity saying the SD card is missing. run must
 * execute on a thread with a Looper, normally the main thread.
 */
package com.cloud.utils;

import android.app.Activity;
import android.widget.Toast;

public final class SdCardMissingToast implements Runnable {

   /**
    * Constructs Toast.
    * @param activity activity the toast is shown in
    */
   public SdCardMissingToast(Activity activity) {
      mActivity = activity;
   }

   @Override
   public void run() {
      Toast.makeText(mActivity, "SD卡不存在!!", Toast.LENGTH_LONG).show();
   }

   /**
    * Activity the toast is shown in.
    */
   private final Activity mActivity;
}
