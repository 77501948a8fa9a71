package com.quabelia.protrain.product;

import android.widget.BaseAdapter;

import com.quabelia.protrain.product_adapter.DetachableSubcategoryAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the sub-categories of one detachable category, read from the cached product data for the
 * logged-in user: the "Detachables" list of the PC with product_id "2", on the clamshell screen.
 */
public class DetachableSubcategoryActivity extends ClamshellSubcategoryActivity
{
    {
        // Same PC as clamshells and convertibles. Only the "Detachables" list is parsed, so the
        // other lists of pc stay empty on this screen.
        pc_id = "2";
        category_key = "Detachables";
        ga_name = "Detachables";
    }

    @Override
    void addCategory(PC pc, JSONObject detachableObj) throws JSONException
    {
        // A missing key throws before the detachable is added, and the remaining detachables of
        // the list are skipped.
        Detachable detachable = new Detachable();

        detachable.product_category_id = detachableObj.getString("product_category_id");
        detachable.category_name = detachableObj.getString("category_name");
        detachable.category_icon = detachableObj.getString("category_icon");
        detachable.title_type = detachableObj.getString("title_type");
        detachable.available_status = detachableObj.getString("available_status");
        detachable.product_version = detachableObj.getString("product_version");

        pc.Detachables.add(detachable);

        // A detachable whose sub-category list fails to parse keeps the
        // sub-categories added before the failure.
        try {
            JSONArray sub_categoryArray = detachableObj.getJSONArray("Sub_category");
            for (int m = 0; m < sub_categoryArray.length(); m++) {
                JSONObject subcategoryObj = sub_categoryArray.getJSONObject(m);
                DetachableSubcategory detachableSubcategory = new DetachableSubcategory();

                detachableSubcategory.sub_category_id = subcategoryObj.getString("sub_category_id");
                detachableSubcategory.sub_category_name = subcategoryObj.getString("sub_category_name");
                detachableSubcategory.category_icon = subcategoryObj.getString("category_icon");
                detachableSubcategory.title_type = subcategoryObj.getString("title_type");
                detachableSubcategory.product_version = subcategoryObj.getString("product_version");

                // Completion is decided separately for each sub-category.
                detachableSubcategory.Module_Completed = new CheckingForModuleCompleted(this, detachableSubcategory.sub_category_id).Module_Completed == 1 ? 1 : 0;

                detachable.DetachableSubcategorys.add(detachableSubcategory);
            }
        }
        catch (Exception n){}
    }

    @Override
    BaseAdapter adapter(PC pc) {
        // position_index indexes pc.Detachables. An index outside it throws, and onResume catches
        // that and shows the coming-soon toast.
        return new DetachableSubcategoryAdapter(this, pc.Detachables.get(position_index).DetachableSubcategorys, title_type, strGA);
    }
}
