/*
 * Registers a new account: the user picks a country code in SelectCountryActivity, requests a
 * verification code, and submits number, code and password through ApiModel. Sending a code locks
 * the number field and starts a timer countdown on the send-code button, and a successful
 * registration opens LoginActivity with the number and password. validateInputs guards the submit
 * path, and the timer task is cancelled in onDestroy.
 */
package org.sydarel.mvp.presenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import org.sydarel.R;
import org.sydarel.net.ResultSubscriber;
import org.sydarel.util.ButtonStateBinder;
import org.sydarel.util.LanguageUtils;
import org.sydarel.util.LoadingDialog;
import org.sydarel.util.device.DeviceInfo;
import org.sydarel.util.toast.ToastHelper;
import org.sydarel.mvp.model.ApiModel;
import org.sydarel.mvp.model.data.RegisterData;
import org.sydarel.mvp.model.data.RequestData;
import org.sydarel.mvp.model.data.SendCode_Register_Data;
import org.sydarel.mvp.view.RegisterDelegate;

/**
 * 注册界面
 */
public class RegisterActivity extends ActivityPresenter<RegisterDelegate> {
    
    private TextView  countryCodeView;
    /**
     * One Timer for the activity; each countdown schedules a new task on it.
     */
    private Timer     timer         = new Timer();
    /**
     * Length of the resend countdown in seconds.
     */
    private int       timeSeconds   = 60;
    /**
     * Request code for the country picker; onActivityResult matches on it.
     */
    private int       reqCountry    = 0;
    /**
     * Field ids in the order validateInputs checks them: number, code, password.
     */
    private int       editTextIds[] = { R.id.et_register_num, R.id.et_register_code,
            R.id.et_register_pwd, };
    
    /**
     * Current countdown task, kept so it can cancel itself at zero and be cancelled in onDestroy.
     */
    private TimerTask countdownTask;
    
