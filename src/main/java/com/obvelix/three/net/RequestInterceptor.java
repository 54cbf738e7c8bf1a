/*
 * Rewrites request URLs and logs each request and its response without consuming the response for
 * the caller. Before sending, it replaces three percent escapes anywhere in the full URL: %2B
 * becomes +, %20 becomes * and %3A becomes :, so "?q=a%20b" is sent as "?q=a*b". Form bodies are
 * logged as JSON. The response body is wrapped so that the first source() call reads it fully into
 * a string, logs it and serves that string's bytes.
 */
package com.obvelix.three.net;

import com.obvelix.three.utils.LogUtil;
import com.obvelix.three.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request oldRequest = chain.request();
        String oldUrl = oldRequest.url().toString();
        String newUrl;
        // The patterns hold no regex metacharacters, so replaceAll matches them literally, in the
        // path as well as the query.
        newUrl = oldUrl.replaceAll("%2B", "+");
        newUrl = newUrl.replaceAll("%20", "*");
        newUrl = newUrl.replaceAll("%3A", ":");
        Request.Builder requestBuilder = oldRequest.newBuilder();
        Request newRequest = requestBuilder.url(newUrl).build();
        LogUtil.logger("Doc-Url",newRequest.url().toString());
        RequestBody body = newRequest.body();
        // Only form bodies are logged; any other body is sent unchanged and unlogged.
        if (body instanceof FormBody) {
            FormBody formBody = (FormBody) body;
            try {
                JSONObject jsonObject = new JSONObject();
                for(int i = 0; i < formBody.size(); i++){
                    jsonObject.put(formBody.name(i),formBody.value(i));
                }
                // Removes every backslash and turns %2F into / in the logged text only; the
                // request body sent is unaffected.
                String s = jsonObject.toString().replace("\\","").replace("%2F","/");
                LogUtil.logger("Doc-Param-"+newRequest.url().toString(),StringUtils.formatJson(s));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Response response = chain.proceed(newRequest);
        ResponseBody loggingBody = new ResponseBody() {

            // Cached so the network body is read once; later source() calls return the same
            // buffer.
            BufferedSource source;
            @Override
            public MediaType contentType() {
                return response.body().contentType();
            }

            @Override
            public long contentLength() {
                // Still the original length; the copy is encoded back in the body's own charset.
                return response.body().contentLength();
            }

            @Override
            public BufferedSource source() {
                try {
                    if(source == null){
                        // Reads the whole body into memory; string() also closes the original
                        // body.
                        String string = response.body().string();
                        LogUtil.logger("Doc-Result-"+newRequest.url().toString(),StringUtils.formatJson(string));
                        MediaType type = contentType();
                        source = Okio.buffer(Okio.source(new ByteArrayInputStream(
                                string.getBytes(type == null ? StandardCharsets.UTF_8 : type.charset(StandardCharsets.UTF_8)))));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // The caller's read fails with the same error, as a network error.
                    return Okio.buffer(Okio.source(new InputStream() {
                        @Override
                        public int read() throws IOException {
                            throw e;
                        }
                    }));
                }
                return source;
            }
        };

        // Keeps the original status and headers and swaps in only the logging body.
        return response.newBuilder().body(loggingBody).build();
    }
}
