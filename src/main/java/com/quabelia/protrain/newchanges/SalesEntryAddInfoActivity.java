/*
 * Lets the user enter two remarks, two notes and up to two image attachments for a sale, then
 * saves them. All edits go into the static salesInfo object: onCreate fills the fields and rows
 * from it, and the upload row opens a chooser. The camera or gallery result is scaled, written to
 * storage and named into the first free slot. The save row copies the text back and hands all six
 * values to storeDataInPreference before finishing. selectFirst, selectSecond, mCurrentPhotoPath
 * and salesInfo travel through saved instance state, so a recreated activity can finish a capture
 * in the right slot.
 */
package com.quabelia.protrain.newchanges;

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
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.R;
import com.quabelia.protrain.server.WebService;
import com.quabelia.protrain.utility.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class SalesEntryAddInfoActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * sales_date comes from the launching intent's extras; sales_date_info is rebuilt from it plus
     * the current time on each upload click and becomes the middle part of every attachment file
     * name.
     */
    String sales_date = "", sales_date_info = "";
    private RelativeLayout rlSave, rlAttachment_1, rlAttachment_2, rlUploadAttachment;
    private TextView tvSaveChage, tvAttachmentImg_1, tvAttachmentImg_2,
            tvAttachmentUploaded, tvUploadAttachment;
    private EditText edRemark_1, edRemark_2, edNote_1, edNote_2;
    private ImageView ivAttachmentCancel_1, ivAttachmentCancel_2, ivAttachment_1, ivAttachment_2;
    private SlidingMenu menu;
    /**
     * CAMERA_REQUEST (1) has an empty result branch; gallery picks use request code 2 and crop
     * results use 4.
     */
    static final int CAMERA_REQUEST = 1;
    /**
     * REQUEST_TAKE_PHOTO and CAMERA_REQUEST_TWO both equal 3, so the camera launched by takePhoto
     * is answered by the CAMERA_REQUEST_TWO branch of onActivityResult, which calls setPic.
     */
    static final int REQUEST_TAKE_PHOTO = 3;
    private static final String IMAGE_DIRECTORY_NAME = "Hello Camera";
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    public static final String TEMP_PHOTO_FILE_NAME = "profile_photo.jpg";
    ProgressDialog Asycdialog;
    Bitmap finalBitmap;

    String pic1Id = "";
    boolean isCameraSelected = false;
    static final int CAMERA_REQUEST_TWO = 3;
    Uri imageUri;
    /**
     * Absolute path of the file the camera writes to, set by createImageFile and read back by
     * setPic; it survives recreation through the "photopath" key.
     */
    String mCurrentPhotoPath = "";
    File photoFile = null;

    int width, height;
    int resultCamera;
    /**
     * Mark which slot the current capture or pick fills; at most one is true after createImageFile
     * or a gallery result. addInfoImgHere, setPic and a cancelled camera result all branch on
     * them.
     */
    boolean selectFirst = false, selectSecond = false;

    /**
     * Static, so it is shared with any other code holding the class and outlives a single instance
     * of this activity; every method here reads or writes it without a null check and relies on
     * the surrounding catch blocks.
     */
    public static SalesInfo salesInfo;

    Bitmap bitmap1;

    Button btnAttachmentCancel_1, btnAttachmentCancel_2;


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // SalesInfo must be Serializable for this put and the matching cast in
        // onRestoreInstanceState to work.
        outState.putSerializable("salesInfo", salesInfo);
        outState.putString("photopath", mCurrentPhotoPath);
        outState.putBoolean("selectFirst", selectFirst);
        outState.putBoolean("selectSecond", selectSecond);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Only the "photopath" key is tested; since onSaveInstanceState always writes all four
            // keys together, its presence implies the others are there too.
            if (savedInstanceState.containsKey("photopath")) {
                mCurrentPhotoPath = savedInstanceState.getString("photopath");
                selectFirst = savedInstanceState.getBoolean("selectFirst");
                selectSecond = savedInstanceState.getBoolean("selectSecond");
                // photoFile is rebuilt from the saved path so the request-4 branch can decode it
                // after recreation.
                photoFile = new File(mCurrentPhotoPath);
                // Android calls this after onStart, so onCreate has already filled the views from
                // the old static salesInfo before this replacement is made.
                salesInfo = (SalesInfo) savedInstanceState.getSerializable("salesInfo");
            }
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.add_info_popup);

            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setCustomView(R.layout.actionbar_buttons);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            // Passing 0 with the DISPLAY_SHOW_CUSTOM mask clears that option; the next call sets
            // it again, so the custom view ends up shown.
            getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setDisplayShowCustomEnabled(true);

            getSupportActionBar().setElevation(0F);

            View view = getSupportActionBar().getCustomView();
            Toolbar parent = (Toolbar) view.getParent();
            // Zero padding and zero content insets on the parent Toolbar let the custom bar span
            // the full width.
            parent.setPadding(0, 0, 0, 0);
            parent.setContentInsetsAbsolute(0, 0);
            TextView tvABTitle = (TextView) view.findViewById(R.id.tvABTitle);
            view.setBackgroundColor(Color.WHITE);
            Button btnBack = (Button) view.findViewById(R.id.btnBack);
            btnBack.setText("" + getResources().getString(R.string.back));
            Button btnMenu = (Button) view.findViewById(R.id.btnMenu);
            btnMenu.setText("" + getResources().getString(R.string.save));
            View line4 = (View) view.findViewById(R.id.line4);
            line4.setVisibility(View.VISIBLE);
            btnBack.setVisibility(View.VISIBLE);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SalesEntryAddInfoActivity.this.finish();
                }
            });
            // The bar's save button is hidden, so saving happens only through the rlSave row wired
            // below.
            btnMenu.setVisibility(View.GONE);
            tvABTitle.setTextColor(getResources().getColor(R.color.black));
            tvABTitle.setText("" + getResources().getString(R.string.sale_information));
            tvABTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
            btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
            btnBack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

            Asycdialog = new ProgressDialog(this);

            // initViews must run before the listener calls, because rlUploadAttachment and rlSave
            // are assigned inside it; if it fails partway, these calls throw and land in the catch
            // below.
            initViews();
            rlUploadAttachment.setOnClickListener(this);
            rlSave.setOnClickListener(this);

            Bundle bu = getIntent().getExtras();
            if (null != bu) {
                sales_date = bu.getString("sales_date");
            }

            // Shows the attachment rows for whatever names salesInfo already holds before the user
            // does anything.
            setSavedValue();

            btnAttachmentCancel_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the name and then calling addInfoImgHere makes the slot count drop,
                    // which hides this row and shows the upload row again.
                    salesInfo.attach_imgName_1 = "";
                    addInfoImgHere();
                }
            });

            btnAttachmentCancel_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    salesInfo.attach_imgName_2 = "";
                    addInfoImgHere();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Kept in its own try so a failure here cannot skip the StrictMode step; a null field
            // would show as the text "null", because string concatenation turns null into that
            // word.
            edRemark_1.setText("" + salesInfo.remark_1);
            edRemark_2.setText("" + salesInfo.remark_2);
            edNote_1.setText("" + salesInfo.note_1);
            edNote_2.setText("" + salesInfo.note_2);
        } catch (Exception e) {
        }

        try {
            // A VmPolicy built with no detections enabled replaces the process-wide VM policy, so
            // no VM checks stay active for the rest of the process.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only on Back. With one attachment name set, slot 1 is cleared; with
     * two, slot 2 is cleared; with none, nothing changes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("eee", "onBackPressed");
        try {
            // num counts the non-empty attachment names, from 0 to 2.
            int num = 0;
            if (!salesInfo.attach_imgName_1.equals("")) {
                num = 1;
            }
            if (!salesInfo.attach_imgName_2.equals("")) {
                num = num + 1;
            }
            if (keyCode == KeyEvent.KEYCODE_BACK && num == 1) {
                salesInfo.attach_imgName_1 = "";
            } else if (keyCode == KeyEvent.KEYCODE_BACK && num == 2) {
                salesInfo.attach_imgName_2 = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The key still goes through the default handling, so Back still closes the screen after
        // the slot is cleared.
        return super.onKeyDown(keyCode, event);
    }

    private void setSavedValue() {
        try {
            // Counts filled slots the same way addInfoImgHere does, so the two methods give the
            // same layout for the same names.
            int num = 0;
            if (!salesInfo.attach_imgName_1.equals("")) {
                num = 1;
            }
            if (!salesInfo.attach_imgName_2.equals("")) {
                num = num + 1;
            }
            // With no attachments only the upload row shows; with one, the upload row stays for
            // the free slot; with two it is hidden, so a third pick cannot start from this screen.
            if (num == 0) {
                tvAttachmentUploaded.setVisibility(View.GONE);
                rlUploadAttachment.setVisibility(View.VISIBLE);
                rlAttachment_1.setVisibility(View.GONE);
                rlAttachment_2.setVisibility(View.GONE);
            } else if (num == 1) {
                tvAttachmentUploaded.setVisibility(View.VISIBLE);
                rlUploadAttachment.setVisibility(View.VISIBLE);
                // Slot 1 is checked first, so when exactly one name is set the matching row is
                // shown and the other is hidden.
                if (!salesInfo.attach_imgName_1.equals("")) {
                    rlAttachment_1.setVisibility(View.VISIBLE);
                    rlAttachment_2.setVisibility(View.GONE);
                    tvAttachmentImg_1.setText("" + salesInfo.attach_imgName_1);
                } else if (!salesInfo.attach_imgName_2.equals("")) {
                    rlAttachment_1.setVisibility(View.GONE);
                    rlAttachment_2.setVisibility(View.VISIBLE);
                    tvAttachmentImg_2.setText("" + salesInfo.attach_imgName_2);
                }
            } else if (num == 2) {
                tvAttachmentUploaded.setVisibility(View.VISIBLE);
                rlUploadAttachment.setVisibility(View.GONE);
                rlAttachment_1.setVisibility(View.VISIBLE);
                rlAttachment_2.setVisibility(View.VISIBLE);
                tvAttachmentImg_1.setText("" + salesInfo.attach_imgName_1);
                tvAttachmentImg_2.setText("" + salesInfo.attach_imgName_2);
            }
        } catch (Exception e) {
            e.printStackTrace();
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
                    Calendar calendar = Calendar.getInstance();
                    try {
                        // Takes characters 0-3, 5-6 and 8-9, so sales_date must be at least ten
                        // characters laid out as year, separator, month, separator, day;
                        // YYYY?MM?DD gives YYYY_MM_DD.
                        sales_date_info = "" + sales_date.substring(0, 4) + "_" + sales_date.substring(5, 7) + "_" + sales_date.substring(8, 10);
                        // Calendar.HOUR is the 12-hour field (0 to 11) and getValue pads to two
                        // digits, so 3:05:09 appends "_03_05_09", giving YYYY_MM_DD_03_05_09.
                        sales_date_info = sales_date_info + "_" + getValue(calendar.get(Calendar.HOUR))
                                + "_" + getValue(calendar.get(Calendar.MINUTE)) + "_" + getValue(calendar.get(Calendar.SECOND));
                        Log.d("eee", "sales_date_info: " + sales_date_info);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    Log.d("eee", "ex: " + e.getMessage());
                }

                // Runs even when building the name failed, so attachment names can then use an
                // empty or earlier sales_date_info.
                selectImage();
                break;
        }
    }

    private void saveChangesWorkHere() {
        // The text fields are trimmed and written back into the shared salesInfo before being
        // stored, so other readers of salesInfo see the same values as the stored ones.
        salesInfo.remark_1 = "" + edRemark_1.getText().toString().trim();
        salesInfo.remark_2 = "" + edRemark_2.getText().toString().trim();
        salesInfo.note_1 = "" + edNote_1.getText().toString().trim();
        salesInfo.note_2 = "" + edNote_2.getText().toString().trim();
        if (salesInfo.attach_imgName_1.equals("")) {
            salesInfo.attach_imgName_1 = "";
        }
        if (salesInfo.attach_imgName_2.equals("")) {
            salesInfo.attach_imgName_2 = "";
        }

        WebService webService = new WebService();
        // Each of the six values is handed to storeDataInPreference under a key equal to its field
        // name.
        webService.storeDataInPreference(this, "remark_1", salesInfo.remark_1);
        webService.storeDataInPreference(this, "remark_2", salesInfo.remark_2);
        webService.storeDataInPreference(this, "note_1", salesInfo.note_1);
        webService.storeDataInPreference(this, "note_2", salesInfo.note_2);
        webService.storeDataInPreference(this, "attach_imgName_1", salesInfo.attach_imgName_1);
        webService.storeDataInPreference(this, "attach_imgName_2", salesInfo.attach_imgName_2);

        Log.i("ddd", " remark_1 " + salesInfo.remark_1 + " , 2: " + salesInfo.note_1 + " , 3: " + salesInfo.attach_imgName_1);

        // Finishing right after storing returns to the previous screen; there is no confirmation
        // step.
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private boolean checkValidation() {
        boolean isValidated = false;
        try {
            // Returns true as soon as any one of the six fields is non-empty; if a field it
            // reaches is null, the exception is caught and the method returns false.
            if (!salesInfo.remark_1.equals("") || !salesInfo.remark_2.equals("") ||
                    !salesInfo.note_1.equals("") || !salesInfo.note_2.equals("") ||
                    !salesInfo.attach_imgName_1.equals("") || !salesInfo.attach_imgName_2.equals("")) {
                isValidated = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isValidated;
    }

    private void initViews() {
        try {
            edRemark_1 = (EditText) findViewById(R.id.edRemark_1);
            edRemark_2 = (EditText) findViewById(R.id.edRemark_2);
            edNote_1 = (EditText) findViewById(R.id.edNote_1);
            edNote_2 = (EditText) findViewById(R.id.edNote_2);
            edRemark_1.clearFocus();
            edRemark_2.clearFocus();
            edNote_1.clearFocus();
            edNote_2.clearFocus();

            // Remarks are capped at 20 characters and notes at 50; the filter blocks input past
            // the limit instead of trimming text set in code.
            edRemark_1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            edRemark_2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            edNote_1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
            edNote_2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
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
            tvAttachmentUploaded.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
            tvAttachmentImg_1.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
            tvAttachmentImg_2.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
            tvUploadAttachment.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
            // Attachment rows start hidden; setSavedValue or addInfoImgHere decide later which
            // ones to show.
            tvAttachmentUploaded.setVisibility(View.GONE);
            rlAttachment_2.setVisibility(View.GONE);
            rlAttachment_1.setVisibility(View.GONE);


            tvSaveChage = (TextView) findViewById(R.id.tvSave);
            tvSaveChage.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
            rlSave = (RelativeLayout) findViewById(R.id.rlSave);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pads 0-9 to two digits, e.g. 7 becomes "07" and 12 stays "12"; negative values, which
     * Calendar fields here do not produce, would also get a leading zero.
     */
    private String getValue(int value) {
        String str = "";
        try {
            if (value < 10) {
                str = "0" + value;
            } else {
                str = "" + value;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    private void selectImage() {
        try {
            final CharSequence[] items = {"" + getResources().getString(R.string.take_photo_from_camera),
                    "" + getResources().getString(R.string.take_photo_from_library),
                    "" + getResources().getString(R.string.cancel)};

            AlertDialog.Builder builder = new AlertDialog.Builder(SalesEntryAddInfoActivity.this);
            builder.setTitle("" + getResources().getString(R.string.choose_attachment));
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    // Item positions follow the items array: 0 is the camera, 1 the gallery, 2
                    // cancel.
                    if (item == 0) {
                        takePhoto();
                    } else if (item == 1) {
                        isCameraSelected = true;
                        Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        // Request code 2 routes the picked image to the gallery branch of
                        // onActivityResult.
                        startActivityForResult(i, 2);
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A camera result other than RESULT_OK undoes the name that takePhoto set before launching
     * the camera, in the slot it chose.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == CAMERA_REQUEST) {
            } else {
                try {
                    if (requestCode == 2) {
                        // Reads the file path from the MediaStore DATA column and decodes the image
                        // with the same sample size of 8 that camera photos get before copying it
                        // into the free slot.
                        Uri selectedImage = data.getData();
                        String[] filePath = {MediaStore.Images.Media.DATA};
                        // If the query returns null or no rows, the calls below throw and the
                        // catch skips the pick, leaving both slot names unchanged.
                        Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                        c.moveToFirst();
                        int columnIndex = c.getColumnIndex(filePath[0]);
                        String picturePath = c.getString(columnIndex);
                        c.close();
                        BitmapFactory.Options pickOptions = new BitmapFactory.Options();
                        pickOptions.inSampleSize = 8;
                        Bitmap originalBitmap = BitmapFactory.decodeFile(picturePath, pickOptions);

                        selectFirst = false;
                        selectSecond = false;
                        // Slot 1 is filled if empty, otherwise slot 2 is overwritten; the upload
                        // row is hidden when both slots are full, so normally slot 2 is free here.
                        if (salesInfo.attach_imgName_1.equals("")) {
                            selectFirst = true;
                            selectSecond = false;
                            // With user id 42 and sales_date_info YYYY_MM_DD_03_05_09 the name is
                            // 42_YYYY_MM_DD_03_05_09_att1.jpg.
                            salesInfo.attach_imgName_1 = "" + Login_Activity.login_user_id + "_" + sales_date_info + "_att1.jpg";
                            Util.writeBitmapToSD(originalBitmap, "" + salesInfo.attach_imgName_1);
                        } else {
                            selectFirst = false;
                            selectSecond = true;
                            salesInfo.attach_imgName_2 = "" + Login_Activity.login_user_id + "_" + sales_date_info + "_att2.jpg";
                            Util.writeBitmapToSD(originalBitmap, "" + salesInfo.attach_imgName_2);
                        }
                        isCameraSelected = false;
                        // Refreshes the rows so the new name appears and the upload row hides if
                        // both slots are now used.
                        addInfoImgHere();
                    } else if (requestCode == CAMERA_REQUEST_TWO) {
                        // The photo is already on disk at mCurrentPhotoPath, and its name was
                        // reserved in createImageFile before the camera started, so setPic only
                        // has to scale, rotate and rewrite it.
                        this.setPic();
                        finalBitmap = null;
                        isCameraSelected = false;
                    } else if (requestCode == 4) {
                        // Handles the result of cropCapturedImage by decoding photoFile with a
                        // sample size of 8 on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap mImageBitmap;
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inSampleSize = 8;
                                mImageBitmap = BitmapFactory.decodeFile(photoFile.getPath(), options);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                if (requestCode == CAMERA_REQUEST_TWO && selectFirst) {
                    salesInfo.attach_imgName_1 = "";
                } else if (requestCode == CAMERA_REQUEST_TWO && selectSecond) {
                    salesInfo.attach_imgName_2 = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The selectFirst and selectSecond block runs first, then the count-based block, so the count
     * decides the final visibility when the two disagree.
     */
    private void addInfoImgHere() {
        try {
            if (selectFirst) {
                rlAttachment_1.setVisibility(View.VISIBLE);
                tvAttachmentImg_1.setText(salesInfo.attach_imgName_1);
            }
            if (selectSecond) {
                rlAttachment_2.setVisibility(View.VISIBLE);
                tvAttachmentImg_2.setText(salesInfo.attach_imgName_2);
            }
            int num = 0;
            if (!salesInfo.attach_imgName_1.equals("")) {
                num = 1;
            }
            if (!salesInfo.attach_imgName_2.equals("")) {
                num = num + 1;
            }

            // Same rule as setSavedValue: the upload row hides only when both slots hold names.
            if (num == 0) {
                rlUploadAttachment.setVisibility(View.VISIBLE);
                tvAttachmentUploaded.setVisibility(View.GONE);
                rlAttachment_1.setVisibility(View.GONE);
                rlAttachment_2.setVisibility(View.GONE);
            } else if (num == 1) {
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
            } else if (num == 2) {
                rlUploadAttachment.setVisibility(View.GONE);
                tvAttachmentUploaded.setVisibility(View.VISIBLE);
                rlAttachment_1.setVisibility(View.VISIBLE);
                rlAttachment_2.setVisibility(View.VISIBLE);
                tvAttachmentImg_1.setText("" + salesInfo.attach_imgName_1);
                tvAttachmentImg_2.setText("" + salesInfo.attach_imgName_2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks an external crop activity for a square (1:1) crop scaled to 1600 by 1600 pixels; the
     * result comes back with request code 4.
     */
    public void cropCapturedImage(Uri picUri) {
        //Create an instance of the Intent
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        // indicate the source image and image type
        Log.d("aaa", "picUri: " + picUri);
        cropIntent.setDataAndType(picUri, "image/*");
        cropIntent.putExtra("crop", "true");
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        cropIntent.putExtra("outputX", 1600);
        cropIntent.putExtra("outputY", 1600);
        startActivityForResult(cropIntent, 4);
    }

    private void takePhoto() {
        try {
            final Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // If no app can take the picture, nothing is launched and no slot name is reserved.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // Create the File where the photo should go
                photoFile = null;
                try {
                    // createImageFile also chooses the slot and writes its name into salesInfo, so
                    // the slot is reserved before the camera opens; a cancelled capture clears it
                    // again in onActivityResult.
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    // Error occurred while creating the File
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // The camera gets a content URI from FileProvider; the authority string built
                    // here must match the provider declared for this package, or getUriForFile
                    // throws and the catch below skips the launch.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", photoFile));
                    startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private File createImageFile() throws IOException {
        File image = null;
        try {
            // Captures go into a Temp folder under external storage, the same folder storeImage
            // writes into.
            String mediaPath = Environment.getExternalStorageDirectory() + "/HPPROTRAIN/Temp";
            File dir = new File(mediaPath);
            if (!dir.exists()) {
                // mkdir creates only the final folder; storeImage uses mkdirs, which also creates
                // missing parents.
                dir.mkdir();
            }

            selectFirst = false;
            selectSecond = false;
            // Same slot rule as the gallery branch: slot 1 if its name is empty, otherwise slot 2.
            if (salesInfo.attach_imgName_1.equals("")) {
                selectFirst = true;
                selectSecond = false;
                salesInfo.attach_imgName_1 = "" + Login_Activity.login_user_id + "_" + sales_date_info + "_att1.jpg";
                image = new File(mediaPath + "/" + salesInfo.attach_imgName_1);
            } else {
                selectFirst = false;
                selectSecond = true;
                salesInfo.attach_imgName_2 = "" + Login_Activity.login_user_id + "_" + sales_date_info + "_att2.jpg";
                image = new File(mediaPath + "/" + salesInfo.attach_imgName_2);
            }

            // Saved so setPic can find the file after the camera returns, including after
            // recreation.
            mCurrentPhotoPath = image.getAbsolutePath();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null if anything above throws, which makes takePhoto skip the launch.
        return image;
    }

    private void setPic() {
        try {
            String imagePath = mCurrentPhotoPath;
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            // The sample size starts at 8 and rises by one for each halving of both sides that
            // keeps both halves at or above 70; starting from 560 by 280, two halvings give 140 by
            // 70, then 35 is below 70, so the size ends at 10.
            int height1 = o.outWidth, height2 = o.outHeight, ScaleSize = 8;
            while (true) {
                if (height1 / 2 < 70 || height2 / 2 < 70)
                    break;
                height1 /= 2;
                height2 /= 2;
                ScaleSize++;
            }
            //decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = ScaleSize;

            //rotate image
            // decode the bitmap from path
            Bitmap mImageBitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, o2);
            // find rotation data
            ExifInterface exif = new ExifInterface(mCurrentPhotoPath);
            // A missing orientation tag yields 1, which matches none of the branches below and
            // leaves the bitmap unrotated.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
            Log.d("orientation", "0: " + orientation);
            // setup rotation matrix
            Matrix matrix = new Matrix();
            // By the EXIF standard, 3 means the image is stored upside down, 6 needs 90 degrees
            // clockwise and 8 needs 270 degrees, so each branch rotates by that amount.
            if (orientation == 3) {
                matrix.postRotate(180);
                Log.d("orientation", "1: " + orientation);
                mImageBitmap = Bitmap.createBitmap(mImageBitmap, 0, 0, mImageBitmap.getWidth(), mImageBitmap.getHeight(), matrix, true);
            } else if (orientation == 6) {
                matrix.postRotate(90);
                Log.d("orientation", "2: " + orientation);
                mImageBitmap = Bitmap.createBitmap(mImageBitmap, 0, 0, mImageBitmap.getWidth(), mImageBitmap.getHeight(), matrix, true);
            } else if (orientation == 8) {
                matrix.postRotate(270);
                Log.d("orientation", "3: " + orientation);
                mImageBitmap = Bitmap.createBitmap(mImageBitmap, 0, 0, mImageBitmap.getWidth(), mImageBitmap.getHeight(), matrix, true);
            }

            // The rotated bitmap overwrites the camera's file under the slot name chosen in
            // createImageFile.
            if (selectFirst) {
                storeImage(mImageBitmap, "" + salesInfo.attach_imgName_1);
            } else if (selectSecond) {
                storeImage(mImageBitmap, "" + salesInfo.attach_imgName_2);
            }
            addInfoImgHere();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean storeImage(Bitmap bitmap, String fileName) {
        try {
            File filePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/HPPROTRAIN/Temp/");
            filePath.mkdirs();
            File file = new File(filePath, (fileName + ""));
            FileOutputStream fos = new FileOutputStream(file);
            // PNG is lossless, so Android ignores the quality value of 100 here; the bytes are PNG
            // whatever extension fileName carries.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Write errors are printed and swallowed; setPic does not read the return value.
        return true;
    }
}
