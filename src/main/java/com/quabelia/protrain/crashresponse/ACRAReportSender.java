/*
 * Mails ACRA crash reports as plain text through GMailSender. The constructor stores the account
 * name and password, and send builds the body with createCrashReport. It then mails the body from
 * that account to a fixed list of recipients with the subject "CRASH REPORT". Any mailing failure
 * is logged and wrapped in a ReportSenderException.
 */
package com.quabelia.protrain.crashresponse;

import android.util.Log;

import com.quabelia.protrain.Login_Activity;

import java.text.DateFormat;
import java.util.Calendar;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

public class ACRAReportSender implements ReportSender {

    private String emailUsername;
    private String emailPassword;

    @Override
    public void send(CrashReportData errorContent) throws ReportSenderException {
        String data = createCrashReport(errorContent);
        GMailSender sender = new GMailSender(emailUsername, emailPassword);

        try {
            // Any failure while mailing is logged and rethrown, so ACRA does not treat the
            // report as sent.
            sender.sendMail("CRASH REPORT", data, emailUsername,
                    "dev1@company.example,dev2@company.example,dev3@company.example,dev4@company.example,dev5@company.example");

        } catch (Exception e) {
            Log.d("Error Sending email", e.toString());
            throw new ReportSenderException("Error sending crash report email", e);
        }

    }


    public ACRAReportSender(String username, String password) {
        emailUsername = username;
        emailPassword = password;
    }

    /**
     * Builds six newline-separated lines: brand and model joined by a hyphen, Android version, app
     * version code, the time, the static login user id, and a stack trace header followed by the
     * trace. The time is the moment this method runs, formatted with the default locale's
     * date-time format.
     */
    private String createCrashReport(CrashReportData errorReport) {
        String master = "Device : " + errorReport.getProperty(ReportField.BRAND) + "-" + errorReport.getProperty(ReportField.PHONE_MODEL);
        String andriod = "Android Version :" + errorReport.getProperty(ReportField.ANDROID_VERSION);
        String log = "App Version : " + errorReport.getProperty(ReportField.APP_VERSION_CODE);
        String date = "Time: " + DateFormat.getDateTimeInstance()
                .format(Calendar.getInstance()
                        .getTime());

        // Reads the static id that MyApplication copies from the saved session at start-up, so the
        // report names whoever was logged in then.
        String user_id = "User-id: " + Login_Activity.login_user_id;
        String stacktrace = "STACK TRACE : " + "\n" + errorReport.getProperty(ReportField.STACK_TRACE);
        return master + "\n" + andriod + "\n" + log + "\n" + date + "\n" + user_id + "\n" + stacktrace;
    }

}
