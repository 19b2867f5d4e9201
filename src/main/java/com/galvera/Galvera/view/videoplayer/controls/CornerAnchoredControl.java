/*
 * Keeps a draggable control pinned to one of four corners of its parent view. When a touch ends,
 * onTouchEvent picks the corner nearest the dragged view's centre and calls snapToCorner. Attach,
 * detach and configuration changes also re-snap to the stored corner. Snapping is deferred to a
 * CornerRepositionTask posted on the control's view, so it runs on a later message-loop turn, not
 * inside the caller. Attach applies editorPadding and detach applies normalPadding to the
 * draggable view, each only when a subclass has set that padding.
 */
package com.galvera.Galvera.view.videoplayer.controls;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.galvera.Galvera.CameraCorner;
import com.galvera.Galvera.view.videoplayer.GalveraGenericVideoPlayerView;

/**
 * This is subclassable Control that is automatically snap to one of the corner
 * of the parent View.
 */
public abstract class CornerAnchoredControl extends TouchControl
{
	/**
	 * Corner the control is snapped to; it stays TOP_LEFT until a subclass, a touch or
	 * snapToCorner changes it.
	 */
	protected CameraCorner corner = CameraCorner.TOP_LEFT;
	// Paddings applied to the draggable view when detached (normal) and attached (editor).
	public Rect normalPadding = null;
	public Rect editorPadding = null;
	
	public CornerAnchoredControl(Context context)
	{
		super(context);
	}

	/**
	 * Snaps View to corner specified.
	 * @param corner
	 */
	public final void snapToCorner(final CameraCorner corner)
	{
		if(this.corner != corner)
		{
			this.corner = corner;
		}
		
		// Cleared before the reposition task is posted, and cleared even when no task can be
		// posted.
		snapped = false;
		
		if(draggableView != null)
		{
			ViewParent parent = draggableView.getParent();
			if (parent != null
				&& parent instanceof View)
			{
				// Posted on getView(), not on the draggable view, with a 1 ms delay. When the
				// draggable view is unset or has no View parent, nothing is posted and the corner
				// is only stored.
				getView().postDelayed(new CornerRepositionTask(this, parent), 1);
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(GalveraGenericVideoPlayerView player, Configuration configuration)
	{
		super.onConfigurationChanged(player, configuration);
		snapToCorner(corner);
	}
	
	@Override
	public final void onAttached(GalveraGenericVideoPlayerView player)
	{
		super.onAttached(player);
		if (draggableView != null)
		{
			{
				// Padding is applied and the corner re-snapped only when editorPadding has been
				// set; show() below runs either way.
				if (editorPadding != null)
				{
					draggableView.setPadding(editorPadding.left, editorPadding.top, editorPadding.right, editorPadding.bottom);
					snapToCorner(corner);
				}
			}
		}
		show();
	}
	
	@Override
	public final void onDetached(GalveraGenericVideoPlayerView player)
	{
		super.onDetached(player);
		if (draggableView != null)
		{
			{
				if (normalPadding != null)
				{
					draggableView.setPadding(normalPadding.left, normalPadding.top, normalPadding.right, normalPadding.bottom);
					snapToCorner(corner);
				}
			}
		}
	}

	@Override
	protected void onTouchEvent(MotionEvent event)
	{
		super.onTouchEvent(event);
		
		// Falls back to TOP_LEFT when there is no draggable view or no View parent.
		CameraCorner corner = CameraCorner.TOP_LEFT;
		
		if(draggableView != null)
		{
			ViewParent parent = draggableView.getParent();
			if (parent != null
				&& parent instanceof View)
			{
				View parentView = (View)parent;
				final float px = parentView.getWidth() / 2.f;
				final float py = parentView.getHeight() / 2.f;
		    	final float x = draggableView.getX() + draggableView.getWidth() / 2.f;
		    	final float y = draggableView.getY() + draggableView.getHeight() / 2.f;
		    	
		    	// Compares the dragged view's centre with the parent's centre. In a 1000x600
		    	// parent, a 200x100 view at (700, 50) has its centre at (800, 100). That is right
		    	// of 500 and above 300, so the result is TOP_RIGHT.
		    	if (x > px && y > py)
		    		corner = CameraCorner.BOTTOM_RIGHT;
		    	else if (x > px)
		    		corner = CameraCorner.TOP_RIGHT;
		    	else if (y > py)
		    		corner = CameraCorner.BOTTOM_LEFT;
		    	else
		    		corner = CameraCorner.TOP_LEFT;
			}
		}
		
		this.corner = corner;
		snapToCorner(corner);
	}
}
