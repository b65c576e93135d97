/*
 * Wraps one shared OkHttp client: each call builds a Request, enqueues it on OkHttp's threads, and
 * hands the outcome to the listeners through a Handler on the main looper. body picks a form or
 * multipart body from the parameter values, and postWithProgress wraps that body so that the bytes
 * written turn into percent updates. A 2xx answer reaches the success listener with the body text;
 * a network failure or any other status reaches the error listener. Null listeners are skipped.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * The modules' HTTP calls. Answers and failures come back on the main thread. Posted values are
 * form fields; a File value makes the body multipart with that file as a part.
 */
public class DataRequestUtil {
    public interface SuccessResponseListener {
        void successResponse(String response);
    }

    public interface ErrorResponseListener {
        void errorResponse(String error);
    }

    public interface ProgressResponseListener {
        /** Upload progress in percent, 0 to 100. */
        void progressResponse(int progress);
    }

    /**
     * Created lazily under the class lock in getInstance, so every caller shares one client with
     * its connection pool and threads.
     */
    private static DataRequestUtil instance;
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).build();
    /**
     * Every listener call is posted here, so listeners may touch views directly.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized DataRequestUtil getInstance(Context context) {
        if (instance == null) {
            instance = new DataRequestUtil();
        }
        return instance;
    }

    /** GET. */
    public void request(String url, SuccessResponseListener success, ErrorResponseListener error) {
        enqueue(new Request.Builder().url(url).build(), success, error);
    }

    public void post(String url, SuccessResponseListener success, ErrorResponseListener error, Map<String, Object> params) {
        enqueue(new Request.Builder().url(url).post(body(params)).build(), success, error);
    }

    public void postWithProgress(String url, SuccessResponseListener success, ErrorResponseListener error,
                                 final ProgressResponseListener progress, Map<String, Object> params) {
        final RequestBody body = body(params);
        RequestBody counting = new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // Read once per writeTo, and the ForwardingSink below is new on each call, so a
                // body written again starts its count at zero.
                final long total = contentLength();
                BufferedSink counted = Okio.buffer(new ForwardingSink(sink) {
                    long written;
                    int last = -1;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        // The bytes go on to the real sink before they are counted, so a percent
                        // is reported only for bytes already handed on.
                        super.write(source, byteCount);
                        written += byteCount;
                        // With total 2000 bytes, a write that brings written to 500 gives 25; an
                        // unknown length (-1) or an empty body reports 100. Posting only on a
                        // change keeps the main thread from getting one message per chunk.
                        final int percent = total > 0 ? (int) (written * 100 / total) : 100;
                        if (percent != last && progress != null) {
                            last = percent;
                            main.post(() -> progress.progressResponse(percent));
                        }
                    }
                });
                body.writeTo(counted);
                // Okio.buffer holds bytes back; without this flush the last part of the body would
                // not reach the request sink.
                counted.flush();
            }
        };
        enqueue(new Request.Builder().url(url).post(counting).build(), success, error);
    }

    /**
     * A single File value anywhere makes the whole body multipart; otherwise the body is
     * URL-encoded form fields. Null values are dropped in both forms, and every non-File value is
     * sent as its String.valueOf text, so 3 becomes "3".
     */
    private static RequestBody body(Map<String, Object> params) {
        boolean multipart = false;
        if (params != null) {
            for (Object value : params.values()) {
                multipart |= value instanceof File;
            }
        }
        if (!multipart) {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, Object> e : params.entrySet()) {
                    if (e.getValue() != null) {
                        form.add(e.getKey(), String.valueOf(e.getValue()));
                    }
                }
            }
            return form.build();
        }
        MultipartBody.Builder parts = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // params is non-null here, since multipart turns true only inside the null check.
        for (Map.Entry<String, Object> e : params.entrySet()) {
            Object value = e.getValue();
            if (value instanceof File) {
                File file = (File) value;
                // The part carries the file's name and a generic binary type; the file is read
                // when the body is written, not at this point.
                parts.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(file, MediaType.parse("application/octet-stream")));
            } else if (value != null) {
                parts.addFormDataPart(e.getKey(), String.valueOf(value));
            }
        }
        return parts.build();
    }

    private void enqueue(Request request, final SuccessResponseListener success, final ErrorResponseListener error) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> {
                    // An exception without a message yields the text "null".
                    if (error != null) error.errorResponse(String.valueOf(e.getMessage()));
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read in full here on OkHttp's thread, before the response is closed,
                // since it cannot be read after close and reading it on the main thread would
                // block that thread.
                final String text = response.body() == null ? "" : response.body().string();
                final boolean ok = response.isSuccessful();
                final int code = response.code();
                response.close();
                main.post(() -> {
                    if (ok) {
                        if (success != null) success.successResponse(text);
                    } else if (error != null) {
                        // Only the status reaches the error listener, for example "HTTP 404"; the
                        // body text of a failed answer is dropped.
                        error.errorResponse("HTTP " + code);
                    }
                });
            }
        });
    }
}
