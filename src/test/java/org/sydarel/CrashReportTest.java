/*
 * Sends crash and error reports through the app's mailer to a GreenMail SMTPS server running in
 * the test and reads back what arrives. Before each test the server starts on a free port, the app
 * is given its port and login through sydarel.smtp.* system properties, and the JVM default
 * SSLContext is replaced by one that trusts GreenMail's certificate. After each test the original
 * context is restored, the properties are reset and the server is stopped. One test reports a
 * handled HTTP error through ResultSubscriber, the other lets a thread die so the default uncaught
 * handler, CrashHandler, sends the report.
 */
package org.sydarel;

import android.os.Build;

import com.icegreen.greenmail.util.DummySSLServerSocketFactory;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.sydarel.error.CrashHandler;
import org.sydarel.net.ResultSubscriber;

import javax.mail.internet.MimeMessage;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Crash and error reports reach a GreenMail SMTPS server on this machine. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // GreenMail's SMTPS socket asks for cipher suites Conscrypt lacks
public class CrashReportTest {
    private GreenMail mail;
    private SSLContext jvmDefault;

    @Before
    public void startMailServer() throws Exception {
        // Port 0 with dynamicPort lets the system choose a free port, which is read back for the
        // app afterwards.
        mail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS).dynamicPort());
        // The account the app's mailer logs in with, matching the user and password properties set
        // below.
        mail.setUser("crash-sender@mail.example", "reporter", "secret");
        mail.start();
        System.setProperty("sydarel.smtp.port", String.valueOf(mail.getSmtps().getPort()));
        System.setProperty("sydarel.smtp.user", "reporter");
        System.setProperty("sydarel.smtp.password", "secret");
        // the app's SSL socket factory is the JVM's default: trust GreenMail's test certificate
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(new DummySSLServerSocketFactory().getKeyStore());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trust.getTrustManagers(), null);
        // The JVM default is kept so stopMailServer can restore it and later tests do not keep
        // trusting the test certificate.
        jvmDefault = SSLContext.getDefault();
        SSLContext.setDefault(context);
    }

    @After
    public void stopMailServer() {
        SSLContext.setDefault(jvmDefault);
        System.setProperty("sydarel.smtp.port", "9");
        System.clearProperty("sydarel.smtp.user");
        System.clearProperty("sydarel.smtp.password");
        mail.stop();
    }

    private MimeMessage report() {
        // Reports are sent in the background, so this waits up to 10 s for exactly one message
        // before reading it.
        assertTrue("no report arrived", mail.waitForIncomingEmail(10000, 1));
        return mail.getReceivedMessages()[0];
    }

    @Test
    public void aReportedErrorArrivesAsAMailWithDeviceAndStackDetails() throws Exception {
        HttpException error = new HttpException(Response.error(500, ResponseBody.create(MediaType.parse("application/json"), "{}")));
        new ResultSubscriber<Object>().onError(error);

        MimeMessage report = report();
        assertEquals("crash-report@mail.example", report.getAllRecipients()[0].toString());
        // The subject is the app name, the version in brackets, then the exception's message.
        assertEquals("云师云学[1.0] -> HTTP 500 Response.error()", report.getSubject());
        // Line endings are normalised to \n so the multi-line fragments below match whatever the
        // mail transfer used.
        String body = ((String) report.getContent()).replace("\r\n", "\n");
        assertTrue(body, body.contains("状态：游客"));
        assertTrue(body, body.contains("手机厂商：" + Build.MANUFACTURER + "\n手机型号：" + Build.MODEL));
        assertTrue(body, body.contains("当前SDK：35"));
        assertTrue(body, body.contains("异常信息：\nretrofit2.HttpException: HTTP 500"));
        // The location section starts with the top stack frame, which here lies in
        // ResultSubscriber.
        assertTrue(body, body.contains("异常位置：\nat org.sydarel.net.ResultSubscriber:"));
    }

    @Test
    public void anUncaughtExceptionGoesThroughCrashHandlerToAReport() throws Exception {
        // App startup must already have installed CrashHandler as the default handler, or the
        // dying thread would produce no report.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("worker failed");
        });
        worker.start();
        // join returns only after the thread has died and its uncaught-exception handling has run.
        worker.join();

        MimeMessage report = report();
        assertEquals("云师云学[1.0] -> worker failed", report.getSubject());
        assertTrue(((String) report.getContent()).contains("java.lang.IllegalStateException: worker failed"));
        // A fatal report then finishes the activities and ends the process one second later on the
        // report's looper; Robolectric's clock is not moved on here, as System.exit would end the JVM.
    }
}
