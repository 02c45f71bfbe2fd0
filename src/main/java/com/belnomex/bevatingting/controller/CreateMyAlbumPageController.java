/*
 * Creates a user playlist by name and reports each outcome, including success, with a short
 * TipToast. It returns true only when the manager gives a positive result.
 */
package com.belnomex.bevatingting.controller;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.belnomex.bevatingting.function.PlayListManageController;
import com.belnomex.bevatingting.view.TipToast;

/**
 * 创建歌单业务管理器
 *
 */
public class CreateMyAlbumPageController extends BaseController {

	public CreateMyAlbumPageController(FragmentActivity activity) {
		super(activity);
	}

	public boolean createAlbum(String name,View rootView) {
		// A null or empty name stops here, and the manager is not called.
		if (TextUtils.isEmpty(name)) {
	        TipToast.makeText(mActivity, "请输入歌单名称", Toast.LENGTH_SHORT).show();
	        return false;
	    } else {
	        // Uses the same fixed "test" argument as the other controllers' playlist calls.
	        long result = mPlayListManager.createPlayList(name,"test");
	        // EXISTS means the name already exists; zero and other negative results count as failure.
	        if (result == PlayListManageController.EXISTS) {
	        	TipToast.makeText(mActivity, "歌单已存在", Toast.LENGTH_SHORT).show();
	            return false;
	        } else {
	            if (result > 0) {
	            	TipToast.makeText(mActivity, "创建歌单成功！", Toast.LENGTH_SHORT).show();
	                return true;
	            } else {
	            	TipToast.makeText(mActivity, "创建歌单失败！", Toast.LENGTH_SHORT).show();
	                return false;
	            }
	        }
	    }
	}
}
