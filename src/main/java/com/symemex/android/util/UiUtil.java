/*
 * Static helpers shared by the screens. A single progress dialog lives in a static field, so one
 * call can show it and a later call from anywhere can update or dismiss it. Toasts are centered
 * and skipped on a null context. A boolean login flag is kept in private SharedPreferences. Glide
 * loads remote images into ImageViews, and one helper draws the image as a circle.
 */
package com.symemex.android.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

public class UiUtil {

    /**
     * Reassigned by every preferences call, so they only hold whatever the last call used.
     */
    private static SharedPreferences pref = null;
    private static SharedPreferences.Editor editor = null;

    // Shared pref mode
    private static int PRIVATE_MODE = Context.MODE_PRIVATE;

    /**
     * The one shared dialog: showProgressDialogue reuses it while it is showing, and
     * cancelProgressDialogue dismisses it and clears the reference.
     */
    public static ProgressDialog pDialogue;

    /*

     * To display the Progress Dialogue


     * */

    public static void showProgressDialogue(Context context, String title, String message) {

        // With a null context nothing happens and the current dialog, if any, stays as it is.
        if (context != null) {

            // A dialog already showing only gets the new title and message, so overlapping calls
            // share one dialog instead of stacking; otherwise a new one is made on the given
            // context and shown.
            if (pDialogue != null && pDialogue.isShowing()) {
                pDialogue.setTitle(title);
                pDialogue.setMessage(message);
            } else {
                pDialogue = new ProgressDialog(context);
                pDialogue.setTitle(title);
                pDialogue.setMessage(message);

                pDialogue.show();
            }

            // Both branches make it cancelable by back and by outside touch, so the user can hide
            // it before the work behind it finishes.
            pDialogue.setCanceledOnTouchOutside(true);
            pDialogue.setCancelable(true);
        }
    }

    /*

     * To cancel the Progress Bar


     * */

    public static void cancelProgressDialogue() {
        // Exceptions from dismiss are swallowed; the reference is cleared when a showing dialog
        // was dismissed or its dismiss failed.
        try {
            if (pDialogue != null && pDialogue.isShowing()) {

                pDialogue.dismiss();
                pDialogue = null;
            }
        } catch (Exception e) {
            pDialogue = null;
        }
    }

    /*
     * To display the toast

     * */

    public static void showToast(Context mContext, String message) {
        // Null contexts are skipped, so callers can pass getActivity() after the fragment has
        // detached.
        if (mContext == null) return;
        Toast toast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showToastLong(Context mContext, String message) {
        if (mContext == null) return;
        Toast toast = Toast.makeText(mContext, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


    public static void addLoginToSharedPref(Context context, Boolean isLogin) {
        // Opens the private preferences file named by PREF_NAME.
        pref = context.getSharedPreferences(UiConstants.PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
        // Storing login value
        editor.putBoolean(UiConstants.IS_LOGGEDIN, isLogin);
        // commit writes synchronously, so a read made right after sees the new value.
        editor.commit(); // commit changes
    }

    public static Boolean isLoggedin(Context context) {
        pref = context.getSharedPreferences(UiConstants.PREF_NAME, PRIVATE_MODE);
        // Returns false when the flag has never been written.
        return pref.getBoolean(UiConstants.IS_LOGGEDIN, false);
    }

    public static void loadImageWithRemoteImageFitxy(final Context context, final ImageView imageview, String url) {
        if (context != null) {
            // DiskCacheStrategy.ALL caches both the original download and the resized result on
            // disk.
            Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageview);

        }
    }

    public static void showCircularImageUsingGlide(final Context context,
                                                   final ImageView imageview,
                                                   String url) {
        if (context != null) {
            // Loads the image as a bitmap center-cropped to the view, then overrides setResource
            // to wrap it in a RoundedBitmapDrawable set to circular, so the view draws it as a
            // circle.
            Glide.with(context).load(url).asBitmap()
                    .centerCrop()
                    .into(new BitmapImageViewTarget(imageview) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            imageview.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        }
    }


}
