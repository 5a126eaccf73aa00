/*
 * Lets a member pick an image from the gallery, or capture one with the camera after a permission
 * result, and uploads it as a multipart request together with the member id passed in the starting
 * intent. onCreate reads member_id and at once launches the gallery picker with request code 1.
 * onActivityResult turns the result into a file path and calls uploadImage. For camera results,
 * the bitmap from the result extras is first written as a JPEG into CommonUtils.imageDirectory.
 * When the server replies with process_status YES, the screen opens MyTeamActivity and finishes.
 */
package com.prirenia.kgl_2020.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.prirenia.kgl_2020.R;

import app.core.CommonUtils;

import api.ApiClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BrowseImageActivity extends FragmentActivity {
    Activity activity;
    /**
     * Request code for camera capture. It is 0, distinct from the gallery request code 1 checked
     * in onActivityResult.
     */
    private int cameraRequestCode = 0;
    File imageFile;
    String imagePath = "";
    String label = "";
    String memberId = "";

    /**
     * Shows a progress dialog and dismisses it on every outcome shown below: missing file, request
     * failure, or any HTTP response.
     */
    public void uploadImage(final String filePath, String memberId) {
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("Please Wait...");
            dialog.show();

            ApiClient.getService("http://league.example/LNL2024/");

            imageFile = new File(filePath);
            // If the path does not name an existing file, no request is made; the else branch
            // closes the dialog and asks for a picture.
            if (imageFile.exists()) {

                // create RequestBody instance from file
                RequestBody requestFile =
                        RequestBody.create(MediaType.parse("image/*"), imageFile);

                // MultipartBody.Part is used to send also the actual filename
                MultipartBody.Part body =
                        MultipartBody.Part.createFormData("selected_image", imageFile.getName(), requestFile);

                // add another part within the multipart request
                RequestBody memberIdBody =
                        RequestBody.create(MediaType.parse("multipart/form-data"), memberId);

                // The image travels as the part named selected_image, carrying its file name, and
                // the member id is sent as a second part.
                Call postImage = ApiClient.getService("http://league.example/LNL2024/").postImage(body, memberIdBody);

                postImage.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, Throwable t) {
                        t.printStackTrace();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        if (dialog != null)
                            dialog.dismiss();
                        // Only a successful HTTP response is parsed. Any other status just closes
                        // the dialog and leaves the user on this screen.
                        if (response.isSuccessful()) {
                            try {
                                ResponseBody body = (ResponseBody) response.body();
                                String responseString = body.string();
                                JSONObject jsonObject = new JSONObject(responseString);
                                String processStatus = jsonObject.getString("process_status");
                                // The screen changes only when process_status equals YES exactly,
                                // case-sensitive. Any other value, or a body that fails to parse,
                                // leaves the user here with no message, and a parse failure is
                                // only printed.
                                if (processStatus.equals("YES")) {
                                    Intent intent = new Intent(BrowseImageActivity.this, MyTeamActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
            } else {
                dialog.dismiss();
                Toast.makeText(this, "Please take a picture", Toast.LENGTH_LONG).show();
            }
        }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100:
                // Request code 100 launches the camera capture intent with cameraRequestCode.
                // grantResults is not consulted before launching.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraRequestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored, so nothing is uploaded.
        if (resultCode == RESULT_OK) {
            // Request code 1 is the gallery pick started in onCreate.
            if (requestCode == 1 && data != null) {
                Uri uri = data.getData();
                // The media store DATA column holds the picked image's file path. imagePath keeps
                // its previous value if the cursor is null or empty, or if the column is missing
                // or null.
                String[] projection = { MediaStore.Images.Media.DATA };
                Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndex(projection[0]);
                    if (cursor.moveToFirst() && columnIndex >= 0 && !cursor.isNull(columnIndex))
                        imagePath = cursor.getString(columnIndex);
                    cursor.close();
                }

                try {
                    uploadImage(imagePath, memberId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (requestCode == cameraRequestCode) {
                // The camera result carries a bitmap under the data extra. It is compressed to
                // JPEG at quality 90 in memory before being written out.
                Bitmap photo = (Bitmap) data.getExtras().get("data");
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

                // The file name comes from System.currentTimeMillis(), so captures made at
                // different moments get different names.
                File destination = new File(CommonUtils.imageDirectory, System.currentTimeMillis() + ".jpg");
                FileOutputStream fo;
                try {
                    destination.createNewFile();
                    fo = new FileOutputStream(destination);
                    try {
                        fo.write(bytes.toByteArray());
                    } finally {
                        // Closing in finally releases the file handle even when the write throws.
                        fo.close();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // A failed create or write deletes the file, but imagePath is still set to it
                    // below. uploadImage then finds no file and shows its toast.
                    destination.delete();
                } catch (IOException e) {
                    e.printStackTrace();
                    destination.delete();
                }
                imagePath = destination.toString();

                try {
                    uploadImage(imagePath, memberId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_mobile_auth);
        activity = this;
        Bundle extras = getIntent().getExtras();
        // memberId is null when the intent has no extras. Whichever value is read here is passed
        // unchanged to uploadImage.
        if (extras == null) {
            memberId = null;
        } else {
            memberId = extras.getString("member_id");
        }
        // The gallery picker opens as soon as the activity is created. Its request code 1 is
        // matched in onActivityResult.
        startActivityForResult(new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"), 1);
    }
}
