/*
 * Builds the live-room report form: a single-choice list of report types fetched from the server,
 * an optional note, and up to three picked images. On submit a checked type is required.
 * SubmitTask then compresses the images on a background thread and posts them with roomId, the
 * type name and the note. The submit button stays disabled while a request is in flight and is
 * re-enabled on any failure, so repeated taps cannot send the report twice.
 */
package me.zalverel.module.news.live;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import me.nereo.multi_image_selector.MultiPreviewActivity;
import me.nereo.multi_image_selector.utils.ImageSelectorUtils;
import me.zalverel.asyncTask.HttpUtils;
import me.zalverel.asyncTask.OkHttpCallback;
import me.zalverel.bean.ChatMsgRespBean;
import me.zalverel.bean.ReportTypeBean;
import me.zalverel.bean.req.BaseParams;
import me.zalverel.bean.req.LiveReportReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.news.live.adapter.ReportImageAdapter;
import me.zalverel.module.news.live.adapter.ReportTypeAdapter;
import me.zalverel.utils.ImageCompressUtil;
import me.zalverel.utils.MoneyBallConstant;
import me.zalverel.utils.StatusBarUtil;
import me.zalverel.utils.ToastUtil;

/**
 * 举报直播间：选一个举报类型，可写补充说明、附最多 3 张截图，提交给 LIVE_REPORT_CREATE_URL。
 * 直播间传入 int "roomId"（登录后才打开）。
 */
