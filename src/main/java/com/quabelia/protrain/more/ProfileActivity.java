/*
 * Shows and edits the signed-in user's profile: first and last name, mobile, a password change and
 * the profile photo. The fields are filled from static values on Login_Activity when a connection
 * check passes, and from SessionManager otherwise; onResume reloads those statics from
 * SessionManager. A photo taken with the camera or picked from the gallery is shown in ivBanner
 * and written to a file named by a generated id kept in pic1Id. Saving validates the form and
 * posts it with SubmitAsych. On success the values are stored in SessionManager, and if a photo id
 * is set, the photo is uploaded and the login is re-posted to fetch the new image URL.
 */
package com.quabelia.protrain.more;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.quabelia.protrain.LanguageSetting;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.MenuFragment;
import com.quabelia.protrain.R;
import com.quabelia.protrain.SessionManager;
import com.quabelia.protrain.Splash_Activity;
import com.quabelia.protrain.server.ConnectionAPI;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;
import com.quabelia.protrain.utility.UploadImage;
import com.quabelia.protrain.utility.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The AsyncTasks below are inner classes that read and write these fields directly, so a field
 * must be set before the task that reads it is started.
 */
public class ProfileActivity extends AppCompatActivity {
    Button btnMenu;
    TextView textviewTitle;
    Uri imageUri;



    ImageView ivBanner;
    EditText edFirstName,edLaststName,edEmail, edMobile,edExistingPwd,edNewPwd, edConfirmPwd;
    private TextView tvSaveChage;
    TextView tvFirstName,tvLName,tvEmail,tvMobile,tvExistingPwd,tvNewPwd,tvConfirmPwd,tvEditPhotot;
    LinearLayout llEditPhotot;

    /**
     * Trimmed copies of the form, filled by submitFormHere and then read on a background thread by
     * SubmitAsych; new_pwd is also overwritten by the new-password editor listener.
     */
    String f_name="", l_name="", email="", mobile="", existing_pwd="", new_pwd="", confirm_pwd="";
    private RelativeLayout rlSaveChanges;
    private SlidingMenu menu;

    /**
     * Has the value 3, like CAMERA_REQUEST_TWO, so a result with either code reaches the same
     * branch in onActivityResult.
     */
    static final int REQUEST_TAKE_PHOTO = 3;
    private static final String IMAGE_DIRECTORY_NAME = "Hello Camera";
    static final int CAMERA_REQUEST_TWO = 3;
    static final int CAMERA_REQUEST = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    public static final int MEDIA_TYPE_IMAGE = 1;
    Bitmap bitmap1;
    Bitmap finalBitmap;


    /**
     * Result flag from the settings call: "1" is success and "0" is a rejection; anything else,
     * including the "" set in onPreExecute, is treated as a network failure.
     */
    String Success="";
    /**
     * Screen width in pixels, set in onCreate and used for both sides of the Glide target, so the
     * photo is requested as a square.
     */
    int width;
    int height;

    /**
     * Id of the current profile photo; it is also the file name in the temp directory and, with
     * ".jpg" appended, the image name sent to the server. Empty means no new photo was chosen.
     */
    String pic1Id="";
    ProgressDialog progressDialog;
    int resultCamera;
    boolean isCameraSelected=false;

    /**
     * Absolute path of the camera output file, kept across recreation by onSaveInstanceState so
     * setPic can still find it when the camera result arrives.
     */
    String mCurrentPhotoPath = "";

