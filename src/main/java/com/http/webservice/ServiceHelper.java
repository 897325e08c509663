/*
 * A single shared entry point turns BaseService's text replies into objects using one Gson
 * instance. The getData variants fetch by GET and the postData variants POST, then parse the reply
 * into a Class or a reflective Type. postDataS returns the POST reply unparsed. readJsonStream
 * reads a top-level JSON array element by element, and getSourceFromUrl returns a GET body as it
 * is.
 */
package com.http.webservice;

import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.http.exception.BizException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public class ServiceHelper extends BaseService {

    private static ServiceHelper instance = null;
    private Gson gson;

    /**
     * Lazy singleton, synchronized so that two threads calling it at the same moment get the same
     * instance.
     */
    public synchronized static ServiceHelper getInstance() {
        if (null == instance) {
            instance = new ServiceHelper();
        }
        return instance;
    }

    private ServiceHelper() {
        // gson is always null while a fresh object is being built, so this always creates exactly
        // one Gson per instance.
        if (null == gson) {
            gson = new Gson();
        }
    }

    public <T> T getData(String url, Class<T> claz) throws JsonSyntaxException, AssertionError, IOException, BizException, Exception {
        String string = getFromService(url);
        // An empty reply, which BaseService returns in place of null, makes Gson return null
        // instead of throwing.
        return gson.fromJson(string, claz);
    }

    public <T> T getData(String url, Type type) throws JsonSyntaxException, AssertionError, IOException, BizException {
        String string = getFromService(url);
        return gson.fromJson(string, type);
    }

    public <T> T postData(String url, String string, Class<T> claz) throws JsonSyntaxException, AssertionError, IOException, BizException, Exception {
        String resultString = postOnService(url, string);
        return gson.fromJson(resultString, claz);
    }

    public String postDataS(String url, String string) throws JsonSyntaxException, AssertionError, IOException, BizException, Exception {
        String resultString = postOnService(url, string);
        return resultString;
    }

    public <T> T postData(String url, String string, Type type) throws JsonSyntaxException, AssertionError, IOException, BizException, Exception {
        String resultString = postOnService(url, string);
        return gson.fromJson(resultString, type);
    }

    /**
     * This variant goes through the caller-supplied-head overload, so the parsed text may be a
     * bare {"result":n} status block.
     */
    public <T> T postData(String url, String head, String content, Class<T> claz) throws JsonSyntaxException, AssertionError, IOException, BizException, Exception {
        String resultString = postOnService(url, head, content);
        return gson.fromJson(resultString, claz);
    }

    public List<Message> readJsonStream(String url) {
        JsonReader reader = null;
        try {
            String jsonsString = getFromService(url);
            // The text is turned back into a byte stream and read as UTF-8, so Gson can stream the
            // array one element at a time.
            InputStream inputStream = new ByteArrayInputStream(jsonsString.getBytes());
            reader = new JsonReader(new InputStreamReader(inputStream, "UTF-8"));
            List<Message> messages = new ArrayList<Message>();

            // The reply must be a JSON array. Any other shape, and any network or parse error, is
            // printed and ends in a null return rather than a partial list.
            reader.beginArray();
            while (reader.hasNext()) {
                Message message = gson.fromJson(reader, Message.class);
                messages.add(message);
            }
            reader.endArray();
            return messages;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // The reader is closed on every path, and a failure while closing is ignored.
                if (null != reader) {
                    reader.close();
                    reader = null;
                }
            } catch (IOException e) {

            }
        }
        return null;
    }

    public String getSourceFromUrl(String linkUrl) throws MalformedURLException, IOException, BizException {
        return getFromService(linkUrl);
    }
}
