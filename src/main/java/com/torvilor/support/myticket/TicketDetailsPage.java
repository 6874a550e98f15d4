/*
 * Shows one support case passed in as a serialized ticket: its header fields, a filtered
 * conversation history fetched from the server, and a message bar unless the case is closed.
 * Replies are made in UpdateCaseInfoWebViewActivity. When it returns result code 2, the history is
 * reloaded and the case list is refetched so the status label follows the local database copy. A
 * picked file goes through onActivityResult, which checks its type and size and Base64-encodes the
 * bytes. uploadAttachment then sends them, and linkAttachmentToCase attaches the upload to caseId
 * and reloads the history. loadCaseEvents, refreshTicketStatus and uploadAttachment first check
 * connectivity; offline, they show the no-internet label instead.
 */
package com.torvilor.support.myticket;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvilor.support.BaseActivity;
import com.torvilor.support.R;
import com.torvilor.support.adapters.CaseHistoryAdapter;
import com.torvilor.support.analytics.AppUtils;
import com.torvilor.support.asyncTask.AsyncCallbacks;
import com.torvilor.support.asyncTask.AttachFileTask;
import com.torvilor.support.asyncTask.CaseEventInfoTask;
import com.torvilor.support.asyncTask.FetchCustomerCasesTask;
import com.torvilor.support.asyncTask.UploadAttachmentTask;
import com.torvilor.support.database.SupportDatabase;
import com.torvilor.support.models.BaseModel;
import com.torvilor.support.models.CaseEventInfoResponse;
import com.torvilor.support.models.UploadAttachmentResponse;
import com.torvilor.support.models.ViewTicketModel;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TicketDetailsPage extends BaseActivity {

	private Toolbar toolbar;
	private TextView caseTitleView;
	private TextView caseIdView;
	private TextView modelNameView;
	private TextView statusView;
	private RecyclerView conversationRecyclerView;
	/**
	 * Set from the ticket extra in onCreate and used for the event query, the local status lookup
	 * and the attachment link; it stays null when the extra is absent.
	 */
	private String caseId;
	private CaseHistoryAdapter conversationAdapter;
	private ViewTicketModel ticket;
	private TextView noInternetLabel;
	/**
	 * Kept apart from the base loading dialog so it can stay up across both upload steps; onCreate
	 * makes it non-cancelable so it cannot be dismissed while the tasks run.
	 */
	private ProgressDialog uploadProgressDialog;
	private RelativeLayout messageLayout;
	/**
	 * Last raw response from CaseEventInfoTask, replaced on each load; only its filtered subset is
	 * displayed.
	 */
	private BaseModel<List<CaseEventInfoResponse>> caseEvents = new BaseModel<List<CaseEventInfoResponse>>();
	/**
	 * Reused across loads: it is cleared and refilled in the result callback before a new adapter
	 * is built on it.
	 */
	private List<CaseEventInfoResponse> filteredEvents = new ArrayList<CaseEventInfoResponse>();
	/**
	 * To hold the allowed Extensions to upload
	 */
	String[] allowedExtensions = {"jpeg", "png", "pdf", "doc", "docx", "zip", "jpg", "gif"};

	/**
	 * bindViews must run before the ticket fields are filled or the toolbar is touched, because it
	 * assigns every view field. The whole setup shares one try, so a failure part-way leaves the
	 * rest of the screen unset and is only printed.
	 */
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_ticket_details_page);
			bindViews();
			toolbar.setNavigationIcon(R.drawable.icn_nav_notification_left_arrow);
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			uploadProgressDialog = new ProgressDialog(this);
			uploadProgressDialog.setCancelable(false);
			uploadProgressDialog.setCanceledOnTouchOutside(false);
			if (getIntent().getSerializableExtra("viewTicket") != null) {
				ticket = (ViewTicketModel) getIntent().getSerializableExtra("viewTicket");
				caseTitleView.setText(ticket.getSummary());
				caseId = ticket.getCase_ID();
				caseIdView.setText(ticket.getCase_ID());
				modelNameView.setText(ticket.getProduct());
				statusView.setText(ticket.getStatus());
				// The status is compared to the closed string ignoring case. A closed case keeps
				// its own label and hides the message bar; any other status is shown as the
				// in-progress label with the bar visible.
				if (ticket.getStatus().toLowerCase().equalsIgnoreCase(getString(R.string.closed).toLowerCase())) {
					messageLayout.setVisibility(View.GONE);
				} else {
					statusView.setText(getString(R.string.in_progress));
					messageLayout.setVisibility(View.VISIBLE);
				}
			}
			toolbar.setTitle("Case " + caseId);
			// Loading starts only after caseId is set, because the event task is built from it.
			loadCaseEvents();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called at startup, after returning from the reply page and after an attachment is linked.
	 * Offline, it shows the no-internet label and leaves the current list as it is.
	 */
	private void loadCaseEvents() {
		try {
			if (AppUtils.isNetworkAvailable(this)) {
				getLoadingDialog().show();
				CaseEventInfoTask eventInfoTask = new CaseEventInfoTask(caseId);
				eventInfoTask.setListener(new AsyncCallbacks.Callback() {
					@Override
					public void onResult(Object result) {
						// The task may return while the activity is closing, so the dialog is
						// dismissed only while the activity is alive and the dialog is showing.
						if (!isFinishing() && getLoadingDialog() != null && getLoadingDialog().isShowing()) {
							getLoadingDialog().dismiss();
						}
						caseEvents = (BaseModel<List<CaseEventInfoResponse>>) result;

						filteredEvents.clear();
						// A null data list counts as size zero, so null and empty responses both
						// fall to the placeholder branch.
						int filterListsize = caseEvents.getData() != null ? caseEvents.getData().size() : 0;
						if (caseEvents.getData() != null && filterListsize > 0) {
							// Keep only online/web events of the conversation types
							for (int i = 0; i < filterListsize; i++) {
								// Both tests must hold. insertBy, made null-safe by safeString,
								// must equal Online or Web ignoring case, and the event type must
								// exactly equal one of the listed names, case included. For
								// example, Web with Email Sent is kept, while WEB with email sent
								// is dropped, and so is any other insertBy value.
								if ((AppUtils.safeString(caseEvents.getData().get(i).getInsertBy()).equalsIgnoreCase("Online") ||
										AppUtils.safeString(caseEvents.getData().get(i).getInsertBy()).equalsIgnoreCase("Web")) &&
										(
												caseEvents.getData().get(i).getEventType().equals("Event")
														|| caseEvents.getData().get(i).getEventType().equals("Online - Case Attachment Added")
														|| caseEvents.getData().get(i).getEventType().equals("Inbound - Email Contact")
														|| caseEvents.getData().get(i).getEventType().equals("Inbound - Email Contact Reply")
														|| caseEvents.getData().get(i).getEventType().equals("Inbound - Email Contact")
														|| caseEvents.getData().get(i).getEventType().equals("Email Sent")
														|| caseEvents.getData().get(i).getEventType().equals("Answer OTS")
														|| caseEvents.getData().get(i).getEventType().equals("Customer Contact")
														|| caseEvents.getData().get(i).getEventType().equals("Priority Escalation - Email Contact")
														|| caseEvents.getData().get(i).getEventType().equals("Priority Escalation - Email Contact Reply")
														|| caseEvents.getData().get(i).getEventType().equals("Email Outbound")
														|| caseEvents.getData().get(i).getEventType().equals("Email Inbound")
														|| caseEvents.getData().get(i).getEventType().equals("Customer Comment \u2013 Reply")
														|| caseEvents.getData().get(i).getEventType().equals("Customer Comment")
										)
										) {

									filteredEvents.add(caseEvents.getData().get(i));
								}
							}
							// A fresh adapter and layout manager are set on every load. When no
							// event passes the filter, the list is still shown empty and the
							// placeholder stays hidden.
							conversationAdapter = new CaseHistoryAdapter(filteredEvents);
							final LinearLayoutManager manager = new LinearLayoutManager(TicketDetailsPage.this);
							conversationRecyclerView.setLayoutManager(manager);
							conversationRecyclerView.setAdapter(conversationAdapter);
							findViewById(R.id.no_ticket_details_msg_layout).setVisibility(View.GONE);
							conversationRecyclerView.setVisibility(View.VISIBLE);
						} else {
							findViewById(R.id.no_ticket_details_msg_layout).setVisibility(View.VISIBLE);
							conversationRecyclerView.setVisibility(View.GONE);
						}
					}
				});
				eventInfoTask.execute();
			} else {
				showNoInternet();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refetches the customer's cases and then reads this case back from SupportDatabase, so the
	 * status shown comes from the local copy rather than the intent extra.
	 */
	private void refreshTicketStatus() {
		try {
			if (AppUtils.isNetworkAvailable(this)) {
				getLoadingDialog().show();
				final FetchCustomerCasesTask task = new FetchCustomerCasesTask();
				task.setListener(new AsyncCallbacks.Callback() {
					@Override
					public void onResult(Object result) {

						// Marks both ticket lists in AppUtils for refresh, since this case may
						// have moved between open and closed.
						AppUtils.refreshClosedTickets = true;
						AppUtils.refreshOpenTickets = true;

						SupportDatabase supportDatabase = SupportDatabase.getInstance();
						ViewTicketModel viewTicketModelLocal = supportDatabase.getTicket(caseId);

						statusView.setText(viewTicketModelLocal.getStatus());
						// Same test as onCreate: only "closed" hides the message bar; any other
						// status shows the in-progress label and keeps the bar visible.
						if (viewTicketModelLocal.getStatus().toLowerCase().equalsIgnoreCase(getString(R.string.closed).toLowerCase())) {
							messageLayout.setVisibility(View.GONE);
						} else {
							statusView.setText(getString(R.string.in_progress));
							messageLayout.setVisibility(View.VISIBLE);
						}

						if (!isFinishing() && getLoadingDialog() != null && getLoadingDialog().isShowing()) {
							getLoadingDialog().dismiss();
						}

						// Clears the listener once the result is handled, so the task no longer
						// holds this callback.
						task.setListener(null);
					}
				});
				task.execute();
			} else {
				showNoInternet();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showNoInternet() {
		noInternetLabel.setVisibility(View.VISIBLE);
		AppUtils.showNoInternetLabel(this, noInternetLabel);
	}

	/**
	 * Assigns every view field and wires the message and attachment buttons; onCreate relies on it
	 * running before any field is read.
	 */
	private void bindViews() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		caseTitleView = (TextView) findViewById(R.id.case_title);
		caseIdView = (TextView) findViewById(R.id.case_id);
		modelNameView = (TextView) findViewById(R.id.model_name);
		statusView = (TextView) findViewById(R.id.ticket_status);
		conversationRecyclerView = (RecyclerView) findViewById(R.id.conversation_recycler_view);
		noInternetLabel = (TextView) findViewById(R.id.no_internet_label);
		noInternetLabel.setVisibility(View.GONE);
		messageLayout = (RelativeLayout) findViewById(R.id.message_layout);
		if (!AppUtils.isNetworkAvailable(this)) {
			showNoInternet();
		}

		findViewById(R.id.message).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// onActivityResult tests the result code, not this request code.
				// UpdateCaseInfoWebViewActivity finishes through onBackPressed, which sets result
				// code 2.
				startActivityForResult(new Intent(TicketDetailsPage.this, UpdateCaseInfoWebViewActivity.class), 2);
			}
		});
		findViewById(R.id.attachment).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("file/*");
				// The MIME list only narrows the picker; onActivityResult still checks the
				// extension against allowedExtensions.
				intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "application/pdf", "application/msword", "application/zip", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"});
				startActivityForResult(intent, 1);
			}
		});
		findViewById(R.id.attachment).setVisibility(View.GONE);
	}

	/**
	 * A picked file is handled when the result is RESULT_OK, and a return from the reply page when
	 * it is 2; neither test looks at requestCode.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Uri resultUri = data.getData();
			final String imageExtension;
			InputStream iStream = null;
			try {
				if (resultUri != null) {
					iStream = getContentResolver().openInputStream(resultUri);
					// For content URIs the extension comes from the provider's MIME type, so
					// image/png gives png. Otherwise it comes from the lowercased path, so
					// /sdcard/Report.PDF gives pdf. Either value must match an allowedExtensions
					// entry exactly.
					if (resultUri.getScheme().equals("content")) {
						imageExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(resultUri));
					} else {
						String url = Uri.fromFile(new File(resultUri.getPath())).toString();
						imageExtension = MimeTypeMap.getFileExtensionFromUrl(url.toLowerCase());
					}

					if (!Arrays.asList(allowedExtensions).contains(imageExtension)) {
						AppUtils.showAlert(this, "Unsupported content type", "Only .doc, .docx, .pdf, .zip, .png, .jpg are allowed.");
						return;
					}

					// The value returned with true is parsed as the byte count and capped at
					// 5,000,000 bytes. A 4,800,000-byte file is read, while 5,000,001 bytes gets
					// the size toast.
					int fileSize = Integer.valueOf(AppUtils.getFileInfo(getContentResolver(), resultUri, true));
					if (fileSize <= 5000000) {
						byte[] inputData = new byte[fileSize];
						int offset = 0;
						int count;
						// read may return fewer bytes than asked for, so offset advances until the
						// buffer is full or the stream ends.
						while (offset < inputData.length && (count = iStream.read(inputData, offset, inputData.length - offset)) != -1) {
							offset += count;
						}
						iStream.close();
						// The whole file is encoded in memory; at the 5,000,000-byte cap the
						// string is about 6,666,668 characters, plus the line breaks
						// Base64.DEFAULT adds.
						uploadAttachment(Base64.encodeToString(inputData, Base64.DEFAULT), AppUtils.getFileInfo(getContentResolver(), resultUri, false));
					} else {
						showToast("Max Attachment file size less than 5 MB");
					}

				} else {
					showToast("Unable to attach the file. Try again");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Covers the early return for an unsupported type and any exception; after a full
				// read the stream was already closed above.
				if (iStream != null) {
					try {
						iStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Result code 2 comes from UpdateCaseInfoWebViewActivity.onBackPressed, so every return
		// from the reply page refreshes both the history and the status.
		if (resultCode == 2) {
			loadCaseEvents();
			refreshTicketStatus();
		}
	}

	/**
	 * First of two upload steps: AttachFileTask sends the encoded file and its name. On a meta
	 * code of 200 the progress dialog stays up and the response goes to linkAttachmentToCase; any
	 * other code dismisses the dialog and shows a retry toast.
	 */
	public void uploadAttachment(String file, String fileName) {
		try {
			if (AppUtils.isNetworkAvailable(this)) {
				uploadProgressDialog.setMessage("Uploading Attachment...");
				uploadProgressDialog.show();
				final AttachFileTask attachTask = new AttachFileTask(file, fileName);
				attachTask.setCallback(new AsyncCallbacks.Callback() {
					@Override
					public void onResult(Object result) {
						if (result != null) {
							BaseModel<UploadAttachmentResponse> res = (BaseModel<UploadAttachmentResponse>) result;
							if (res.getMeta() != null && res.getMeta().getCode().equalsIgnoreCase("200")) {
								linkAttachmentToCase(res);
							} else {
								showToast("Please try again later");
								if (!isFinishing() && uploadProgressDialog != null && uploadProgressDialog.isShowing()) {
									uploadProgressDialog.dismiss();
								}
							}
						}
						attachTask.setCallback(null);
					}
				});
				attachTask.execute();
			} else {
				showNoInternet();
			}
		} catch (Exception e) {
			if (!isFinishing() && uploadProgressDialog != null && uploadProgressDialog.isShowing()) {
				uploadProgressDialog.dismiss();
			}
			e.printStackTrace();
		}
	}

	/**
	 * Second step: links the uploaded file to caseId. Only a non-null result dismisses the
	 * progress dialog, reloads the history so the new attachment appears, and shows the success
	 * toast.
	 */
	public void linkAttachmentToCase(BaseModel<UploadAttachmentResponse> uploadedFile) {
		try {
			uploadProgressDialog.setMessage("Linking Attachment to case...");
			final UploadAttachmentTask linkTask = new UploadAttachmentTask(caseId, uploadedFile);
			linkTask.setListener(new AsyncCallbacks.Callback() {
				@Override
				public void onResult(Object result) {
					if (result != null) {
						if (!isFinishing() && uploadProgressDialog != null && uploadProgressDialog.isShowing()) {
							uploadProgressDialog.dismiss();
						}
						loadCaseEvents();
						showToast("Attachment Upload Successfully");
					}
					linkTask.setListener(null);
				}
			});
			linkTask.execute();
		} catch (Exception e) {
			if (!isFinishing() && uploadProgressDialog != null && uploadProgressDialog.isShowing()) {
				uploadProgressDialog.dismiss();
			}
			e.printStackTrace();
		}
	}
}
