/*
 * Reuses the parent screen unchanged. The instance initializer points it at the "Convertibles"
 * list of PC "2" and names the screen for analytics. addCategory fills pc.Convertibles from that
 * list, and adapter() reads pc.Convertibles back at position_index, so the two overrides must
 * target the same list.
 */
package com.quabelia.protrain.product;

import android.widget.BaseAdapter;

import com.quabelia.protrain.product_adapter.ConvertiblesSubcategoryAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the sub-categories of one convertible category, read from the cached product data for the
 * logged-in user: the "Convertibles" list of the PC with product_id "2", on the clamshell screen.
 */
public class ConvertibleSubcategoryActivity extends ClamshellSubcategoryActivity
{
    {
        // Runs after the parent's field initializers and before onCreate, so these values replace
        // the defaults "2", "Clamshells" and "Clamshells".
        pc_id = "2";
        category_key = "Convertibles";
        ga_name = "Convertibles";
    }

    @Override
    void addCategory(PC pc, JSONObject convertibleObj) throws JSONException
    {
        Convertible convertible = new Convertible();

        convertible.product_category_id = convertibleObj.getString("product_category_id");
        convertible.category_name = convertibleObj.getString("category_name");
        convertible.category_icon = convertibleObj.getString("category_icon");
        convertible.title_type = convertibleObj.getString("title_type");
        convertible.available_status = convertibleObj.getString("available_status");
        convertible.product_version = convertibleObj.getString("product_version");

        // Added before its sub-categories are parsed, so indices follow the JSON order. A missing
        // key above throws first, and that ends the parent's loop over the rest of the list.
        pc.Convertibles.add(convertible);

        // A convertible whose sub-category list fails to parse keeps the
        // sub-categories added before the failure.
        try {
            JSONArray sub_categoryArray = convertibleObj.getJSONArray("Sub_category");
            for (int m = 0; m < sub_categoryArray.length(); m++) {
                JSONObject subcategoryObj = sub_categoryArray.getJSONObject(m);
                ConvertibleSubcategory convertibleSubcategory = new ConvertibleSubcategory();

                convertibleSubcategory.sub_category_id = subcategoryObj.getString("sub_category_id");
                convertibleSubcategory.sub_category_name = subcategoryObj.getString("sub_category_name");
                convertibleSubcategory.category_icon = subcategoryObj.getString("category_icon");
                convertibleSubcategory.title_type = subcategoryObj.getString("title_type");
                convertibleSubcategory.product_version = subcategoryObj.getString("product_version");

                // Completion is decided separately for each sub-category.
                convertibleSubcategory.Module_Completed = new CheckingForModuleCompleted(this, convertibleSubcategory.sub_category_id).Module_Completed == 1 ? 1 : 0;

                convertible.ConvertableSubcategorys.add(convertibleSubcategory);
            }
        }
        catch (Exception n){}
    }

    @Override
    BaseAdapter adapter(PC pc) {
        // An out-of-range position_index throws here, and onResume catches it and shows the toast.
        return new ConvertiblesSubcategoryAdapter(this, pc.Convertibles.get(position_index).ConvertableSubcategorys, title_type, strGA);
    }
}
