package lorsatix.notofication.manager.citadel.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.a.c_2;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import b.a.a.a.e_2;

import lorsatix.notofication.manager.citadel.R;
import lorsatix.notofication.manager.citadel.util.Preferences;

/**
 * Name entry dialog; the stored name is shared through the "MOBINAME" preference.
 */
public class EditNameDialog extends e_2 {

  public EditNameDialog() {
  }

  @Override protected float ad() {
    return 8f;
  }

  @Override protected int ae() {
    return 8;
  }

  public static EditNameDialog newInstance() {
    return new EditNameDialog();
  }

  @Override public void a(Activity activity) {
    super.a(activity);
  }

  @Override public void a(Bundle savedInstanceState) {
    super.a(savedInstanceState);
  }

  @Override public Dialog c(Bundle savedInstanceState) {
    final Dialog dialog = new Dialog(m());
    final View view = m().getLayoutInflater().inflate(R.layout.dialog_set_bg, null);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(view);
    dialog.setCanceledOnTouchOutside(true);
    dialog.setCancelable(false);
    final EditText edtInput = (EditText) view.findViewById(R.id.edt_name);
    // Names are capped at 15 characters as they are typed.
    edtInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
    edtInput.requestFocus();
    String mobiName = Preferences.getInstance(k()).getString("MOBINAME", "");
    // An empty saved name leaves the field blank instead of filling it with "".
    if (mobiName.length() > 0) {
      edtInput.setText(mobiName);
    }
    view.findViewById(R.id.txt_cannel).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        edtInput.clearFocus();
        b();
      }
    });
    view.findViewById(R.id.txt_ok).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The text is trimmed before saving, so input of only spaces is stored as an empty name.
        // It is saved before the broadcast so listeners see it.
        Preferences.getInstance(k()).putString("MOBINAME", edtInput.getText().toString().trim()+"");
        broadcastNameChanged();
        b();
      }
    });
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    return dialog;
  }

  private void broadcastNameChanged() {
    final Intent i = new Intent("custom_name");
    c_2.a(k()).a(i);
  }
}
