// Stand-in written for this project for the customised Vitamio video view HunterVideo.
// It renders no video: it shows the path it was given and whether it is playing or paused,
// and carries the player's two overlay buttons, the collect toggle (setGuanzhuButton,
// OnGuanzhuChangeListener) and the share button (OnSoucangChangeListener).
package io.vov.vitamio.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds a black frame with a text screen that fills it, plus a bar in the top end corner holding
 * the collect and share buttons. Tapping the screen flips between playing and paused, and
 * setVideoPath resets the state to paused. The collect button never changes its own state: it
 * passes the opposite of the shown state to the listener, and only setGuanzhuButton changes its
 * label and colour. The share button always passes true.
 */
public class HunterVideo extends FrameLayout {

    public interface OnGuanzhuChangeListener {
        void onGuanzhuChange(boolean isGuanzhu);
    }

    public interface OnSoucangChangeListener {
        void onSoucangChange(boolean isSoucang);
    }

    private TextView screen;
    private TextView guanzhuButton;
    private TextView soucangButton;

    private String videoPath;
    private boolean playing;
    private boolean guanzhu;

    private OnGuanzhuChangeListener onGuanzhuChangeListener;
    private OnSoucangChangeListener onSoucangChangeListener;

    public HunterVideo(Context context) {
        super(context);
        init(context);
    }

    public HunterVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HunterVideo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.BLACK);
        setFocusable(true);

        screen = new TextView(context);
        screen.setTextColor(Color.WHITE);
        screen.setGravity(Gravity.CENTER);
        screen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doPauseResume();
            }
        });
        addView(screen, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        guanzhuButton = button(context);
        guanzhuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onGuanzhuChangeListener != null) {
                    onGuanzhuChangeListener.onGuanzhuChange(!guanzhu);
                }
            }
        });
        soucangButton = button(context);
        soucangButton.setText("分享");
        soucangButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSoucangChangeListener != null) {
                    onSoucangChangeListener.onSoucangChange(true);
                }
            }
        });
        bar.addView(guanzhuButton);
        bar.addView(soucangButton);
        addView(bar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));

        setGuanzhuButton(false);
        showState();
    }

    private static TextView button(Context context) {
        TextView tv = new TextView(context);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setTextColor(Color.WHITE);
        return tv;
    }

    public void setVideoPath(String path) {
        videoPath = path;
        playing = false;
        showState();
    }

    /** Starts playback when paused, pauses it when playing. */
    public void doPauseResume() {
        playing = !playing;
        showState();
    }

    /** Shows the collect button as collected (true) or not. */
    public void setGuanzhuButton(boolean isGuanzhu) {
        guanzhu = isGuanzhu;
        guanzhuButton.setText(isGuanzhu ? "已收藏" : "收藏");
        guanzhuButton.setTextColor(isGuanzhu ? Color.YELLOW : Color.WHITE);
    }

    public void setOnGuanzhuChangeListener(OnGuanzhuChangeListener listener) {
        onGuanzhuChangeListener = listener;
    }

    public void setOnSoucangChangeListener(OnSoucangChangeListener listener) {
        onSoucangChangeListener = listener;
    }

    private void showState() {
        if (videoPath == null) {
            screen.setText("");
        } else {
            screen.setText((playing ? "播放中\n" : "已暂停\n") + videoPath);
        }
    }
}
