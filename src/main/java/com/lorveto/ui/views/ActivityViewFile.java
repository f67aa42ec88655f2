package com.lorveto.ui.views;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.lorveto.application.LorveToConstants;
import com.lorveto.model.entities.user.User;
import com.lorveto.ui.activities.LorveToFragmentActivity;
import com.lorveto.utils.image.PhotoLoaderController;
import com.cytavo.base.api.AppApi;

/**
 * Full screen view of one media file: the "file" extra names it, "type" is "image" or "video",
 * and "source" is "chat" for chat media or "profile" for profile photos.
 */
public class ActivityViewFile extends LorveToFragmentActivity {

    private FrameLayout container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        container = new FrameLayout(this);
        container.setBackgroundColor(Color.BLACK);
        onCreate(savedInstanceState, container);
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        String file = getIntent().getStringExtra("file");
        boolean fromChat = "chat".equals(getIntent().getStringExtra("source"));

        if ("video".equals(getIntent().getStringExtra("type"))) {
            // Chat videos are streamed from the media host; anything else is a local file.
            VideoView video = new VideoView(this);
            container.addView(video, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            MediaController controller = new MediaController(this);
            controller.setAnchorView(video);
            video.setMediaController(controller);
            video.setVideoURI(fromChat ? Uri.parse(LorveToConstants.getChatMediaUrlGenerator().urlForMediaFile(file)) : Uri.parse(file));
            video.setOnPreparedListener(mp -> video.start());
        } else {
            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            User.Image photo = new User.Image();
            photo.setName(file);
            // The view's FIT_CENTER is Glide's transformation: the whole photo shows
            Glide.with(this).load(new PhotoLoaderController(fromChat).getPath(this, false, false, photo, AppApi.Size.FULL, false)).into(image);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }
}
