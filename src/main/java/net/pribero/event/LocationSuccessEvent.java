/*
 * Event carrying a BDLocation from a successful location fix.
 */
package net.pribero.event;

import com.baidu.location.BDLocation;

public class LocationSuccessEvent {

    public BDLocation location;
}
