/*
 * Runs a TuSdk photo pipeline. The album picker or a camera screen produces a result, and that
 * result opens a turn-and-cut editor with a 640 x 640 crop. The cut result then opens a multi-edit
 * component for filters and stickers, and that component's final image path becomes a file Uri
 * passed to the Post receiver. The handler is the delegate for both the camera and the cut
 * fragments. One of the two show methods must run first because it creates componentHelper, and
 * setPost must be called before the chain ends.
 */
package com.galreno.activity;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import java.io.File;

import org.lasque.tusdk.TuSdkGeeV1;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.struct.TuSdkSize;
import org.lasque.tusdk.core.utils.TLog;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.TuEditMultipleComponent;
import org.lasque.tusdk.impl.components.camera.TuCameraFragment;
import org.lasque.tusdk.impl.components.camera.TuCameraOption;
import org.lasque.tusdk.impl.components.edit.TuEditTurnAndCutFragment;
import org.lasque.tusdk.impl.components.edit.TuEditTurnAndCutOption;
import org.lasque.tusdk.modules.components.TuSdkComponent;
import org.lasque.tusdk.modules.components.TuSdkHelperComponent;

public class TuHandler implements TuCameraFragment.TuCameraFragmentDelegate, TuEditTurnAndCutFragment.TuEditTurnAndCutFragmentDelegate {

    /**
     * Presents fragments as modal navigation activities. It is assigned only in showAlbumComponent
     * and showCameraComponent, so one of them must run before openTuEditTurnAndCut takes its modal
     * branch.
     */
    private TuSdkHelperComponent componentHelper;
    private final String TAG = this.getClass().getName();
    private Activity activity;
    /**
     * Receives the Uri of the final edited image; assigned through setPost.
     */
    private Post post;



    public TuHandler(Activity activity) {
        this.activity = activity;

    }


