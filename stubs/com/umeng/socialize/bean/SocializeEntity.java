// Stand-in written for this project for the Umeng social SDK's SocializeEntity: the share/sign-in
// entity of one service, named by its descriptor; handed to the listeners.
package com.umeng.socialize.bean;

public class SocializeEntity {

    private final String descriptor;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }
}
