/*
 * Runs a two-step password reset for a phone account. In step 1 the user enters a phone number and
 * the SMS code that SmsGetAsync requests. passwordResetAsync sends them with step 1, and on
 * success stepDeal swaps in the step-2 panel. In step 2 the phone and code kept from step 1 are
 * sent again with the new password, and on success the server message is shown and the screen
 * closes. The field step selects both the visible panel and which request savePassword builds.
 * viewSubmit's enabled state marks a reset request in flight, and the back key checks it.
 */
package me.zalverel.module.user.loginRegister;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.HashMap;

import me.zalverel.api.User;
import me.zalverel.asyncTask.ApiBaseAsyncTask;
import me.zalverel.bean.PasswordResetReq;
import me.zalverel.bean.SmsGetReq;
import me.zalverel.hci.BaseActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.utils.PhoneInfoUtils;
import me.zalverel.utils.Constant;
import me.zalverel.utils.DialogUtil;
import me.zalverel.utils.NetworkUtil;
import me.zalverel.utils.SystemUtil;
import me.zalverel.utils.ToastUtil;

/**
 * 找回密码页面
 */
public class ForgotActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Kept at 1 or 2 while the screen is open; stepDeal clamps anything above 2, and reaching 0
	 * closes the activity.
	 */
	private int step=1;//1第一步，2第二步

	/**
	 * phoneStr and codeStr are captured during step 1 and reused unchanged in the step-2 request,
	 * so step 2 depends on step 1 having set them.
	 */
	private String phoneStr,codeStr,inviteCodeStr;
	
	View viewRoot;
	/**
	 * Bound to the thread that constructs the activity; it posts the once-per-second countdown
	 * ticks back to the UI.
	 */
	Handler handler=new Handler();
	
	/**
	 * 第一步的控件
	 */
	View viewStep1;
	TextView textSmsCode;
	MaterialEditText editPhone,editCode;
	/**
	 * 第二步的控件
	 */
	View viewStep2;
	MaterialEditText editPassword,editConfirmPassword;
	
	CheckBox viewCheck;
	Button viewSubmit;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_forgot);
		initView();
	}


	@Override
	protected void initView() {
		super.initView();
		
		viewRoot=findViewById(R.id.viewRoot);
		
		viewStep1=findViewById(R.id.viewStep1);
		textSmsCode=(TextView) findViewById(R.id.textSmsCode);
		editPhone=(MaterialEditText)findViewById(R.id.editPhone);
		editCode=(MaterialEditText)findViewById(R.id.editCode);

		viewStep2=findViewById(R.id.viewStep2);
		editPassword=(MaterialEditText)findViewById(R.id.editPassword);
		editConfirmPassword=(MaterialEditText)findViewById(R.id.editConfirmPassword);

		viewCheck=(CheckBox) findViewById(R.id.viewCheck);
		viewSubmit=(Button) findViewById(R.id.viewSubmit);

		
		// With step already 1, adding 0 just shows the step-1 panel and sets the button label.
		stepDeal(0);//初始化第一步内容
		
		findViewById(R.id.viewBack).setOnClickListener(this);
		textSmsCode.setOnClickListener(this);
		findViewById(R.id.textAgreemMent).setOnClickListener(this);

		viewSubmit.setOnClickListener(this);
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// viewSubmit is disabled from the moment a reset request is sent until onPostExecute
			// re-enables it or closes the screen.
			if(!viewSubmit.isEnabled()){//是否请求发送中，是则不许退出
				ToastUtil.show(HciApplication.getContext(),R.string.registeringPrompt, Toast.LENGTH_SHORT,new boolean[]{true});
				return false;
			}
			// Back moves one step back: from step 2 it returns to the phone/code panel, and from
			// step 1 it closes the screen.
			stepDeal(-1);
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.viewBack:
				stepDeal(-1);
				break;

			case R.id.textSmsCode:
				GetSms();
				break;

			case R.id.textAgreemMent:
				openLicense();
				break;

			case R.id.viewSubmit:
				savePassword();
				break;
		}
	}


	public void GetSms(){
		phoneStr=editPhone.getText().toString();
		// Input shorter than 11 characters is rejected before PhoneInfoUtils.isMobile is
		// consulted.
		if (phoneStr.length()<11 || !PhoneInfoUtils.isMobile(phoneStr)) {
			ToastUtil.show(HciApplication.getContext(),R.string.phoneErrorPrompt,Toast.LENGTH_SHORT,new boolean[]{true});
			return;
		}
		// Blocks repeat taps while the request runs; it is re-enabled by a failed response or when
		// the countdown ends.
		textSmsCode.setEnabled(false);
		new SmsGetAsync(SmsGetReq.getInstance_Reveiveloginpwd(phoneStr)).execute();
	}

	/**
	 * The TextView's tag holds the seconds left: it starts at 180, the first tick after 1 s shows
	 * 179, and after 180 ticks t hits 0, so the label is restored and the text becomes tappable
	 * again.
	 */
	public void updateCodeCountDown(){
		textSmsCode.setTag(180);
		textSmsCode.setEnabled(false);
		handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				// setTag stored a boxed Integer, so the value is read back through toString and
				// parsed.
				int t=Integer.parseInt(textSmsCode.getTag().toString());
				t--;
				if(t>0){
					textSmsCode.setTag(t);
					textSmsCode.setText(getString(R.string.sendCodeWait,t));
					handler.postDelayed(this,1000);
				}else{
					textSmsCode.setEnabled(true);
					textSmsCode.setText(R.string.SmsCodeGetStr);
				}
			}
		},1000);
	}

	/**
	 * 步骤变化
	 * @param stepAdd 相对当前步骤增加多少步骤，可为负数
	 */
	public boolean stepDeal(int stepAdd){
		// Example: step 2 with -1 gives 1 and shows step 1; step 1 with -1 gives 0 and closes;
		// step 2 with +1 gives 3, clamped to 2.
		step+=stepAdd;
		if(step>2){
			step=2;
		}
		if(step==1){
			viewStep1.setVisibility(View.VISIBLE);
			viewStep2.setVisibility(View.GONE);
			viewSubmit.setText(R.string.forgotStep1);
			return false;
		}else if(step==2){
			viewStep1.setVisibility(View.GONE);
			viewStep2.setVisibility(View.VISIBLE);
			viewSubmit.setText(R.string.forgotStep2);
			return false;
		}else{
			SystemUtil.hideKeyboard(viewRoot);
			finish();
			return true;
		}
	}

	
	public void openLicense(){
		//打开页面
		Bundle b=new Bundle();
		b.putString("title", HciApplication.getContext().getString(R.string.title_license));
		b.putString("webUrl", Constant.BASE_URL+"#/license");
		Intent it=new Intent(HciApplication.getContext(), SingleWebActivity.class);
		it.putExtras(b);
		startActivity(it);
	}

	public void savePassword(){
		if(step==1){
			phoneStr=editPhone.getText().toString();
			if (phoneStr.length()<11 || !PhoneInfoUtils.isMobile(phoneStr)) {
				ToastUtil.show(HciApplication.getContext(),R.string.phoneErrorPrompt,Toast.LENGTH_SHORT,new boolean[]{true});
				return;
			}
			codeStr=editCode.getText().toString();
			if (TextUtils.isEmpty(codeStr)) {
				ToastUtil.show(HciApplication.getContext(), R.string.codeNullPrompt,Toast.LENGTH_SHORT,new boolean[]{true});
				return;
			}
			
			if (!viewCheck.isChecked()) {
				ToastUtil.show(HciApplication.getContext(), R.string.AgreeMentPrompt,Toast.LENGTH_SHORT,new boolean[]{true});
				return;
			}
			
			viewSubmit.setEnabled(false);
			// Step-1 request carries only phone, code and step number 1, so the server checks the
			// code before a password is asked for.
			PasswordResetReq req=PasswordResetReq.getInstance_Loginpwd(phoneStr,codeStr,1);
			new passwordResetAsync(req).execute();
		}else if(step==2){
			String password=editPassword.getText().toString();
			if (TextUtils.isEmpty(password)) {
				ToastUtil.show(HciApplication.getContext(), R.string.passwordNullPrompt,Toast.LENGTH_SHORT,new boolean[]{true});
				return;
			}
			if (password.length()<6) {
				ToastUtil.show(HciApplication.getContext(), R.string.passwordLengthLess6Prompt,Toast.LENGTH_SHORT,new boolean[]{true});
				return;
			}
			String confirmPassword=editConfirmPassword.getText().toString();
			if (TextUtils.isEmpty(confirmPassword)) {
				ToastUtil.show(HciApplication.getContext(), R.string.passwordConfirmNullPrompt,Toast.LENGTH_SHORT,new boolean[]{true});
				return;
			}
			if(!password.equals(confirmPassword)){
				ToastUtil.show(HciApplication.getContext(), R.string.password2ErrorPrompt,Toast.LENGTH_SHORT,new boolean[]{true});
				return;
			}
			
			if (!viewCheck.isChecked()) {
				ToastUtil.show(HciApplication.getContext(), R.string.AgreeMentPrompt,Toast.LENGTH_SHORT,new boolean[]{true});
				return;
			}
			
			viewSubmit.setEnabled(false);
			// Phone and code come from the step-1 fields captured earlier, not re-read from the
			// now hidden inputs.
			PasswordResetReq req=PasswordResetReq.getInstance_Loginpwd(phoneStr,codeStr,2,password);
			new passwordResetAsync(req).execute();
			SystemUtil.hideKeyboard(viewRoot);
		}

	}

	/**
	 * 重置密码线程
	 */
	class passwordResetAsync extends ApiBaseAsyncTask{
		/**
		 * Its getStep value decides in onPostExecute whether to advance to step 2 or finish.
		 */
		private PasswordResetReq passwordResetReq;
		
		public passwordResetAsync(PasswordResetReq passwordResetReq){
			super(ForgotActivity.this, R.string.passwordResetLoading, true);
			this.passwordResetReq=passwordResetReq;
		}
		
		@Override
		protected HashMap<String, Object> doInBackground(Void... voids) {
			// Runs off the UI thread; a null result is treated below as a network failure.
			return User.getInstance().resetPassword(passwordResetReq);
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			super.onPostExecute(result);
			// Success needs both a status key and a true value; anything else falls to the error
			// branch.
			if (result != null && result.containsKey("status") && (Boolean) result.get("status")) {
				// A passed step-1 check advances the panel and re-enables the button, keeping the
				// screen open for the new password.
				if(passwordResetReq.getStep()==1){
					stepDeal(1);
					viewSubmit.setEnabled(true);
					return;
				}
				ToastUtil.show(HciApplication.getContext(), result.get("msg").toString(),Toast.LENGTH_SHORT,new boolean[]{true});
				finish();
			}else {
				if (result == null) {
					ToastUtil.show(HciApplication.getContext(),R.string.net_exception,Toast.LENGTH_SHORT,new boolean[]{true});
				} else {
					// A non-null failure shows the server's msg text in a dialog titled with the
					// forgot-password title.
					DialogUtil.showNoticeDialog(ForgotActivity.this, HciApplication.getContext().getString(R.string.title_forgot),result.get("msg").toString());
				}
				viewSubmit.setEnabled(true);
			}
		}
	}

	/**
	 * 获取验证码线程
	 */
	class SmsGetAsync extends ApiBaseAsyncTask {
		private SmsGetReq smsGetReq;

		public SmsGetAsync(SmsGetReq smsGetReq) {
			super(ForgotActivity.this, R.string.GetSmsCodeLoading, true);
			this.smsGetReq=smsGetReq;
		}


		@Override
		protected HashMap<String, Object> doInBackground(Void... voids) {
			return User.getInstance().GetSms(smsGetReq);
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			super.onPostExecute(result);
			// Network availability is checked again when the response arrives; either no network
			// or a null result shows the network-error toast.
			if (NetworkUtil.isNetworkAvailable(ForgotActivity.this) && result != null) {
				if (result.containsKey("status") && (Boolean) result.get("status")) {
					// The countdown keeps the code button disabled, so a new code cannot be
					// requested for 180 s.
					updateCodeCountDown();
				}else {
					DialogUtil.showNoticeDialog(ForgotActivity.this, HciApplication.getContext().getString(R.string.SmsCodeGetErrorStr), result.get("msg").toString());
					textSmsCode.setEnabled(true);
					textSmsCode.setText(R.string.SmsCodeGetStr);
				}
			}else{
				ToastUtil.show(ForgotActivity.this,R.string.net_exception,Toast.LENGTH_SHORT,new boolean[]{true});
				textSmsCode.setEnabled(true);
			}
		}
	}

}
