/*
 * Holds one crash report's fields; toJson lets Gson write them by field name, leaving out the
 * static serialVersionUID and, by Gson's default, any null field.
 */
package com.http.exception;

import com.google.gson.Gson;

import java.io.Serializable;

public class GlobalExceptionInfo implements Serializable
{
    private static final long serialVersionUID = 3131867918675880691L;

    public String AppVersion="unknown";

    public String ActivityName;

    public String AppPacekage="unknown";

    public String StackTraceMassage;

    public String PhoneModel="unknown";

    public String AndroidVersion="unknown";

    public String FilesPath;

    public String toJson()
    {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

}
