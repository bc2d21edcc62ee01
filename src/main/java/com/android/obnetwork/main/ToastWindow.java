/*
 * PopupWindow that shows one line of text from the toast_window layout on a transparent
 * background, centred on a window, and can close itself after a delay. Callers chain the calls:
 * construct it with text, show it on a Window, then call dismissDelayed.
 */
package com.android.obnetwork.main;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.obnetwork.R;

public class ToastWindow extends PopupWindow {
    private View mMenuView;
    private Context context;
    private TextView textView;

    public ToastWindow(Context context){
        super(context);
        this.context = context;
        this.init();
    }

    /**
     * Each constructor calls init first, because textView only exists once the layout has been
     * inflated there.
     */
    public ToastWindow(Context context, int stringRes){
        super(context);
        this.context = context;
        this.init();
        textView.setText(stringRes);
    }

    public ToastWindow(Context context, String text){
        super(context);
        this.context = context;
        this.init();
        textView.setText(text);
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.toast_window, null);
        textView = (TextView) mMenuView.findViewById(R.id.toast_window_textview);

        this.setContentView(mMenuView);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        this.setBackgroundDrawable(dw);
        // Wrap-content size is the default; show switches to full size when the offset is 0.
        this.setWidth(LayoutParams.WRAP_CONTENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
    }

    public ToastWindow show(Window window, int yOffset){
        // Example: show(window, 0) fills the whole window, centred. A non-zero offset keeps the
        // wrap-content size and shifts the popup vertically by that many pixels.
        if(yOffset == 0){
            this.setWidth(LayoutParams.FILL_PARENT);
            this.setHeight(LayoutParams.FILL_PARENT);
        }
        this.showAtLocation(window.getDecorView(), Gravity.CENTER, 0, yOffset);
        return this;
    }

    public void setText(int stringRes) {
        this.textView.setText(stringRes);
    }

    public void setText(CharSequence text) {
        this.textView.setText(text);
    }


    public void dismissDelayed(int delayMillis) {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one. Each call makes its own Handler, and the popup closes after delayMillis.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, delayMillis);
    }
}
