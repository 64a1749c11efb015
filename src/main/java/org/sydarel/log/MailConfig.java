/*
 * Holds SMTP connection settings, credentials, addresses and message text for one mail, with plain
 * getters and setters. getProperties turns the host and port into JavaMail session properties and
 * always adds auth and an SSL socket factory. MailSender reads both those properties and the
 * remaining fields.
 */
package org.sydarel.log;

import java.util.Properties;

/**
 * 邮件配置信息
 * */
public class MailConfig {

    private String smtpHost;
    /**
     * The default of 25 applies only if setSmtpPort is never called; CrashReporter always sets it.
     */
    private String smtpPort = "25"; // 465， 使用 ssl
    // 是否需要身份验证
    private boolean authEnabled = true;

    private String userName;
    private String password;

    private String fromAddress;
    private String toAddress;
    private String subject;
    private String content;

    /**
     * Properties is a Hashtable, so put throws NullPointerException when smtpHost is still null;
     * set the host before calling this. mail.smtp.auth is always "true" regardless of authEnabled.
     * authEnabled only decides whether MailSender builds an authenticator.
     */
    public Properties getProperties() {
        Properties p = new Properties();
        p.put("mail.smtp.host", this.smtpHost);
        p.put("mail.smtp.port", this.smtpPort);
        p.put("mail.smtp.auth", "true");
        // SSL安全套接字工厂
        p.setProperty("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
        // SSL 非法端口连接处理
        p.setProperty("mail.smtp.socketFactory.fallback", "false");

        return p;
    }

    public void setSmtpHost(String smtpHost) {
        this.smtpHost = smtpHost;
    }

    public void setSmtpPort(String smtpPort) {
        this.smtpPort = smtpPort;
    }

    public boolean isAuthEnabled() {
        return this.authEnabled;
    }

    public void setAuthEnabled(boolean authEnabled) {
        this.authEnabled = authEnabled;
    }

    public String getFromAddress() {
        return this.fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToAddress() {
        return this.toAddress;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
