package com.quabelia.protrain.product;

import android.widget.BaseAdapter;

import com.quabelia.protrain.product_adapter.DisplaySubcategoryAdapter;

/**
 * Lists the sub-categories of one display category, read from the cached product data for
 * the logged-in user: the "Displays" list of the PC with product_id "16", kept as clamshells.
 */
public class DisplaySubcategoryActivity extends ClamshellSubcategoryActivity
{
    {
        // An instance initializer runs at construction, before onCreate, so the base class already
        // sees these keys.
        pc_id = "16";
        category_key = "Displays";
        ga_name = "Displays";
    }

    @Override
    BaseAdapter adapter(PC pc) {
        // position_index picks the display category. An index outside Clamshells throws.
        return new DisplaySubcategoryAdapter(this, pc.Clamshells.get(position_index).ClamshellSubcategorys, strGA);
    }
}
