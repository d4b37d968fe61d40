/*
 * Shows an image from a file path in an ImageView. It first sets the cached drawable or a
 * placeholder, then scales the file on a new thread. The result is stored in a synchronised map
 * keyed by path and posted back through a Handler so the view is updated on the handler's thread.
 */
package com.dallenix.android.fsmMobileOffice2;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DrawableManager {

  private final Map<String, Drawable> drawableMap;
  private final Context _context;

  private static final String TAG = "DrawableManager";

  public DrawableManager(Context context) {
    _context = context;
    drawableMap = Collections.synchronizedMap(new HashMap<String, Drawable>());
  }

 public void fetchDrawableOnThread(final String imagePath, final ImageView imageView) {

    // A new loading thread is started even when the path is already cached, and its result
    // replaces the image again when it arrives.
    if (drawableMap.containsKey(imagePath)) {
      imageView.setImageDrawable(drawableMap.get(imagePath));
    } else {
      imageView.setImageDrawable(_context.getResources().getDrawable(R.drawable.ic_contact_picture));
    }

    // Created on the calling thread, so the message is handled on that thread's looper, normally
    // the UI thread that owns imageView.
    final Handler handler = new Handler() {
      @Override
      public void handleMessage(Message message) {
        imageView.setImageDrawable((Drawable) message.obj);
      }
    };

    Thread thread = new Thread() {
      @Override
      public void run() {
        try {
          // Scales to size 100 using FileHelper; a FileNotFoundException is only logged, leaving
          // the placeholder or cached image in place.
          final Drawable drawable = new BitmapDrawable(_context.getResources(), FileHelper.createScaledBitmap(imagePath, 100));
          drawableMap.put(imagePath, drawable);
          final Message message = handler.obtainMessage(1, drawable);
          handler.sendMessage(message);
        } catch (FileNotFoundException e) {
          Log.e(TAG, "Fehler beim skalieren: " + e);
        }
      }
    };
    thread.start();
  }
}
