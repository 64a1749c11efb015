/*
 * Sends one plain-text mail described by a MailConfig through JavaMail, and can shut the app down
 * afterwards. sendMessage builds a session from the config's properties, attaching a
 * MailAuthenticator when auth is enabled. It fills a MimeMessage and sends it with Transport.send.
 * Its finally block schedules the exit whether sending succeeded or failed.
 */
package org.sydarel.log;

import android.os.Handler;

import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.Session;
import javax.mail.Transport;

import org.sydarel.mvp.presenter.activity.ActivityPresenter;
import org.sydarel.util.context.AppContext;

/**
 * MailSender
 * 邮件发送
 * */

public class MailSender {

    /**
     * Returns true only when Transport.send completes. Errors are printed and the method falls
     * through to false.
     */
    public static boolean sendMessage(MailConfig mailConfig, final boolean isExitApp) {

        // 获取传递参数
        Properties properties = mailConfig.getProperties();
        // 构建授权信息
        MailAuthenticator authenticator = null;
        // When auth is disabled, the session is created with a null authenticator.
        if (mailConfig.isAuthEnabled()) {
            authenticator = new MailAuthenticator(mailConfig.getUserName(), mailConfig.getPassword());
        }
        // 使用环境属性和授权信息，创建得到邮件会话对象，代表着和邮件服务器的会话
        Session session = Session.getInstance(properties, authenticator);

        try {
            // 创建一封邮件
            Message message = new MimeMessage(session);
            // 设置发件人
            message.setFrom(new InternetAddress(mailConfig.getFromAddress()));
            // 设置收件人
            InternetAddress toAddress = new InternetAddress(mailConfig.getToAddress());
            message.setRecipient(Message.RecipientType.TO, toAddress);
            // 设置邮件主题
            message.setSubject(mailConfig.getSubject());
            // 设置发送时间
            message.setSentDate(new Date());
            // 设置邮件内容
            message.setText(mailConfig.getContent());

            // 发送邮件
            Transport.send(message);

            return true;

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // 关闭应用
            if (isExitApp) {
                // new Handler() binds to the calling thread's looper, so the caller needs a
                // prepared looper, as CrashReporter's worker has. After a 1000 ms delay, the
                // runnable closes all activities, tells the analytics agent the process is ending,
                // kills the process, and calls System.exit.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ActivityPresenter.finishAll();
                        // 统计结束
                        com.umeng.analytics.MobclickAgent.onKillProcess(AppContext.getContext());
                        // 退出进程
                        android.os.Process.killProcess(android.os.Process.myPid());
                        // 系统退出
                        System.exit(0);
                    }
                }, 1000);
            }
        }
        return false;
    }
}
