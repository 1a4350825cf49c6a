/*
 * Shows a fixed text toast when a thumbnail is clicked; the clicked view is ignored and no file is
 * opened.
 */
package com.renbenix.mainaplication.fragment;

import android.view.View;

import com.renbenix.mainaplication.util.DialogInfo;

class CameraFragment$ThumbnailClickListener
        implements View.OnClickListener {
    final CameraFragment fragment;

    CameraFragment$ThumbnailClickListener(CameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        DialogInfo.showToast("文件存储在sdcard的VideoGo目录中");
    }
}
