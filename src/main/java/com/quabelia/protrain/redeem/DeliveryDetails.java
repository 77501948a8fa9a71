/*
 * Holds the delivery form values as strings defaulting to empty. It is Serializable so
 * DeliveryDetailPhVoucher can pass it to the review screen in an Intent.
 */
package com.quabelia.protrain.redeem;

import java.io.Serializable;

public class DeliveryDetails implements Serializable {
    public String name = "";
    public String email = "";
    public String mobile = "";
    public String address_line1 = "";
    public String address_line2 = "";
    public String city = "";
    public String country = "";
    public String postal_code = "";
    public String promoter_id = "";
}
