/*
 * Collects a feedback message, a phone number as contact and optional photos, then sends them from
 * a background task. onCreate builds the views, and the photo grid gets its adapter only after the
 * first layout pass, once the photo area's height is known. Photos come from the image selector
 * after a storage permission check; onActivityResult stores them in selectedPhotos and refreshes
 * the grid, and tapping a grid item opens a preview. On submit the inputs are validated, then
 * SubmitFeedBackTask compresses the photos, sends the request and either finishes the activity or
 * re-enables the submit button.
 */
package me.zalverel.module.user.feedback;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import me.zalverel.api.User;
import me.zalverel.bean.req.FeedBackReq;
import me.zalverel.utils.DialogUtil;
import me.zalverel.utils.ImageCompressUtil;
import me.zalverel.utils.PhoneInfoUtils;
import me.zalverel.utils.StatusBarUtil;
import me.zalverel.utils.ToastUtil;
import me.zalverel.utils.UserPrefs;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.user.adapter.ImageListAdapter;
import me.zalverel.task.LoadDialogTask;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import me.nereo.multi_image_selector.MultiPreviewActivity;
import me.nereo.multi_image_selector.utils.ImageSelectorUtils;

import com.obsalor.AnalyticsTracker;

public class FeedBackActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private EditText contentEdit;
    private EditText contactEdit;
    private View  photoView;
    private GridView photoGrid;
    private ImageListAdapter photoAdapter;
    private View submitButton;
    /**
     * Paths from the image selector; null until the first non-empty selection, and read by the
     * background task during submit.
     */
    private ArrayList<String> selectedPhotos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        initViews();
        initData();
        // Pan mode moves the window to keep the focused field visible instead of resizing the
        // layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    private void initViews() {
        StatusBarUtil.initWindows(this);
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(R.string.title_feedback);

        contentEdit = (EditText) findViewById(R.id.editFeedBack);
        contactEdit = (EditText) findViewById(R.id.editContact);
        photoView = findViewById(R.id.viewPhoto);
        photoGrid = (GridView) findViewById(R.id.imgGrid);
        submitButton = findViewById(R.id.viewSubmit);
        photoGrid.setOnItemClickListener(this);

        // The listener removes itself on its first call, so the grid is sized and the adapter
        // built only once, both from the measured height. Until then photoAdapter is null.
        photoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                photoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                photoGrid.getLayoutParams().height = photoView.getHeight();
                photoAdapter = new ImageListAdapter(HciApplication.getAppContext(), photoView.getHeight());
                photoGrid.setAdapter(photoAdapter);
            }
        });

        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.viewPhoto).setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                goBack();
                break;
            case R.id.viewPhoto:
                choosePhotos();
                break;
            case R.id.viewSubmit:
                // The analytics event is logged before validation, so it counts every tap,
                // including taps that then fail the checks.
                AnalyticsTracker.onEvent(this, "about_us_feedback_submit");
                submitFeedBack();
                break;
        }
    }

    public void submitFeedBack() {
        // 提交反馈信息
        String feedBackStr = contentEdit.getText().toString();
        // The checks run in order: empty message, empty contact, then a contact that is not a
        // phone number. The first failure shows its toast and stops the submit.
        if (TextUtils.isEmpty(feedBackStr)) {
            ToastUtil.show(HciApplication.getAppContext(), R.string.feedBackNullPrompt,
                    Toast.LENGTH_SHORT, true);
            return;
        }

        // 提交联系方式
        String contactStr = contactEdit.getText().toString();
        if (TextUtils.isEmpty(contactStr)){
            ToastUtil.show(HciApplication.getAppContext(), R.string.feedBackContactNullPrompt,
                    Toast.LENGTH_SHORT, true);
            return;
        } else if (!PhoneInfoUtils.isPhoneNumber(contactStr)){
            ToastUtil.show(HciApplication.getAppContext(), R.string.feedBackContactErrorPrompt,
                    Toast.LENGTH_SHORT, true);
            return;
        }
        // Disabled before the task starts so a second tap cannot submit again. It is re-enabled
        // when the submit fails; on success the activity finishes.
        submitButton.setEnabled(false);
        // A missing value becomes an empty string, and concatenating with "" yields a String
        // whatever get returns.
        String uid = UserPrefs.getInstance().get("uid", "") + "";
        String token = UserPrefs.getInstance().get("token", "") + "";
        FeedBackReq feedBackReq = new FeedBackReq(uid, token, contactStr, feedBackStr);
        new SubmitFeedBackTask(feedBackReq).execute();
    }

    public void goBack() {
        finish();
    }

    public void initData() {

    }

    private void choosePhotos() {
        // The selector opens directly when permission is granted or the platform is below M, which
        // has no runtime permissions. Otherwise permission is requested with code 200, and
        // onRequestPermissionsResult opens the selector once it is granted.
        int hasPermissionStatus = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasPermissionStatus != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},200);
            } else {
                ImageSelectorUtils.openImageSelector(this, false, false, 3, selectedPhotos);
                return;
            }
            return;
        }
        ImageSelectorUtils.openImageSelector(this, false, false, 3, selectedPhotos);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 200:
                // Only code 200, from choosePhotos, is handled here; a denial shows a toast and
                // leaves the selection unchanged.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ImageSelectorUtils.openImageSelector(this, false, false, 3, selectedPhotos);
                } else {
                    ToastUtil.show(HciApplication.getAppContext(), R.string.WriteExternalStorageDeniedPrompt,
                            Toast.LENGTH_SHORT, true);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled selection, or one with no paths, keeps the previous selection. Otherwise the
        // new list replaces the old one whole and the grid refreshes.
        if (resultCode == RESULT_OK && requestCode == ImageSelectorUtils.REQUEST_IMAGE) {
            ArrayList<String> result = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
            if (result == null || result.size() == 0) return;
            selectedPhotos = result;
            photoAdapter.notifyDataSetChanged(selectedPhotos);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The preview receives the full list and the tapped index; for example, position 1 opens
        // the second photo.
        bundle.putStringArrayList("preview", selectedPhotos);
        bundle.putInt("position", position);
        Intent intent = new Intent(this, MultiPreviewActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Runs as a LoadDialogTask tied to this activity with the upload message; the request is
     * completed on the background thread before it is sent.
     */
    class SubmitFeedBackTask extends LoadDialogTask {
        private FeedBackReq request;
        Dialog progressDialog;

        public SubmitFeedBackTask(FeedBackReq request) {
            super(FeedBackActivity.this, R.string.loadUploadStr, true);
            this.request = request;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... voids) {
            // Each selected path is compressed in order and stored at the same index, so the img
            // array matches selectedPhotos one to one. With no photos, the request is sent without
            // img.
            if (selectedPhotos != null && selectedPhotos.size() > 0) {
                String[] imgs = new String[selectedPhotos.size()];
                long l1 = 0; long l2 = 0; String img = "";
                for (int i = 0; i < selectedPhotos.size(); i ++) {
                    l1 = System.currentTimeMillis();
                    img = ImageCompressUtil.compress(selectedPhotos.get(i));
                    l2 = System.currentTimeMillis();
                    imgs[i] = img;
                }
                request.setImg(imgs);
            }
            // onPostExecute reads a Boolean under status and a text under msg from the returned
            // map.
            return User.getInstance().feedBack(request);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // A false status shows msg in a centered dialog; a true status shows msg as a
                // toast before goBack.
                if (!((Boolean) result.get("status"))) {
                    DialogUtil.showMessage(FeedBackActivity.this, Gravity.CENTER,
                            -1, result.get("msg").toString());
                    submitButton.setEnabled(true);
                } else {
                    ToastUtil.show(HciApplication.getAppContext(), result.get("msg").toString(),
                            Toast.LENGTH_SHORT, true);
                    goBack();
                }
            } catch (Exception e) {
                // No answer, or one without status or msg: the form stays open for another try.
                ToastUtil.show(HciApplication.getAppContext(), R.string.networkErrorPrompt,
                        Toast.LENGTH_SHORT, true);
                submitButton.setEnabled(true);
            }
        }
    }
}
