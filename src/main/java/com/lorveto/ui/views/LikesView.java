/*
 * The text is rebuilt from two fields, liked and count, on every change. onToggle turns the view
 * into a button. It applies the flipped state at once, sends a LikeCommand, and then either takes
 * the server's answer or restores the values from before the tap.
 */
package com.lorveto.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.lorveto.ui.activities.LorveToFragmentActivity;
import com.lorveto.ui.fragments.LorveToFragment;
import com.cytavo.base.api.CommandHandler;
import com.cytavo.base.api.CommandResult;
import com.cytavo.base.api.command.LikeCommand;
import com.cytavo.base.model.Like;

import java.util.Locale;

/**
 * Heart with the like count of a photo. Once onToggle is set, a tap likes or unlikes the photo on
 * the server and shows the state the server answers with.
 */
public class LikesView extends AppCompatTextView {

    /**
     * Text colour when liked; otherwise the text is white.
     */
    private static final int LIKED_COLOR = Color.rgb(0xE9, 0x1E, 0x63);

    private boolean liked;
    private int count;

    public LikesView(Context context) {
        this(context, null);
    }

    public LikesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        update();
    }

    /**
     * The setters return this so they can be chained, and each one redraws the text.
     */
    public LikesView liked(boolean liked) {
        this.liked = liked;
        update();
        return this;
    }

    public LikesView count(int count) {
        this.count = count;
        update();
        return this;
    }

    public LikesView onToggle(LorveToFragment fragment, String userId, String imageName) {
        return onToggle(fragment.getLorveToActivity(), userId, imageName);
    }

    /**
     * The view shows the new state at once; a failed request puts the old one back.
     */
    public LikesView onToggle(LorveToFragmentActivity activity, String userId, String imageName) {
        setOnClickListener(v -> {
            // The state before the tap, kept to roll back on failure.
            final boolean wasLiked = liked;
            final int oldCount = count;
            final LikeCommand command = new LikeCommand(activity.getLorveToApi(),
                    activity.getLorveToApplication().getBusProvider(), userId, imageName, !wasLiked);
            // For example, a liked photo with 5 likes shows 4 unliked; Math.max keeps a count of 0
            // from going negative.
            liked(!wasLiked).count(Math.max(0, oldCount + (wasLiked ? -1 : 1)));
            // Blocks further taps until the server answers, so requests never overlap.
            setEnabled(false);
            activity.execute(command, new CommandHandler() {
                @Override
                public boolean isBound() {
                    // Results are only delivered while the view is still attached to a window.
                    return isAttachedToWindow();
                }

                @Override
                public void onCommandSuccessResult(CommandResult result) {
                    // The server's pair gives the liked flag first and the like count second,
                    // replacing the optimistic values.
                    Like like = command.getLikesForImage();
                    liked(like.first).count(like.second);
                    setEnabled(true);
                }

                @Override
                public void onCommandFailureResult(CommandResult result) {
                    liked(wasLiked).count(oldCount);
                    setEnabled(true);
                }
            });
        });
        return this;
    }

    private void update() {
        // One heart symbol marks liked and the other marks not liked, followed by the count in the
        // default locale.
        setText(String.format(Locale.getDefault(), "%s %d", liked ? "\u2665" : "\u2661", count));
        setTextColor(liked ? LIKED_COLOR : Color.WHITE);
    }
}
