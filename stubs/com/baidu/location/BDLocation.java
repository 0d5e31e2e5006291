// Stand-in written for this project: the Baidu location SDK's BDLocation (a location fix).
// The app only holds it as the type of LocationSuccessEvent.location and calls no member.
package com.baidu.location;

public class BDLocation {
}
