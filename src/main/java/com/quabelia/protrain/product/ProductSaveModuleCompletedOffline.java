/*
 * Reads the signed-in user's stored product catalogue JSON from preferences and walks it into a
 * Product tree of PCs, printers, categories and sub-categories. Wherever an entry's name equals
 * the currently selected name, it constructs a TestScoreSummaryofflineSave for that entry's id.
 * All of this runs synchronously inside the constructor, on the caller's thread. The AsyncTask
 * part does no background work and only starts SearchProductModuleCompletedSaveDataOffline from
 * onPostExecute once execute() is called. The JSON is then written back under the same preference
 * key, and failures are caught at several levels so a bad catalogue is skipped piece by piece
 * rather than thrown.
 */
package com.quabelia.protrain.product;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.newchanges.HomeScrnActivity;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.utility.Util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Use it by constructing and then calling execute(). Construction alone already does the whole
 * parse and every match. execute() only adds the hand-off to the next offline step.
 */
public class ProductSaveModuleCompletedOffline extends AsyncTask<Void, Void, Void> {

    /**
     * Raw JSON text read in the constructor; it serves only as the source for responseProductJson.
     */
    String responseProduct = "";
    /**
     * Replaced by a new Product on every saveForModuleCompleted call. Its lists are filled in JSON
     * array order, which is what lets list position j stand for JSON position j further down.
     */
    Product product;
    /**
     * Stays null when the stored text does not parse. Later steps then fail inside their own try
     * blocks and only log.
     */
    JSONObject responseProductJson;
    /**
     * Used for preference reads and writes, passed to every TestScoreSummaryofflineSave
     * constructed, and handed to the chained task.
     */
    Activity activity;

    public ProductSaveModuleCompletedOffline(Activity activity) {

        this.activity = activity;

        // The key is FILE_NAME_Product followed by the login user id, so each user has a separate
        // stored copy. The write-back at the end of saveForModuleCompleted uses the same key.
        responseProduct = Util.getPreference(activity, SynchProductData.FILE_NAME_Product + Login_Activity.login_user_id);
        try {
            // A parse failure is only logged, and responseProductJson keeps its null default.
            responseProductJson = new JSONObject(responseProduct);
        } catch (Exception ex) {
            Log.d("qqq", "ex: 4444444: " + ex.getMessage());
        }

        // The walk runs here, before execute() can be called. It therefore happens on the
        // constructing thread, and it happens even if the task is never executed.
        saveForModuleCompleted();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Nothing runs off the main thread; the work was already done during construction.
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        // Runs on the main thread after the empty background step. Because parsing finished during
        // construction, the next offline task always starts after this object's matching is
        // complete.
        new SearchProductModuleCompletedSaveDataOffline(activity).execute();

    }