    /**
     * Output file of the current camera capture; takePhoto resets it to null each time, and the
     * crop-result branch reads it.
     */
    File photoFile=null;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The camera runs in another activity, so this one can be destroyed in the meantime;
        // saving the path and the id lets onActivityResult work on the recreated instance.
        outState.putString("photopath", mCurrentPhotoPath);
        outState.putString("pic1Id", pic1Id);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores only when the key exists; photoFile is rebuilt from the path because the
        // crop-result branch decodes it.
        if (savedInstanceState != null && savedInstanceState.containsKey("photopath")) {
            mCurrentPhotoPath = savedInstanceState.getString("photopath");
            pic1Id = savedInstanceState.getString("pic1Id");
            photoFile = new File(mCurrentPhotoPath);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the static language code is empty, it is reloaded from the "language_code"
        // preference. Both branches apply LanguageSetting before setContentView, so whatever it
        // sets is in place when the layout is inflated.
        if (Splash_Activity.language_code.equals("")) {
            Splash_Activity.language_code=new WebService().getDataFromPreference(this,"language_code");
            new LanguageSetting(this,Splash_Activity.language_code);
        }
        else {
            new LanguageSetting(this,Splash_Activity.language_code);
        }
        setContentView(R.layout.profile_activity);

        // Only the width is read; it has to be set before the Glide request below uses it.
        DisplayMetrics metrics=getResources().getDisplayMetrics();
        width=metrics.widthPixels;

        // Right-side sliding menu; the MenuFragment transaction further down fills its frame, and
        // btnMenu opens it.
        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.RIGHT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadowright);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
        menu.setMenu(R.layout.menu_frame);

        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setCustomView(R.layout.actionbar_buttons);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // setDisplayOptions(0, DISPLAY_SHOW_CUSTOM) clears only the custom-view flag, and the next
        // call sets it again, so the custom action bar layout is what stays shown.
        getSupportActionBar().setDisplayOptions(0, android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setElevation(0);

        View view = getSupportActionBar().getCustomView();
        // The custom view's parent is the support Toolbar; zeroing its padding and content insets
        // lets the custom layout span the full bar.
        Toolbar parent = (Toolbar) view.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);

