/*
 * Fetches the signed-in user's offline product menu as JSON on a background thread, then on the
 * main thread builds an in-memory Product tree from it and saves the raw JSON under a per-user
 * preference name. The constructor records the screen size. doInBackground maps that size to one
 * of the server's resolution buckets, and paserResult reuses it as the Glide download size for
 * prefetching category icons. doInBackground writes the response field and onPostExecute reads it,
 * so parsing and saving start only after the fetch has ended; on any fetch failure the field stays
 * null. The parse walks PCs with their categories and subcategories by product id, then printers
 * with their categories.
 */
package com.quabelia.protrain.product;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.imagehandle.ImageLoader;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;
import com.quabelia.protrain.utility.Util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Started with execute() and taking no parameters or result; an AsyncTask instance can be executed
 * only once. Its outputs are the product field, the saved preference and the icon prefetches.
 */
public class SynchProductData extends AsyncTask<Void, Void, Void> {
    /**
     * Stays null unless getJSONFromUrl returns normally; it is written on the worker thread and
     * read in onPostExecute, which AsyncTask runs after doInBackground returns.
     */
    JSONObject response = null;
    /**
     * Rebuilt on every paserResult call; it holds whatever was parsed before the first exception
     * that reaches the outer catch.
     */
    Product product;
    WebService service;
    /**
     * Screen size in pixels, captured once in the constructor; width picks the resolution bucket
     * in the URL, and both values are passed as the target size of every Glide icon download.
     */
    int width, height;
    /**
     * Prefix of the preference name under which onPostExecute saves the raw response; the user id
     * is appended, so each user gets a separate saved copy.
     */
    public static String FILE_NAME_Product = "product";

    /**
     * Used for the network check, the preference write, the ImageLoader and its ImageViews, and,
     * through its application context, Glide.
     */
    Activity activity;
    /**
     * Stays empty when no network is available, since it is only assigned inside the availability
     * check.
     */
    String _url = "";

    /**
     * Needs a live Activity because the screen metrics are read only here; the stored size does
     * not change if the screen later rotates.
     */
    public SynchProductData(Activity context) {
        this.activity = context;
        // widthPixels follows the current orientation, so a 1080x1920 screen held in landscape
        // reports 1920 and falls through to the 720 default below.
        DisplayMetrics displayMetrics = this.activity.getResources().getDisplayMetrics();
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;

    }

