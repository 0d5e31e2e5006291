// Stand-in for the Bmob SDK, written for this project.
// A stored file: its name and the address it can be read from.
package cn.bmob.v3.datatype;

import java.io.Serializable;

public class BmobFile implements Serializable {

    private final String filename;
    private final String url;

    public BmobFile(String filename, String url) {
        this.filename = filename;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
