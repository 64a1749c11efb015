/*
 * Turns a throwable, or a prepared message, into a crash report and mails it from a background
 * thread. reportThrowable formats the stack trace and passes it to sendCrashReport. That method
 * builds a subject from the app version and the message, and a body from the time, stored account,
 * login state, device facts and the caller's stack location. It then starts a thread that calls
 * sendMail, which fills a MailConfig from system properties with defaults and hands it to
 * MailSender, which ends the process afterwards when exitApp is true.
 */
package org.sydarel.log;

import android.os.Looper;
import android.util.Log;

import org.sydarel.app.CloudApplication;
import org.sydarel.app.LoginManager;
import org.sydarel.util.time.TimeUtil;
import org.sydarel.device.DeviceUtils;
import org.sydarel.util.device.DeviceInfo;
import org.sydarel.util2.ContextHelper;

/**
 * 异常信息上报
 */

public class CrashReporter {

    public static void reportThrowable(Throwable throwable, boolean exitApp) {

        // 异常信息
        String message = Log.getStackTraceString(throwable);
        final String content = "异常信息：\n" + message;

        // getLocalizedMessage can be null, in which case string concatenation puts "null" at the
        // end of the subject.
        sendCrashReport(throwable.getLocalizedMessage(), content, exitApp);
    }

    public static void sendCrashReport(final String message, final String content, final boolean exitApp) {

        // 邮件标题
        StringBuilder sb = new StringBuilder();
        // This is only the subject prefix; the exception message is appended inside the worker
        // thread.
        sb.append("云师云学[").append(ContextHelper.getAppVersionName()).append("] -> ");
        final String title = sb.toString();
        sb = new StringBuilder();

        // 时间
        sb.append("时间：").append(TimeUtil.getCurrentTime());
        // 用户账号
        sb.append("\n账号：").append(CloudApplication.getInstance().getSharedPreferences().getString("ACCOUNT", null));
        // 登录状态
        sb.append("\n状态：").append(LoginManager.getInstance().getLoginData() == null ? "游客" : "已登录");
        // 手机厂商
        sb.append("\n手机厂商：").append(DeviceInfo.getManufacturer());
        // 手机型号
        sb.append("\n手机型号：").append(DeviceInfo.getModel());
        // 手机设备
        sb.append("\n设备号：").append(DeviceInfo.getDeviceId());
        // SDK版本
        sb.append("\n当前SDK：").append(DeviceUtils.getSdkVersion()).append("\n\n");
        // Header fields only; the body actually sent is msg, then content, then location.
        final String msg = sb.toString();
        // 异常位置
        final String location = "\n异常位置：" + getStackTraceLocation();

        // 后台发送异常信息
        new Thread(new Runnable() {
            // Looper.prepare gives this worker a looper, so MailSender can create a Handler for
            // its delayed exit. Looper.loop then keeps the thread running so the posted runnable
            // executes. Without prepare, new Handler() would throw on this thread.
            @Override
            public void run() {
                // 创建 looper
                Looper.prepare();
                // 发送邮件上报异常
                sendMail("crash-report@mail.example", title + message, msg + content + location, exitApp);
                // 启动消息循环
                Looper.loop();
            }
        }).start();
    }

    /**
     * 发送邮件
     *
     * @param receiver 收件人
     * @param subject  标题
     */
    public static void sendMail(String receiver, String subject, String content, boolean exitApp) {

        try {
            MailConfig mailConfig = new MailConfig();

            // Each setting reads a system property first and falls back to the literal default
            // when the property is unset. Port 465 pairs with the SSL socket factory that
            // MailConfig always sets.
            mailConfig.setSmtpHost(System.getProperty("sydarel.smtp.host", "smtp.163.com"));
            mailConfig.setSmtpPort(System.getProperty("sydarel.smtp.port", "465"));
            mailConfig.setAuthEnabled(true);
            mailConfig.setUserName(System.getProperty("sydarel.smtp.user", "crash-sender@mail.example"));
            mailConfig.setPassword(System.getProperty("sydarel.smtp.password", "YOUR_MAIL_PASSWORD"));
            mailConfig.setFromAddress("crash-sender@mail.example");
            mailConfig.setToAddress(receiver);
            mailConfig.setSubject(subject);
            mailConfig.setContent(content);

            // The boolean from sendMessage is ignored. Any exception while building or sending is
            // printed and swallowed, so callers get no failure signal.
            MailSender.sendMessage(mailConfig, exitApp);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 获取异常位置
    private static String getStackTraceLocation() {
        // Runs on the calling thread before the worker starts, so the trace shows who reported the
        // crash, not the mail thread.
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        String message = null;
        if (trace != null) {
            message = "\n";
            for (StackTraceElement traceElement : trace) {
                // Native frames, Thread's own frames such as getStackTrace, and this class's
                // frames are dropped. The caller's frames remain, each formatted like "at
                // a.b.Foo:42->bar()".
                if (traceElement.isNativeMethod()) continue;
                if (traceElement.getClassName().equals(Thread.class.getName())) continue;
                if (traceElement.getClassName().equals(CrashReporter.class.getName())) continue;
                message += "at " + traceElement.getClassName() + ":" + traceElement.getLineNumber()
                        + "->" + traceElement.getMethodName() + "()\n";
            }
        }

        return message;
    }

}
