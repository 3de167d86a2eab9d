/*
 * Shows caller-built views as a full-screen PopupWindow or as AlertDialogs, all made from the
 * Context given to the constructor; dialog(View) casts that Context to Activity. The delete
 * variant sends its two buttons' clicks to the OnClickim listener, which setOnclickim must set
 * before either button is tapped. It keeps the shown dialog in deleteDialog, so a second call
 * while that dialog is visible reuses it. daip is static and needs no instance.
 */
package com.zenmelia.anquangu.android.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.android.interfaces.OnClickim;

public class DialogUtil {
    private Context contxt;
    PopupWindow pop;
    private Dialog deleteDialog;
    private OnClickim onclickim;

    public OnClickim getOnclickim() {
        return onclickim;
    }

    public void setOnclickim(OnClickim onclickim) {
        this.onclickim = onclickim;
    }

    public DialogUtil(Context contxt) {
        this.contxt = contxt;
    }
    /**
     * 弹出的Dialog showAtLocation
     */
    public <T> void dialog(View v) {
        // MATCH_PARENT in both directions makes the popup cover the whole window, and the ARGB
        // background fills any part the view leaves transparent.
        pop = new PopupWindow(v, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        pop.setBackgroundDrawable(dw);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        // v is not attached to a window yet, so the activity's window anchors the popup
        pop.showAtLocation(((Activity) contxt).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Returning false leaves every touch to the popup's normal handling, so this interceptor
        // changes nothing.
        pop.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }
    /**
     * 弹出AlertDialog效果
     */
    public Dialog aldialog(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(contxt);
        builder.setView(v);
        return builder.show();
    }
    /**
     * 弹出AlertDialog的效果(活动不得顶推)
     */
    public Dialog aldialoglv(View v) {
        AlertDialog builder = new AlertDialog.Builder(contxt).create();
        // Set before show so the dialog window resizes for the soft keyboard instead of being
        // pushed up.
        builder.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        builder.setView(v);
        builder.show();
        return builder;
    }
    /**
     * 删除弹出的AlertDialog
     */
    public Dialog aldialog(View v, Button but, Button but1) {
        AlertDialog.Builder builder = new AlertDialog.Builder(contxt);
        builder.setView(v);
        but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onclickim.onclickst(v);
            }
        });
        but1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onclickim.onclickdetele(v);
            }
        });
        // While a delete dialog is still visible, the builder is dropped and the existing dialog
        // is returned. The listeners above are still set, so the buttons passed in this call now
        // route to OnClickim.
        if (deleteDialog == null || !deleteDialog.isShowing()) {
            deleteDialog = builder.show();
        }
        return deleteDialog;
    }

    public void indelete() {
    }
    /**
     * 请稍等
     */
    public static Dialog daip(Context contxts) {
        Dialog dialog = new Dialog(contxts, R.style.AsyncTaskDialog);
        View v = LayoutInflater.from(contxts).inflate(R.layout.dia_p, null);
        // Taps outside do not close this waiting dialog; the caller keeps the returned Dialog to
        // dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(v);
        dialog.show();
        return dialog;
    }
}
