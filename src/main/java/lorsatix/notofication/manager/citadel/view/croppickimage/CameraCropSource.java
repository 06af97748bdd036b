package lorsatix.notofication.manager.citadel.view.croppickimage;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * Takes the picture with the camera app, which writes it to a new file of ours; that file is
 * what gets cropped, whatever uri the camera returns.
 */
public class CameraCropSource extends CropSource {

  public CameraCropSource(Activity activity) {
    super(activity);
  }

  @Override protected void launch() {
    outputUri = createImageUri();
    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
    activity.startActivityForResult(intent, 200);
  }
}
