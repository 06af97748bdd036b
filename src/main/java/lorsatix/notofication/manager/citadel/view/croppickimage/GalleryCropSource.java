package lorsatix.notofication.manager.citadel.view.croppickimage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Picks an existing image from the gallery; the picked image is what gets cropped.
 */
public class GalleryCropSource extends CropSource {

  public GalleryCropSource(Activity activity) {
    super(activity);
  }

  @Override protected void launch() {
    Intent intent = new Intent(Intent.ACTION_PICK);
    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
    activity.startActivityForResult(intent, 200);
  }

  @Override public void onImageResult(Uri uri) {
    outputUri = uri;
  }
}
