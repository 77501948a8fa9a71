/*
 * Holds three integer counters, each starting at zero.
 */
package com.quabelia.protrain.redeem;

public class PointDetail {

    public Integer quantity=0;
    public Integer redeem_upto=0;
    public Integer remaing_rPoint=0;

    public PointDetail() {
    }

}
