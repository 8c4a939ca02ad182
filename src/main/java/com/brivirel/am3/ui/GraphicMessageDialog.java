/*
 * Shows an image creative in a non-cancelable dialog and turns taps into the creative's click or
 * close action, which the hosting MessageActivity handles. The image loads through CreativeLoader
 * with the current orientation and reloads on configuration changes. A failed load closes the
 * session; a successful one reveals the close button and makes the image tappable.
 */
package com.brivirel.am3.ui;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.brivirel.am3.model.action.MessageAction;
import com.brivirel.am3.model.creative.Creative;
import com.brivirel.am3.model.creative.GraphicCreative;
import com.brivirel.am3.stats.CreativeLoader;
import com.brivirel.android.res.R;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class GraphicMessageDialog extends BaseMessageDialog implements View.OnClickListener
{
	private ImageButton closeButton;
	private ImageView creativeView;

	@Override
	protected Creative getCreative()
	{
		return getGraphicCreative();
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState)
	{
		final GraphicCreative creative = getGraphicCreative();
		// With no creative there is nothing to draw, so the fragment leaves dialog mode and
		// dismisses itself before returning null.
		if (creative == null)
		{
			setShowsDialog(false);
			dismiss();
			return null;
		}

		setCancelable(false);

		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_AM3G_GraphicDialog);
		builder.setView(createContentView());
		return builder.create();
	}

	private View createContentView()
	{
		View view = View.inflate(getActivity(), R.layout.am3g_fragment_graphic_message, null);

		// The close button and the root are routed to onClick here; the image gets its listener
		// only once its drawable is ready.
		closeButton = (ImageButton) view.findViewById(R.id.closeBtn);
		closeButton.setOnClickListener(this);
		creativeView = (ImageView) view.findViewById(R.id.creative);

		View root = view.findViewById(R.id.root);
		root.setOnClickListener(this);

		loadCreativeImage(creativeView);
		return view;
	}

	/**
	 * Calls super.getCreative because this class overrides getCreative to call this method, so
	 * going through getCreative would recurse.
	 */
	protected GraphicCreative getGraphicCreative()
	{
		return (GraphicCreative) super.getCreative();
	}

	@Override
	public void onClick(View view)
	{
		final MessageActivity activity = (MessageActivity) getActivity();
		assert activity != null;
		final int viewId = view.getId();
		// Reached only after onResourceReady has attached the image's listener, so the click
		// action cannot fire before the image has loaded.
		if (viewId == R.id.creative)
		{
			activity.handleAction(getGraphicCreative().getClickAction());
		}
		// Close button or background click
		else if (viewId == R.id.closeBtn || viewId == R.id.root)
		{
			final MessageAction closeAction = getGraphicCreative().getCloseAction();
			// With no close action, the tap is ignored and the dialog stays open.
			if (closeAction != null)
			{
				activity.handleAction(closeAction);
			}
		}
	}

	/**
	 * The orientation is read from the current resources at each load, so a rotation reloads with
	 * the new value.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Reload image on configurationChange
		loadCreativeImage(creativeView);
	}

	private void loadCreativeImage(ImageView ibanner)
	{
		CreativeLoader.load(ibanner, getGraphicCreative(), getResources().getConfiguration().orientation,
			new RequestListener<Drawable>()
			{
				@Override
				public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
								 boolean isFirstResource)
				{
					// getActivity can be null once the fragment is detached, so the session is
					// closed only while an activity is attached. Returning false leaves Glide's
					// own failure handling in place.
					final MessageActivity activity = (MessageActivity) getActivity();
					if (activity != null)
					{
						activity.closeSession();
					}
					return false;
				}

				@Override
				public boolean onResourceReady(Drawable resource, Object model,
								 Target<Drawable> target,
								 DataSource dataSource,
								 boolean isFirstResource
				)
				{
					// The close button appears only when a close action exists.
					if (getGraphicCreative().getCloseAction() != null)
					{
						closeButton.setVisibility(View.VISIBLE);
					}
					creativeView.setOnClickListener(GraphicMessageDialog.this);
					// Returning false lets Glide put the drawable into the target view as usual.
					return false;
				}
			}
		);
	}
}
