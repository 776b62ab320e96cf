/*
 * Decodes the picture file whose path arrives in the extra path and shows it. The share button
 * offers that file to other apps through a send chooser. The file is exposed as a content address
 * from the FileProvider whose authority is the package name plus .fileprovider.
 */
package com.om.tattoomyphoto.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.om.tattoomyphoto.R;

import java.io.File;

/** Shows the saved picture (extra path) and shares it through the FileProvider. */
public class ShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        File picture = new File(getIntent().getStringExtra("path"));
        ((ImageView) findViewById(R.id.share_image)).setImageBitmap(BitmapFactory.decodeFile(picture.getPath()));
        findViewById(R.id.btn_share).setOnClickListener(v -> {
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", picture);
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("image/png");
            send.putExtra(Intent.EXTRA_STREAM, uri);
            // Without this grant the receiving app could not open the content address it is given.
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(send, getString(R.string.share)));
        });
    }
}
