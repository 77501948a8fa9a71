/*
 * Holds one checkout voucher row, kept Serializable. Text fields stay strings, and
 * CheckoutAdapterOne parses voucher_points as an integer. The constructor fills every field, so
 * none starts null.
 */
package com.quabelia.protrain.redeem;

import java.io.Serializable;

public class CheckoutItemDetail implements Serializable {

    public String voucher_price;
    public String voucher_icon;
    public String voucher_type;
    public String display_voucher_type;
    public String voucher_name;
    public String voucher_id;
    public String voucher_points;
    public String redeem_status;
    public String stock_status;
    /**
     * Boxed quantities start at 0. The adapter fills redeemUpto and max_spinner_upto each time it
     * binds the row.
     */
    public Integer number_quantity;
    public Integer redeemUpto;
    public Integer max_spinner_upto;

    public CheckoutItemDetail() {

        voucher_price = "";
        voucher_icon = "";
        voucher_type = "";
        display_voucher_type = "";
        voucher_name = "";
        number_quantity = 0;
        redeemUpto = 0;
        max_spinner_upto = 0;
        voucher_id = "";
        // Defaults to "0" so that it parses as an integer.
        voucher_points = "0";
        redeem_status = "0";
        stock_status = "0";

    }


}
