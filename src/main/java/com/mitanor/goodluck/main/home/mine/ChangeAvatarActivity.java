/*
 * Offers three buttons: album and camera each launch a system picker for a result, and any other
 * click closes the screen. onActivityResult turns the returned picture into a Bitmap, re-encodes
 * it as JPEG at quality 90, and posts the raw bytes with a custom Volley request. A reply with
 * ResultCode 1 stores the returned Data object as the current user, fires the login callback and
 * closes the screen. A failure shows the server's message, and a network or parse error shows the
 * no-network toast.
 */
package com.mitanor.goodluck.main.home.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.mitanor.goodluck.R;
import com.mitanor.goodluck.base.http.HttpManager;
import com.mitanor.goodluck.common.view.BaseActivity;
import com.mitanor.goodluck.data.GetUrl;
import com.mitanor.goodluck.data.UserInfoManger;
import com.mitanor.goodluck.utils.StringUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Takes a new avatar from the album or the camera and uploads it; the server answers with the user.
 */
public class ChangeAvatarActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes that onActivityResult uses to tell album results from camera results.
     */
    private static final int ALBUM = 1;
    private static final int CAMERA = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_avatar);
        findViewById(R.id.btn_album).setOnClickListener(this);
        findViewById(R.id.btn_camera).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_album:
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), ALBUM);
            break;
        case R.id.btn_camera:
            // Without an output URI, the camera app returns only a small thumbnail in the result
            // extras, and that thumbnail is what the camera branch reads.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA);
            break;
        default:
            // Any view other than the two picker buttons, including cancel, ends the activity.
            finish();
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one that returns no intent, leaves nothing to upload.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        Bitmap bitmap = null;
        try {
            if (requestCode == ALBUM) {
                // The picked image is read through the content resolver from the URI in the
                // result.
                InputStream in = getContentResolver().openInputStream(data.getData());
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } else {
                // Any request code other than ALBUM is treated as the camera.
                bitmap = (Bitmap) data.getExtras().get("data");
            }
        } catch (Exception e) {
            // A failed read or decode leaves bitmap null, so nothing is uploaded.
            e.printStackTrace();
        }
        if (bitmap != null) {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            // Quality 90 of 100; the whole JPEG is held in memory as one byte array.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            upload(jpeg.toByteArray());
        }
    }

    private void upload(final byte[] image) {
        // Only an error listener is passed, because success is handled by overriding
        // deliverResponse.
        HttpManager.getGlobalInstance().addRequest(new Request<JSONObject>(Request.Method.POST, GetUrl.uploadImage(),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        StringUtils.showToast(ChangeAvatarActivity.this, R.drawable.toast_nowifi,
                                getString(R.string.unnetwrok_loading_failure), null, false);
                    }
                }) {
            @Override
            public String getBodyContentType() {
                // The body is sent as raw image/jpeg bytes rather than form fields.
                return "image/jpeg";
            }

            @Override
            public byte[] getBody() {
                return image;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    // The reply bytes are decoded as UTF-8 and parsed as JSON; invalid JSON
                    // becomes a ParseError, which Volley hands to the error listener, so the
                    // no-network toast appears.
                    return Response.success(new JSONObject(new String(response.data, "UTF-8")),
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (Exception e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            protected void deliverResponse(JSONObject response) {
                // optInt gives 0 when ResultCode is absent, so a reply without it counts as a
                // failure.
                if (response.optInt("ResultCode") == 1) {
                    UserInfoManger.getGlobalInstance().setUser(response.optJSONObject("Data"));
                    // The new user is stored before the login callback fires.
                    UserInfoManger.getGlobalInstance().onUserLogin("");
                    finish();
                } else {
                    StringUtils.showToast(ChangeAvatarActivity.this, R.drawable.toast_error,
                            response.optString("ResultMessage"), null, false);
                }
            }
        });
    }
}
