/*
 * Drives one app's download control. The constructor rebuilds the progress bar, the optional
 * button and the two layouts from the stored AdItem state. If TaskRegistry already holds a task
 * under the item's key, it then rebuilds them from that task and hands the views to it. onClick
 * treats the bar's label text together with its pause flag as the current state, so each tap picks
 * a branch by matching the labels the constructor or an earlier tap wrote. Start, upgrade and
 * resume queue a new DownloadTask on the shared TaskRegistry.scheduler. Start, upgrade and open
 * also send report records on short-lived threads that read context and taskHelper from this
 * handler.
 */
package com.jalmetix.adgallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmetix.common.component.JZADButton;
import com.jalmetix.common.component.JZADProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadButtonHandler
  implements View.OnClickListener
{
  /**
   * Package-private so the report threads can pass it to taskHelper; the install branch casts it
   * to Activity and falls back to a plain startActivity when that fails.
   */
  Context context;
  private AdItem downloadInfo;
  private String downloadType;
  private String downloadUrl;
  private LinearLayout primaryLayout;
  private LinearLayout secondaryLayout;
  private JZADButton actionButton;
  private ActionLogger actionLogger;
  /**
   * Copied once from the AdItem in the constructor; onClick never reads it or totalSize again.
   */
  private int downloadedSize;
  private JZADProgressBar progressBar;
  /**
   * Stored state code; the constructor handles 0, 1, 2, 22, 3 and 4, and any other value leaves
   * the labels and button untouched apart from max, progress and the cleared pause flag.
   */
  private int taskState;
  /**
   * Shared with the report threads, which call its reportList and reportAds methods; onClick also
   * uses it to locate the downloaded APK file.
   */
  AdUtils taskHelper = new AdUtils();
  private int totalSize;

  /**
   * btn and tvModel may be null and are checked, but primaryLayout and secondaryLayout are
   * dereferenced whenever downloadType is "20"; tvModel is only hidden in states 2, 22 and 3 and
   * is not kept.
   */
  public DownloadButtonHandler(Context context, JZADProgressBar progressBar, AdItem info, String downloadType, String downloadUrl, TextView tvModel, JZADButton btn, LinearLayout primaryLayout, LinearLayout secondaryLayout)
  {
    this.context = context;
    this.progressBar = progressBar;
    this.downloadInfo = info;
    this.downloadType = downloadType;
    this.downloadUrl = downloadUrl;
    this.actionButton = btn;
    this.primaryLayout = primaryLayout;
    this.secondaryLayout = secondaryLayout;
    this.actionLogger = new ActionLogger(context);
    // the one download manager, made on the main thread the first time a control is bound
    if (TaskRegistry.scheduler == null) TaskRegistry.scheduler = new DownloadManager(3);
    this.downloadedSize = info.getDownloadedSize();
    this.totalSize = info.getTotalSize();
    this.taskState = info.getTaskState();
    // Max and progress start from the stored AdItem and are overwritten below if a live task is
    // registered for this key.
    progressBar.setMax(this.totalSize);
    progressBar.setProgress(this.downloadedSize);
    progressBar.setPause(false);
    // State 1 covers a partly or fully downloaded file: 500 of 500 shows the same install label
    // and id 5 as state 4, while 200 of 500 or 0 of 0 shows the resume label with id 3.
    if (this.taskState == 1)
    {
      if ((this.downloadedSize == this.totalSize) && (this.downloadedSize != 0) && (this.totalSize != 0))
      {
        // These label strings are exactly what onClick compares against, so any change must be
        // made in both places.
        progressBar.setText_label("\u5b89\u88c5");
        progressBar.setProgress(0);
        progressBar.setText_percent("");
        progressBar.setText_percentSize("");
        if (btn != null)
        {
          btn.setText("\u5b89\u88c5");
          btn.setmId(5);
        }
        // Only type "20" switches the layouts, always to primary visible and secondary gone; other
        // types leave their visibility as it was.
        if (downloadType.equals("20"))
        {
          primaryLayout.setVisibility(View.VISIBLE);
          secondaryLayout.setVisibility(View.GONE);
        }
      }
      else if (((this.downloadedSize == this.totalSize) && (this.downloadedSize == 0)) || (this.downloadedSize < this.totalSize))
      {
        progressBar.setText_label("\u7ee7\u7eed");
        if (btn != null)
        {
          btn.setText("\u7ee7\u7eed");
          btn.setmId(3);
        }
        if (downloadType.equals("20"))
        {
          primaryLayout.setVisibility(View.VISIBLE);
          secondaryLayout.setVisibility(View.GONE);
        }
      }
    }
    else if (this.taskState == 2)
    {
      progressBar.setText_label("\u6253\u5f00");
      progressBar.setProgress(0);
      progressBar.setText_percent("");
      progressBar.setText_percentSize("");
      if (tvModel != null) {
        tvModel.setVisibility(View.GONE);
      }
      if (btn != null)
      {
        btn.setText("\u6253\u5f00");
        btn.setmId(6);
      }
      if (downloadType.equals("20"))
      {
        primaryLayout.setVisibility(View.VISIBLE);
        secondaryLayout.setVisibility(View.GONE);
      }
    }
    else if (this.taskState == 22)
    {
      progressBar.setText_label("\u6253\u5f00");
      progressBar.setProgress(0);
      progressBar.setText_percent("");
      progressBar.setText_percentSize("");
      if (tvModel != null) {
        tvModel.setVisibility(View.GONE);
      }
      if (btn != null)
      {
        btn.setText("\u6253\u5f00");
        btn.setmId(6);
      }
      if (downloadType.equals("20"))
      {
        primaryLayout.setVisibility(View.VISIBLE);
        secondaryLayout.setVisibility(View.GONE);
      }
    }
    else if (this.taskState == 3)
    {
      progressBar.setText_label("\u5347\u7ea7");
      progressBar.setProgress(0);
      progressBar.setText_percent("");
      progressBar.setText_percentSize("");
      if (tvModel != null) {
        tvModel.setVisibility(View.GONE);
      }
      if (btn != null)
      {
        btn.setText("\u5347\u7ea7");
        btn.setmId(7);
      }
      if (downloadType.equals("20"))
      {
        primaryLayout.setVisibility(View.VISIBLE);
        secondaryLayout.setVisibility(View.GONE);
      }
    }
    else if (this.taskState == 4)
    {
      progressBar.setText_label("\u5b89\u88c5");
      progressBar.setProgress(0);
      progressBar.setText_percent("");
      progressBar.setText_percentSize("");
      if (btn != null)
      {
        btn.setText("\u5b89\u88c5");
        btn.setmId(5);
      }
      if (downloadType.equals("20"))
      {
        primaryLayout.setVisibility(View.VISIBLE);
        secondaryLayout.setVisibility(View.GONE);
      }
    }
    else if (this.taskState == 0)
    {
      progressBar.setText_label("\u4e0b\u8f7d");
      progressBar.setProgress(0);
      progressBar.setText_percent("");
      progressBar.setText_percentSize("");
      if (btn != null)
      {
        btn.setText("\u4e0b\u8f7d");
        btn.setmId(2);
      }
      if (downloadType.equals("20"))
      {
        primaryLayout.setVisibility(View.VISIBLE);
        secondaryLayout.setVisibility(View.GONE);
      }
    }
    // A task for this app is already registered: bind the views to it
    if ((TaskRegistry.downloadTasks != null) && (TaskRegistry.downloadTasks.size() > 0) && (TaskRegistry.downloadTasks.containsKey(info.getKey())))
    {
      DownloadTask task = TaskRegistry.downloadTasks.get(info.getKey());
      // Rebinding context, type and URL makes the existing task use this handler's values rather
      // than those it was created with.
      task.setContext(context);
      task.setDownloadType(downloadType);
      task.setDownloadUrl(downloadUrl);
      // The live task's own info wins over the stored AdItem for max, file name and package
      // name.
      progressBar.setMax(task.getProgressBar().getMax());
      progressBar.setFileName(task.getProgressBar().getFileName());
      progressBar.setApppackagename(task.getProgressBar().getApppackagename());
      // For types "20" and "25" the pause flag is true while a download is active in this class's
      // convention (starting sets it true, pausing sets it false), so an active task gets the
      // pause label with id 4 and a stopped one the resume label with id 3.
      if ((downloadType.equals("20")) || (downloadType.equals("25")))
      {
        if (task.getProgressBar().isPause())
        {
          progressBar.setText_label("\u6682\u505c");
          progressBar.setPause(true);
          if (btn != null)
          {
            btn.setText("\u6682\u505c");
            btn.setmId(4);
            btn.setPause(true);
          }
          if (downloadType.equals("20"))
          {
            primaryLayout.setVisibility(View.VISIBLE);
            secondaryLayout.setVisibility(View.GONE);
          }
        }
        else
        {
          progressBar.setText_label("\u7ee7\u7eed");
          progressBar.setPause(false);
          if (btn != null)
          {
            btn.setText("\u7ee7\u7eed");
            btn.setmId(3);
            btn.setPause(false);
          }
          if (downloadType.equals("20"))
          {
            primaryLayout.setVisibility(View.VISIBLE);
            secondaryLayout.setVisibility(View.GONE);
          }
        }
      }
      else if (downloadType.equals("40"))
      {
        // Type "40" attaches only the progress bar and returns before setButton, so the button
        // does not follow this task.
        progressBar.setText_label("\u6b63\u5728\u4e0b\u8f7d");
        // Sets the pause flag true, as onClick does for type "40" on start.
        progressBar.setPause(true);
        task.setProgressBar(progressBar);
        return;
      }
      else
      {
        // Other types show the downloading label with id 8 and return before setProgressBar and
        // setButton, so neither view is handed to the task.
        progressBar.setText_label("\u4e0b\u8f7d\u4e2d");
        progressBar.setText_percent("");
        progressBar.setText_percentSize("");
        if (btn != null)
        {
          btn.setText("\u4e0b\u8f7d\u4e2d");
          btn.setmId(8);
          btn.setPause(true);
        }
        return;
      }
      // Only reached for types "20" and "25"; the task is given this bar and, if present, the
      // button.
      task.setProgressBar(progressBar);
      if (btn != null) {
        task.setButton(btn);
      }
    }
  }

  /**
   * Each branch needs a specific label, and the first four also a specific pause flag, so a tap on
   * any other combination, such as the downloading label, does nothing.
   */
  public void onClick(View v)
  {
    // The pause flag is set true before the task is queued, so a second tap on the same label no
    // longer matches this branch.
    if ((this.progressBar.getText_label().equals("\u4e0b\u8f7d")) && (!this.progressBar.isPause()))
    {
      this.progressBar.setPause(true);
      if (this.actionButton != null) {
        this.actionButton.setPause(true);
      }
      // Types "20" and "25" move to the pause label so the next tap reaches the pause branch; "40"
      // shows its in-progress label, and all other types the downloading label with id 8, on which
      // further taps do nothing.
      if ((!this.downloadType.equals("20")) && (!this.downloadType.equals("25")))
      {
        if (this.downloadType.equals("40"))
        {
          this.progressBar.setText_label("\u6b63\u5728\u4e0b\u8f7d");
        }
        else
        {
          this.progressBar.setText_label("\u4e0b\u8f7d\u4e2d");
          this.progressBar.setProgress(0);
          this.progressBar.setText_percent("");
          this.progressBar.setText_percentSize("");
          if (this.actionButton != null)
          {
            this.actionButton.setText("\u4e0b\u8f7d\u4e2d");
            this.actionButton.setmId(8);
          }
        }
      }
      else
      {
        this.progressBar.setText_label("\u6682\u505c");
        if (this.actionButton != null)
        {
          this.actionButton.setText("\u6682\u505c");
          this.actionButton.setmId(4);
        }
        if (this.downloadType.equals("20"))
        {
          this.primaryLayout.setVisibility(View.VISIBLE);
          this.secondaryLayout.setVisibility(View.GONE);
        }
      }
      // When a button exists this first task is discarded, and the button reaches the task only
      // through the seven-argument constructor.
      DownloadTask task = new DownloadTask(this.context, this.progressBar, this.downloadInfo.getKey(), this.downloadInfo, this.downloadType, this.downloadUrl);
      if (this.actionButton != null) {
        task = new DownloadTask(this.context, this.progressBar, this.downloadInfo.getKey(), this.downloadInfo, this.downloadType, this.actionButton, this.downloadUrl);
      }
      // Queued on the shared scheduler only; this handler does not itself add the task to
      // TaskRegistry.downloadTasks.
      TaskRegistry.scheduler.addTask(task);

      // Type "26" also logs the app id and sends a status "2" record through DownloadReportThread,
      // apart from the start reports below.
      if (this.downloadType.equals("26"))
      {
        this.actionLogger.logAdId(this.downloadInfo.getAppId());
        List reportList = new ArrayList();
        ReportRecord report = new ReportRecord();
        report.setAppId(this.downloadInfo.getAppId());
        report.setStatus("2");
        reportList.add(report);
        new DownloadReportThread(this, reportList).start();
      }
      // Types other than "20" and "40" send a type "0" record plus the type "11" record; type "25"
      // sends both, type "20" only the "11" one.
      List reportList = new ArrayList();
      ReportRecord report = new ReportRecord();
      if ((!this.downloadType.equals("20")) && (!this.downloadType.equals("40")))
      {
        report.setDownloadUrl(this.downloadUrl);
        report.setType("0");
        report.setSource(this.downloadInfo.getSource());
        report.setAppId(this.downloadInfo.getAppId());
        report.setTimestamp(this.downloadInfo.getTimestamp());
        reportList.add(report);
      }
      // A fresh record is made so the type "0" record already in the list is not overwritten.
      report = new ReportRecord();
      report.setDownloadUrl(this.downloadUrl);
      report.setType("11");
      report.setSource(this.downloadInfo.getSource());
      report.setAppId(this.downloadInfo.getAppId());
      report.setTimestamp(this.downloadInfo.getTimestamp());
      reportList.add(report);
      new DownloadStartThread(this, reportList).start();
    }
    else if ((this.progressBar.getText_label().equals("\u5347\u7ea7")) && (!this.progressBar.isPause()))
    {
      this.progressBar.setPause(true);
      if (this.actionButton != null) {
        this.actionButton.setPause(true);
      }
      if ((!this.downloadType.equals("20")) && (!this.downloadType.equals("25")))
      {
        if (this.downloadType.equals("40"))
        {
          this.progressBar.setText_label("\u6b63\u5728\u4e0b\u8f7d");
        }
        else
        {
          this.progressBar.setText_label("\u4e0b\u8f7d\u4e2d");
          this.progressBar.setProgress(0);
          this.progressBar.setText_percent("");
          this.progressBar.setText_percentSize("");
          if (this.actionButton != null)
          {
            this.actionButton.setText("\u4e0b\u8f7d\u4e2d");
            this.actionButton.setmId(8);
          }
        }
      }
      else
      {
        this.progressBar.setText_label("\u6682\u505c");
        if (this.actionButton != null)
        {
          this.actionButton.setText("\u6682\u505c");
          this.actionButton.setmId(4);
        }
        if (this.downloadType.equals("20"))
        {
          this.primaryLayout.setVisibility(View.VISIBLE);
          this.secondaryLayout.setVisibility(View.GONE);
        }
      }
      DownloadTask task = new DownloadTask(this.context, this.progressBar, this.downloadInfo.getKey(), this.downloadInfo, this.downloadType, this.downloadUrl);
      if (this.actionButton != null) {
        task = new DownloadTask(this.context, this.progressBar, this.downloadInfo.getKey(), this.downloadInfo, this.downloadType, this.actionButton, this.downloadUrl);
      }
      TaskRegistry.scheduler.addTask(task);

      if (this.downloadType.equals("26"))
      {
        this.actionLogger.logAdId(this.downloadInfo.getAppId());
        List reportList = new ArrayList();
        ReportRecord report = new ReportRecord();
        report.setAppId(this.downloadInfo.getAppId());
        report.setStatus("2");
        reportList.add(report);
        new UpgradeReportThread(this, reportList).start();
      }
      List reportList = new ArrayList();
      ReportRecord report = new ReportRecord();
      if ((!this.downloadType.equals("20")) && (!this.downloadType.equals("40")))
      {
        report.setDownloadUrl(this.downloadUrl);
        report.setType("111");
        report.setSource(this.downloadInfo.getSource());
        report.setAppId(this.downloadInfo.getAppId());
        report.setTimestamp(this.downloadInfo.getTimestamp());
        reportList.add(report);
      }
      report = new ReportRecord();
      report.setDownloadUrl(this.downloadUrl);
      report.setType("11");
      report.setSource(this.downloadInfo.getSource());
      report.setAppId(this.downloadInfo.getAppId());
      report.setTimestamp(this.downloadInfo.getTimestamp());
      reportList.add(report);
      new UpgradeStartThread(this, reportList).start();
    }
    else if ((this.progressBar.getText_label().equals("\u7ee7\u7eed")) && (!this.progressBar.isPause()))
    {
      this.progressBar.setPause(true);
      if (this.actionButton != null) {
        this.actionButton.setPause(true);
      }
      if ((!this.downloadType.equals("20")) && (!this.downloadType.equals("25")))
      {
        if (this.downloadType.equals("40"))
        {
          this.progressBar.setText_label("\u6b63\u5728\u4e0b\u8f7d");
        }
        else
        {
          this.progressBar.setText_label("\u4e0b\u8f7d\u4e2d");
          this.progressBar.setProgress(0);
          this.progressBar.setText_percent("");
          this.progressBar.setText_percentSize("");
          if (this.actionButton != null)
          {
            this.actionButton.setText("\u4e0b\u8f7d\u4e2d");
            this.actionButton.setmId(8);
          }
        }
      }
      else
      {
        this.progressBar.setText_label("\u6682\u505c");
        if (this.actionButton != null)
        {
          this.actionButton.setText("\u6682\u505c");
          this.actionButton.setmId(4);
        }
        if (this.downloadType.equals("20"))
        {
          this.primaryLayout.setVisibility(View.VISIBLE);
          this.secondaryLayout.setVisibility(View.GONE);
        }
      }
      DownloadTask task = new DownloadTask(this.context, this.progressBar, this.downloadInfo.getKey(), this.downloadInfo, this.downloadType, this.downloadUrl);
      if (this.actionButton != null) {
        task = new DownloadTask(this.context, this.progressBar, this.downloadInfo.getKey(), this.downloadInfo, this.downloadType, this.actionButton, this.downloadUrl);
      }
      TaskRegistry.scheduler.addTask(task);
    }
    else if ((this.progressBar.getText_label().equals("\u6682\u505c")) && (this.progressBar.isPause()))
    {
      TaskRegistry.downloadTasks.remove(this.downloadInfo.getKey());
      this.progressBar.setPause(false);
      if (this.actionButton != null) {
        this.actionButton.setPause(false);
      }
      this.progressBar.setText_label("\u7ee7\u7eed");
      if (this.actionButton != null)
      {
        this.actionButton.setText("\u7ee7\u7eed");
        this.actionButton.setmId(3);
      }
      if (this.downloadType.equals("20"))
      {
        this.primaryLayout.setVisibility(View.VISIBLE);
        this.secondaryLayout.setVisibility(View.GONE);
      }
    }
    else if (this.progressBar.getText_label().equals("\u5b89\u88c5"))
    {
      try
      {
        // The path is the helper's download directory plus the file name derived from the item
        // key; if that is not an existing file, nothing is launched.
        String fileName = this.taskHelper.getApkFileName(this.downloadInfo.getKey());
        File file = new File(this.taskHelper.getDownloadDir(), fileName);
        if (file.isFile())
        {
          Uri uri = Uri.fromFile(file);
          Intent intent = new Intent("android.intent.action.VIEW");
          intent.setDataAndType(uri, "application/vnd.android.package-archive");
          // The request code is the app id and download type joined as text and parsed: app id 123
          // with type "20" gives 12320, while a joined value above Integer.MAX_VALUE throws
          // NumberFormatException, caught below, and no installer starts.
          int reqCode = Integer.parseInt(this.downloadInfo.getAppId() + this.downloadType);
          // If the context is not an Activity the cast fails and the intent is started through the
          // plain Context instead.
          try
          {
            ((Activity)this.context).startActivityForResult(intent, reqCode);
          }
          catch (Exception e)
          {
            e.printStackTrace();
            this.context.startActivity(intent);
          }
        }
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
      // Runs whether or not the installer was started.
      if (this.downloadType.equals("20"))
      {
        this.primaryLayout.setVisibility(View.VISIBLE);
        this.secondaryLayout.setVisibility(View.GONE);
      }
    }
    else if (this.progressBar.getText_label().equals("\u6253\u5f00"))
    {
      try
      {
        // The item's package name is used unless StringUtils.isNonEmptyText rejects it; the
        // fallback is the name on the bar, which the constructor may have copied from a live task.
        String packageName = this.downloadInfo.getPackageName();
        if (!StringUtils.isNonEmptyText(packageName)) {
          packageName = this.progressBar.getApppackagename();
        }
        // getLaunchIntentForPackage returns null when the package has no launch intent; any
        // exception here is printed and the open report is still sent.
        Intent appIntent = this.context.getPackageManager().getLaunchIntentForPackage(packageName);
        this.context.startActivity(appIntent);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      if (this.downloadType.equals("20"))
      {
        this.primaryLayout.setVisibility(View.VISIBLE);
        this.secondaryLayout.setVisibility(View.GONE);
      }
      // The type "3" open report is sent even if launching failed.
      List reportList = new ArrayList();
      ReportRecord report = new ReportRecord();
      report.setDownloadUrl(this.downloadUrl);
      report.setType("3");
      report.setSource(this.downloadInfo.getSource());
      report.setAppId(this.downloadInfo.getAppId());
      report.setTimestamp(this.downloadInfo.getTimestamp());
      reportList.add(report);
      new OpenReportThread(this, reportList).start();
    }
  }
}
