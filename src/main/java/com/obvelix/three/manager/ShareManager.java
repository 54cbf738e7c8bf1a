/*
 * Shares content to Facebook from an Activity and reports the outcome through an optional
 * ShareCallback. facebookShare creates a ShareDialog, registers one result callback on it with the
 * caller's CallbackManager, and then picks a path by type: 0 shares share_content as a link, 1
 * treats it as an image URL, and any other value shares a fixed link. For an image it shows a
 * photo dialog when the dialog can present photos, otherwise posts directly through ShareApi when
 * the current token holds publish_actions. Otherwise it logs in for that right when the Facebook
 * app is installed, and reports needInstall when it is not. Images are loaded into bitmaps with
 * Glide before any photo is built.
 */
package com.obvelix.three.manager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.obvelix.three.R;
import com.obvelix.three.callback.ShareCallback;
import com.obvelix.three.utils.HttpUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareManager {
    /**
     * Package name that isAvailable looks for among the installed apps.
     */
    private static final String fb_name="com.facebook.katana";
    private Activity activity;
    /**
     * May be null; every report checks it before calling.
     */
    private ShareCallback callback;

    public ShareManager(Activity activity, ShareCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void facebookShare(CallbackManager callbackManager, int type, String share_content) {
        // A new dialog per call, so the callback registered below covers only this share.
        ShareDialog shareDialog = new ShareDialog(activity);
        FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                if (callback != null) {
                    callback.shareSuccess();
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.cancel();
                }
            }

            @Override
            public void onError(FacebookException error) {
                // An error is reported twice: first through onException with its text and two
                // fixed numbers, then as a failure message built by HttpUtil.
                if (callback != null&&null != error) {
                    callback.onException(error.toString(), 2, 209);
                    callback.shareFail(HttpUtil.getErrorMsg(error));
                }
            }
        };
        shareDialog.registerCallback(callbackManager, shareCallback);
        switch (type) {
            //分享url
            case 0:
                // Type 0 parses share_content as the URL to share.
                ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(share_content))
                        .build();
                shareDialog.show(shareLinkContent);
                break;
            case 1:
                //分享图片只能通过image_url的方式，需要指定图片地址
                if (ShareDialog.canShow(SharePhotoContent.class)) {
                    sharePhoto(share_content, shareDialog);
                } else if (hasPublishPermission()) {
                    // The bitmap is posted straight through ShareApi with the same result
                    // callback, so no dialog appears on this path.
                    Glide.with(activity).asBitmap().load(share_content).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            SharePhoto photo = new SharePhoto.Builder()
                                    .setUserGenerated(true)
                                    .setBitmap(resource)
                                    .build();
                            ShareApi.share(new SharePhotoContent.Builder().addPhoto(photo).build(), shareCallback);
                        }
                    });
                } else if(isAvailable(activity)){
                    // Logs in for the publish right; after a login that grants it the whole method
                    // is called again with the same arguments and shares through ShareApi.
                    LoginManager.getInstance().logInWithPublishPermissions(activity, Arrays.asList("publish_actions"));
                    LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            // A login that declined the publish right ends the share as cancelled
                            // instead of asking again.
                            if (hasPublishPermission())
                                facebookShare(callbackManager, type, share_content);
                            else if (callback != null)
                                callback.cancel();
                        }

                        @Override
                        public void onCancel() {
                            if (callback != null) {
                                callback.cancel();
                            }
                        }

                        @Override
                        public void onError(FacebookException error) {

                        }
                    });
                }else{
                    // Reached when photos cannot be shown, the token lacks the publish right and
                    // the Facebook app is not installed.
                    if (callback != null) {
                        callback.needInstall(activity.getString(R.string.need_install));
                    }
                }
                break;

            // Any type other than 0 or 1 shares a fixed developer link and ignores share_content.
            default:
                ShareLinkContent linkContent =
                        new ShareLinkContent.Builder()
                                .setContentUrl(Uri.parse("https://developers.facebook.com"))
                                .build();
                shareDialog.show(linkContent);
                break;
        }
    }


    /**
     * Only onResourceReady is overridden, so the dialog appears only after the image has loaded
     * into a bitmap.
     */
    private void sharePhoto(String url, ShareDialog shareDialog) {
        Glide.with(activity).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                SharePhoto photo = new SharePhoto.Builder()
                        .setUserGenerated(true)
                        .setBitmap(resource)
                        .build();
                SharePhotoContent shareDialogContent =
                        new SharePhotoContent.Builder()
                                .addPhoto(photo)
                                .build();
                shareDialog.show(shareDialogContent);
            }
        });

    }


    //判断是否安装facebook
    private boolean isAvailable(Context context){
        // Lists every installed package and checks for fb_name; a null package list gives false.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<>();
        if(pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(fb_name);
    }
    /**
     * True only when an active token exists and its granted permissions include publish_actions;
     * the active check comes first so the current token is not read when there is none.
     */
    private boolean hasPublishPermission() {
        return AccessToken.isCurrentAccessTokenActive() && AccessToken.getCurrentAccessToken()
                .getPermissions().contains("publish_actions");
    }
}
