/*
 * Shows and edits the signed-in user's profile (avatar, nickname, gender, birthday, email,
 * WeChat), read from UserPrefs when the screen is built. The screen opens locked; the save icon
 * switches it into editing mode, and a second tap validates the fields and sends an EditInfoReq
 * through UploadInfoTask. On success the task posts a MessageUserEvent and closes the screen; on
 * failure editing is restored. Stored "0" audit flags keep the nickname locked and block avatar
 * changes even while editing. The same screen also opens the password fragment and address
 * management, and logs out by clearing stored session keys.
 */
package me.zalverel.module.user.personalSetting;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import me.zalverel.api.User;
import me.zalverel.bean.MessageUserEvent;
import me.zalverel.bean.req.EditInfoReq;
import me.zalverel.utils.DialogUtil;
import me.zalverel.utils.ImageCompressUtil;
import me.zalverel.utils.GlideLoadUtils;
import me.zalverel.utils.ImageScaleUtil;
import me.zalverel.utils.SystemUtil;
import me.zalverel.utils.StatusBarUtil;
import me.zalverel.utils.ToastUtil;
import me.zalverel.utils.UserPrefs;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.user.personalSetting.addressmanage.AddressManageActivity;
import me.zalverel.module.user.personalSetting.password.ModifyPasswordFragment;
import me.zalverel.task.CallbackTask;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import me.nereo.multi_image_selector.utils.ImageSelectorUtils;

