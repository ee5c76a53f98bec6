/*
 * Registration screen that checks the phone, SMS captcha and password fields, asks the server for
 * a captcha, and posts the registration. When registration succeeds it logs in at once with the
 * same phone and password. All three requests share one response handler class, told apart by a
 * flag: 1 for captcha, 2 for register, 3 for login. The handlers read and write the locally stored
 * user record with id 1. A 60-second counter in num drives the resend countdown and also blocks a
 * new captcha request while a countdown is running.
 */
package com.teltavia.wuxiantl.activity.firstpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.teltavia.wuxiantl.R;
import com.teltavia.wuxiantl.activity.BaseActivity;
import com.teltavia.wuxiantl.bean.response.AllBackData;
import com.teltavia.wuxiantl.bean.response.LoginResponseBean;
import com.teltavia.wuxiantl.config.Configs;
import com.teltavia.wuxiantl.dao.UserDao;
import com.teltavia.wuxiantl.dataclass.UserClass;
import com.teltavia.wuxiantl.util.BaseTools;
import com.teltavia.wuxiantl.util.EncryptUtils;
import com.teltavia.wuxiantl.util.TimeFormateUtils;

import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.ProgressCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RegisterActivity extends BaseActivity implements  OnClickListener{

	private TextView tv_commit;
	private TextView tv_title;
	private Activity activity;
	private EditText et_phone;
	private EditText et_code,et_pwd;
	private Timer timer;
	private TimerTask task;
	/**
	 * Seconds left on the resend countdown. The value 60 means no countdown is running, and both
	 * the send button and the captcha success handler check for it before starting one.
	 */
	private int num=60;
	private TextView btn_sendCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity=this;
		setContentView(R.layout.register_activity);
		initView();
	}

	private void initView() {
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		// Back closes the keyboard for all three fields before finishing, so the soft keyboard
		// does not stay open over the previous screen.
		findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BaseTools.getInstance().closeKeyBoard(et_code);
				BaseTools.getInstance().closeKeyBoard(et_phone);
				BaseTools.getInstance().closeKeyBoard(et_pwd);
				finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			}
		});
		tv_title=(TextView) findViewById(R.id.tv_top_title);
		tv_title.setText("注册");
		tv_commit=(TextView) findViewById(R.id.tv_commit);
		tv_commit.setOnClickListener(this);
		btn_sendCode=(TextView) findViewById(R.id.btn_sendCode);
		btn_sendCode.setOnClickListener(this);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_code);
		et_pwd=(EditText) findViewById(R.id.et_pwd);
	}

	@Override
	@SuppressLint("ResourceAsColor") public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_commit:
			checkMessage();
			break;
		case R.id.btn_sendCode:
			String phoneNum=et_phone.getText().toString().trim();
			if(phoneNum.equals("")){
				Toast.makeText(activity, "请输入手机号", Toast.LENGTH_SHORT).show();
			}else if(!BaseTools.getInstance().isNotNumber(phoneNum)){
				Toast.makeText(activity, "无效的手机号码", Toast.LENGTH_SHORT).show();
			}else{
				// While a countdown runs, num is below 60, so further taps are ignored without any
				// message.
				if(this.num==60){
					getCaptcha();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 判断注册信息是否正确
	 */
	private void checkMessage() {
		String phoneNum = et_phone.getText().toString().trim();
		String codeNum = et_code.getText().toString().trim();
		String password = et_pwd.getText().toString().trim();
		if (phoneNum.equals("")) {
			Toast.makeText(activity, "请输入手机号码", Toast.LENGTH_SHORT).show();
		} else if(!BaseTools.getInstance().isNotNumber(phoneNum)){
			Toast.makeText(activity, "无效的手机号码", Toast.LENGTH_SHORT).show();
		}else if (codeNum.equals("")) {
			Toast.makeText(activity, "请输入验证码", Toast.LENGTH_SHORT).show();
		}  else if (password.equals("")
				|| codeNum.equals("")|| phoneNum.equals("")) {
			Toast.makeText(activity, "请把注册信息输入完整！", Toast.LENGTH_SHORT)
					.show();
		} else {
			sendRegisterData();
			
		}
	}
	/**
	 * 验证码重发倒计时
	 */
	private void timeAction() {
		// A new Timer is created on each call, and the num == 60 guards keep a second one from
		// starting while one is active.
		timer = new Timer();
		task = new TimerTask() {
			public void run() {
				// This runs on the Timer thread, so every view change below goes through
				// runOnUiThread.
				num--;
				// For example, the first tick takes num from 60 to 59 and shows "59秒后重发". The
				// label counts down to 2, and the tick that reaches 1 stops the timer and restores
				// the button.
				if (num == 1) {
					System.out.println("--定时取消");
					timer.cancel();
					task.cancel();
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							btn_sendCode.setClickable(true);
							btn_sendCode.setText("发送验证码");
							btn_sendCode.setBackgroundResource(R.drawable.bg_yuanjiao_blue);
							// num goes back to 60 only after the button is restored, which makes a
							// new captcha request possible again.
							num=60;
						}
					});
				} else {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							btn_sendCode.setText(num+"秒后重发");
							btn_sendCode.setBackgroundResource(R.drawable.bg_yuanjiao_gray);
						}
					});
				}
			}
		};
		// The first tick fires after 100 ms, then one tick follows every second.
		timer.schedule(task, 100, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 离开画面时停止重发倒计时
		if (timer != null) {
			// Timer.cancel also discards the scheduled task, so the countdown no longer touches
			// the views after they are gone.
			timer.cancel();
		}
	}
	/**
	 * 获取验证码
	 */
	private void getCaptcha(){
		// A stored user with id 1 is needed for its sessionId. Without one, the no-network message
		// is shown and no request is sent.
		UserClass userinfo = new UserDao(activity).queryForId(1);
		if (userinfo==null) {
			showToast(Configs.NOTE_NONETWORK_MSG);
		}else{
			String url="https://api.appserver.example/getCaptcha.html";
			// TreeMap keeps the parameters sorted by key when they are passed to
			// EncryptUtils.getMD5, which builds the RequestParams for this URL.
			TreeMap<String, Object> treeMap=new TreeMap<String,Object>();
			treeMap.put("appId",Configs.appId);
			treeMap.put("sessionId",userinfo.getSessionId());
			treeMap.put("phone",et_phone.getText().toString().trim());
			treeMap.put("type","0");
			treeMap.put("time",TimeFormateUtils.timestamp(System.currentTimeMillis()));
			try {
				RequestParams params=EncryptUtils.getInstance().getMD5(treeMap, url);
				x.http().post(params, new callBack(1));
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * 发送注册信息
	 */
	private void sendRegisterData() {
		//isNetworkOK判断网络是否已经连接
		if (!BaseTools.getInstance().isNetworkOK(activity)) {
			showToast(Configs.NOTE_NONETWORK_MSG);
		} else {
			UserClass userinfo = new UserDao(activity).queryForId(1);
			if (userinfo==null) {
				showToast(Configs.COMMENT_FAIL);
			}else{
				RequestParams params = new RequestParams("https://api.appserver.example//register.html");
				params.addBodyParameter("appId", Configs.appId);
				params.addBodyParameter("sessionId", userinfo.getSessionId());
				params.addBodyParameter("loginName",et_phone.getText().toString().trim());
				// Only the MD5 hash from BaseTools.getMD5 of the trimmed password is sent, never
				// the plain text.
				String pwd=BaseTools.getInstance().getMD5(et_pwd.getText().toString().trim());
				params.addBodyParameter("pwd",pwd);
				params.addBodyParameter("captcha",et_code.getText().toString().trim());						
				x.http().post(params, new callBack(2));
			}
			
		}
	}
	private void sendLogin(){
		if (!BaseTools.getInstance().isNetworkOK(activity)) {
			showToast(Configs.NOTE_NONETWORK_MSG);
		} else {
			UserClass userinfo = new UserDao(activity).queryForId(1);
			if (userinfo==null) {
				showToast(Configs.COMMENT_FAIL);
			}else{
				RequestParams params = new RequestParams("https://api.appserver.example//login.html");
				params.addBodyParameter("appId", Configs.appId);
				params.addBodyParameter("sessionId", userinfo==null?"":userinfo.getSessionId());
				params.addBodyParameter("loginName",  et_phone.getText().toString().trim());
				// An empty password is sent as an empty "pwd" value instead of being hashed.
				if (!TextUtils.isEmpty(et_pwd.getText().toString())) {
					String pwd=BaseTools.getInstance().getMD5(et_pwd.getText().toString().trim());
					params.addBodyParameter("pwd", pwd);
				} else {
					params.addBodyParameter("pwd", "");
				}
				params.addBodyParameter("place", Configs.place);
				params.addBodyParameter("lng", Configs.lng);
				params.addBodyParameter("lat", Configs.lat);
				x.http().post(params, new callBack(3));
			}
		}
	}
	
	/**
	 * This is the shared xUtils callback. onWaiting opens a progress dialog, onFinished closes it,
	 * and onSuccess picks its handling by the flag.
	 */
	private class callBack implements  ProgressCallback<String>{
		int flag=-1;
		/**
		 * The flag is 1 for getCaptcha, 2 for sendRegisterData and 3 for sendLogin. Any other
		 * value makes onSuccess only print the result.
		 */
		public callBack(int flag){
			this.flag=flag;
		}
		@Override
		public void onCancelled(CancelledException cex) {			
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			// Any network or server failure shows the same generic Configs.INTENT_ERROR toast,
			// whatever the flag is.
			BaseTools.getInstance().showToast(activity, Configs.INTENT_ERROR);
		}

		@Override
		public void onFinished() {
			BaseTools.getInstance().closeProgressDialog();
		}

		@Override
		public void onLoading(long total, long current, boolean isDownloading) {
						
		}

		@Override
		public void onSuccess(String result) {
			// 登录返回数据含有token，不输出
			if(flag!=3){
				System.out.println("返回数据："+result);
			}
			try {
				if(flag==1){//获取验证码
					Gson gson=new Gson();
					AllBackData backdata=gson.fromJson(result, AllBackData.class);
					// The server code WANT_LOGIN_CODE sends the user to login instead of showing a
					// message. Code 0 means success, and any other code shows the server's
					// message.
					if(backdata!=null&&backdata.code==Configs.WANT_LOGIN_CODE){
						Configs.gotoLogin(activity);
					}else if(backdata!=null&&backdata.code==0){
						BaseTools.getInstance().showToast(activity,"验证码已发送，请注意查收！");
						// This starts the countdown only after the server confirms the send, so a
						// failed request does not lock the button.
						if (num==60) {
							timeAction();
						}
					}else{
						BaseTools.getInstance().showToast(activity,backdata.message);
					}
				}else if(flag==2){//注册
					Gson gson=new Gson();
					AllBackData backdata=gson.fromJson(result, AllBackData.class);
					if(backdata!=null&&backdata.code==Configs.WANT_LOGIN_CODE){
						Configs.gotoLogin(activity);
					}else if(backdata!=null&&backdata.code==0){
						BaseTools.getInstance().showToast(activity,"用户注册成功");
						// The phone is saved into the stored user record before logging in. The
						// login step updates the same record again.
						UserClass userinfo = new UserDao(activity).queryForId(1);
						userinfo.setId(1);
						userinfo.setTelephone(et_phone.getText().toString().trim());
						new UserDao(activity).update(userinfo);
						// Login reuses the phone and password still in the fields, so they must
						// not be cleared between registration and login.
						sendLogin();
					}else{
						BaseTools.getInstance().showToast(activity,backdata.message);
					}
				}else if(flag==3){//登录
					Gson gson = new Gson();
					LoginResponseBean backdata = gson.fromJson(result,LoginResponseBean.class);
					if (backdata != null && backdata.code == Configs.WANT_LOGIN_CODE) {
						Configs.gotoLogin(activity);
					} else if (backdata != null && backdata.code == 0) {
						BaseTools.getInstance().closeKeyBoard(et_code);
						BaseTools.getInstance().closeKeyBoard(et_phone);
						BaseTools.getInstance().closeKeyBoard(et_pwd);
						// 存入用户数据库
						UserClass user = new UserDao(activity)
								.queryForId(1);
						user.setId(1);
						user.setToken(backdata.data.token);
						user.setNickname(backdata.data.nickName);
						user.setImg_url(backdata.data.imgUrl);
						user.setTelephone(et_phone.getText().toString().trim());
						user.setIs_login(1);
						user.setLogin_type(0);
						// Gender 0, 1 and 2 map to 保密, 男 and 女. Any other value leaves the stored
						// sex unchanged.
						if (backdata.data.gender == 0) {
							user.setSex("保密");
						} else if (backdata.data.gender == 1) {
							user.setSex("男");
						} else if (backdata.data.gender == 2) {
							user.setSex("女");
						}
						user.setEmail(backdata.data.email);
						new UserDao(activity).update(user);
						Intent intent = new Intent();
						// RESULT_OK tells the activity that started this screen that the user is
						// now registered and logged in.
						setResult(RESULT_OK, intent);
						finish();
					} else {
						BaseTools.getInstance().showToast(activity,
								backdata.message);
					}
				}
				
			} catch (Exception e) {
				// Any exception thrown while parsing or handling the response ends here, for every
				// flag, and shows a parse-error toast.
				e.printStackTrace();
				BaseTools.getInstance().showToast(activity, "数据解析错误");
			}
			
			
		}

		@Override
		public void onStarted() {			
		}

		@Override
		public void onWaiting() {
			// The progress dialog opened here is closed in onFinished, which xUtils calls after
			// success, error or cancel.
			BaseTools.getInstance().openProgressDialog(RegisterActivity.this, null, "正在获取数据，请稍后...");
		}
		
	}

}
