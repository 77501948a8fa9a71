/*
 * An ACRA ReportSender that holds a Context field and receives each CrashReportData through send,
 * whose body is empty.
 */
package com.quabelia.protrain.crashresponse;

import android.content.Context;

import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

public class YourOwnSender implements ReportSender {
    Context activity;

    @Override
    public void send(CrashReportData report) throws ReportSenderException {
    }
}
