/*
 * A challenge dialog sized to a fraction of the screen. It shows the opponent's picture loaded
 * from a URL and passes every click on its two images and two text buttons to the caller's
 * listener. The caller decides what each view id means; the dialog itself only hides when back is
 * pressed.
 */
package com.galreno.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galreno.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ChallengeDialog extends Dialog implements
        View.OnClickListener {

    private Context context;
    private ImageView challenge_upload, challenge_opponent;
    private TextView challenge_confirm, challenge_cancel;
    private ImageLoader mNewImageLoader;
    private OnChallengeDialogListener listener;
    private String mUrl;

    /**
     * Callback that receives the clicked view; implementors tell the four views apart by id.
     */
    public interface OnChallengeDialogListener {
        public void onClick(View v);
    }

    /**
     * Leaves the listener and URL null; onClick needs the listener, so clicks only work when the
     * four-argument constructor is used.
     */
    public ChallengeDialog(Context context) {
        super(context);
        this.context = context;
    }

    public ChallengeDialog(Context context, int theme, String url, OnChallengeDialogListener listener) {
        super(context, theme);
        this.context = context;
        this.listener = listener;
        mUrl = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_challenge);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        // Width and height are 80% and 32% of the display, truncated to int: on 1080 by 1920
        // pixels that gives 864 by 614.
        lp.width = (int) (d.widthPixels * 0.8);
        lp.height = (int) (d.heightPixels * 0.32);
        dialogWindow.setAttributes(lp);

        challenge_upload = (ImageView) findViewById(R.id.challenge_upload);
        challenge_opponent = (ImageView) findViewById(R.id.challenge_opponent);
        challenge_confirm = (TextView) findViewById(R.id.challenge_confirm);
        challenge_cancel = (TextView) findViewById(R.id.challenge_cancel);

        challenge_upload.setOnClickListener(this);
        challenge_opponent.setOnClickListener(this);
        challenge_confirm.setOnClickListener(this);
        challenge_cancel.setOnClickListener(this);

        mNewImageLoader = ImageLoader.getInstance();

        // The placeholder shows until the image loader finishes, and stays if loading fails.
        challenge_opponent.setImageResource(R.drawable.pictures_no);
        if (mUrl == null) // 没有传入对手图片时才用默认的
            mUrl = "http://img.article.pchome.net/00/20/69/82/pic_lib/s960x639/girasole017les960x639.jpg";
        mNewImageLoader.displayImage(mUrl, challenge_opponent);
    }

    @Override
    public void onClick(View v) {
        listener.onClick(v);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // hide keeps the dialog object and its views, so the caller can show it again without
            // rebuilding it; back is consumed either way.
            hide();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
