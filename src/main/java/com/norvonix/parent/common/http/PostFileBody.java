/*
 * Pairs a form field key with the File to send under it.
 */
package com.norvonix.parent.common.http;

import java.io.File;

public class PostFileBody {
    public String key;
    public File file;
    public PostFileBody(String key,File f){
        this.key = key;
        this.file = f;
    }

}
