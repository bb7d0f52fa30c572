/*
 * Registers a new account in two steps on one screen. Step 1 sends the phone number, the SMS code
 * and the invite code as typed. If the server accepts them, stepDeal shows step 2, where a
 * nickname and a confirmed password of at least 6 characters are sent with the step-1 values. On
 * final success, uid, token, nickname and username from the response's data map are saved to
 * SharedPreferences. A MessageFragmentEvent is posted and TaskLoginFinishAsync is started, and the
 * activity returns RESULT_OK. step and viewRegister's enabled state are shared by the key, click
 * and async handlers.
 */
package me.zalverel.module.user.loginRegister;

import android.app.Activity;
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
import me.zalverel.asyncTask.TaskLoginFinishAsync;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.RegisterReq;
import me.zalverel.bean.SmsGetReq;
import me.zalverel.hci.BaseActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.utils.PhoneInfoUtils;
import me.zalverel.utils.Constant;
import me.zalverel.utils.DialogUtil;
import me.zalverel.utils.NetworkUtil;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.utils.SystemUtil;
import me.zalverel.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 注册页
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Kept at 1 or 2 while open; stepDeal clamps above 2 and closes the screen when it drops to 0.
	 */
	private int step=1;//1第一步，2第二步

	/**
	 * phoneStr and codeStr are set in step 1 and sent again unchanged with the step-2 request.
	 */
	private String phoneStr,codeStr,inviteCodeStr;
	
	View viewRoot;
	/**
	 * Bound to the thread that constructs the activity; it delivers the once-per-second countdown
	 * ticks on the UI thread.
	 */
	Handler handler=new Handler();
	
	/**
	 * 第一步的控件
	 */
	View viewStep1;
	TextView textSmsCode;
	MaterialEditText editPhone,editCode,editInviteCode;
	/**
	 * 第二步的控件
	 */
	View viewStep2;
	MaterialEditText editNickName,editPassword,editConfirmPassword;
	
	CheckBox viewCheck;
	Button viewRegister;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_register);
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
		editInviteCode=(MaterialEditText)findViewById(R.id.editInviteCode);

		viewStep2=findViewById(R.id.viewStep2);
		editNickName=(MaterialEditText)findViewById(R.id.editNickName);
		editPassword=(MaterialEditText)findViewById(R.id.editPassword);
		editConfirmPassword=(MaterialEditText)findViewById(R.id.editConfirmPassword);

		viewCheck=(CheckBox) findViewById(R.id.viewCheck);
		viewRegister=(Button) findViewById(R.id.viewRegister);

		
		// With step already 1, adding 0 only shows the step-1 panel and sets the step-1 button
		// label.
		stepDeal(0);//初始化第一步内容
		
		findViewById(R.id.viewBack).setOnClickListener(this);
		textSmsCode.setOnClickListener(this);
		findViewById(R.id.textAgreemMent).setOnClickListener(this);

		viewRegister.setOnClickListener(this);
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// viewRegister stays disabled from sending a RegisterAsync until its onPostExecute
			// re-enables it or closes the screen.
			if(!viewRegister.isEnabled()){//是否请求发送中，是则不许退出
				ToastUtil.show(HciApplication.getContext(),R.string.registeringPrompt, Toast.LENGTH_SHORT,new boolean[]{true});
				return false;
			}
			// One step back: step 2 returns to the phone panel, step 1 drops to 0 and closes the
			// activity.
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

			case R.id.viewRegister:
				register();
				break;
		}
	}


	public void GetSms(){
		phoneStr=editPhone.getText().toString();
		// Fewer than 11 characters fails at once; otherwise PhoneInfoUtils.isMobile decides.
		if (phoneStr.length()<11 || !PhoneInfoUtils.isMobile(phoneStr)) {
			ToastUtil.show(HciApplication.getContext(),R.string.phoneErrorPrompt,Toast.LENGTH_SHORT,new boolean[]{true});
			return;
		}
		// Stops repeat taps while the SMS request runs; a failed response or the end of the
		// countdown re-enables it.
		textSmsCode.setEnabled(false);
		new SmsGetAsync(SmsGetReq.getInstance_Register(phoneStr)).execute();
	}

	/**
	 * The tag counts seconds left: set to 180, the first tick after 1 s shows 179, and on the tick
	 * where t reaches 0 the label and tapping are restored.
	 */
	public void updateCodeCountDown(){
		textSmsCode.setTag(180);
		textSmsCode.setEnabled(false);
		handler.postDelayed(new Runnable(){
			@Override
			public void run() {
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
		// Example: 2 + (-1) = 1 shows step 1; 1 + (-1) = 0 hides the keyboard and finishes; 2 + 1
		// = 3 is clamped to 2.
		step+=stepAdd;
		if(step>2){
			step=2;
		}
		if(step==1){
			viewStep1.setVisibility(View.VISIBLE);
			viewStep2.setVisibility(View.GONE);
			viewRegister.setText(R.string.registerStep1);
			return false;
		}else if(step==2){
			viewStep1.setVisibility(View.GONE);
			viewStep2.setVisibility(View.VISIBLE);
			viewRegister.setText(R.string.registerStep2);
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

	/**
	 * Validates only the fields of the current step. Each failed check shows a toast and returns
	 * before anything is sent.
	 */
	public void register(){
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
			
			viewRegister.setEnabled(false);
			// The invite code is not validated and may be an empty string.
			inviteCodeStr=editInviteCode.getText().toString();
			// Step-1 request has no nickname or password; the server only checks phone, code and
			// invite code.
			RegisterReq req=new RegisterReq(phoneStr,codeStr,inviteCodeStr,1);
			new RegisterAsync(req).execute();
		}else if(step==2){
			String  nickStr=editNickName.getText().toString();
			if (TextUtils.isEmpty(nickStr)) {
				ToastUtil.show(HciApplication.getContext(),R.string.nickNamaNullPrompt, Toast.LENGTH_SHORT,new boolean[]{true});
				return;
			}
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
			
			viewRegister.setEnabled(false);
			// The invite code is read from its field again here, so the step-2 request carries
			// whatever the field holds now.
			String inviteCode=editInviteCode.getText().toString();
			RegisterReq req=new RegisterReq(phoneStr,codeStr,inviteCode,2,nickStr,password);
			new RegisterAsync(req).execute();
		}
		// Reached only after a request was sent, since every failed check returns earlier.
		SystemUtil.hideKeyboard(viewRoot);

	}

	/**
	 * 注册线程
	 */
	class RegisterAsync extends ApiBaseAsyncTask{
		/**
		 * getStep on this request tells onPostExecute whether to advance or complete registration.
		 */
		private RegisterReq registerReq;
		
		public RegisterAsync(RegisterReq registerReq){
			super(RegisterActivity.this, R.string.registerLoading, true);
			this.registerReq=registerReq;
		}
		
		@Override
		protected HashMap<String, Object> doInBackground(Void... voids) {
			// Runs off the UI thread; a null return is handled as a network failure.
			return User.getInstance().register(registerReq);
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			super.onPostExecute(result);
			// Network availability is re-checked when the response arrives; no network or a null
			// result both give the network-error toast.
			if (NetworkUtil.isNetworkAvailable(RegisterActivity.this) && result != null) {
				if (result.containsKey("status") && (Boolean) result.get("status")) {
					// A passed step-1 check moves to the nickname/password panel and re-enables
					// the button, keeping the screen open.
					if(registerReq.getStep()==1){
						stepDeal(1);
						viewRegister.setEnabled(true);
						return;
					}
					//存储基本信息
					HashMap<String,Object> data=(HashMap<String,Object>)result.get("data");
					SharedPreferencesHelper.getInstance().putData("uid", data.get("uid"));
					SharedPreferencesHelper.getInstance().putData("token", data.get("token"));
					SharedPreferencesHelper.getInstance().putData("nickname", data.get("nickname"));
					SharedPreferencesHelper.getInstance().putData("username", data.get("username"));
					// Posted on the default EventBus with code 23 so subscribers can react to the
					// new login.
					EventBus.getDefault().post(new MessageFragmentEvent(23));
					TaskLoginFinishAsync mTaskLoginFinishAsync=new TaskLoginFinishAsync();
					// Started only after the four values have been stored.
					mTaskLoginFinishAsync.execute();

					// Tells an activity that started this one for a result that registration
					// completed.
					RegisterActivity.this.setResult(Activity.RESULT_OK);
					RegisterActivity.this.finish();
				}else {
					// A non-null failure shows the server's msg text in a dialog with the register
					// title.
					DialogUtil.showNoticeDialog(RegisterActivity.this, HciApplication.getContext().getString(R.string.title_register),result.get("msg").toString());
					viewRegister.setEnabled(true);
				}
			}else{
				ToastUtil.show(HciApplication.getContext(),R.string.net_exception,Toast.LENGTH_SHORT,new boolean[]{true});
				viewRegister.setEnabled(true);
			}
		}
	}

	/**
	 * 获取验证码线程
	 */
	class SmsGetAsync extends ApiBaseAsyncTask {
		private SmsGetReq smsGetReq;

		public SmsGetAsync(SmsGetReq smsGetReq) {
			super(RegisterActivity.this, R.string.GetSmsCodeLoading, true);
			this.smsGetReq=smsGetReq;
		}


		@Override
		protected HashMap<String, Object> doInBackground(Void... voids) {
			return User.getInstance().GetSms(smsGetReq);
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			super.onPostExecute(result);
			if (NetworkUtil.isNetworkAvailable(RegisterActivity.this) && result != null) {
				// Success starts the 180-second countdown, which keeps the code button disabled.
				if (result.containsKey("status") && (Boolean) result.get("status")) {
					updateCodeCountDown();
				}else {
					// A failure shows the server's msg in a dialog and restores the button so
					// another code can be requested.
					DialogUtil.showNoticeDialog(RegisterActivity.this, HciApplication.getContext().getString(R.string.SmsCodeGetErrorStr), result.get("msg").toString());
					textSmsCode.setEnabled(true);
					textSmsCode.setText(R.string.SmsCodeGetStr);
				}
			}else{
				ToastUtil.show(HciApplication.getContext(),R.string.net_exception,Toast.LENGTH_SHORT,new boolean[]{true});
				// Re-enabled so the user can retry once the network is back.
				textSmsCode.setEnabled(true);
			}
		}
	}

}
