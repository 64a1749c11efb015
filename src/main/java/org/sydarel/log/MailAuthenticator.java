/*
 * Gives the JavaMail session a fixed user name and password whenever the server asks for
 * authentication. MailSender creates one only when the config enables auth.
 */
package org.sydarel.log;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * MailAuthenticator 请求授权验证的用户名和密码
 * */

public class MailAuthenticator extends Authenticator {
    String userName = null;
    String password = null;

    public MailAuthenticator(String username, String password) {
        this.userName = username;
        this.password = password;
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(userName, password);
    }
}