    /**
     * Expects JSON shaped like {"Products":[{"Pcs":[...]},{"Printers":[...]}]}, where each PC or
     * printer carries a "category" field. Which category arrays are read depends on each PC's
     * product_id. Calling the method again discards the earlier Product and builds a new one from
     * the same JSON.
     */
    public void saveForModuleCompleted() {

        product = new Product();

        try {

            // If responseProductJson is null or has no "Products" array, the exception goes to the
            // outermost catch. Nothing is built in that case, but the write-back below is still
            // attempted.
            JSONArray productArray = responseProductJson.getJSONArray("Products");
            for (int i = 0; i < productArray.length(); i++) {

                JSONArray pc = null;
                JSONArray printer = null;

                JSONObject productObj = productArray.getJSONObject(i);

                // Dispatch goes by position, not by content: element 0 must hold "Pcs" and element
                // 1 must hold "Printers". Further elements match no case and are skipped. With the
                // two swapped, getJSONArray("Pcs") would throw and the outermost catch would end
                // the whole walk.
                switch (i) {

                    case 0:

                        pc = productObj.getJSONArray("Pcs");

                        Log.d("qqq", "pc.size: " + pc.length());

                        // The first pass creates one PC per JSON entry. This only works while
                        // product.PCs started empty, because the second pass's get(j) must line up
                        // with pc.getJSONObject(j). A missing key here throws to the outermost
                        // catch, which stops the printer section as well.
                        for (int j = 0; j < pc.length(); j++) {

                            JSONObject pcObj = pc.getJSONObject(j);

                            PC pc1 = new PC();

                            pc1.product_id = pcObj.getString("product_id");
                            pc1.product_name = pcObj.getString("product_name");
                            pc1.image_icon = pcObj.getString("image_icon");
                            pc1.image_icon_highlight = pcObj.getString("image_icon_highlight");
                            pc1.title_type = pcObj.getString("title_type");
                            pc1.available_status = pcObj.getString("available_status");

                            product.PCs.add(pc1);
                        }

                        // The second pass reuses index j to pair each PC object with its JSON
                        // entry, and branches on the product_id stored in the first pass.
                        for (int j = 0; j < pc.length(); j++) {

                            JSONObject pcObj = pc.getJSONObject(j);

                            // The id is compared as a string. "2" reads Clamshells, Detachables
                            // and Convertibles; "1" reads AIO and Towers; "3" reads Tablets and
                            // Voicetabs; "11" reads a flat category array. Any other id gets no
                            // categories.
                            if (product.PCs.get(j).product_id.equals("2")) {

                                // Read outside the inner try blocks. A PC with this id but no
                                // "category" object therefore throws to the outermost catch, which
                                // ends parsing of every remaining PC and of all printers.
                                JSONObject cat = pcObj.getJSONObject("category");

                                // Each category array has its own try block, so a missing
                                // "Clamshells" key does not prevent Detachables and Convertibles
                                // from being read.
                                try {

                                    JSONArray clamshell = cat.getJSONArray("Clamshells");

                                    // All clamshells are added before any sub-category is read, so
                                    // Clamshells.get(k) in the next loop refers to the entry built
                                    // from clamshell.getJSONObject(k).
                                    for (int k = 0; k < clamshell.length(); k++) {
                                        JSONObject subObj = clamshell.getJSONObject(k);
                                        Clamshell clamshell1 = new Clamshell();

                                        clamshell1.product_category_id = subObj.getString("product_category_id");
                                        clamshell1.category_name = subObj.getString("category_name");
                                        clamshell1.category_icon = subObj.getString("category_icon");
                                        clamshell1.title_type = subObj.getString("title_type");
                                        clamshell1.available_status = subObj.getString("available_status");
                                        clamshell1.product_version = subObj.getString("product_version");

                                        product.PCs.get(j).Clamshells.add(clamshell1);
                                    }

                                    for (int k = 0; k < clamshell.length(); k++) {

                                        JSONObject subObj = clamshell.getJSONObject(k);

                                        // Any failure here, such as a missing "Sub_category" array
                                        // or key, is swallowed, and the loop moves on to the next
                                        // clamshell. Sub-categories already appended for this
                                        // clamshell stay in place.
                                        try {
                                            JSONArray clamShellSubCat = subObj.getJSONArray("Sub_category");

                                            for (int l = 0; l < clamShellSubCat.length(); l++) {

                                                JSONObject s = clamShellSubCat.getJSONObject(l);

                                                ClamshellSubcategory clamshellSubcategory = new ClamshellSubcategory();

                                                clamshellSubcategory.sub_category_id = s.getString("sub_category_id");
                                                clamshellSubcategory.sub_category_name = s.getString("sub_category_name");
                                                clamshellSubcategory.category_icon = s.getString("category_icon");
                                                clamshellSubcategory.title_type = s.getString("title_type");
                                                clamshellSubcategory.product_version = s.getString("product_version");

                                                // Appended under the clamshell at index k of the PC
                                                // at index j.
                                                product.PCs.get(j).Clamshells.get(k).ClamshellSubcategorys.add(clamshellSubcategory);

                                                // Only this branch compares against
                                                // HomeScrnActivity.module.product_name; every other
                                                // branch compares against
                                                // Constant.index_sub_category_name. An exception
                                                // here, such as a null module, lands in the empty
                                                // catch and drops this clamshell's remaining
                                                // sub-categories.
                                                if (HomeScrnActivity.module.product_name.equals("" + clamshellSubcategory.sub_category_name)){
                                                    // For example, if the selected name is "X" and a
                                                    // sub-category has sub_category_name "X" and
                                                    // sub_category_id "57", this constructs
                                                    // TestScoreSummaryofflineSave(activity, "57").
                                                    // Several matching entries lead to several
                                                    // constructions.
                                                    TestScoreSummaryofflineSave tss = new TestScoreSummaryofflineSave(activity, clamshellSubcategory.sub_category_id);
                                                }
                                            }

                                        } catch (Exception ex) {
                                        }
                                    }

                                } catch (Exception ex) {
                                    // Reached when Clamshells is missing or a clamshell lacks a
                                    // key. The sub-category pass is then skipped for every
                                    // clamshell, but Detachables below is still read.
                                    ex.printStackTrace();
                                }


                                try {

                                    // Follows the same two-pass pattern as Clamshells: it builds
                                    // all entries first, then reads each entry's sub-categories by
                                    // the same index k.
                                    JSONArray detachable = cat.getJSONArray("Detachables");

                                    for (int k = 0; k < detachable.length(); k++) {
                                        JSONObject subObj = detachable.getJSONObject(k);
                                        Detachable detachable1 = new Detachable();

                                        detachable1.product_category_id = subObj.getString("product_category_id");
                                        detachable1.category_name = subObj.getString("category_name");
                                        detachable1.category_icon = subObj.getString("category_icon");
                                        detachable1.title_type = subObj.getString("title_type");
                                        detachable1.available_status = subObj.getString("available_status");
                                        detachable1.product_version = subObj.getString("product_version");

                                        product.PCs.get(j).Detachables.add(detachable1);
                                    }

                                    for (int k = 0; k < detachable.length(); k++) {

                                        JSONObject subObj = detachable.getJSONObject(k);

                                        // Swallows failures for one detachable's sub-categories
                                        // and continues with the next k.
                                        try {

                                            JSONArray DetachableSubCat = subObj.getJSONArray("Sub_category");

                                            for (int l = 0; l < DetachableSubCat.length(); l++) {

                                                JSONObject s = DetachableSubCat.getJSONObject(l);

                                                DetachableSubcategory detachableSubcategory = new DetachableSubcategory();

                                                detachableSubcategory.sub_category_id = s.getString("sub_category_id");
                                                detachableSubcategory.sub_category_name = s.getString("sub_category_name");
                                                detachableSubcategory.category_icon = s.getString("category_icon");
                                                detachableSubcategory.title_type = s.getString("title_type");
                                                detachableSubcategory.product_version = s.getString("product_version");

                                                product.PCs.get(j).Detachables.get(k).DetachableSubcategorys.add(detachableSubcategory);

                                                // getString already yields a non-null String, so
                                                // prefixing "" leaves the comparison equal to
                                                // comparing the name itself.
                                                if (Constant.index_sub_category_name.equals("" + detachableSubcategory.sub_category_name)) {
                                                    TestScoreSummaryofflineSave tss = new TestScoreSummaryofflineSave(activity, detachableSubcategory.sub_category_id);
                                                }
                                            }

                                        } catch (Exception ex) {
                                        }
                                    }

                                } catch (Exception ex) {
                                    // Only logs. Convertibles below is still attempted for this
                                    // PC.
                                    ex.printStackTrace();
                                }

                                try {

                                    // The JSON key is "Convertibles"; the objects go into the PC's
                                    // Convertibles list.
                                    JSONArray convertable = cat.getJSONArray("Convertibles");

                                    for (int k = 0; k < convertable.length(); k++) {

                                        JSONObject subObj = convertable.getJSONObject(k);
                                        Convertible convertible = new Convertible();

                                        convertible.product_category_id = subObj.getString("product_category_id");
                                        convertible.category_name = subObj.getString("category_name");
                                        convertible.category_icon = subObj.getString("category_icon");
                                        convertible.title_type = subObj.getString("title_type");
                                        convertible.available_status = subObj.getString("available_status");
                                        convertible.product_version = subObj.getString("product_version");

                                        product.PCs.get(j).Convertibles.add(convertible);
                                    }

                                    for (int k = 0; k < convertable.length(); k++) {

                                        JSONObject subObj = convertable.getJSONObject(k);

                                        // Swallows failures for one convertible's sub-categories
                                        // and continues with the next k.
                                        try {

                                            JSONArray ConvertableSubCat = subObj.getJSONArray("Sub_category");

                                            for (int l = 0; l < ConvertableSubCat.length(); l++) {

                                                JSONObject s = ConvertableSubCat.getJSONObject(l);

                                                ConvertibleSubcategory convertibleSubcategory = new ConvertibleSubcategory();

                                                convertibleSubcategory.sub_category_id = s.getString("sub_category_id");
                                                convertibleSubcategory.sub_category_name = s.getString("sub_category_name");
                                                convertibleSubcategory.category_icon = s.getString("category_icon");
                                                convertibleSubcategory.title_type = s.getString("title_type");
                                                convertibleSubcategory.product_version = s.getString("product_version");

                                                product.PCs.get(j).Convertibles.get(k).ConvertableSubcategorys.add(convertibleSubcategory);

                                                // The comparison uses the sub-category name, but it
                                                // is the sub_category_id that is passed on.
                                                if (Constant.index_sub_category_name.equals("" + convertibleSubcategory.sub_category_name)) {
                                                    TestScoreSummaryofflineSave tss = new TestScoreSummaryofflineSave(activity, convertibleSubcategory.sub_category_id);
                                                }
                                            }

                                        } catch (Exception ex) {
                                        }
                                    }

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                            } else if (product.PCs.get(j).product_id.equals("1")) {

                                // Same as for id "2": a missing "category" object here escapes to
                                // the outermost catch.
                                JSONObject cat = pcObj.getJSONObject("category");

                                try {

                                    // The key is the literal "AIO", while the next block uses
                                    // "Towers"; both are read from the same category object.
                                    JSONArray aio = cat.getJSONArray("AIO");

                                    for (int k = 0; k < aio.length(); k++) {

                                        JSONObject subObj = aio.getJSONObject(k);

                                        AIO aio1 = new AIO();

                                        aio1.product_category_id = subObj.getString("product_category_id");
                                        aio1.category_name = subObj.getString("category_name");
                                        aio1.category_icon = subObj.getString("category_icon");
                                        aio1.title_type = subObj.getString("title_type");
                                        aio1.available_status = subObj.getString("available_status");
                                        aio1.product_version = subObj.getString("product_version");

                                        product.PCs.get(j).AIOs.add(aio1);
                                    }

                                    for (int k = 0; k < aio.length(); k++) {

                                        JSONObject subObj = aio.getJSONObject(k);

                                        // Swallows failures for one AIO entry's sub-categories,
                                        // and keeps those already appended.
                                        try {

                                            JSONArray AIOSubCat = subObj.getJSONArray("Sub_category");

                                            for (int l = 0; l < AIOSubCat.length(); l++) {

                                                JSONObject s = AIOSubCat.getJSONObject(l);

                                                AIOSubcategory aioSubcategory = new AIOSubcategory();

                                                aioSubcategory.sub_category_id = s.getString("sub_category_id");
                                                aioSubcategory.sub_category_name = s.getString("sub_category_name");
                                                aioSubcategory.category_icon = s.getString("category_icon");
                                                aioSubcategory.title_type = s.getString("title_type");
                                                aioSubcategory.product_version = s.getString("product_version");

                                                product.PCs.get(j).AIOs.get(k).AIOSubcategorys.add(aioSubcategory);

                                                // Matches against Constant.index_sub_category_name,
                                                // the same value used by every branch except the
                                                // clamshell one.
                                                if (Constant.index_sub_category_name.equals("" + aioSubcategory.sub_category_name)) {
                                                    TestScoreSummaryofflineSave tss = new TestScoreSummaryofflineSave(activity, aioSubcategory.sub_category_id);
                                                }
                                            }

                                        } catch (Exception ex) {
                                        }
                                    }

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                try {

                                    // A missing "Towers" array is caught and logged without
                                    // affecting the AIO entries already built.
                                    JSONArray tower = cat.getJSONArray("Towers");

                                    for (int k = 0; k < tower.length(); k++) {

                                        JSONObject subObj = tower.getJSONObject(k);

                                        Tower tower1 = new Tower();

                                        tower1.product_category_id = subObj.getString("product_category_id");
                                        tower1.category_name = subObj.getString("category_name");
                                        tower1.category_icon = subObj.getString("category_icon");
                                        tower1.title_type = subObj.getString("title_type");
                                        tower1.available_status = subObj.getString("available_status");
                                        tower1.product_version = subObj.getString("product_version");

                                        product.PCs.get(j).Towers.add(tower1);
                                    }

                                    for (int k = 0; k < tower.length(); k++) {

                                        JSONObject subObj = tower.getJSONObject(k);

                                        // Swallows failures for one tower's sub-categories and
                                        // continues with the next k.
                                        try {

                                            JSONArray TowerSubCat = subObj.getJSONArray("Sub_category");

                                            for (int l = 0; l < TowerSubCat.length(); l++) {

                                                JSONObject s = TowerSubCat.getJSONObject(l);

                                                TowerSubcategory towerSubcategory = new TowerSubcategory();

                                                towerSubcategory.sub_category_id = s.getString("sub_category_id");
                                                towerSubcategory.sub_category_name = s.getString("sub_category_name");
                                                towerSubcategory.category_icon = s.getString("category_icon");
                                                towerSubcategory.title_type = s.getString("title_type");
                                                towerSubcategory.product_version = s.getString("product_version");

                                                product.PCs.get(j).Towers.get(k).TowerSubcategorys.add(towerSubcategory);

                                                // Passes the tower sub-category's id when its name
                                                // matches.
                                                if (Constant.index_sub_category_name.equals("" + towerSubcategory.sub_category_name)) {
                                                    TestScoreSummaryofflineSave tss = new TestScoreSummaryofflineSave(activity, towerSubcategory.sub_category_id);
                                                }
                                            }

                                        } catch (Exception ex) {
                                        }
                                    }

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                            } else if (product.PCs.get(j).product_id.equals("3")) {

                                // As with ids "1" and "2", a missing "category" object escapes to
                                // the outermost catch.
                                JSONObject cat = pcObj.getJSONObject("category");

                                try {
                                    // Tablets and Voicetabs have no sub-category pass. The match
                                    // is against category_name, and the id passed on is
                                    // product_category_id.
                                    JSONArray Tablets = cat.getJSONArray("Tablets");

                                    for (int k = 0; k < Tablets.length(); k++) {
                                        JSONObject subObj = Tablets.getJSONObject(k);
                                        Tablet tablet = new Tablet();

                                        tablet.product_category_id = subObj.getString("product_category_id");
                                        tablet.category_name = subObj.getString("category_name");
                                        tablet.category_icon = subObj.getString("category_icon");
                                        tablet.title_type = subObj.getString("title_type");
                                        tablet.available_status = subObj.getString("available_status");
                                        tablet.product_version = subObj.getString("product_version");

                                        // Appended before the name check, so a matching tablet is
                                        // in the list before its TestScoreSummaryofflineSave is
                                        // constructed.
                                        product.PCs.get(j).Tablets.add(tablet);

                                        if (Constant.index_sub_category_name.equals("" + tablet.category_name)) {
                                            TestScoreSummaryofflineSave tss = new TestScoreSummaryofflineSave(activity, tablet.product_category_id);
                                        }
                                    }

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                // A separate try block, so a failure among the tablets does not
                                // stop the voicetabs.
                                try {
                                    JSONArray Voicetabs = cat.getJSONArray("Voicetabs");
                                    for (int k = 0; k < Voicetabs.length(); k++) {
                                        JSONObject subObj = Voicetabs.getJSONObject(k);
                                        Voicetab voicetab = new Voicetab();

                                        voicetab.product_category_id = subObj.getString("product_category_id");
                                        voicetab.category_name = subObj.getString("category_name");
                                        voicetab.category_icon = subObj.getString("category_icon");
                                        voicetab.title_type = subObj.getString("title_type");
                                        voicetab.available_status = subObj.getString("available_status");
                                        voicetab.product_version = subObj.getString("product_version");

                                        product.PCs.get(j).Voicetabs.add(voicetab);

                                        // Same category-level match as for tablets.
                                        if (Constant.index_sub_category_name.equals("" + voicetab.category_name)) {
                                            TestScoreSummaryofflineSave tss = new TestScoreSummaryofflineSave(activity, voicetab.product_category_id);
                                        }
                                    }

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }  else if (product.PCs.get(j).product_id.equals("11")) {

                                // With no inner category object, a missing or non-array "category"
                                // is caught here and logged, instead of reaching the outermost
                                // catch as it would for ids "1" to "3".
                                try {

                                    // for this product "category" is the list of categories itself
                                    JSONArray intel = pcObj.getJSONArray("category");

                                    for (int k = 0; k < intel.length(); k++) {

                                        JSONObject subObj = intel.getJSONObject(k);

                                        IntelCategory intel1 = new IntelCategory();

                                        intel1.product_category_id = subObj.getString("product_category_id");
                                        intel1.category_name = subObj.getString("category_name");
                                        intel1.category_icon = subObj.getString("category_icon");
                                        intel1.title_type = subObj.getString("title_type");
                                        intel1.available_status = subObj.getString("available_status");
                                        intel1.product_version = subObj.getString("product_version");

                                        product.PCs.get(j).Intels.add(intel1);

                                        // Category-level match, the same as for tablets and
                                        // voicetabs.
                                        if (Constant.index_sub_category_name.equals("" + intel1.category_name)) {
                                            TestScoreSummaryofflineSave tss = new TestScoreSummaryofflineSave(activity, intel1.product_category_id);
                                        }
                                    }


                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                        // Without this break, control would fall into case 1 and look for
                        // "Printers" in the PCs element.
                        break;

                    case 1:

                        // A missing "Printers" array throws to the outermost catch; the PCs built
                        // from element 0 are kept.
                        printer = productObj.getJSONArray("Printers");

                        // First pass, one Printer per entry. As with PCs, product.Printers.get(j)
                        // in the next loop depends on this list having started empty.
                        for (int j = 0; j < printer.length(); j++) {

                            JSONObject printerObj = printer.getJSONObject(j);

                            Printer printer1 = new Printer();

                            printer1.product_id = printerObj.getString("product_id");
                            printer1.product_name = printerObj.getString("product_name");
                            printer1.image_icon = printerObj.getString("image_icon");
                            printer1.image_icon_highlight = printerObj.getString("image_icon_highlight");
                            printer1.title_type = printerObj.getString("title_type");
                            printer1.available_status = printerObj.getString("available_status");

                            product.Printers.add(printer1);
                        }

                        for (int j = 0; j < printer.length(); j++) {

                            // Read outside the try block, so a printer without "category" ends the
                            // whole walk through the outermost catch.
                            JSONObject cat = printer.getJSONObject(j).getJSONObject("category");

                            try {

                                // The inner category object also uses the key "Printers" for its
                                // list of categories.
                                JSONArray Categories = cat.getJSONArray("Printers");

                                for (int k = 0; k < Categories.length(); k++) {

                                    JSONObject obj = Categories.getJSONObject(k);

                                    // Printer categories are stored as IntelCategory objects in
                                    // the printer's intelCategorys list.
                                    IntelCategory intel = new IntelCategory();

                                    intel.product_category_id = obj.getString("product_category_id");
                                    intel.category_name = obj.getString("category_name");
                                    intel.category_icon = obj.getString("category_icon");
                                    intel.title_type = obj.getString("title_type");
                                    intel.available_status = obj.getString("available_status");
                                    intel.product_version = obj.getString("product_version");

                                    product.Printers.get(j).intelCategorys.add(intel);
                                }

                                // Second pass, pairing intelCategorys.get(k) with
                                // Categories.getJSONObject(k), in the same way as the PC branches.
                                for (int k = 0; k < Categories.length(); k++) {

                                    JSONObject subObj = Categories.getJSONObject(k);

                                    // Swallows failures for one printer category's sub-categories
                                    // and continues with the next k.
                                    try {
                                        JSONArray subCat = subObj.getJSONArray("Sub_category");

                                        for (int l = 0; l < subCat.length(); l++) {

                                            JSONObject s = subCat.getJSONObject(l);

                                            // Printer sub-categories reuse AIOSubcategory and go
                                            // into printersSubcategorys under category k.
                                            AIOSubcategory aioSubcategory = new AIOSubcategory();

                                            aioSubcategory.sub_category_id = s.getString("sub_category_id");
                                            aioSubcategory.sub_category_name = s.getString("sub_category_name");
                                            aioSubcategory.category_icon = s.getString("category_icon");
                                            aioSubcategory.title_type = s.getString("title_type");
                                            aioSubcategory.product_version = s.getString("product_version");

                                            product.Printers.get(j).intelCategorys.get(k).printersSubcategorys.add(aioSubcategory);

                                            // Sub-category-level match, like the PC branches other
                                            // than clamshell.
                                            if (Constant.index_sub_category_name.equals("" + aioSubcategory.sub_category_name)) {
                                                TestScoreSummaryofflineSave tss = new TestScoreSummaryofflineSave(activity, aioSubcategory.sub_category_id);
                                            }
                                        }

                                    } catch (Exception ex) {
                                    }
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        break;
                }
            }

        } catch (Exception ex) {
            // Ends the walk. The Product keeps whatever was added before the failure.
            ex.printStackTrace();
            Log.d("eee", "ex: " + ex.getMessage());
        }

        // Runs even when parsing stopped part-way. What it stores is responseProductJson
        // re-serialised, not the Product built above, and nothing above modifies that JSON. If the
        // JSON never parsed, calling toString() on null throws here and is only logged.
        try {
            Util.setPreference(activity, responseProductJson.toString(), SynchProductData.FILE_NAME_Product + Login_Activity.login_user_id);
        } catch (Exception ex) {
            Log.d("qqq", "ex: 4444444: " + ex.getMessage());
        }
    }
}