        TextView textviewTitle = (TextView) view.findViewById(R.id.tvABTitle);
        Button btnBack = (Button) view.findViewById(R.id.btnBack);
        btnBack.setText(""+getResources().getString(R.string.back));
        Button btnMenu = (Button) view.findViewById(R.id.btnMenu);
        btnMenu.setText(""+getResources().getString(R.string.menu));
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.showMenu();
            }
        });
        textviewTitle.setTextColor(getResources().getColor(R.color.black));
        textviewTitle.setText(""+getResources().getString(R.string.more_profile));

        // MenuFragment is placed in the menu frame here and again in every onResume.
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new MenuFragment()).commit();

        textviewTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnBack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        initViews();
        // initViews has to run first, because setFormValues and enableAllLevels use the views it
        // looks up.
        setFormValues();

        // Makes the editable fields focusable and shows the photo row that initViews hid.
        enableAllLevels();

        try {
            // Loads the remote image URL held in Login_Activity.pomoter_img as a bitmap of width
            // by width. The placeholder shows until the image arrives, and the source download is
            // cached on disk. Exceptions thrown while building the request are ignored.
            Glide.with(getApplicationContext())
                    .load("" + Login_Activity.pomoter_img)
                    .asBitmap()
                    .placeholder(R.drawable.profile_photo)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(new SimpleTarget<Bitmap>(width, width) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                            ivBanner.setImageBitmap(resource);
                        }
                    });

            Log.d("aaa","img: "+Login_Activity.pomoter_img);

        } catch (Exception e){}

        System.gc();

        try {
            // A VmPolicy built from an empty builder has no detections, and setting it replaces
            // any VM policy set earlier in the process, so StrictMode VM checks such as file URI
            // exposure no longer apply.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fills the four profile fields. When ConnectionAPI.checkAllCon passes, it uses the statics on
     * Login_Activity; otherwise it uses the values saved in SessionManager.
     */
    private void setFormValues() {
        if (new ConnectionAPI().checkAllCon(ProfileActivity.this)){
            edFirstName.setText(""+Login_Activity.login_user_f_name);
            edLaststName.setText(""+Login_Activity.login_user_l_name);
            edEmail.setText(""+Login_Activity.user);
            edMobile.setText(""+Login_Activity.login_user_mobile);
        } else {
            SessionManager mSessionManager = new SessionManager(ProfileActivity.this);
            edFirstName.setText(""+mSessionManager.getUserFName());
            edLaststName.setText(""+mSessionManager.getUserLName());
            edEmail.setText(""+mSessionManager.getUserEmail());
            edMobile.setText(""+mSessionManager.getMobile());
        }
        // Puts each cursor after the last character, so editing continues from the end of the
        // prefilled text.
        edFirstName.setSelection(edFirstName.getText().length());
        edLaststName.setSelection(edLaststName.getText().length());
        edEmail.setSelection(edEmail.getText().length());
        edMobile.setSelection(edMobile.getText().length());
    }

    private void initViews() {
        // This dialog field is shared: LoadImageDataTask replaces it with its own instance, and
        // uploadImage dismisses whichever instance the field holds at that time.
        progressDialog = new ProgressDialog(ProfileActivity.this);
        progressDialog.setMessage(Util.LOADING_MESSAGE);
        progressDialog.setCancelable(false);

        tvSaveChage=(TextView) findViewById(R.id.tvSaveChage);
        tvSaveChage.setTypeface(Login_Activity.HPSimplifiedW01_Bold);

        tvFirstName=(TextView) findViewById(R.id.tvFirstName);
        edFirstName=(EditText) findViewById(R.id.edFirstName);
        tvFirstName.setTypeface(Login_Activity.HPSimplifiedW01_Light);
        edFirstName.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        tvLName=(TextView) findViewById(R.id.tvLName);
        edLaststName=(EditText) findViewById(R.id.edLaststName);
        tvLName.setTypeface(Login_Activity.HPSimplifiedW01_Light);
        edLaststName.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        tvEmail=(TextView) findViewById(R.id.tvEmail);
        edEmail=(EditText) findViewById(R.id.edEmail);
        tvEmail.setTypeface(Login_Activity.HPSimplifiedW01_Light);
        edEmail.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        tvMobile=(TextView) findViewById(R.id.tvMobile);
        edMobile=(EditText) findViewById(R.id.edMobile);
        tvMobile.setTypeface(Login_Activity.HPSimplifiedW01_Light);
        edMobile.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        tvExistingPwd=(TextView) findViewById(R.id.tvExistingPwd);
        edExistingPwd=(EditText) findViewById(R.id.edExistingPwd);
        tvExistingPwd.setTypeface(Login_Activity.HPSimplifiedW01_Light);
        edExistingPwd.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        tvNewPwd=(TextView) findViewById(R.id.tvNewPwd);
        edNewPwd=(EditText) findViewById(R.id.edNewPwd);
        tvNewPwd.setTypeface(Login_Activity.HPSimplifiedW01_Light);
        edNewPwd.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        tvConfirmPwd=(TextView) findViewById(R.id.tvConfirmPwd);
        edConfirmPwd=(EditText) findViewById(R.id.edConfirmPwd);
        tvConfirmPwd.setTypeface(Login_Activity.HPSimplifiedW01_Light);
        edConfirmPwd.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        tvEditPhotot=(TextView) findViewById(R.id.tvEditPhotot);
        tvEditPhotot.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        llEditPhotot=(LinearLayout) findViewById(R.id.llEditPhotot);
        // Hidden at first; enableAllLevels shows it again at the end of onCreate.
        llEditPhotot.setVisibility(View.GONE);

        ivBanner = (ImageView) findViewById(R.id.ivBanner);
        // Tapping the photo opens the camera or library chooser.
        ivBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });

        rlSaveChanges=(RelativeLayout) findViewById(R.id.rlSaveChanges);
        rlSaveChanges.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFormHere();
            }
        });

        // Gives early feedback on the new password when the keyboard's Next action is used; the
        // length rule is the same one submitFormHere applies.
        edNewPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Log.d("ddd","tets "+"EditorInfo.IME_ACTION_NEXT");
                if(actionId == EditorInfo.IME_ACTION_NEXT) {
                    new_pwd=edNewPwd.getText().toString().trim();
                    // Accepts 6 to 12 characters after trimming. "abcde" (5 characters) shows the
                    // toast, "abcdef" (6) and any 12-character value pass silently, and 13
                    // characters show the toast again.
                    if(new_pwd.length()>5 && new_pwd.length()<13) {

                    } else {
                        Toast toast= Toast.makeText(ProfileActivity.this, ""+getResources().getString(R.string.password_should_be_6_charector), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER,0,0);
                        toast.show();
                    }
                }
                // Returning false leaves the action unhandled, so the keyboard's default Next
                // behaviour still runs.
                return false;
            }
        });
    }


    /**
     * edEmail is not in this list, so it keeps the focusability the layout gives it while the
     * other fields become editable.
     */
    private void enableAllLevels() {
        enableAlllevels(edFirstName,true);
        enableAlllevels(edLaststName,true);
        enableAlllevels(edMobile,true);
        enableAlllevels(edExistingPwd,true);
        enableAlllevels(edNewPwd,true);
        enableAlllevels(edConfirmPwd,true);
        llEditPhotot.setVisibility(View.VISIBLE);
    }
    /**
     * Reverses enableAllLevels, also covering edEmail, and hides the photo row.
     */
    private void disableAllLevels() {
        enableAlllevels(edFirstName,false);
        enableAlllevels(edLaststName,false);
        enableAlllevels(edEmail,false);
        enableAlllevels(edMobile,false);
        enableAlllevels(edExistingPwd,false);
        enableAlllevels(edNewPwd,false);
        enableAlllevels(edConfirmPwd,false);
        llEditPhotot.setVisibility(View.GONE);
    }

    /**
     * Only focusability changes, which is what allows or blocks typing; the enabled state of the
     * field is left as it is.
     */
    private void enableAlllevels(EditText editText, boolean cond) {
        editText.setFocusableInTouchMode(cond);
        editText.setFocusable(cond);
    }

    /**
     * Shows a three-item list: index 0 starts the camera, index 1 opens the gallery with request
     * code 2, and the last item, index 2, only closes the list, since a setItems dialog dismisses
     * itself on selection.
     */
    private void selectImage() {
        final CharSequence[] items = {""+getResources().getString(R.string.take_photo_from_camera), ""+getResources().getString(R.string.take_photo_from_library),
                ""+getResources().getString(R.string.cancel)};
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(ProfileActivity.this);
        mBuilder.setTitle("" + getResources().getString(R.string.choose_profile_photo));
        mBuilder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    takePhoto();
                } else if (item == 1) {
                    isCameraSelected = true;
                    // ACTION_PICK on the external images collection returns a content URI, which
                    // onActivityResult resolves to a file path.
                    Intent in2 = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(in2, 2);
                } else if (item == 3) {
                    try {
                        btnMenu.setText("" + getResources().getString(R.string.menu));
                        llEditPhotot.setVisibility(View.GONE);
                        ivBanner.setClickable(false);
                        dialog.dismiss();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
        mBuilder.show();
    }

    /**
     * Acts only on RESULT_OK, so a cancelled camera, gallery or crop leaves the shown photo
     * unchanged.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                // Reads the DATA column, which holds the picked item's file path, from the first
                // row of the cursor; LoadImageDataTask then decodes that file off the UI thread.
                Uri selectedImage = data.getData();
                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePath[0]);
                String picturePath = c.getString(columnIndex);
                c.close();
                LoadImageDataTask task = new LoadImageDataTask(picturePath);
                task.execute();

            } else if (requestCode == CAMERA_REQUEST_TWO) {
                // The camera has already written to mCurrentPhotoPath through EXTRA_OUTPUT; setPic
                // decodes that file, rotates it and saves it again.
                setPic();
                finalBitmap = null;
                isCameraSelected = false;
            }
            else if (requestCode == 4) {
                // result of the crop request: show the photo file
                runOnUiThread(new Runnable() {
                    public void run() {
                        // An inSampleSize of 8 decodes at one eighth of each side, so a 1600 by
                        // 1600 crop becomes 200 by 200.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 8;

                        final Bitmap bitmap = BitmapFactory.decodeFile(photoFile.getPath(),options);
                        ivBanner.setImageBitmap(bitmap);
                    }
                });

            }
        }
    }

    /**
     * Asks a crop activity for a square 1600 by 1600 crop of picUri; its result comes back with
     * request code 4.
     */
    public void cropCapturedImage(Uri picUri){
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        Log.d("aaa","picUri: "+picUri);
        cropIntent.setDataAndType(picUri, "image/*");
        cropIntent.putExtra("crop", "true");
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        cropIntent.putExtra("outputX", 1600);
        cropIntent.putExtra("outputY", 1600);
        startActivityForResult(cropIntent, 4);
    }

    /**
     * Launches the camera only when some app handles ACTION_IMAGE_CAPTURE and the output file
     * could be created; otherwise nothing happens and the user sees no error.
     */
    private void takePhoto() {

            try {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    // Create the File where the photo should go
                    photoFile = null;
                    // If creating the file fails, the IOException is swallowed and photoFile stays
                    // null.
                    try {
                        photoFile = createImageFile();
                    } catch (IOException ex) {

                    }
                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        // FileProvider turns the file into a content URI under the authority
                        // packageName + ".fileprovider". A provider with that authority and a
                        // matching path must be declared, or getUriForFile throws and the catch
                        // below only logs the error.
                        Uri photoURI = FileProvider.getUriForFile(this,
                                getApplicationContext().getPackageName() + ".fileprovider",
                                photoFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(takePictureIntent, CAMERA_REQUEST_TWO);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if(e.getMessage() != null){
                    Log.d("aa", "e#: "+e.getMessage());
                }
            }

    }

    /**
     * Sets pic1Id to a fresh id and mCurrentPhotoPath to the new path before the camera starts;
     * these are the two values that onSaveInstanceState keeps.
     */
    private File createImageFile() throws IOException {
        pic1Id = Util.getUUID();

        // The temp directory under the external storage root; mkdirs creates any missing parents,
        // and its return value is not checked.
        String path = Environment.getExternalStorageDirectory() + "/HPPROTRAIN/Temp";
        File directory = new File(path);
        if (!directory.exists()) {
            directory.mkdirs();
        }

        // The file name is the bare id with no extension; storeImage later writes to this same
        // path.
        File file = new File(path+"/"+pic1Id);
        mCurrentPhotoPath = file.getAbsolutePath();
        Log.i("aaa", "photo path = " + mCurrentPhotoPath);
        return file;
    }

    /**
     * Loads the captured photo, turns it upright from its EXIF orientation, shows it, and then
     * overwrites the same file with the rotated bitmap as a PNG. Any exception skips both the
     * display and the save.
     */
    private void setPic() {
        try {
            String path = mCurrentPhotoPath;  //get Original Path of image
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            int w = o.outWidth;
            int h = o.outHeight;


            int scale = 8;

            // Each pass halves w and h and adds 1 to scale while both halves stay at least 70. For
            // example, 1000 by 800 becomes 500 by 400 (scale 9), then 250 by 200 (10), then 125 by
            // 100 (11), and stops at 62.
            while (true) {
                if (w / 2 >= 70 && h / 2 >= 70) {
                    w /= 2;
                    h /= 2;
                    scale++;
                } else {
                    break;
                }
            }


            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // The decoder rounds inSampleSize down to a power of two, so any scale from 8 to 15
            // decodes at one eighth of each side.
            o2.inSampleSize = scale;


            // Get ExifInterface from original image which contains tags
            ExifInterface exif = new ExifInterface(mCurrentPhotoPath);


            // decode file to bitmap with correct sample size
            Bitmap bmp = BitmapFactory.decodeFile(mCurrentPhotoPath, o2);


            // read orientation tag from exif

            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Log.d("orientation", "0: " + orientation);
            Matrix matrix = new Matrix();


            // EXIF orientations 3, 6 and 8 need turns of 180, 90 and 270 degrees; any other value
            // leaves the decoded bitmap as it is. createBitmap with the matrix returns a new
            // rotated bitmap, so a 400 by 300 image becomes 300 by 400 after a 90 or 270 degree
            // turn.
            if (orientation == 3) {
                matrix.postRotate(180);
                Log.d("orientation", "1: " + orientation);
                // Rotating Bitmap
                bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
            } else if (orientation == 6) {
                Log.d("orientation", "2: " + orientation);
                matrix.postRotate(90);

                // Rotating Bitmap

                bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
            } else if (orientation == 8) {

                matrix.postRotate(270);
                // Rotating Bitmap
                Log.d("orientation", "3: " + orientation);
                bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
            }


            ivBanner.setImageBitmap(bmp);  //Setting image to ImageView

            // pic1Id and the temp directory give the same path that createImageFile produced, so
            // the camera's file is replaced by this PNG.
            storeImage(bmp, pic1Id);

        } catch (Exception e) {
            String errorMessage = e.getMessage();
        }
    }


    /**
     * Writes imageData as a PNG into the temp directory under filename, creating the directory if
     * needed. PNG is lossless, so the quality argument of 100 has no effect, and write errors are
     * only printed.
     */
    private boolean storeImage(Bitmap imageData, String filename) {
        File sdIconStorageDir = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath()+"/HPPROTRAIN/Temp/");
        sdIconStorageDir.mkdirs();

        try {
            File file=new File(sdIconStorageDir, ""+filename);
            OutputStream fOut =new FileOutputStream(file);

            imageData.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return true;
    }

    /**
     * Validates the form and starts SubmitAsych. When the existing and new password are both
     * empty, only the network is checked. Otherwise each nested check must pass in order, and the
     * first one that fails shows its own toast.
     */
    protected void submitFormHere() {
        f_name=edFirstName.getText().toString().trim();
        l_name=edLaststName.getText().toString().trim();
        email=edEmail.getText().toString().trim();
        mobile=edMobile.getText().toString().trim();
        existing_pwd=edExistingPwd.getText().toString().trim();
        new_pwd=edNewPwd.getText().toString().trim();
        confirm_pwd=edConfirmPwd.getText().toString().trim();

        //this means no changes in the password field then only send the other fields for update
        if(existing_pwd.equals("") && new_pwd.equals("")) {
            if (new ConnectionAPI().checkAllCon(ProfileActivity.this)) { // this is for when password field is not update
                new SubmitAsych().execute();
            } else {
                Toast toast= Toast.makeText(ProfileActivity.this, ""+getResources().getString(R.string.string_check_network), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER,0,0);
                toast.show();
            }
        } else {
            if (!existing_pwd.equals("")) { //this part for when password changes
                if(!new_pwd.equals("")) {
                    if(!confirm_pwd.equals("")) {
                        // Compares the typed password with Login_Activity.pass, which onResume
                        // reloads from SessionManager.
                        if(existing_pwd.equals(""+Login_Activity.pass)) {
                            if(new_pwd.equals(""+confirm_pwd)) {
                                // Same 6 to 12 character rule as the editor listener in initViews.
                                if(new_pwd.length()>5 && new_pwd.length()<13) {
                                    if (new ConnectionAPI().checkAllCon(ProfileActivity.this)) {
                                        new SubmitAsych().execute();
                                    } else {
                                        Toast toast= Toast.makeText(ProfileActivity.this, ""+getResources().getString(R.string.string_check_network), Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER,0,0);
                                        toast.show();
                                    }
                                } else {
                                    Toast toast= Toast.makeText(ProfileActivity.this, ""+getResources().getString(R.string.password_should_be_6_charector), Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER,0,0);
                                    toast.show();
                                }
                            } else {
                                Toast toast= Toast.makeText(ProfileActivity.this, ""+getResources().getString(R.string.please_re_enter_your_new_and_confirm_pwd), Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER,0,0);
                                toast.show();
                            }
                        } else {
                            Toast toast= Toast.makeText(ProfileActivity.this, ""+getResources().getString(R.string.please_re_enter_your_existing_pwd), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER,0,0);
                            toast.show();
                        }
                    } else {
                        Toast toast= Toast.makeText(ProfileActivity.this, ""+getResources().getString(R.string.please_enter_confirm_new_pwd), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER,0,0);
                        toast.show();
                    }

                } else {
                    Toast toast= Toast.makeText(ProfileActivity.this, ""+getResources().getString(R.string.please_enter_new_pwd), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                }

            } else {
                // Reached when only the new password was typed: an empty existing password with
                // "abcdef" as the new one asks for the existing password.
                Toast toast= Toast.makeText(ProfileActivity.this, ""+getResources().getString(R.string.please_enter_existing_pwd), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER,0,0);
                toast.show();
            }

        }


    }

    /**
     * Posts the profile form to the settings endpoint and, on success, copies the new values into
     * the Login_Activity statics and SessionManager. It reads the fields that submitFormHere
     * filled, so it has to be started after that method has run.
     */
    private class SubmitAsych extends AsyncTask<Void, Void, Void> {
        JSONObject jsonObjForPost;
        private JSONObject json;
        /**
         * Created along with the task object, shown in onPreExecute and dismissed in
         * onPostExecute.
         */
        ProgressDialog Asycdialog = new ProgressDialog(ProfileActivity.this);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reset so that a "1" left over from an earlier save cannot count for this one.
            Success="";
            Asycdialog.setMessage(""+getResources().getString(R.string.please_wait));
            Asycdialog.setCancelable(false);
            Asycdialog.show();
        }

        /**
         * Reads Output.Success from the reply. A null reply or a missing key throws inside the try
         * and leaves Success empty, which onPostExecute treats as a network failure.
         */
        private void paserResult(JSONObject jObj){
            try {
                JSONObject object1 = jObj.getJSONObject("Output");
                Success=object1.getString("Success");
            } catch (Exception e) {
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            String login_url = Constant.BASE_URL + "mobile/settings_api.php";
            Log.d("ddd","login_url: "+login_url);
            JSONObject j_new=new JSONObject();
            try {
                // The body is {"settings_info": {...}}. The password is empty when no change was
                // asked for, and promoter_img is pic1Id plus ".jpg", which is just ".jpg" when no
                // photo was chosen.
                j_new.put("promoter_id", ""+Login_Activity.login_user_id);
                j_new.put("firstName", ""+f_name);
                j_new.put("lastName", ""+l_name);
                j_new.put("mobile", ""+mobile);
                j_new.put("password", ""+new_pwd);
                j_new.put("promoter_img", ""+pic1Id+".jpg");

                jsonObjForPost=new JSONObject();
                jsonObjForPost.put("settings_info", j_new);
                json = new WebService().postData(login_url, jsonObjForPost);
                paserResult(json);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            Asycdialog.dismiss();
            if(Success.equals("1")) {
                // The names are read from the edit texts again, while mobile uses the value
                // captured at submit time.
                Login_Activity.login_user_f_name=""+edFirstName.getText().toString().trim();
                Login_Activity.login_user_l_name=""+edLaststName.getText().toString().trim();
                Login_Activity.login_user_mobile=""+mobile;

                SessionManager mSessionManager = new SessionManager(ProfileActivity.this);
                // An empty new_pwd means the password was not changed, so the stored one is kept.
                // The session is then rewritten with the new names and mobile, and email, id,
                // type, country, image and language are copied back unchanged.
                Login_Activity.pass = new_pwd.equals("") ? mSessionManager.getUserPassword() : new_pwd;
                mSessionManager.createLoginSession(mSessionManager.getUserEmail(), Login_Activity.pass,
                        mSessionManager.getUserId(), Login_Activity.login_user_f_name, Login_Activity.login_user_l_name,
                        Login_Activity.login_user_mobile, mSessionManager.getUserType(), mSessionManager.getCountry(), mSessionManager.getUserImage(),mSessionManager.getLanguageCode());

                Toast toast = Toast.makeText(ProfileActivity.this, "" + getResources().getString(R.string.profile_successfully_updated), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

                // Clearing the password fields makes the next save with no password change take
                // the no-password path in submitFormHere.
                edExistingPwd.setText("");
                edNewPwd.setText("");
                edConfirmPwd.setText("");

                // The photo is uploaded only after the profile save succeeds and only when a photo
                // id is set.
                if(!pic1Id.equals("")) {
                    uploadImage(pic1Id);
                }
            }
            else if(Success.equals("0")) {
                Toast toast= Toast.makeText(ProfileActivity.this, ""+getResources().getString(R.string.profile_not_updated_try_again), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER,0,0);
                toast.show();
            }
            else {
                Toast toast= Toast.makeText(ProfileActivity.this, ""+getResources().getString(R.string.string_check_network), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER,0,0);
                toast.show();
            }
        }

    }

    /**
     * Shows a message dialog with no title and one button; OK cancels it.
     */
    private void ShowDialog(String string) {
        final Dialog dialog = new Dialog(ProfileActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_ok_view);
        TextView tv = (TextView) dialog.findViewById(R.id.textViewMsg);
        Button btnOk=(Button) dialog.findViewById(R.id.textViewOk);
        tv.setText(""+string);
        tv.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnOk.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        dialog.show();

        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Replaces the menu fragment each time, so it is rebuilt when the user returns to this
        // screen.
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new MenuFragment()).commit();

        // Reloads the login statics from SessionManager on every resume, so the values written by
        // SubmitAsych's createLoginSession are what the next save checks against.
        SessionManager mSessionManager = new SessionManager(this);
        Login_Activity.login_user_id = mSessionManager.getUserId();
        Login_Activity.login_user = mSessionManager.getUserFName() + " " + mSessionManager.getUserLName();
        Login_Activity.user = mSessionManager.getUserEmail();
        Login_Activity.pass = mSessionManager.getUserPassword();
        Login_Activity.login_user_type = mSessionManager.getUserType();
        Login_Activity.login_user_f_name = mSessionManager.getUserFName();
        Login_Activity.login_user_l_name = mSessionManager.getUserLName();
        Login_Activity.login_user_mobile = mSessionManager.getMobile();

        // parseInt throws NumberFormatException if the stored user id is null, empty or not a
        // decimal integer.
        Constant.promo_id = Integer.parseInt(mSessionManager.getUserId());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
    }

    /**
     * Decodes a gallery image at full size on a background thread. On success it becomes the
     * profile photo under a new pic1Id; on failure a file-too-large toast is shown.
     */
    private class LoadImageDataTask extends AsyncTask<Void, Void, Bitmap>
    {
        private String imagePath = "";

        LoadImageDataTask(String path){
            this.imagePath = path;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Replaces the shared progressDialog field; onPostExecute dismisses whatever the field
            // holds at that time.
            progressDialog = new ProgressDialog(ProfileActivity.this);
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Bitmap doInBackground(Void... params)
        {
            if (imagePath != null) {
                try {
                    return BitmapFactory.decodeFile(imagePath);
                } catch (OutOfMemoryError e) {
                    return null;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap != null) {
                finalBitmap = bitmap;
                bitmap1 = bitmap;
                // The picked image gets a fresh id and is written out by Util.writeBitmapToSD
                // under that name; uploadImage later sends it by this id.
                pic1Id = Util.getUUID();
                Util.writeBitmapToSD(bitmap1, pic1Id);
                ivBanner.setImageBitmap(bitmap);
                finalBitmap = null;
                isCameraSelected = false;
            } else {
                Toast toast= Toast.makeText (ProfileActivity.this, R.string.file_size_is_too_large, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER,0,0);
                toast.show();
            }
            progressDialog.dismiss();
        }
    }



    //this method is for updating image
    private void uploadImage(final String pic1Id) {
        // Skips the upload silently when no network is available. The code returned by
        // UploadImage.uploadImage decides the next step: 200 starts LoginAsynch to fetch the new
        // image URL, and anything else, including null, shows a failure toast.
        if (Util.isNetworkAvailable(this)) {
            new AsyncTask<Void, Void, Integer>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected Integer doInBackground(Void... lessArgs) {
                    return UploadImage.uploadImage(pic1Id, ProfileActivity.this);
                }

                @Override
                protected void onPostExecute(Integer responseCode) {
                    // Dismisses the shared progressDialog, which this task never shows itself.
                    progressDialog.dismiss();
                    super.onPostExecute(responseCode);
                    if (responseCode != null && responseCode == 200) {
                        new LoginAsynch().execute();
                    }
                    else {
                        Toast.makeText(ProfileActivity.this, "Failed to post image!", Toast.LENGTH_SHORT).show();
                    }
                }
            }.execute();
        }
    }

    /**
     * Returns false for every key and skips super.onKeyDown, so the Activity base handling of
     * key-down events does not run here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Re-posts the stored credentials to the login endpoint only to read the updated image URL
     * into Login_Activity.pomoter_img. The photo view is not reloaded here; the new URL is used
     * the next time onCreate loads the image.
     */
    private class LoginAsynch extends AsyncTask<Void, Void, Void> {
        JSONObject jsonObjForPost;
        ProgressDialog Asycdialog = new ProgressDialog(ProfileActivity.this);
        private JSONObject json;

        private void paserResult(JSONObject jObj){
            try {
                JSONObject object1 = jObj.getJSONObject("Output");
                // Any parse failure leaves the previous pomoter_img in place.
                Login_Activity.pomoter_img=object1.getString("pomoter_img");
            } catch (Exception e) {
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String login_url = Constant.BASE_URL + "mobile/login_api_new.php?type=Android";
            JSONObject j_new=new JSONObject();
            try {
                j_new.put("usr", ""+ Login_Activity.user);
                // The body is {"chk_login": {"usr": ..., "pwd": ...}}, built from
                // Login_Activity.user and pass; after a password change, pass already holds the
                // new password set by SubmitAsych.
                j_new.put("pwd", ""+Login_Activity.pass);

                jsonObjForPost=new JSONObject();
                jsonObjForPost.put("chk_login", j_new);
                json = new WebService().postData(login_url, jsonObjForPost);
                paserResult(json);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }
}
