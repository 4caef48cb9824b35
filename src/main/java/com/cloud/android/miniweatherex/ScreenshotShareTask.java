/*
 * Captures the activity's window, saves it as miniweather.png on external storage and offers it
 * through a share chooser. run calls exportExternalUsable, which reads the decor view's drawing
 * cache, crops off the status bar and writes a PNG. A non-null path is then wrapped in an
 * ACTION_SEND intent with a subject, text and title. Without mounted storage a toast is posted to
 * the UI thread and nothing is shared.
 */
package com.cloud.android.miniweatherex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.cloud.utils.SdCardMissingToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

final class ScreenshotShareTask implements Runnable {
    final HostActivity activity;
    
    ScreenshotShareTask(HostActivity activity){
        this.activity = activity;
    }

    @Override
    public final void run() {
        
        String thePath = exportExternalUsable(activity);
        
        // A null path means no screenshot was saved: without storage the toast has been shown.
        if (thePath != null) {
            File takeFile = new File(thePath);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(takeFile));
            shareIntent.setType("image/*");
            shareIntent.putExtra("android.intent.extra.SUBJECT", "迷你天气(MiniWeather)天气分享");
            shareIntent.putExtra("android.intent.extra.TEXT", "天气信息 \r\n--来自迷你天气(MiniWeather)\r\nhttp://share.example/app");
            shareIntent.putExtra("android.intent.extra.TITLE", "天气信息 \r\n--来自迷你天气(MiniWeather)");
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(Intent.createChooser(shareIntent, "请选择"));
        }
    }
    
    /**
     * Saves a screenshot of the window to external storage.
     * Returns the file path, or null when no storage is mounted or the file can't be written.
     */
    private String exportExternalUsable(Activity activity) {
        String storageStatus = Environment.getExternalStorageState();
        if (!storageStatus.equals(Environment.MEDIA_MOUNTED)) {
            activity.runOnUiThread(new SdCardMissingToast(activity));
            return null;
        }
        String path = Environment.getExternalStorageDirectory() + File.separator + "miniweather.png";
        File f = new File(path);
        // An earlier screenshot at the same path is removed first; File.delete simply returns
        // false when no file exists.
        f.delete();
        // 获取屏幕
        View dView = activity.getWindow().getDecorView();
        dView.setDrawingCacheEnabled(true);
        dView.buildDrawingCache();
        Bitmap bmp = dView.getDrawingCache();
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible display frame is taken as the height of the status bar, and that
        // many rows are cut from the top of the capture.
        int statusBarHeight = frame.top;
        System.out.println(statusBarHeight);
        // The crop uses the display size. For example, a 480x800 display with a 38-pixel status
        // bar gives a 480x762 image that starts at row 38 of the cache.
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        // 去掉状态栏
        Bitmap b = Bitmap.createBitmap(bmp, 0, statusBarHeight, width, height - statusBarHeight);
        dView.destroyDrawingCache();

        OutputStream os;
        try
        {
            os = new FileOutputStream(path);
            // PNG is lossless, so Android ignores the quality value 90 here.
            b.compress(Bitmap.CompressFormat.PNG, 90, os);
            os.flush();
            os.close();
        }
        catch (FileNotFoundException e)
        {
            // Either failure returns null, so run shares nothing and no toast is shown.
            e.printStackTrace();
            return null;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
        return path;
    }
}
