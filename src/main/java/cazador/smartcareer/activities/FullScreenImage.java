/*
 * Displays one image full screen: the launching intent supplies its URL and a company flag that
 * picks the blue or orange status bar, and Glide loads the image into a TouchImageView.
 */
package cazador.smartcareer.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import cazador.smartcareer.R;
import cazador.smartcareer.customView.TouchImageView;
import cazador.smartcareer.utill.UtilClass;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class FullScreenImage extends AppCompatActivity {


    String url;
    boolean isCompany;
    TouchImageView imgDisplay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image);
        Bundle extras=getIntent().getExtras();

        // Both values come from the intent's extras bundle; a missing isCompany reads as false.
        url=extras.getString("url");
        isCompany=extras.getBoolean("isCompany");
        if (isCompany){
            UtilClass.darkenStatusBar(FullScreenImage.this, R.color.bluePrimaryColor);
        }else {
            UtilClass.darkenStatusBar(FullScreenImage.this, R.color.orangePrimaryColor);
        }
        imgDisplay=findViewById(R.id.imgDisplay);
        loadImage();
    }

     void loadImage(){
         try {
             // centerInside scales the image down to fit the view without cropping; any exception
             // while starting the load is only logged.
             Glide.with(getApplicationContext()).load(url)
                     .apply(new RequestOptions().centerInside())
                     .into(imgDisplay);

         }
         catch (Exception e){
             Log.e("ERROR",""+e);
         }

    }
}
