/*
 * Renders one chat message as either an incoming or an outgoing bubble. Both bubble layouts are
 * inflated once and stacked as children. setMessage chooses one of them by the message's
 * direction, shows it, sets its timestamp and fills it with text, a type icon or an asynchronously
 * loaded image thumbnail. recycle hides both bubbles before the view is reused, and lastMessage
 * switches the view into a compact single-line preview without thumbnails. onClick opens a viewer
 * activity chosen by the message type, and the type icons are decoded lazily and held behind weak
 * references.
 */
package com.lorveto.android.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorveto.application.LorveTo;
import com.lorveto.ui.activities.AudioActivity;
import com.lorveto.ui.activities.map.UserLocationMapActivity;
import com.lorveto.ui.views.ActivityViewFile;
import com.lorveto.ui.views.VideoViewer;
import com.elnovia.lorveto.R;
import com.cytavo.base.Log;
import com.cytavo.base.cache.AppChatImageLoader;
import com.cytavo.base.chat.ChatMessage;
import com.cytavo.base.model.Location;

import java.lang.ref.WeakReference;
import java.util.Date;

public class ChatBubble extends FrameLayout implements View.OnClickListener, ChatBubbleListener {
	private static final String TAG = "ChatBubble";
	/**
	 * Holds the message currently shown; the async thumbnail callback compares against it to
	 * detect that the view has moved on to another message.
	 */
	private ChatMessage chatMessage;
	/**
	 * Both holders use the IncomingBubble class; out wraps the outgoing layout.
	 */
	private IncomingBubble in, out;
	private java.text.DateFormat dateFormat;
	private boolean showThumbnail = true; // false for the compact last-message preview
	/**
	 * Weak references let the decoded icon bitmaps be reclaimed; the set*Bitmap helpers decode
	 * again when get() returns null.
	 */
	private WeakReference<Bitmap> locationBitmapRef = new WeakReference<Bitmap>(null);
	private WeakReference<Bitmap> videoBitmap=new WeakReference<Bitmap>(null);
	private WeakReference<Bitmap> audioBitmap=new WeakReference<Bitmap>(null);
	private WeakReference<Bitmap> imageBitmap=new WeakReference<Bitmap>(null);

