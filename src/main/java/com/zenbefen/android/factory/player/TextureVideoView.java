/*
 * Extends VideoView to remember the last URI set, so getBitmap can reopen that source with
 * MediaMetadataRetriever. It also lets callers resize the view through its layout params.
 */
package com.zenbefen.android.factory.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.VideoView;

import java.util.HashMap;

/**
 * 播放器的视频画面：可按给定宽高显示，并能截取当前播放位置的一帧
 */
public class TextureVideoView extends VideoView {
    /**
     * Set by setVideoURI. Until then it is null, and getBitmap returns null.
     */
    private Uri mUri;

    public TextureVideoView(Context context) {
        super(context);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setVideoURI(Uri uri) {
        mUri = uri;
        super.setVideoURI(uri);
    }

    /**
     * 画面的显示大小(px)
     */
    public void setVideoSize(int width, int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // A view not yet added to a parent can have no layout params, so plain ViewGroup params
        // are created.
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(width, height);
        } else {
            lp.width = width;
            lp.height = height;
        }
        // Needed even when the existing params were edited in place, because setLayoutParams
        // requests a new layout.
        setLayoutParams(lp);
    }

    /**
     * 当前播放位置的一帧；没有播放地址或取不到时为 null
     */
    public Bitmap getBitmap() {
        if (mUri == null) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            String path = mUri.toString();
            // Remote sources use the URL overload with an empty header map; other URIs are
            // resolved through the context.
            if (path.startsWith("http")) {
                retriever.setDataSource(path, new HashMap<String, String>());
            } else {
                retriever.setDataSource(getContext(), mUri);
            }
            // getCurrentPosition is in milliseconds, but getFrameAtTime takes microseconds, so
            // 2500 ms becomes 2500000. OPTION_CLOSEST_SYNC returns the nearest key frame, which
            // may sit slightly off the current position.
            return retriever.getFrameAtTime(getCurrentPosition() * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // 已取到画面，释放失败不影响结果
            }
        }
    }
}