public class PersonalSettingActivity extends HciActivity
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private ImageView avatarView;
    private EditText nicknameEdit;
    private TextView phoneText;
    private TextView birthdayText;
    private EditText emailEdit;
    private EditText wechatEdit;
    private RadioButton manRadio;
    private RadioButton womanRadio;
    private LinearLayout headerLayout;
    private RadioGroup genderGroup;
    private View nameRow;
    private View birthdayRow;
    private ImageView saveImage;
    private ImageView auditNicknameIcon;
    private TextView auditHeadpicText;

    private UserPrefs userStore;
    private String avatarPath;
    /**
     * Starts from the stored "sex" value, with -1 when none is stored; saveInfo refuses to upload
     * while it is still -1, and onCheckedChanged overwrites it when a radio button is picked.
     */
    private int gender;//男1 女2
    public final int maxRetries = 6;

    /**
     * Date last shown in the picker, with the month zero-based as DatePickerDialog reports it;
     * initViews seeds it with today rather than with the stored birthday text.
     */
    private int birthYear, birthMonth, birthDay;

    /**
     * True only between enableEditing and disableEditing; the save icon's click handler uses it to
     * choose between entering edit mode and uploading.
     */
    private boolean editing = false;

    private String tag = "PersonalSettingFragment";

    /**
     * Time of the last accepted guarded tap, shared by the back, avatar, password, address and
     * birthday taps, so a fast tap on one also blocks the others; -1 means no tap yet.
     */
    protected long lastClickTime = -1l;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_personal_setting);
        StatusBarUtil.initWindows(this);
        initViews();
    }
    @Override
    protected void onPause() {
        // Hides the soft keyboard on pause, since the nickname row can open it from the name-row
        // click handler.
        SystemUtil.hideKeyboard(nicknameEdit);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        // Read once per click because both the nickname field and the name row check it; "0" marks
        // a nickname still under review.
        String auditNicknameOn = (String) userStore.get("auditNicknameOn", "");
        switch (v.getId()) {
            case R.id.img_back:
                // Ignores a tap within one second of the last accepted one: with lastClickTime
                // 5000 a tap at 5800 gives 6000 >= 5800 and returns, while a tap at 6100 passes. A
                // rejected tap does not move lastClickTime.
                if(lastClickTime > 0 && lastClickTime + 1000 >= System.currentTimeMillis()){
                    return;
                }
                //设置点击时间
                lastClickTime = System.currentTimeMillis();
                finish();
                break;
            case R.id.et_nickname:
                if ("0".equals(auditNicknameOn)) {
                    ToastUtil.showText(HciApplication.getAppContext(), "您提交的昵称正在审核中，请耐心等待", 0, new boolean[]{true});
                }
                break;
            case R.id.imgSave:
                // First tap turns the icon into a save icon and unlocks the fields; the next tap
                // uploads, and saveInfo turns the icon back to the edit icon.
                if(editing){
                    // 保存信息到服务器
                    saveInfo();
                }else {
                    saveImage.setImageResource(R.drawable.icon_save);
                    //允许编辑
                    enableEditing();
                }
                break;

            case R.id.ll_header:
                if(lastClickTime > 0 && lastClickTime + 1000 >= System.currentTimeMillis()){
                    return;
                }
                //设置点击时间
                lastClickTime = System.currentTimeMillis();
                // While the avatar is under review, a tap only shows a toast and no image picker
                // opens; headerLayout is also made unclickable by disableEditing outside edit
                // mode.
                String auditHeadpicnameOn = (String) UserPrefs.getInstance().get("auditHeadpicnameOn", "");
                if ("0".equals(auditHeadpicnameOn)) {
                    ToastUtil.showText(HciApplication.getAppContext(), "您提交的头像正在审核中，请耐心等待", 0, new boolean[]{true});
                } else {
                    pickAvatar();
                }
                break;

            case R.id.viewModifyPwd:
                if(lastClickTime > 0 && lastClickTime + 1000 >= System.currentTimeMillis()){
                    return;
                }
                //设置点击时间
                lastClickTime = System.currentTimeMillis();
                showChangePassword();
                break;
            case R.id.viewAddr:
                if(lastClickTime > 0 && lastClickTime + 1000 >= System.currentTimeMillis()){
                    return;
                }
                //设置点击时间
                lastClickTime = System.currentTimeMillis();
                openAddressManage();
                break;
            case R.id.viewLogout:
                logout();
                break;
            case R.id.rlName:
                if ("0".equals(auditNicknameOn)) {
                    ToastUtil.showText(HciApplication.getAppContext(), "您提交的昵称正在审核中，请耐心等待", 0, new boolean[]{true});
                } else {
                    // Moves the caret to the end of the current nickname before showing the
                    // keyboard, so typing appends rather than inserts at the start.
                    nicknameEdit.requestFocus();
                    nicknameEdit.setSelection(nicknameEdit.getText().toString().length());
                    SystemUtil.showKeyboard(nicknameEdit);
                }
                break;
            case R.id.llBirthday:
                if(lastClickTime > 0 && lastClickTime + 1000 >= System.currentTimeMillis()){
                    return;
                }
                //设置点击时间
                lastClickTime = System.currentTimeMillis();
                // The picker opens at birthYear/birthMonth/birthDay, which is today at first and
                // later the last chosen date; the max date stops future birthdays.
                DatePickerDialog dialog = new DatePickerDialog(this,
                        dateSetListener, birthYear, birthMonth, birthDay);
                dialog.getDatePicker().setMaxDate(new Date().getTime());
                dialog.show();
                break;
            default:
                break;
        }
    }

    private void initViews() {
        // Every view is looked up before disableEditing runs, because it touches each of them; the
        // audit refreshes come last so they can lock again what review keeps locked.
        userStore = UserPrefs.getInstance();
        headerLayout = (LinearLayout) findViewById(R.id.ll_header);
        headerLayout.setOnClickListener(this);
        findViewById(R.id.viewModifyPwd).setOnClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.viewAddr).setOnClickListener(this);
        findViewById(R.id.viewLogout).setOnClickListener(this);
        nameRow = findViewById(R.id.rlName);
        nameRow.setOnClickListener(this);
        birthdayRow = findViewById(R.id.llBirthday);
        birthdayRow.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.user_info);
        saveImage = (ImageView) findViewById(R.id.imgSave);
        saveImage.setOnClickListener(this);
        avatarView = (ImageView) findViewById(R.id.circle_image);
        auditNicknameIcon = (ImageView) findViewById(R.id.ivAudit);
        auditHeadpicText = (TextView) findViewById(R.id.tvAudit);
        String avatarUrl = (String) userStore.get("headPic", "");
        // Glide is asked to load only when a stored URL exists; otherwise the layout's own image
        // stays.
        if (!avatarUrl.equals("")) {
            GlideLoadUtils.getInstance().glideLoad(this, avatarUrl, avatarView);
        }
        nicknameEdit = (EditText) findViewById(R.id.et_nickname);
        nicknameEdit.setOnClickListener(this);
        nicknameEdit.setText((String) userStore.get("nickname", ""));
        phoneText = (TextView) findViewById(R.id.tv_phone);
        phoneText.setText((String) userStore.get("phone", ""));
        genderGroup = (RadioGroup) findViewById(R.id.radioGroup);
        genderGroup.setOnCheckedChangeListener(this);
        manRadio = (RadioButton) findViewById(R.id.radioMan);
        womanRadio = (RadioButton) findViewById(R.id.radioWomen);
        // The cast to Integer expects "sex" to be stored as an int; values other than 1 or 2 leave
        // both buttons unchecked.
        gender = (Integer) userStore.get("sex", -1);
        if (gender == 1) {
            manRadio.setChecked(true);
        } else if (gender == 2) {
            womanRadio.setChecked(true);
        }
        birthdayText = (TextView) findViewById(R.id.tv_birthday);
        String birthday = (String) userStore.get("birthday", "");
        if(!birthday.equals("")){
            birthdayText.setText(birthday);
        }
        emailEdit = (EditText) findViewById(R.id.et_email);
        emailEdit.setText((String) userStore.get("email", ""));
        wechatEdit = (EditText) findViewById(R.id.et_wechat);
        wechatEdit.setText((String) userStore.get("wechat", ""));
        disableEditing();

        Calendar c = Calendar.getInstance();
        birthYear = c.get(Calendar.YEAR);
        birthMonth = c.get(Calendar.MONTH);
        birthDay = c.get(Calendar.DAY_OF_MONTH);

        refreshNicknameAudit();
        refreshHeadpicAudit();
    }

    /**
     * Applies only the locking side: a "0" flag shows the audit icon and removes focus from the
     * nickname, but other values do not hide the icon again, and enableEditing relies on this
     * running after it restores focus.
     */
    private void refreshNicknameAudit() {
        String auditNicknameOn = (String) userStore.get("auditNicknameOn", "");
        if ("0".equals(auditNicknameOn)) {
            auditNicknameIcon.setVisibility(View.VISIBLE);
            nicknameEdit.setFocusable(false);
            nicknameEdit.setFocusableInTouchMode(false);
        }
    }

    private void refreshHeadpicAudit() {
        String auditHeadpicnameOn = (String) UserPrefs.getInstance().get("auditHeadpicnameOn", "");
        if ("0".equals(auditHeadpicnameOn)) {
            auditHeadpicText.setVisibility(View.VISIBLE);
        }
    }

    private void saveInfo() {
        // Values are trimmed before validation, so a nickname of only spaces counts as empty and
        // is rejected.
        String name = nicknameEdit.getText().toString().trim();
        String birthday = birthdayText.getText().toString().trim();
        String email = emailEdit.getText().toString().trim();
        String wechat = wechatEdit.getText().toString().trim();
        // The icon is switched back before validation; each failed check puts the save icon back
        // and calls enableEditing again, so the user stays in edit mode with the fields as typed.
        saveImage.setImageResource(R.drawable.icon_edit);
        if (name.equals("")) {
            DialogUtil.showMessage(this, R.string.nickNamaNullPrompt);
            saveImage.setImageResource(R.drawable.icon_save);
            enableEditing();
        } else if (gender == -1) {
            DialogUtil.showMessage(this, R.string.sexNullPrompt);
            saveImage.setImageResource(R.drawable.icon_save);
            enableEditing();
        } else if(avatarPath != null){
            new UploadInfoTask().execute(new EditInfoReq[]{new EditInfoReq(name, gender, birthday, email, wechat, avatarPath)});
        } else{
            new UploadInfoTask().execute(new EditInfoReq[]{new EditInfoReq(name, gender, birthday, email, wechat,null)});
        }
    }

    /**
     * Formats the chosen date as yyyy-MM-dd with zero padding: picking 5 March 2001 gives
     * monthOfYear 2, so the month is 2 + 1 = 3 padded to "03", the day 5 becomes "05", and the
     * text reads "2001-03-05". saveInfo later sends this text as the birthday.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            birthYear = year;
            birthMonth = monthOfYear;
            birthDay = dayOfMonth;
            String input_month = birthMonth +1 < 10?"0" + (birthMonth + 1) : ""+(birthMonth + 1);
            String input_day = birthDay < 10 ? "0" + birthDay : ""+ birthDay;
            StringBuffer sb = new StringBuffer();
            sb.append(birthYear).append("-").append(input_month).append("-").append(input_day);
            birthdayText.setText(sb.toString());
        }
    };

    /**
     * Locks every editable field and row and clears the hints, so empty email or birthday fields
     * show nothing in read-only mode. The WeChat field keeps its text colour, unlike the other
     * three.
     */
    private void disableEditing() {
        headerLayout.setClickable(false);
        nicknameEdit.setFocusable(false);
        nicknameEdit.setFocusableInTouchMode(false);
        nicknameEdit.setClickable(false);
        nicknameEdit.setEnabled(false);
        genderGroup.setFocusable(false);
        genderGroup.setEnabled(false);
        manRadio.setEnabled(false);
        womanRadio.setEnabled(false);
        birthdayRow.setClickable(false);
        emailEdit.setFocusable(false);
        emailEdit.setEnabled(false);
        emailEdit.setFocusableInTouchMode(false);
        wechatEdit.setFocusable(false);
        wechatEdit.setFocusableInTouchMode(false);
        wechatEdit.setEnabled(false);
        nameRow.setEnabled(false);
        birthdayRow.setEnabled(false);

        editing = false;
        emailEdit.setHint("");
        birthdayText.setHint("");
        nicknameEdit.setTextColor(Color.parseColor("#999999"));
        birthdayText.setTextColor(Color.parseColor("#999999"));
        emailEdit.setTextColor(Color.parseColor("#999999"));
    }

    /**
     * Mirror of disableEditing: unlocks the same views, restores hints and the darker text colour,
     * then reapplies the audit locks so a nickname under review stays unfocusable.
     */
    private void enableEditing() {
        headerLayout.setClickable(true);
        nicknameEdit.setFocusable(true);
        nicknameEdit.setFocusableInTouchMode(true);
        nicknameEdit.setClickable(true);
        nicknameEdit.setEnabled(true);
        genderGroup.setFocusable(true);
        genderGroup.setEnabled(true);
        manRadio.setEnabled(true);
        womanRadio.setEnabled(true);
        birthdayRow.setClickable(true);
        emailEdit.setFocusable(true);
        emailEdit.setEnabled(true);
        emailEdit.setFocusableInTouchMode(true);
        wechatEdit.setFocusable(true);
        wechatEdit.setFocusableInTouchMode(true);
        wechatEdit.setEnabled(true);
        nameRow.setEnabled(true);
        birthdayRow.setEnabled(true);

        editing = true;
        emailEdit.setHint(R.string.email_hint);
        birthdayText.setHint(R.string.birthday_hint);
        //普通字体颜色
        nicknameEdit.setTextColor(Color.parseColor("#333333"));
        birthdayText.setTextColor(Color.parseColor("#333333"));
        emailEdit.setTextColor(Color.parseColor("#333333"));
        // 审核中的项目重新锁定
        refreshNicknameAudit();
        refreshHeadpicAudit();

    }



    public void showChangePassword() {
        replaceFragment(getSupportFragmentManager().beginTransaction(), new ModifyPasswordFragment());
    }

    /**
     * Replaces the content of the personal_setting container and adds the change to the back stack
     * without a name, so Back pops the fragment and plays the two pop animations given here.
     */
    protected void replaceFragment(FragmentTransaction fragmentTransaction, Fragment v4Fragment) {
        fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit, R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit);
        fragmentTransaction.replace(R.id.personal_setting, v4Fragment);
        fragmentTransaction.addToBackStack((String) null);
        fragmentTransaction.commit();
    }

    public void openAddressManage() {
        startActivity(new Intent(this, AddressManageActivity.class));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other checked id leaves gender unchanged.
        switch (checkedId) {
            case R.id.radioMan:
                gender = 1;
                break;
            case R.id.radioWomen:
                gender = 2;
                break;
        }
    }

    /**
     * Without storage permission on API 23 and above, the picker is deferred until
     * onRequestPermissionsResult receives request code 200; below API 23 the picker opens straight
     * away.
     */
    private void pickAvatar() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
            } else {
                ImageSelectorUtils.openImageSelector(this, true, true, 1, null);
            }
        } else {
            ImageSelectorUtils.openImageSelector(this, true, true, 1, null);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the image selector with RESULT_OK are handled; the first returned path
        // becomes both the preview and the path sent on the next save.
        if (resultCode == RESULT_OK && requestCode == ImageSelectorUtils.REQUEST_IMAGE) {
            ArrayList<String> paths = data
                    .getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
            String avatar = paths.get(0);
            this.avatarPath = avatar;
            GlideLoadUtils.getInstance().glideLoad(PersonalSettingActivity.this, avatar, avatarView);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 200:
                // An empty grantResults array is treated as a denial, so the toast shows and no
                // picker opens.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ImageSelectorUtils.openImageSelector(this, true, true, 1, null);
                } else {
                    ToastUtil.showRes(HciApplication.getAppContext(), R.string.WriteExternalStorageDeniedPrompt, 0, new boolean[]{true});
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Resets only these keys to empty or zero before posting a MessageUserEvent with code 4 and
     * closing; keys such as headPic, sex, birthday, email and wechat are not written here.
     */
    public void logout() {
        UserPrefs.getInstance().put("uid", "");
        UserPrefs.getInstance().put("token", "");
        UserPrefs.getInstance().put("level", 0);
        UserPrefs.getInstance().put("unRead", 0);
        UserPrefs.getInstance().put("phone", "");
        UserPrefs.getInstance().put("auditNicknameOn", "");
        UserPrefs.getInstance().put("auditHeadpicnameOn", "");
        UserPrefs.getInstance().put("nickname", "");
        EventBus.getDefault().post(new MessageUserEvent(4));
        finish();
    }

   /**
    * Inner class so it can reach the activity's views and finish() when the upload returns; the
    * superclass receives the activity, the userUploading string and a true flag.
    */
   class UploadInfoTask extends CallbackTask {


        public UploadInfoTask() {
            super(PersonalSettingActivity.this, R.string.userUploading, true);
        }


        /**
         * Uses only the first request. When it carries an image path, the file is passed to
         * ImageScaleUtil.scale with 400 by 400 and the bitmap to ImageCompressUtil.compress, and
         * the request's image is replaced with what compress returns before editinfo is called.
         */
        protected HashMap<String, Object> uploadInfo(EditInfoReq... editInfoReqs) {
            EditInfoReq s = editInfoReqs[0];
            String img = s.getImg();
            if (img != null) {
                Bitmap bitmap = ImageScaleUtil.scale(img, 400.0F, 400.0F);
                String sImg = ImageCompressUtil.compress(bitmap, img);
                s.setImg(sImg);
            }
            return User.getInstance().editinfo(s);
        }

        @Override
        protected void handleResult(HashMap result) {
            super.handleResult(result);
            if (result != null) {
                ToastUtil.showText(HciApplication.getAppContext(), (String) result.get("msg"), 0, new boolean[0]);
                boolean success = (Boolean) result.get("status");
                if (success) {
                    // Posts a MessageUserEvent with code 2 before finishing so that other EventBus
                    // subscribers see the edit.
                    EventBus.getDefault().post(new MessageUserEvent(2));
                    PersonalSettingActivity.this.finish();
                } else {
                    saveImage.setImageResource(R.drawable.icon_save);
                    enableEditing();
                }
            } else {
                // A null result also returns to edit mode, keeping the typed values so the user
                // can tap save again.
                saveImage.setImageResource(R.drawable.icon_save);
                enableEditing();
                ToastUtil.showText(HciApplication.getAppContext(), "", 0, new boolean[]{true});
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The varargs array given to execute in saveInfo arrives here and is cast back to
            // EditInfoReq[] for uploadInfo.
            return uploadInfo((EditInfoReq[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            // Routes the value returned by uploadInfo into handleResult, which first calls the
            // superclass's handler.
            handleResult((HashMap) o);
        }
    }
}
