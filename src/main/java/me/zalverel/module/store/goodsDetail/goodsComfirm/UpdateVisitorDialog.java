/*
 * Shows a form pinned to the bottom of the screen for adding a new visitor, or for editing or
 * deleting an existing one. The tag passed to show() picks the mode. With "add" the form is empty
 * and the delete button is hidden; with any other tag the name, phone and ID card fields are
 * filled from the "visitor" argument. Finish checks the name and phone, then runs the add or edit
 * task, while delete runs DeleteAddressTask. On success, each path calls onActivityResult on the
 * target fragment with its request code and RESULT_OK, then dismisses, so the caller must set a
 * target fragment before showing.
 */
package me.zalverel.module.store.goodsDetail.goodsComfirm;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import me.zalverel.api.User;
import me.zalverel.asyncTask.AsyncTaskListener;
import me.zalverel.bean.req.AddTicketAddressReq;
import me.zalverel.bean.req.SetDefaultAddressReq;
import me.zalverel.bean.resp.VisitorListResp;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.store.async.AddTicketAddressTask;
import me.zalverel.module.store.async.EditTicketAddressTask;
import me.zalverel.utils.RegExpValidatorUtils;
import me.zalverel.utils.PhoneInfoUtils;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.utils.ToastUtil;

public class UpdateVisitorDialog extends DialogFragment implements View.OnClickListener {
    private View view;
    private EditText etName;
    private EditText etTel;
    private View tvDeleteVisitor;
    /**
     * Set only from the "visitor" argument and stays null in add mode. Edit and delete send
     * nothing without it.
     */
    private VisitorListResp.DataBean visitor;
    private EditText etIdCard;
    private TextView tvUpdateVisitor;
    private AddTicketAddressTask addTicketAddressTask;
    private EditTicketAddressTask editTicketAddressTask;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AboutDialog);
        Bundle bundle = getArguments();
        if (bundle != null) {
            visitor = (VisitorListResp.DataBean) bundle.getSerializable("visitor");
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        // Transparent background, pinned to the bottom, full width, with a height that wraps its
        // content.
        window.setBackgroundDrawable(new ColorDrawable(0));

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
           /*设置弹窗的长度和宽度*/
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation and binding happen once; later calls return the cached view with the fields as
        // they were left.
        if (view == null) {
            view = inflater.inflate(R.layout.dialog_update_visitor, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        view.findViewById(R.id.tvCancel).setOnClickListener(this);
        view.findViewById(R.id.tvFinish).setOnClickListener(this);
        tvUpdateVisitor = (TextView) view.findViewById(R.id.tvUpdateVisitor);
        etName = (EditText) view.findViewById(R.id.etName);
        etTel = (EditText) view.findViewById(R.id.etTel);
        etIdCard = (EditText) view.findViewById(R.id.etIdCard);
        tvDeleteVisitor = view.findViewById(R.id.tvDeleteVisitor);
        tvDeleteVisitor.setOnClickListener(this);
        // The mode comes from the fragment tag, not from whether a visitor was passed;
        // SelectVisitorDialog uses "add" and "edit".
        if ("add".equals(getTag())) {
            tvUpdateVisitor.setText(R.string.addVisitor);
            tvDeleteVisitor.setVisibility(View.GONE);
        } else {
            tvUpdateVisitor.setText(R.string.editVisitor);
            tvDeleteVisitor.setVisibility(View.VISIBLE);
            if (visitor != null) {
                etName.setText(visitor.getName());
                etTel.setText(visitor.getTel());
                etIdCard.setText(visitor.getCodeNumber());
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvCancel:
                dismiss();
                break;
            case R.id.tvFinish:
                // Checks run in order and stop at the first failure with a toast, leaving the
                // dialog open. The ID card field is sent without any check.
                if (!RegExpValidatorUtils.checkRealName(etName.getText().toString())) {
                    ToastUtil.show(HciApplication.getContext(), "姓名格式不正确", Toast.LENGTH_SHORT, new boolean[]{true});
                    return;
                }
                // The number is rejected if either phone check fails, so it must pass both.
                if (!PhoneInfoUtils.isMobile(etTel.getText().toString()) || !PhoneInfoUtils.isPhoneNumber(etTel.getText().toString())) {
                    ToastUtil.show(HciApplication.getContext(), "电话号码格式不正确", Toast.LENGTH_SHORT, new boolean[]{true});
                    return;
                }
                if ("add".equals(getTag())) {
                    addVisitor();
                } else {
                    // In edit mode with no visitor, a valid form is silently not sent.
                    if (visitor != null) {
                        editVisitor();
                    }
                }
                break;
            case R.id.tvDeleteVisitor:
                delVisitor();
                break;
        }
    }

    private void editVisitor() {
        editTicketAddressTask = new EditTicketAddressTask(getContext());
        editTicketAddressTask.setListener(new AsyncTaskListener() {
            @Override
            public void onSuccess(HashMap<String, Object> map) {
                if (map != null) {
                    // The status value must be present as a Boolean, since a missing value throws
                    // on unboxing. A false status shows the server's msg and keeps the form open
                    // for correction.
                    if ((boolean) map.get("status")) {
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, getActivity().getIntent());
                        dismiss();
                    } else {
                        ToastUtil.show(HciApplication.getContext(), map.get("msg") + "", Toast.LENGTH_SHORT, new boolean[]{true});
                    }
                }
            }

            @Override
            public void onFailure(HashMap<String, Object> map) {
                // A failed request only shows a toast; the dialog stays open and the target
                // fragment is not told.
                ToastUtil.show(HciApplication.getContext(), "修改游客信息失败", Toast.LENGTH_SHORT, new boolean[]{true});
            }
        });
        // Edit sends the same request type as add, plus the existing visitor's id.
        editTicketAddressTask.execute(new AddTicketAddressReq(etName.getText().toString(), etTel.getText().toString(), etIdCard.getText().toString(), visitor.getId()));
    }

    private void delVisitor() {
        // The stored uid and token, each defaulting to an empty string, are sent along with the
        // visitor id.
        String uid = SharedPreferencesHelper.getInstance().getData("uid", "").toString();
        String token = SharedPreferencesHelper.getInstance().getData("token", "").toString();
        // The delete button is hidden in add mode, so this runs only from the edit form.
        // Delete needs visitor.getId(), so with no visitor nothing is sent.
        if (visitor == null) {
            return;
        }
        // No field keeps a reference to this task, and delete has no failure message.
        new DeleteAddressTask().execute(new SetDefaultAddressReq(visitor.getId(), uid, token));
    }

    private void addVisitor() {
        addTicketAddressTask = new AddTicketAddressTask(getContext());
        addTicketAddressTask.setListener(new AsyncTaskListener() {
            @Override
            public void onSuccess(HashMap<String, Object> map) {
                if (map != null) {
                    if ((boolean) map.get("status")) {
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, getActivity().getIntent());
                        dismiss();
                    } else {
                        ToastUtil.show(HciApplication.getContext(), map.get("msg") + "", Toast.LENGTH_SHORT, new boolean[]{true});
                    }
                }
            }

            @Override
            public void onFailure(HashMap<String, Object> map) {
                ToastUtil.show(HciApplication.getContext(), "添加游客信息失败", Toast.LENGTH_SHORT, new boolean[]{true});
            }
        });
        // Add sends only the three field values, with no visitor id.
        addTicketAddressTask.execute(new AddTicketAddressReq(etName.getText().toString(), etTel.getText().toString(), etIdCard.getText().toString()));
    }


    /**
     * Calls the delete API on a background thread; AsyncTask delivers the result to onPostExecute
     * on the main thread.
     */
    class DeleteAddressTask extends AsyncTask<SetDefaultAddressReq, Void, Boolean> {
        @Override
        protected Boolean doInBackground(SetDefaultAddressReq... params) {
            return User.getInstance().delAddress(params[0]);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // A null or false result counts as failure and leaves the dialog open without telling
            // the target fragment.
            if (aBoolean != null && aBoolean) {
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, getActivity().getIntent());
                dismiss();
            }
        }
    }
}
