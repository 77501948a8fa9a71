/*
 * Holds the PC list and printer list filled from the cached product response.
 */
package com.quabelia.protrain.product;

import java.util.ArrayList;

public class Product {
    public ArrayList<PC> PCs = new ArrayList<PC>();
    public ArrayList<Printer> Printers = new ArrayList<Printer>();

}
