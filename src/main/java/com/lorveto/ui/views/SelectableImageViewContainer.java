/*
 * A frame that inflates view_selectableimage into itself and keeps references to its top view,
 * likes view, badge and main image. From XML it reads styleable index 0 as a scale-type name and
 * index 1 as the thumbnail. Clicks and enabled state are routed to the top view rather than the
 * container. The likes view and badge are shown and hidden on demand.
 */
package com.lorveto.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elnovia.lorveto.R;

public class SelectableImageViewContainer extends FrameLayout {


    private View topView;
    private LikesView likes;
    private ImageView badge;
    private ImageView imageView;

    public SelectableImageViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context, attrs);
    }

    public SelectableImageViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context, attrs);
    }

    public SelectableImageViewContainer(Context context) {
        super(context);
        inflateLayout(context, null);
    }

    /**
     * Every constructor calls this; attrs is null only from the single-argument constructor.
     */
    private void inflateLayout(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.view_selectableimage, this);
        }
        topView = findViewById(R.id.view_topmost);
        likes = findViewById(R.id.likes);
        badge = findViewById(R.id.badge);
        imageView = findViewById(R.id.view_guytile_default);
        // Without attributes neither a scale type nor the default thumbnail is applied.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.SelectableImage);
            String scaleType = ta.getString(0);
            if (scaleType != null) {
                ImageView.ScaleType type = null;
                // Names are matched exactly; an unknown name leaves the image's scale type
                // unchanged.
                if (TextUtils.equals("centerCrop", scaleType)) {
                    type = ImageView.ScaleType.CENTER_CROP;
                } else if (TextUtils.equals("centerInside", scaleType)) {
                    type = ImageView.ScaleType.CENTER_INSIDE;
                } else if (TextUtils.equals("center", scaleType)) {
                    type = ImageView.ScaleType.CENTER;
                } else if (TextUtils.equals("matrix", scaleType)) {
                    type = ImageView.ScaleType.MATRIX;
                } else if (TextUtils.equals("fitXY", scaleType)) {
                    type = ImageView.ScaleType.FIT_XY;
                } else if (TextUtils.equals("fitCenter", scaleType)) {
                    type = ImageView.ScaleType.FIT_CENTER;
                } else if (TextUtils.equals("fitStart", scaleType)) {
                    type = ImageView.ScaleType.FIT_START;
                } else if (TextUtils.equals("fitEnd", scaleType)) {
                    type = ImageView.ScaleType.FIT_END;
                }
                if (type != null) {
                    imageView.setScaleType(type);
                }
            }
            Drawable thumb = ta.getDrawable(1);
            if (thumb != null) {
                imageView.setImageDrawable(thumb);
            } else {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_default_thumb));
            }
            ta.recycle();
        }
    }

    public ImageView getImageView() {
        return imageView;
    }

    public View getTopView() {
        return topView;
    }

    /**
     * Returns the likes view so the caller can fill it after it becomes visible.
     */
    public LikesView showLikes() {
        likes.setVisibility(VISIBLE);
        return likes;
    }
    public void removeLikes() {
        likes.setVisibility(GONE);
    }
    /**
     * Replaces the badge image each time before showing it.
     */
    public void showBadge(int resId) {
        badge.setImageDrawable(getResources().getDrawable(resId));
        badge.setVisibility(VISIBLE);
    }
    public void removeBadge() {
        badge.setVisibility(GONE);
    }

    @Override
    public void setOnClickListener(OnClickListener listener){
        topView.setOnClickListener(listener);
    }

    @Override
    public void setEnabled(boolean enable) {
        // The top view is switched too, because it is the view that holds the click listener.
        super.setEnabled(enable);
        topView.setEnabled(enable);
    }

}
