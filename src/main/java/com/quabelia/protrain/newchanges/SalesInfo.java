/*
 * Serializable holder for two remarks, two notes and two attached image names, each defaulting to
 * "".
 */
package com.quabelia.protrain.newchanges;

import java.io.Serializable;

public class SalesInfo implements Serializable {

    public String remark_1 = "";
    public String remark_2 = "";

    public String note_1 = "";
    public String note_2 = "";

    public String attach_imgName_1 = "";
    public String attach_imgName_2 = "";
    
}
