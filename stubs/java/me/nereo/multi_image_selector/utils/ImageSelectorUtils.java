/*
 * Replacement for a helper of the multi-image-selector library (me.nereo.multi_image_selector):
 * opens the MultiImageSelectorActivity picker for a result (request code REQUEST_IMAGE). The chosen
 * paths come back in onActivityResult as the string list extra
 * MultiImageSelectorActivity.EXTRA_RESULT ("select_result").
 */
package me.nereo.multi_image_selector.utils;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class ImageSelectorUtils {
    /** 打开选择器用的 requestCode，调用方在 onActivityResult 里按它取结果 */
    public static final int REQUEST_IMAGE = 1;

    /**
     * @param showCamera 第一格是否显示拍照
     * @param singleMode true 时点一张就返回，false 时可多选
     * @param maxCount   多选时最多选几张
     * @param selected   已选的图片路径，可为 null
     */
    public static void openImageSelector(Activity activity, boolean showCamera, boolean singleMode, int maxCount, ArrayList<String> selected) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, showCamera);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SINGLE_MODE, singleMode);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, maxCount);
        if (selected != null) {
            intent.putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, selected);
        }
        activity.startActivityForResult(intent, REQUEST_IMAGE);
    }
}
