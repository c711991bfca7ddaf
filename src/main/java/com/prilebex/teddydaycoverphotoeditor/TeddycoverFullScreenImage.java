/*
 * Shows one image full screen without a title bar. It reads a URI string from the "myimg" extra,
 * stretches the image to fill the view with FIT_XY, and offers a link to the saved-images grid.
 */
package com.prilebex.teddydaycoverphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

public class TeddycoverFullScreenImage extends Activity {

    ImageView fullimg;
    TextView folderimg;
    File deletepath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.teddycover_activity_full_screen_image);
        fullimg=findViewById(R.id.fullimg);
        folderimg=findViewById(R.id.folderimg);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Bundle bundle=getIntent().getExtras();
        // Expects the launching intent to carry extras with a "myimg" URI string.
        final String getpath=bundle.getString("myimg");
        fullimg.setScaleType(ImageView.ScaleType.FIT_XY);
        fullimg.setImageURI(Uri.parse(getpath));

        folderimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TeddycoverFullScreenImage.this,TeddycoverShowAllImages.class));
            }
        });

    }

}
