package lorsatix.notofication.manager.citadel.view.croppickimage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.yalantis.ucrop.UCrop;

import lorsatix.notofication.manager.citadel.R;

/**
 * Short-lived host for one pick-and-crop run. It borrows the source that ImagePicker.start() left
 * in the holder.
 */
public class TempActivity extends AppCompatActivity {
  CropSource cropSource;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // After the process was restarted the holder is empty, and there is no pick to go on with.
    cropSource = CropSourceHolder.getInstance().getSource();
    if (cropSource == null) {
      finish();
      return;
    }
    // Rebinding makes the source's results and finish() act on this activity.
    cropSource.setActivity(this);
    // A recreated activity (rotation) waits for the pick already under way.
    if (savedInstanceState == null) cropSource.checkPermission();
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any non-OK result, such as backing out of the gallery, camera or crop, cancels the pick.
    if (resultCode != Activity.RESULT_OK) {
      if (cropSource.cancelListener != null) cropSource.cancelListener.onCancel();
      finish();
    } else {
      switch (requestCode) {
        // image picked or captured
        case 200:
          // With no returned data, the source builds the image uri itself.
          Uri uri = data != null ? data.getData() : cropSource.createImageUri();
          cropSource.onImageResult(uri);
          cropSource.startCrop();
          overridePendingTransition(R.anim.right1_clone, R.anim.right2_clone);
          break;
        // crop finished
        case UCrop.REQUEST_CROP:
          // A crop result without data just closes.
          if (data != null) cropSource.handleCropResult(data);
          else finish();
          break;
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    if (requestCode == CropSource.REQUEST_PERMISSION) {
      cropSource.onPermissionResult(grantResults);
    } else {
      // Any other request code ends the flow.
      finish();
    }
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
    overridePendingTransition(R.anim.left1_clone, R.anim.left2_clone);
  }
}