    /**
     * Seconds left in the countdown; written from the UI thread inside the timer task.
     */
    private int       mCount        = 0;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewDelegate.getToolbarTitleView().setText(R.string.register);
        countryCodeView = viewDelegate.findView(R.id.register_country_tv);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds the register button to the three input fields on every resume.
        ButtonStateBinder.bindEditTexts(editTextIds, this, R.id.btn_register);
    }
    
    @Override
    protected void onViewReady() {
        // One listener serves the send-code, register and country-select views, dispatching on
        // view id.
        viewDelegate.setOnClickListeners(clickListener, R.id.tv_sendCode, R.id.btn_register,
                              R.id.select_country_tv);
    }
    
    
    /**
     * 打开国家代码选择页面
     */
    private void openCountrySelect() {
        Intent intent = new Intent(this, SelectCountryActivity.class);
        startActivityForResult(intent, reqCountry);
    }
    
    
    /**
     * SelectCountryActivity returns the code under "code"; only the request code is checked, and a
     * null intent (back pressed) leaves the country view unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == reqCountry && data != null) {
            String s = data.getStringExtra("code");
            countryCodeView.setText(s);
        }
    }
    
    
    /**
     * 提交注册信息
     */
    private void submitRegister() {
        
        // Nothing is sent unless every field is filled and the password length is in range.
        if (!validateInputs()) {
            return;
        }
        
        final EditText et_num = viewDelegate.findView(R.id.et_register_num);
        final EditText et_code = viewDelegate.findView(R.id.et_register_code);
        final EditText et_pwd = viewDelegate.findView(R.id.et_register_pwd);
        
        LoadingDialog.getInstance()
                     .showLoading();
        
        // Arguments in order: country code text, phone number, verification code, password and the
        // installation id.
        ApiModel.getInstance()
                .register(new ResultSubscriber() {
                              @Override
                              public void onCompleted() {
                              
                              }
                              
                              @Override
                              public void onError(Throwable e) {
                                  super.onError(e);
                              }
                              
                              @Override
                              public void onNext(Object o) {
                                  RequestData<RegisterData> data = (RequestData<RegisterData>) o;
                                  super.onNext(data);
                                  // Only a "success" message leads anywhere; other statuses do
                                  // nothing here after super.onNext.
                                  if (data.status.message.equals("success")) {
                                      ToastHelper.showShortRes(R.string.registered_successfully);
                                      Bundle bundle = new Bundle();
                                      bundle.putString("registerNum", et_num.getText()
                                                                            .toString());
                                      bundle.putString("registerPwd", et_pwd.getText()
                                                                            .toString());
                                      // The login screen receives the registered number and
                                      // password under "registerNum" and "registerPwd".
                                      replaceActivity(LoginActivity.class, bundle);// 登录
                                  }
                                  
                              }
                          }, countryCodeView.getText()
                                            .toString(), et_num.getText()
                                                               .toString(), et_code.getText()
                                                                                   .toString(),
                        et_pwd.getText()
                              .toString(), DeviceInfo.getInstallationId(this));
    }
    
    
    /**
     * 发送验证码
     */
    private void sendVerificationCode() {
        // Unlike submitRegister, this path runs no input checks before calling the API.
        final EditText et_num = viewDelegate.findView(R.id.et_register_num);
    
        ApiModel.getInstance()
                .sendRegisterCode(new ResultSubscriber() {
                                      @Override
                                      public void onCompleted() {
                                      
                                      }
                                      
                                      @Override
                                      public void onError(Throwable e) {
                                          super.onError(e);
                                      }
                                      
                                      @Override
                                      public void onNext(Object o) {
                                          RequestData<SendCode_Register_Data> data = (RequestData<SendCode_Register_Data>) o;
                                          super.onNext(data);
                                          // On success the number field is disabled so the number
                                          // can no longer change, and the 60-second countdown
                                          // starts.
                                          if (data.status.message.equals("success")) {
                                              viewDelegate.findView(R.id.et_register_num)
                                                          .setEnabled(false);
                                              //成功发送了code 进入倒计时
                                              startCountdown(timeSeconds);
                                              ToastHelper.showShort(getString(R.string.msg_info_mobile_number) + et_num.getText()
                                                                                                                       .toString());
                                          }
                                          
                                      }
                                  }, countryCodeView.getText()
                                                    .toString(), et_num.getText()
                                                                       .toString(),
                        LanguageUtils.getLanguage(this));
    }
    
    
    @Override
    public boolean shouldShowHomeAsUp() {
        return true;
    }
    
    @Override
    public Class getViewClass() {
        return RegisterDelegate.class;
    }
    
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countdownTask != null) {
            countdownTask.cancel();
        }
    }
    
    
    
    /**
     * Dispatches clicks by view id to country selection, code sending or registration.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            
            switch (v.getId()) {
                
                case R.id.select_country_tv:
                    openCountrySelect();
                    break;
                case R.id.tv_sendCode:
                    sendVerificationCode();
                    break;
                case R.id.btn_register:
                    submitRegister();
                    break;
                default:
                    break;
            }
        }
    };
    
    
    /**
     * 发送验证码按钮倒计时
     */
    public boolean startCountdown(final int number) {
        mCount = number;
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                // Timer runs on a background thread, so every view change is posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        viewDelegate.findView(R.id.tv_sendCode)
                                    .setEnabled(false);
                        mCount--;
                        viewDelegate.setTextColor(R.id.tv_sendCode, getResources().getColor(R.color.color_999999));
                        viewDelegate.setTextById(R.id.tv_sendCode, getString(R.string.resend_code)+ mCount);
                        if (mCount == 0) {
                            findViewById(R.id.tv_sendCode).setEnabled(true);
                            viewDelegate.setTextById(R.id.tv_sendCode, getString(R.string.resend_code));
                            viewDelegate.setTextColor(R.id.tv_sendCode, getResources().getColor(R.color.color_2196f3));
                            countdownTask.cancel();// 停止定时计划
                            mCount = number;// 重置秒数
                        }
                    }
                });
            }
        };
        timer.schedule(countdownTask, 0, 1000);
        return true;
    }
    
    
    /**
     * 输入框判断
     *
     * @return 是否符合要求
     */
    public boolean validateInputs() {
        boolean commit = true;
        for (int i : editTextIds) {
            EditText editText = viewDelegate.findView(i);
            if (TextUtils.isEmpty(editText.getText())) {
                if (i == R.id.et_register_code) {
                    ToastHelper.showShortRes(R.string.msg_code_null);
                }
                if (i == R.id.et_register_pwd) {
                    ToastHelper.showShortRes(R.string.msg_password_null);
                }
                return false;
            }
        }
        
        final EditText et_pwd = viewDelegate.findView(R.id.et_register_pwd);
        // Accepts passwords of 6 to 20 characters: 5 fails the first test, 21 fails the second.
        if (et_pwd.getText()
                  .length() > 5 && et_pwd.getText()
                                         .length() < 21) {
            
        } else {
            ToastHelper.showShortRes(R.string.msg_password_length);
            return false;
        }
        
        
        return commit;
    }
}
