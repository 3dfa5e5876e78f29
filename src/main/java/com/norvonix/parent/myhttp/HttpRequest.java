/*
 * Static wrappers over HttpManager for GET, POST and file upload. GET and POST forward the URL,
 * parameter map and callback unchanged. Upload first builds a fresh header map (keep-alive
 * connection, UTF-8 plain-text content type, gzip encoding) and passes it to
 * HttpManager.addTmpHeaders before calling uploadFile. Of the three methods here, only upload adds
 * these headers.
 */
package com.norvonix.parent.myhttp;

import com.jady.retrofitclient.HttpManager;
import com.jady.retrofitclient.callback.FileResponseResult;
import com.jady.retrofitclient.callback.HttpCallback;

import java.util.HashMap;
import java.util.Map;

public class HttpRequest {

    /**
     * 添加头部
     * @return
     */
    private static Map<String, String> addHttpHeader() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Connection", "Keep-Alive");
        headers.put("Content-Type", "text/plain;charset=utf-8");
        headers.put("Accept-Encoding", "gzip");
        return headers;

    }

    public static void upLoadFile(String url, String filePath, String fileDes, FileResponseResult fileResponseResult){
        HttpManager.addTmpHeaders(addHttpHeader());
        HttpManager.uploadFile(url,filePath,fileDes,fileResponseResult);
    }

    /**
     * 封装get请求
     * @param url  接口地址
     * @param maps 请求参数
     */
    public static void get(String url, Map<String,Object> maps,HttpCallback callback){
        HttpManager.get(url,maps,callback);
    }

    /**
     * 封装post请求
     * @param url  接口地址
     * @param maps 请求参数
     */
    public static void post(String url, Map<String,Object> maps,HttpCallback callback){
        HttpManager.post(url,maps,callback);
    }

}
