/*
 * Lets the user edit two remarks, two notes and up to two image attachments for a sales entry,
 * keeping the draft in preferences under keys prefixed with "1". onCreate loads that draft into
 * the static salesInfo and fills the fields. Tapping the upload row builds a timestamped name
 * suffix and offers a camera capture or a gallery pick. The result comes back through
 * onActivityResult, which saves a downsampled image under a per-slot name. addInfoImgHere then
 * redraws the attachment rows from the two names, and Save writes every field back to preferences
 * and closes the screen.
 */
package com.quabelia.protrain.sales_entry;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.R;
import com.quabelia.protrain.newchanges.SalesInfo;
import com.quabelia.protrain.server.WebService;
import com.quabelia.protrain.utility.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;

public class SalesEntryEditAddInfoActivity extends AppCompatActivity implements
View.OnClickListener {

	/**
	 * Shares the value 3 with CAMERA_REQUEST_TWO and with the literal request code takePhoto
	 * starts the camera with, so onActivityResult cannot tell those three apart.
	 */
	static final int REQUEST_TAKE_PHOTO = 3;
	/**
	 * Static, so the draft outlives this activity and is shared by every instance of it; onCreate
	 * replaces it only when the intent carries extras.
	 */
	public static SalesInfo salesInfo;

	private EditText edRemark_1, edRemark_2, edNote_1, edNote_2;
	private TextView tvSaveChage, tvAttachmentUploaded, tvAttachmentImg_1,
			tvAttachmentImg_2, tvUploadAttachment;
	private ImageView ivAttachment_1, ivAttachmentCancel_1, ivAttachment_2,
			ivAttachmentCancel_2;
	Button btnAttachmentCancel_1, btnAttachmentCancel_2;
	private RelativeLayout rlSave, rlUploadAttachment, rlAttachment_1,
			rlAttachment_2;
	Bitmap bitmap1;
	Bitmap finalBitmap;
	int height, width;
	int resultCamera;
	private static final String IMAGE_DIRECTORY_NAME = "Hello Camera";

	/**
	 * sales_date arrives in the intent; sales_date_info is rebuilt from it each time the upload
	 * row is tapped and becomes the middle part of both attachment file names.
	 */
	String sales_date = "", sales_date_info = "";
	String pic1Id = "";

	Uri imageUri;
	boolean isCameraSelected = false;

	private SlidingMenu menu;
	static final int CAMERA_REQUEST_TWO = 3;
	static final int CAMERA_REQUEST = 1;

	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;

	EditAddInfo editAddInfo;

	ProgressDialog Asycdialog;
	public static final String TEMP_PHOTO_FILE_NAME = "profile_photo.jpg";

	
	/**
	 * Keeps the pending capture state (the photo path and which slot is being filled) across
	 * recreation, so setPic can still find the file when the camera result arrives in a new
	 * instance.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("salesInfo", salesInfo);
		outState.putString("photopath", mCurrentPhotoPath);
		outState.putBoolean("selectFirst", selectFirst);
		outState.putBoolean("selectSecond", selectSecond);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// State is restored only when the photo path key is present, and photoFile is rebuilt from
		// that path rather than saved itself.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("photopath")) {
				mCurrentPhotoPath = savedInstanceState.getString("photopath");
				selectFirst = savedInstanceState.getBoolean("selectFirst");
				selectSecond = savedInstanceState.getBoolean("selectSecond");
				photoFile = new File(mCurrentPhotoPath);
				salesInfo = (SalesInfo) savedInstanceState.getSerializable("salesInfo");
			}
		}
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_info_popup);

		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setCustomView(R.layout.actionbar_buttons);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayOptions(0, android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setElevation(0);
		View view = getSupportActionBar().getCustomView();
		// The custom action bar view sits inside the support Toolbar; clearing its padding and
		// content insets lets the custom layout span the full width.
		Toolbar parent = (Toolbar) view.getParent();

		parent.setPadding(0, 0, 0, 0);
		parent.setContentInsetsAbsolute(0, 0);

		TextView tvABTitle = (TextView) view.findViewById(R.id.tvABTitle);
		view.setBackgroundColor(Color.WHITE);
		Button btnBack = (Button) view.findViewById(R.id.btnBack);
		btnBack.setText("" + getResources().getString(R.string.back));
		Button btnMenu = (Button) view.findViewById(R.id.btnMenu);
		btnMenu.setText("" + getResources().getString(R.string.save));
		View line4 = view.findViewById(R.id.line4);
		line4.setVisibility(View.VISIBLE);

		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The action bar Save button stays hidden; saving goes through rlSave in the layout
		// instead.
		btnMenu.setVisibility(View.GONE);

		tvABTitle.setTextColor(getResources().getColor(R.color.black));
		tvABTitle.setText(""
				+ getResources().getString(R.string.sale_information));
		tvABTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		btnBack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

		
		Asycdialog = new ProgressDialog(SalesEntryEditAddInfoActivity.this);
		 
		initViews();

		rlUploadAttachment.setOnClickListener(this);

		Bundle bundle = getIntent().getExtras();
		// Without extras, salesInfo keeps whatever static value it already holds, which may be the
		// draft from an earlier instance or a restored one.
		if (bundle != null) {
			sales_date = bundle.getString("sales_date");

			editAddInfo = (EditAddInfo) getIntent().getSerializableExtra(
					"editAddInfo");

			// The fields show the draft under the "1" keys, which SalesEntryEditActivity starts from
			// the entry's own values and Save updates.
			WebService webService = new WebService();
			salesInfo = new SalesInfo();
			salesInfo.remark_1 = webService.getDataFromPreference(this, "1remark_1");
			salesInfo.remark_2 = webService.getDataFromPreference(this, "1remark_2");
			salesInfo.note_1 = webService.getDataFromPreference(this, "1note_1");
			salesInfo.note_2 = webService.getDataFromPreference(this, "1note_2");
			salesInfo.attach_imgName_1 = webService.getDataFromPreference(this, "1attach_imgName_1");
			salesInfo.attach_imgName_2 = webService.getDataFromPreference(this, "1attach_imgName_2");
		}

		// Appending "" shows a null field as the text "null" instead of throwing, while a null
		// salesInfo throws here and is absorbed by the catch.
		try {
			edRemark_1.setText(salesInfo.remark_1 + "");
			edRemark_2.setText(salesInfo.remark_2 + "");
			edNote_1.setText(salesInfo.note_1 + "");
			edNote_2.setText(salesInfo.note_2 + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		setSavedValue();

		// Only the slot's name is cleared before the rows are redrawn; nothing here removes the
		// image file already written for it.
		btnAttachmentCancel_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				salesInfo.attach_imgName_1 = "";
				addInfoImgHere();
			}
		});

		btnAttachmentCancel_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				salesInfo.attach_imgName_2 = "";
				addInfoImgHere();
			}
		});

		rlSave.setOnClickListener(this);

		// Installs a VM policy built with no checks enabled, replacing any VM-wide StrictMode
		// policy set earlier in the process.
		try {
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counts the non-empty attachment names and shows the rows to match: none shows only the
	 * upload row, one shows the upload row plus the filled slot, and two hide the upload row so no
	 * third image can be added.
	 */
	private void setSavedValue() {
		int countList = 0;
		try {
			// A null name makes equals throw; the catch then replaces salesInfo with a new
			// SalesInfo and leaves countList at 0, so all attachment rows stay hidden.
			countList = salesInfo.attach_imgName_1.equals("") ? 0 : 1;
			countList = salesInfo.attach_imgName_2.equals("") ? countList
					: countList + 1;
		} catch (Exception e) {
			e.printStackTrace();
			salesInfo = new SalesInfo();
		}

		if (countList == 0) {
			tvAttachmentUploaded.setVisibility(View.GONE);
			rlUploadAttachment.setVisibility(View.VISIBLE);
			rlAttachment_1.setVisibility(View.GONE);
			rlAttachment_2.setVisibility(View.GONE);
		} else if (countList == 1) {
			tvAttachmentUploaded.setVisibility(View.VISIBLE);
			rlUploadAttachment.setVisibility(View.VISIBLE);

			// With one attachment, slot 1 is checked first, so a lone image in slot 2 is shown
			// only when slot 1 is empty.
			if (!salesInfo.attach_imgName_1.equals("")) {
				rlAttachment_1.setVisibility(View.VISIBLE);
				rlAttachment_2.setVisibility(View.GONE);
				tvAttachmentImg_1.setText(salesInfo.attach_imgName_1 + "");
			} else if (!salesInfo.attach_imgName_2.equals("")) {
				rlAttachment_1.setVisibility(View.GONE);
				rlAttachment_2.setVisibility(View.VISIBLE);
				tvAttachmentImg_2.setText(salesInfo.attach_imgName_2 + "");
			}
		} else if (countList == 2) {
			tvAttachmentUploaded.setVisibility(View.VISIBLE);
			rlUploadAttachment.setVisibility(View.GONE);
			rlAttachment_1.setVisibility(View.VISIBLE);
			rlAttachment_2.setVisibility(View.VISIBLE);
			tvAttachmentImg_1.setText(salesInfo.attach_imgName_1 + "");
			tvAttachmentImg_2.setText(salesInfo.attach_imgName_2 + "");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlSave:
			saveChangesWorkHere();
			break;

		case R.id.rlUploadAttachment:
			try {

				Calendar currentDateTime = Calendar.getInstance();

				try {
					// Takes characters 0 to 3, 5 to 6 and 8 to 9 of sales_date, skipping the
					// separators at positions 4 and 7, then appends the 12-hour clock hour, minute
					// and second, each padded to two digits by getValue.
					sales_date_info = sales_date.substring(0, 4) + "_"
							+ sales_date.substring(5, 7) + "_"
							+ sales_date.substring(8, 10) + "_"
							+ getValue(currentDateTime.get(Calendar.HOUR))
							+ "_" + getValue(currentDateTime.get(Calendar.MINUTE))
							+ "_" + getValue(currentDateTime.get(Calendar.SECOND));

					Log.d("eee", "sales_date_info: " + sales_date_info);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} catch (Exception ee) {
				Log.d("eee", "ex: " + ee.getMessage());
			}
			// The chooser opens even when building the suffix failed, so the new attachment name
			// may reuse an older or empty suffix.
			selectImage();


			break;

		default:
			break;
		}
	}

	/**
	 * Copies the trimmed field text into salesInfo and stores all six values, attachment names
	 * included, under the "1"-prefixed preference keys that onCreate reads back.
	 */
	private void saveChangesWorkHere() {
		salesInfo.remark_1 = edRemark_1.getText().toString().trim() + "";
		salesInfo.remark_2 = edRemark_2.getText().toString().trim() + "";
		salesInfo.note_1 = edNote_1.getText().toString().trim() + "";
		salesInfo.note_2 = edNote_2.getText().toString().trim() + "";

		salesInfo.attach_imgName_1 = salesInfo.attach_imgName_1.equals("") ? ""
				: salesInfo.attach_imgName_1;
		salesInfo.attach_imgName_2 = salesInfo.attach_imgName_2.equals("") ? ""
				: salesInfo.attach_imgName_2;

		 WebService webService = new WebService();
		 webService.storeDataInPreference(SalesEntryEditAddInfoActivity.this,
		 "1remark_1", "" + salesInfo.remark_1);
		 webService.storeDataInPreference(SalesEntryEditAddInfoActivity.this,
		 "1remark_2", "" + salesInfo.remark_2);
		 webService.storeDataInPreference(SalesEntryEditAddInfoActivity.this,
		 "1note_1", "" + salesInfo.note_1);
		 webService.storeDataInPreference(SalesEntryEditAddInfoActivity.this,
		 "1note_2", "" + salesInfo.note_2);
		 webService.storeDataInPreference(SalesEntryEditAddInfoActivity.this,
		 "1attach_imgName_1", "" + salesInfo.attach_imgName_1);
		 webService.storeDataInPreference(SalesEntryEditAddInfoActivity.this,
		 "1attach_imgName_2", "" + salesInfo.attach_imgName_2);

		// finish is called without setting a result, so the caller sees the saved values only by
		// reading the preferences or the static salesInfo.
		Log.i("ddd", " remark_1 " + salesInfo.remark_1 + " , 2: "
				+ salesInfo.note_1 + " , 3: " + salesInfo.attach_imgName_1);

		finish();
	}

	/**
	 * True when at least one of the six fields is non-empty; a null field makes equals throw
	 * instead of returning false.
	 */
	private boolean checkValidation() {
		return !salesInfo.remark_1.equals("") || !salesInfo.remark_2.equals("")
				|| !salesInfo.note_1.equals("") || !salesInfo.note_2.equals("")
				|| !salesInfo.attach_imgName_1.equals("")
				|| !salesInfo.attach_imgName_2.equals("");
	}

	/**
	 * Binds the views and caps the remarks at 20 characters and the notes at 50 through length
	 * filters, so typing or pasting beyond those limits is cut off.
	 */
	private void initViews() {
		edRemark_1 = (EditText) findViewById(R.id.edRemark_1);
		edRemark_2 = (EditText) findViewById(R.id.edRemark_2);
		edNote_1 = (EditText) findViewById(R.id.edNote_1);
		edNote_2 = (EditText) findViewById(R.id.edNote_2);

		edRemark_1.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				20) });
		edRemark_2.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				20) });
		edNote_1.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				50) });
		edNote_2.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				50) });

		tvAttachmentUploaded = (TextView) findViewById(R.id.tvAttachmentUploaded);
		tvAttachmentImg_1 = (TextView) findViewById(R.id.tvAttachmentImg_1);
		tvAttachmentImg_2 = (TextView) findViewById(R.id.tvAttachmentImg_2);

		tvUploadAttachment = (TextView) findViewById(R.id.tvUploadAttachment);

		ivAttachment_1 = (ImageView) findViewById(R.id.ivAttachment_1);
		ivAttachmentCancel_1 = (ImageView) findViewById(R.id.ivAttachmentCancel_1);
		ivAttachment_2 = (ImageView) findViewById(R.id.ivAttachment_2);
		ivAttachmentCancel_2 = (ImageView) findViewById(R.id.ivAttachmentCancel_2);
		btnAttachmentCancel_1 = (Button) findViewById(R.id.btnAttachmentCancel_1);
		btnAttachmentCancel_2 = (Button) findViewById(R.id.btnAttachmentCancel_2);

		rlAttachment_1 = (RelativeLayout) findViewById(R.id.rlAttachment_1);
		rlAttachment_2 = (RelativeLayout) findViewById(R.id.rlAttachment_2);
		rlUploadAttachment = (RelativeLayout) findViewById(R.id.rlUploadAttachment);

		edRemark_1.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		edRemark_2.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		edNote_1.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		edNote_2.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

		tvAttachmentUploaded
				.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		tvAttachmentImg_1.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		tvAttachmentImg_2.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		tvUploadAttachment
				.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

		// The attachment rows start hidden; setSavedValue, called after the draft loads, decides
		// which ones to show.
		tvAttachmentUploaded.setVisibility(View.GONE);
		rlAttachment_2.setVisibility(View.GONE);
		rlAttachment_1.setVisibility(View.GONE);

		tvSaveChage = (TextView) findViewById(R.id.tvSave);
		tvSaveChage.setTypeface(Login_Activity.HPSimplifiedW01_Bold);

		rlSave = (RelativeLayout) findViewById(R.id.rlSave);
	}

	
	/**
	 * Pads to two digits for the name suffix: 7 gives "07", while 12 stays "12".
	 */
	private String getValue(int _v) {
		return _v < 10 ? "0" + _v : _v + "";
	}

	/**
	 * Offers camera, gallery and cancel. Camera capture goes through takePhoto with request code
	 * 3, and the gallery pick is started here with request code 2.
	 */
	private void selectImage() {
        final CharSequence[] items = {
                "" + getResources().getString(R.string.take_photo_from_camera),
                "" + getResources().getString(R.string.take_photo_from_library),
                "" + getResources().getString(R.string.cancel) };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("" + getResources().getString(R.string.choose_attachment));
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    takePhoto();
                } else if (item == 1) {
					// isCameraSelected is set on the gallery path, and onActivityResult clears it
					// again after either kind of result.
					isCameraSelected = true;

					Intent intent = new Intent(Intent.ACTION_PICK,
							android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(intent, 2);
                } else if (item == 2) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        builder.show();
    }

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed capture clears the slot name that createImageFile assigned before
		// the camera opened, then resets both slot flags.
		if (resultCode != RESULT_OK && requestCode == REQUEST_TAKE_PHOTO) {
			if (selectFirst) {
				salesInfo.attach_imgName_1 = "";
			} else if (selectSecond) {
				salesInfo.attach_imgName_2 = "";
			}
			selectFirst = false;
			selectSecond = false;
		}
		
		// Successful results with request code 1 are ignored; no call shown here starts that code.
		if (resultCode == RESULT_OK && requestCode != CAMERA_REQUEST) {
			// Request code 2 is the gallery pick started from selectImage; the chosen image is
			// resolved to a file path through the MediaStore DATA column and decoded with the same
			// sample size of 8 that camera photos get.
			if (requestCode == 2) {
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String picturePath = cursor.getString(columnIndex);
				cursor.close();

				BitmapFactory.Options pickOptions = new BitmapFactory.Options();
				pickOptions.inSampleSize = 8;
				Bitmap thumbnail = BitmapFactory.decodeFile(picturePath, pickOptions);
				selectFirst = false;
				selectSecond = false;
				// Slot 1 is filled when its name is empty; otherwise slot 2 gets the new name,
				// replacing any name it held before.
				if (salesInfo.attach_imgName_1.equals("")) {
					selectFirst = true;
					selectSecond = false;
					salesInfo.attach_imgName_1 = Login_Activity.login_user_id
							+ "_" + sales_date_info + "_att1.jpg";

					// Only the 8x downsampled thumbnail is written under the new name, not the
					// picked original.
					Util.writeBitmapToSD(thumbnail, salesInfo.attach_imgName_1);
				} else {
					selectFirst = false;
					selectSecond = true;
					salesInfo.attach_imgName_2 = Login_Activity.login_user_id
							+ "_" + sales_date_info + "_att2.jpg";

					Util.writeBitmapToSD(thumbnail, salesInfo.attach_imgName_2);
				}
				isCameraSelected = false;
				addInfoImgHere();

			} else if (requestCode == CAMERA_REQUEST_TWO
					|| requestCode == REQUEST_TAKE_PHOTO) {

				this.setPic();
				finalBitmap = null;
				isCameraSelected = false;
			}else if (requestCode == 4){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						BitmapFactory.Options options2 = new BitmapFactory.Options();
						options2.inSampleSize = 8;

						BitmapFactory.decodeFile(photoFile.getPath(), options2);
					}
				});
			}
		}
	}

	/**
	 * Shows the row of whichever slot was just filled, then recounts the names and applies the
	 * same visibility table as setSavedValue. For example, after a cancel clears slot 1 while slot
	 * 2 holds a name, the count is 1, slot 1 hides and slot 2 stays shown.
	 */
	private void addInfoImgHere() {
		if (selectFirst) {
			rlAttachment_1.setVisibility(View.VISIBLE);
			tvAttachmentImg_1.setText(salesInfo.attach_imgName_1);
		}
		if (selectSecond) {
			rlAttachment_2.setVisibility(View.VISIBLE);
			tvAttachmentImg_2.setText(salesInfo.attach_imgName_2);
		}

		int countList = 0;
		countList = salesInfo.attach_imgName_1.equals("") ? 0 : 1;
		countList = salesInfo.attach_imgName_2.equals("") ? countList
				: countList + 1;


		if (countList == 0) {
			rlUploadAttachment.setVisibility(View.VISIBLE);
			tvAttachmentUploaded.setVisibility(View.GONE);
			rlAttachment_1.setVisibility(View.GONE);
			rlAttachment_2.setVisibility(View.GONE);
		} else if (countList == 1) {
			rlUploadAttachment.setVisibility(View.VISIBLE);
			tvAttachmentUploaded.setVisibility(View.VISIBLE);

			if (!salesInfo.attach_imgName_1.equals("")) {
				rlAttachment_1.setVisibility(View.VISIBLE);
				rlAttachment_2.setVisibility(View.GONE);
				tvAttachmentImg_1.setText("" + salesInfo.attach_imgName_1);

			} else if (!salesInfo.attach_imgName_2.equals("")) {
				rlAttachment_1.setVisibility(View.GONE);
				rlAttachment_2.setVisibility(View.VISIBLE);
				tvAttachmentImg_2.setText("" + salesInfo.attach_imgName_2);
			}
		} else if (countList == 2) {
			rlUploadAttachment.setVisibility(View.GONE);
			tvAttachmentUploaded.setVisibility(View.VISIBLE);
			rlAttachment_1.setVisibility(View.VISIBLE);
			rlAttachment_2.setVisibility(View.VISIBLE);
			tvAttachmentImg_1.setText("" + salesInfo.attach_imgName_1);
			tvAttachmentImg_2.setText("" + salesInfo.attach_imgName_2);
		}
	}
	/**
	 * Starts the crop with request code 4, the only place in this class that uses that code; it
	 * asks for a square 1600 by 1600 result.
	 */
	public void cropCapturedImage(Uri picUri){
		//call the standard crop action intent
		Intent cropIntent = new Intent("com.android.camera.action.CROP");
		//indicate image type and Uri
		Log.d("aaa", "picUri: "+ picUri);
		cropIntent.setDataAndType(picUri, "image/*");
		//set crop properties
		cropIntent.putExtra("crop", "true");
		//indicate aspect of desired crop
		cropIntent.putExtra("aspectX", 1);
		cropIntent.putExtra("aspectY", 1);
		//indicate output X and Y
		cropIntent.putExtra("outputX", 1600);
		cropIntent.putExtra("outputY", 1600);
		//start the activity - we handle returning in onActivityResult
		startActivityForResult(cropIntent, 4);
	}

	String mCurrentPhotoPath = "";
	/**
	 * Does nothing when no activity can handle the capture intent. Otherwise createImageFile picks
	 * the slot and its name, and the camera writes to that file through a content URI.
	 */
	private void takePhoto() {
		Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		if (intent.resolveActivity(getPackageManager()) != null){
			photoFile = null;
			try {
				photoFile = createImageFile();
			} catch (IOException ex) {
				// Error occurred while creating the File

			}
			// Continue only if the File was successfully created
			if (photoFile != null) {
				// The authority is the package name plus ".fileprovider", which must match a
				// provider declared for the app, or getUriForFile throws.
				Uri photoURI = FileProvider.getUriForFile(this, getApplicationContext().getPackageName()+".fileprovider", photoFile);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
				startActivityForResult(intent, 3);
			}
		}
	}
	boolean selectFirst = false, selectSecond = false;
	File photoFile = null;
	/**
	 * Chooses the slot and assigns its attachment name before the camera writes anything; a
	 * cancelled capture clears the name again in onActivityResult. selectFirst and selectSecond record the
	 * slot for setPic after the result returns.
	 */
	private File createImageFile() throws IOException {
		// mkdir creates only the Temp level, so it succeeds only when HPPROTRAIN already exists;
		// storeImage uses mkdirs for the same path.
		File storageDir = new File(Environment.getExternalStorageDirectory() + "/HPPROTRAIN/Temp");
		if (!storageDir.exists()) {
			storageDir.mkdir();
		}

		File image = null;
		selectFirst = false;
		selectSecond = false;
		// Same slot rule as the gallery branch: the first empty name wins, else slot 2. The name
		// is assigned before the capture, which is why a cancel has to clear it.
		if (salesInfo.attach_imgName_1.equals("")) {
			selectFirst = true;
			selectSecond = false;
			salesInfo.attach_imgName_1 = Login_Activity.login_user_id
					+ "_" + sales_date_info + "_att1.jpg";
			image = new File(storageDir + "/" + salesInfo.attach_imgName_1);
		} else {
			selectFirst = false;
			selectSecond = true;
			salesInfo.attach_imgName_2 = Login_Activity.login_user_id
					+ "_" + sales_date_info + "_att2.jpg";
			image = new File(storageDir + "/" + salesInfo.attach_imgName_2);
		}

		// setPic later reads this path, and storeImage writes back to the same file because both
		// build the path from HPPROTRAIN/Temp and the slot name.
		mCurrentPhotoPath = image.getAbsolutePath();
		Log.i("aaa", "photo path = " + mCurrentPhotoPath);
		return image;
	}

	/**
	 * Decodes the captured file downsampled, rotates it to match its EXIF orientation, writes it
	 * back over the same file for the selected slot, and redraws the rows. Any exception is
	 * swallowed, which leaves the slot name set.
	 */
	private void setPic() {
		try {
			String filePath = mCurrentPhotoPath;

			BitmapFactory.Options bo = new BitmapFactory.Options();
			bo.inJustDecodeBounds = true;
			int scale = 8;
			int o_width = bo.outWidth;
			int o_height = bo.outHeight;

			// Each halving of both dimensions, while both halves stay at or above 70, raises the
			// sample size by one from 8. For 280 by 280: 140 passes (9), 70 passes (10), then 35
			// stops.
			while (o_width / 2 >= 70 && o_height / 2 >= 70) {
				o_width /= 2;
				o_height /= 2;
				scale++;
			}

			BitmapFactory.Options options2 = new BitmapFactory.Options();
			options2.inSampleSize = scale;

			Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath,
					options2);


			// EXIF orientation values 3, 6 and 8 are the standard 180, 90 and 270 degree
			// rotations. Any other value leaves the bitmap as decoded.
			ExifInterface ei = new ExifInterface(mCurrentPhotoPath);
			int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			Log.d("orientation", "0: " + orientation);
			Matrix matrix = new Matrix();
			if (orientation == 3) {
				matrix.postRotate(180);
				Log.d("orientation", "1: " + orientation);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			}else if (orientation == 6) {
				matrix.postRotate(90);
				Log.d("orientation", "2: " + orientation);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			}else if (orientation == 8) {
				matrix.postRotate(270);
				Log.d("orientation", "3: " + orientation);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			}

			// Only one flag is set at a time, so the rotated bitmap replaces just the file of the
			// slot chosen in createImageFile.
			if (selectFirst) {
				storeImage(bitmap, salesInfo.attach_imgName_1);
			} else if (selectSecond) {
				storeImage(bitmap, salesInfo.attach_imgName_2);
			}

			addInfoImgHere();

		} catch (Exception e) {
		}
	}

	/**
	 * Writes the bitmap into HPPROTRAIN/Temp under imageName, creating any missing directories
	 * first.
	 */
	private boolean storeImage(Bitmap image, String imageName) {
		File pictureFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/HPPROTRAIN/Temp/");
		pictureFile.mkdirs();
		pictureFile = new File(pictureFile, "" + imageName);
		OutputStream fos;
		try {
			fos = new FileOutputStream(pictureFile);
			// Encodes as PNG at quality 100 whatever the name's extension, and PNG ignores the
			// quality value.
			image.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {

			e.printStackTrace();
		}
		// Returns true even when writing failed, since the exception is only printed.
		return true;
	}

}
