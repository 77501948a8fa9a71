package com.quabelia.protrain.crashresponse;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quabelia.protrain.R;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends a plain-text mail over SMTP with javax.mail. The server comes from the default preferences
 * smtp_host / smtp_port, else the string resources of those names; the account is the one given
 * to the constructor (no login when the user is empty).
 */
public class GMailSender extends Authenticator {

    private String user;
    private String password;

    public GMailSender(String user, String password) {
        // Nulls become "", so the length checks below never meet null, and a missing user means
        // sending without login.
        this.user = user == null ? "" : user;
        this.password = password == null ? "" : password;
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        // javax.mail asks for this only when mail.smtp.auth is "true", which happens only when a
        // user was given.
        return new PasswordAuthentication(user, password);
    }

    /**
     * Sends body to the comma-separated recipients; throws when the mail cannot be sent. Blocks,
     * so it must run off the UI thread (ACRA calls senders on its own thread).
     */
    public synchronized void sendMail(String subject, String body, String sender, String recipients) throws Exception {
        // A ReportSender gets no Context, so the resources are read through the running
        // application.
        Context context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        Properties props = new Properties();
        props.setProperty("mail.transport.protocol", "smtp");
        // The server is a setting: the preference when one is stored, else the resource.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        props.setProperty("mail.smtp.host", settings.getString("smtp_host", context.getString(R.string.smtp_host)));
        props.setProperty("mail.smtp.port", settings.getString("smtp_port", context.getString(R.string.smtp_port)));
        // Authentication is requested only when there is a user, the same condition as the TLS
        // settings below.
        props.setProperty("mail.smtp.auth", user.length() > 0 ? "true" : "false");
        // An account's credentials and the report go only over TLS.
        if (user.length() > 0) {
            props.setProperty("mail.smtp.starttls.enable", "true");
            props.setProperty("mail.smtp.starttls.required", "true");
            props.setProperty("mail.smtp.ssl.checkserveridentity", "true");
        }

        // getInstance builds a new session on every call, with this object as the authenticator.
        Session session = Session.getInstance(props, this);
        MimeMessage message = new MimeMessage(session);
        if (sender != null && sender.length() > 0) {
            message.setFrom(new InternetAddress(sender));
        } else {
            // With no sender, setFrom() takes the address from the session properties.
            message.setFrom();
        }
        message.setSubject(subject);
        message.setText(body);
        // InternetAddress.parse throws on a malformed recipient list, so nothing is sent.
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
        // Transport.send connects, sends and closes, and throws MessagingException on any failure.
        Transport.send(message);
    }
}
