package life.knowledge4.videotrimmer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import garvolor.bmd.videosoundeditor.GARVOLOR_Video_Crop;
import garvolor.bmd.videosoundeditor.GARVOLOR_VideoSliceSeekBarH;

import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;
import life.knowledge4.videotrimmer.view.FlexiThumb;

/**
 * Plays a video and lets the user choose the part to keep, from mStartPosition to mEndPosition
 * (ms), on a range bar; a thumb shows and moves the play position. Save reports the result as
 * the Uri "other", which asks the caller to cut the range itself; Cancel keeps the whole video.
 */
public class K4LVideoTrimmer extends FrameLayout {

    public int mStartPosition = 0;
    public int mEndPosition = 0;
    private String mFinalPath;
    private final VideoView mVideoView;
    private final FlexiThumb mHolderTopView;
    private final GARVOLOR_VideoSliceSeekBarH mRangeBar;
    private final TextView mTextTime;
    private OnTrimVideoListener mOnTrimVideoListener;
    private OnK4LVideoListener mOnK4LVideoListener;

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_time_line, this, true);
        mVideoView = findViewById(R.id.video_loader);
        mHolderTopView = findViewById(R.id.handlerTop);
        mRangeBar = findViewById(R.id.timeLineBar);
        mTextTime = findViewById(R.id.textTime);

        mRangeBar.setSeekBarChangeListener(new GARVOLOR_VideoSliceSeekBarH.SeekBarChangeListener() {
            @Override
            public void SeekBarValueChanged(int leftThumb, int rightThumb) {
                mStartPosition = leftThumb;
                mEndPosition = rightThumb;
                mTextTime.setText(GARVOLOR_Video_Crop.getTimeForTrackFormat(leftThumb, true) + " - "
                        + GARVOLOR_Video_Crop.getTimeForTrackFormat(rightThumb, true));
                if (mRangeBar.getSelectedThumb() == 1) {
                    mVideoView.seekTo(leftThumb);
                }
            }
        });
        mHolderTopView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    mVideoView.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                setMaxDuration(mp.getDuration() / 1000);
                if (mOnK4LVideoListener != null) {
                    mOnK4LVideoListener.onVideoPrepared();
                }
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mOnTrimVideoListener != null) {
                    mOnTrimVideoListener.onError("Something went wrong reason : " + what);
                }
                return false;
            }
        });
        mVideoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                } else {
                    mVideoView.start();
                    post(mShowPosition);
                }
            }
        });
        findViewById(R.id.btCancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnTrimVideoListener.cancelAction();
            }
        });
        findViewById(R.id.btSave).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mVideoView.pause();
                mOnTrimVideoListener.onTrimStarted();
                mOnTrimVideoListener.getResult(Uri.parse("other"));
            }
        });
    }

    /**
     * Moves the position thumb while the video plays, and stops playing at the end of the range.
     */
    private final Runnable mShowPosition = new Runnable() {
        @Override
        public void run() {
            mHolderTopView.setProgress(mVideoView.getCurrentPosition());
            if (mVideoView.getCurrentPosition() >= mEndPosition) {
                mVideoView.pause();
            } else if (mVideoView.isPlaying()) {
                postDelayed(this, 100);
            }
        }
    };

    /**
     * The length of the video, in seconds: the range covers all of it.
     */
    public void setMaxDuration(int seconds) {
        mRangeBar.setMaxValue(seconds * 1000);
        mHolderTopView.setMax(seconds * 1000);
        mRangeBar.setLeftProgress(0);
        mRangeBar.setRightProgress(seconds * 1000);
    }

    public void setOnTrimVideoListener(OnTrimVideoListener onTrimVideoListener) {
        mOnTrimVideoListener = onTrimVideoListener;
    }

    public void setOnK4LVideoListener(OnK4LVideoListener onK4LVideoListener) {
        mOnK4LVideoListener = onK4LVideoListener;
    }

    public void setDestinationPath(final String finalPath) {
        mFinalPath = finalPath;
    }

    public void setVideoURI(final Uri videoURI) {
        mVideoView.setVideoURI(videoURI);
        mVideoView.requestFocus();
    }

    public void setVideoInformationVisibility(boolean visible) {
        mTextTime.setVisibility(visible ? VISIBLE : GONE);
    }

    public void destroy() {
        mVideoView.stopPlayback();
    }
}
