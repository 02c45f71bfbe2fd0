/*
 * Holds the id, name and description of the playlist a detail page shows. It turns that page's
 * actions into activity launches or into download calls on the hosting activity. The download
 * calls cast mActivity to BaseFragmentActivity, so the controller must be built with such an
 * activity or those calls throw ClassCastException.
 */
package com.belnomex.bevatingting.controller;

import android.support.v4.app.FragmentActivity;

import com.belnomex.bevatingting.activity.AddToMyAlbumActivity;
import com.belnomex.bevatingting.activity.AddTrackActivity;
import com.belnomex.bevatingting.activity.BaseFragmentActivity;
import com.belnomex.bevatingting.media.Track;

import java.util.List;

/**
 * 歌单详情页面管理器
 * 
 */
public class AlbumDetailPageController extends BaseController {

	/**
	 * Plain fields stored by the page; in this class only their getters read them.
	 */
	private String description;
	private int plistId;
	private String name;

	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}

	public AlbumDetailPageController(FragmentActivity activity) {
		super(activity);
	}

	public int getPlistId() {
		return plistId;
	}

	public void setPlistId(int plistId) {
		this.plistId = plistId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void goAddTrackActivity(int playListId, String myPlayListName) {
		AddTrackActivity.startSelf(mActivity,playListId,myPlayListName);
	}

	/**
	 * Null or empty lists are ignored, so the add-to-album screen is never opened with nothing
	 * selected.
	 */
	public void goAddToMyAlbumActivity(List<Track> tracks){
		if (tracks != null && tracks.size() > 0){
			AddToMyAlbumActivity.startSelf(mActivity,tracks);
		}
	}

	/**
	 * ****************************** 下载管理 ****************************** 
	 */
	public void downloadAll(List<Track> tracks) {
        ((BaseFragmentActivity) mActivity).downloadAll(tracks);
	}

	public void download(Track track) {
		((BaseFragmentActivity) mActivity).download(track);
	}
}
