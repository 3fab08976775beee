/*
 * Sends the scores from a ScoreFormatter through an ACTION_SEND_MULTIPLE chooser. Settings decide
 * whether the body is inline HTML or plain text, and whether HTML and CSV copies are written under
 * the public Downloads folder and attached. Each written file and its folder are recorded in
 * tempFilePaths so that cleanUp() can delete them. cleanUp() therefore only works after sendEmail,
 * which creates that list and replaces it on every call.
 */
package com.syverio.gcl.helper;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.syverio.gcl.GCConstants;
import com.syverio.gcl.R;
import com.syverio.gcl.activity.AbstractGCActivity;
import com.syverio.gcl.model.Settings;
import com.syverio.gcl.util.Utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class EmailScoresHelper {
	private AbstractGCActivity context = null;
	private ArrayList<File> tempFilePaths;

	public EmailScoresHelper(AbstractGCActivity newContext) {
		context = newContext;
	}

	public void sendEmail(ScoreFormatter scoreFormatter) {
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		intent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.lbl_scores));
	    String csv = scoreFormatter.getCsvFormat();
	    String html = scoreFormatter.getHtmlFormat();
	    String plain = scoreFormatter.getPlainTextFormat();

	    Settings settings = new Settings(context);
	    if (settings.isInlineHtml()) {
	    	intent.setType("text/html");
	    	intent.putExtra(Intent.EXTRA_TEXT, scoreFormatter.getHtmlEmailFormat());
	    } else {
	    	intent.setType("text/plain");
	    	intent.putExtra(Intent.EXTRA_TEXT, plain);
	    }

	    // If the csv write fails after the html one succeeded, the html file is still attached.
	    boolean filesAttached = false;
	    // This is set only when an enabled attachment could not be written. It stays null when
	    // neither attachment option is on, so no toast appears then.
	    String attachmentMessage = null;
	    ArrayList<Uri> files = new ArrayList<Uri>();
	    tempFilePaths = new ArrayList<File>();
	    if (settings.isHtmlAttachment()) {
	    	File htmlFile = copyFileToDownloads(html, "html");
	    	if (htmlFile != null) {
	    		filesAttached = true;
	    		files.add(Uri.fromFile(htmlFile));
	    	} else {
	    		filesAttached = false;
	    		attachmentMessage = context.getResources().getString(R.string.msg_no_permission_for_attachment);
	    	}
	    }

	    if (settings.isCsvAttachment()) {
	    	File csvFile = copyFileToDownloads(csv, "csv");
	    	if (csvFile != null) {
	    		filesAttached = true;
	    		files.add(Uri.fromFile(csvFile));
	    	} else {
	    		filesAttached = !files.isEmpty();
	    		attachmentMessage = context.getResources().getString(R.string.msg_no_permission_for_attachment);
	    	}
	    }

	    // With no attachments, EXTRA_STREAM is left unset and the mail still goes out with only
	    // the body text.
	    if (filesAttached) {
	    	intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
	    } else {
	    	if (attachmentMessage != null) {
	    		Toast.makeText(context, attachmentMessage, Toast.LENGTH_LONG).show();
	    	}
	    }

	    try {
	    	// The chooser itself always opens, so the send intent is checked for an app first.
	    	if (intent.resolveActivity(context.getPackageManager()) == null) {
	    		throw new ActivityNotFoundException();
	    	}
	    	// GC_EMAIL_SENT is the request code the activity receives back when the chooser returns.
	    	context.startActivityForResult(Intent.createChooser(intent, "Send mail..."), GCConstants.GC_EMAIL_SENT);
	    } catch (ActivityNotFoundException ex) {
	    	context.showPopupMessageBox(R.string.msg_no_email_app);
	    }
	}

	// Writes the contents to a temporary folder under Downloads so the file can be attached;
	// cleanUp() deletes it afterwards.
	private File copyFileToDownloads(String contents, String type) {
		File file = null;
		// Each call uses a new folder named by the current milliseconds, for example
		// Downloads/<millis>/scores.csv, so the fixed file name does not clash between sends.
		String folderName = "/" + System.currentTimeMillis() + "/";
		String fileName = "scores." + type;
		File downloadFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		// When Downloads is not a directory, null is returned, and sendEmail reports that as an
		// attachment that could not be written.
		if (downloadFolder.isDirectory()) {
			String newPath = downloadFolder.getAbsolutePath() + folderName;
			String fullName = newPath + fileName;

			try {
				File dir = new File(newPath);
				dir.mkdirs();

				file = new File(fullName);
				try (FileOutputStream fos = new FileOutputStream(file)) {
					// getBytes() encodes with the platform default charset.
					fos.write(contents.getBytes());
				}

				// Remember to cleanup what we created once we're done.
				tempFilePaths.add(file);
				// The file is added before its folder so that cleanUp() deletes it first, because
				// File.delete() removes only empty directories.
				tempFilePaths.add(dir);
			} catch (Exception e) {
				Utilities.log(this, e);
				// Any exception gives null, which the caller treats like a missing permission.
				file = null;
			}
		}
		return file;
	}

	public void cleanUp() {
		for (File tempFile : tempFilePaths) {
			// Each delete result is ignored, and the list is not cleared, so calling this again
			// only retries the same paths.
			tempFile.delete();
		}
	}
}
