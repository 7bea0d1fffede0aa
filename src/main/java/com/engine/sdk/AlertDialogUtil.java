/*
 * Builds and shows Android alert dialogs and toasts. Dialog titles and button labels are looked up
 * by resource name through ResourceUtil.getStringId, so the strings alert_title, alert_ok and
 * alert_cancel must exist in the app. Button clicks are forwarded to an AlertListener.
 * showSingleAlert also keeps the screen in full-screen immersive mode while its dialog is up.
 */
package com.engine.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

public class AlertDialogUtil {

    /**
     * Callback for dialog buttons; showSingleAlert adds no negative button, so only
     * onClickOKButton is ever called from it.
     */
    public interface AlertListener {
        public abstract void onClickOKButton();
        public abstract void onClickCancleButton();
    }

    /**
     * 展示对话框
     * mContext
     * message 提示内容
     * isCancelable 是否可取消
     * listener 点击监听器
     */
    public static void showAlert(Context mContext, String message, boolean isCancelable, final AlertListener listener) {
        // Two-button dialog: OK and Cancel each call the matching listener method, and
        // isCancelable decides whether the back key can dismiss it without calling either.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(isCancelable);
        builder.setTitle(mContext.getResources().getString(ResourceUtil.getStringId(mContext, "alert_title")));
        builder.setPositiveButton(mContext.getResources().getString(ResourceUtil.getStringId(mContext, "alert_ok")), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                listener.onClickOKButton();
            }
        });
        builder.setNegativeButton(mContext.getResources().getString(ResourceUtil.getStringId(mContext, "alert_cancel")), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                listener.onClickCancleButton();
            }
        });

        builder.setMessage(message);
        builder.show();
    }

    public static void showSingleAlert(final Context mContext, String message, AlertListener listener) {
        // Not cancelable and with only an OK button, so tapping OK is the only way the dialog
        // reaches the listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setTitle(mContext.getResources().getString(ResourceUtil.getStringId(mContext, "alert_title")));
        builder.setPositiveButton(mContext.getResources().getString(ResourceUtil.getStringId(mContext, "alert_ok")), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                listener.onClickOKButton();
            }
        });
        builder.setMessage(message);
        // create() is used instead of show() because it gives access to the window, so flags can
        // be set before the dialog appears.
        AlertDialog dialog=builder.create();
        // 显示前先设为不可获取焦点，避免弹窗打断全屏沉浸模式
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.show();
        // Once shown, the dialog's decor view gets the flags that hide the status and navigation
        // bars, matching the immersive screen behind it.
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
        // The flag is cleared only after the UI flags are set, so the dialog can take focus again
        // and its button receives key input.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * 弹出Toast
     * context   上下文环境
     * resString 需要显示的文本
     */
    public static void showToast(Context context, String resString) {
        Toast.makeText(context, resString, Toast.LENGTH_LONG).show();
    }

}