public class LiveReportActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the room being reported, read from the "roomId" extra; it is 0 when the intent carries
     * none.
     */
    private int roomId;
    /**
     * Shared by the type adapter and submit(); each bean's checked flag holds the selection state.
     */
    private List<ReportTypeBean.DataBean.ListBean> reportTypes = new ArrayList<>();
    /**
     * Holds the paths of the chosen images. The list is changed in place (clear, addAll, remove)
     * and never reassigned, and the image adapter is handed it once in onCreate.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    private ReportTypeAdapter typeAdapter;
    private ReportImageAdapter imageAdapter;
    private EditText contentEdit;
    /**
     * Disabled during submission so it ignores further taps until a failure re-enables it.
     */
    private View submitView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_report);
        StatusBarUtil.initWindows(this);
        roomId = getIntent().getIntExtra("roomId", 0);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.live_report_title);
        contentEdit = (EditText) findViewById(R.id.etReportContent);
        submitView = findViewById(R.id.tvSubmit);
        submitView.setOnClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.tvAddImage).setOnClickListener(this);

        RecyclerView typeList = (RecyclerView) findViewById(R.id.rvReportType);
        typeList.setLayoutManager(new LinearLayoutManager(this));
        typeAdapter = new ReportTypeAdapter(this, getLayoutInflater(), new ReportTypeAdapter.OnCheckBoxClickListener() {
            @Override
            public void onCheckBoxClick(int position) {
                // 只能选一个类型
                for (int j = 0; j < reportTypes.size(); j++) {
                    // Checks only the tapped position and clears all others, so submit() sees at
                    // most one checked entry.
                    reportTypes.get(j).setChecked(j == position);
                }
                typeAdapter.notifyDataSetChanged();
            }
        });
        typeList.setAdapter(typeAdapter);

        RecyclerView imageList = (RecyclerView) findViewById(R.id.rvReportImage);
        imageList.setLayoutManager(new GridLayoutManager(this, 3));
        imageAdapter = new ReportImageAdapter(this, getLayoutInflater(), new ReportImageAdapter.OnItemClickListener() {
            @Override
            public void onCancelClick(int position) {
                // Removes the cancelled image from the path list and redraws, so the grid shrinks
                // by one cell.
                imagePaths.remove(position);
                imageAdapter.notifyDataSetChanged();
            }

            @Override
            public void onImageClick(int position) {
                Intent intent = new Intent(LiveReportActivity.this, MultiPreviewActivity.class);
                // The preview receives every current path plus the tapped index to open at.
                intent.putStringArrayListExtra("preview", imagePaths);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        // The list is handed over while still empty; it is filled later in onActivityResult.
        imageAdapter.setImagePaths(imagePaths);
        imageList.setAdapter(imageAdapter);

        // Types arrive asynchronously. Until they do the list is empty, and submit() shows the
        // choose-type prompt.
        loadReportTypes();
    }

    private void loadReportTypes() {
        HttpUtils.getInstance().sendJsonByPostNoDialog(this, MoneyBallConstant.LIVE_REPORT_TYPE_URL, new BaseParams(),
                ReportTypeBean.class, new OkHttpCallback() {
                    @Override
                    public void onSuccess(BaseResp resp) {
                        ReportTypeBean bean = (ReportTypeBean) resp;
                        // A missing body, data or list leaves the current types unchanged.
                        if (bean == null || bean.getData() == null || bean.getData().getList() == null) {
                            return;
                        }
                        // Replaces the types instead of appending, so reloading never duplicates
                        // them.
                        reportTypes.clear();
                        reportTypes.addAll(bean.getData().getList());
                        typeAdapter.setReportTypeList(reportTypes);
                        typeAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        ToastUtil.show(HciApplication.getContext(), R.string.networkErrorPrompt, Toast.LENGTH_SHORT, true);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tvAddImage:
                // The 3 caps the selection, and the current paths are passed along. The chosen
                // result comes back in onActivityResult under REQUEST_IMAGE.
                ImageSelectorUtils.openImageSelector(this, false, false, 3, imagePaths);
                break;
            case R.id.tvSubmit:
                submit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed selector result is used; a cancelled selection keeps the current
        // images.
        if (resultCode == RESULT_OK && requestCode == ImageSelectorUtils.REQUEST_IMAGE) {
            ArrayList<String> result = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
            if (result == null) return;
            // The result is treated as the whole new selection, so it replaces the old paths
            // instead of adding to them.
            imagePaths.clear();
            imagePaths.addAll(result);
            imageAdapter.notifyDataSetChanged();
        }
    }

    private void submit() {
        String typeName = null;
        // Scans every type. If more than one were checked, the last one would win.
        for (ReportTypeBean.DataBean.ListBean type : reportTypes) {
            if (type.isChecked()) {
                typeName = type.getType_name();
            }
        }
        // With no checked type the user is prompted and the button stays enabled.
        if (typeName == null) {
            ToastUtil.show(HciApplication.getContext(), R.string.live_report_type_prompt, Toast.LENGTH_SHORT, true);
            return;
        }
        // Disabled before the task starts. It is re-enabled only on SubmitTask's failure paths,
        // while success closes the page.
        submitView.setEnabled(false);
        // The note text is captured here on the main thread, so later edits do not change the
        // request.
        new SubmitTask(typeName, contentEdit.getText().toString()).execute();
    }

    /**
     * 截图在后台压缩，压缩完再提交
     */
    class SubmitTask extends AsyncTask<Void, Void, String[]> {
        private String typeName;
        private String content;

        SubmitTask(String typeName, String content) {
            this.typeName = typeName;
            this.content = content;
        }

        @Override
        protected String[] doInBackground(Void... voids) {
            // Produces one compressed path per selected image, in the same order. With no images
            // the array is empty and the report still goes out.
            String[] imgs = new String[imagePaths.size()];
            for (int i = 0; i < imgs.length; i++) {
                imgs[i] = ImageCompressUtil.compress(imagePaths.get(i));
            }
            return imgs;
        }

        @Override
        protected void onPostExecute(String[] imgs) {
            // Runs on the main thread after compression; roomId is read from the activity at this
            // point.
            LiveReportReq req = new LiveReportReq(roomId, typeName, content, imgs);
            HttpUtils.getInstance().sendJsonByPostNoDialog(LiveReportActivity.this, MoneyBallConstant.LIVE_REPORT_CREATE_URL, req,
                    ChatMsgRespBean.class, new OkHttpCallback() {
                        @Override
                        public void onSuccess(BaseResp resp) {
                            ChatMsgRespBean bean = (ChatMsgRespBean) resp;
                            ToastUtil.show(HciApplication.getContext(), bean.getMsg(), Toast.LENGTH_SHORT, true);
                            // The server's message is shown first. Status 200 then closes the
                            // form; any other status keeps it open so the user can retry.
                            if (200 == bean.getStatus()) {
                                finish();
                            } else {
                                submitView.setEnabled(true);
                            }
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            // On a network failure the button is re-enabled so the same input can
                            // be sent again.
                            submitView.setEnabled(true);
                            ToastUtil.show(HciApplication.getContext(), R.string.networkErrorPrompt, Toast.LENGTH_SHORT, true);
                        }
                    });
        }
    }
}
