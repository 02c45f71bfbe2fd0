package com.belnomex.bevatingting.beans.device;

import com.gy.utils.database.annotation.DBTable;

/**
 * A toy speaker known to the app (Table_Beva_Devices): its MPD address and the Wi-Fi it was found on.
 */
@DBTable(primaryKey = "deviceAddress")
public class BevaDevice {
    public String deviceAddress = "";
    public String deviceWifiSSid = "";
}
