/*
 * Posts this device's identity to a fixed push-device endpoint as a form holding the Android ID,
 * the platform name "android", the session user id and the registration flag. save fills the
 * request builder inherited from BaseHttpPostRequest and then calls call. The body must be set
 * before call, because call builds the request from that builder.
 */
package br.com.evvenor.app.push;

import android.content.Context;
import android.provider.Settings;

import br.com.evvenor.app.repository.SessionRepository;

import com.norrorel.networkinglibrary.BaseHttpPostRequest;
import com.norrorel.networkinglibrary.BaseHttpResponse;
import com.norrorel.networkinglibrary.IHttpResponse;


import okhttp3.FormBody;

public class PushDeviceSaver extends BaseHttpPostRequest {

    public PushDeviceSaver() {
        super("https://services.news.example/push/device/save");
    }

    public void save(Context context, String token, boolean isRegistered, final IHttpResponse response) {
        String user_id;

        try {
            // A missing session or no "user_id" key throws, and the device is then saved with an
            // empty user id.
            user_id = SessionRepository.Companion.getSession().getValue().get("user_id").toString();
        } catch (Exception e) {
            user_id = "";
        }

        // isRegistered maps to "yes" or "no" in the push field.
        FormBody formBody = new FormBody.Builder()
                .add("identifier", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID))
                .add("device", "android")
                .add("user_id", user_id)
                .add("push", isRegistered ? "yes" : "no")
                .build();

        // Each save replaces the body on the shared builder, so one instance carries only the
        // latest form.
        super.requestBuilder.post(formBody);

        // A failure is relayed to the caller's onError, and a successful reply calls nothing on
        // the caller.
        call(new BaseHttpResponse() {
            @Override
            public void onSuccess(int responseCode, byte[] body) {
            }

            @Override
            public void onFailure() {
                response.onError();
            }
        });
    }
}
