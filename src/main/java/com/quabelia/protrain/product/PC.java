package com.quabelia.protrain.product;

import java.util.ArrayList;

/**
 * One entry of the "Pcs" array; only the lists that match its product_id ("2": Clamshells,
 * Detachables, Convertibles; "1": AIOs, Towers; "3": Tablets, Voicetabs; "11": Intels) get filled.
 */
public class PC
{
    /**
     * Decides which of the lists below get filled.
     */
    public String product_id = "";
    public String product_name = "";
    public String image_icon = "";
    public String image_icon_highlight = "";
    public String title_type = "";
    public String available_status = "";
    /**
     * Every list starts empty and is never null, so callers can iterate without checks.
     */
    public ArrayList<Clamshell> Clamshells = new ArrayList<>();
    public ArrayList<Detachable> Detachables = new ArrayList<>();
    public ArrayList<Convertible> Convertibles = new ArrayList<>();
    public ArrayList<AIO> AIOs = new ArrayList<>();
    public ArrayList<Tower> Towers = new ArrayList<>();
    /**
     * Intel categories carry the Module_Completed 1/0 flag.
     */
    public ArrayList<IntelCategory> Intels = new ArrayList<>();
    public ArrayList<Tablet> Tablets = new ArrayList<>();
    public ArrayList<Voicetab> Voicetabs = new ArrayList<>();
}
