/*
 * Shows one redeemable item passed in through the intent, loads its details from the server on a
 * background task, and lets the user pick a quantity and add it to a locally stored cart. onCreate
 * reads the CheckoutItemDetail extra, builds the sliding menu and custom action bar, binds views
 * in initView, then starts SynchAsych only when the connection check passes; its onPostExecute
 * fills the image, labels and HTML description. The picker's range is chosen from redeemUpto,
 * max_spinner_upto, redeem_status, stock_status, voucher_type and the shared
 * Constant.checkoutItemArr list. Picked values go straight into
 * checkoutItemDetail.number_quantity, and the add-to-cart button opens a confirmation dialog whose
 * OK merges that quantity into the database and opens CheckoutActivity.
 */
package com.quabelia.protrain.redeem;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.MenuFragment;
import com.quabelia.protrain.R;
import com.quabelia.protrain.SessionManager;
import com.quabelia.protrain.server.ConnectionAPI;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;

import org.json.JSONObject;

public class GiftCardActivity extends AppCompatActivity {

    private SlidingMenu menu;
    private ImageView ivCard;
    private TextView tvPointValue, textPointValue, tvQuantitySelected, textQuantitySelected;
    private RelativeLayout rlAddToCart, rlDone, rlNumberPic, rlCheckout;
    private TextView textAddcart;
    WebView tvDescription;
    Dialog builder;
    TextView textValue, tvValue, textType, tvType;
    /**
     * Static, so one value is shared by every instance of this screen and outlives it; written by
     * the picker listener and read for display by the Done click.
     */
    public static int selected_quantity;
    private NumberPicker numberPicker1;
    NumberPicker numberPicker;
    String voucher_name = "", voucher_id = "";
    String Success = "";
    Button btnSpinner;
    /**
     * maxValueSpinner is copied from the intent item in onCreate, and redeemUpto is copied from
     * maxValueSpinner once the detail load finishes; the picker logic reads the fields of
     * checkoutItemDetail instead.
     */
    int maxValueSpinner = 0, redeemUpto = 0;
    ScrollView scrollView;
    /**
     * The item being viewed, deserialized from the intent; the picker, Done, add-to-cart and
     * dialog handlers all read and change it, so its number_quantity and max_spinner_upto carry
     * state from one click to the next.
     */
    CheckoutItemDetail checkoutItemDetail;
    /**
     * Created on the background thread in doInBackground and read on the UI thread in
     * onPostExecute; it stays null until that load has run.
     */
    Voucherdetail voucherdetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.giftcard_activity);

        /***********************************************values from intent**************************************/
        Bundle mBundle = getIntent().getExtras();
        // The screen depends on the checkoutItemDetail extra: initView, the click handlers and the
        // closing colour check all read its fields without checking for null.
        if (mBundle != null) {
            // The key must match the one the starting activity used with putSerializable.
            checkoutItemDetail = (CheckoutItemDetail) mBundle.getSerializable("checkoutItemDetail");
            voucher_id = checkoutItemDetail.voucher_id;
            voucher_name = checkoutItemDetail.voucher_name;
            maxValueSpinner = checkoutItemDetail.max_spinner_upto;
        }

        // Builds a right-side sliding menu that can be dragged from anywhere on screen and slides
        // the whole window; its frame is filled with MenuFragment further down.
        menu = new SlidingMenu(this);

        menu.setMode(SlidingMenu.RIGHT);

        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadowright);

        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);

        menu.setFadeDegree(0.35f);

        menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);

        menu.setMenu(R.layout.menu_frame);
        //actionbar buttons
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        // Replaces the default action bar content with a custom layout holding the title, back and
        // menu buttons; title and home display are turned off so only that layout shows.
        getSupportActionBar().setCustomView(R.layout.actionbar_buttons);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setElevation(0);

        View view = getSupportActionBar().getCustomView();
        // The custom view sits inside the support Toolbar, whose own padding and content insets
        // would otherwise leave a gap at the sides.
        Toolbar parent = (Toolbar) view.getParent();
        parent.setPadding(0, 0, 0, 0);//for tab otherwise give space in tab
        parent.setContentInsetsAbsolute(0, 0);

        TextView tvABTitle = (TextView) view.findViewById(R.id.tvABTitle);
        Button btnBack = (Button) view.findViewById(R.id.btnBack);
        btnBack.setText("" + getResources().getString(R.string.back));
        Button btnMenu = (Button) view.findViewById(R.id.btnMenu);
        btnMenu.setText("" + getResources().getString(R.string.menu));
        //set action listeners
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
        //Change text color for title
        tvABTitle.setTextColor(getResources().getColor(R.color.black));
        // The title is the item name read from the intent; it is empty when no extras arrived.
        tvABTitle.setText("" + voucher_name);
        // Fills the menu frame now; onResume replaces it again each time the screen returns to the
        // foreground.
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new MenuFragment()).commit();

        tvABTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnBack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        /**********************************Method call**********************************************/
        initView();
        ConnectionAPI cAPI = new ConnectionAPI();
        // The detail load runs only when the connection check passes; otherwise a centred toast is
        // shown and the image, point, value, type and description views stay unfilled.
        if (cAPI.checkAllCon(GiftCardActivity.this)) {
            new SynchAsych().execute();
        } else {
            Toast toast = Toast.makeText(GiftCardActivity.this, "" + getResources().getString(R.string.string_check_network) + "", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

        /**************************************QUANTITY PICKER CLICK***************************************/
        btnSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the Done bar and picker first; the branches below hide them again when the
                // item can't be taken.
                rlDone.setVisibility(View.VISIBLE);
                rlNumberPic.setVisibility(View.VISIBLE);
                numberPicker.setVisibility(View.VISIBLE);

                // Zero is always selectable, and a zero pick keeps add-to-cart inactive.
                numberPicker.setMinValue(0);
                // With redeemUpto above zero the base ceiling is max_spinner_upto capped at 19:
                // for example 25 gives 0 to 19 and 7 gives 0 to 7. Voucher items, voucher_type
                // "v", can then have it lowered or be refused below.
                if (checkoutItemDetail.redeemUpto > 0) {
                    if (checkoutItemDetail.max_spinner_upto < 19) {
                        numberPicker.setMaxValue(checkoutItemDetail.max_spinner_upto);
                    } else {
                        numberPicker.setMaxValue(19);
                    }
                    // items already in the cart
                    if (Constant.checkoutItemArr.size() > 0) {
                        boolean addedVoucher = false;
                        for (int i = 0; i < Constant.checkoutItemArr.size(); i++) {
                            CheckoutItemDetail cartItem = Constant.checkoutItemArr.get(i);
                            if (cartItem.voucher_type.equals("v")) {
                                addedVoucher = true;
                            }
                        }
                        // A "v" item in the cart limits this "v" item to zero, so only one voucher
                        // can be carried; other item types keep the capped ceiling.
                        if (addedVoucher) {
                            if (checkoutItemDetail.voucher_type.equals("v")) {
                                // have to restrict only 1 voucher
                                numberPicker.setMaxValue(0);
                            }
                        } else {
                            // No voucher in the cart yet: an unredeemed "v" item gets ceiling 1
                            // when stock_status is "0", otherwise the picker closes with an
                            // out-of-stock toast.
                            if (checkoutItemDetail.redeem_status.equals("0") && checkoutItemDetail.voucher_type.equals("v")) {
                                if (checkoutItemDetail.stock_status.equals("0")) {
                                    numberPicker.setMaxValue(1);
                                } else {
                                    rlDone.setVisibility(View.GONE);
                                    rlNumberPic.setVisibility(View.GONE);
                                    numberPicker.setVisibility(View.GONE);

                                    Toast toast = Toast.makeText(GiftCardActivity.this, "" + getResources().getString(R.string.we_have_just_ranout) + "", Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                }
                            } else {
                                // A "v" item whose redeem_status is "1" closes the picker with a
                                // previously-redeemed toast; other statuses and types keep the
                                // capped ceiling.
                                if (checkoutItemDetail.redeem_status.equals("1") && checkoutItemDetail.voucher_type.equals("v")) {
                                    rlDone.setVisibility(View.GONE);
                                    rlNumberPic.setVisibility(View.GONE);
                                    numberPicker.setVisibility(View.GONE);

                                    Toast toast = Toast.makeText(GiftCardActivity.this, "" + getResources().getString(R.string.you_have_previously_redeeem) + "", Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                }
                            }
                        }
                    } else {
                        //first item selected
                        if (checkoutItemDetail.redeem_status.equals("0") && checkoutItemDetail.voucher_type.equals("v")) {
                            if (checkoutItemDetail.stock_status.equals("0")) {
                                numberPicker.setMaxValue(1);
                            } else {
                                rlDone.setVisibility(View.GONE);
                                rlNumberPic.setVisibility(View.GONE);
                                numberPicker.setVisibility(View.GONE);

                                Toast toast = Toast.makeText(GiftCardActivity.this, "" + getResources().getString(R.string.we_have_just_ranout) + "", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }

                        } else {
                            if (checkoutItemDetail.redeem_status.equals("1") && checkoutItemDetail.voucher_type.equals("v")) {
                                rlDone.setVisibility(View.GONE);
                                rlNumberPic.setVisibility(View.GONE);
                                numberPicker.setVisibility(View.GONE);

                                Toast toast = Toast.makeText(GiftCardActivity.this, "" + getResources().getString(R.string.you_have_previously_redeeem) + "", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        }


                    }

                } else {
                    // In this branch redeemUpto is not above zero, and the ceiling is only set for
                    // an in-stock unredeemed "v" item; any other item keeps whatever maximum the
                    // picker already had.
                    if (checkoutItemDetail.redeem_status.equals("1") && checkoutItemDetail.voucher_type.equals("v")) {
                        rlDone.setVisibility(View.GONE);
                        rlNumberPic.setVisibility(View.GONE);
                        numberPicker.setVisibility(View.GONE);

                        Toast toast = Toast.makeText(GiftCardActivity.this, "" + getResources().getString(R.string.you_have_previously_redeeem) + "", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        //first item selected
                        if (checkoutItemDetail.redeem_status.equals("0") && checkoutItemDetail.voucher_type.equals("v")) {
                            if (checkoutItemDetail.stock_status.equals("0")) {

                                // Since this branch is only reached with redeemUpto at zero or
                                // below, the in-stock voucher gets ceiling 0 here.
                                if (checkoutItemDetail.redeemUpto > 0) {
                                    numberPicker.setMaxValue(1);
                                } else {
                                    numberPicker.setMaxValue(0);
                                }

                            } else {
                                rlDone.setVisibility(View.GONE);
                                rlNumberPic.setVisibility(View.GONE);
                                numberPicker.setVisibility(View.GONE);

                                Toast toast = Toast.makeText(GiftCardActivity.this, "" + getResources().getString(R.string.we_have_just_ranout) + "", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }

                        }
                    }

                }
            }
        });

        rlDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rlDone.setVisibility(View.GONE);
                rlNumberPic.setVisibility(View.GONE);
                numberPicker.setVisibility(View.GONE);

                // Only with redeemUpto above zero is the pick copied to selected_quantity and
                // shown; max_spinner_upto is also reset to redeemUpto, so the next picker opening
                // uses that as its base ceiling.
                if (checkoutItemDetail.redeemUpto > 0) {
                    selected_quantity = checkoutItemDetail.number_quantity;

                    checkoutItemDetail.max_spinner_upto = checkoutItemDetail.redeemUpto;
                    tvQuantitySelected.setText("" + selected_quantity);
                    DBHelperCheckout dbH = new DBHelperCheckout(GiftCardActivity.this);
                    dbH.getAllDataTwo();
                }
                // The button colour mirrors number_quantity: a fixed literal colour when it is
                // zero, the theme colour otherwise.
                if (checkoutItemDetail.number_quantity == 0) {
                    rlAddToCart.setBackgroundColor(Color.parseColor("#a8a8a8"));
                } else {
                    rlAddToCart.setBackgroundColor(getResources().getColor(R.color.hp_default_color));
                }
            }
        });

        // Every scroll writes the value straight into the shared item, so number_quantity changes
        // even if Done is never pressed, and add-to-cart reads it from there.
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selected_quantity = 0;
                selected_quantity = newVal;
                checkoutItemDetail.number_quantity = selected_quantity;
            }
        });

        /**************************************ADD TO CART CLICK***************************************/
        rlAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A zero quantity makes the button do nothing; its colour only signals this.
                if (checkoutItemDetail.number_quantity > 0) {
                    callForPopup();
                }

            }
        });

        // Sets the starting colour from the quantity the intent item already carries.
        if (checkoutItemDetail.number_quantity == 0) {
            rlAddToCart.setBackgroundColor(Color.parseColor("#a8a8a8"));
        } else {
            rlAddToCart.setBackgroundColor(getResources().getColor(R.color.hp_default_color));
        }

    }


    /****************************************************ADD TO CART CONFIRMATION POPUP*****************************************************/
    protected void callForPopup() {
        //Alert Dialog Popup
        builder = new Dialog(GiftCardActivity.this);
        // Must come before setContentView, since window features can't be requested once content
        // is added.
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Reuses a generic two-button popup layout; its title and message are overwritten below.
        builder.setContentView(R.layout.popup_resume_training);
        TextView tvTitle = (TextView) builder.findViewById(R.id.textViewTitle);
        TextView tvMsg = (TextView) builder.findViewById(R.id.textViewMsg);
        Button btnOk = (Button) builder.findViewById(R.id.textViewOk);
        Button btnCancel = (Button) builder.findViewById(R.id.textViewCancel);

        btnOk.setTextColor(getResources().getColor(R.color.hp_gray_light));
        btnCancel.setTextColor(getResources().getColor(R.color.hp_gray_light));

        tvTitle.setText("" + getResources().getString(R.string.add_to_cart));
        // For example a quantity of 2 and an item named X gives the you_have_added text, then "(2)
        // X", then the to_your_cart text.
        tvMsg.setText(getResources().getString(R.string.you_have_added) + " (" + checkoutItemDetail.number_quantity + ") " + voucher_name + " " + getResources().getString(R.string.to_your_cart));
        tvTitle.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvMsg.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnOk.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnCancel.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        // Back or an outside tap closes the dialog without adding anything.
        builder.setCancelable(true);
        builder.show();
        Log.d("ddd", "checkoutItemDetail.redeemUpto: " + checkoutItemDetail.redeemUpto);

        //OK button click
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The ceiling is reset to redeemUpto before the merge, mirroring the Done handler.
                checkoutItemDetail.max_spinner_upto = checkoutItemDetail.redeemUpto;
                // A zero quantity only shows the unable-to-process toast and closes the dialog.
                if (checkoutItemDetail.number_quantity > 0) {
                    // Order matters: callForAddTocart writes the row first, then the shared cart
                    // list is cleared before getAllData runs, so the list holds only what that
                    // call adds before CheckoutActivity opens.
                    callForAddTocart();

                    DBHelperCheckout dbH = new DBHelperCheckout(GiftCardActivity.this);

                    Constant.checkoutItemArr.clear();
                    dbH.getAllData();

                    Intent intent = new Intent(GiftCardActivity.this, CheckoutActivity.class);
                    startActivity(intent);
                    // Finishing removes this screen from the back stack, so going back from
                    // checkout skips it.
                    finish();
                } else {

                    Toast toast = Toast.makeText(GiftCardActivity.this, "" + getResources().getString(R.string.we_are_unable_to_process) + "", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                // Runs in both branches, after finish as well, so the dialog never outlives the
                // click.
                builder.cancel();
            }
        });
        //CANCEL button click
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.cancel();
            }
        });


    }

    /**************************call for add to cart****************/
    protected void callForAddTocart() {
        // Hands the current user id to WebService under the key login_user_checkout before the
        // cart is touched.
        WebService wb = new WebService();
        wb.storeDataInPreference(GiftCardActivity.this, "login_user_checkout", "" + Login_Activity.login_user_id);
        // This local shadows the voucher_id field; both come from the same intent item.
        String voucher_id = checkoutItemDetail.voucher_id;

        DBHelperCheckout dbH = new DBHelperCheckout(GiftCardActivity.this);
        dbH.getAllDataTwo();//stored cart items

        // Merges with a stored row of the same voucher_id: for example 2 picked plus 3 stored
        // makes number_quantity 5, copied onto the stored object and written with updateContact.
        // With no match, or an empty stored list, the item is inserted as a new row.
        if (Constant.sv_checkoutItemArr.size() > 0) {
            // Stays true only while no stored row matches, and then triggers the insert below.
            boolean itemExist = true;
            // check existing value
            for (int i = 0; i < Constant.sv_checkoutItemArr.size(); i++) {
                CheckoutItemDetail storedItem = Constant.sv_checkoutItemArr.get(i);
                if (storedItem.voucher_id.equals(voucher_id)) {
                    itemExist = false;
                    // An exception in the merge or update is swallowed; itemExist is already false
                    // by then, so no insert follows either.
                    try {
                        // add the newly selected quantity to the stored one
                        checkoutItemDetail.number_quantity = (checkoutItemDetail.number_quantity + storedItem.number_quantity);
                        storedItem.number_quantity = checkoutItemDetail.number_quantity;
                        // updated to database table

                        if (dbH.updateContact(checkoutItemDetail)) {
                            Log.d("ddd", "update done...");
                        }
                    } catch (Exception e) {

                    }
                }
            }
            if (itemExist) {
                if (dbH.insertContact(checkoutItemDetail)) {// no dup for product
                    Log.d("ddd", "insert done...");
                }
            }
        } else {
            if (dbH.insertContact(checkoutItemDetail)) {
                Log.d("ddd", "insert1 done...");
            }
        }


        // After a merge number_quantity holds the stored total, not the last pick, and the colour
        // follows that total.
        if (checkoutItemDetail.number_quantity == 0) {
            rlAddToCart.setBackgroundColor(Color.parseColor("#a8a8a8"));
        } else {
            rlAddToCart.setBackgroundColor(getResources().getColor(R.color.hp_default_color));
        }
    }

    /**
     * Binds views, applies fonts, and hides the Done bar, picker frame and picker until the
     * quantity button opens them. It reads checkoutItemDetail, so it must run after the intent has
     * been read.
     */
    private void initView() {
        rlAddToCart = (RelativeLayout) findViewById(R.id.rlAddToCart);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        ivCard = (ImageView) findViewById(R.id.ivCard);
        tvPointValue = (TextView) findViewById(R.id.tvPointValue);
        textPointValue = (TextView) findViewById(R.id.textPointValue);
        tvQuantitySelected = (TextView) findViewById(R.id.tvQuantitySelected);
        textQuantitySelected = (TextView) findViewById(R.id.textQuantitySelected);
        textAddcart = (TextView) findViewById(R.id.textAddcart);
        textValue = (TextView) findViewById(R.id.textValue);
        tvValue = (TextView) findViewById(R.id.tvValue);
        textType = (TextView) findViewById(R.id.textType);
        tvType = (TextView) findViewById(R.id.tvType);
        tvDescription = (WebView) findViewById(R.id.tvDescription);
        btnSpinner = (Button) findViewById(R.id.btnSpinner);

        tvPointValue.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        textPointValue.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvQuantitySelected.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        textQuantitySelected.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        textAddcart.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        textValue.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvValue.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        textType.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvType.setTypeface(Login_Activity.HPSimplifiedW01_Bold);

        rlDone = (RelativeLayout) findViewById(R.id.rlDone);
        rlDone.setVisibility(View.GONE);

        rlNumberPic = (RelativeLayout) findViewById(R.id.rlNumberPic);
        rlNumberPic.setVisibility(View.GONE);

        // The layout id numberPicker1 is bound to the numberPicker field, which all handlers use.
        numberPicker = (NumberPicker) findViewById(R.id.numberPicker1);
        numberPicker.setVisibility(View.GONE);


        textQuantitySelected = (TextView) findViewById(R.id.textQuantitySelected);
        // Shows the quantity the intent item already carries before anything is picked.
        tvQuantitySelected.setText("" + checkoutItemDetail.number_quantity);

        // Blocking focus on the picker's inner text field keeps the soft keyboard from opening, so
        // values change only by scrolling.
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }


    /**
     * Hides the soft keyboard using the window token of the view that currently has focus.
     */
    private void callHideKeyB() {
        InputMethodManager inputmethodmanager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputmethodmanager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Renders the server's description markup as HTML with JavaScript enabled; with a null base
     * URL, relative links in that markup have no page to resolve against. Called from
     * onPostExecute after voucherdetail is filled.
     */
    public void setWebViewContent() {
        String htmlString = "" + voucherdetail.gift_card_description;
        WebSettings ws = tvDescription.getSettings();
        ws.setJavaScriptEnabled(true);
        tvDescription.loadDataWithBaseURL(null, htmlString, "text/html", "utf-8", null);
    }


    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
    }

    /**
     * Refreshes the menu fragment and copies the session's user values into Login_Activity's
     * static fields each time the screen is shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new MenuFragment()).commit();

        SessionManager shref = new SessionManager(GiftCardActivity.this);
        Login_Activity.login_user_id = shref.getUserId();
        Login_Activity.login_user = shref.getUserFName() + " " + shref.getUserLName();
        Login_Activity.login_user_id = shref.getUserId();
        Login_Activity.login_user_type = shref.getUserType();
        Login_Activity.login_user_f_name = shref.getUserFName();
        Login_Activity.login_user_l_name = shref.getUserLName();
        Login_Activity.login_user_mobile = shref.getMobile();
        // parseInt throws NumberFormatException when the stored user id is not a plain integer.
        Constant.promo_id = Integer.parseInt(shref.getUserId());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**************************************************/
    //gift card details loaded from the server
    private class Voucherdetail {
        /**
         * Every field starts as an empty string, so a parse that stops early leaves blanks rather
         * than nulls in the views.
         */
        public String points_value = "";
        public String quantity = "";
        public String value = "";
        public String type = "";
        public String gift_card_description = "";
        public String gift_card_image = "";

    }

    /**
     * Loads the item's details off the UI thread: onPreExecute shows a progress dialog that can't
     * be cancelled, doInBackground fetches and parses, and onPostExecute dismisses the dialog and
     * fills the views.
     */
    private class SynchAsych extends AsyncTask<Void, Void, Void> {
        private JSONObject json;
        /**
         * Created with the task object, which happens on the UI thread in onCreate.
         */
        ProgressDialog Asycdialog = new ProgressDialog(GiftCardActivity.this);
        JSONObject jsonObjForPost;


        /**
         * Copies six string fields from the nested vouchers_card_details object; getString throws
         * on the first missing key, the exception is swallowed, and the later fields keep their
         * empty defaults. A null response is caught the same way.
         */
        private void paserResult(JSONObject json) {

            JSONObject json_sub = null;
            try {
                json_sub = json.getJSONObject("vouchers_card_details");

                voucherdetail.points_value = json_sub.getString("points_value");//points
                voucherdetail.quantity = json_sub.getString("quantity");
                voucherdetail.value = json_sub.getString("value");
                voucherdetail.type = json_sub.getString("type");
                voucherdetail.gift_card_description = json_sub.getString("gift_card_description");
                voucherdetail.gift_card_image = json_sub.getString("gift_card_image");

            } catch (Exception e) {
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Asycdialog.setMessage("" + getResources().getString(R.string.please_wait) + "");
            Asycdialog.setCancelable(false);
            Asycdialog.show();


        }

        @Override
        protected Void doInBackground(Void... params) {
            /**********************************load gift card detail******************************/
            String urlList = Constant.BASE_URL + "mobile/vouchers_gift_card.php?voucher_id=" + voucher_id;
            JSONObject soapResultList = null;
            try {
                // voucherdetail is only created after the fetch returns; if getJSONFromUrl throws
                // it stays null, and the reads in onPostExecute fail inside its own try, leaving
                // the views unfilled.
                soapResultList = new WebService().getJSONFromUrl(urlList);
                voucherdetail = new Voucherdetail();
                paserResult(soapResultList);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void res) {
            super.onPostExecute(res);
            // Dismissed before the views are filled, so the dialog closes even when filling fails.
            Asycdialog.dismiss();
            try {
                // The SOURCE strategy keeps the original downloaded image in Glide's disk cache.
                Glide
                        .with(GiftCardActivity.this)
                        .load(voucherdetail.gift_card_image)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(ivCard);
                tvPointValue.setText("" + voucherdetail.points_value);
                // The only place redeemUpto is set, copied from the ceiling read out of the
                // intent.
                redeemUpto = maxValueSpinner;
                tvValue.setText("" + voucherdetail.value);
                tvType.setText("" + voucherdetail.type);
                setWebViewContent();


            } catch (Exception e) {
            }


        }
    }
}
