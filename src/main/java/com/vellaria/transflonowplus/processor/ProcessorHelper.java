/*
 * Sends the driver's registration to the fleet server for validation and returns the answer to an
 * RxJava observer. validateRecipientInfo builds a form-encoded body on the calling thread, post
 * runs the HTTP exchange on the io scheduler, and the result or the error arrives on the main
 * looper. A successful answer also records the check time in Chest, which clearValidation later
 * resets.
 */
package com.vellaria.transflonowplus.processor;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.vellaria.transflonowplus.data.Chest;
import com.vellaria.transflonowplus.data.model.helpers.FieldHelper;
import com.vellaria.transflonowplus.data.model.helpers.RecipientHelper;
import com.vellaria.transflonowplus.data.model.helpers.UserHelper;
import com.vellaria.transflonowplus.data.model.recipients.RecipientValidationResponseModel;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.schedulers.Schedulers;

/** Runs the app's requests to the fleet server off the main thread. */
public class ProcessorHelper {

    private static ProcessorHelper instance;

    /**
     * Made on first use and shared; synchronized so two threads cannot make two instances.
     */
    public static synchronized ProcessorHelper getInstance() {
        if (instance == null) {
            instance = new ProcessorHelper();
        }
        return instance;
    }

    /**
     * POSTs the recipient's id, its registration values and the driver's email to the service URI
     * and hands the answer to the observer on the main thread; a failed request ends in onError.
     */
    public Subscription validateRecipientInfo(RecipientHelper recipient, UserHelper user,
                                              Observer<RecipientValidationResponseModel> observer) {
        // For recipient R1, email e and field F1 valued A B the body is
        // recipient_id=R1&email=e&F1=A%20B. A null email or value is sent as empty, and each field
        // id becomes its own key.
        Uri.Builder form = new Uri.Builder()
                .appendQueryParameter("recipient_id", recipient.getRecipientId())
                .appendQueryParameter("email", Objects.toString(user.getEmail(), ""));
        for (FieldHelper field : recipient.getRegistrationFields()) {
            form.appendQueryParameter(field.getFieldId(), Objects.toString(field.getFieldValue(), ""));
        }
        String body = form.build().getEncodedQuery();
        // fromCallable defers the request until subscribe; the service URI is read then, on the io
        // thread, and an IOException from post reaches observer.onError.
        return Observable.fromCallable(() -> post(Chest.ServerUris.getServiceUri() + "/validate", body))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.from(new Handler(Looper.getMainLooper())::post))
                .subscribe(observer);
    }

    private RecipientValidationResponseModel post(String uri, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            RecipientValidationResponseModel model;
            // getInputStream throws on an HTTP error status, so the timestamp is skipped and the
            // call ends in onError.
            try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                model = new Gson().fromJson(in, RecipientValidationResponseModel.class);
            }
            Chest.RegistrationInfo.setLastValidationCheckTimestamp(System.currentTimeMillis());
            return model;
        } finally {
            // Runs on success and failure alike, releasing the connection.
            connection.disconnect();
        }
    }
}
