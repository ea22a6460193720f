package com.yx.basic.utils.log;

import androidx.annotation.Keep;

/**
 * One event record for the ELK log service: what happened (type, name, desc, code, url) and on which client (platform, network, language, user).
 */
@Keep
public class ElkLog {
    private String type;
    private String name;
    private String desc;
    private String code;
    private String url;
    private String platform_version;
    private String net_type;
    private int lang_type;
    private String uuid;

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPlatform_version(String platform_version) {
        this.platform_version = platform_version;
    }

    public void setNet_type(String net_type) {
        this.net_type = net_type;
    }

    public void setLang_type(int lang_type) {
        this.lang_type = lang_type;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