    /**
     * 相册选择组件
     */
    public void showAlbumComponent() {
        // 选择组件助手类，可以迅速切换为其他控制器
        this.componentHelper = new TuSdkHelperComponent(this.activity);
        // The album reports its selection through this anonymous delegate rather than through this
        // class's callbacks. The lastFragment it passes decides whether the cropper is pushed or
        // shown modally.
        TuSdkGeeV1.albumCommponent(this.activity, new TuSdkComponent.TuSdkComponentDelegate() {
            @Override
            public void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment) {
                // 打开裁剪组件
                openTuEditTurnAndCut(result, lastFragment);

            }
        }).showComponent();
    }

    /**
     * 相机组件
     */
    public void showCameraComponent() {
        // 相机组件参数
        TuCameraOption option = new TuCameraOption();
        // 是否保存到相册
        option.setSaveToAlbum(true);

        // 获取相机视图控制器
        final TuCameraFragment fragment = option.fragment();

        // Routes captures to onTuCameraFragmentCaptured and failures to onComponentError.
        fragment.setDelegate(this);

        // 选择组件助手类，可以迅速切换为其他控制器
        this.componentHelper = new TuSdkHelperComponent(activity);
        this.componentHelper.presentModalNavigationActivity(fragment, true);
    }

    /**
     * 拍摄事件
     *
     * @param tuCameraFragment
     * @param tuSdkResult
     */
    @Override
    public void onTuCameraFragmentCaptured(TuCameraFragment tuCameraFragment, TuSdkResult tuSdkResult) {
        // The captured result goes straight into the cropper, within the camera fragment's
        // navigation.
        TLog.d("onTuCameraFragmentCaptured: %s", tuSdkResult);
        // 打开裁剪组件
       openTuEditTurnAndCut(tuSdkResult, tuCameraFragment);
    }

    /**
     * 异步拍摄事件
     * 当你希望接管拍摄流程, 请返回 True; 反之, 请返回 False
     *
     * @param tuCameraFragment
     * @param tuSdkResult
     */
    @Override
    public boolean onTuCameraFragmentCapturedAsync(TuCameraFragment tuCameraFragment, TuSdkResult tuSdkResult) {
        // Returning false leaves capture handling to the SDK, which then delivers the result to
        // onTuCameraFragmentCaptured.
        return false;
    }

    /**
     * 相册点击事件
     *
     * @param tuCameraFragment
     */
    @Override
    public void onTuAlbumDemand(TuCameraFragment tuCameraFragment) {
    }

    /**
     * 组件错误信息
     *
     * @param fragment
     * @param result
     * @param error
     */
    @Override
    public void onComponentError(TuFragment fragment, TuSdkResult result, Error error) {
        TLog.d("onComponentError: fragment - %s, result - %s, error - %s", fragment, result, error);
    }

    /**
     * 打开裁剪组件
     */

    private void openTuEditTurnAndCut(final TuSdkResult result, TuFragment lastFragment) {
        // A null result opens nothing, so the pipeline stops here.
        if (result != null) {
            // 组件选项
            TuEditTurnAndCutOption option = new TuEditTurnAndCutOption();
            // 裁剪尺寸
            option.setCutSize(new TuSdkSize(640, 640));
            // 自动删除临时文件
            option.setAutoRemoveTemp(true);

            // 获取组件视图控制器
            final TuEditTurnAndCutFragment fragment = option.fragment();
            // 设置多媒体数据信息
            fragment.setImageSqlInfo(result.imageSqlInfo);
            // 设置组件代理来返回编辑后的数据
            fragment.setDelegate(this);

            // 没有上一个界面时以模态方式打开，否则压入当前导航
            if (lastFragment == null) {
                // This branch relies on componentHelper having been created by one of the show
                // methods.
                componentHelper.presentModalNavigationActivity(fragment);
            } else {
                // Pushing keeps the cropper inside the navigation stack of the screen that
                // produced the result.
                lastFragment.pushFragment(fragment);
            }
        }
    }

    /**
     * 编辑完成
     *
     * @param fragment
     * @param result
     */
    @Override
    public void onTuEditTurnAndCutFragmentEdited(TuEditTurnAndCutFragment fragment, TuSdkResult result) {
        // 是否显示结果预览界面
        if (!fragment.isShowResultPreview()) {
            // 隐藏进度条
            fragment.hubDismissRightNow();
            // 关闭界面
            fragment.dismissActivityWithAnim();
        }
        // Logged after the optional dismissal, so it runs whether or not a preview is shown.
        TLog.d("onTuEditTurnAndCutFragmentEdited: %s", result);

        // 打开滤镜、贴纸编辑组件
        TuSdkComponent.TuSdkComponentDelegate delegate = new TuSdkComponent.TuSdkComponentDelegate(){

            @Override
            public void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment) {
                TLog.d("onEditMultipleComponentReaded: %s | %s", result, error);
                // The final file comes from the multi-edit result's imageSqlInfo.path, not from
                // the crop result this method received.
                File file = new File(result.imageSqlInfo.path);
                Log.e(TAG, result.imageSqlInfo.path);
                Log.e(TAG, file.toString());
                Uri uri = Uri.fromFile(file);
                // Hands the file Uri on; post must already be set through setPost.
                post.PostToNext(uri);

            }
        };
        // The multi-edit component is opened from the cut fragment and fed the crop result's
        // image, sql info and temp file below.
        TuEditMultipleComponent component = TuSdkGeeV1.editMultipleCommponent(fragment, delegate);
        component.componentOption().editFilterOption().setEnableFilterConfig(true);

        // 开启组件
        component.setImage(result.image)
                .setImageSqlInfo(result.imageSqlInfo)
                .setTempFilePath(result.imageFile)
                .setAutoDismissWhenCompleted(true).showComponent();
    }

    /**
     * 异步编辑完成
     * 当你希望接管编辑流程, 请返回 True; 反之, 请返回 False
     *
     * @param fragment
     * @param result
     */

    @Override
    public boolean onTuEditTurnAndCutFragmentEditedAsync(TuEditTurnAndCutFragment fragment, TuSdkResult result) {
        // Returning false keeps the default edit flow, so onTuEditTurnAndCutFragmentEdited
        // receives the result.
        return false;
    }


    /**
     * Callback for the final image Uri produced at the end of the editing chain.
     */
    public interface Post {
        void PostToNext(Uri mImageUri);
    }

    public void setPost(Post post) {
        this.post = post;
    }

}