	public ChatBubble(Context context) {
		super(context);
		inflate(context);
		// Default time format follows the device's 12/24-hour setting, and setDateFormat can
		// replace it.
		dateFormat = DateFormat.getTimeFormat(getContext());

	}
	public ChatBubble(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context);
		dateFormat = DateFormat.getTimeFormat(getContext());
	}
	
	/**
	 * Both layouts are inflated without a parent and then added, so the FrameLayout stacks them
	 * and visibility decides which one shows. Each bubble view's tag points back to this
	 * ChatBubble, so code holding a tapped bubble view can reach it through getTag().
	 */
	private void inflate(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View incomingBubble = inflater.inflate(R.layout.inc_chatbubble_incoming, null);
		IncomingBubble in = new IncomingBubble();
		initializeBubble(in, incomingBubble);
		View outgoingBubble = inflater.inflate(R.layout.inc_chatbubble_outgoing, null);
		IncomingBubble out = new IncomingBubble();
		initializeBubble(out, outgoingBubble);
		this.in = in;
		this.out = out;
		addView(incomingBubble);
		addView(outgoingBubble);
		incomingBubble.findViewById(R.id.bubble).setTag(this);
		outgoingBubble.findViewById(R.id.bubble).setTag(this);
	}
	
	private void initializeBubble(IncomingBubble bubble, View view) {
		bubble.root = view;
		bubble.message = (TextView) view.findViewById(R.id.chatbubble_text);
		bubble.timestamp = (TextView) view.findViewById(R.id.timestamp);
		bubble.thumbnail = (ImageView) view.findViewById(R.id.chatbubble_image);
		bubble.icon=(ImageView)view.findViewById(R.id.chatbubble_icon);
	}
	
	/**
	 * Hides both bubbles and clears their text and tags so a reused view shows nothing stale. It
	 * does not reset chatMessage or showThumbnail.
	 */
	void recycle() {
		in.setVisible(View.GONE);
		in.setMessage(null);
		in.thumbnail.setTag(null);
		in.icon.setTag(null);
		out.setVisible(View.GONE);
		out.setMessage(null);
		out.thumbnail.setTag(null);
		out.icon.setTag(null);
	}
	
	/**
	 * showThumbnail is cleared before setMessage, so an image message skips the thumbnail load and
	 * its icon is made wrap-content. The flag is never set back, so this view stays in preview
	 * mode from then on.
	 */
	void lastMessage(ChatMessage message) {
		showThumbnail = false;
		setMessage(message);
		setVisibility(View.VISIBLE);
		in.message.setSingleLine(true);
		in.message.setEllipsize(TextUtils.TruncateAt.END);
		out.message.setSingleLine(true);
		out.message.setEllipsize(TextUtils.TruncateAt.END);
	}
	/**
	 * Only the bubble matching the direction is made visible, and the other keeps its previous
	 * visibility, so callers hide both first with recycle (GuyBanner.setLastMessage does this).
	 * chatMessage must be non-null because it is dereferenced at once.
	 */
	void setMessage(ChatMessage chatMessage) {
		this.chatMessage = chatMessage;
		boolean incoming = !chatMessage.outgoing;
		IncomingBubble bubble = incoming ? in : out;
		bubble.setVisible(View.VISIBLE);
		bubble.setTimestamp(getTimestamp(chatMessage.timestamp));
		// Types not handled here, and File messages whose filetype is none of the three handled,
		// leave the bubble's content as it was.
		switch (chatMessage.type) {
		case Message:
			bubble.setMessage(chatMessage.text);
			break;
		case Location:
			setLocationBitmap(R.drawable.ic_action_locaton_pin, bubble);
			break;
		case File:
			if(chatMessage.filetype==ChatMessage.FileType.IMAGE) {
				setImageBitmap(R.drawable.ic_action_image, bubble);
				if(showThumbnail) {
					// Picks the thumbnail from the same bubble chosen above.
					final ImageView imageView = incoming ? getIncomingThumbnailImageView() : getOutgoingThumbnailImageView();
					final ChatMessage loadingMessage = chatMessage;
					int thumbSize = getResources().getDimensionPixelSize(R.dimen.chat_img_thumb_size);
					// Requests a square image of thumbSize pixels, with the generic image drawable
					// as placeholder.
					LorveTo.current.glideImageLoader().loadScaledImage(false, false, chatMessage.file, thumbSize, thumbSize, getResources().getDrawable(R.drawable.ic_action_image), new AppChatImageLoader.Target() {
						@Override
						public void onBitmapLoaded(Bitmap result) {
							// A reference check: if setMessage has since been called with another
							// message, this late result is dropped instead of landing on the wrong
							// bubble.
							if(ChatBubble.this.chatMessage != loadingMessage) return;
							imageView.setImageBitmap(result);
							imageView.setVisibility(View.VISIBLE);
							// Hides the type icon that setImageBitmap showed, so the thumbnail
							// replaces it; both icons are hidden regardless of which bubble is in
							// use.
							in.icon.setVisibility(View.GONE);
							out.icon.setVisibility(View.GONE);
						}

						@Override
						public void onBitmapFailed() {
						}
					});
				}
			}
			
			else if(chatMessage.filetype==ChatMessage.FileType.AUDIO){
				setAudioBitmap(R.drawable.ic_action_audio, bubble);
				
			}
			else if(chatMessage.filetype==ChatMessage.FileType.VIDEO){
				setVideoBitmap(R.drawable.ic_action_video, bubble);
			}
		break;
		}
	
		// In the compact last-message preview, let the icon wrap its content
		if(!showThumbnail){
			// Replaces the layout's own params for the icon; the padding is in raw pixels.
			bubble.icon.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
			bubble.icon.setPadding(2, 2, 2, 2);
		}
		
	}
	
	/**
	 * Reuses the cached bitmap while it is still reachable, otherwise decodes the resource and
	 * caches it weakly. The resource is not part of the cache key, so each of these four helpers
	 * must always be given the same resource.
	 */
	private void setAudioBitmap(int resource, IncomingBubble bubble) {
		Bitmap bitmap = audioBitmap.get();
		if(bitmap == null) {
			Log.d(TAG, "Loading bitmap");
			bitmap = BitmapFactory.decodeResource(getResources(), resource);
			audioBitmap = new WeakReference<Bitmap>(bitmap);
		}
		bubble.setIcon(bitmap);
	}

	private void setImageBitmap(int resource, IncomingBubble bubble) {
		Bitmap bitmap = imageBitmap.get();
		if(bitmap == null) {
			Log.d(TAG, "Loading bitmap");
			bitmap = BitmapFactory.decodeResource(getResources(), resource);
			imageBitmap = new WeakReference<Bitmap>(bitmap);
		}
		bubble.setIcon(bitmap);
	}

	private void setVideoBitmap(int resource, IncomingBubble bubble) {
		Bitmap bitmap = videoBitmap.get();
		if(bitmap == null) {
			Log.d(TAG, "Loading bitmap");
			bitmap = BitmapFactory.decodeResource(getResources(), resource);
			videoBitmap = new WeakReference<Bitmap>(bitmap);
		}
		bubble.setIcon(bitmap);
	}

	private void setLocationBitmap(int resource, IncomingBubble bubble) {
		Bitmap bitmap = locationBitmapRef.get();
		if(bitmap == null) {
			Log.d(TAG, "Loading bitmap");
			bitmap = BitmapFactory.decodeResource(getResources(), resource);
			locationBitmapRef = new WeakReference<Bitmap>(bitmap);
		}
		bubble.setIcon(bitmap);
	}
	
	/**
	 * A zero time or a null format yields an empty string, so setDateFormat(null) blanks every
	 * timestamp set afterwards.
	 */
	private String getTimestamp(long time) {
		if(time != 0 && dateFormat != null) return dateFormat.format(new Date(time));
		return "";
	}
	
	public void setDateFormat(java.text.DateFormat dateFormat) {
		this.dateFormat = dateFormat;
	}
	
	private ImageView getIncomingThumbnailImageView() {
		return in.thumbnail;
	}

	private ImageView getOutgoingThumbnailImageView() {
		return out.thumbnail;
	}

	/**
	 * View holder for one bubble; setMessage and setIcon exclude each other, and each one hides
	 * the thumbnail.
	 */
	private static class IncomingBubble {
		private View root;
		private TextView message;
		private TextView timestamp;
		private ImageView icon;
		private ImageView thumbnail;
		private ImageView profileThumb;
		void setVisible(int visible) {
			root.setVisibility(visible);
		}
		
		void setMessage(String text) {
			message.setVisibility(View.VISIBLE);
			thumbnail.setVisibility(View.GONE);
			icon.setVisibility(View.GONE);
			message.setText(text);
		}
		
		void setTimestamp(String timestamp) {
			this.timestamp.setText(timestamp);
		}
		
		void setIcon(Bitmap bitmap) {
			message.setVisibility(View.GONE);
			thumbnail.setVisibility(View.GONE);
			icon.setVisibility(View.VISIBLE);
			icon.setImageBitmap(bitmap);
		}
	}

	/**
	 * Reads the current message once and chooses by type; text messages and a null message do
	 * nothing.
	 */
	@Override
	public void onClick(View v) {
		final ChatMessage chatMessage = this.chatMessage;
		if(chatMessage != null){
			if(chatMessage.type == ChatMessage.Type.File && chatMessage.filetype == ChatMessage.FileType.IMAGE) onImageClicked(chatMessage);
			else if(chatMessage.type == ChatMessage.Type.File && chatMessage.filetype == ChatMessage.FileType.VIDEO) onVideoClicked(chatMessage);
			else if(chatMessage.type == ChatMessage.Type.File && chatMessage.filetype == ChatMessage.FileType.AUDIO) onAudioClicked(chatMessage);
			else if(chatMessage.type == ChatMessage.Type.Location) onLocationClicked(chatMessage);
		}
	}

	@Override
	public void onImageClicked(ChatMessage message) {
		if(getContext() != null) {
    			Intent imageIntent = new Intent( getContext(), ActivityViewFile.class);
    			// The receiving activity reads these extra keys, so they must stay in step with
    			// it.
    			imageIntent.putExtra("file", message.file);
    			imageIntent.putExtra("type", "image");
    			imageIntent.putExtra("source", "chat");
    			getContext().startActivity(imageIntent);
    		}
	}

	@Override
	public void onVideoClicked(ChatMessage message) {
		if(getContext() != null){
    			Intent videoIntent = new Intent(getContext(), VideoViewer.class);
    			videoIntent.putExtra("FILENAME", message.file);
    			getContext().startActivity(videoIntent);
    		}
	}

	@Override
	public void onAudioClicked(ChatMessage message) {
		Intent audioIntent = new Intent(getContext(), AudioActivity.class);
		audioIntent.putExtra("FILENAME", message.file);
		audioIntent.putExtra("AUDIO_SOURCE", "chat");
		getContext().startActivity(audioIntent);
	}

	@Override
	public void onLocationClicked(ChatMessage message) {
		// A location with no loc opens nothing; otherwise a Location is rebuilt from its
		// coordinates, and an undefined result opens nothing either.
		if(getContext() != null && message.loc != null){
		Location userLocation = Location.create(message.loc.getLatitude(), message.loc.getLongitude());
		if(!userLocation.isUndefined()){
			Intent mapIntent = new Intent(getContext(), UserLocationMapActivity.class);
			mapIntent.putExtra("EXACT_LOCATION", userLocation);
			getContext().startActivity(mapIntent);
			}
		}	
	}
}
