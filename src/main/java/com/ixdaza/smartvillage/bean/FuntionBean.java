/*
 * Holds one function entry: an int kept as ivPath, a display name, a code value and a detail URL,
 * read and written through getters and setters. setName stores its argument in the field name,
 * with no checks on any value.
 */
package com.ixdaza.smartvillage.bean;

public class FuntionBean {
    private int ivPath;
    private String name;
    private String codeValue;
    private String detailUrl;//图文详情
    public String getDetailUrl() {
        return detailUrl;
    }
    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }
    public String getCodeValue() {
        return codeValue;
    }
    public void setCodeValue(String codeValue) {
        this.codeValue = codeValue;
    }
    public int getIvPath() {
        return ivPath;
    }
    public void setIvPath(int ivPath) {
        this.ivPath = ivPath;
    }
    public String getName() {
        return name;
    }
    public void setName(String product_name) {
        this.name = product_name;
    }


}