    @Override
    protected Void doInBackground(Void... params) {
        // With no network nothing is fetched and response stays null, yet onPostExecute still runs
        // and passes null to paserResult.
        if (Util.isNetworkAvailable(activity)) {
            // These four widths are sent unchanged as resolution_type, so a 720-pixel-wide screen
            // requests resolution_type=720.
            if (width == 360 || width == 540 || width == 720 || width == 1080) {
                _url = Constant.BASE_URL + "mobile/offline_menu_api_V6.2.php?user_id=" + Login_Activity.login_user_id + "&device_type=" + "Android" + "&resolution_type=" + width;
            } else if (width == 1440) {
                _url = Constant.BASE_URL + "mobile/offline_menu_api_V6.2.php?user_id=" + Login_Activity.login_user_id + "&device_type=" + "Android" + "&resolution_type=1080";
            } else if (width == 320) {
                _url = Constant.BASE_URL + "mobile/offline_menu_api_V6.2.php?user_id=" + Login_Activity.login_user_id + "&device_type=" + "Android" + "&resolution_type=360";
            } else if (width == 240) {
                _url = Constant.BASE_URL + "mobile/offline_menu_api_V6.2.php?user_id=" + Login_Activity.login_user_id + "&device_type=" + "Android" + "&resolution_type=360";
            } else {
                _url = Constant.BASE_URL + "mobile/offline_menu_api_V6.2.php?user_id=" + Login_Activity.login_user_id + "&device_type=" + "Android" + "&resolution_type=720";
            }
            // Any exception from the request is only printed; response keeps its null value, and
            // onPostExecute relies on that to skip saving.
            try {
                service = new WebService();
                // getJSONFromUrl is called on the AsyncTask worker thread, so the request does not
                // block the UI thread.
                response = service.getJSONFromUrl(_url);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // The fetched data travels through the response field rather than the AsyncTask result
        // parameter.
        return null;
    }

    /**
     * Expects Products[0] to hold a Pcs array and Products[1] a Printers array; entries past index
     * 1 are ignored. Each level is read in two passes over the same JSON array: the first creates
     * the parent objects in array order, the second adds children by index to the parent built
     * from the same position. A null argument or a missing required key throws to the outer catch,
     * which stops all further parsing. The per-group try blocks only shield the other groups of
     * the same PC.
     */
    private void paserResult(JSONObject resultFromAPI) {
        // A fresh Product on every call, so data from an earlier run never mixes with this one.
        product = new Product();
        try {
            // A missing Products key throws at once, so product stays empty.
            JSONArray productsArray = resultFromAPI.getJSONArray("Products");
            for (int i = 0; i < productsArray.length(); i++) {
                JSONObject product1 = productsArray.getJSONObject(i);
                // Index 0 is read as the PC list; if it has no Pcs array, the exception ends
                // parsing before the printers at index 1 are reached.
                if (i == 0) {

                    JSONArray pcs = product1.getJSONArray("Pcs");
                    // First pass creates one PC per entry, appended in array order. A missing
                    // field here throws to the outer catch. PC icons are not prefetched, unlike
                    // printer and category icons.
                    for (int j = 0; pcs.length() > j; j++) {
                        JSONObject pc = pcs.getJSONObject(j);
                        PC pc1 = new PC();
                        pc1.product_id = pc.getString("product_id");
                        pc1.product_name = pc.getString("product_name");
                        pc1.image_icon = pc.getString("image_icon");
                        pc1.image_icon_highlight = pc.getString("image_icon_highlight");
                        pc1.title_type = pc.getString("title_type");
                        pc1.available_status = pc.getString("available_status");
                        product.PCs.add(pc1);
                    }
                    // The second pass relies on product.PCs.get(nc) being the PC built from pcs
                    // entry nc, which holds because the first pass appended them in the same order
                    // to the newly created product.
                    for (int nc = 0; pcs.length() > nc; nc++) {
                        JSONObject pc = pcs.getJSONObject(nc);
                        // product_id selects which category groups are read, and ids other than 2,
                        // 1, 3 and 11 get no categories. For example, an entry with product_id "2"
                        // is read for Clamshells, Detachables and Convertibles.
                        if (product.PCs.get(nc).product_id.equals("2")) {
                            // Read outside the try blocks, so a product 2 entry without a category
                            // object throws to the outer catch and ends all parsing.
                            JSONObject category = pc.getJSONObject("category");
                            // Each group has its own try, so a missing Clamshells array still lets
                            // Detachables and Convertibles be read; a failure part way through
                            // keeps the entries already added.
                            try {
                                JSONArray Clamshells = category.getJSONArray("Clamshells");
                                for (int k = 0; Clamshells.length() > k; k++) {
                                    JSONObject Clamshell = Clamshells.getJSONObject(k);
                                    Clamshell clamshell = new Clamshell();
                                    clamshell.product_category_id = Clamshell.getString("product_category_id");
                                    clamshell.category_name = Clamshell.getString("category_name");
                                    clamshell.category_icon = Clamshell.getString("category_icon");
                                    clamshell.title_type = Clamshell.getString("title_type");
                                    clamshell.available_status = Clamshell.getString("available_status");
                                    clamshell.product_version = Clamshell.getString("product_version");
                                    product.PCs.get(nc).Clamshells.add(clamshell);
                                    // Download the icon so it lands in the disk cache for offline use
                                    Glide.with(activity.getApplicationContext()).load(clamshell.category_icon).downloadOnly(width, height);
                                }
                                // Attaches Sub_category entries to Clamshells.get(k), pairing JSON
                                // index k with the list position the first pass filled. An entry
                                // without Sub_category throws and skips the rest of this group.
                                for (int k = 0; Clamshells.length() > k; k++) {
                                    JSONObject Clamshell = Clamshells.getJSONObject(k);
                                    JSONArray Sub_category = Clamshell.getJSONArray("Sub_category");
                                    for (int sc = 0; Sub_category.length() > sc; sc++) {
                                        JSONObject Sub_category1 = Sub_category.getJSONObject(sc);
                                        ClamshellSubcategory clamshellSubcategory = new ClamshellSubcategory();
                                        clamshellSubcategory.sub_category_id = Sub_category1.getString("sub_category_id");
                                        clamshellSubcategory.sub_category_name = Sub_category1.getString("sub_category_name");
                                        clamshellSubcategory.category_icon = Sub_category1.getString("category_icon");
                                        clamshellSubcategory.title_type = Sub_category1.getString("title_type");
                                        clamshellSubcategory.product_version = Sub_category1.getString("product_version");
                                        product.PCs.get(nc).Clamshells.get(k).ClamshellSubcategorys.add(clamshellSubcategory);

                                        Glide.with(activity.getApplicationContext()).load(clamshellSubcategory.category_icon).downloadOnly(width, height);

                                    }
                                }
                            } catch (Exception ex) {

                            }
                            try {
                                // Same two-pass layout as Clamshells, filling Detachables and then
                                // their DetachableSubcategorys by index k.
                                JSONArray Detachables = category.getJSONArray("Detachables");
                                for (int k = 0; Detachables.length() > k; k++) {
                                    JSONObject Clamshell = Detachables.getJSONObject(k);
                                    Detachable clamshell = new Detachable();
                                    clamshell.product_category_id = Clamshell.getString("product_category_id");
                                    clamshell.category_name = Clamshell.getString("category_name");
                                    clamshell.category_icon = Clamshell.getString("category_icon");
                                    clamshell.title_type = Clamshell.getString("title_type");
                                    clamshell.available_status = Clamshell.getString("available_status");
                                    clamshell.product_version = Clamshell.getString("product_version");
                                    product.PCs.get(nc).Detachables.add(clamshell);
                                    Glide.with(activity.getApplicationContext()).load(clamshell.category_icon).downloadOnly(width, height);

                                }
                                for (int k = 0; Detachables.length() > k; k++) {
                                    JSONObject Clamshell = Detachables.getJSONObject(k);
                                    JSONArray Sub_category = Clamshell.getJSONArray("Sub_category");
                                    for (int sc = 0; Sub_category.length() > sc; sc++) {
                                        JSONObject Sub_category1 = Sub_category.getJSONObject(sc);
                                        DetachableSubcategory clamshellSubcategory = new DetachableSubcategory();
                                        clamshellSubcategory.sub_category_id = Sub_category1.getString("sub_category_id");
                                        clamshellSubcategory.sub_category_name = Sub_category1.getString("sub_category_name");
                                        clamshellSubcategory.category_icon = Sub_category1.getString("category_icon");
                                        clamshellSubcategory.title_type = Sub_category1.getString("title_type");
                                        clamshellSubcategory.product_version = Sub_category1.getString("product_version");
                                        product.PCs.get(nc).Detachables.get(k).DetachableSubcategorys.add(clamshellSubcategory);
                                        Glide.with(activity.getApplicationContext()).load(clamshellSubcategory.category_icon).downloadOnly(width, height);

                                    }
                                }
                            } catch (Exception ex) {

                            }
                            try {
                                // Same two-pass layout again for Convertibles; their subcategories
                                // go into ConvertableSubcategorys.
                                JSONArray Convertibles = category.getJSONArray("Convertibles");
                                for (int k = 0; Convertibles.length() > k; k++) {
                                    JSONObject Clamshell = Convertibles.getJSONObject(k);
                                    Convertible clamshell = new Convertible();
                                    clamshell.product_category_id = Clamshell.getString("product_category_id");
                                    clamshell.category_name = Clamshell.getString("category_name");
                                    clamshell.category_icon = Clamshell.getString("category_icon");
                                    clamshell.title_type = Clamshell.getString("title_type");
                                    clamshell.available_status = Clamshell.getString("available_status");
                                    clamshell.product_version = Clamshell.getString("product_version");
                                    product.PCs.get(nc).Convertibles.add(clamshell);
                                    Glide.with(activity.getApplicationContext()).load(clamshell.category_icon).downloadOnly(width, height);

                                }
                                for (int k = 0; Convertibles.length() > k; k++) {
                                    JSONObject Clamshell = Convertibles.getJSONObject(k);
                                    JSONArray Sub_category = Clamshell.getJSONArray("Sub_category");
                                    for (int sc = 0; Sub_category.length() > sc; sc++) {
                                        JSONObject Sub_category1 = Sub_category.getJSONObject(sc);
                                        ConvertibleSubcategory clamshellSubcategory = new ConvertibleSubcategory();
                                        clamshellSubcategory.sub_category_id = Sub_category1.getString("sub_category_id");
                                        clamshellSubcategory.sub_category_name = Sub_category1.getString("sub_category_name");
                                        clamshellSubcategory.category_icon = Sub_category1.getString("category_icon");
                                        clamshellSubcategory.title_type = Sub_category1.getString("title_type");
                                        clamshellSubcategory.product_version = Sub_category1.getString("product_version");
                                        product.PCs.get(nc).Convertibles.get(k).ConvertableSubcategorys.add(clamshellSubcategory);
                                        Glide.with(activity.getApplicationContext()).load(clamshellSubcategory.category_icon).downloadOnly(width, height);

                                    }
                                }
                            } catch (Exception ex) {

                            }
                        }
                        // A separate if rather than else-if; since product_id holds one value, at
                        // most one of these branches matches any given entry.
                        if (product.PCs.get(nc).product_id.equals("1")) {
                            JSONObject category = pc.getJSONObject("category");
                            try {
                                // AIO groups are read like Clamshells, and sc1 is the parent index
                                // in the second pass.
                                JSONArray Clamshells = category.getJSONArray("AIO");
                                for (int k = 0; Clamshells.length() > k; k++) {
                                    JSONObject Clamshell = Clamshells.getJSONObject(k);
                                    AIO clamshell = new AIO();
                                    clamshell.product_category_id = Clamshell.getString("product_category_id");
                                    clamshell.category_name = Clamshell.getString("category_name");
                                    clamshell.category_icon = Clamshell.getString("category_icon");
                                    clamshell.title_type = Clamshell.getString("title_type");
                                    clamshell.available_status = Clamshell.getString("available_status");
                                    clamshell.product_version = Clamshell.getString("product_version");
                                    product.PCs.get(nc).AIOs.add(clamshell);
                                    Glide.with(activity.getApplicationContext()).load(clamshell.category_icon).downloadOnly(width, height);

                                }
                                for (int sc1 = 0; Clamshells.length() > sc1; sc1++) {
                                    JSONObject Clamshell = Clamshells.getJSONObject(sc1);
                                    JSONArray Sub_category = Clamshell.getJSONArray("Sub_category");
                                    for (int sc = 0; Sub_category.length() > sc; sc++) {
                                        JSONObject Sub_category1 = Sub_category.getJSONObject(sc);
                                        AIOSubcategory clamshellSubcategory = new AIOSubcategory();
                                        clamshellSubcategory.sub_category_id = Sub_category1.getString("sub_category_id");
                                        clamshellSubcategory.sub_category_name = Sub_category1.getString("sub_category_name");
                                        clamshellSubcategory.category_icon = Sub_category1.getString("category_icon");
                                        clamshellSubcategory.title_type = Sub_category1.getString("title_type");
                                        clamshellSubcategory.product_version = Sub_category1.getString("product_version");
                                        product.PCs.get(nc).AIOs.get(sc1).AIOSubcategorys.add(clamshellSubcategory);
                                        Glide.with(activity.getApplicationContext()).load(clamshellSubcategory.category_icon).downloadOnly(width, height);

                                    }
                                }
                            } catch (Exception e) {
                            }
                            try {
                                // Towers are read in their own try, so a failure in the AIO group
                                // does not stop them.
                                JSONArray Clamshells1 = category.getJSONArray("Towers");
                                for (int l = 0; Clamshells1.length() > l; l++) {
                                    JSONObject Clamshell1 = Clamshells1.getJSONObject(l);
                                    Tower clamshell1 = new Tower();
                                    clamshell1.product_category_id = Clamshell1.getString("product_category_id");
                                    clamshell1.category_name = Clamshell1.getString("category_name");
                                    clamshell1.category_icon = Clamshell1.getString("category_icon");
                                    clamshell1.title_type = Clamshell1.getString("title_type");
                                    clamshell1.available_status = Clamshell1.getString("available_status");
                                    clamshell1.product_version = Clamshell1.getString("product_version");
                                    product.PCs.get(nc).Towers.add(clamshell1);
                                    // Tower parent icons go through ImageLoader.DisplayImage with
                                    // a new loader and an ImageView that is created here and not
                                    // added to any layout. Tower subcategory icons below use
                                    // Glide, as every other group does.
                                    ImageLoader imageLoader = new ImageLoader(activity);
                                    ImageView im1 = new ImageView(activity);

                                    imageLoader.DisplayImage("" + clamshell1.category_icon, im1);
                                }
                                for (int k = 0; Clamshells1.length() > k; k++) {
                                    JSONObject Clamshell = Clamshells1.getJSONObject(k);
                                    JSONArray Sub_category = Clamshell.getJSONArray("Sub_category");
                                    for (int sc = 0; Sub_category.length() > sc; sc++) {
                                        JSONObject Sub_category1 = Sub_category.getJSONObject(sc);
                                        TowerSubcategory clamshellSubcategory = new TowerSubcategory();
                                        clamshellSubcategory.sub_category_id = Sub_category1.getString("sub_category_id");
                                        clamshellSubcategory.sub_category_name = Sub_category1.getString("sub_category_name");
                                        clamshellSubcategory.category_icon = Sub_category1.getString("category_icon");
                                        clamshellSubcategory.title_type = Sub_category1.getString("title_type");
                                        clamshellSubcategory.product_version = Sub_category1.getString("product_version");
                                        // Index k here is the same position the first Towers pass,
                                        // with index l, appended to.
                                        product.PCs.get(nc).Towers.get(k).TowerSubcategorys.add(clamshellSubcategory);
                                        Glide.with(activity.getApplicationContext()).load(clamshellSubcategory.category_icon).downloadOnly(width, height);

                                    }
                                }
                            } catch (Exception e) {

                            }
                        }
                        if (product.PCs.get(nc).product_id.equals("3")) {
                            // Product 3 categories have no subcategory level, so Tablets and
                            // Voicetabs are each read in a single pass.
                            JSONObject category = pc.getJSONObject("category");

                            try {
                                JSONArray Clamshells2 = category.getJSONArray("Tablets");
                                if (Clamshells2.length() > 0) {
                                    for (int j1 = 0; Clamshells2.length() > j1; j1++) {
                                        JSONObject Clamshell2 = Clamshells2.getJSONObject(j1);
                                        Tablet clamshell2 = new Tablet();
                                        clamshell2.product_category_id = Clamshell2.getString("product_category_id");
                                        clamshell2.category_name = Clamshell2.getString("category_name");
                                        clamshell2.category_icon = Clamshell2.getString("category_icon");
                                        clamshell2.title_type = Clamshell2.getString("title_type");
                                        clamshell2.available_status = Clamshell2.getString("available_status");
                                        clamshell2.product_version = Clamshell2.getString("product_version");
                                        product.PCs.get(nc).Tablets.add(clamshell2);
                                        Glide.with(activity.getApplicationContext()).load(clamshell2.category_icon).downloadOnly(width, height);

                                    }
                                }
                            } catch (Exception e) {

                            }
                            try {
                                // Voicetabs have their own try, so a missing Tablets array does
                                // not prevent them from being read.
                                JSONArray voicetabs = category.getJSONArray("Voicetabs");
                                if (voicetabs.length() > 0) {
                                    for (int j2 = 0; voicetabs.length() > j2; j2++) {
                                        JSONObject voicetab = voicetabs.getJSONObject(j2);
                                        Voicetab voicetab1 = new Voicetab();
                                        voicetab1.product_category_id = voicetab.getString("product_category_id");
                                        voicetab1.category_name = voicetab.getString("category_name");
                                        voicetab1.category_icon = voicetab.getString("category_icon");
                                        voicetab1.title_type = voicetab.getString("title_type");
                                        voicetab1.available_status = voicetab.getString("available_status");
                                        voicetab1.product_version = voicetab.getString("product_version");
                                        product.PCs.get(nc).Voicetabs.add(voicetab1);
                                        Glide.with(activity.getApplicationContext()).load(voicetab1.category_icon).downloadOnly(width, height);

                                    }
                                }
                            } catch (Exception e) {

                            }

                        }
                        // For product 11 the category key is read as an array, not as an object as
                        // for the other ids, and inside the try, so a missing or non-array
                        // category leaves Intels empty without stopping the parse.
                        if (product.PCs.get(nc).product_id.equals("11")) {
                            try {
                                JSONArray intelCategories = pc.getJSONArray("category");
                                for (int i2 = 0; intelCategories.length() > i2; i2++) {
                                    JSONObject IntelCategory = intelCategories.getJSONObject(i2);
                                    IntelCategory clamshell = new IntelCategory();
                                    clamshell.product_category_id = IntelCategory.getString("product_category_id");
                                    clamshell.category_name = IntelCategory.getString("category_name");
                                    clamshell.category_icon = IntelCategory.getString("category_icon");
                                    clamshell.title_type = IntelCategory.getString("title_type");
                                    clamshell.available_status = IntelCategory.getString("available_status");
                                    clamshell.product_version = IntelCategory.getString("product_version");
                                    product.PCs.get(nc).Intels.add(clamshell);
                                    Glide.with(activity.getApplicationContext()).load(clamshell.category_icon).downloadOnly(width, height);

                                }
                            } catch (Exception ex) {

                            }
                        }

                    }
                }
                // Index 1 holds the printers; each top-level printer gets its image_icon
                // prefetched, which PC entries above do not.
                if (i == 1) {
                    JSONArray Printers = product1.getJSONArray("Printers");
                    for (int j = 0; Printers.length() > j; j++) {
                        JSONObject pc = Printers.getJSONObject(j);
                        Printer pc1 = new Printer();
                        pc1.product_id = pc.getString("product_id");
                        pc1.product_name = pc.getString("product_name");
                        pc1.image_icon = pc.getString("image_icon");
                        pc1.image_icon_highlight = pc.getString("image_icon_highlight");
                        pc1.title_type = pc.getString("title_type");
                        pc1.available_status = pc.getString("available_status");
                        product.Printers.add(pc1);
                        Glide.with(activity.getApplicationContext()).load(pc1.image_icon).downloadOnly(width, height);
                    }
                    // Second pass over printers: product.Printers.get(nc1) is the Printer built
                    // from the same index by the loop above.
                    for (int nc1 = 0; Printers.length() > nc1; nc1++) {
                        JSONObject pc3 = Printers.getJSONObject(nc1);
                        // Read outside the try, so a printer without a category object throws to
                        // the outer catch and stops the parse.
                        JSONObject category = pc3.getJSONObject("category");

                        try {
                            // The nested category.Printers array is parsed into IntelCategory
                            // objects, the same type used for product 11 categories, and added to
                            // that printer's intelCategorys.
                            JSONArray Clamshells = category.getJSONArray("Printers");
                            for (int k = 0; Clamshells.length() > k; k++) {
                                JSONObject Clamshell = Clamshells.getJSONObject(k);
                                IntelCategory clamshell = new IntelCategory();
                                clamshell.product_category_id = Clamshell.getString("product_category_id");
                                clamshell.category_name = Clamshell.getString("category_name");
                                clamshell.category_icon = Clamshell.getString("category_icon");
                                clamshell.title_type = Clamshell.getString("title_type");
                                clamshell.available_status = Clamshell.getString("available_status");
                                clamshell.product_version = Clamshell.getString("product_version");
                                product.Printers.get(nc1).intelCategorys.add(clamshell);
                                Glide.with(activity.getApplicationContext()).load(clamshell.category_icon).downloadOnly(width, height);

                            }
                        } catch (Exception ex) {

                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure that reaches here, including a null argument, is printed and logged with
            // its message; product keeps whatever was added before the throw.
            ex.printStackTrace();
            Log.d("eee", "ex: " + ex.getMessage());
        }
    }

    /**
     * Runs on the main thread after doInBackground, so the parse and every Glide and ImageLoader
     * call inside it are started from the UI thread.
     */
    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Called even when response is null; paserResult then fails at its first read and logs it,
        // leaving product empty.
        paserResult(response);
        // Only a fetched response is saved, so an offline or failed run writes nothing and leaves
        // any earlier saved copy untouched.
        if (response != null) {
            // Saves the raw JSON text, not the parsed tree, under a name such as "product42" when
            // login_user_id is "42".
            Util.setPreference(activity, response.toString(), FILE_NAME_Product + Login_Activity.login_user_id);
        }
    }
}
