/*
 * Lets the user pick any image through the system content picker, copies its bytes into a private
 * file named photo, and opens PiercingActivity on that file's path under the extra imagePath.
 * onCreate wires the choose button to the picker request, and onActivityResult handles only that
 * request's answer. A failed copy shows an error toast and stays on this screen. On platform
 * levels 23 to 28 it also asks for the storage write permission at start, without waiting for the
 * answer.
 */
package com.om.tattoomyphoto.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.om.tattoomyphoto.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The start: the user chooses a photo, it is copied into the app's files and the editor opens it.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Request code that ties the picker's answer back to onActivityResult; answers to any other
     * request code are ignored there.
     */
    private static final int PICK_IMAGE = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_choose).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, PICK_IMAGE);
        });
        // Saving writes into external storage, which these platform versions grant at run time.
        if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT <= 28
                && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one with no content address, returns here before anything is
        // written.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null)
            return;
        // Each pick overwrites the same file, so the editor always reads the latest photo from one
        // fixed path.
        File photo = new File(getFilesDir(), "photo");
        try {
            copy(data.getData(), photo);
        } catch (Exception e) {
            Toast.makeText(this, R.string.error_msg, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, PiercingActivity.class);
        intent.putExtra("imagePath", photo.getPath());
        startActivity(intent);
    }

    /**
     * Streams the content in 8 KB chunks until read returns -1. Both streams close through
     * try-with-resources, even when a read or write throws.
     */
    private void copy(Uri uri, File target) throws Exception {
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; )
                out.write(buffer, 0, read);
        }
    }
}
