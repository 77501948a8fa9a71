package com.quabelia.protrain.product;

import android.widget.BaseAdapter;

import com.quabelia.protrain.product_adapter.AIOsSubcategoryAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the sub-categories of one AIO category, read from the cached product data for the
 * logged-in user: the "AIO" list of the PC with product_id "1", on the clamshell screen.
 */
public class AIOSubcategoryActivity extends ClamshellSubcategoryActivity
{
    {
        // This initializer runs after the superclass field defaults, so the inherited onResume
        // reads the AIO list instead of the clamshell one.
        pc_id = "1";
        category_key = "AIO";
        ga_name = "All-in-Ones";
    }

    @Override
    void addCategory(PC pc, JSONObject aioObj) throws JSONException
    {
        // A missing key throws before the AIO is added, and the throw ends the whole category loop
        // in paserResult.
        AIO aio = new AIO();

        aio.product_category_id = aioObj.getString("product_category_id");
        aio.category_name = aioObj.getString("category_name");
        aio.category_icon = aioObj.getString("category_icon");
        aio.title_type = aioObj.getString("title_type");
        aio.available_status = aioObj.getString("available_status");
        aio.product_version = aioObj.getString("product_version");

        pc.AIOs.add(aio);

        // An AIO whose sub-category list fails to parse keeps the
        // sub-categories added before the failure.
        try {
            JSONArray sub_categoryArray = aioObj.getJSONArray("Sub_category");
            for (int m = 0; m < sub_categoryArray.length(); m++) {
                JSONObject subcategoryObj = sub_categoryArray.getJSONObject(m);
                AIOSubcategory aioSubcategory = new AIOSubcategory();

                aioSubcategory.sub_category_id = subcategoryObj.getString("sub_category_id");
                aioSubcategory.sub_category_name = subcategoryObj.getString("sub_category_name");
                aioSubcategory.category_icon = subcategoryObj.getString("category_icon");
                aioSubcategory.title_type = subcategoryObj.getString("title_type");
                aioSubcategory.product_version = subcategoryObj.getString("product_version");

                // Completion is decided separately for each sub-category.
                aioSubcategory.Module_Completed = new CheckingForModuleCompleted(this, aioSubcategory.sub_category_id).Module_Completed == 1 ? 1 : 0;

                aio.AIOSubcategorys.add(aioSubcategory);
            }
        }
        catch (Exception n){}
    }

    @Override
    BaseAdapter adapter(PC pc) {
        // position_index indexes pc.AIOs. An index outside it throws, and onResume catches that
        // and shows the coming-soon toast.
        return new AIOsSubcategoryAdapter(this, pc.AIOs.get(position_index).AIOSubcategorys, title_type, strGA);
    }
}
