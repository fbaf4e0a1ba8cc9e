/*
 * Bridges AdManager to ShareImage: when AdManager reports that an ad has finished, the given
 * ShareImage opens its gallery.
 */
package com.ixvadex.coloring_dragon;

import com.ixvadex.coloring_dragon.application.AdManager;

class AdDismissListener implements AdManager.AdListener {
    final ShareImage shareImage;

    AdDismissListener(ShareImage shareImage) {
        this.shareImage = shareImage;
    }

    @Override
    public void onFinished() {
        shareImage.openGallery();
    }
}
