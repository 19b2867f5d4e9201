/*
 * Header overlay showing the uploader's avatar and name, the video description, and a button to
 * install or launch the video's game. The constructor inflates the layout and gives the install
 * and avatar buttons listener objects that hold this header. setVideoInfo fills the views and
 * chooses the button's visibility and label. The static click handlers take the header explicitly
 * and do nothing until a video is set. They send analytics events only when the host player is a
 * VideoPlayerView.
 */
package com.galvera.Galvera.view.videoplayer.controls;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvera.Galvera.communication.EventReporter;
import com.galvera.Galvera.util.DeviceProfile;
import com.galvera.Galvera.model.Game;
import com.galvera.Galvera.model.VideoInfo;
import com.galvera.Galvera.res.Ids;
import com.galvera.Galvera.res.Layouts;
import com.galvera.Galvera.res.Strings;
import com.galvera.Galvera.view.ActivityMode;
import com.galvera.Galvera.view.AppStoreRunnable;
import com.galvera.Galvera.view.GalveraImageButton;
import com.galvera.Galvera.view.GalveraNavigator;
import com.galvera.Galvera.view.GameLauncher;
import com.galvera.Galvera.view.videoplayer.GalveraGenericVideoPlayerView;
import com.galvera.Galvera.view.videoplayer.PlayerControl;
import com.galvera.Galvera.view.videoplayer.PlayerState;
import com.galvera.Galvera.view.videoplayer.VideoInfoOverlay;
import com.galvera.Galvera.view.videoplayer.VideoPlayerView;

import org.json.JSONException;
import org.json.JSONObject;

public final class HeaderView extends PlayerControl
	implements VideoInfoOverlay
{
	public HeaderView(Context context)
	{
		super(context);
		// The header is hidden while the player is in the error, idle or completed state.
		hideInState(PlayerState.ERROR);
		hideInState(PlayerState.IDLE);
		hideInState(PlayerState.COMPLETED);
		headerView = inflateLayout(Layouts.galvera_video_header);
		avatarButton = (GalveraImageButton)headerView.findViewById(Ids.userAvatarButton);
		descriptionView = (TextView)headerView.findViewById(Ids.videoDescription);
		uploaderView = (TextView)headerView.findViewById(Ids.videoUploaderUsername);
		installButton = (Button)headerView.findViewById(Ids.installButton);
		installButton.setOnClickListener(new InstallButtonListener(this));
		avatarButton.setOnClickListener(new AvatarButtonListener(this));
	}

	/**
	 * Install-button action. If the game is not installed, it pauses playback and opens the store
	 * page; otherwise it launches the game. Requires videoInfo.game to be non-null.
	 */
	static void onInstallClick(HeaderView header)
	{
		if (header.videoInfo != null)
		{
			Game game = header.videoInfo.game;
			if (!DeviceProfile.isPackageInstalled(game.packageName))
			{
				header.player.pause();
				// Posting defers the store launch until after the current click handling finishes
				// on the view's message queue.
				header.headerView.post(new AppStoreRunnable(game));
				if (header.player instanceof VideoPlayerView)
				{
					EventReporter.sendEvent((VideoPlayerView)header.player, "appstoreButton", null, "event/click");
				}
			} else
			{
				GameLauncher.launchGame(game.packageName);
				if (header.player instanceof VideoPlayerView)
				{
					EventReporter.sendEvent((VideoPlayerView)header.player, "playgameButton", null, "event/click");
				}
			}
		}
	}

	static void onAvatarClick(HeaderView header)
	{
		if (header.videoInfo != null)
		{
			if (header.player instanceof VideoPlayerView)
			{
				JSONObject object = new JSONObject();
				try
				{
					object.put("user_id", header.videoInfo.userId);
				} catch (JSONException e)
				{
					// the event is sent without the user id
				}
				EventReporter.sendEvent((VideoPlayerView)header.player, "playerUserProfile", object, "event/player");
			}
			// Navigation happens whatever the player type; for example, user id 42 opens
			// "/users/42", with the callback holding this header.
			GalveraNavigator.openPath("/users/" + header.videoInfo.userId, ActivityMode.OLD_OR_NEW_ACTIVITY, new ProfileOpenCallback(header));
		}
	}

	@Override
	public final void setVideoInfo(VideoInfo info)
	{
		videoInfo = info;
		avatarButton.setNormalStateUrl(videoInfo.user.avatarUrl);
		descriptionView.setText(videoInfo.description);
		uploaderView.setText(getString(Strings.galvera_by_text) + " " + videoInfo.user.username);
		// The button appears only if the game has a non-empty package name that does not contain
		// the host app's package name. For example, host "a.b" with game "a.b.c" hides it.
		if (installButton != null && videoInfo.game != null && videoInfo.game.packageName != null && videoInfo.game.packageName.length() > 0 && context != null && !videoInfo.game.packageName.contains(context.getPackageName()))
		{
			installButton.setVisibility(View.VISIBLE);
			// The label is fixed at bind time; installing the game later does not change it until
			// setVideoInfo runs again.
			if (DeviceProfile.isPackageInstalled(videoInfo.game.packageName))
			{
				installButton.setText(Strings.galvera_launch_game_text);
				return;
			} else
			{
				installButton.setText(Strings.galvera_install_game_text);
				return;
			}
		} else
		{
			// When installButton is null, the method simply falls through with nothing to hide.
			if (installButton != null)
			{
				installButton.setVisibility(View.GONE);
				return;
			}
		}
	}

	@Override
	public final void onAttach(GalveraGenericVideoPlayerView player)
	{
		// Runs on attach, so the bottom bar must already be registered with the player for the
		// positioning rule to be added.
		PlayerControl bottomBar = player.getControl("bottombar");
		RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		if (bottomBar != null && bottomBar.getView() != null)
		{
			// The header sits under the bottom bar when that
			// overlay exists, otherwise it stays at the top.
			layoutparams.addRule(RelativeLayout.BELOW, bottomBar.getView().getId());
		}
		headerView.setLayoutParams(layoutparams);
	}

	@Override
	public final View getView()
	{
		return headerView;
	}

	@Override
	public final String getOverlayName()
	{
		return "header";
	}

	private GalveraImageButton avatarButton;
	private TextView descriptionView;
	View headerView;
	private Button installButton;
	/**
	 * Package-private so the static click handlers can read the current video.
	 */
	VideoInfo videoInfo;
	private TextView uploaderView;
}
